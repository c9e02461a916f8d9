/*
 * Runs the login screen: onCreate fills four EditTexts from default SharedPreferences and starts
 * the runtime permission request when READ_EXTERNAL_STORAGE is not granted. The login button
 * starts an mThread that builds a device id string, saves the four fields back under the same keys
 * and then signals its Handler. The Handler decides the outcome only from the shared degiskenler
 * fields (databasekode, iceriAl) and either opens deneme or shows an approval-pending toast. Other
 * buttons open yaziciAyarlari, a WhatsApp chat or a YouTube video.
 */
package com.evvetor.portsishys;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class MainActivity extends AppCompatActivity {
    /**
     * Set to 0 in onCreate and incremented once at the start of each login thread run, so it
     * counts login attempts since the activity was created.
     */
    int islem;
    SharedPreferences preferences;
    /**
     * One editor is created in onCreate and reused by every login run; values put on it reach
     * storage only when commit() runs.
     */
    SharedPreferences.Editor editor;
    EditText txtFirmaAdi;
    EditText txtKullaniciAdi;
    EditText txtParola;
    EditText txtPlaka;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        txtFirmaAdi = (EditText) findViewById(R.id.txtFirmaAdi);
        txtKullaniciAdi = (EditText) findViewById(R.id.txtKullaniciAdi);
        txtParola = (EditText) findViewById(R.id.txtParola);
        txtPlaka = (EditText) findViewById(R.id.txtPlaka);
        islem = 0;
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();
        // When READ_EXTERNAL_STORAGE is already granted only a toast is shown; otherwise
        // requestStoragePermission starts the runtime request flow.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(this, "Gerekli İzinler Alındı", Toast.LENGTH_SHORT).show();

        } else {
            requestStoragePermission();
        }
        // The keys firma, kullanici, parola and plaka are the same ones the login thread writes,
        // so the values last submitted reappear here on the next launch.
        txtFirmaAdi.setText(preferences.getString("firma", ""));
        txtKullaniciAdi.setText(preferences.getString("kullanici", ""));
        txtParola.setText(preferences.getString("parola", ""));
        txtPlaka.setText(preferences.getString("plaka", ""));
    }
    public void btnYaziciAyarlariOnclick(View v){
        Intent intent =new Intent(getApplicationContext(),yaziciAyarlari.class);
        startActivity(intent);
    }

    public void btnGirisOnClick(View v){
        // A new mThread is built on each press; its Handler is created during construction, here
        // on the main thread, so handleMessage runs on the UI thread where toasts and
        // startActivity are allowed.
        thread =new mThread();
        thread.start();
    }

    public void btnWhatsappAc(View v){
        String phone = "+900000000000";
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?text=" + "" + "&phone=" +phone ));
        startActivity(it);
    }

    public void btnYoutubeAc(View v){
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + "3mXc972E50Q"));
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + "3mXc972E50Q"));
        // The app-specific vnd.youtube URI is tried first; when no activity handles it,
        // ActivityNotFoundException switches to the web watch URL for the same video id.
        // FLAG_ACTIVITY_NEW_TASK is set because both are started from the application context
        // rather than from the activity.
        try {
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getApplicationContext().startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getApplicationContext().startActivity(webIntent);
        }

    }
    private class mThread extends Thread {
        String guncelleme="";

        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Login counts as accepted only when databasekode is non-null, longer than two
                // characters and neither kullaniciYok nor onayliDegil; for example null or "ab"
                // fall to the else branch and its approval-pending toast.
                if (degiskenler.databasekode != null && degiskenler.databasekode.length() > 2 && !degiskenler.databasekode.equals("kullaniciYok")&& !degiskenler.databasekode.equals("onayliDegil")) {
                    // Even with an accepted code, deneme opens only when iceriAl is "1"; any other
                    // value ends the thread without navigating.
                    if (degiskenler.iceriAl.equals("1")) {
                        if (!guncelleme.equals(degiskenler.versionCode)) {
                            Toast.makeText(MainActivity.this, "Giriş Başarılı..", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MainActivity.this, "Giriş Başarılı..", Toast.LENGTH_SHORT).show();
                        }
                        Intent intent = new Intent(getApplicationContext(), deneme.class);

                        startActivity(intent);
                    }
                    thread.interrupt();
                }
                else{
                    Toast.makeText(MainActivity.this, "Cihaz onay aşamasındadır..", Toast.LENGTH_SHORT).show();
                    thread.interrupt();
                }
            }};

        public void run(){
            try{
                islem++;
                // The id source depends on the API level: below Q and from KITKAT, getImei is
                // tried and ANDROID_ID is used only if it throws; below KITKAT and from Q on,
                // ANDROID_ID is used directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            telephonyManager.getImei();
                        } catch (Exception e) {
                            // Fallback id: concatenated character codes of ANDROID_ID
                            String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                            String id = "";
                            // Each character's UTF-16 code is appended in decimal, so "a1" becomes
                            // "97" + "49" = "9749". substring(0, 15) needs at least 15 digits;
                            // with fewer it throws StringIndexOutOfBoundsException, which reaches
                            // the outer catch.
                            for (int i = 0; i < android_id.toString().length(); i++) {
                                char f = android_id.charAt(i);
                                int deger = f;
                                id += deger;
                            }
                            id.substring(0, 15);
                        }
                    } else {
                        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        String id = "";
                        for (int i = 0; i < android_id.toString().length(); i++) {
                            char f = android_id.charAt(i);
                            int deger = f;
                            id += deger;
                        }
                        id.substring(0, 15);
                    }
                } else {
                    String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    String id = "";
                    for (int i = 0; i < android_id.toString().length(); i++) {
                        char f = android_id.charAt(i);
                        int deger = f;
                        id += deger;
                    }
                    id.substring(0, 15);
                }
                // These are the keys onCreate reads back. commit() writes synchronously, which is
                // acceptable here because run is not on the main thread.
                editor.putString("firma", ((EditText) findViewById(R.id.txtFirmaAdi)).getText().toString());
                editor.putString("kullanici", txtKullaniciAdi.getText().toString());
                editor.putString("parola", txtParola.getText().toString());
                editor.putString("plaka", txtPlaka.getText().toString());

                editor.commit();
                Log.d("database",degiskenler.databasekode);

                editor.commit();
                // The empty message hands control to handleMessage on the UI thread, which judges
                // the login from degiskenler.
                handler.sendEmptyMessage(0);

            } catch (Exception e) {
                Log.d("giris", e.getMessage());
                thread.interrupt();
                // A failure still sends the message, so the user always gets a toast, decided by
                // whatever databasekode holds at that moment.
                handler.sendEmptyMessage(0);
            }
        }
    }
    /**
     * Holds the thread from the latest login press; handleMessage interrupts through this field
     * rather than through its own instance.
     */
    mThread thread;
    private void requestStoragePermission() {
        // When the system reports that a rationale should be shown, because the user declined
        // before, a dialog explains the need first; OK issues the same request as the else branch
        // and cancel only closes it. Request code 100 identifies this request in the permission
        // result.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permission needed")
                    .setMessage("Uygulamanın Çalışması İcin İzin Vermeniz Gerekmektedir")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(MainActivity.this,
                                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 100);
        }
    }
}
