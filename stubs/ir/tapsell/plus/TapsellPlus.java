/*
 * Stand-in for Tapsell's SDK, an ad service that is not rebuilt here. No ad server: a request
 * answers on the main thread with a fresh response id, or an error before Tapsell.initialize or
 * for a zone without an ad. Each shown ad is a placeholder.
 */
package ir.tapsell.plus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;
import ir.tapsell.sdk.Tapsell;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class TapsellPlus {
    /** Only tests fill it. */
    public static final Set<String> zonesWithoutAd = new HashSet<>();
    public static final List<String> shown = new ArrayList<>();
    private static final Set<String> ready = new HashSet<>();

    public static AdHolder createAdHolder(Activity activity, ViewGroup container, int layout) {
        return new AdHolder(container, layout);
    }

    public static void requestNativeAd(Activity activity, String zoneId, AdRequestCallback callback) {
        request(zoneId, callback);
    }

    /**
     * The banner type is ignored by this stub.
     */
    public static void requestStandardBannerAd(Activity activity, String zoneId,
                                               TapsellPlusBannerType type, AdRequestCallback callback) {
        request(zoneId, callback);
    }

    public static void requestInterstitialAd(Activity activity, String zoneId, AdRequestCallback callback) {
        request(zoneId, callback);
    }

    private static void request(final String zoneId, final AdRequestCallback callback) {
        final boolean started = Tapsell.appKey != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started || zonesWithoutAd.contains(zoneId)) {
                    callback.error(started ? "No ad in zone " + zoneId : "Tapsell is not initialized");
                    return;
                }
                String responseId = UUID.randomUUID().toString();
                ready.add(responseId);
                callback.response(new TapsellPlusAdModel(responseId));
            }
        });
    }

    public static void showNativeAd(Activity activity, String responseId, AdHolder adHolder, AdShowListener listener) {
        if (show(responseId, listener)) {
            adHolder.container.removeAllViews();
            // The layout is inflated as it stands, with no ad text or images bound into it, as the
            // SDK would bind them.
            LayoutInflater.from(activity).inflate(adHolder.layout, adHolder.container, true);
        }
    }

    public static void showStandardBannerAd(Activity activity, String responseId, ViewGroup container,
                                            AdShowListener listener) {
        if (show(responseId, listener)) {
            TextView banner = new TextView(activity);
            banner.setText("Ad");
            // A fixed green 320 by 50 dp label stands in for every banner, whatever type was
            // requested.
            banner.setBackgroundColor(0xff43a047);
            float dp = activity.getResources().getDisplayMetrics().density;
            container.removeAllViews();
            container.addView(banner, new ViewGroup.LayoutParams((int) (320 * dp), (int) (50 * dp)));
        }
    }

    /** Nothing to look at: it opens and closes at once. */
    public static void showInterstitialAd(Activity activity, String responseId, AdShowListener listener) {
        if (show(responseId, listener)) {
            listener.onClosed(new TapsellPlusAdModel(responseId));
        }
    }

    private static boolean show(String responseId, AdShowListener listener) {
        if (!ready.remove(responseId)) {
            listener.onError(new TapsellPlusErrorModel("No ad for response id " + responseId));
            return false;
        }
        shown.add(responseId);
        listener.onOpened(new TapsellPlusAdModel(responseId));
        return true;
    }
}
