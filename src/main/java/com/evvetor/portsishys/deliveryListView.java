package com.evvetor.portsishys;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drag-to-reorder list of the delivery screen; all behaviour comes from CustomListView.
 */
public class deliveryListView extends CustomListView {

    public interface Listener extends CustomListView.Listener {
    }

    public deliveryListView(Context context) {
        super(context);
    }

    public deliveryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public deliveryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
