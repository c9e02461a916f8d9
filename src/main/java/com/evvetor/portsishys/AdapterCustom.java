/*
 * Fills each customer row from a Data item and gives the list an id for each position. The
 * constructor records each item's starting index once, and getItemId later looks that index up by
 * item, not by position. A touch on the grab handle passes the position and the row layout to the
 * Listener.
 */
package com.evvetor.portsishys;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * List rows for customer search results on the shared list_row layout: name, customer number,
 * address and region. The grab handle is hidden during a search ("arama"), the only mode this
 * adapter is used in, but still reports touches to the listener.
 */
public class AdapterCustom extends ArrayAdapter<Data> {

    /**
     * getItemId returns this for a position out of range or for an item with no entry in mIdMap.
     */
    final int INVALID_ID = -1;

    /**
     * Item-to-index map filled only at construction.
     */
    final Map<Data, Integer> mIdMap = new HashMap<>();

    final Listener listener;

    public interface Listener {
        void onGrab(int pos, RelativeLayout infoLayout);
    }

    /**
     * Items added to the adapter later get no entry. If two list entries are equal as map keys,
     * the later index overwrites the earlier one.
     */
    public AdapterCustom(Context context, ArrayList<Data> list, Listener listener) {
        super(context, 0, list);
        this.listener = listener;
        for (int i = 0; i < list.size(); ++i) {
            mIdMap.put(list.get(i), i);
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Context context = getContext();
        final Data data = getItem(position);

        // A view is inflated only when none is given for reuse, and a failed inflation yields a
        // null row.
        if (view == null) {
            try {
                view = LayoutInflater.from(context).inflate(R.layout.list_row, null);

            } catch (Exception e) {
                return null;
            }
        }

        final RelativeLayout row = (RelativeLayout) view.findViewById(R.id.lytPattern);
        final View color = (View) view.findViewById(R.id.lytPatternColorDraw);
        color.setBackgroundColor(Color.parseColor("#FF8C00"));

        final TextView textTilte = (TextView) view.findViewById(R.id.textViewTitle);
        textTilte.setText(data.getAdi());

        final TextView textTitle2 = (TextView) view.findViewById(R.id.textViewTitle2);
        // The appended space makes the text a string, so an id of 42 shows as "42 ".
        textTitle2.setText(data.getMusteriID() + " ");

        final TextView timerange = (TextView) view.findViewById(R.id.textViewTimeRange);
        timerange.setText(data.getAdres1());

        final TextView TxtYazı = (TextView) view.findViewById(R.id.txtAciklama);
        TxtYazı.setText(data.getBolge());

        TextView txtOrderCompany = view.findViewById(R.id.txtOrderCompany);
        // The shared list_row layout has a company label and a count that this adapter doesn't
        // use. Both are hidden or cleared on every call, so a reused view shows neither.
        txtOrderCompany.setVisibility(View.GONE);

        final TextView txtAdet = (TextView) view.findViewById(R.id.txtAdet);
        txtAdet.setText("");

        final ImageView imageViewGrab = (ImageView) view.findViewById(R.id.imageViewGrab);
        // The mode is read on each bind, so a change shows up at the next getView.
        imageViewGrab.setVisibility("arama".equals(degiskenler.yapilanIslem) ? View.INVISIBLE : View.VISIBLE);
        imageViewGrab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new listener is set on every bind, so a reused view reports its current
                // position.
                listener.onGrab(position, row);
                // The touch is left unconsumed so the list still handles the gesture.
                return false;
            }
        });
        return view;
    }

    @Override
    public long getItemId(int position) {
        // The bound is the item count at construction, not the adapter's current count.
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        Integer id = mIdMap.get(getItem(position));
        return id == null ? INVALID_ID : id;
    }

    @Override
    public boolean hasStableIds() {
        // Ids count as stable only below API 21.
        return  (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP);
    }
}
