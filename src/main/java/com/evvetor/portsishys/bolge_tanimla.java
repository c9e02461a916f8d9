/*
 * Shows the region list fetched from the REST service and lets the user submit a new region name
 * typed into a text field. onCreate stores the service in degiskenler.restService and calls
 * bolgeleriCek. Its callback replaces veriler and calls setlistAdapter, which binds the list and a
 * click handler that copies a row's name into the text field. bolgeKaydet sends an insert request
 * and then calls bolgeleriCek again, so a successful save is followed by a fresh list. State is
 * shared with other screens through static fields of degiskenler.
 */
package com.evvetor.portsishys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.resModel.lstGetRegion;
import com.evvetor.portsishys.Models.resModel.lstResult;
import com.evvetor.portsishys.adapter.adpRegionEdit;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class bolge_tanimla extends AppCompatActivity {
    adpRegionEdit adapter;
    EditText bolgeler;
    private ListView listemiz;
    ArrayList<lstGetRegion> veriler = new ArrayList<lstGetRegion>();;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bolge_tanimla);

        listemiz = (ListView) findViewById(R.id.lstBolgeleriCek);
        // This has to be set before bolgeleriCek runs, because the fetch goes through this static
        // field.
        degiskenler.restService = apiUtils.getApiDaoInterface();
        bolgeleriCek(bolge_tanimla.this);
        // Finding the text field after the fetch is enqueued still works. The click handler that
        // uses it is only attached inside the response callback.
        bolgeler = findViewById(R.id.txtBolgeAdi);


        degiskenler.yapilanIslem = "bolgeler";
    }

    /**
     * Re-finds the list view from the passed context. It then builds a new adapter over whatever
     * veriler holds at that moment, which is the list just taken from the response.
     */
    void setlistAdapter(Context c){
        listemiz = (ListView) ((Activity) c).findViewById(R.id.lstBolgeleriCek);
        listemiz.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                try {
                    // The flag is set before the row is read, so it stays 1 even when reading the
                    // row throws and the catch ignores the error.
                    degiskenler.urunDuzenle=1;
                    bolgeler.setText(veriler.get(position).getBolgeAdi());

                }catch (Exception e){}

            }
        });

        adapter = new adpRegionEdit(c,veriler);
        listemiz.setAdapter(adapter);
    }

    public void bolgeleriCek(final Context c) {
        // This empties the old list object before the request. A successful response then points
        // veriler at the response's own list instead of refilling this one, so after a failure
        // veriler stays empty.
        veriler.clear();

        degiskenler.restService.getRegionList(degiskenler.databasekode).enqueue(new Callback<ArrayList<lstGetRegion>>() {
            @Override
            public void onResponse(Call<ArrayList<lstGetRegion>> call, Response<ArrayList<lstGetRegion>> response) {
                // A non-2xx response has no body and goes to onFailure; the list is not replaced.
                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                veriler = response.body();
                setlistAdapter(c);
            }

            // Failures, including the empty-body case sent here from onResponse, leave the screen
            // as it is and show no message.
            @Override
            public void onFailure(Call<ArrayList<lstGetRegion>> call, Throwable t) {

            }
        });
    }

    /**
     * Sends "null" as a literal string for the id together with the "insert" action; the list is
     * reloaded only after the server answers, and "saved" is shown only for a "success" status.
     */
    public void bolgeKaydet(View view) {

        // The field text is sent as typed, so an empty field still sends an insert with an empty
        // name.
        degiskenler.restService.regionProc(degiskenler.databasekode,"null","insert", bolgeler.getText().toString())
                .enqueue(new Callback<lstResult>() {
                    @Override
                    public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        if (response.body().getStatus().equals("success"))
                            Toast.makeText(getApplicationContext(),getString(R.string.bolge_tanimlama_bolge_kaydedildi),Toast.LENGTH_SHORT).show();
                        // The list is reloaded for any non-null body, whether or not the status
                        // was "success". Only the toast depends on the status.
                        bolgeleriCek(bolge_tanimla.this);
                    }

                    @Override
                    public void onFailure(Call<lstResult> call, Throwable t) {

                    }
                });
    }
}
