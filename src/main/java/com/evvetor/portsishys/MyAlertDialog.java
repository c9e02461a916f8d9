/*
 * Shows a popup over this activity for the incoming call stored in degiskenler.gelenArama, and
 * offers actions on that caller. onCreate restores saved login values if needed and fills the
 * name, address and number. For a known customer it calls getCallerInfo, which loads the balance
 * and info text asynchronously. The buttons open the customer card, open messaging links, register
 * a new customer or start mThread2, whose handler reports the order result. State is shared
 * through static degiskenler fields and the alertDialog field, which the buttons and the handler
 * dismiss.
 */
package com.evvetor.portsishys;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
import com.evvetor.portsishys.Models.resModel.lstProduct;
import com.evvetor.portsishys.Models.resModel.lstResult;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAlertDialog extends Activity {
	/**
	 * Root of the inflated caller layout; getCallerInfo looks its text views up here, so onCreate
	 * must inflate it before that call.
	 */
	View views = null;
	TextView txtBilgi, txtBakiye;
    /**
     * Assigned only after every listener is attached; the listeners dismiss it, and their clicks
     * can only come after show.
     */
    AlertDialog alertDialog;
    SharedPreferences preferences;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        preferences = PreferenceManager.getDefaultSharedPreferences(degiskenler.Context);
        // A null hash means the static values were not loaded in this process, so the saved login
        // values are read back from default preferences, with "" when a key is missing.
        if (degiskenler.hash == null) {
            degiskenler.hash       = preferences.getString("hash", "");
            degiskenler.aktivasyon_kodu = preferences.getString("code", "");
            degiskenler.src        = preferences.getString("src", "");
            degiskenler.databasekode    = preferences.getString("databasekode", "");
            degiskenler.arac       = preferences.getString("plaka", "");
        }
        // Any exception while building the dialog, such as a null gelenArama, shows the error toast
        // and closes the activity, so no blank screen is left open.
        try{
        degiskenler.yapilanIslem = "callerID";
        // The dialog, not the activity window, carries the whole UI, which is why the window title
        // is removed.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myDialog));
        views = LayoutInflater.from(this).inflate(R.layout.fragment_caller_id, null);
        TextView txtCallerAd = (TextView) views.findViewById(R.id.txtCallerAd);
        txtBilgi =(TextView) views.findViewById(R.id.txtBilgi);
        txtBakiye= (TextView) views.findViewById(R.id.txtCallerBakiye);
        TextView txtCallerAdres = (TextView) views.findViewById(R.id.txtCallerAdres);
        TextView txtCallerPhone= (TextView) views.findViewById(R.id.txtCallerPhone);
        ImageView closeCaller = (ImageView) views.findViewById(R.id.closeCaller);
        ImageView btnWeb = (ImageView) views.findViewById(R.id.btnWeb);
        Button btnCallerKart = (Button) views.findViewById(R.id.btnCallerKart);
        Button btnCallerSip = (Button) views.findViewById(R.id.btnCallerSip);
        Button btnCallerWpGit = (Button) views.findViewById(R.id.btnCallerWpGit);
        Button btnSendFiyat = (Button) views.findViewById(R.id.btnSendFiyat);

        txtCallerAd.setText(degiskenler.gelenArama.getMusteriID()+ " - "+degiskenler.gelenArama.getAdi());
        txtCallerAdres.setText(degiskenler.gelenArama.getAdres1()+" / "+ degiskenler.gelenArama.getBolge());
        txtCallerPhone.setText(degiskenler.gelenArama.getNumber());
        // A customer ID of "0" marks an unknown caller: the card button and info are hidden, and
        // the order button is relabelled to save the customer.
        if(degiskenler.gelenArama.getMusteriID().equals("0")){btnCallerKart.setVisibility(View.GONE); txtBilgi.setVisibility(View.GONE);btnCallerSip.setText("MÜŞTERİYİ KAYDET");}
        else{
            // Balance and info are fetched only for known customers, by the caller's ID.
            getCallerInfo();
        }
        btnCallerKart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The customer screen reads degiskenler.musteriID, so it is set before that screen
                // starts.
                degiskenler.musteriID=degiskenler.gelenArama.getMusteriID();
                startActivity(new Intent(MyAlertDialog.this, musteri.class));
                alertDialog.dismiss(); finish(); finish();
            }
        });
        btnWeb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.setAction(Intent.ACTION_VIEW);
                // Opens a messaging app link with a fixed greeting text and a fixed phone number.
                String link="whatsapp://send?text="+"Merhaba, Web sitesi için bilgi almak istiyorum.&phone="+"+905550000000";
                Uri data = Uri.parse(link); it.setData(data);
                startActivity(it);
            }
        });
        btnSendFiyat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The price message starts with a greeting by the caller's name, or a generic
                    // greeting for an unknown caller.
                    String mesaj = "*Sayın " + degiskenler.gelenArama.getAdi() + "*\nFirmamızda ait güncel fiyat listesi aşağıda ki gibidir.";
                    if(degiskenler.gelenArama.getMusteriID().equals("0")){mesaj= "*Değerli müşterimiz,*\nFirmamızda ait güncel fiyat listesi aşağıda ki gibidir.";}
                    Gson gson = new Gson();
                    // The string "null" is the default, so a product list never saved shows the
                    // sync warning instead.
                    String gelen = preferences.getString("urunler","null");
                    if(!gelen.equals("null")){
                        // The saved product list is JSON for an ArrayList of lstProduct; a
                        // malformed value throws and reaches the catch below, showing the same
                        // warning.
                        ArrayList<lstProduct> birimler = gson.fromJson(gelen, new TypeToken<ArrayList<lstProduct>>(){}.getType());
                        for (int i=0; i<birimler.size(); i++){
                            // Each product adds one bold line; for example, unit "A" at price 10
                            // adds "*A - 10 ₺*".
                            mesaj=mesaj+"\n*"+birimler.get(i).getBirimAdi() +" - "+ birimler.get(i).getFiyat() +" ₺*";
                        }
                        mesaj=mesaj+"\n*Değerli siparişlerinizi bekler, sağlıklı günler dileriz.*";
                        // The phone is "+9" followed by the stored number, so "05001112233"
                        // becomes "+905001112233".
                        Uri uri = Uri.parse("https://api.whatsapp.com/send?text="+ mesaj+"&phone="+"+9"+degiskenler.gelenArama.getNumber()); Intent it = new Intent(Intent.ACTION_VIEW, uri); startActivity(it);
                    }else {Toast.makeText(getApplicationContext(), "Verileriniz eşitlenmediği için fiyat listesi çekilemedi. Lütfen giriş yapınız.", Toast.LENGTH_SHORT).show();}
                    // The dialog and activity close in both the sent and the not-synced cases.
                    alertDialog.dismiss(); finish(); finish();
                }catch (Exception ex){
                    Toast.makeText(getApplicationContext(), "Verileriniz eşitlenmediği için fiyat listesi çekilemedi. Lütfen giriş yapınız.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnCallerWpGit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Opens a chat with the caller with no prefilled text. Any exception is
                    // swallowed, and the dialog then stays open.
                    Uri uri = Uri.parse("https://api.whatsapp.com/send?text="+""+"&phone="+"+9"+degiskenler.gelenArama.getNumber());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it); alertDialog.dismiss(); finish(); finish();
                }catch (Exception ex){}
            }
        });
        // Only sends the task to the back; the activity and its dialog stay alive.
        closeCaller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {moveTaskToBack(true);
            }
        });
        btnCallerSip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // For an unknown caller, arama_musteri_kaydi is set to 1 before the
                    // customer-registration screen opens; otherwise an order is created.
                    if(degiskenler.gelenArama.getMusteriID().equals("0")){
                        degiskenler.arama_musteri_kaydi=1;
                        startActivity(new Intent(getApplicationContext(), musteri_kaydi.class));
                        alertDialog.dismiss();  finish();finish();

                    }else if(thread2 == null){
                        // Only the first tap starts the order thread, so repeated taps send one
                        // order request.
                        thread2 = new mThread2();
                        thread2.start();

                    }
                }catch (Exception e){

                }

            }
        });
        builder.setView(views);
        alertDialog = builder.create();
        // Not cancelable, so a tap outside or the back key cannot dismiss the dialog. Closing goes
        // through the buttons or onBackPressed.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }catch (Exception ex){
            Toast.makeText(MyAlertDialog.this, "Hata.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    private static String bilgi;
    /**
     * Requests balance and info for the caller's customer ID under the current database code. It
     * only updates the views when a response arrives, and does nothing on failure.
     */
    void getCallerInfo(){
        txtBilgi = views.findViewById(R.id.txtBilgi);
        txtBakiye = views.findViewById(R.id.txtCallerBakiye);
        degiskenler.restService = apiUtils.getApiDaoInterface();
        degiskenler.restService.getCallerID(degiskenler.databasekode, degiskenler.gelenArama.getMusteriID()).enqueue(new Callback<lstCallerID>() {
            @Override
            public void onResponse(Call<lstCallerID> call, Response<lstCallerID> response) {
                // An empty body leaves the info and balance views as the layout set them.
                if (response.body() != null) {
                    txtBilgi.setVisibility(View.VISIBLE);
                    txtBakiye.setVisibility(View.VISIBLE);
                    txtBilgi.setText(response.body().getBilgi());

                    // The debt string is parsed as a number: "12.5" gives a red "Toplam Borç\n12.5
                    // ₺", and "0" or a negative value gives green "Borcu Yok".
                    if (Double.parseDouble(response.body().getBorc())> 0){
                        txtBakiye.setBackgroundColor(ContextCompat.getColor(degiskenler.Context, android.R.color.holo_red_dark));
                        String yazi = "Toplam Borç\n"+response.body().getBorc().toString()+" ₺";
                        txtBakiye.setText(yazi);
                    }else{
                        txtBakiye.setBackgroundColor(ContextCompat.getColor(degiskenler.Context, android.R.color.holo_green_dark));
                        txtBakiye.setText("Borcu Yok");
                        txtBakiye.setPadding(20,20,20,20);
                    }
                }
            }
            @Override
            public void onFailure(Call<lstCallerID> call, Throwable t) {}
        });
    }
    /**
     * Stays null until the first order tap; its non-null value is what blocks a second order
     * thread.
     */
    mThread2 thread2;
    // Creates the order in the background; the handler reports the result on the UI thread
    private class mThread2 extends Thread {
        /**
         * Created while the thread object is built in the click listener, so it is bound to the UI
         * thread's looper and handleMessage can touch views.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The call data is cleared after either outcome, so the popup's data cannot be
                // reused for another order.
                degiskenler.gelenArama=null;
                thread2.interrupt();
                // what is 1 after a response from orderCreate with a body and 0 after a failure,
                // an empty body or an exception.
                if (msg.what > 0) {

                    // On success the dialog closes, and teslimAlinacaklar opens after a one-second
                    // wait with a success toast.
                    alertDialog.dismiss();
                    Intent _intentOBJ = new Intent(Intent.ACTION_MAIN);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    _intentOBJ.setClass(MyAlertDialog.this, teslimAlinacaklar.class);
                    _intentOBJ.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    _intentOBJ.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(_intentOBJ);
                    Toast.makeText(MyAlertDialog.this, "Siparişiniz Alınmıştır...", Toast.LENGTH_SHORT).show();
                }else {
                    // On failure the task moves back and the activity finishes before the error
                    // toast shows.
                    moveTaskToBack(true);finish();finish();
                    Toast.makeText(MyAlertDialog.this, "Hata.", Toast.LENGTH_SHORT).show();
                }
            }
            };
        /**
         * Sends the order request for the caller's customer ID and the stored vehicle value. It
         * then hands control to the handler with 1 or 0.
         */
        public void run() {
            try{
                // A hash shorter than 5 characters is treated as not loaded, so the saved values
                // are read again before the request. accesToken receives the databasekode value.
                if(degiskenler.hash.length()<5){
                    preferences = PreferenceManager.getDefaultSharedPreferences(degiskenler.Context);
                    degiskenler.hash       = preferences.getString("hash", "");
                    degiskenler.accesToken = preferences.getString("databasekode", "");
                    degiskenler.databasekode    = preferences.getString("databasekode", "");
                    degiskenler.arac       = preferences.getString("plaka", "");
                }
                Log.d("idsi", arayanBilgi.getMusteriID());
                Log.d("musidsi", String.valueOf(degiskenler.musteriID));
                degiskenler.restService = apiUtils.getApiDaoInterface();
                degiskenler.restService.orderCreate(degiskenler.databasekode, degiskenler.gelenArama.getMusteriID(), degiskenler.arac).enqueue(new Callback<lstResult>() {
                    @Override
                    public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                        // An empty body, for example on an error HTTP status, is routed through
                        // onFailure so the handler gets 0.
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        try {
                            // The task moves back and the activity finishes first; the handler
                            // message follows half a second later.
                            moveTaskToBack(true);finish();finish();
                            Thread.sleep(500);
                            handler.sendEmptyMessage(1);
                        } catch (InterruptedException e) { handler.sendEmptyMessage(0);}
                    }
                    @Override
                    public void onFailure(Call<lstResult> call, Throwable t) {handler.sendEmptyMessage(0); }
                });

                Log.i("transfer hata kodu1", "id: "+degiskenler.musteriID);
                Log.i("transfer hata kodu2", "id: "+musteriBilgileri.getMusteriID());

            }catch (Exception ex){handler.sendEmptyMessage(0);}
        }
    }

    /**
     * The dialog may not exist if onCreate failed before building it, hence the null check before
     * dismissing. The task is sent back and the activity finishes either way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        moveTaskToBack(true);
        if (alertDialog != null) alertDialog.dismiss();  finish();finish();

        }
    }
