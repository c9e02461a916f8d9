package com.evvetor.portsishys;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drag-to-reorder list of all the vehicle's orders; all behaviour comes from CustomListView.
 */
public class allListView extends CustomListView {

    public interface Listener extends CustomListView.Listener {
    }

    public allListView(Context context) {
        super(context);
    }

    public allListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public allListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
