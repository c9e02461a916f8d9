/*
 * Printer and region settings screen. onCreate fills the two printer spinners with paired
 * Bluetooth devices as "name - address" strings, restores their saved positions through cek, and
 * starts bolgeleriCek to download the country dial-code list asynchronously. The selection
 * listeners only record positions; the save button then reads those positions, splits the chosen
 * strings and commits them to the default shared preferences. The country spinner also writes its
 * choice straight into the shared degiskenler fields as soon as it changes.
 */
package com.evvetor.portsishys;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class yaziciAyarlari extends AppCompatActivity{

    Spinner fis;
    EditText txtFirma,txtFirmaTel;
    Spinner etiket;
    Button btnKaydet;
    Spinner spnCountryCode;

    /**
     * Indexes into list, listEtiket and lstCountry, updated by the spinner listeners and read by
     * the save button; each starts at 0 when nothing is selected.
     */
    int tiklananPositionFis = 0;
    int tiklananPositionEtiket = 0;
    int tiklananPositionCountry = 0;

    String macAddresFis = "";
    String macAddresEtiket = "";
    /**
     * Each entry is a "devicename - macAddress" string, and the save code recovers the address by
     * splitting on " - ".
     */
    ArrayList list = new ArrayList();
    ArrayList listEtiket = new ArrayList();
    /**
     * Filled by the download response with "dial_code - name" strings, so it stays empty until
     * that response arrives.
     */
    ArrayList lstCountry = new ArrayList();

    /**
     * getDefaultAdapter returns null on devices without Bluetooth, which is handled below.
     */
    private BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
    private ArrayAdapter aAdapter;

    private Toolbar mToolbar;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private ArrayAdapter cAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_yazici_ayarlari);

            mToolbar = (Toolbar)findViewById(R.id.toolbaryaziciayar);
            mToolbar.setTitle("Yazıcı Ayarları");
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            btnKaydet = (Button)findViewById(R.id.btnYaziciKaydet);
            spnCountryCode = (Spinner)findViewById(R.id.spnCountryCode);
            this.setTitle("Yazıcı Ayarları");

            preferences = PreferenceManager.getDefaultSharedPreferences(yaziciAyarlari.this.getApplicationContext());
            editor = preferences.edit();

            etiket = (Spinner)findViewById(R.id.spnEtiketYazicilar);
            fis  = (Spinner)findViewById(R.id.spnFisYazicilar);

            txtFirma  = (EditText)findViewById(R.id.txtFirma);
            txtFirmaTel  = (EditText)findViewById(R.id.txtFirmaTel);

            if (bAdapter == null){
                Toast.makeText(getApplicationContext(), "Bluetooth Not Supported", Toast.LENGTH_SHORT).show();
            } else {

                // Listing can throw (no Bluetooth permission, a null device set); the spinners then stay
                // empty and the rest of the screen is still set up.
                try {
                Set<BluetoothDevice> pairedDevices = bAdapter.getBondedDevices();

                // Adapters are only built when at least one device is paired, so with none
                // aAdapter stays null and cek falls into its catch branch.
                if (pairedDevices.size() > 0)
                {
                    for (BluetoothDevice device : pairedDevices)
                    {
                        String devicename = device.getName();
                        String macAddress = device.getAddress();
                        list.add(devicename + " - " + macAddress);
                        listEtiket.add(devicename + " - " + macAddress);
                    }
                    aAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1, list);
                    cAdapter = new ArrayAdapter(getApplicationContext(), android.R.layout.simple_list_item_1,listEtiket);
                    fis.setAdapter(aAdapter);
                    etiket.setAdapter(aAdapter);
                }
                } catch (Exception e) {
                }

            }

            btnKaydet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size checks keep get() from throwing on an empty list; in that case the
                    // matching keys are left unchanged in preferences.
                    if(list.size()>0)
                    {
                        String fis = list.get(tiklananPositionFis).toString();
                        // Index 1 of the split is the part after " - ", so "Printer - mac" stores
                        // "mac" under "fisyazici" and the full string under "fis".
                        macAddresFis = list.get(tiklananPositionFis).toString().split(" - ")[1];

                        editor.putString("fis",fis);
                        editor.putString("fisyazici",macAddresFis);
                        editor.putInt("fisposition",tiklananPositionFis);
                    }

                    if(listEtiket.size()>0)
                    {
                        String etiket = listEtiket.get(tiklananPositionEtiket).toString();
                        macAddresEtiket = listEtiket.get(tiklananPositionEtiket).toString().split(" - ")[1];

                        editor.putString("etiket",etiket);
                        editor.putString("etiketyazici",macAddresEtiket);
                        editor.putInt("etiketposition",tiklananPositionEtiket);
                    }
                    // Country list is empty until the download has finished
                    if(lstCountry.size()>0)
                    {
                        // For an entry such as "+44 - United Kingdom", "codes" gets "+44" and
                        // "countryName" gets the full string, which bolgeleriCek later uses to
                        // find the saved position again.
                        String codes = lstCountry.get(tiklananPositionCountry).toString().split(" - ")[0];
                        String CountryName = lstCountry.get(tiklananPositionCountry).toString();
                        editor.putString("countryName",CountryName);
                        editor.putString("codes",codes);
                    }

                    // One commit covers all three optional groups, so a single click saves
                    // whatever lists are currently filled.
                    editor.commit();
                    Toast.makeText(yaziciAyarlari.this, "Yazıcı ayarları başarıyla kaydedildi.", Toast.LENGTH_SHORT).show();
                }
            });

            fis.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only the position is kept; nothing is written until the save button is
                    // pressed.
                    tiklananPositionFis = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            etiket.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    tiklananPositionEtiket = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spnCountryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    tiklananPositionCountry = position;

                    // Unlike the printer spinners, this updates the global country values
                    // immediately, even if the user never saves. The listener can only fire once
                    // bolgeleriCek has set an adapter backed by lstCountry, so position is valid
                    // for it.
                    degiskenler.countryName = lstCountry.get(position).toString();
                    degiskenler.countryCode = lstCountry.get(position).toString().split(" - ")[0];

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // cek must run after the printer adapters are set, because it reads their counts.
            cek();


            // The request is asynchronous; onCreate returns before the country list exists.
            bolgeleriCek();

        } catch (Exception e)
        {

        }
    }

    /**
     * Restores the saved printer positions. They are applied only when both fit within aAdapter's
     * count: with 3 devices and saved positions 1 and 4 nothing changes. A null aAdapter throws
     * here and the catch resets both spinners to 0.
     */
    void cek()
    {
        try
        {

            String macFis = preferences.getString("fisyazici","");
            int etiketpos = preferences.getInt("etiketposition",0);
            int fispos = preferences.getInt("fisposition",0);

            if(aAdapter.getCount()>etiketpos && aAdapter.getCount()>fispos){
                etiket.setSelection(etiketpos);
                fis.setSelection(fispos);
            }

        }
        catch (Exception ee)
        {
            etiket.setSelection(0);
            fis.setSelection(0);
        }
    }

    String [] arrayim;

    /**
     * Builds its adapter from arrayim, not from the argument, and applies it to both printer
     * spinners; any exception is swallowed.
     */
    public void setlistAdapter(ArrayAdapter adaptor)
    {
        try {
            ArrayAdapter adapter = new ArrayAdapter(this,R.layout.list_item,arrayim);
            etiket.setAdapter(adapter);
            fis.setAdapter(adapter);

        } catch (Exception ee){}

    }

    /**
     * Click handler that opens the payee and IBAN screen.
     */
    public void goWitdraw(View v)
    {
        Intent intent = new Intent(this,withdraw_account.class);
        startActivity(intent);
    }


    public void setlistAdapterRegion(ArrayAdapter adaptor)
    {

        spnCountryCode = (Spinner)findViewById(R.id.spnCountryCode);
        ArrayAdapter adapter = new ArrayAdapter(this,R.layout.spinner_view,arrayim);
        spnCountryCode.setAdapter(adapter);
        // Selects the entry equal to the global country code held in degiskenler.
        spnCountryCode.setSelection(adapter.getPosition(degiskenler.countryCode));
    }

    void bolgeleriCek()
    {
        // The scheme or prefix comes from degiskenler.ssl_certifica and is joined directly to the
        // host and path.
        String restUrl = degiskenler.ssl_certifica + "gist.githubusercontent.com/sample-user/00000000000000000000000000000000/raw/0000000000000000000000000000000000000000/CountryCodes.json";
        JsonArrayRequest countryReq = new JsonArrayRequest(restUrl,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        // Each element must have "dial_code" and "name"; an element missing either
                        // is skipped after its stack trace is printed, and the rest are still
                        // added.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);

                                lstCountry.add(obj.getString("dial_code") + " - " + obj.getString("name"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayAdapter adp = new ArrayAdapter(getApplicationContext(),android.R.layout.simple_list_item_1,lstCountry);
                        spnCountryCode.setAdapter(adp);
                        // The saved "countryName" is a full "code - name" string, so it matches an
                        // entry only if the downloaded text is identical.
                        spnCountryCode.setSelection(adp.getPosition(preferences.getString("countryName","")));
                    }
                }, new Response.ErrorListener() {
            // On a network or parse error nothing happens: lstCountry stays empty and the save
            // button skips the country keys.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(countryReq);

    }

    @Override
    public void onBackPressed() {

        // Closes the screen directly; unsaved spinner changes are discarded, apart from the
        // country values already written to degiskenler.
        this.finish();
    }
}
