/*
 * Asks a remote category service which of the given installed apps are games, and marks the
 * matching entries. The api method builds a REST client for the configured address, caches it in
 * static fields and rebuilds it when the address changes. getGames checks several conditions, then
 * quotes the package names into a JSON array and encodes it with PayloadCodec. It posts the
 * result, decodes and parses the reply into GameInfo objects and applies each one to the entries.
 * An IOException triggers a recursive retry, capped by the attempt counter.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import codec.PayloadCodec;
import mobi.evnetor.gamingvpn.R;

import prefs.AppPreferences;

public final class GameScanner {
    private static final String TAG = "GameScanner";

    public static final Gson GSON;

    /**
     * The captured generic type lets Gson build an ArrayList of GameInfo rather than a list of
     * untyped maps.
     */
    public static final Type GAME_LIST_TYPE;

    /**
     * Built for the address the category_service_url setting names, and shared by all calls until
     * that setting changes.
     */
    public static AppCategoryApi api;
    /**
     * Holds the address the cached api was built for, so a changed preference can be detected by
     * string comparison.
     */
    private static String apiBaseUrl;

    public interface AppCategoryApi {
        @HttpPost("getAppCategory")
        HttpCall<String> fetchAppCategory(@HttpBody String payload);
    }

    static {
        GSON = new Gson();
        GAME_LIST_TYPE = new TypeToken<ArrayList<GameInfo>>() {}.getType();
    }

    /**
     * The service's address: the category_service_url preference, else the resource of that name.
     */
    public static synchronized AppCategoryApi api(Context context) {
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("category_service_url", context.getString(R.string.category_service_url));
        // The client is rebuilt on the first call, and whenever the preference names a new
        // address; otherwise the cached instance is reused.
        if (api == null || !baseUrl.equals(apiBaseUrl)) {
            RestClient.Builder builder = new RestClient.Builder();
            builder.baseUrl(baseUrl);
            ArrayList converterFactories = builder.converterFactories;
            converterFactories.add(new ScalarConverterFactory());
            Gson converterGson = new Gson();
            converterFactories.add(new JsonConverterFactory(converterGson));
            api = builder.build().create(AppCategoryApi.class);
            apiBaseUrl = baseUrl;
        }
        return api;
    }

    /**
     * Must run on a background thread, with entries holding AppEntry objects; callers start
     * attempt at 0. On success the same list object is returned, not a copy.
     */
    public static List getGames(Context appContext, ArrayList entries, int attempt) {
        if (entries.isEmpty()) {
            Log.w(TAG, "getGames: The submitted list is empty, Returning empty list...");
            return new ArrayList();
        }
        if (entries.isEmpty()) {
            Log.w(TAG, "getGames: The submitted list is empty, Returning empty list...");
            return new ArrayList();
        }
        if (!AppPreferences.getInstance(appContext).isPrivacyPolicyAgreed()) {
            Log.w(TAG, "getGames: Games cannot be scanned, consent is not given.");
            return new ArrayList();
        }
        // Counting from 0, this allows at most three network attempts: calls with attempt 0, 1 and
        // 2 proceed, and the fourth returns empty.
        if (attempt >= 3) {
            Log.w(TAG, "Thread interrupted 3 times, returning empty list.");
            return new ArrayList();
        }
        char[] chars = CharConstants.CHARS;
        // The call below executes the network request synchronously, so running it on the main
        // looper would block the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.e(TAG, "Not called on background thread, returning empty list.");
            return new ArrayList();
        }

        final String TAG = "TAG";
        Log.w(TAG, "Searching games...");

        // errored starts true so that when execute throws, the parsing branch is skipped and only
        // the retry flag decides the outcome.
        boolean errored = true;
        boolean multipleTimes;

        final List<String> completableEntryNames = new ArrayList<>();
        // For entries with packages a.b and c.d, this yields "a.b" and "c.d"; after joining and
        // bracketing, the payload text is ["a.b","c.d"].
        for (final Object entry : entries) {
            completableEntryNames.add(
                    "\"" + ((AppEntry) entry).packageName + "\""
            );
        }

        final String joinedEntryNames = TextUtils.join(",", completableEntryNames);
        // The request is encoded and the response decoded with the same codec, so both ends of the
        // exchange use its format.
        final String payload = PayloadCodec.encode("[" + joinedEntryNames + "]");
        String categoriesJson = "";

        try {
            ApiCallResult result = api(appContext).fetchAppCategory(payload).execute();
            // A response with an unsuccessful status leaves errored true without setting the retry
            // flag, so it ends in an empty list without retrying.
            errored = !result.raw.isSuccessful();
            categoriesJson = !errored ? PayloadCodec.decode((String) result.body) : "";

            multipleTimes = false;
        } catch (IOException e) {
            multipleTimes = true;
        }

        if (!errored) {
            ArrayList<GameInfo> games = GSON.fromJson(categoriesJson, GAME_LIST_TYPE);
            // Gson returns null for empty input, which this check covers.
            if (games != null)
                try {
                    for (GameInfo game : games) {
                        if (game != null) {
                            // Each non-null GameInfo is applied over the whole entry list through
                            // a GameMatcher.
                            GlobalState.processList(entries, new GameMatcher(game));
                        }
                    }
                } catch (ConcurrentModificationException ignored) {
                }

            return entries;
        }

        if (multipleTimes) {
            // Only an IOException reaches here; the recursion increments attempt, so the guard
            // above ends the retries.
            return getGames(appContext, entries, attempt + 1);
        }

        return new ArrayList();
    }
}
