/*
 * Binds order rows to a list view by filling each row of the satir_layout layout from one
 * mdlWashList.Order. The Android list calls getView once per visible row, reusing a recycled row
 * view when it has one. What the row shows depends on the shared degiskenler state: its
 * yapilanIslem mode string picks the description text and styling, and its company lookups supply
 * the company label text and colour.
 */
package com.evvetor.portsishys;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evvetor.portsishys.Models.resModel.mdlWashList;

import java.util.ArrayList;

public class Adapter extends ArrayAdapter<mdlWashList.Order> {

    public Adapter(Context context, ArrayList<mdlWashList.Order> menuSatiris) {
        // The resource id passed to ArrayAdapter is 0 because getView below inflates satir_layout
        // itself and never calls the base getView.
        super(context, 0, menuSatiris);
    }

    @NonNull
    @Override


    public View getView(int position,View convertView, @NonNull ViewGroup parent) {
        // getItem returns the order at this position in the list passed to the constructor.
        mdlWashList.Order siparis = getItem(position);

        // A recycled row arrives with its views already inflated, so only a missing row is
        // inflated, attached to parent for layout parameters but not added to it.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.satir_layout,parent,false);
        }

        TextView tvAd = convertView.findViewById(R.id.tvAd);
        TextView tvAdres1 = convertView.findViewById(R.id.tvAdres1);
        TextView tvAciklama= convertView.findViewById(R.id.tvAciklama);
        TextView tvMakbuz = convertView.findViewById(R.id.tvMakbuz);

        if (siparis != null) {
            tvAd.setText(siparis.getAdi());
            tvAdres1.setText(siparis.getAdres1());

            // The company label is looked up only when there is an order to show.
            TextView txtOrderCompany = convertView.findViewById(R.id.txtWOrderCompany);
            // The company label is shown only when the order has a non-empty company id, and
            // hidden otherwise. The colour value from degiskenler must be a string
            // Color.parseColor accepts, such as "#RRGGBB".
            if (siparis.getCompanyID().length() > 0) {
                txtOrderCompany.setVisibility(View.VISIBLE);
                txtOrderCompany.setText(degiskenler.getCompanyName(siparis.getCompanyID()));
                txtOrderCompany.setTextColor(Color.parseColor(String.valueOf(degiskenler.getCompanyColor(siparis.getCompanyID()))));
            } else {
                txtOrderCompany.setVisibility(View.GONE);
            }

            // In "readyList" mode the description line is the order's getTarih and getTutar joined
            // by " / " with a lira sign, so a tutar of "150" ends in "/ 150 ₺".
            if(degiskenler.yapilanIslem.equals("readyList")) {
                tvAciklama.setText(siparis.getTarih()+" / "+siparis.getTutar() + " ₺");
            }else {
                tvAciklama.setText(siparis.getAciklama());
            }

            tvMakbuz.setText(siparis.getMakbuz());

            // In "gecmis_sip_gor" mode the address line is removed from the layout and the
            // description turns red.
            if (degiskenler.yapilanIslem.toString().equals("gecmis_sip_gor")){
                tvAdres1.setVisibility(View.GONE);
                tvAciklama.setTextColor(Color.parseColor("#FF0000"));
            }

        } else {
            // A null item stops the adapter with an AssertionError rather than returning a blank
            // row.
            throw new AssertionError();
        }

        return convertView;
    }
}
