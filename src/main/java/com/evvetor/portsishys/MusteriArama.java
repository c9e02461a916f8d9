/*
 * Searches customers by exactly one input field and lists the matches. btnMusteriAraOnClick
 * validates the five TextViews in a fixed order, stores the chosen mode in gelen and starts a
 * musteriAra thread. That thread maps gelen to a field name and value, picks a database key from
 * the shared degiskenler login state and enqueues a Retrofit searchCustomer call. Its callback
 * fills Veriler and calls setlistAdapter, which shows the list. Tapping a row writes the customer
 * id, and for brand logins databasekode, into degiskenler, then finishes this screen and opens
 * musteri.
 */
package com.evvetor.portsishys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evvetor.portsishys.API.apiUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusteriArama extends AppCompatActivity {
    private searchCustomerListView listem;
    /**
     * Starts as an empty list and is replaced by each response body, which may be null;
     * setlistAdapter reads it and the row click listener indexes into it by list position.
     */
    ArrayList<Data> Veriler = new ArrayList<>();
    AdapterCustom adapter;
    musteriAra arama;
	private Toolbar mToolbar;
    private ProgressDialog pDialog;
    /**
     * Search mode set by btnMusteriAraOnClick: 1 maps to field adi, 2 to gsm, 3 to musteriID, 4 to
     * makbuz and 5 to adres1; it is 0 only until the first accepted search.
     */
    int gelen=0;

    SharedPreferences preferences;
    TextView txtAd;
    TextView txtTelefon;
    TextView txtMusteriID;
    TextView txtAdres;
    TextView txtMakbuz;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musteri_arama);
        gelen=0;
        // The REST client is stored in the shared degiskenler.restService before any search thread
        // uses it.
        degiskenler.restService = apiUtils.getApiDaoInterface();
		mToolbar = (Toolbar) findViewById(R.id.toolbarmusteriarama);
		mToolbar.setTitle("Müşteri Arama");
        setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        degiskenler.yapilanIslem="arama";
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        txtAd=(TextView)findViewById(R.id.txtCariAd);
        txtTelefon=(TextView)findViewById(R.id.txtTelefon);
        txtMusteriID=(TextView)findViewById(R.id.txtMusteriID);
        txtAdres=(TextView)findViewById(R.id.txtAdres);
        txtMakbuz=(TextView)findViewById(R.id.TxtMakbuz);

        listem = (searchCustomerListView) findViewById(R.id.listView1);

        // The list stays hidden until setlistAdapter has at least one record to show.
        listem.setVisibility(View.GONE);

    }



    public void btnMusteriAraOnClick(View v){
        // The dialog is shown before validation, so every rejecting branch must dismiss it before
        // returning, or it would stay on screen.
        pDialog = ProgressDialog.show(MusteriArama.this, "Aranıyor", "Lütfen Bekleyiniz.", true, false);
        // Branches are tested in order and the first match wins. All empty is rejected first, so
        // the later "<3" and "<7" tests only ever see 1–2 name letters or 1–6 phone digits. For
        // example the name "Al" alone is rejected, "Ali" alone gives gelen=1, and the phone
        // "5551234" alone (7 digits) gives gelen=2.
        if(txtAd.getText().toString().length()==0&&txtTelefon.getText().toString().length()==0&&txtMusteriID.getText().toString().length()==0&&txtAdres.getText().toString().length()==0&&txtMakbuz.getText().toString().length()==0){
            pDialog.dismiss();
            Toast.makeText(getApplicationContext(),"Lütfen en az 1 alanı doldurarak arama yapınız.",Toast.LENGTH_SHORT).show();
            return;
            }
        else if(txtAd.getText().toString().length()<3&&txtTelefon.getText().toString().length()==0&&txtMusteriID.getText().toString().length()==0&&txtAdres.getText().toString().length()==0&&txtMakbuz.getText().toString().length()==0){
            pDialog.dismiss();
            Toast.makeText(getApplicationContext(),"Ad soyad ile arama yapabilmek için minimum 3 harf girmeniz gerekmektedir.",Toast.LENGTH_SHORT).show();
            return;
            }
        else if(txtAd.getText().toString().length()>0&&txtTelefon.getText().toString().length()>0&&txtMusteriID.getText().toString().length()>0&&txtAdres.getText().toString().length()>0&&txtMakbuz.getText().toString().length()==0){
            pDialog.dismiss();
            Toast.makeText(getApplicationContext(),"Arama yapabilmek yalnızca bir alanı doldurmanız gerekmektedir.",Toast.LENGTH_SHORT).show();
            return;
            }
        else if(txtAd.getText().toString().length()==0&&txtTelefon.getText().toString().length()<7&&txtMusteriID.getText().toString().length()==0&&txtAdres.getText().toString().length()==0&&txtMakbuz.getText().toString().length()==0){
            pDialog.dismiss();
            Toast.makeText(getApplicationContext(),"Telefon No ile arama yapabilmek için minimum 7 rakam girmeniz gerekmektedir.",Toast.LENGTH_SHORT).show();
            return;
        }else if(txtAd.getText().toString().length()>2&&txtTelefon.getText().toString().length()==0&&txtMusteriID.getText().toString().length()==0&&txtAdres.getText().toString().length()==0&&txtMakbuz.getText().toString().length()==0){
            gelen=1;

        }else if(txtAd.getText().toString().length()==0&&txtTelefon.getText().toString().length()>6&&txtMusteriID.getText().toString().length()==0&&txtAdres.getText().toString().length()==0&&txtMakbuz.getText().toString().length()==0){
            gelen=2;
        }else if(txtAd.getText().toString().length()==0&&txtTelefon.getText().toString().length()==0&&txtMusteriID.getText().toString().length()>0&&txtAdres.getText().toString().length()==0&&txtMakbuz.getText().toString().length()==0){
            gelen=3;
        }else if(txtAd.getText().toString().length()==0&&txtTelefon.getText().toString().length()==0&&txtMusteriID.getText().toString().length()==0&&txtAdres.getText().toString().length()==0&&txtMakbuz.getText().toString().length()>0){
            gelen=4;
        }else if(txtAd.getText().toString().length()==0&&txtTelefon.getText().toString().length()==0&&txtMusteriID.getText().toString().length()==0&&txtAdres.getText().toString().length()>0&&txtMakbuz.getText().toString().length()==0){
            // An address alone is accepted only from 5 characters: "Ana" is rejected here, while
            // "Ana C" sets gelen=5.
            if(txtAdres.getText().toString().length()<5){
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(),"Adres ile arama yapabilmek için minimum 5 harf girmeniz gerekmektedir.",Toast.LENGTH_SHORT).show();
                return;
            }else{
                gelen=5;
            }


        }else{
            // Any other mix of filled fields has no single field to search by.
            pDialog.dismiss();
            Toast.makeText(getApplicationContext(),"Arama yapabilmek yalnızca bir alanı doldurmanız gerekmektedir.",Toast.LENGTH_SHORT).show();
            return;
        }

        // Cleared only once the input passed, so a warning leaves the last results usable. A
        // failed search leaves Veriler null.
        if (Veriler != null) Veriler.clear();
        hideKeyboard();

        // A new thread is made for each search. It only enqueues the request; results arrive later
        // through the Retrofit callback.
        arama = new musteriAra();
        arama.start();

    }

    /**
     * Uses the focused view's window token; with no focused view the keyboard call is skipped.
     */
    private void hideKeyboard() {
        View view = getCurrentFocus();

        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }

    private class musteriAra extends Thread {

        /**
         * Built while musteriAra is constructed on the UI thread, so it dismisses the dialog on
         * that thread. It fires right after the request is enqueued, not when the response
         * arrives, so the dialog closes before the results appear.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                arama.interrupt();
                pDialog.dismiss();
            }

        };

        public void run() {
            degiskenler.yapilanIslem = "arama";
            String field = "";
            String value = "";

            // gelen is always between 1 and 5 here, because the thread is started only after a
            // branch that sets it, so exactly one field/value pair is chosen.
            if (gelen == 2) {

                field = "gsm";
                value = txtTelefon.getText().toString();

            } else if (gelen == 3) {
                field = "musteriID";
                value = txtMusteriID.getText().toString();

            }else if (gelen == 4) {
                field = "makbuz";
                value = txtMakbuz.getText().toString();

            }else if (gelen == 5) {
                field = "adres1";
                value = txtAdres.getText().toString();

            }else if (gelen == 1) {
                field = "adi";
                value = txtAd.getText().toString();
            }

            try {
                // The database key depends on the login. With a brand, makbuz searches use
                // bulkMainDb whatever company is chosen; for other fields, a brandID containing
                // "all" shows a snackbar and sends no request, and otherwise bulkCompanyID is
                // used. Without a brand, databasekode is used.
                if(degiskenler.loginData.getBrand()!=null){

                    if (field.equals("makbuz")) {

                        degiskenler.restService.searchCustomer(degiskenler.bulkMainDb, field, value).enqueue(new Callback<ArrayList<Data>>() {
                            @Override
                            public void onResponse(Call<ArrayList<Data>> call, Response<ArrayList<Data>> response) {
                                // Retrofit delivers Android callbacks on the main thread, so
                                // setlistAdapter can touch views here; a null body shows the
                                // not-found snackbar instead.
                                Veriler = response.body();
                                if (Veriler != null) {
                                    setlistAdapter();
                                } else {
                                    degiskenler.snackBackAdd(getApplicationContext(), findViewById(android.R.id.content).getRootView(), "Müşteri bulunamadı", false).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ArrayList<Data>> call, Throwable t) {
                            }
                        });
                    } else if (degiskenler.brandID.contains("all")) {
                        degiskenler.snackBackAdd(getApplicationContext(), findViewById(android.R.id.content).getRootView(), "Müşteri aramak için firma seçmelisiniz", false).show();
                    } else {
                        degiskenler.restService.searchCustomer(degiskenler.bulkCompanyID, field, value).enqueue(new Callback<ArrayList<Data>>() {
                            @Override
                            public void onResponse(Call<ArrayList<Data>> call, Response<ArrayList<Data>> response) {
                                Veriler = response.body();
                                if (Veriler != null) {
                                    setlistAdapter();
                                } else {
                                    degiskenler.snackBackAdd(getApplicationContext(), findViewById(android.R.id.content).getRootView(), "Müşteri bulunamadı", false).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<ArrayList<Data>> call, Throwable t) {
                            }
                        });
                    }

                }else{
                    degiskenler.restService.searchCustomer(degiskenler.databasekode, field, value).enqueue(new Callback<ArrayList<Data>>() {
                        @Override
                        public void onResponse(Call<ArrayList<Data>> call, Response<ArrayList<Data>> response) {
                            Veriler = response.body();
                            // Here a null body goes straight to setlistAdapter, whose null check
                            // shows the no-record toast.
                            setlistAdapter();
                        }

                        @Override
                        public void onFailure(Call<ArrayList<Data>> call, Throwable t) {
                        }
                    });

                }
                handler.sendEmptyMessage(0);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a new adapter from Veriler on each call; null and empty results both end in the same
     * toast and leave the list's adapter and visibility unchanged.
     */
    public void setlistAdapter() {
        degiskenler.yapilanIslem = "arama";

        if (Veriler == null || Veriler.size() == 0) {
            Toast.makeText(this, "Herhangi bir kayıt bulunmadı.", Toast.LENGTH_SHORT).show();
        } else {
            // The adapter's onGrab callback is forwarded to the list view, passing on the grabbed
            // row's position and info layout.
            adapter = new AdapterCustom(MusteriArama.this, Veriler, new AdapterCustom.Listener() {
                @Override
                public void onGrab(int pos, RelativeLayout infoLayout) {

                    listem.onGrab(pos, infoLayout);

                }

            });

            listem.setAdapter(adapter);
            listem.setVisibility(View.VISIBLE);
            listem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    try {
                        // The chosen row's MusteriID is stored as both slcBulkCustomerID and
                        // musteriID in degiskenler before musteri opens.
                        degiskenler.slcBulkCustomerID = Veriler.get(position).getMusteriID();

                        // For a brand login, databasekode is rewritten before leaving: a brandID
                        // of exactly "all" takes the brand's own ID, and any other value is mapped
                        // through getBulkCompanyID.
                        if (degiskenler.loginData.getBrand() != null) {
                            if (degiskenler.brandID.equals("all")) {
                                degiskenler.databasekode = degiskenler.loginData.getBrand().getBrandID();
                            } else {
                                degiskenler.databasekode = degiskenler.getBulkCompanyID(degiskenler.brandID);
                            }
                        }

                        degiskenler.musteriID = Veriler.get(position).getMusteriID();
                        // finish() before startActivity keeps this search screen from staying
                        // beneath musteri; the new activity still starts.
                        MusteriArama.this.finish();
                        Intent musteri = new Intent(getApplicationContext(), musteri.class);
                        startActivity(musteri);
                    } catch (Exception e) {
                        Log.d("ex", e.getMessage());
                    }

                }
            });

        }

    }

    @Override
    public void onBackPressed(){
    	finish();
    }

}
