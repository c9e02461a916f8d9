/*
 * Binds order records to the shared list_row layout with an orange accent. Each row shows the
 * name, receipt, address and note, plus a company or vehicle label taken from degiskenler.
 * Touching the grab icon passes the position and row layout to the Listener given at construction.
 * Item IDs come from a map of each item to its index, built when the adapter is created, and
 * stable IDs are reported only below Lollipop.
 */
package com.evvetor.portsishys.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evvetor.portsishys.Models.resModel.lstOrder;
import com.evvetor.portsishys.R;
import com.evvetor.portsishys.degiskenler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class adpOrder extends ArrayAdapter<lstOrder> {

    final int INVALID_ID = -1;

    /**
     * Keyed by lstOrder's equals and hashCode; equal items collapse to one entry holding the later
     * index.
     */
    final Map<lstOrder, Integer> mIdMap = new HashMap<>();

    final Listener listener;

    /**
     * Receives the position and RelativeLayout of the row whose grab icon was touched.
     */
    public interface Listener {
        void onGrab(int position, RelativeLayout row);
    }


    public adpOrder(Context context, List<lstOrder> list, Listener listener) {
        super(context, 0, list);
        this.listener = listener;
        for (int i = 0; i < list.size(); ++i) {
            mIdMap.put(list.get(i), i);
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Context context = getContext();
        final lstOrder data = getItem(position);

        if (view == null) {
            try {
                view = LayoutInflater.from(context).inflate(R.layout.list_row, null);

            } catch (Exception e) {
                // If inflation throws, no view is returned for this position.
                return null;
            }
        }


        final RelativeLayout row = (RelativeLayout) view.findViewById(R.id.lytPattern);
        final View color = (View) view.findViewById(R.id.lytPatternColorDraw);
        color.setBackgroundColor(Color.parseColor("#FF8C00"));

        final TextView textTilte = (TextView) view.findViewById(R.id.textViewTitle);
        textTilte.setText(data.getAdi());

        TextView txtOrderCompany = view.findViewById(R.id.txtOrderCompany);
        // The label is hidden when the company ID is empty, so a recycled view shows no stale
        // label.
        if(data.getCompanyID().length()>0) {
            txtOrderCompany.setVisibility(View.VISIBLE);
            txtOrderCompany.setText(degiskenler.getCompanyName(data.getCompanyID()));
            txtOrderCompany.setTextColor(Color.parseColor(String.valueOf(degiskenler.getCompanyColor(data.getCompanyID()))));
        } else {
            txtOrderCompany.setVisibility(View.GONE);
        }

        // When the filter is "Tüm Araçlar" and the order has a vehicle, the vehicle name in orange
        // overrides the company label.
        if(data.getArac().length()>0 && degiskenler.arac.equals("Tüm Araçlar")){
            txtOrderCompany.setVisibility(View.VISIBLE);
            txtOrderCompany.setText(data.getArac());
            txtOrderCompany.setTextColor(ContextCompat.getColor(view.getContext(), R.color.orange));
        }
        final TextView textTitle2 = (TextView) view.findViewById(R.id.textViewTitle2);
        textTitle2.setText(data.getMakbuz() + " ");

        final TextView timerange = (TextView) view.findViewById(R.id.textViewTimeRange);
        timerange.setText(data.getAdres1());

        final TextView TxtYazı = (TextView) view.findViewById(R.id.txtAciklama);
        TxtYazı.setText(data.getAciklama());

        // In search mode ("arama") the grab icon is hidden.
        if (degiskenler.yapilanIslem.toString().equals("arama") && degiskenler.yapilanIslem.toString().length() > 0) {
            final ImageView imageViewGrab = (ImageView) view.findViewById(R.id.imageViewGrab);
            imageViewGrab.setVisibility(View.INVISIBLE);
        }

        // The count field of list_row is cleared, since order rows show no count and a reused view
        // may still hold one.
        final TextView txtAdet = (TextView) view.findViewById(R.id.txtAdet);
        txtAdet.setText("");

        final ImageView imageViewGrab = (ImageView) view.findViewById(R.id.imageViewGrab);
        // Calls onGrab with this row's position on every touch and returns false, so the touch is
        // not consumed here.
        imageViewGrab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                listener.onGrab(position, row);
                return false;
            }
        });
        return view;
    }
    /**
     * Returns the stored index for the item at position, or INVALID_ID outside the map's size.
     */
    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        lstOrder item = getItem(position);
        return mIdMap.get(item);
    }

    /**
     * Stable IDs are reported only below API level 21.
     */
    @Override
    public boolean hasStableIds() {
        return  (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP);
    }
}
