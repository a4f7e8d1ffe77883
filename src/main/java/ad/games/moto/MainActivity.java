/*
 * Hosts the Cordova web app and wraps its web view in a layout that adds a Tapsell ad container
 * and a repeating interstitial countdown with a skip button, while in-app billing can hide the ads
 * for buyers. onCreate reads launch extras and stored preferences, starts billing setup, loads the
 * launch URL, reparents the web view and requests native, banner and interstitial ads. The shared
 * field interstitialId holds the id from whichever interstitial response arrived last; start_ad
 * and start_ad_appopen show it and then request a replacement. A CountDownTimer of interval ms
 * shows an interstitial each time it finishes and then restarts itself. Lifecycle methods cancel
 * and restart the timer, and flagskip decides whether onRestart shows the app-open ad.
 */
package ad.games.moto;

import ad.games.moto.util.IabHelper;
import ad.games.moto.util.IabResult;
import ad.games.moto.util.Inventory;
import ad.games.moto.util.Purchase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import id.ionbit.ionalert.IonAlert;

import ir.tapsell.plus.AdHolder;
import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusBannerType;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebView;

public class MainActivity extends CordovaActivity {
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * Native game ad holder whose layout resource is chosen by the screen orientation in onCreate.
     */
    AdHolder adHolder_game;

