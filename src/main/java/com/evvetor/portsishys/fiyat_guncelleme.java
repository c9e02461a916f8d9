/*
 * Lets the user add or edit products (name, price and unit) and shows the product list fetched
 * from the server. onCreate finds the views and fills the unit spinner with four fixed labels. It
 * also resets shared state in degiskenler, then binds an adapter and starts the asynchronous
 * product fetch. itemRecog copies degiskenler.gelenBirim into the form. kaydetButonu sends
 * "update" when degiskenler.urunDuzenle is above zero and "insert" otherwise; on success it
 * reloads the list and sets urunDuzenle back to 0.
 */
package com.evvetor.portsishys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.resModel.lstProduct;
import com.evvetor.portsishys.Models.resModel.lstResult;
import com.evvetor.portsishys.adapter.adpProductEdit;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class fiyat_guncelleme extends AppCompatActivity {
    EditText txtAdi;
    EditText txtTutar;
    Spinner txtCins;
    /**
     * Backing list for the adapter; urunleriCek swaps in the response body as a new list, so
     * setlistAdapter must run again to show it.
     */
    ArrayList<lstProduct> veriler =new ArrayList<>();
    ListView listemiz;
    adpProductEdit adapter;
    String urunID;
    /**
     * Unit labels whose order defines spinner positions; itemRecog finds a product's unit with
     * indexOf, so matching is exact, e.g. "KİLO" with a dotted İ.
     */
    final List<String> list = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fiyat_guncelleme);

        txtAdi=findViewById(R.id.txtUrunAdi);
        txtTutar=findViewById(R.id.txtUrunFiyat);
        txtCins=findViewById(R.id.txtUrunCins);
        listemiz=findViewById(R.id.lstUrunlerCek);

        // Stored in shared degiskenler; giderEkle reads restService without ever assigning it.
        degiskenler.restService= apiUtils.getApiDaoInterface();


        list.add("M2");list.add("CM");list.add("ADET");list.add("KİLO");
        degiskenler.yapilanIslem="fiyat";
        // Zero makes kaydetButonu insert until something sets urunDuzenle above zero.
        degiskenler.urunDuzenle=0;
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtCins.setAdapter(dataAdapter);

        // Binds the still-empty list first, so the ListView has an adapter while the request is
        // pending.
        setlistAdapter(this);
        urunleriCek(this);
    }
    /**
     * Builds a new adapter around whatever list veriler currently refers to; c is cast to
     * Activity, so it must be one.
     */
    void setlistAdapter(Context c) {
        listemiz=  (ListView) ((Activity) c).findViewById(R.id.lstUrunlerCek);
        adapter = new adpProductEdit(c, veriler);
        listemiz.setAdapter(adapter);
    }
    /**
     * Requires degiskenler.gelenBirim to be non-null; it re-finds the views through c before
     * filling them.
     */
    public void itemRecog(Context c){
        txtAdi=  (EditText) ((Activity) c).findViewById(R.id.txtUrunAdi);
        txtTutar=  (EditText) ((Activity) c).findViewById(R.id.txtUrunFiyat);
        txtCins=  (Spinner) ((Activity) c).findViewById(R.id.txtUrunCins);
        // Kept in a field, but kaydetButonu reads the ID from gelenBirim again rather than using
        // urunID.
        urunID= degiskenler.gelenBirim.getBirimID();
        txtAdi.setText(degiskenler.gelenBirim.getBirimAdi());
        txtTutar.setText(degiskenler.gelenBirim.getFiyat());
        txtCins.setSelection(list.indexOf(degiskenler.gelenBirim.getBirim()));
    }


    public void urunleriCek(final Context c){
        veriler.clear();
        Call<ArrayList<lstProduct>> incomes = degiskenler.restService.getProductList(degiskenler.databasekode);
        incomes.enqueue(new Callback<ArrayList<lstProduct>>() {
            @Override
            public void onResponse(Call<ArrayList<lstProduct>> call, Response<ArrayList<lstProduct>> response) {
                // A missing body goes to onFailure, which does nothing, so the list shown is left
                // as it was.
                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                // Replaces the list rather than filling the one the adapter holds, which is why
                // the adapter is rebuilt on the next line.
                veriler = response.body();
                setlistAdapter(c);
            }
            @Override
            public void onFailure(Call<ArrayList<lstProduct>> call, Throwable t) {

            }
        });

    }
    /**
     * The spinner always has a selection here, because its four labels are added in onCreate.
     */
    public void kaydetButonu(View view){
        if(degiskenler.urunDuzenle>0){
            // Price is sent as the raw text of the field, with no number check.
            Call<lstResult> cldurun = degiskenler.restService.productProc(degiskenler.databasekode,"update",
                    degiskenler.gelenBirim.getBirimID(),txtAdi.getText().toString(),txtTutar.getText().toString(),
                    txtCins.getSelectedItem().toString());
            cldurun.enqueue(new Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    // Any status other than "success" is ignored silently.
                    if (response.body().getStatus().equals("success")){
                        Toast.makeText(getApplicationContext(), "Ürün başarıyla Güncellenmiştir!", Toast.LENGTH_SHORT).show();
                        urunleriCek(fiyat_guncelleme.this);
                        // Reset after success, so the next save is an insert unless urunDuzenle is
                        // set again.
                        degiskenler.urunDuzenle=0;
                    }
                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {

                }
            });
        }else{
            // For an insert, the ID argument is the literal four-letter text "null", not a Java
            // null.
            Call<lstResult> cldurun = degiskenler.restService.productProc(degiskenler.databasekode,"insert","null",
                    txtAdi.getText().toString(),txtTutar.getText().toString(),txtCins.getSelectedItem().toString());
            cldurun.enqueue(new Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    if (response.body().getStatus().equals("success")){
                        Toast.makeText(getApplicationContext(), "Ürün başarıyla kaydedildi!", Toast.LENGTH_SHORT).show();
                        urunleriCek(fiyat_guncelleme.this);
                        degiskenler.urunDuzenle=0;
                    }
                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {

                }
            });
        }


    }

}
