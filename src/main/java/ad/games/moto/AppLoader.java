/*
 * Initializes the Tapsell SDK with G's app key when the application starts.
 */
package ad.games.moto;

import android.app.Application;

import ir.tapsell.sdk.Tapsell;

public class AppLoader extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        Tapsell.initialize(this, G.testAppKey);

    }
}
