/*
 * Renders Kisi items into satir_layout rows for an ArrayAdapter, reusing a recycled view when one
 * is passed in and writing the name, first address and musteriID into it.
 */
package com.evvetor.portsishys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvetor.portsishys.Kisi;
import com.evvetor.portsishys.R;

import java.util.ArrayList;

public class adpCustomers extends ArrayAdapter<Kisi> {

    public adpCustomers(Context context,ArrayList<Kisi> kisiler) {
        // Passes 0 as the layout resource because getView inflates satir_layout itself.
        super(context, 0, kisiler);
    }

    public View getView(int position, View v, ViewGroup parent){
        final Kisi kisi = getItem(position);

        if(v==null){
            v= LayoutInflater.from(getContext()).inflate(R.layout.satir_layout,parent,false);
        }

        TextView tvAd = v.findViewById(R.id.tvAd);
        TextView tvAdres1 = v.findViewById(R.id.tvAdres1);
        TextView tvMakbuz = v.findViewById(R.id.tvMakbuz);

        // A null item is treated as impossible and stops with AssertionError instead of showing a
        // blank row.
        if(kisi==null){
            throw new AssertionError();
        }
        tvAd.setText(kisi.getAd());
        tvAdres1.setText(kisi.getAdres1());
        tvMakbuz.setText(kisi.getMusteriID());


        return v;

    }
}
