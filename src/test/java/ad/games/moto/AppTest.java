/*
 * Robolectric tests that launch the app through the manifest's launcher intent and move the paused
 * main looper's clock to check ads, billing, the back dialog and the home screen. The stub
 * TapsellPlus is static: shown records every displayed response id and zonesWithoutAd makes zones
 * fail, so clearAds empties both before each test to stop them leaking between tests. Billing
 * tests call StartApp.installBazaar before launching, and without it setup fails at once. Timing
 * checks rely on idle running every task due within whole seconds of virtual time.
 */
package ad.games.moto;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import id.ionbit.ionalert.IonAlert;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.sdk.Tapsell;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Before
    public void clearAds() {
        TapsellPlus.zonesWithoutAd.clear();
        TapsellPlus.shown.clear();
    }

    /**
     * idle(0) runs the ad responses that the stub posts to the main looper, so the ads are already
     * in place when the activity is returned.
     */
    private static MainActivity game(Intent extras) throws Exception {
        MainActivity activity = StartApp.launch(extras).get();
        idle(0);
        return activity;
    }

    /**
     * key1 carries the ad interval in milliseconds as a string.
     */
    private static Intent interval(String key1) {
        return new Intent().putExtra("flag", "first").putExtra("key1", key1);
    }

    /**
     * idleFor advances the paused looper's clock and runs every task that falls due within that
     * time.
     */
    private static void idle(long seconds) {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * A full pause-to-resume cycle, as when the user leaves and returns; idle(0) then runs what
     * the resume posted.
     */
    private static void comeBack(ActivityController<MainActivity> game) {
        game.pause().stop().restart().start().resume();
        idle(0);
    }

    /**
     * Children of the screen that holds the ad layout. The tests use index 2 as the countdown
     * label and index 3 as the skip button.
     */
    private static View button(MainActivity activity, int index) {
        return ((ViewGroup) activity.adTapsellLayout.getParent()).getChildAt(index);
    }

    @Test
    public void startStartsTapsellWithTheAppKeyAndShowsTheNativeAd() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppLoader);
        assertEquals(G.testAppKey, Tapsell.appKey);
        MainActivity activity = game(new Intent());
        // The default portrait configuration picks tapsell_portrait; the stub inflates it into the
        // container, which gives the single child.
        assertEquals(R.layout.tapsell_portrait, activity.adHolder_game.layout);
        assertEquals(1, activity.adTapsellLayout.getChildCount());
    }

    /** Bazaar is not installed: billing fails at once. */
    @Test
    public void gamePageLoadsInTheWhiteLayoutBesideTheAds() throws Exception {
        MainActivity activity = game(new Intent());
        WebView webView = activity.findViewById(100);
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(logged("Problem setting up In-app Billing: IabResult: Billing service unavailable"));
        assertNotEquals(0, activity.getResources().getIdentifier("config", "xml", activity.getPackageName()));
        assertTrue(Arrays.asList(activity.getAssets().list("www")).contains("index.html"));
        ViewGroup screen = (ViewGroup) webView.getParent();
        // The same white screen holds both the WebView and the ad layout.
        assertEquals(Color.WHITE, ((ColorDrawable) screen.getBackground()).getColor());
        assertSame(screen, activity.adTapsellLayout.getParent());
    }

    @Test
    public void startInBackgroundMovesTheTaskBack() throws Exception {
        assertTrue(shadowOf(game(new Intent().putExtra("cdvStartInBackground", true))).isTaskMovedToBack());
    }

    @Test
    public void launchSetsAndSavesTheAdInterval() throws Exception {
        MainActivity activity = game(interval("10000.0"));
        // The string "10000.0" becomes the int 10000, while the raw string is stored under urlp1.
        // A later launch without key1 still gets 300000.
        assertEquals(10000, activity.interval);
        assertEquals("10000.0", activity.getSharedPreferences(MainActivity.MY_PREFS_NAME, 0).getString("urlp1", null));
        assertEquals(300000, game(new Intent()).interval);
    }

    @Test
    public void bannerStandsInForAMissingNativeAdAndLandscapeTakesTheGameLayout() throws Exception {
        // With the native zone empty the stub's banner fills the slot at 50 dp, which is 100 px at
        // density 2.
        TapsellPlus.zonesWithoutAd.add(G.banner_game_native);
        MainActivity activity = game(new Intent());
        assertEquals((int) (50 * activity.getResources().getDisplayMetrics().density),
                activity.adTapsellLayout.getChildAt(0).getLayoutParams().height);

        // The qualifier applies to launches that follow, so only the second game starts in
        // landscape.
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(R.layout.tapsell_game, game(new Intent()).adHolder_game.layout);
    }

    @Test
    public void countdownShowsButtonsSkipsAndEndsWithTheInterstitial() throws Exception {
        // With key1 "10000", the label is still hidden at 3 s. By 6 s it shows a count from 1 to
        // 5, and the skip button ends with the same space and digit. One second later the count
        // has changed.
        MainActivity activity = game(interval("10000"));
        TextView ad = (TextView) button(activity, 2);
        TextView skip = (TextView) button(activity, 3);
        idle(3);
        assertEquals(View.GONE, ad.getVisibility());
        idle(3);
        String left = ad.getText().toString();
        assertTrue(left.matches(" +Ad : +[1-5]"));
        assertTrue(skip.getText().toString().endsWith(left.substring(left.length() - 2)));
        idle(1);
        assertNotEquals(left, ad.getText().toString());

        // Skipping hides the button at once and the label within 3 s.
        skip.performClick();
        assertEquals(View.GONE, skip.getVisibility());
        idle(3);
        assertEquals(View.GONE, ad.getVisibility());

        String interstitial = activity.interstitialId;
        // With flagskip reset to 0, the next round ends in the interstitial. Within 8 s its
        // response id is in shown, a new one has been requested and flagskip is back at 1. The
        // label returns 6 s later.
        activity.flagskip = 0;
        idle(8);
        assertTrue(TapsellPlus.shown.contains(interstitial));
        assertNotEquals(interstitial, activity.interstitialId);
        assertEquals(1, activity.flagskip);
        idle(6);
        assertEquals(View.VISIBLE, ad.getVisibility());
    }

    @Test
    public void appOpenAdShowsFromTheSecondReturnAndIsRequestedAgain() throws Exception {
        ActivityController<MainActivity> game = StartApp.launch(new Intent());
        idle(0);
        String appOpen = game.get().interstitialId;
        // The first return shows nothing; only the second return shows the app-open ad and
        // requests a fresh one.
        comeBack(game);
        assertFalse(TapsellPlus.shown.contains(appOpen));

        comeBack(game);
        assertTrue(TapsellPlus.shown.contains(appOpen));
        assertNotEquals(appOpen, game.get().interstitialId);
    }

    @Test
    public void purchaseSettingHidesAllAds() throws Exception {
        // "ads" set to "purchase" hides the ad layout. Ten minutes and two returns then neither
        // show the interstitial nor replace its response id.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("ads", "purchase").commit();
        ActivityController<MainActivity> game = StartApp.launch(new Intent());
        idle(0);
        String interstitial = game.get().interstitialId;
        assertEquals(View.GONE, game.get().adTapsellLayout.getVisibility());
        idle(600);
        comeBack(game);
        comeBack(game);
        assertFalse(TapsellPlus.shown.contains(interstitial));
        assertEquals(interstitial, game.get().interstitialId);
    }

    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    /** The inventory query runs on a thread of its own and answers on the main looper. */
    private static MainActivity gameWithInventory() throws Exception {
        MainActivity activity = StartApp.launch(new Intent()).get();
        // The worker thread is outside the looper's control, so this polls for up to 500 × 10 ms
        // of real time. Each idle(0) runs the posted listener once it has arrived.
        for (int i = 0; i < 500 && !logged("Query inventory finished."); i++) {
            Thread.sleep(10);
            idle(0);
        }
        return activity;
    }

    @Test
    public void billingFindsAnUnpaidUserWhoKeepsTheAds() throws Exception {
        // The stub owns nothing, so the query succeeds and the user stays unpaid.
        StartApp.installBazaar();
        MainActivity activity = gameWithInventory();
        assertTrue(logged("Query inventory was successful."));
        assertTrue(logged("User is NOT PREMIUM"));
        assertEquals(View.VISIBLE, activity.adTapsellLayout.getVisibility());
    }

    @Test
    public void billingRefusesAPurchaseSignedWithAnotherKey() throws Exception {
        // A freshly generated key pair cannot match the app's public key, so the correctly formed
        // purchase fails only on its signature, and the ads stay visible.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String purchase = "{\"productId\":\"" + init.SKU_PREMIUM + "\",\"purchaseToken\":\"token\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(purchase.getBytes());
        // Base64.DEFAULT matches the decoding in verifyPurchase.
        StartApp.installBazaar().addPurchase(purchase, Base64.encodeToString(signer.sign(), Base64.DEFAULT));

        MainActivity activity = gameWithInventory();
        assertTrue(logged("Failed to query inventory: IabResult: Signature verification failed."));
        assertEquals(View.VISIBLE, activity.adTapsellLayout.getVisibility());
    }

    /**
     * The back press must show an IonAlert. Clicking button1 or button2 must close it, so the
     * activity's listeners have to dismiss the alert.
     */
    private static void back(MainActivity activity, int button) {
        activity.onBackPressed();
        IonAlert alert = (IonAlert) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(button).performClick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void rateOpensBazaarOrElseTheBrowser() throws Exception {
        MainActivity activity = game(new Intent());
        back(activity, android.R.id.button1);
        // button1 first opens Bazaar's own page for the app through ACTION_EDIT in Bazaar's
        // package.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, rate.getAction());
        assertEquals("bazaar://details?id=ad.games.moto", rate.getDataString());
        assertEquals("com.farsitel.bazaar", rate.getPackage());

        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://cafebazaar.ir/app/ad.games.moto"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(page, browser);
        // With checkActivities on, starting an intent that nothing resolves throws
        // ActivityNotFoundException. Only the web page is registered, so the Bazaar intent fails
        // and the web page opens instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        back(activity, android.R.id.button1);
        assertTrue(page.filterEquals(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void homeCancelsTheCountdownAndOpensTheHomeScreen() throws Exception {
        MainActivity activity = game(interval("10000"));
        // button2 opens the home screen. Seven seconds later the countdown label is still hidden,
        // which shows the countdown was cancelled.
        back(activity, android.R.id.button2);
        assertEquals(first.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        idle(7);
        assertEquals(View.GONE, button(activity, 2).getVisibility());
    }

    @Test
    public void playBouncesAndOpensTheGame() {
        first home = Robolectric.buildActivity(first.class).setup().get();
        // The content frame holds the RelativeLayout, whose only child is the play button.
        View play = ((ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        play.performClick();
        assertTrue(play.getAnimation().getInterpolator() instanceof MyBounceInterpolator);
        Intent game = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("first", game.getStringExtra("flag"));
    }

    @Test
    public void bounceStartsAtZeroAndOvershootsOne() {
        MyBounceInterpolator bounce = new MyBounceInterpolator(1, 10);
        assertEquals(0, bounce.getInterpolation(0), 1e-6);
        assertEquals(1.309, bounce.getInterpolation(1), 1e-3);
    }
}
