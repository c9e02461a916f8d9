/*
 * Renders lstDebtor items into satir_layout rows: the name, the musteriID, a "Toplam borcu : "
 * line built from getBorc, and, when the debtor has a companyID, a label with that company's name
 * and colour looked up in degiskenler. The shared degiskenler.yapilanIslem mode changes the row's
 * look for the "gecmis_sip_gor" operation.
 */
package com.evvetor.portsishys.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evvetor.portsishys.Models.resModel.lstDebtor;
import com.evvetor.portsishys.R;
import com.evvetor.portsishys.degiskenler;

import java.util.ArrayList;

public class adpDebtor extends ArrayAdapter<lstDebtor> {

    public adpDebtor(Context context, ArrayList<lstDebtor> menuSatiris) {
        super(context, 0, menuSatiris);
    }

    public View getView(int position, View v, ViewGroup parent){
        final lstDebtor borclu = getItem(position);

        if(v==null){
            v= LayoutInflater.from(getContext()).inflate(R.layout.satir_layout,parent,false);
        }

        TextView tvAd = v.findViewById(R.id.tvAd);
        TextView tvAdres1 = v.findViewById(R.id.tvAdres1);
        TextView tvAciklama = v.findViewById(R.id.tvAciklama);
        TextView tvMakbuz = v.findViewById(R.id.tvMakbuz);


        TextView txtOrderCompany = v.findViewById(R.id.txtWOrderCompany);
        // An empty companyID hides the label; the value must not be null, since length() is called
        // on it directly.
        if (borclu.getCompanyID().length()>0){

            // A recycled row may still show an earlier row's label; the else below hides it for
            // a debtor without a company.
            txtOrderCompany.setVisibility(View.VISIBLE);
            txtOrderCompany.setText(degiskenler.getCompanyName(borclu.getCompanyID()));
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException otherwise, so getCompanyColor must yield such text.
            txtOrderCompany.setTextColor(Color.parseColor(String.valueOf(degiskenler.getCompanyColor(borclu.getCompanyID()))));

        } else {
            txtOrderCompany.setVisibility(View.GONE);
        }

        if(borclu==null){
            throw new AssertionError();
        }
        tvAd.setText(borclu.getAdi());
        // The address slot is cleared so a recycled view never shows a previous row's address.
        tvAdres1.setText("");
        tvAciklama.setText("Toplam borcu : " + borclu.getBorc());
        tvMakbuz.setText(borclu.getMusteriID());

        if (degiskenler.yapilanIslem.toString().equals("gecmis_sip_gor")) {

            tvAdres1.setVisibility(View.GONE);
            tvAciklama.setTextColor(Color.parseColor("#FF0000"));
        }

        return v;

    }
}
