/*
 * Stand-in for ExpandableLayout (net.cachapa.expandablelayout, on no registry): a FrameLayout
 * that starts collapsed (hidden, taking no space) and shows or hides its content on toggle(),
 * at once rather than animated.
 */
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    private boolean mExpanded;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void toggle() {
        mExpanded = !mExpanded;
        setVisibility(mExpanded ? VISIBLE : GONE);
    }
}