    /**
     * Premium purchase as read by the inventory listener.
     */
    Purchase p;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // enable Cordova apps to be started in the background
        Bundle extras = getIntent().getExtras();
        // A launcher can pass cdvStartInBackground to keep the task behind other apps while the
        // page still loads.
        if (extras != null && extras.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        // Any exception from creating the helper or starting setup is swallowed, so the page and
        // ads still load without billing.
        try {
            String base64EncodedPublicKey = init.base64EncodedPublicKey;

            mHelper = new IabHelper(this, base64EncodedPublicKey);

            Log.d(TAG, "Starting setup.");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    Log.d(TAG, "Setup finished.");

                    // A failed setup is only logged, and the inventory query after this check is
                    // issued either way.
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        Log.d(TAG, "Problem setting up In-app Billing: " + result);
                    }

                    // Get an inventory of stuff we own.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                }
            });
        } catch (Exception ignored) {
        }


        // If there are no extras, extras is null and the NPE is caught. url_interval then stays null,
        // and the parse below falls back to 300000 ms.
        try {
            // Only a launch with flag "first" reads key1 and stores it under urlp1; for any other
            // flag url_interval stays null.
            flag = extras.getString("flag", "22");
            if (flag.equals("first")) {
                url_interval = extras.getString("key1", "300000");
                SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
                editor.putString("urlp1", url_interval);
                editor.apply();
            }
        } catch (Exception ignored) {
        }

        try {
            // Parsing as a double and then truncating accepts "1.5e5" as 150000 ms and "90000.9"
            // as 90000 ms.
            interval = (long) Double.parseDouble(url_interval);
        } catch (Exception ex) {

            interval = 300000;
        }
        // Both buttons start hidden, and only the timer's last five seconds reveal them.
        final Button countdownButton = new Button(this);
        countdownButton.setVisibility(View.GONE);
        final Button skipButton = new Button(this);
        skipButton.setVisibility(View.GONE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skipping cancels and restarts the timer, so the interstitial is put off by a
                // full interval instead of being shown now.
                countDownTimer.cancel();
                countDownTimer.start();
                skipButton.setVisibility(View.GONE);
                countdownButton.setVisibility(View.GONE);


            }
        });



        // Read once here to choose between the landscape and portrait native ad layouts.
        final int orientation = this.getResources().getConfiguration().orientation;

        mContext =this;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The non-null default keeps nameiso non-null, which onRestart relies on when it calls
        // contains.
        nameiso = prefs.getString("ads", "YourName");// "YourName" is the default value.

        loadUrl(launchUrl);


        adTapsellLayout = new FrameLayout(appView.getContext());
        // A stored ads value containing "purchase" hides the ad container and skips building the
        // timer, so countDownTimer stays null; the lifecycle methods catch the resulting
        // NullPointerException.
        if (nameiso.contains("purchase")) {
            adTapsellLayout.setVisibility(View.GONE);

        } else {
            // Ticks once a second across interval ms and reschedules itself from onFinish, so
            // interstitials repeat for as long as the activity is running.
            countDownTimer = new CountDownTimer(interval, 1000) {
                public void onTick(long millisUntilFinished) {

                    // Integer division truncates: at 4999 ms left the buttons show 4, so with any
                    // interval the labels count 5, 4, 3, 2, 1 and then the ad follows.
                    if (millisUntilFinished / 1000 <= 5) {
                        countdownButton.setVisibility(View.VISIBLE);
                        countdownButton.setText("        Ad :   " + millisUntilFinished / 1000);
                        skipButton.setVisibility(View.VISIBLE);
                        skipButton.setText("        رد کردن آگهی          " + millisUntilFinished / 1000);
                    }

                }

                // Sets flagskip after showing the ad so the next onRestart clears the flag instead
                // of also showing an app-open ad.
                public void onFinish() {

                    countdownButton.setVisibility(View.GONE);
                    skipButton.setVisibility(View.GONE);
                    start_ad();
                    flagskip = 1;
                    countDownTimer.start();
                }
            }.start();
        }
        SystemWebView systemWebView;
        RelativeLayout relativeLayout;
        RelativeLayout.LayoutParams systemWebViewParam;
        RelativeLayout.LayoutParams relativeLayoutParam;

        // The web view is taken out of Cordova's FrameLayout, wrapped in a new RelativeLayout, and
        // that wrapper is added back to the same FrameLayout.
        FrameLayout view = (FrameLayout) appView.getView().getParent();

        systemWebView = (SystemWebView) view.getChildAt(0);
        // The view must be removed first because a View can have only one parent, and addView on a
        // view that still has one throws IllegalStateException.
        view.removeView(systemWebView);

        systemWebViewParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT);
        // Places the web view above whichever sibling carries the id my_ads.
        systemWebViewParam.addRule(RelativeLayout.ABOVE, R.id.my_ads);

        systemWebView.setLayoutParams(systemWebViewParam);

        relativeLayout = new RelativeLayout(view.getContext());
        relativeLayout.setBackgroundColor(Color.WHITE);

        relativeLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                .MATCH_PARENT);

        relativeLayout.setLayoutParams(relativeLayoutParam);
        relativeLayout.addView(systemWebView);


        adTapsellLayout.setBackgroundColor(Color.TRANSPARENT);


        // The holder inflates the chosen layout into adTapsellLayout, the same container the
        // fallback banner uses.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adHolder_game = TapsellPlus.createAdHolder(this, adTapsellLayout, R.layout.tapsell_game);
        } else {
            adHolder_game = TapsellPlus.createAdHolder(this, adTapsellLayout, R.layout.tapsell_portrait);
        }

        // If the native game ad cannot be fetched, error falls back to a 320x50 standard banner
        // shown in the same container, and a banner failure is ignored.
        TapsellPlus.requestNativeAd(this, G.banner_game_native, new AdRequestCallback() {
            @Override
            public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                super.response(tapsellPlusAdModel);

                TapsellPlus.showNativeAd(MainActivity.this, tapsellPlusAdModel.getResponseId(), adHolder_game, new AdShowListener() {
                    @Override
                    public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.onOpened(tapsellPlusAdModel);

                    }

                    @Override
                    public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                        super.onError(tapsellPlusErrorModel);

                    }
                });
            }

            @Override
            public void error(String s) {
                TapsellPlus.requestStandardBannerAd(MainActivity.this, G.banner_game_standard, TapsellPlusBannerType.BANNER_320x50, new AdRequestCallback() {
                    @Override
                    public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.response(tapsellPlusAdModel);
                        TapsellPlus.showStandardBannerAd(MainActivity.this, tapsellPlusAdModel.getResponseId(), adTapsellLayout, new AdShowListener() {
                            @Override
                            public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onOpened(tapsellPlusAdModel);
                            }

                            @Override
                            public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                                super.onError(tapsellPlusErrorModel);

                            }
                        });
                    }

                    @Override
                    public void error(String s) {

                    }
                });

            }
        });


        // Both interstitial requests write interstitialId, so the last response to arrive decides
        // which ad start_ad shows.
        TapsellPlus.requestInterstitialAd(this, G.banner_inter, new AdRequestCallback() {
            @Override
            public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                super.response(tapsellPlusAdModel);

                interstitialId = tapsellPlusAdModel.getResponseId();

            }

            @Override
            public void error(String s) {

            }
        });

        TapsellPlus.requestInterstitialAd(this, G.appopen, new AdRequestCallback() {
            @Override
            public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                super.response(tapsellPlusAdModel);

                interstitialId = tapsellPlusAdModel.getResponseId();

            }

            @Override
            public void error(String s) {

            }
        });


        // The ad container sits at the top center; the two buttons keep default params and are
        // added after it, so they draw over it, with skip drawn over countdown.
        RelativeLayout.LayoutParams adTapsellLayoutParams =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adTapsellLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        adTapsellLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adTapsellLayout.setLayoutParams(adTapsellLayoutParams);
        relativeLayout.addView(adTapsellLayout);
        relativeLayout.setPadding(0, 0, 0, 0);
        relativeLayout.addView(countdownButton);
        relativeLayout.addView(skipButton);
        // The wrapper takes the place of the removed web view inside Cordova's FrameLayout.
        view.addView(relativeLayout);

        // Starting at 1 means the first onRestart after leaving the app clears the flag instead of
        // showing the app-open ad.
        flagskip = 1;
    }

    /**
     * Stays null if the constructor call in onCreate threw.
     */
    IabHelper mHelper;
    // Does the user have the premium upgrade?
    boolean mIsPremium = false;

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // A SKU_PREMIUM purchase with a token hides the ad container; a null inventory or purchase
        // throws NullPointerException, which is caught so the result check below still runs.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            try {
                p = inventory.getPurchase(init.SKU_PREMIUM);
                if (p.getToken() == null) {


                } else {

                    adTapsellLayout.setVisibility(View.GONE);

                }

            } catch (NullPointerException ignored) {
            }


            Log.d(TAG, "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) {
                Log.d(TAG, "Failed to query inventory: " + result);
                return;
            } else {

                Log.d(TAG, "Query inventory was successful.");

                // Do we have the premium upgrade?
                mIsPremium = inventory.hasPurchase(init.SKU_PREMIUM);
                Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            }
        }
    };


    /**
     * Holds the native ad or the fallback banner; onCreate or the inventory listener hides it for
     * buyers.
     */
    FrameLayout adTapsellLayout;
    /**
     * Null when the stored ads value contains "purchase", because onCreate then never builds it.
     */
    private CountDownTimer countDownTimer;
    Context mContext;
    String nameiso = null;
    /**
     * A value of 1 makes the next onRestart reset this to 0 and skip the app-open ad, and 0 makes
     * it show one.
     */
    int flagskip = 0;
    /**
     * Null until some interstitial request succeeds.
     */
    String interstitialId = null;
    /**
     * Countdown length in milliseconds, reassigned in onCreate from the launch extras.
     */
    long interval = 300000;
    String flag = null;
    String url_interval = null;


    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so back only shows this dialog: confirm opens the
        // app's store page and cancel goes to the first activity.
        new IonAlert(mContext, 2)
                .setTitleText("")
                .setConfirmText("امتیاز میدم")
                .setCancelText("صفحه اصلی")
                .setConfirmClickListener(new IonAlert.ClickListener() {
                    @Override
                    public void onClick(IonAlert ionAlert) {

                        ionAlert.dismissWithAnimation();

                        // The store app is targeted by its package; if no activity handles that
                        // intent, startActivity throws and the same page opens in a browser
                        // instead.
                        try {
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setData(Uri.parse("bazaar://details?id=ad.games.moto"));
                            intent.setPackage("com.farsitel.bazaar");
                            startActivity(intent);
                        } catch (Exception ignored){
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://cafebazaar.ir/app/ad.games.moto"));
                            startActivity(browserIntent);

                        }

                    }
                })
                .setCancelClickListener(new IonAlert.ClickListener() {
                    @Override
                    public void onClick(IonAlert ionAlert) {

                        ionAlert.dismissWithAnimation();

                        // The timer is null for buyers, hence the catch around the cancel.
                        try {
                            countDownTimer.cancel();
                        } catch (NullPointerException ignored) {}

                        Intent home = new Intent(MainActivity.this, first.class);
                        startActivity(home);

                    }
                })
                .show();

    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // CountDownTimer.start begins timing again from the full interval, so every resume
            // starts a fresh period; buyers have no timer.
            countDownTimer.start();
        } catch (NullPointerException ignored) {
        }

    }


    /**
     * Shows whatever interstitial interstitialId names, then immediately requests a new
     * interstitial-zone ad so the next timer cycle has a fresh id.
     */
    public void start_ad() {
        TapsellPlus.showInterstitialAd(this, interstitialId, new AdShowListener() {
            @Override
            public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                super.onOpened(tapsellPlusAdModel);
            }

            @Override
            public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                super.onClosed(tapsellPlusAdModel);
            }

            @Override
            public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                super.onRewarded(tapsellPlusAdModel);
            }


            @Override
            public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                super.onError(tapsellPlusErrorModel);
            }


        });


        TapsellPlus.requestInterstitialAd(this, G.banner_inter, new AdRequestCallback() {
            @Override
            public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                super.response(tapsellPlusAdModel);
                interstitialId = tapsellPlusAdModel.getResponseId();
            }

            @Override
            public void error(String s) {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Stops further ticks so onFinish cannot request or show an ad after the activity is
            // gone.
            countDownTimer.cancel();
        } catch (NullPointerException ignored) {
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            countDownTimer.start();
        } catch (NullPointerException ignored) {
        }

        // Buyers never get the app-open ad; everyone else gets one on each restart unless flagskip
        // was set by onCreate or the timer, and this branch clears it.
        if (!nameiso.contains("purchase")) {
            if (flagskip == 0) {
                start_ad_appopen();
            } else {
                flagskip = 0;
            }
        }
    }

    @Override

    protected void onStop() {
        super.onStop();
        try {
            // Cancels while the app is in the background so no ad fires; onRestart and onResume
            // start the timer again.
            countDownTimer.cancel();
        } catch (NullPointerException ignored) {
        }


    }

    /**
     * Shows the current interstitial when the user returns, and a new app-open ad is requested
     * into interstitialId only after that one closes.
     */
    public void start_ad_appopen() {
        TapsellPlus.showInterstitialAd(this, interstitialId, new AdShowListener() {
            @Override
            public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                super.onOpened(tapsellPlusAdModel);
            }

            @Override
            public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                super.onClosed(tapsellPlusAdModel);


                TapsellPlus.requestInterstitialAd(MainActivity.this, G.appopen, new AdRequestCallback() {
                    @Override
                    public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.response(tapsellPlusAdModel);
                        interstitialId = tapsellPlusAdModel.getResponseId();
                    }

                    @Override
                    public void error(String s) {

                    }
                });


            }

            @Override
            public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                super.onRewarded(tapsellPlusAdModel);

            }

            @Override
            public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                super.onError(tapsellPlusErrorModel);

            }

        });

    }


}
