/*
 * Parses one purchase's JSON. productId is required, so its absence throws JSONException;
 * purchaseToken falls back to null.
 */
package ad.games.moto.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    final String mSku;
    private final String mToken;

    Purchase(String purchaseData) throws JSONException {
        JSONObject o = new JSONObject(purchaseData);
        mSku = o.getString("productId");
        mToken = o.optString("purchaseToken", null);
    }

    public String getToken() {
        return mToken;
    }
}
