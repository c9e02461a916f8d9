/*
 * Lists debtor customers loaded from one of two REST endpoints and filters them as the user types.
 * bilgileriCek chooses the endpoint, stores the result in kisiler and calls setlistAdapter. The
 * search watcher rebuilds searchKisi and sets kisiArama, and both the adapter and the click
 * handler use kisiArama to pick which list they read. A tap writes the customer id, the debt and
 * mode flags into degiskenler's static fields before opening bilgiler. Back navigation closes this
 * screen and opens deneme.
 */
package com.evvetor.portsishys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evvetor.portsishys.Models.resModel.lstDebtor;
import com.evvetor.portsishys.adapter.adpDebtor;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class borclular extends AppCompatActivity {
    private ListView listemiz;
    adpDebtor adapter;
    ArrayList<lstDebtor> kisiler = new ArrayList<lstDebtor>();
    ArrayList<lstDebtor> searchKisi = new ArrayList<lstDebtor>();
    /**
     * 0 means the full kisiler list is shown and 1 means searchKisi is shown. The click handler
     * checks the same flag so a tapped position indexes the list that is on screen.
     */
    int kisiArama = 0;
    EditText txtSearch;
    private Toolbar mToolbar;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borclular);
        mToolbar = findViewById(R.id.toolbarYıkamadakiler);
        mToolbar.setTitle("BORÇLU MÜŞTERİLER");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        degiskenler.yapilanIslem="gecmis_sip_gor";
        // getIdentifier returns 0 when the system has no such id, hence the > 0 test. Even with an
        // id, findViewById can still return null, so both checks are needed.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        if (titleId > 0) {
            TextView title = (TextView) findViewById(titleId);
            if (title != null) {
                title.setTextColor(Color.RED);}}

        preferences = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());
        listemiz = findViewById(R.id.lstBorclular);

    bilgileriCek();

        txtSearch = findViewById(R.id.txtSearchBorclu);
        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke clears the results and refilters the whole kisiler list, not the
                // previous results. Deleting characters therefore widens the matches again.
                searchKisi.clear();
                String yazi = txtSearch.getText().toString();

                // An emptied field leaves search mode and redraws the full list.
                if (yazi.length() == 0){
                    kisiArama = 0;
                    setlistAdapter();
                }else {
                    kisiArama=1;

                    // Only the first character picks the mode. Typing "12" keeps ids containing
                    // "12", such as "3120". Typing "ali" keeps names containing "ali" in any
                    // letter case, such as "Ali Veli".
                    String ilkKarakter = yazi.substring(0,1);

                    // a leading digit searches by customer id, anything else by name
                    if (ilkKarakter.equals("0") || ilkKarakter.equals("1") || ilkKarakter.equals("2") || ilkKarakter.equals("3") || ilkKarakter.equals("4") || ilkKarakter.equals("5") ||
                            ilkKarakter.equals("6") || ilkKarakter.equals("7") || ilkKarakter.equals("8") || ilkKarakter.equals("9")) {
                        for (lstDebtor d : kisiler){
                            // Customers with a null id are skipped rather than matched.
                            if (d.getMusteriID() != null) {
                                if (d.getMusteriID().contains(yazi))
                                    searchKisi.add(d);
                            }
                        }
                    }else {
                        for (lstDebtor d : kisiler){
                            if (d.getAdi() != null) {
                                // toLowerCase without a locale uses the device's default locale on
                                // both sides of the comparison.
                                if (d.getAdi().toLowerCase().contains(yazi.toLowerCase()))
                                    searchKisi.add(d);
                            }
                        }
                    }
                    setlistAdapter();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    public void bilgileriCek() {
        try {
            // A non-null brand selects the bulk endpoint, called with bulkMainDb and brandID.
            // Otherwise the per-database endpoint is called with databasekode. Any exception
            // thrown while choosing or enqueuing, for example from a null loginData, is swallowed
            // by the outer catch and nothing loads.
            if (degiskenler.loginData.getBrand()!=null) {
                degiskenler.restService.getBulkDebtor(degiskenler.bulkMainDb,degiskenler.brandID).enqueue(new Callback<ArrayList<lstDebtor>>() {
                    @Override
                    public void onResponse(Call<ArrayList<lstDebtor>> call, Response<ArrayList<lstDebtor>> response) {
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        // A failed call returns above, so kisiler keeps its list and later
                        // searches find nothing rather than throw.
                        kisiler = response.body();

                        // kisiler is already replaced at this point, but the list is only redrawn
                        // for exactly 200. A 201 with a body updates the data and leaves the old
                        // view showing.
                        if (response.code()==200){
                            setlistAdapter();
                        }
                    }
                    @Override
                    public void onFailure(Call<ArrayList<lstDebtor>> call, Throwable t) {
                    }
                });
            }else {
                degiskenler.restService.getDebtor(degiskenler.databasekode).enqueue(new Callback<ArrayList<lstDebtor>>() {
                    @Override
                    public void onResponse(Call<ArrayList<lstDebtor>> call, Response<ArrayList<lstDebtor>> response) {
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        kisiler = response.body();

                        if (response.code()==200){
                            setlistAdapter();
                        }
                    }
                    @Override
                    public void onFailure(Call<ArrayList<lstDebtor>> call, Throwable t) {
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each call builds a new adapter over the chosen list and attaches a fresh click handler, so
     * it is safe to call on every keystroke.
     */
    public void setlistAdapter() {
        if (kisiArama>0)
            adapter = new adpDebtor(this, searchKisi);
        else
            adapter = new adpDebtor(this, kisiler);

        listemiz.setAdapter(adapter);
        listemiz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                try {
                    if (kisiArama>0){
                        // These static fields are written before startActivity so that bilgiler
                        // can read the selected customer, the "gecmis_sip_gor" mode and the
                        // debt-payment flag.
                        degiskenler.musteriID=searchKisi.get(position).getMusteriID();
                        degiskenler.yapilanIslem="gecmis_sip_gor";
                        degiskenler.borc_odeme=1;
                        // The debt string is parsed as a double, so "125.50" gives 125.5. A null
                        // or comma-formatted value such as "125,50" throws, the catch below
                        // swallows it and bilgiler is not opened.
                        degiskenler.borcu = Double.parseDouble(searchKisi.get(position).getBorc());
                        startActivity(new Intent(borclular.this, bilgiler.class));
                    }else {
                        degiskenler.musteriID=kisiler.get(position).getMusteriID();
                        degiskenler.yapilanIslem="gecmis_sip_gor";
                        degiskenler.borc_odeme=1;
                        degiskenler.borcu = Double.parseDouble(kisiler.get(position).getBorc());
                        startActivity(new Intent(borclular.this, bilgiler.class));
                      }
                    } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // finish and the new deneme activity come before super.onBackPressed, so leaving this
        // screen always lands on deneme rather than on whatever screen opened this one.
        finish();
        startActivity(new Intent(borclular.this, deneme.class));
        super.onBackPressed();
    }
}
