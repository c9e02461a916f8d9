/*
 * An Activity that lists a user's devices and issues new device codes. onCreate first sets
 * degiskenler.restService, which every request below uses, then loads the list and shows a fresh
 * 8-character code. It also sets yapilanIslem to "aktive_list", so row taps in adapterUrunDuzenle
 * call itemRecog. The buttons regenerate or copy the code, and add_devices posts the code with the
 * employee name, then reloads the list on success.
 */
package com.evvetor.portsishys;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.reqModel.mdlAddDevice;
import com.evvetor.portsishys.Models.resModel.lstGetDevice;
import com.evvetor.portsishys.Models.resModel.lstResult;
import com.evvetor.portsishys.adapter.adpDevices;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class aktivasyon_kodu extends AppCompatActivity {
    private ListView listemiz;
    adpDevices adapter;
    ArrayList<lstGetDevice> veriler = new ArrayList<>();
    EditText txtCalisanAdi;
    EditText txtAktive;
    /**
     * This 36-character alphabet holds only digits and uppercase letters, so the later toUpperCase
     * leaves the code unchanged.
     */
    private static final String ALLOWED_CHARACTERS ="0123456789QWERTYUIOPASDFGHJKLZXCVBNM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aktivasyon_kodu);
        listemiz= findViewById(R.id.lstAktif);
        txtAktive=findViewById(R.id.txtActivated);
        txtCalisanAdi=findViewById(R.id.txtAdSoyad);
        // This must be assigned before bolgeleriCek on the next line sends its request.
        degiskenler.restService = apiUtils.getApiDaoInterface();
        bolgeleriCek();
        txtAktive.setText(getRandomString(8).toUpperCase());
        degiskenler.yapilanIslem = "aktive_list";

    }
    /**
     * Each position independently takes SecureRandom.nextInt(36), a value from 0 to 35, as an
     * index into the alphabet. A length of 8 therefore gives 36^8 possible codes.
     */
    private static String getRandomString(final int sizeOfRandomString){
        final Random random=new SecureRandom();
        final StringBuilder sb=new StringBuilder(sizeOfRandomString);
        for(int i=0;i<sizeOfRandomString;++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }
    public void kodu_yenile(View view){
        txtAktive.setText(getRandomString(8).toUpperCase());
        Toast.makeText(this,"Kod yenilenmi\u015ftir!",Toast.LENGTH_SHORT).show();
    }
    public void kodu_kopyala(View view){
        // Below API 11 the text-only ClipboardManager is used, and otherwise a ClipData labelled
        // "Cihaz Kodu" is set as the primary clip.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
        {
            final android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(txtAktive.getText());
        } else
        {
            final android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getApplicationContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            final android.content.ClipData clip = android.content.ClipData
                    .newPlainText("Cihaz Kodu", txtAktive.getText());
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(this,"kod kopyalandi",Toast.LENGTH_SHORT).show();
    }
    /**
     * Callers build a fresh instance with new, so views are looked up through the passed Activity
     * rather than this one. degiskenler.selectDevice must already be set.
     */
    public void itemRecog(Context c){
        txtCalisanAdi = ((Activity) c).findViewById(R.id.txtAdSoyad);
        txtAktive = ((Activity)c).findViewById(R.id.txtActivated);
        txtCalisanAdi.setText(degiskenler.selectDevice.getEmployee_name());
        txtAktive.setText(degiskenler.selectDevice.getActivation_code());

    }

    /**
     * A new adpDevices is bound to the current veriler on every call, and any exception here is
     * swallowed.
     */
    void setlistAdapter(){

        try {
            listemiz= findViewById(R.id.lstAktif);
            adapter = new adpDevices(this,veriler);
            listemiz.setAdapter(adapter);
        }catch (Exception e){

        }
    }
    public void bolgeleriCek(){
        // The clear empties the list before the reply arrives, and onResponse then replaces the
        // list reference with the response body.
        veriler.clear();

        // The request is keyed by databasekode and aktivasyon_kodu, and a network failure leaves
        // the cleared list in place.
        degiskenler.restService.getDeviceList(degiskenler.databasekode,degiskenler.aktivasyon_kodu).enqueue(new Callback<ArrayList<lstGetDevice>>() {
            @Override
            public void onResponse(Call<ArrayList<lstGetDevice>> call, Response<ArrayList<lstGetDevice>> response) {
                veriler=response.body();
                setlistAdapter();
            }

            @Override
            public void onFailure(Call<ArrayList<lstGetDevice>> call, Throwable t) {

            }
        });

    }
    public void add_devices(View view){
        // The arguments are passed in this order: the account's aktivasyon_kodu, the displayed
        // code, databasekode, the employee name and src.
        mdlAddDevice device = new mdlAddDevice(degiskenler.aktivasyon_kodu,txtAktive.getText().toString(),degiskenler.databasekode,txtCalisanAdi.getText().toString(),degiskenler.src);
        degiskenler.restService.addDevice(device).enqueue(new Callback<lstResult>() {
            @Override
            public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                // The null check runs first, so only a body with status "success" shows the toast
                // and reloads the list. Any other reply leaves the screen as it was.
                if(response.body() != null && response.body().getStatus().equals("success")){
                    Toast.makeText(getApplicationContext(),"Ba\u015far\u0131yla kaydedildi.",Toast.LENGTH_SHORT).show();
                    bolgeleriCek();
                }
            }

            @Override
            public void onFailure(Call<lstResult> call, Throwable t) {

            }
        });

    }
}
