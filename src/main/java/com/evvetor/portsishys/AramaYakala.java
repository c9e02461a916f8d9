/*
 * Shows a floating caller-ID window for phone calls by matching the caller's number against a
 * local SQLite customer table. onReceive loads stored settings into static fields of degiskenler
 * and records the call state in degiskenler.aramaKayit. It then calls controls_musteri_id, which
 * fills a fresh degiskenler.gelenArama record and calls setView only for the ringing or idle
 * states. setView inflates the overlay and keeps it in degiskenler.windowManagerView, whose
 * non-null value marks an overlay as showing; its buttons open app screens or WhatsApp links, or
 * start mThread2 to create an order. getBulkCaller fills the same record from a remote search and
 * also ends in setView.
 */
package com.evvetor.portsishys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.resModel.lstCallerID;
import com.evvetor.portsishys.Models.resModel.lstLogin;
import com.evvetor.portsishys.Models.resModel.lstProduct;
import com.evvetor.portsishys.Models.resModel.lstResult;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Call state, the current caller record and the overlay view live in static fields of degiskenler,
 * so later broadcasts and the overlay's click handlers all see them. The instance fields below
 * hold the context, preferences, database and brand values that this receiver object uses while it
 * handles a broadcast and while its overlay is open.
 */
public class AramaYakala extends BroadcastReceiver {
    private static String bilgi;
    mThread3 thread = null;
    TextView txtBilgi;
    String number;
    SharedPreferences preferences;
    private SQLiteDatabase database;
    public Context contextArama;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    TextView txtBakiye;
    AlertDialog alertDialog;
    /**
     * Defaults to "all" and is replaced by the "brandID" preference in onReceive when the login
     * has a brand.
     */
    String saveBrandID = "all";
    Gson gson = new Gson();
    /**
     * These three are set by controls_musteri_id from the matched row's companyID for branded
     * logins, and they stay "" when no branded row was read. mThread2.run copies them into
     * degiskenler before it sends an order.
     */
    String brandID = "";
    String slcBulkCompanyID = "";
    String bulkCompanyID = "";

