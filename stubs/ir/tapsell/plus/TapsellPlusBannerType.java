/* Stand-in for Tapsell's SDK: the standard banner sizes. */
package ir.tapsell.plus;

public enum TapsellPlusBannerType {
    BANNER_320x50
}
