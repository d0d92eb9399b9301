// Stand-in for the overscroll-decor library's helper, which isn't served here: instead of its
// bouncy effect it turns on the platform's own over-scroll glow for the list.
package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    private OverScrollDecoratorHelper() {
    }

    /** The orientation is not needed: the platform effect follows the list's own scrolling. */
    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        recyclerView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
    }
}
