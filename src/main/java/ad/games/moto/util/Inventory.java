/*
 * Holds purchases by SKU, filled directly by IabHelper; getPurchase gives null for an SKU it
 * lacks.
 */
package ad.games.moto.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> mPurchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchases.containsKey(sku);
    }
}
