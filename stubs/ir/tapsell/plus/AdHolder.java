/* Stand-in for Tapsell's SDK: the container and the layout that a native ad is shown in. */
package ir.tapsell.plus;

import android.view.ViewGroup;

public class AdHolder {
    public final ViewGroup container;
    public final int layout;

    AdHolder(ViewGroup container, int layout) {
        this.container = container;
        this.layout = layout;
    }
}
