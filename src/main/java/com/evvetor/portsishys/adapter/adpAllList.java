/*
 * Builds the rows of the all-orders list, one per lstAllList item. getView fills a row each time
 * it is called: it picks the row colour from the item's bilgi, sets the company or vehicle label,
 * the texts and the grab handle's touch hook. Touching the handle calls the listener's onGrab with
 * the row's position and layout. getItemId reads ids from mIdMap, which the constructor fills from
 * the list it receives.
 */
package com.evvetor.portsishys.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evvetor.portsishys.Models.resModel.lstAllList;
import com.evvetor.portsishys.R;
import com.evvetor.portsishys.degiskenler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List rows for all of a vehicle's orders. Rows to deliver (bilgi "verilecek") look like delivery
 * rows (dark blue, count and amount), the others like pick-up rows (orange). Each row's grab handle
 * reports touches to the listener along with the row layout.
 */
public class adpAllList extends ArrayAdapter<lstAllList> {

    /**
     * Returned by getItemId for a position outside the map's size or an item with no entry.
     */
    final int INVALID_ID = -1;

    /**
     * Each item's index in the list at construction, so an item keeps that id after the list is
     * reordered; items added later get no entry.
     */
    final Map<lstAllList, Integer> mIdMap = new HashMap<>();

    final Listener listener;

    public interface Listener {
        void onGrab(int position, RelativeLayout row);
    }


    public adpAllList(Context context, List<lstAllList> list, Listener listener) {
        super(context, 0, list);
        this.listener = listener;
        // If the same item appears twice, the later index overwrites the earlier one.
        for (int i = 0; i < list.size(); ++i) {
            mIdMap.put(list.get(i), i);
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Context context = getContext();
        final lstAllList data = getItem(position);

        if (view == null) {
            try {
                view = LayoutInflater.from(context).inflate(R.layout.list_row, null);

            } catch (Exception e) {
                return null;
            }
        }

        // The literal goes first, so a null bilgi counts as a pick-up row.
        boolean teslimEdilecek = "verilecek".equals(data.getBilgi());
        int rowColor = teslimEdilecek ? Color.parseColor("#00008b") : Color.parseColor("#FF8C00");

        final RelativeLayout row = (RelativeLayout) view.findViewById(R.id.lytPattern);
        final View color = (View) view.findViewById(R.id.lytPatternColorDraw);
        color.setBackgroundColor(rowColor);

        final TextView textTilte = (TextView) view.findViewById(R.id.textViewTitle);
        textTilte.setText(data.getAdi());
        textTilte.setTextColor(rowColor);

        // Every field below is set on each call, so a recycled view keeps nothing of an earlier
        // row.
        TextView txtOrderCompany = view.findViewById(R.id.txtOrderCompany);
        txtOrderCompany.setVisibility(View.GONE);
        if (data.getCompanyID() != null && data.getCompanyID().length() > 0) {
            txtOrderCompany.setVisibility(View.VISIBLE);
            txtOrderCompany.setText(degiskenler.getCompanyName(data.getCompanyID()));
            // The company colour is turned into text and parsed, so it must be a colour string
            // Color.parseColor accepts, or it throws IllegalArgumentException.
            txtOrderCompany.setTextColor(Color.parseColor(String.valueOf(degiskenler.getCompanyColor(data.getCompanyID()))));
        }

        // With "Tüm Araçlar" selected, the vehicle name replaces the company label set above, in
        // both its text and its colour.
        if (data.getArac() != null && data.getArac().length() > 0 && "Tüm Araçlar".equals(degiskenler.arac)) {
            txtOrderCompany.setVisibility(View.VISIBLE);
            txtOrderCompany.setText(data.getArac());
            txtOrderCompany.setTextColor(ContextCompat.getColor(view.getContext(), R.color.orange));
        }

        final TextView textTitle2 = (TextView) view.findViewById(R.id.textViewTitle2);
        textTitle2.setText(data.getMakbuz() + " ");

        final TextView timerange = (TextView) view.findViewById(R.id.textViewTimeRange);
        timerange.setText(data.getAdres1());

        final TextView TxtYazı = (TextView) view.findViewById(R.id.txtAciklama);
        String aciklama = data.getAciklama() == null ? "" : data.getAciklama();
        if (teslimEdilecek) {
            // Delivery rows lead with the count and the amount, for example "2 adet / 150.0 ₺".
            Double money = degiskenler.tryParseDouble(String.valueOf(data.getTutar()), 0.0);
            // trim drops the trailing space when the description is empty, for example "2 adet /
            // 150.0 ₺ " becomes "2 adet / 150.0 ₺".
            TxtYazı.setText((data.getAdet() + " adet / " + money + " ₺ " + aciklama).trim());
        } else {
            TxtYazı.setText(aciklama);
        }
        TxtYazı.setTypeface(null, aciklama.contains("dakika") ? Typeface.BOLD : Typeface.NORMAL);

        final TextView txtAdet = (TextView) view.findViewById(R.id.txtAdet);
        txtAdet.setText("");

        final ImageView imageViewGrab = (ImageView) view.findViewById(R.id.imageViewGrab);
        imageViewGrab.setVisibility(View.VISIBLE);
        imageViewGrab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs for every event the handle receives, not only the first touch. Returning
                // false leaves the event unconsumed, so the touch goes on to the list.
                listener.onGrab(position, row);
                return false;
            }
        });
        return view;
    }
    @Override
    public long getItemId(int position) {
        // The bound is the map's size from construction, not getCount, so rows added after
        // construction get INVALID_ID.
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        Integer id = mIdMap.get(getItem(position));
        return id == null ? INVALID_ID : id;
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids are reported only below API 21 (Lollipop).
        return  (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP);
    }
}
