/*
 * Renders cash report entries in fragment_kasa_durumu rows. Entries whose kind is "baslik" act as
 * headers: the balance and divider are hidden, and the background is green at position 0 and dark
 * red at any other position. All other entries show the balance after a sign chosen from the kind,
 * "+" in green for "gelir" and "-" in red otherwise, followed by " ₺".
 */
package com.evvetor.portsishys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evvetor.portsishys.Models.resModel.lstKasaDurumu;
import com.evvetor.portsishys.R;

import java.util.ArrayList;

public class adpKasaDurumu extends ArrayAdapter<lstKasaDurumu.kasa_rapor> {

    public adpKasaDurumu(Context context, ArrayList<lstKasaDurumu.kasa_rapor> menuSatiris) {
        super(context, 0, menuSatiris);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        lstKasaDurumu.kasa_rapor kayit = getItem(position);
        if (v == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.fragment_kasa_durumu, parent, false);
        }


        TextView tvAdi = (TextView) v.findViewById(R.id.txtKasaDurumuAdi);
        TextView tvBakiye = (TextView) v.findViewById(R.id.txtBakiyeKasa);
        LinearLayout ana = (LinearLayout) v.findViewById(R.id.anakasadurum);
        View antet = (View) v.findViewById(R.id.kasaDivider);


        // A header row needs no amount, so the balance and divider are hidden.
        if(kayit.getIslem().equals("baslik")){
            if(position==0) {
                ana.setBackground(v.getResources().getDrawable(android.R.color.holo_green_dark));
                tvAdi.setBackgroundColor(android.R.color.holo_green_dark);
            }else{
                ana.setBackground(v.getResources().getDrawable(android.R.color.holo_red_dark));
                tvAdi.setBackgroundColor(android.R.color.holo_green_dark);
            }
            tvBakiye.setVisibility(View.GONE);
            antet.setVisibility(View.GONE);

        }else {
            // Non-header rows reset the background and show the balance again, because a recycled
            // view may come from a header row.
            ana.setBackground(v.getResources().getDrawable(R.color.background_program));
            tvBakiye.setVisibility(View.VISIBLE);

            // The sign comes from the entry kind, not the value: every kind other than "gelir"
            // gets a minus in front of the stored balance.
            if(kayit.getIslem().equals("gelir")) {
                tvBakiye.setTextColor(ContextCompat.getColor(v.getContext(), android.R.color.holo_green_light));
                tvBakiye.setText("+" + String.valueOf(kayit.getBakiye()) + " ₺");
            }else{
                tvBakiye.setTextColor(ContextCompat.getColor(v.getContext(), android.R.color.holo_red_dark));
                tvBakiye.setText("-" + String.valueOf(kayit.getBakiye()) + " ₺");
            }
        }

         // The name is set for both header and entry rows.
         tvAdi.setText(kayit.getCariAdi());

        if (kayit == null) {
            throw new AssertionError();
        }
        return v;
    }
}
