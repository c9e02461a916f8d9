package com.evvetor.portsishys;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The result list of the server customer search. It shares CustomListView's drag handling; the
 * search screen sets no swap listener, so its rows are not reordered.
 */
public class searchCustomerListView extends CustomListView {

    public searchCustomerListView(Context context) {
        super(context);
    }

    public searchCustomerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public searchCustomerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
