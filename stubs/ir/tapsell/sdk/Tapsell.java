/*
 * Stand-in for Tapsell's SDK, an ad service that is not rebuilt here: it only records the app key
 * that started it, so that TapsellPlus answers requests.
 */
package ir.tapsell.sdk;

import android.content.Context;

public class Tapsell {
    /** The key the SDK was started with; null until initialize. */
    public static String appKey;

    public static void initialize(Context context, String appKey) {
        Tapsell.appKey = appKey;
    }
}
