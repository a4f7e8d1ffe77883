/*
 * Shared launch helpers plus a runnable start entry. launch reads the launcher activity from the
 * manifest rather than naming MainActivity, so the tests start the app the way the launcher does.
 * installBazaar registers the BillingService stub under Bazaar's package and bind action, so
 * IabHelper's service query finds it and bindService hands this instance to onServiceConnected.
 */
package ad.games.moto;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.farsitel.bazaar.BillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The README's start command: starts the app with Bazaar installed, runs it for -Dseconds and
 * prints what the screen holds. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        installBazaar();
        MainActivity activity = launch(new Intent()).get();
        // The -Dseconds system property sets how much virtual time runs, 10 seconds by default.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("seconds", 10)));
        System.out.println("URL: " + shadowOf((WebView) activity.findViewById(100)).getLastLoadedUrl());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // VISIBLE, INVISIBLE and GONE are 0, 4 and 8; divided by 4 they give indexes 0, 1 and 2.
        System.out.println(indent + view.getClass().getSimpleName() + " "
                + new String[]{"VISIBLE", "INVISIBLE", "GONE"}[view.getVisibility() / View.INVISIBLE]
                + (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : ""));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    /** Starts the app as Android does: the manifest's launcher intent, with the given extras. */
    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch(Intent extras) throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The manifest needs a launcher activity; otherwise the lookup gives null and this line
        // throws NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtras(extras);
        // The cast is unchecked. A launcher that is not a MainActivity fails only where a caller
        // uses it as one.
        Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    static BillingService installBazaar() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("ir.cafebazaar.pardakht.InAppBillingService.BIND").setPackage("com.farsitel.bazaar");
        ComponentName bazaar = new ComponentName("com.farsitel.bazaar", BillingService.class.getName());
        // The service entry plus the intent filter make queryIntentServices non-empty, so
        // startSetup goes on to bind.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(bazaar);
        shadowOf(app.getPackageManager()).addIntentFilterForService(bazaar, new IntentFilter(bind.getAction()));
        BillingService service = new BillingService();
        // bindService for this intent now delivers this instance. Returning it lets a test add
        // signed purchases.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bazaar, service);
        return service;
    }
}
