/*
 * Binds delivery records to list_row views for a ListView. Each row shows the name, receipt,
 * address and a description built from quantity, measure and amount, plus a company or vehicle
 * label whose text and colour come from the shared degiskenler settings. Touching the grab icon
 * passes the row's position and layout to the Listener given at construction. Item IDs come from a
 * map of each item to its list index, filled in the constructor, and stable IDs are reported only
 * below Lollipop.
 */
package com.evvetor.portsishys.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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

import com.evvetor.portsishys.Models.resModel.lstGetDelivery;
import com.evvetor.portsishys.R;
import com.evvetor.portsishys.degiskenler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class adpDelivery extends ArrayAdapter<lstGetDelivery> {

    final int INVALID_ID = -1;

    /**
     * Keyed by lstGetDelivery's equals and hashCode and filled once in the constructor; if two
     * items are equal they share one entry, and the later index wins.
     */
    final Map<lstGetDelivery, Integer> mIdMap = new HashMap<>();

    final Listener listener;

    /**
     * Receives the position and RelativeLayout of the row whose grab icon was touched.
     */
    public interface Listener {
        void onGrab(int position, RelativeLayout row);
    }


    public adpDelivery(Context context, List<lstGetDelivery> list, Listener listener) {
        super(context, 0, list);
        this.listener = listener;
        for (int i = 0; i < list.size(); ++i) {
            mIdMap.put(list.get(i), i);
        }
    }

    /**
     * Returns defaultVal only for text that is not a number: "12.5" gives 12.5, "abc" gives the
     * default.
     */
    public  Double tryParseDouble(String value, Double defaultVal) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return defaultVal;
        }
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Context context = getContext();
        final lstGetDelivery data = getItem(position);

        if (view == null) {
            try {
                view = LayoutInflater.from(context).inflate(R.layout.list_row, null);

            } catch (Exception e) {
                // If inflating a new row throws, no view is returned for this position.
                return null;
            }
        }
        // A non-numeric amount becomes 0.0. For example, adet 3, olcu 12.5 and tutar "450" give "3
        // adet / 12.5 M2 / 450.0 ₺".
        Double money = tryParseDouble(data.getTutar().toString(),0.00);
        String aciklama = data.getAdet() + " adet / " + data.getOlcu() + " M2 / " + money + " ₺";
        final RelativeLayout row = (RelativeLayout) view.findViewById(R.id.lytPattern);
        final View color = (View) view.findViewById(R.id.lytPatternColorDraw);
        color.setBackgroundColor(Color.parseColor("#00008b"));

        final TextView textTilte = (TextView) view.findViewById(R.id.textViewTitle);
        textTilte.setText(data.getAdi());
        textTilte.setTextColor(Color.parseColor("#00008b"));

        final TextView textTitle2 = (TextView) view.findViewById(R.id.textViewTitle2);
        textTitle2.setText(data.getMakbuz() + " ");

        final TextView timerange = (TextView) view.findViewById(R.id.textViewTimeRange);
        timerange.setText(data.getAdres1());

        final TextView TxtYazı = (TextView) view.findViewById(R.id.txtAciklama);
        TextView txtOrderCompany = view.findViewById(R.id.txtOrderCompany);
        // A recycled view may still show an earlier row's label, so it is hidden when the company
        // ID is empty.
        if(data.getCompanyID().length()>0) {
            txtOrderCompany.setVisibility(View.VISIBLE);
            txtOrderCompany.setText(degiskenler.getCompanyName(data.getCompanyID()));
            txtOrderCompany.setTextColor(Color.parseColor(String.valueOf(degiskenler.getCompanyColor(data.getCompanyID()))));
        } else {
            txtOrderCompany.setVisibility(View.GONE);
        }

        // When the vehicle filter is "Tüm Araçlar" and the record has a vehicle, the vehicle name
        // in orange replaces the company label set just above.
        if(data.getArac().length()>0 && degiskenler.arac.equals("Tüm Araçlar")){
            txtOrderCompany.setVisibility(View.VISIBLE);
            txtOrderCompany.setText(data.getArac());
            txtOrderCompany.setTextColor(ContextCompat.getColor(view.getContext(), R.color.orange));
        }
        // The bold typeface is set back to normal for a row without "dakika", so a recycled view
        // does not stay bold.
        if (data.getAciklama().contains("dakika")) {
            TxtYazı.setTypeface(null, Typeface.BOLD);
        } else {
            TxtYazı.setTypeface(null, Typeface.NORMAL);
        }
        TxtYazı.setText(aciklama.trim() + " " + data.getAciklama());

        // In search mode ("arama") the grab icon is made invisible.
        if (degiskenler.yapilanIslem.toString().equals("arama") && degiskenler.yapilanIslem.toString().length() > 0) {
            final ImageView imageViewGrab = (ImageView) view.findViewById(R.id.imageViewGrab);
            imageViewGrab.setVisibility(View.INVISIBLE);
        }

        final ImageView imageViewGrab = (ImageView) view.findViewById(R.id.imageViewGrab);
        // Fires on every touch event of the icon with the position captured for this row. It
        // returns false, so the touch is not consumed here.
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
     * Returns the index stored for the item at position, or INVALID_ID when position is outside
     * the map's size.
     */
    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        lstGetDelivery item = getItem(position);
        return mIdMap.get(item);
    }

    /**
     * Reports stable IDs only when the device runs an API level below Lollipop (21).
     */
    @Override
    public boolean hasStableIds() {
        return  (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP);
    }
}
