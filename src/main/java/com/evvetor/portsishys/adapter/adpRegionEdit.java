/*
 * Lists regions by name in urun_guncelleme_desing rows. The delete button sends a regionProc
 * "delete" request for the region ID, but only while degiskenler.yapilanIslem equals "bolgeler".
 * Any response then shows a success toast and reloads the regions through the host activity, which
 * must be a bolge_tanimla. Rows have no tap action of their own.
 */
package com.evvetor.portsishys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evvetor.portsishys.Models.resModel.lstGetRegion;
import com.evvetor.portsishys.Models.resModel.lstResult;
import com.evvetor.portsishys.R;
import com.evvetor.portsishys.bolge_tanimla;
import com.evvetor.portsishys.degiskenler;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class adpRegionEdit extends BaseAdapter {

    private Context context;
    private ArrayList<lstGetRegion> regions;

    /**
     * Created on the first getView call and reused for later rows.
     */
    private LayoutInflater inflater;

    public adpRegionEdit(Context activity, ArrayList<lstGetRegion> regions) {
        this.context = activity;
        this.regions = regions;
    }

    @Override
    public int getCount() {
        return regions.size();
    }

    @Override
    public Object getItem(int location) {
        return regions.get(location);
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
        ad.setText(String.valueOf(regions.get(position).getBolgeAdi()));

        convertView.findViewById(R.id.btnDeleteItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside the "bolgeler" operation, tapping delete does nothing.
                if(degiskenler.yapilanIslem.equals("bolgeler")) {
                    // Sends the database code, the region ID, the "delete" action and the literal
                    // text "null" as the last argument.
                    degiskenler.restService.regionProc(degiskenler.databasekode, regions.get(position).getBolgeID(), "delete", "null").enqueue(new Callback<lstResult>() {
                        @Override
                        public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                            // Runs for any HTTP response without checking the body, so error
                            // statuses also show the toast.
                            Toast.makeText(context, "Bölge başarıyla Silinmiştir!", Toast.LENGTH_SHORT).show();
                            // This cast requires the adapter's context to be the bolge_tanimla
                            // activity, whose bolgeleriCek refreshes the list.
                            bolge_tanimla bolge = (bolge_tanimla) context;
                            bolge.bolgeleriCek(context);
                        }

                        // A failed request shows nothing and leaves the list unchanged.
                        @Override
                        public void onFailure(Call<lstResult> call, Throwable t) {

                        }
                    });
                }
            }
        });
        return convertView;

    }

}
