/*
 * Lists registered devices by employee name in urun_guncelleme_desing rows. The device whose
 * activation code equals degiskenler.aktivasyon_kodu is labelled "Bu cihaz" and has no delete
 * button. Tapping a name stores that device in degiskenler.selectDevice and calls itemRecog on a
 * new aktivasyon_kodu. Tapping delete sends a deleteDevice request, and a response with a body
 * reloads the list through the hosting activity, which must be an aktivasyon_kodu.
 */
package com.evvetor.portsishys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evvetor.portsishys.Models.resModel.lstGetDevice;
import com.evvetor.portsishys.Models.resModel.lstResult;
import com.evvetor.portsishys.R;
import com.evvetor.portsishys.aktivasyon_kodu;
import com.evvetor.portsishys.degiskenler;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class adpDevices extends BaseAdapter {

    private Context context;
    private ArrayList<lstGetDevice> devices;

    /**
     * Obtained from the context on the first getView call, then reused for later rows.
     */
    private LayoutInflater inflater;

    public adpDevices(Context activity, ArrayList<lstGetDevice> devices) {
        this.context = activity;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int location) {
        return devices.get(location);
    }

    @Override
    public long getItemId(int position) {
        // IDs are plain positions, so they change when the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (inflater == null) {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // A recycled view keeps its earlier state, so the delete button is shown again before this
        // row decides whether to hide it.
        if (convertView == null) {
            convertView = inflater
                    .inflate(R.layout.urun_guncelleme_desing, null);
        }
        convertView.findViewById(R.id.btnDeleteItem).setVisibility(View.VISIBLE);

        final TextView ad = (TextView) convertView.findViewById(R.id.txtListItem);
        // Only an exact code match gets the "Bu cihaz" suffix; other rows show the bare employee
        // name.
        if(devices.get(position).getActivation_code().equals(degiskenler.aktivasyon_kodu)){
            convertView.findViewById(R.id.btnDeleteItem).setVisibility(View.GONE);
            ad.setText(devices.get(position).getEmployee_name() + " - Bu cihaz");
        }else{
            ad.setText(String.valueOf(devices.get(position).getEmployee_name()));
        }

        // This substring test also hides the delete button for any code that contains the current
        // device's code, not only for an exact match.
        if(devices.get(position).getActivation_code().contains(degiskenler.aktivasyon_kodu)) {
            convertView.findViewById(R.id.btnDeleteItem).setVisibility(View.GONE);
        }

        convertView.findViewById(R.id.txtListItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen device is handed over through the shared field before itemRecog runs.
                degiskenler.selectDevice = devices.get(position);
                aktivasyon_kodu aktif = new aktivasyon_kodu();
                aktif.itemRecog(context);
            }
        });

        convertView.findViewById(R.id.btnDeleteItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current device's code, the code of the device being removed and the
                // database code.
                degiskenler.restService.deleteDevice(degiskenler.aktivasyon_kodu,devices.get(position).getActivation_code(),degiskenler.databasekode).enqueue(new Callback<lstResult>() {
                    @Override
                    public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                        // A response without a body is passed to onFailure, which does nothing, so
                        // there is no reload and no toast.
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        // This cast requires the adapter's context to be the aktivasyon_kodu
                        // activity; bolgeleriCek on it refreshes the list.
                        aktivasyon_kodu aktif = (aktivasyon_kodu) context;
                        aktif.bolgeleriCek();
                        Toast.makeText(context, "Aktivasyon Kodu başarıyla silindi!", Toast.LENGTH_SHORT).show();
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
