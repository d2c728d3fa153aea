/*
 * Shows a promotional dialog for one AfterBoostItem passed in through newInstance arguments.
 * onViewCreated styles the views from the item and starts a background fetch of its page count;
 * until that arrives a progress indicator spins and the page indicator is hidden. setupPager then
 * builds the image pager, swaps the indicators and starts a main-thread handler that advances a
 * page every three seconds, paused while the pager is touched and cancelled in onDestroyView.
 * Analytics events go out on resume, close and action click, and the action opens the store page
 * before dismissing.
 */
package app.landing;

import util.ThreadUtils;
import app.recycler.util.ViewUtils;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.syvano.analytics.Analytics;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.rd.PageIndicatorView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter;
import mobi.evnetor.gamingvpn.ui.views.StrokedGradientDrawable;
import mobi.evnetor.gamingvpn.utils.AppHelper;
import mobi.evnetor.gamingvpn.utils.BaseDialogFragment;

import model.AfterBoostItem;

public class LandingDialog extends BaseDialogFragment {

    private ViewPager viewPager;
    private AppCompatImageView backgroundImage;
    private AppCompatTextView titleText;
    private AppCompatImageView closeButton;
    private AppCompatButton actionButton;
    private ImagePagerAdapter pagerAdapter;
    private PageIndicatorView pageIndicator;
    private final int defaultPages = 3;
    /**
     * Bound to the main looper so the auto-scroll runnable may touch the ViewPager; clearing it
     * with a null token removes every callback posted here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards startAutoScroll so repeated calls never chain a second repeating runnable.
     */
    private boolean autoScrolling = false;
    /**
     * Last touch state seen by onPagerTouch, so only a change between pressed and released starts
     * or stops scrolling.
     */
    private boolean touching = false;
    private String prefix = "";
    private String viewEventKey = "";
    private AfterBoostItem landingData;
    private String utm = "";
    private AfterBoostAdapter.ConnectionState connectionType;
    private CircularProgressIndicator progressIndicator;
    private boolean boostComplete;

    private final String logTag = LandingDialog.class.getName();

    public LandingDialog() {
    }

    /**
     * The values travel in the arguments Bundle so the fragment can be recreated with them; the
     * keys must match those read in onViewCreated.
     */
    public static LandingDialog newInstance(AfterBoostItem landingItem,
                                            String utmKey,
                                            String prefix,
                                            AfterBoostAdapter.ConnectionState connectionType,
                                            boolean boostComplete) {
        Bundle args = new Bundle();
        args.putParcelable("data", landingItem);
        args.putString("utm", utmKey);
        args.putString("prefix", prefix);
        args.putSerializable("connectionType", connectionType);
        args.putBoolean("isBoostComplete", boostComplete);
        LandingDialog fragment = new LandingDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.landing_popup;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onViewCreated has built viewEventKey, and again each time the dialog
        // returns to the foreground, so the view event can be sent more than once.
        Analytics.createEvent(getContext(), viewEventKey).send();
    }

