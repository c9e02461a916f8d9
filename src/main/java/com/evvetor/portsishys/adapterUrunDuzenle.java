/*
 * A list adapter that shows each lstBirimler entry as a row with a text label and a delete button,
 * hiding that button for some rows. Tapping a label reads the shared degiskenler.yapilanIslem to
 * decide which screen's itemRecog runs against the adapter's context. That context must therefore
 * be the Activity holding the fields that itemRecog fills.
 */
package com.evvetor.portsishys;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class adapterUrunDuzenle extends BaseAdapter {
    private Context context; 
    private ArrayList<lstBirimler> birimler;
    private LayoutInflater inflater;
	public adapterUrunDuzenle(Context activity, ArrayList<lstBirimler> birimler) {
		this.context=activity;
		this.birimler=birimler;
	}
	
	@Override
	public int getCount() {
		return birimler.size();
	}
	@Override
	public Object getItem(int location) {
			return birimler.get(location);		
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The inflater is fetched once from the constructor's context, on the first row, and then
		// reused for later rows.
		if (inflater == null) 
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled convertView is reused as it is, so only a null convertView is inflated.
        if (convertView == null) convertView = inflater.inflate(R.layout.urun_guncelleme_desing, null);
        TextView ad = (TextView) convertView.findViewById(R.id.txtListItem); // name
        // The delete button is hidden when the row's id matches degiskenler.aktivasyon_kodu.
        if(birimler.get(position).getBirimID() == degiskenler.aktivasyon_kodu){
        	convertView.findViewById(R.id.btnDeleteItem).setVisibility(View.GONE);
        }
        ad.setText(String.valueOf(birimler.get(position).getBirimAdi()));
        // For example, the name "Kasa" with the amount "15" shows "Kasa 15 TL", while an empty
        // amount leaves only the name from the line above.
        if(birimler.get(position).getTutar().length() > 0){
        	ad.setText(String.valueOf(birimler.get(position).getBirimAdi() + " " + birimler.get(position).getTutar()) +" TL");
        }
        // Any name containing "Bu Cihaz" also loses its delete button.
        if(birimler.get(position).getBirimAdi().contains("Bu Cihaz")){
        	convertView.findViewById(R.id.btnDeleteItem).setVisibility(View.GONE);
        }
        convertView.findViewById(R.id.txtListItem).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two mode checks are independent, and any other mode makes the tap do
				// nothing.
				if(degiskenler.yapilanIslem.equals("fiyat")){
	        		// The flag is set before itemRecog runs, so the price screen sees it while
	        		// filling its fields.
	        		degiskenler.urunDuzenle = 1;
	        		final fiyat_guncelleme guncelleme = new fiyat_guncelleme();
	        		guncelleme.itemRecog(context);
	        	}
				if(degiskenler.yapilanIslem.equals("aktive_list")){
	        		final aktivasyon_kodu aktif = new aktivasyon_kodu();
	        	    aktif.itemRecog(context);
	        	}
			}
		});
 		convertView.findViewById(R.id.btnDeleteItem).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}
	

}
