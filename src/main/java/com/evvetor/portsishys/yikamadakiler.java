/*
 * Lists the orders currently in washing, lets the user filter them and opens an order's detail
 * screen. onCreate starts a yikamadakileriGetir thread that enqueues a Retrofit request; its
 * callback replaces washList, shows the total and calls setlistAdapter. A text watcher fills
 * searchKisi from washList and sets kisiArama, and setlistAdapter and the item click handler both
 * use kisiArama to choose between the two lists. Choosing an order copies its identifiers into the
 * shared degiskenler fields before teslime_hazir starts, and the result from that screen triggers
 * a full reload.
 */
package com.evvetor.portsishys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evvetor.portsishys.Models.resModel.mdlWashList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Response;

public class yikamadakiler extends AppCompatActivity {

    private ListView listemiz;
    private Toolbar mToolbar;

    TextView txtDip;
    /**
     * Replaced as a whole by each successful response, so it starts empty until the first reply
     * arrives.
     */
    ArrayList<mdlWashList.Order> washList = new ArrayList<mdlWashList.Order>();
    yikamadakileriGetir getirYikama;
    Adapter adapter;
    EditText txtSearch;
    /**
     * Holds the current search matches; it is cleared on every text change before being rebuilt.
     */
    ArrayList<mdlWashList.Order> searchKisi = new ArrayList<mdlWashList.Order>();
    /**
     * Zero means the full list is shown and any other value means searchKisi is shown; positions
     * from list clicks are read against whichever list this selects.
     */
    int kisiArama = 0;
    /**
     * After a click in search mode, this holds the chosen order's index in washList, found by
     * matching receipt numbers.
     */
    int kisiAramaIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yikamadakiler);

        mToolbar = (Toolbar)findViewById(R.id.toolbarYıkamadakiler);
        mToolbar.setTitle("YIKAMADAKİLER");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reset here so that "urunleriGor" is set only when an order is actually opened.
        degiskenler.yapilanIslem = "NULL";

        txtDip = (TextView)findViewById(R.id.txtDipDoplam);
        listemiz = (ListView)findViewById(R.id.LstYikama);

        Date cDate = new Date();
        String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        // Sets the shared today's-date value in "yyyy-MM-dd" form, such as "2024-01-31", for use
        // through degiskenler.
        degiskenler.bugununTarih = fDate.toString();

        getirYikama = new yikamadakileriGetir();
        getirYikama.start();

        txtSearch = (EditText)findViewById(R.id.txtSearch);

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                searchKisi.clear();

                String yazi = txtSearch.getText().toString();

                // Clearing the field returns to the full list without scanning anything.
                if(yazi.length()==0)
                {
                    kisiArama = 0;
                    setlistAdapter();

                }
                else
                {
                    kisiArama = 1;

                    // The first character picks the search field. "12" matches any receipt number
                    // containing "12", compared case-sensitively. "ali" matches any name
                    // containing it in either case, such as "Ali Veli".
                    String ilkKarakter = yazi.substring(0, 1);

                    if(ilkKarakter.equals("0") || ilkKarakter.equals("1") || ilkKarakter.equals("2") || ilkKarakter.equals("3") || ilkKarakter.equals("4") || ilkKarakter.equals("5") || ilkKarakter.equals("6") || ilkKarakter.equals("7") || ilkKarakter.equals("8") || ilkKarakter.equals("9")){

                        for (mdlWashList.Order d : washList) {
                            if (d.getMakbuz()!=null && d.getMakbuz().contains(yazi)) {
                                searchKisi.add(d);
                            }
                        }

                    } else {

                        for (mdlWashList.Order d : washList) {
                            if (d.getAdi()!=null && d.getAdi().toLowerCase().contains(yazi.toLowerCase())) {
                                searchKisi.add(d);
                            }
                        }

                    }

                    setlistAdapter();
                }

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

    }




    /**
     * The thread only enqueues a Retrofit call, so run returns at once and the response is
     * delivered later through the callback, where the views are updated.
     */
    private class yikamadakileriGetir extends Thread
    {
        @Override
        public void run() {

            try {
                // A brand in the login data selects the bulk endpoint, keyed by the bulk database
                // and brand ID; without one, the list is loaded by the database code.
                if(degiskenler.loginData.getBrand()!=null){
                    degiskenler.restService.bulkGetWashList(degiskenler.bulkMainDb, degiskenler.brandID).enqueue(
                            new retrofit2.Callback<mdlWashList>() {
                                @Override
                                public void onResponse(Call<mdlWashList> call, Response<mdlWashList> response) {
                                    // A reply with no body, such as an error status, is routed to
                                    // onFailure, so the user sees the same "Hata!" toast as for a
                                    // network failure.
                                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                                    // The field now points at the new list, so later searches and
                                    // clicks use the fresh data.
                                    washList = response.body().getOrders();
                                    txtDip.setText(response.body().getTotal());
                                    setlistAdapter();
                                }

                                @Override
                                public void onFailure(Call<mdlWashList> call, Throwable t) {
                                    Toast.makeText(yikamadakiler.this, "Hata!", Toast.LENGTH_SHORT).show();
                                }
                            });
                } else {
                    degiskenler.restService.getWashList(degiskenler.databasekode).enqueue(
                            new retrofit2.Callback<mdlWashList>() {
                                @Override
                                public void onResponse(Call<mdlWashList> call, Response<mdlWashList> response) {
                                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                                    washList = response.body().getOrders();
                                    txtDip.setText(response.body().getTotal());
                                    setlistAdapter();
                                }

                                @Override
                                public void onFailure(Call<mdlWashList> call, Throwable t) {
                                    Toast.makeText(yikamadakiler.this, "Hata!", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
                // This is sent right after enqueueing, not after the response, so the flag reset
                // in the handler does not wait for the data.
                handler.sendEmptyMessage(0);
            }
            catch (Exception ee) {

            }
        }

        /**
         * The handler is created with the thread object in onCreate on the main thread, so
         * handleMessage runs on the main thread.
         */
        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                degiskenler.islemVarmiYikama = 0;

                // By this point run has usually returned, so the interrupt has little effect on an
                // enqueued call.
                getirYikama.interrupt();

            }
        };
    }

    /**
     * Rebuilds the adapter and the click listener on every call, from searchKisi while a search is
     * active or from washList otherwise.
     */
    public void setlistAdapter()
    {

        if(kisiArama>0){
            adapter = new Adapter(this,searchKisi);
        }else{
            adapter = new Adapter(this,washList);
        }

            listemiz.setAdapter(adapter);
            listemiz.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    try
                    {

                        if(kisiArama>0)
                        {
                            kisiAramaIndex = 0;
                            degiskenler.slcBulkCompanyID = searchKisi.get(position).getCompanyID();
                            degiskenler.slcBulkOrderID = searchKisi.get(position).getAppOrderID();
                            degiskenler.makbuz = searchKisi.get(position).getMakbuz();
                            degiskenler.musteriID = searchKisi.get(position).getMusteriID();
                            degiskenler.teslimTarihi= searchKisi.get(position).getTeslimTarihi();

                            // The loop stops at the first order with the same receipt number, so
                            // with no match the index ends equal to washList.size().
                            for (final mdlWashList.Order object : washList) {

                                if (object.getMakbuz()!=null && object.getMakbuz().equals(degiskenler.makbuz)) {
                                    break;
                                }
                                kisiAramaIndex++;
                            }


                        }
                        else
                        {
                            degiskenler.slcBulkCompanyID = washList.get(position).getCompanyID();
                            degiskenler.slcBulkOrderID = washList.get(position).getAppOrderID();
                            degiskenler.musteriID = washList.get(position).getMusteriID();
                            degiskenler.makbuz = washList.get(position).getMakbuz();
                            degiskenler.teslimTarihi= washList.get(position).getTeslimTarihi();
                        }

                        // Set before the detail screen starts, which it may read from degiskenler
                        // along with the IDs copied above.
                        degiskenler.yapilanIslem = "urunleriGor";

                        // Request code 2 is what onActivityResult checks to reload the list.
                        yikamadakiler.this.startActivityForResult(new Intent(yikamadakiler.this, teslime_hazir.class), 2);

                    } catch (Exception ee)
                    {

                    }
                }
            });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reload the list when returning from the detail screen
        if(requestCode == 2)
        {
            kisiArama = 0;
            // Emptying the field resets the search, so that once reloaded the full list is shown.
            txtSearch.setText("");
            washList.clear();

            // A new thread object is needed because a Java Thread cannot be started a second time.
            getirYikama = new yikamadakileriGetir();
            getirYikama.start();
        }
    }


}