    /**
     * Non-null while an order request is in progress, so the order button starts no second
     * request. It is reset to null by mThread2's handler, or directly by the bulk-order failure
     * callback.
     */
    mThread2 thread2;
    @Override
    public void onReceive(final Context context, Intent intent) {

        // Kept statically so callbacks that outlive this method can still reach a context, such as
        // the colour lookups in getCallerInfo and the bulk-order failure toast.
        degiskenler.Context = context;
        try {
            // The table is created if it is missing, so the SELECT in controls_musteri_id has a
            // table to query on a fresh install. If opening or creating fails, the whole broadcast
            // is dropped.
            database = context.openOrCreateDatabase("musteri", android.content.Context.MODE_PRIVATE, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS musteriler (musteriID VARCHAR,adi VARCHAR,telefon1 VARCHAR,telefon2 VARCHAR,gsm VARCHAR,adres1 VARCHAR,bolge VARCHAR,companyID VARCHAR,appCustomerID VARCHAR)");
        } catch (Exception err) {
            Log.e("errorArama", err.getStackTrace()+" 1");
            return;
        }

        // Cleared first, so only a number taken from this intent is acted on.
        number = null;
        contextArama = context;

        // Settings are re-read on every broadcast. loginData is parsed from the JSON stored under
        // "loginData", and the PHONE_STATE branch checks it for null before any lookup.
        preferences = PreferenceManager.getDefaultSharedPreferences(contextArama.getApplicationContext());
        degiskenler.hash = preferences.getString("hash", "");
        degiskenler.aktivasyon_kodu = preferences.getString("code", "");
        degiskenler.src = preferences.getString("src", "");
        degiskenler.databasekode = preferences.getString("databasekode", "");
        degiskenler.arac = preferences.getString("plaka", "");
        degiskenler.loginData = gson.fromJson(preferences.getString("loginData", ""), new TypeToken<lstLogin>() {
        }.getType());

        // The REST client is created on the first broadcast and reused after that.
        if (degiskenler.restService == null) {
            degiskenler.restService = apiUtils.getApiDaoInterface();
        }

        // A number passed in the "notification_get_number" extra is looked up only when it starts
        // with "05". For example, "05321234567" is looked up and "+905321234567" is ignored. State
        // 2 is forced so that controls_musteri_id goes on to show the overlay.
        if (intent.getExtras().get("notification_get_number") != null) {
            Log.d("gelenNum",intent.getExtras().get("notification_get_number").toString().substring(0, 2));
            number = intent.getExtras().get("notification_get_number").toString();
            if (number.substring(0, 2).equals("05")) {
                degiskenler.aramaKayit = 2;
                controls_musteri_id(number.replace("+9", ""), context, intent);
            }
        } else if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            // If a log call throws, the catch reads the number again, so number is still set
            // before the state checks below.
            try {
                number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                Log.d("callerInfo", intent.getStringExtra(TelephonyManager.EXTRA_STATE));
                Log.i("numara", intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER));
            } catch (Exception ex) {
                number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                Log.e("errorArama",  number +" 2");
            }

            // The call state is mapped to degiskenler.aramaKayit: RINGING gives 0, OFFHOOK gives 1
            // and IDLE gives 2. Only 0 and 2 lead to an overlay in controls_musteri_id.
            if (intent != null && intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                if (intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
                    String extraData = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    if (extraData.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        degiskenler.aramaKayit = 0;
                        Log.d("arama", "Telephone RINGING");
                        Log.d("aramaKayit", String.valueOf(degiskenler.aramaKayit));
                    } else if (extraData.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                        degiskenler.aramaKayit = 1;
                        Log.d("arama", "Telephone OFFHOOK");
                    } else if (extraData.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                        degiskenler.aramaKayit = 2;
                        Log.d("aramaKayit", String.valueOf(degiskenler.aramaKayit));
                        Log.d("arama", "Telephone IDLE");
                    }
                }
            }

            // A lookup needs both a number and a parsed login. The toast shows the raw number
            // before any cleanup.
            if (number != null && degiskenler.loginData != null) {
                Toast.makeText(context, number, Toast.LENGTH_SHORT).show();
                // For a branded login the saved brand is read, and then the lookup runs. Both
                // branches of the check below repeat the same call. Each repeat replaces
                // degiskenler.gelenArama, but setView runs only while no overlay is registered.
                if (degiskenler.loginData.getBrand() != null) {
                    try {
                        saveBrandID = preferences.getString("brandID", "all");
                        Log.d("aramakayit", "getBulkCallers:" + saveBrandID);
                        controls_musteri_id(number.replace("+9", ""), context, intent);
                    } catch (Exception ex) {
                        Log.e("errorArama", ex.getStackTrace()+" 3");
                        return;
                    }

                    if (!saveBrandID.equals("all")) {
                        controls_musteri_id(number.replace("+9", ""), context, intent);
                    } else {
                        controls_musteri_id(number.replace("+9", ""), context, intent);
                    }
                } else {
                    // For logins without a brand, spaces and parentheses are also stripped, in
                    // this order. For example, "+90 (532) 123 45 67" becomes "0 (532) 123 45 67",
                    // then "0(532)1234567", and finally "05321234567".
                    controls_musteri_id(number.replace("+9", "").replace(" ", "").replace("(", "").replace(")", ""), context, intent);
                }
            }
        }
    }

    /**
     * Searches the remote customer list of degiskenler.bulkCompanyID by gsm. It writes into the
     * existing degiskenler.gelenArama and does not create a new one, so controls_musteri_id must
     * already have set that record.
     */
    void getBulkCaller(final String value) {
        Log.d("aramakayit", "getBulkCaller:" + value + " / " + degiskenler.bulkCompanyID);
        degiskenler.restService.searchCustomer(degiskenler.bulkCompanyID, "gsm", value).enqueue(new Callback<ArrayList<Data>>() {
            @Override
            public void onResponse(Call<ArrayList<Data>> call, retrofit2.Response<ArrayList<Data>> response) {
                // A null body, such as from an error status, is handled as a failure.
                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                // Only the first match is used. The display name gets the company name for
                // degiskenler.brandID appended after " - ".
                if (response.body().size() > 0) {
                    degiskenler.gelenArama.setAppCustomerID(response.body().get(0).getMusteriID());
                    degiskenler.gelenArama.setCompanyID(degiskenler.brandID);
                    degiskenler.gelenArama.setAdi(response.body().get(0).getAdi() + " - " + degiskenler.getCompanyName(degiskenler.brandID));
                    degiskenler.gelenArama.setMusteriID(response.body().get(0).getMusteriID());
                    degiskenler.gelenArama.setAdres1(response.body().get(0).getAdres1());
                    degiskenler.gelenArama.setBolge(response.body().get(0).getBolge());
                    degiskenler.gelenArama.setNumber(value);
                } else {
                    // A MusteriID of "0" is the marker setView uses for an unregistered caller:
                    // the card button is hidden and the order button becomes a registration
                    // button.
                    degiskenler.gelenArama.setMusteriID("0");
                    degiskenler.gelenArama.setAdi("Kayıtsız Müşteri\n" + degiskenler.getCompanyName(degiskenler.brandID));
                    degiskenler.gelenArama.setAdres1("");
                    degiskenler.gelenArama.setBolge("");
                    degiskenler.gelenArama.setNumber(value);
                }

                // Same rule and delay as in controls_musteri_id: the overlay is shown only for the
                // ringing or idle states and only when none is registered. An interrupt abandons
                // it.
                if (degiskenler.aramaKayit == 0 || degiskenler.aramaKayit == 2) {
                    try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        return;
                    }

                    if (degiskenler.windowManagerView == null) {
                        setView();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Data>> call, Throwable t) {
                // A network failure, or a null body sent here from onResponse, still produces an
                // unregistered-caller overlay. The " - EX" suffix tells it apart from an empty
                // search result.
                degiskenler.gelenArama.setMusteriID("0");
                degiskenler.gelenArama.setAdi("Kayıtsız Müşteri - EX");
                degiskenler.gelenArama.setAdres1("");
                degiskenler.gelenArama.setBolge("");
                degiskenler.gelenArama.setNumber(value);
                if (degiskenler.aramaKayit == 0 || degiskenler.aramaKayit == 2) {
                    try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                        return;
                    }

                    if (degiskenler.windowManagerView == null) {
                        setView();
                    }

                }

            }
        });
    }

    /**
     * Replaces degiskenler.gelenArama with a fresh record on each call, so no data from an earlier
     * caller remains. The number must match telefon1, telefon2 or gsm exactly, and at most one row
     * is read.
     */
    void controls_musteri_id(String gelen_numara, final Context gelenContext, final Intent gelenIntent) {

        degiskenler.gelenArama = null;
        degiskenler.gelenArama = new arayanBilgi();
        Cursor cursor;
        try {

            String selectQuery = "SELECT * FROM musteriler " + "where telefon1=? or telefon2=? or gsm=? limit 1";
            cursor = database.rawQuery(selectQuery, new String[]{gelen_numara, gelen_numara, gelen_numara});
            // The result of moveToFirst is not checked. With no matching row, the getString calls
            // below throw, and the inner catch fills an unregistered record instead.
            cursor.moveToFirst();

        } catch (Exception ex) {
            System.out.println("Hata Yakalandi " + ex.getMessage() + " | blok : " + ex.getStackTrace());
            return;
        }

        try {
            int musteriID = cursor.getColumnIndex("musteriID");
            int adi = cursor.getColumnIndex("adi");
            int adres = cursor.getColumnIndex("adres1");
            int bolge = cursor.getColumnIndex("bolge");


            try{
                // A branded login also reads appCustomerID and companyID, shows the company name
                // after the customer name, and derives the bulk company ID from companyID. If
                // loginData is null, the call here throws and the caller is treated as
                // unregistered.
                if (degiskenler.loginData.getBrand() != null) {
                    int appCustomerID = cursor.getColumnIndex("appCustomerID");
                    int companyID = cursor.getColumnIndex("companyID");
                    degiskenler.gelenArama.setAppCustomerID(cursor.getString(appCustomerID));
                    degiskenler.gelenArama.setCompanyID(cursor.getString(companyID));
                    degiskenler.gelenArama.setAdi(cursor.getString(adi) + " - " + degiskenler.getCompanyName(cursor.getString(companyID)));

                    brandID = cursor.getString(companyID);
                    slcBulkCompanyID = degiskenler.getBulkCompanyID(brandID);
                    bulkCompanyID = degiskenler.getBulkCompanyID(brandID);
                    degiskenler.gelenArama.setMusteriID(cursor.getString(musteriID));
                    degiskenler.slcBulkCustomerID = cursor.getString(appCustomerID);
                } else {
                    degiskenler.gelenArama.setAdi(cursor.getString(adi));
                }

                // These fields are set for both the branded and the plain case.
                degiskenler.gelenArama.setMusteriID(cursor.getString(musteriID));
                degiskenler.gelenArama.setAdres1(cursor.getString(adres));
                degiskenler.gelenArama.setBolge(cursor.getString(bolge));
                degiskenler.gelenArama.setNumber(gelen_numara);

            }catch (Exception ex){
                degiskenler.gelenArama.setMusteriID("0");
                degiskenler.gelenArama.setAdi("Kayıtsız Müşteri");
                degiskenler.gelenArama.setAdres1("");
                degiskenler.gelenArama.setBolge("");
                degiskenler.gelenArama.setNumber(gelen_numara);
            }
            // The cursor is closed whether the row was read or the fallback record was used.
            cursor.close();

            // In the OFFHOOK state (1), the record is filled but no overlay is shown.
            if (!(degiskenler.aramaKayit == 0 || degiskenler.aramaKayit == 2)) {
                return;
            }

            // When a call ends (state 2), the settings are re-read into degiskenler and firsTime
            // is cleared before the overlay is shown.
            if (degiskenler.aramaKayit == 2) {
                degiskenler.hash = preferences.getString("hash", "");
                degiskenler.aktivasyon_kodu = preferences.getString("code", "");
                degiskenler.src = preferences.getString("src", "");
                degiskenler.databasekode = preferences.getString("databasekode", "");
                degiskenler.arac = preferences.getString("plaka", "");
                degiskenler.firsTime = false;
            }

            // Waits 700 ms before building the overlay. An interrupt skips it entirely.
            try {
                Thread.sleep(700);
            } catch (InterruptedException e) {
                return;
            }

            // A non-null view means an overlay is already up. A second lookup in the same
            // broadcast, or a later state change, therefore adds no duplicate window.
            if (degiskenler.windowManagerView == null) {
                setView();
            }
        } catch (Exception ex) {
            return;
        }
    }


    /**
     * Builds and adds the caller-ID overlay window. Any exception, including a missing overlay
     * permission, is swallowed, nothing is shown and degiskenler.windowManagerView is reset to null.
     */
    void setView() {
        try {
            degiskenler.yapilanIslem = "callerID";

            windowManager = (WindowManager) contextArama.getSystemService(Context.WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) contextArama.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            degiskenler.windowManagerView = LayoutInflater.from(contextArama).inflate(R.layout.fragment_caller_id, null);

            int LAYOUT_FLAG;
            // TYPE_APPLICATION_OVERLAY is the window type apps must use from Android O onward.
            // Older versions use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            }


            // The window wraps its content and is not focusable, so key input keeps going to the
            // windows behind it.
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

            layoutParams.x = 0;
            layoutParams.y = 0;


            TextView txtCallerAd = (TextView) degiskenler.windowManagerView.findViewById(R.id.txtCallerAd);
            txtBilgi = (TextView) degiskenler.windowManagerView.findViewById(R.id.txtBilgi);
            txtBakiye = (TextView) degiskenler.windowManagerView.findViewById(R.id.txtCallerBakiye);
            TextView txtCallerAdres = (TextView) degiskenler.windowManagerView.findViewById(R.id.txtCallerAdres);
            TextView txtCallerPhone = (TextView) degiskenler.windowManagerView.findViewById(R.id.txtCallerPhone);
            ImageView closeCaller = (ImageView) degiskenler.windowManagerView.findViewById(R.id.closeCaller);
            ImageView btnWeb = (ImageView) degiskenler.windowManagerView.findViewById(R.id.btnWeb);
            Button btnCallerKart = (Button) degiskenler.windowManagerView.findViewById(R.id.btnCallerKart);
            Button btnCallerSip = (Button) degiskenler.windowManagerView.findViewById(R.id.btnCallerSip);
            Button btnCallerWpGit = (Button) degiskenler.windowManagerView.findViewById(R.id.btnCallerWpGit);
            Button btnSendFiyat = (Button) degiskenler.windowManagerView.findViewById(R.id.btnSendFiyat);

            // Shows the ID and name together, for example "0 - Kayıtsız Müşteri" for an
            // unregistered caller.
            txtCallerAd.setText(degiskenler.gelenArama.getMusteriID() + " - " + degiskenler.gelenArama.getAdi());
            txtCallerAdres.setText(degiskenler.gelenArama.getAdres1() + " / " + degiskenler.gelenArama.getBolge());
            txtCallerPhone.setText(degiskenler.gelenArama.getNumber());


            // For a known customer, getCallerInfo fills the info and balance fields
            // asynchronously. This works because degiskenler.windowManagerView is already set at
            // this point.
            if (degiskenler.gelenArama.getMusteriID().equals("0")) {
                btnCallerKart.setVisibility(View.GONE);
                txtBilgi.setVisibility(View.GONE);
                btnCallerSip.setText("MÜŞTERİYİ KAYDET");
            } else {
                getCallerInfo();
            }

            // For a branded login, databasekode is set to the login's brand ID when
            // degiskenler.brandID is "all", and otherwise to the bulk company ID of the matched
            // row. The customer ID is then stored in degiskenler.musteriID for the musteri screen.
            btnCallerKart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (degiskenler.loginData.getBrand() != null) {
                        if (degiskenler.brandID.equals("all")) {
                            degiskenler.databasekode = degiskenler.loginData.getBrand().getBrandID();
                        } else {
                            degiskenler.databasekode = bulkCompanyID;
                        }

                    }
                    degiskenler.musteriID = degiskenler.gelenArama.getMusteriID();
                    // setClass makes the intent explicit, so the activity is chosen by class and
                    // not by the action string.
                    Intent trIntent = new Intent(String.valueOf(contextArama));
                    trIntent.setClass(contextArama, musteri.class);
                    // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                    // context that is not an activity, as in a receiver.
                    trIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    contextArama.startActivity(trIntent);
                    // Every handler that leaves the overlay removes the window and clears the
                    // reference, so the next call can show a new one.
                    windowManager.removeView(degiskenler.windowManagerView);
                    degiskenler.windowManagerView = null;
                }
            });

            btnWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String message = "Merhaba, Web sitesi için bilgi almak istiyorum.";
                    String phone;

                    phone = "+900000000000";

                    Intent sendIntent = new Intent("android.intent.action.VIEW");
                    String url = "whatsapp://send?text=" + message + "&phone=" + phone;
                    sendIntent.setData(Uri.parse(url));
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    contextArama.startActivity(sendIntent);
                    windowManager.removeView(degiskenler.windowManagerView);
                    degiskenler.windowManagerView = null;
                }
            });

            btnSendFiyat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The greeting uses the caller's name, or a generic form when MusteriID is
                        // "0". Each product stored as JSON under "urunler" adds one line. For
                        // example, a unit "X" priced 10 adds "\n*X - 10 ₺*". The stored value
                        // "null", which is also the default, means no product list is available.
                        String message = "*Sayın " + degiskenler.gelenArama.getAdi() + "*\nFirmamızda ait güncel fiyat listesi aşağıda ki gibidir.";
                        if (degiskenler.gelenArama.getMusteriID().equals("0")) {
                            message = "*Değerli müşterimiz,*\nFirmamızda ait güncel fiyat listesi aşağıda ki gibidir.";
                        }
                        String gelen = preferences.getString("urunler", "null");
                        if (!gelen.equals("null")) {
                            ArrayList<lstProduct> birimler = gson.fromJson(gelen, new TypeToken<ArrayList<lstProduct>>() {
                            }.getType());
                            for (int i = 0; i < birimler.size(); i++) {
                                message = message + "\n*" + birimler.get(i).getBirimAdi() + " - " + birimler.get(i).getFiyat() + " ₺*";
                            }
                            message = message + "\n*Değerli siparişlerinizi bekler, sağlıklı günler dileriz.*";

                            // "+9" is put back in front of the stored number. For example,
                            // "05321234567" becomes "+905321234567" in the link.
                            Uri uri = Uri.parse("https://api.whatsapp.com/send?text=" + message + "&phone=+9" + degiskenler.gelenArama.getNumber());
                            Intent sendIntent = new Intent("android.intent.action.VIEW");
                            sendIntent.setData(uri);
                            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            contextArama.startActivity(sendIntent);

                            windowManager.removeView(degiskenler.windowManagerView);
                            degiskenler.windowManagerView = null;
                        } else {
                            // The same toast is shown when the product list is missing and when
                            // any step throws, for example a parse error or no app able to open
                            // the link.
                            Toast.makeText(contextArama, "Verileriniz eşitlenmediği için fiyat listesi çekilemedi. Lütfen giriş yapınız.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        Toast.makeText(contextArama, "Verileriniz eşitlenmediği için fiyat listesi çekilemedi. Lütfen giriş yapınız.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            btnCallerWpGit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Opens a WhatsApp chat with the caller and an empty text. Any exception
                        // is ignored, and in that case the overlay stays open.
                        Uri uri = Uri.parse("https://api.whatsapp.com/send?text=&phone=+9" + degiskenler.gelenArama.getNumber());
                        Intent sendIntent = new Intent("android.intent.action.VIEW");
                        sendIntent.setData(uri);
                        sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        contextArama.startActivity(sendIntent);

                        windowManager.removeView(degiskenler.windowManagerView);
                        degiskenler.windowManagerView = null;
                    } catch (Exception ex) {

                    }
                }
            });

            closeCaller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeView(degiskenler.windowManagerView);
                    degiskenler.windowManagerView = null;
                }
            });

            btnCallerSip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        // For a known caller, an order is placed through mThread2, started once
                        // until its result is reported. For an unregistered one, the overlay is
                        // removed and the registration screen is opened with arama_musteri_kaydi
                        // set to 1.
                        if (degiskenler.gelenArama.getMusteriID().equals("0")) { // kayıtsız müşteriyi android kayıt sayfasına atar.
                            windowManager.removeView(degiskenler.windowManagerView);
                            degiskenler.windowManagerView = null;
                            degiskenler.arama_musteri_kaydi = 1;
                            Intent trIntent = new Intent(String.valueOf(contextArama));
                            trIntent.setClass(contextArama, musteri_kaydi.class);
                            trIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            contextArama.startActivity(trIntent);
                        } else if (thread2 == null) {
                            thread2 = new mThread2();
                            thread2.start();
                        }
                    } catch (Exception ex) {

                    }

                }
            });

            // On Android M and above, the settings screen is opened when the app cannot draw
            // overlays. addView below is still attempted, and if it fails the exception is
            // swallowed and the overlay reference cleared, so the next call can show one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(contextArama)) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + contextArama.getPackageName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contextArama.startActivity(intent);
                }
            }

            windowManager.addView(degiskenler.windowManagerView, layoutParams);

        } catch (Exception ex) {
            degiskenler.windowManagerView = null;
        }
    }

    /**
     * The text views are looked up again from degiskenler.windowManagerView, so this must run
     * after the overlay has been inflated. The request uses degiskenler.databasekode and the
     * caller's MusteriID. A failure changes nothing on screen.
     */
    void getCallerInfo() {
        txtBilgi = (TextView) degiskenler.windowManagerView.findViewById(R.id.txtBilgi);
        txtBakiye = (TextView) degiskenler.windowManagerView.findViewById(R.id.txtCallerBakiye);
        degiskenler.restService.getCallerID(degiskenler.databasekode, degiskenler.gelenArama.getMusteriID()).enqueue(new Callback<lstCallerID>() {
            @Override
            public void onResponse(Call<lstCallerID> call, retrofit2.Response<lstCallerID> response) {
                if (response.body() != null) {
                    txtBilgi.setVisibility(View.VISIBLE);
                    txtBakiye.setVisibility(View.VISIBLE);
                    txtBilgi.setText(response.body().getBilgi());
                    // The debt string is parsed as a number. For example, "12.5" gives a red field
                    // reading "Toplam Borç\n12.5 ₺", while "0" gives a green "Borcu Yok" with 20
                    // px padding.
                    if (Double.parseDouble(response.body().getBorc()) > 0) {
                        txtBakiye.setBackgroundColor(ContextCompat.getColor(degiskenler.Context, android.R.color.holo_red_dark));
                        String yazi = "Toplam Borç\n" + response.body().getBorc().toString() + " ₺";
                        txtBakiye.setText(yazi);
                    } else {
                        txtBakiye.setBackgroundColor(ContextCompat.getColor(degiskenler.Context, android.R.color.holo_green_dark));
                        txtBakiye.setText("Borcu Yok");
                        txtBakiye.setPadding(20, 20, 20, 20);
                    }
                }
            }

            @Override
            public void onFailure(Call<lstCallerID> call, Throwable t) {

            }
        });
    }

    private void showCustomPopupMenu() {
    }

    /**
     * Its run resets the static arayanBilgi fields and reloads three settings, then posts to a
     * handler that interrupts the thread held in the thread field. The handler is bound to the
     * looper of the thread that constructs the object.
     */
    private class mThread3 extends Thread {
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message handlerMessage) {
                try {

                    thread.interrupt();
                } catch (Exception ex) {
                    System.out.println("Hata Yakalandi " + ex);
                }
            }
        };

        @Override
        public void run() {
            try {
                // These setters are called on the class itself, so they change static fields. The
                // instance held in degiskenler.gelenArama is a separate object.
                arayanBilgi.setMusteriID(null);
                arayanBilgi.setNumber(null);
                arayanBilgi.setAciklama(null);
                arayanBilgi.setBolge(null);
                arayanBilgi.setAdi(null);
                arayanBilgi.setAdres1(null);


                // The lock is this thread object, so it only orders writes made while holding the
                // same lock.
                synchronized (this) {
                    degiskenler.hash = preferences.getString("hash", "");
                    degiskenler.databasekode = preferences.getString("databasekode", "");
                    degiskenler.arac = preferences.getString("plaka", "");
                }

                handler.sendEmptyMessage(0);
            } catch (Exception ex) {
                System.out.println("Hata Yakalandi " + ex);
            }

        }
    }

    /**
     * Sends the order for the current caller in the background. Its handler is created with the
     * object in the order button's click handler, so handleMessage runs on that thread. Message 1
     * means success and message 0 means failure. Both clear degiskenler.gelenArama and thread2,
     * and only success removes the overlay.
     */
    private class mThread2 extends Thread {
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message handlerMessage) {
                degiskenler.gelenArama = null;
                thread2.interrupt();
                thread2 = null;

                // On success the overlay is removed first. If removal throws, for example because
                // the view is already gone, the method returns before any dialog, message or
                // screen.
                if (handlerMessage.what > 0) {
                    try {
                        windowManager.removeView(degiskenler.windowManagerView);
                        degiskenler.windowManagerView = null;
                    } catch (Exception ex) {
                        return;
                    }

                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }

                    Intent _intentOBJ = new Intent("android.intent.action.MAIN");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    String message = "";

                    // When loginData's whatsapp flag is "1", the order-created template from
                    // loginData is passed to degiskenler.wpSendMessage together with the
                    // receiver's number. Otherwise the teslimAlinacaklar screen is opened.
                    if (degiskenler.loginData.getWhatsapp().equals("1")) {
                        message = degiskenler.loginData.getWpOrderCreate();
                        message = message.replace("+adi+", degiskenler.gelenArama.getAdi());
                        degiskenler.wpSendMessage(contextArama, number, message);
                    } else {
                        _intentOBJ.setClass(contextArama, teslimAlinacaklar.class);
                        _intentOBJ.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        _intentOBJ.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        contextArama.startActivity(_intentOBJ);
                    }
                    Toast.makeText(contextArama, "Siparişiniz Alınmıştır...", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(contextArama, "Hata.", Toast.LENGTH_SHORT).show();
                }
            }
        };

        @Override
        public void run() {
            try {

                Log.d("idsi", degiskenler.gelenArama.getMusteriID());
                Log.d("musidsi", String.valueOf(degiskenler.musteriID));


                // The brand values found by controls_musteri_id are copied into degiskenler here,
                // so the request parameters below read them from there.
                degiskenler.brandID = brandID;
                degiskenler.slcBulkCompanyID = slcBulkCompanyID;
                degiskenler.bulkCompanyID = bulkCompanyID;


                if (degiskenler.loginData.getBrand() != null) {
                    // For a branded login, a bulk order is sent only when degiskenler.brandID does
                    // not contain "all". It uses the matched row's bulk company, its
                    // appCustomerID, the vehicle setting, the caller's companyID and databasekode.
                    if (!degiskenler.brandID.contains("all")) {
                        degiskenler.restService.bulkOrderCreate(degiskenler.bulkCompanyID, degiskenler.slcBulkCustomerID, degiskenler.arac, degiskenler.gelenArama.getCompanyID(), degiskenler.databasekode)
                        .enqueue(new Callback<lstResult>() {
                                     @Override
                                     public void onResponse(Call<lstResult> call, retrofit2.Response<lstResult> response) {
                                         // A response without a body, such as one with an error
                                         // status, is handled like a network failure.
                                         if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                                         try {
                                             if (alertDialog != null) {
                                                 alertDialog.dismiss();
                                             }
                                             // After any dialog is closed, the code waits 500 ms
                                             // and then posts success. An interrupt during the
                                             // wait posts failure instead.
                                             Thread.sleep(500);
                                             handler.sendEmptyMessage(1);
                                         } catch (InterruptedException e) {
                                             handler.sendEmptyMessage(0);
                                         }
                                     }

                                     @Override
                                     public void onFailure(Call<lstResult> call, Throwable t) {
                                         // Here thread2 is reset directly rather than through the
                                         // handler. The overlay stays open, so the order can be
                                         // retried.
                                         Toast.makeText(degiskenler.Context, "Hata", Toast.LENGTH_SHORT).show();
                                         thread2 = null;
                                         if (thread != null) {
                                             thread.interrupt();
                                         }
                                     }
                                 }
                            );
                    }
                } else {
                    // A login without a brand orders by database code, customer ID and vehicle.
                    // The response is handled the same way as a bulk order.
                    degiskenler.restService.orderCreate(degiskenler.databasekode, degiskenler.gelenArama.getMusteriID(), degiskenler.arac).enqueue(new Callback<lstResult>() {
                        @Override
                        public void onResponse(Call<lstResult> call, retrofit2.Response<lstResult> response) {
                            if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                            try {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                                Thread.sleep(500);
                                handler.sendEmptyMessage(1);
                            } catch (InterruptedException e) {
                                handler.sendEmptyMessage(0);
                            }
                        }

                        @Override
                        public void onFailure(Call<lstResult> call, Throwable t) {
                            // Failure posts 0, so the handler shows "Hata." and clears thread2.
                            handler.sendEmptyMessage(0);
                        }
                    });
                }

                Log.i("transfer hata kodu1", "id: " + degiskenler.musteriID);
                Log.i("transfer hata kodu2", "id: " + musteriBilgileri.getMusteriID());
            } catch (Exception ex) {
                // Any exception while building or sending the request, for example when loginData
                // or the caller record is null, is reported to the handler as a failure.
                handler.sendEmptyMessage(0);
            }
        }
    }
}
