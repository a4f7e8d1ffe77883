/* Stand-in for Tapsell's SDK: an ad that a request filled. */
package ir.tapsell.plus.model;

public class TapsellPlusAdModel {
    private final String responseId;

    public TapsellPlusAdModel(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseId() {
        return responseId;
    }
}
