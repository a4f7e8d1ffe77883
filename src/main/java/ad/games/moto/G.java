/*
 * Holds the Tapsell zone ids and app key as constants; onCreate only calls the superclass.
 * AppLoader passes testAppKey to Tapsell.initialize, and MainActivity passes the game native, game
 * standard, interstitial and app-open ids as the zone argument of its native, banner and
 * interstitial requests.
 */
package ad.games.moto;

import android.app.Application;

public class G extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

    }

    public static final String videoZoneId = "YOUR_TAPSELL_VIDEO_ZONE_ID";
    public static final String banner_native_big = "YOUR_TAPSELL_NATIVE_BIG_ZONE_ID";
    public static final String banner_native_small = "YOUR_TAPSELL_NATIVE_SMALL_ZONE_ID";
    public static final String banner_standard_big = "YOUR_TAPSELL_STANDARD_BIG_ZONE_ID";
    public static final String banner_standard_small = "YOUR_TAPSELL_STANDARD_SMALL_ZONE_ID";
    public static final String banner_game_native = "YOUR_TAPSELL_GAME_NATIVE_ZONE_ID";
    public static final String banner_game_standard = "YOUR_TAPSELL_GAME_STANDARD_ZONE_ID";
    public static final String banner_inter = "YOUR_TAPSELL_INTERSTITIAL_ZONE_ID";
    public static final String appopen = "YOUR_TAPSELL_APP_OPEN_ZONE_ID";

    public static final String testAppKey = "YOUR_TAPSELL_APP_KEY";

}
