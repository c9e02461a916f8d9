/*
 * Shows past orders in gecmis_siparis_desing rows with labelled receipt number, order and delivery
 * dates, status, note and amount. The status text picks the colours: "Teslim Edildi" turns the
 * status red, "Silinmiş Sipariş" turns both status and note red, and any other status is drawn in
 * a fixed green. IDs come from a map of each item to its constructor-time index. The Listener is
 * stored, but getView attaches no touch handler.
 */
package com.evvetor.portsishys.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvetor.portsishys.Models.resModel.lstHistoryOrder;
import com.evvetor.portsishys.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class adpHistoryOrder extends ArrayAdapter<lstHistoryOrder> {

    final int INVALID_ID = -1;

    /**
     * Filled once in the constructor; equal items share one entry holding the later index.
     */
    final Map<lstHistoryOrder, Integer> mIdMap = new HashMap<>();

    final Listener listener;

    public interface Listener {
        void onGrab(int position, RelativeLayout row);
    }

    public adpHistoryOrder(Context context, List<lstHistoryOrder> list, Listener listener) {
        super(context, 0, list);
        this.listener = listener;
        for (int i = 0; i < list.size(); ++i) {
            mIdMap.put(list.get(i), i);
        }
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Context context = getContext();
        lstHistoryOrder data = getItem(position);

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.gecmis_siparis_desing, null);
        }
        final TextView textTilte = (TextView) view.findViewById(R.id.receiptNo);
        textTilte.setText("Makbuz : "+ data.getMakbuz());

        final TextView textTitle2 = (TextView) view.findViewById(R.id.lblOrderDate);
        textTitle2.setText(data.getTarih());

        final TextView textTitle3 = (TextView) view.findViewById(R.id.lblDeliveryDate);
        textTitle3.setText(data.getTeslimTarihi());

        final TextView txtDurum = (TextView) view.findViewById(R.id.lblDurum);
        txtDurum.setText("Durum : " + data.getBilgi());

        final TextView txtAciklama = (TextView) view.findViewById(R.id.lblAciklama);
        txtAciklama.setText("Açıklama : "+data.getAciklama());

        final TextView TxtYazı = (TextView) view.findViewById(R.id.lblTutar);
        TxtYazı.setText("Tutar : "+data.getTutar() + " ₺");

        // Both colours are reset to black first, so a recycled view does not keep the red note of
        // a deleted order.
        txtDurum.setTextColor(ColorStateList.valueOf(Color.BLACK));
        txtAciklama.setTextColor(ColorStateList.valueOf(Color.BLACK));
        if(data.getBilgi().equals("Teslim Edildi")){
            txtDurum.setTextColor(ColorStateList.valueOf(Color.RED));
        }else if(data.getBilgi().equals("Silinmiş Sipariş")){
            txtDurum.setTextColor(ColorStateList.valueOf(Color.RED));
            txtAciklama.setTextColor(ColorStateList.valueOf(Color.RED));
        }else{
            // The eight-digit form is read as alpha then RGB, with alpha ff making the colour
            // fully opaque.
            txtDurum.setTextColor(ColorStateList.valueOf(Color.parseColor("#ff669900")));
        }

        return view;
    }

    /**
     * Returns the constructor-time index of the item at position, or INVALID_ID outside the map's
     * size.
     */
    @Override
    public long getItemId(int position) {
        if (position < 0 || position >= mIdMap.size()) {
            return INVALID_ID;
        }
        lstHistoryOrder item = getItem(position);
        return mIdMap.get(item);
    }

    /**
     * Stable IDs are reported only below API level 21 (Lollipop).
     */
    @Override
    public boolean hasStableIds() {
        return  (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP);
    }
}