    @Override
    public void onDestroyView() {
        // Drops the pending scroll runnable so it does not fire against this view after it is torn
        // down.
        stopAutoScroll();
        super.onDestroyView();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "UseCompatLoadingForDrawables"})
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // newInstance always sets both keys; the landingData read here is needed by every step
        // below.
        if (getArguments() != null && getArguments().containsKey("utm") && getArguments().containsKey("prefix")) {
            utm = getArguments().getString("utm");
            prefix = getArguments().getString("prefix");
            connectionType = (AfterBoostAdapter.ConnectionState) getArguments().getSerializable("connectionType");
            boostComplete = getArguments().getBoolean("isBoostComplete", false);
            landingData = getArguments().getParcelable("data");
        }

        // For prefix "P_" and name " Super Race " the key is "P_" + keyPrefix + "_NI_SuperRace" +
        // keySuffix + "_view", with spaces trimmed and removed; onActionClicked builds the same
        // key ending in "_DFF_click".
        viewEventKey = prefix + AfterBoostAdapter.keyPrefix(landingData.getLandingName()) + "_NI_" + landingData.getName().trim().replace(" ", "")
                + AfterBoostAdapter.keySuffix(landingData.getLandingName()) + "_view";
        viewPager = view.findViewById(R.id.viewPager);
        backgroundImage = view.findViewById(2131361929);
        titleText = view.findViewById(R.id.dialogText);
        closeButton = view.findViewById(R.id.close);
        actionButton = view.findViewById(R.id.open_button);
        pageIndicator = view.findViewById(R.id.pageIndicator);
        progressIndicator = view.findViewById(R.id.landing_progress_indicator);

        backgroundImage.setBackgroundDrawable(getResources().getDrawable(landingData.getBackgroundRes()));

        closeButton.setOnClickListener(this::onCloseClicked);

        titleText.setText(landingData.getTitle());

        StrokedGradientDrawable shape = new StrokedGradientDrawable(
                getContext().getResources().getColor(landingData.getColorRes()), 0, 0, 10.0F);
        shape.setSize(100, 100);

        // When the layout has a progress indicator, it spins in the item's colour until setupPager
        // hides it.
        if (progressIndicator != null) {
            progressIndicator.setIndicatorColor(ContextCompat.getColor(getContext(), landingData.getColorRes()));
            progressIndicator.setIndeterminate(true);
        }

        // The page indicator stays hidden until a page count is known; loadPageCount delivers the
        // count, or 3 on failure, to setupPager on the main thread.
        ViewUtils.setGone(pageIndicator);
        loadPageCount(this::setupPager);

        StrokedGradientDrawable shape2 = new StrokedGradientDrawable(
                getContext().getResources().getColor(landingData.getColorRes()), 0, 0, 50.0F);
        actionButton.setBackgroundDrawable(shape2);
        actionButton.setOnClickListener(this::onActionClicked);

        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.click);
        actionButton.startAnimation(anim);
    }

    private void onCloseClicked(View view) {
        Analytics.createEvent(getContext(), "Suggestions_screen_cross_X_click").send();
        dismiss();
    }

    /**
     * DOWN and MOVE count as touching and every other action as released. Pressing stops
     * auto-scroll, releasing restarts it with a fresh three-second delay. Returning false leaves
     * the event to the ViewPager so swiping still works.
     */
    private boolean onPagerTouch(View view, MotionEvent event) {
        boolean newTouching = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            newTouching = true;
        }

        if (newTouching != touching) {
            if (newTouching)
                stopAutoScroll();
            else startAutoScroll();
        }

        touching = newTouching;
        return false;
    }

    private void setupPager(Integer pageCount) {
        // The fetch may finish after the dialog is gone; this check keeps getContext and the views
        // from being used on a detached fragment.
        if (!isAdded()) return;

        pagerAdapter = new ImagePagerAdapter(getContext(), landingData, pageCount);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setSelectedColor(getContext().getResources().getColor(landingData.getColorRes()));
        pageIndicator.setUnselectedColor(getResources().getColor(R.color.light_grey));
        pageIndicator.setCount(pageCount);
        pageIndicator.setSelection(0);

        ViewUtils.setVisible(pageIndicator);
        ViewUtils.setGone(progressIndicator);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions grow without bound, so with pageCount 4, position 5 selects dot
                // 5 % 4 = 1, matching image 2 shown by the adapter.
                LandingDialog.this.pageIndicator.setSelection(position % pageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        viewPager.setOnTouchListener(this::onPagerTouch);

        startAutoScroll();
    }

    private void onActionClicked(View view) {
        String eventKey = prefix + AfterBoostAdapter.keyPrefix(landingData.getLandingName()) + "_NI_" + landingData.getName().trim().replace(" ", "")
                + AfterBoostAdapter.keySuffix(landingData.getLandingName()) + "_DFF_click";
        // getActivity is only usable while attached; the log line and dismiss run either way.
        if (isAdded()) {
            Analytics.createEvent(getActivity(), eventKey).send();
            AppHelper.openStorePage(landingData.getLandingName(), getActivity());
        }
        Log.i(logTag, "Event sending to analytics with key log:  Opening app on Google Play: " + utm);
        dismiss();
    }

    private void startAutoScroll() {
        if (!autoScrolling) {
            // Clears anything still queued, then posts a runnable that smooth-scrolls one page
            // after 3000 ms and reposts itself for another 3000 ms, so pages change every three
            // seconds until stopAutoScroll.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    handler.postDelayed(this, 3000L);
                }
            }, 3000L);
            autoScrolling = true;
        }
    }

    private void stopAutoScroll() {
        handler.removeCallbacksAndMessages(null);
        autoScrolling = false;
    }

    private void loadPageCount(ThreadUtils.Callback<Integer> callback) {
        // The network read runs off the main thread; fetchPageSize hands every outcome back
        // through runOnMainThread, so the callback may touch views.
        ThreadUtils.runOffMainThread(() -> fetchPageSize(callback));
    }

    /**
     * Reads pagesize.txt with five-second connect and read timeouts. A 200 response with a
     * positive integer body yields that count; every other outcome yields 3 through one of the
     * notify methods.
     */
    private void fetchPageSize(ThreadUtils.Callback<Integer> callback) {
        try {
            URL pageSizeFile = new URL(pageSizeUrl());
            HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(pageSizeFile.openConnection());
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(5000);

            try {
                connection.connect();

                int responseCode = connection.getResponseCode();

                if (responseCode != HttpURLConnection.HTTP_OK) {
                    Log.e(logTag, "Error response returned, code: " + responseCode);
                    ThreadUtils.runOnMainThread(() -> notifyStatusError(callback));
                    return;
                }

                StringBuilder result = new StringBuilder();

                // Lines are joined with a newline after each, so a body of "4" becomes "4\n".
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    String current;
                    while ((current = reader.readLine()) != null) {
                        result.append(current);
                        result.append("\n");
                    }
                } catch (Exception e) {
                    Log.e(logTag, "Error while reading input stream.", e);
                    ThreadUtils.runOnMainThread(() -> notifyReadError(callback));
                    return;
                }

                // Drops the final newline when there is more than that one character; a body of a
                // lone newline stays "\n", trims to an empty string, fails parsing and falls back
                // to 3.
                if (result.length() > 1) {
                    result.deleteCharAt(result.length() - 1);
                }

                // Integer.valueOf does not skip spaces, so without the trim a body of " 5 " would
                // fail to parse.
                String resultStr = result.toString().trim();

                final int pageSize;

                try {
                    // A count below 1 falls back to 3, as a parse failure does.
                    pageSize = Integer.valueOf(resultStr);
                } catch (NumberFormatException e) {
                    Log.e(logTag, "Error while parsing content from server: " + resultStr);
                    ThreadUtils.runOnMainThread(() -> notifyParseError(callback));
                    return;
                }

                if (pageSize <= 0) {
                    Log.e(logTag, "Invalid page count from server: " + resultStr);
                    ThreadUtils.runOnMainThread(() -> notifyParseError(callback));
                    return;
                }

                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.accept(pageSize);
                    }
                });

            } catch (Exception e) {
                Log.e(logTag, "Error while connecting landing page.", e);
                ThreadUtils.runOnMainThread(() -> notifyConnectError(callback));
            } finally {
                // Runs on every path through the inner try, including the early returns; an
                // exception from disconnect is ignored, so no further callback follows the one
                // already sent.
                try {
                    connection.disconnect();
                } catch (Exception ignored) {
                }
            }
        } catch (IOException e) {
            // Only URL construction and openConnection sit outside the inner try, so this catches
            // failures before a connection exists; a MalformedURLException is an IOException.
            Log.e(logTag, "Error while opening connection to landing page.", e);
            ThreadUtils.runOnMainThread(() -> notifyOpenError(callback));
        }
    }

    // The error paths fall back to three pages
    private static void notifyOpenError(ThreadUtils.Callback<Integer> callback) {
        callback.accept(3);
    }

    /**
     * Used for any exception from connecting, the status check or other code in the inner try not
     * handled more narrowly.
     */
    private static void notifyConnectError(ThreadUtils.Callback<Integer> callback) {
        callback.accept(3);
    }

    private static void notifyReadError(ThreadUtils.Callback<Integer> callback) {
        callback.accept(3);
    }

    /**
     * Used both for a non-numeric body and for a count below 1.
     */
    private static void notifyParseError(ThreadUtils.Callback<Integer> callback) {
        callback.accept(3);
    }

    private static void notifyStatusError(ThreadUtils.Callback<Integer> callback) {
        callback.accept(3);
    }

    /**
     * Same folder as ImagePagerAdapter.imageUrl, so this file gives the count N for images 1.jpg
     * to N.jpg.
     */
    private String pageSizeUrl() {
        return "https://cdn.example/landing/" + landingData.getLandingName() + "/pagesize.txt";
    }
}
