/*
 * Shows the "ready" orders from a REST service and lets the user send a chosen order on to
 * delivery. onCreate stores today's date and the operation name in static fields of degiskenler,
 * then starts a worker thread. That thread clears kisiler and enqueues one of two list requests,
 * picked by whether the login data has a brand; a good response replaces kisiler and rebinds it
 * through setlistAdapter. Tapping a row copies that order's identifiers and customer details into
 * degiskenler, remembers its index in posLsit, and opens a bottom sheet whose send button calls
 * serviseGonder, which reads those copied values. saveArray writes the list into the default
 * shared preferences under keys built from the date.
 */
package com.evvetor.portsishys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvetor.portsishys.Models.resModel.lstResult;
import com.evvetor.portsishys.Models.resModel.mdlWashList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class hazirlarSayfasi extends AppCompatActivity {

    /**
     * Each successful response replaces this reference rather than filling the existing list, so
     * setlistAdapter has to run again to bind the new list.
     */
    ArrayList<mdlWashList.Order> kisiler = new ArrayList<>();
    private ListView listemiz;
    Adapter adapter;
    private Toolbar mToolbar;
    TextView txtDip;
    yikamadakileriGetir getirYikama;
    /**
     * Index of the last tapped row; the branch of serviseGonder without a brand removes this index
     * after a successful send, so it must still match kisiler at that moment.
     */
    int posLsit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hazirlar_sayfasi);

        //Toolbar tanımlama
        mToolbar = (Toolbar) findViewById(R.id.toolbarYıkamadakiler);
        mToolbar.setTitle("HAZIR LİSTESİ");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Date cDate = new Date();
        // Four-digit year, month and day joined by hyphens; saveArray uses it as the prefix of
        // every preference key.
        String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        degiskenler.bugununTarih = fDate.toString();
        // Overwritten with "urunleriGor" just before the product screen is opened from the bottom
        // sheet.
        degiskenler.yapilanIslem = "readyList";

        txtDip = findViewById(R.id.txtDipDoplam);
        listemiz = findViewById(R.id.LstYikama);

        // The worker starts after listemiz is found, because its callbacks call setlistAdapter,
        // which uses it.
        getirYikama = new yikamadakileriGetir();
        getirYikama.start();
    } // onCreate

    // Müşteri listesinin gövdesine veri ekleme
    public void setlistAdapter() {
        // A new adapter is built on every call so that it wraps the list kisiler points to right
        // now.
        adapter = new Adapter(this, kisiler);
        listemiz.setAdapter(adapter);

        listemiz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception while building the sheet is swallowed, so the tap then has no
                // visible effect.
                try {

                    // Stored for the row removal that follows a successful send in serviseGonder.
                    posLsit = position;
                    degiskenler.slcBulkOrderID = kisiler.get(position).getAppOrderID();
                    degiskenler.slcBulkCompanyID = kisiler.get(position).getCompanyID();
                    degiskenler.makbuz = kisiler.get(position).getMakbuz();
                    degiskenler.musteriID = kisiler.get(position).getMusteriID();
                    degiskenler.musteriAdi = kisiler.get(position).getAdi();
                    degiskenler.musteritel1 = kisiler.get(position).getTelefon1();
                    // The second phone is cleared rather than read from the order, so it holds no
                    // value left over from an earlier selection.
                    degiskenler.musteritel2 = "";
                    degiskenler.gsm = kisiler.get(position).getGsm();

                    // A new dialog is built on every tap; the buttons below close it before they
                    // act.
                    final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(hazirlarSayfasi.this, R.style.BottomSheetDialogTheme);

                    View bottomSheetView = LayoutInflater.from(getApplicationContext())
                            .inflate(
                                    R.layout.yikamadakiler_fragment,
                                    (RelativeLayout) findViewById(R.id.ana)
                            );
                    TextView txtBaslik = bottomSheetView.findViewById(R.id.txtMessage);
                    txtBaslik.setText("Yapmak istediğiniz işlemi seçiniz");

                    TextView hazirList = bottomSheetView.findViewById(R.id.nereyeGonderilecek);
                    // The shared layout's send button is relabelled here to read as a send to the
                    // delivery list.
                    hazirList.setText("Teslimat listesine gönder");

                    bottomSheetView.findViewById(R.id.btnSiparisGor).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomSheetDialog.dismiss();
                            degiskenler.yapilanIslem = "urunleriGor";
                            // The operation name is set before the next screen starts, so it can
                            // be read there.
                            startActivity(new Intent(hazirlarSayfasi.this, teslime_hazir.class));
                        }
                    });
                    bottomSheetView.findViewById(R.id.hazirListesineGonder).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomSheetDialog.dismiss();
                            // The amount of the tapped order is passed on; serviseGonder uses it
                            // only to fill "+tutar+" in the message.
                            serviseGonder(kisiler.get(position).getTutar());
                        }
                    });
                    bottomSheetDialog.setContentView(bottomSheetView);
                    bottomSheetDialog.show();

                } catch (Exception e) {
                }

            } // onItemClick
        });
    } // setlistAdapter

    // gelen Diziyi cihaz hafizasına kaydetme
    public boolean saveArray() {
        // The count is written first so a reader knows how many indexed entries follow; with three
        // orders it is 3, and the keys are <date>_hazirlar_0 to <date>_hazirlar_2.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor mEdit1 = sp.edit();
        mEdit1.putInt("Status_size_hazirlar", kisiler.size());

        for (int i = 0; i < kisiler.size(); i++) {

            // This removes the unindexed <date>_hazirlar key, not the indexed ones written below.
            mEdit1.remove(degiskenler.bugununTarih + "_hazirlar");
            try {
                JSONObject cacheJSON = new JSONObject();
                String adi = kisiler.get(i).getAdi();
                String makbuz = kisiler.get(i).getMakbuz();
                String aciklama = kisiler.get(i).getAciklama();
                String adres = kisiler.get(i).getAdres1();
                cacheJSON.put("adi", adi);
                cacheJSON.put("makbuz", makbuz);
                cacheJSON.put("aciklama", aciklama);
                cacheJSON.put("adres", adres);
                // Each order is stored as a JSON string of four fields; JSONObject.put with a null
                // value leaves that field out.
                mEdit1.putString(degiskenler.bugununTarih + "_hazirlar_" + i, cacheJSON.toString());

            } catch (JSONException e) {
                // An entry that fails is skipped, but the count written above still includes it.
                e.printStackTrace();
            }

        }
        // commit writes at once and returns whether the write succeeded.
        return mEdit1.commit();
    } // saveArray

    // hazır listesini servisten getirip listeye bağlar
    private class yikamadakileriGetir extends Thread {
        /**
         * Built with no looper argument, so it is tied to the thread that creates this object,
         * which is the main thread in onCreate.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                setlistAdapter();
                saveArray();
                getirYikama.interrupt();
            } // handleMessage
        };

        @Override
        public void run() {

            try {
                // Emptied before the request; responses then swap in a new list, so this clear
                // only affects the list the current adapter may still show.
                kisiler.clear();

                // Brand logins read the list by bulkMainDb and brandID; all other logins read it
                // by databasekode.
                if(degiskenler.loginData.getBrand()!=null){

                degiskenler.restService.bulkGetReadyList(degiskenler.bulkMainDb,degiskenler.brandID).enqueue(new retrofit2.Callback<ArrayList<mdlWashList.Order>>() {
                    @Override
                    public void onResponse(Call<ArrayList<mdlWashList.Order>> call, Response<ArrayList<mdlWashList.Order>> response) {
                        // A response with no body is sent to onFailure with its status code, so a
                        // 500 becomes "HTTP 500" and the user sees the same "Hata!" toast as for a
                        // network error.
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        kisiler = response.body();
                        setlistAdapter();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<mdlWashList.Order>> call, Throwable t) {
                        Toast.makeText(hazirlarSayfasi.this, "Hata!", Toast.LENGTH_SHORT).show();
                    }
                });

                }else{
                    degiskenler.restService.getReadyList(degiskenler.databasekode).enqueue(new retrofit2.Callback<ArrayList<mdlWashList.Order>>() {
                        @Override
                        public void onResponse(Call<ArrayList<mdlWashList.Order>> call, Response<ArrayList<mdlWashList.Order>> response) {
                            if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                            kisiler = response.body();
                            setlistAdapter();
                        }

                        @Override
                        public void onFailure(Call<ArrayList<mdlWashList.Order>> call, Throwable t) {
                            Toast.makeText(hazirlarSayfasi.this, "Hata!", Toast.LENGTH_SHORT).show();
                        }
                    });

            }

            } catch (Exception e) {

            }
        }

    }

    /**
     * Sends the selected order to the delivery list, using the degiskenler fields set when the row
     * was tapped; tutar only fills the message template.
     */
    void serviseGonder(String tutar) {
        // A login with a brand makes two calls. The second one alone decides the toast, the
        // message and whether the screen closes, which it does only when its status is "success".
        if (degiskenler.loginData.getBrand() != null) {
            // The outcome of this call is ignored, and the two calls are enqueued back to back
            // with no order guaranteed between them.
            degiskenler.restService.bulkSendDYList(degiskenler.bulkMainDb, degiskenler.makbuz, degiskenler.arac).enqueue(new retrofit2.Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {

                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {

                }
            });

            // This call is identified by the order's company, mapped through getBulkCompanyID, and
            // by its order ID, not by its receipt.
            degiskenler.restService.sendDeliveryList(degiskenler.getBulkCompanyID(degiskenler.slcBulkCompanyID), degiskenler.slcBulkOrderID, degiskenler.arac).enqueue(new retrofit2.Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    // The server's message is shown before the status check, so a rejected send
                    // still shows its text.
                    Toast.makeText(hazirlarSayfasi.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    if(!response.body().getStatus().equals("success")){
                        return;
                    }

                    degiskenler.islemVarmiYikama = 1;
                    Date cDate = new Date();
                    // Day, month and four-digit year joined by dots; this is the form that
                    // replaces "+teslimTarih+".
                    String fDate = new SimpleDateFormat("dd.MM.yyyy").format(cDate);
                    String date = fDate.toString();
                    // Each placeholder found in the template is replaced by the selected
                    // customer's name, today's date, the amount or the receipt; a placeholder the
                    // template lacks is simply skipped.
                    String message = degiskenler.loginData.getWpOrderDelivery().replace("+adi+", degiskenler.musteriAdi).replace("+teslimTarih+", date).replace("+tutar+", tutar.toString())
                            .replace("+makbuz+", degiskenler.makbuz);
                    // A message goes to degiskenler.getNumber() only when the template is not
                    // empty.
                    if (degiskenler.loginData.getWpOrderDelivery().length() > 0) {
                        degiskenler.wpSendMessage(getApplicationContext(), degiskenler.getNumber(), message);
                    }
                    // In the bulk branch, a successful response closes the screen rather than
                    // updating the list.
                    finish();
                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {
                    Toast.makeText(hazirlarSayfasi.this, "Hata!", Toast.LENGTH_SHORT).show();
                }
            });
    }else {

            // Without a brand, the order is identified by databasekode and the receipt instead.
            degiskenler.restService.sendDeliveryList(degiskenler.databasekode, degiskenler.makbuz, degiskenler.arac).enqueue(new retrofit2.Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    if(response.body().getStatus().equals("success")){
                    // On success the tapped row is removed and the list redrawn; this branch keeps
                    // the screen open.
                    kisiler.remove(posLsit);
                    adapter.notifyDataSetChanged();

                    Date cDate = new Date();
                    String fDate = new SimpleDateFormat("dd.MM.yyyy").format(cDate);
                    String date = fDate.toString();
                    String message = degiskenler.loginData.getWpOrderDelivery().replace("+adi+", degiskenler.musteriAdi).replace("+teslimTarih+", date).replace("+tutar+", tutar.toString())
                            .replace("+makbuz+", degiskenler.makbuz);
                    if (degiskenler.loginData.getWpOrderDelivery().length() > 0) {
                        degiskenler.wpSendMessage(getApplicationContext(), degiskenler.getNumber(), message);
                    }
                    }
                    // Shown whatever the status, after any removal.
                    Toast.makeText(hazirlarSayfasi.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {
                  Toast.makeText(hazirlarSayfasi.this, "Hata!", Toast.LENGTH_SHORT).show();

                }
            });


        }
    } // serviseGonder

} // hazirlarSayfasi
