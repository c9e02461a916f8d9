/*
 * Shows a list of lstBirimler entries next to a text field; tapping a row copies its getBirimAdi
 * value into the field and sets degiskenler.urunDuzenle to 1. onCreate also sets
 * degiskenler.yapilanIslem to "araclar", and setlistAdapter attaches the click listener and binds
 * adapterUrunDuzenle to veriler.
 */
package com.evvetor.portsishys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class arac_tanimlama extends AppCompatActivity {

    ArrayList<lstBirimler> veriler = new ArrayList<>();

    private ListView listemiz;
    adapterUrunDuzenle adapter;
    EditText bolgeler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arac_tanimla);
        listemiz = (ListView) findViewById(R.id.lssAraclariCek);
        this.bolgeleriCek();
        bolgeler=findViewById(R.id.txtBolgeAdi);
        degiskenler.yapilanIslem="araclar";

    }
    void setlistAdapter(){

        listemiz.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // An exception from the position lookup or the field update is caught and ignored,
                // so the tap does nothing.
                try {
                    degiskenler.urunDuzenle=1;
                    bolgeler.setText(veriler.get(position).getBirimAdi());
                } catch (Exception e) {

                }
            }
        });

       adapter=new adapterUrunDuzenle(this,veriler);
        listemiz.setAdapter(adapter);
    }
    void bolgeleriCek(){
    }
    public void bolgeKaydet(View view) {
        String url=degiskenler.ssl_certifica+"service.example/newService.asmx/aracIslemleri?firma=" + degiskenler.databasekode + "&bolgeID=null&bolgeAdi="+bolgeler.getText()+"&islem=insert";
    }
}
