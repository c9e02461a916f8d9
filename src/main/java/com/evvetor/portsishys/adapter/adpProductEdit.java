/*
 * Lists product units with their price in urun_guncelleme_desing rows. Tapping a row stores the
 * unit in degiskenler.gelenBirim, sets degiskenler.urunDuzenle to 1 and calls itemRecog on the
 * host activity, which must be a fiyat_guncelleme. Tapping delete sends a productProc "delete"
 * request for the unit ID, then shows a success toast and reloads products.
 */
package com.evvetor.portsishys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evvetor.portsishys.Models.resModel.lstProduct;
import com.evvetor.portsishys.Models.resModel.lstResult;
import com.evvetor.portsishys.R;
import com.evvetor.portsishys.degiskenler;
import com.evvetor.portsishys.fiyat_guncelleme;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class adpProductEdit extends BaseAdapter {

    private Context context;
    private ArrayList<lstProduct> products;

    /**
     * Created on the first getView call and reused after that.
     */
    private LayoutInflater inflater;

    public adpProductEdit(Context activity, ArrayList<lstProduct> products) {
        this.context = activity;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int location) {
        return products.get(location);
    }

    @Override
    public long getItemId(int position) {
        // IDs are plain positions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.urun_guncelleme_desing, null);
        }

        final TextView ad = (TextView) convertView.findViewById(R.id.txtListItem);
        ad.setText(String.valueOf(products.get(position).getBirimAdi()));

        // The label joins unit name, price and "TL". For example, a unit "X" priced 40 reads "X 40
        // TL".
        ad.setText(String.valueOf(products.get(position).getBirimAdi() + " " + products.get(position).getFiyat())+" TL");
        convertView.findViewById(R.id.txtListItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both shared fields are set before itemRecog runs.
                degiskenler.gelenBirim = products.get(position);
                degiskenler.urunDuzenle = 1;
                fiyat_guncelleme guncelleme = (fiyat_guncelleme) context;
                guncelleme.itemRecog(context);
            }
        });

        convertView.findViewById(R.id.btnDeleteItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last three arguments are the literal text "null".
                degiskenler.restService.productProc(degiskenler.databasekode,"delete",products.get(position).getBirimID(),"null","null","null").enqueue(new Callback<lstResult>() {
                    @Override
                    public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                        // No body or status check is made here, so any HTTP response, error
                        // statuses included, shows this toast and triggers the reload.
                        Toast.makeText(context, "Ürün başarıyla Silinmiştir!", Toast.LENGTH_SHORT).show();
                        // The reload goes through a newly constructed fiyat_guncelleme that is
                        // given the adapter's context, not through the host activity instance.
                        fiyat_guncelleme guncelleme = new fiyat_guncelleme();
                        guncelleme.urunleriCek(context);
                    }

                    @Override
                    public void onFailure(Call<lstResult> call, Throwable t) {

                    }
                });
            }
        });
        return convertView;

    }

}
