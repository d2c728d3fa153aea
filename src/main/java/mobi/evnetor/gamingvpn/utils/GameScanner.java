/*
 * Asks a remote service which of the given apps are games and flags the matching Game objects in
 * place. getGames checks its preconditions and builds a JSON array of quoted package names. It
 * encodes the array with PayloadCodec and sends it through the GameService proxy, which is built
 * once in a static field. A decoded reply is parsed with Gson into GameInfo entries, and markGames
 * and markGame compare each entry with every Game by package name. A network failure makes
 * getGames call itself again with a higher count.
 */
package mobi.evnetor.gamingvpn.utils;

import Fa.D_2;

import Ha.k_2;

import Ia.y_2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import api.GameInfo;
import codec.PayloadCodec;
import util.CommonUtils;
import model.Game;
import prefs.AppPreferences;
import threading.ThreadUtils;

public class GameScanner {
    /**
     * Shared by all calls; listType keeps the generic ArrayList<GameInfo> type, which a plain
     * class literal would lose to erasure.
     */
    private static final Gson gson = new Gson();
    private static final Type listType = new TypeToken<ArrayList<GameInfo>>() {
    }.getType();
    /**
     * Built once when the class loads and reused for every request; the same address string is
     * passed again as the dynamicLink argument of fetchGames.
     */
    private static final GameService gameService = new Fa.E_2.b_2()
            .c("https://games.service.example:9001/")
            .a(k_2.f())
            .a(Ga.a_2.f())
            .d().b(GameService.class);

    /**
     * interruptionCount is the number of failed network attempts so far and starts at 0. With 0,
     * IOExceptions on calls 0, 1 and 2 lead to a call with 3, which returns an empty list, so at
     * most three requests are sent. On a reply the same list object comes back; otherwise a new
     * empty list does.
     */
    public static List<Game> getGames(Context context, List<Game> list, int interruptionCount) {
        if (list == null || list.isEmpty()) {
            Log.w("GameScanner", "getGames: The submitted list is empty, Returning empty list...");
            return new ArrayList<>();
        }

        if (list.isEmpty()) {
            Log.w("GameScanner", "getGames: The submitted list is empty, Returning empty list...");
            return new ArrayList<>();
        }


        // No request is sent without the stored privacy consent.
        if (!AppPreferences.getInstance(context).isPrivacyPolicyAgreed()) {
            Log.w("GameScanner", "getGames: Games cannot be scanned, consent is not given.");
            return new ArrayList<>();
        }

        if (interruptionCount >= 3) {
            Log.w("GameScanner", "Thread interrupted 3 times, returning empty list.");
            return new ArrayList<>();
        }

        // The request is made directly in this call, so the method refuses to proceed unless
        // ThreadUtils reports a background thread.
        if (!ThreadUtils.isBackgroundThread()) {
            Log.e("GameScanner", "Not called on background thread, returning empty list.");
            return new ArrayList<>();
        }

        Log.w("TAG", "Searching games...");

        // For the packages a.b and c.d, the text before encoding is ["a.b","c.d"], a JSON array of
        // strings.
        List<String> processedList = new ArrayList<>();
        for (Game game : list) {
            String toAdd = "\"" + game.getPackageName() + "\"";
            processedList.add(toAdd);
        }

        String listString = TextUtils.join(",", processedList);
        String encoded = PayloadCodec.encode("[" + listString + "]");
        boolean ok = false;
        boolean interrupted = false;

        String responseText = "";
        try {
            D_2<String> response = gameService
                    .fetchGames("https://games.service.example:9001/", encoded)
                    .execute();
            // The body is read and decoded only when response.e() is true; otherwise responseText
            // stays empty.
            ok = response.e();
            if (ok) {
                responseText = PayloadCodec.decode(response.a());
            }
        } catch (IOException ioException) {
            // Only an IOException counts as an interruption; any other failure ends with a new
            // empty list.
            interrupted = true;
        }

        if (ok) {
            // Each returned GameInfo is checked against every Game, so n entries and m games make
            // n*m comparisons; entries for packages not in the list change nothing.
            CommonUtils.forEachSafe(gson.<ArrayList<GameInfo>>fromJson(responseText, listType),
                    gameInfo -> markGames(list, gameInfo));

            return list;
        }

        // A network error triggers another attempt, until the attempt limit is reached.
        if (interrupted)
            return getGames(context, list, interruptionCount + 1);

        return new ArrayList<>();
    }

    private static void markGame(GameInfo gameInfo, Game toMark) {
        if (toMark.getPackageName().equals(gameInfo.getPackageName())) {
            // Objects.equals tolerates a null category; this code only ever sets the flag to true
            // and never clears it.
            if (Objects.equals(gameInfo.getCategory(), "GAME"))
                toMark.setGame(true);
        }
    }

    private static void markGames(List<Game> list, GameInfo gameInfo) {
        CommonUtils.forEachSafe(list, item -> markGame(gameInfo, item));
    }

    interface GameService {
        @Ia.o_2("")
        Fa.b_2<String> fetchGames(@y_2 String dynamicLink, @Ia.a_2 String encodedGameList);
    }
}
