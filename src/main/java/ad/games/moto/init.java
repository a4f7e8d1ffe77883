/*
 * Holds the premium SKU and the public key that MainActivity's billing setup and inventory check
 * read.
 */
package ad.games.moto;

import android.app.Application;

public class init extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

    }
    static final String SKU_PREMIUM = "sku_tanab";

    final static String base64EncodedPublicKey = "YOUR_BAZAAR_PUBLIC_KEY";


}
