/* Stand-in for Tapsell's SDK: the answer to an ad request. */
package ir.tapsell.plus;

import ir.tapsell.plus.model.TapsellPlusAdModel;

public class AdRequestCallback {
    public void response(TapsellPlusAdModel tapsellPlusAdModel) {
    }

    public void error(String message) {
    }
}
