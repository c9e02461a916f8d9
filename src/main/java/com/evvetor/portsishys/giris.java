/*
 * Login screen. On creation it loads saved settings (country, access token, plate, activation
 * code) from the default shared preferences into the shared degiskenler fields, and it asks for a
 * set of runtime permissions. Pressing login does one of two things. With no network it continues
 * to deneme on a saved code. Otherwise it starts an mThread, which gathers a device identifier and
 * a push-subscription id and calls restService.login. An approved reply copies session data into
 * degiskenler, stores it through saveSetting, opens deneme and finishes. The islem flag and
 * mThread's handler keep a single login running and restore the button and progress dialog
 * afterwards.
 */
package com.evvetor.portsishys;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.onesignal.OneSignal;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.appModel.lslEtiket;
import com.evvetor.portsishys.Models.resModel.lstLogin;
import com.evvetor.portsishys.Models.resModel.lstPlate;

import java.util.ArrayList;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class giris extends AppCompatActivity {


    EditText txtKullaniciAdi, txtPlaka;
    Button btnGirisYap;

    /**
     * Progress dialog shown by btnGirisOnClick; the offline branch dismisses it itself, and the
     * online path relies on mThread's handler.
     */
    private ProgressDialog pDialog;
    mThread thread;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Login-in-progress flag: 0 means idle and 1 means a login thread was started from the button.
     * The handler and onFailure reset it to 0.
     */
    int islem=0;
    /**
     * Holds the "istemiyo" preference, read in onCreate with a default of "0".
     */
    String guncelleemee;

    public class ImageChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getIntExtra("Notification Code", -1);
        }
    }

    /**
     * super runs first, then on API 23 and above the overlay settings screen is opened if overlay
     * drawing is not allowed, and READ_CALL_LOG is requested with code 1 if it is not granted.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!android.provider.Settings.canDrawOverlays(this)) {

                enableAutoStart();
                String packageName = getPackageName();
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName)));
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG},
                        1);
            }
        }
    }

    /**
     * Only acts when Build.MANUFACTURER matches the checked name, ignoring case. It shows a dialog
     * whose accept button opens the vendor permission editor and then its autostart screen.
     */
    private void enableAutoStart(){
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            AlertDialog alert = new AlertDialog.Builder(this)
                    .setTitle("Otomatik Başlatmayı Aktif Edin")
                    .setMessage("Uygulamanın arka planda sorunsuz çalışabilmesi için, ekrana gelecek tüm izinleri aktif edin ve sonrasında otomatik başlatmaya da izin verin.")
                    .setNegativeButton("Reddet", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("Kabul Et", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any exception from either launch returns early, so the second screen
                            // is skipped when the first cannot start.
                            try {
                                Intent miUI = new Intent("miui.intent.action.APP_PERM_EDITOR");
                                miUI.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                                miUI.putExtra("extra_pkgname", getPackageName());
                                startActivity(miUI);

                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
                                startActivity(intent);
                            } catch (Exception e) {
                                return;
                            }
                            dialog.dismiss();
                        }
                    })
                    .create();
            alert.show();
        }
    }

    /**
     * When another screen has raised degiskenler.tekrar_giris, a login runs automatically once.
     * The counter is cleared first so the next onStart does not repeat it. This path does not set
     * islem.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(degiskenler.tekrar_giris>0)
        {
            degiskenler.tekrar_giris=0;
            thread = new mThread();
            thread.start();

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giris);


        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        islem=0;
        // editor is kept for the whole activity; saveSetting writes and removes keys through it.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = preferences.edit();

        // restService must be set here before any login; mThread and saveSetting both call it
        // through degiskenler.
        degiskenler.restService = apiUtils.getApiDaoInterface();

        txtKullaniciAdi = findViewById(R.id.txtKullaniciAdi);
        btnGirisYap = findViewById(R.id.btnGirisYap);


        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        islem = 0;

        if(degiskenler.backgroundAramaGeldi>0) {
            Log.e("aramaKayitCagriKapa","geldi ");

        }

        requestStoragePermission();

        guncelleemee=preferences.getString("istemiyo","0");

        // Country values are copied only when the "codes" preference holds something other than
        // the default "0".
        String cnCode = preferences.getString("codes","0");
        if(cnCode!="0") {
            degiskenler.countryCode = cnCode;
            degiskenler.countryName = preferences.getString("countryName", "0");
        }

        // With no saved token the literal string "null" is stored and later sent to login.
        degiskenler.accesToken=preferences.getString("access_token", "null");

        preferences.getString("code","").length();

        // A saved activation code is locked and masked
        if(preferences.getString("code","").length()>0) {
            txtKullaniciAdi.setEnabled(false);
            txtKullaniciAdi.setTransformationMethod (PasswordTransformationMethod.getInstance());
        }

        txtKullaniciAdi.setText(preferences.getString("code",""));

        // The saved plate, or the string "null", becomes the plate argument of every login call.
        degiskenler.arac = preferences.getString("plaka","null");

    }
    public void btnYaziciAyarlariOnclick(View view) {
        Intent yaziciLayout = new Intent(getApplicationContext(), yaziciAyarlari.class);
        startActivity(yaziciLayout);
    }
    /**
     * True only when an active network exists and reports itself both available and connected; a
     * null active network gives false.
     */
    public boolean networkConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr
                .getActiveNetworkInfo().isConnected());
    }

    /**
     * The button is disabled and a non-cancelable progress dialog is shown before branching, so
     * every branch must re-enable and dismiss them.
     */
    public void btnGirisOnClick(View view) {
        btnGirisYap.setEnabled(false);
        pDialog = ProgressDialog.show(giris.this,getString(R.string.login), getString(R.string.title_please_wait),true,false);

        if (!networkConnection()) {
            // Offline: continue with the saved activation code, if any
            String code=preferences.getString("code",   "code_yok");

            // A stored code (any value other than the "code_yok" default) lets the user reach
            // deneme without contacting the server. The login screen stays in the back stack.
            if(!code.equals("code_yok")) {
                Intent secondLayout = new Intent(getApplicationContext(), deneme.class);
                startActivity(secondLayout);
            }
            btnGirisYap.setEnabled(true);
            pDialog.dismiss();
            return;
        }
        else {
            // The islem check stops a second tap from starting another thread while one login is
            // pending.
            if (islem == 0) {
                islem=1;
                thread = new mThread();
                thread.start();
            }
        }
    }

    public void btnWhatsappAc(View view){
        Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse("whatsapp://send?text=&phone="+"+900000000000"));
        startActivity(it);
    }

    /**
     * Tries the app URI first; if no activity handles it, ActivityNotFoundException falls back to
     * the web URL.
     */
    public void btnYoutubeAc(View view){
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=3mXc972E50Q"));
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://3mXc972E50Q"));

        try {
            // FLAG_ACTIVITY_NEW_TASK is needed because the launch goes through the application
            // context, not the activity.
            appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(appIntent);
        }catch (ActivityNotFoundException ex){
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(webIntent);
        }
    }

    /**
     * Worker that runs one login attempt. It reads the view fields and shared preferences, then
     * hands the reply to Retrofit callbacks.
     */
    private class mThread extends Thread{

        /**
         * Builds a UUID whose high half is the hash of ANDROID_ID and whose low half is the hash
         * of the Wi-Fi MAC address string.
         */
        private UUID generateDeviceId() {

            String androidId = "" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            String deviceId = wm.getConnectionInfo().getMacAddress();
            UUID deviceUuid = new UUID(androidId.hashCode(), deviceId.hashCode());
            return deviceUuid;
        }

        /**
         * Created when mThread is constructed, which happens on the UI thread in onStart or
         * btnGirisOnClick. handleMessage therefore runs there and may touch views. It resets
         * islem, re-enables the button and dismisses the dialog.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                islem = 0;

                btnGirisYap.setEnabled(true);
                if (pDialog != null) pDialog.dismiss();
            }
        };

        public void run() {
            try {

                // Rechecked because onStart starts the thread without going through the button's
                // own connectivity check.
                if (!networkConnection()) {

                    handler.sendEmptyMessage(0);
                    Toast.makeText(getApplicationContext(), "Lütfen internet bağlantınızı kontrol ediniz", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Gives this worker thread a Looper, which Toast.makeText needs when called from a
                // non-UI thread.
                Looper.prepare();
                String imei = "", onesignal = "null";

                // If getImei throws, for example without phone-state permission, the
                // ANDROID_ID-based value from getCustomImei is sent instead.
                try {
                    TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    imei = tm.getImei();
                }catch (Exception errr){
                    imei = getCustomImei();
                }

                // The push user id is sent only for a subscribed device; otherwise the string
                // "null" is sent.
                if (OneSignal.getDeviceState().isSubscribed())
                    onesignal = OneSignal.getDeviceState().getUserId();


                degiskenler.accesToken = preferences.getString("access_token", "null");

                // The login goes ahead if either field has text. When txtPlaka is null, only the
                // activation-code field counts.
                if(txtKullaniciAdi.getText().length()<=0 && (txtPlaka == null || txtPlaka.getText().length()<=0)) {
                    handler.sendEmptyMessage(0);
                    Toast.makeText(getApplicationContext(), "Lütfen boş alanları doldurunuz", Toast.LENGTH_SHORT).show();
                    return;
                }


                // Arguments are the activation code, plate, app version, device id, push id and
                // token, in that order. enqueue returns at once, and the outcome arrives in the
                // callback.
                degiskenler.restService.login(txtKullaniciAdi.getText().toString(),degiskenler.arac,degiskenler.versionCode, imei,onesignal, degiskenler.accesToken ).enqueue(new Callback<lstLogin>() {
                    @Override
                    public void onResponse(Call<lstLogin> call, Response<lstLogin> response) {
                        // A missing body or missing approve value is routed into onFailure with
                        // the HTTP status as the message, so the UI is still released.
                        if (response.body() == null || response.body().getApprove() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        // "1" is the only success value; every other approve string falls through
                        // to the switch below.
                        if (response.body().getApprove().equals("1")) {

                            degiskenler.loginData = response.body();
                            degiskenler.databasekode = response.body().getDatabase();
                            degiskenler.hash = response.body().getHash();
                            degiskenler.src = response.body().getFis();
                            degiskenler.endMusteriID = response.body().getEndCustomerID();
                            degiskenler.accesToken = response.body().getAccesToken();
                            degiskenler.adminPw = response.body().getAdminPass();
                            degiskenler.etiket = response.body().getEtiket();
                            Gson gson = new Gson();
                            // spaceNumber comes as a JSON string and is parsed into a list of
                            // lslEtiket.
                            degiskenler.spaceNumber = gson.fromJson(response.body().getSpaceNumber(), new TypeToken<ArrayList<lslEtiket>>(){}.getType());
                            degiskenler.aktivasyon_kodu = txtKullaniciAdi.getText().toString();
                            degiskenler.edilecekKayitliSize = 0;
                            degiskenler.islemVarmiYikama = 1;

                            // saveSetting(true) must come after the field copies above, because it
                            // stores degiskenler.src, accesToken, databasekode, hash and
                            // loginData.
                            saveSetting(true);
                            Intent secondLayout = new Intent(getApplicationContext(), deneme.class);
                            startActivity(secondLayout);
                            thread.interrupt();
                            finish();
                        } else {
                            // "not_approved" and "no_users" also wipe the stored credentials
                            // through saveSetting(false). "bad_token" and "bad_request" only show
                            // a message and keep them.
                            switch (response.body().getApprove()) {
                                case "not_approved":
                                    Toast.makeText(getApplicationContext(), "Bu aktivasyon kodu onaylı değil.", Toast.LENGTH_SHORT).show();
                                    saveSetting(false);
                                    break;
                                case "no_users":
                                    Toast.makeText(getApplicationContext(), "Sistemde kayıtlı bir kullanıcı bulunamadı.", Toast.LENGTH_SHORT).show();
                                    saveSetting(false);
                                    break;
                                case "bad_token":
                                    Toast.makeText(getApplicationContext(), "Lütfen yöneticinizden yeni aktivasyon kodu alınız.", Toast.LENGTH_SHORT).show();
                                    break;
                                case "bad_request":
                                    Toast.makeText(getApplicationContext(), "Hatalı istek lütfen tekrar deneyin.", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    Toast.makeText(getApplicationContext(), "Hata", Toast.LENGTH_SHORT).show();
                                    break;
                            }


                        }
                        // Reached on both success and rejection, so islem, the button and the
                        // dialog are always restored after a reply.
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(Call<lstLogin> call, Throwable t) {
                        handler.sendEmptyMessage(0);
                        Log.d("errorLogin", t.getMessage());
                        islem = 0;
                    }
                });
            } catch (Exception e) {
                handler.sendEmptyMessage(0);
                Log.d("giris", e.getMessage());
                thread.interrupt();
            }
        }
    }

    // Fallback device id built from the character codes of ANDROID_ID
    String getCustomImei() {


        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String number = "";
        // Each character's numeric code is appended in decimal. For example, "a1" gives "97" then
        // "49", making "9749"; hex characters add two or three digits each.
        for (int i = 0; i < android_id.toString().length(); i++) {
            int code = android_id.charAt(i);
            number += code;
        }

        // Keeps the first 15 digits of the joined codes.
        return number.substring(0, 15);
    }

    /**
     * false deletes the stored code, src, plaka, databasekode, access_token and hash, leaving
     * loginData and country keys in place. true fetches the plate list and writes the current
     * session values.
     */
    void saveSetting ( boolean saving){
        if (!saving) {
            Log.d("saveing","false");
            this.editor.remove("code");
            this.editor.remove("src");
            this.editor.remove("plaka");
            this.editor.remove("databasekode");
            this.editor.remove("access_token");
            this.editor.remove("hash");

            this.editor.commit();
        } else    {

            // The plate list request runs asynchronously and only fills degiskenler.lstPlate. Its
            // failures are ignored, and the preference writes below do not wait for it.
            degiskenler.restService.getPlateList(degiskenler.databasekode).enqueue(new Callback<ArrayList<lstPlate>>() {
                @Override
                public void onResponse(Call<ArrayList<lstPlate>> call, Response<ArrayList<lstPlate>> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    degiskenler.lstPlate = response.body();
                }

                @Override
                public void onFailure(Call<ArrayList<lstPlate>> call, Throwable t) {

                }
            });


            Log.d("saveing","true");
            // The code field text is saved so onCreate can lock and mask it, and so the offline
            // branch of btnGirisOnClick can skip the server.
            this.editor.putString("code", txtKullaniciAdi.getText().toString());
            this.editor.putString("src",degiskenler.src);
            this.editor.putString("access_token", degiskenler.accesToken);
            this.editor.putString("databasekode", degiskenler.databasekode);
            this.editor.putString("hash",degiskenler.hash);
            Gson gson = new Gson();
            String loginData = gson.toJson(degiskenler.loginData);
            // The whole login response is kept as JSON under "loginData".
            this.editor.putString("loginData", loginData);

            // commit writes synchronously and returns only after the preferences are stored.
            this.editor.commit();

        }
    }

    /**
     * Shows a toast if READ_EXTERNAL_STORAGE is already granted, and otherwise calls
     * requestStoragePermission. On API 23 and above it then does the same overlay and
     * READ_CALL_LOG checks as onBackPressed.
     */
    void checkPermission(){

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Kullanıcıya zaten izin verilmiş, bir mesaj gösterebilirsiniz.
            Toast.makeText(this, "Gerekli İzinler Alındı", Toast.LENGTH_SHORT).show();
        } else {
            // Kullanıcı izin vermeden önce bir açıklama gösterebilir
            // ve ardından izin isteğini gönderebilirsiniz.
            requestStoragePermission();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!android.provider.Settings.canDrawOverlays(this)) {
                String packageName = getPackageName();
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName)));
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALL_LOG},
                        1);
            }
        }
    }

    /**
     * Asks for the phone, call-log, call, location and Bluetooth permissions under request code
     * 100, then opens the overlay settings screen on API 23 and above if needed.
     */
    private void requestStoragePermission() {
        // A rationale dialog is shown first only when the system says READ_CALL_LOG needs one;
        // cancelling it requests nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CALL_LOG)) {
            new AlertDialog.Builder(this)
                    .setTitle("Permission needed")
                    .setMessage("Uygulamanın Çalısması İcin İzin Vermeniz Gerekmektedir")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(giris.this,
                                    new String[]{
                                            Manifest.permission.READ_PHONE_STATE,
                                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                                            Manifest.permission.READ_CALL_LOG,
                                            Manifest.permission.READ_PHONE_NUMBERS,
                                            Manifest.permission.ANSWER_PHONE_CALLS,
                                            Manifest.permission.CALL_PHONE,
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.BLUETOOTH,
                                            Manifest.permission.BLUETOOTH_SCAN,
                                            Manifest.permission.BLUETOOTH_CONNECT,
                                            Manifest.permission.BLUETOOTH_ADMIN
                                    }, 100);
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
                    new String[]{
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.READ_CALL_LOG,
                            Manifest.permission.READ_PHONE_NUMBERS,
                            Manifest.permission.ANSWER_PHONE_CALLS,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.BLUETOOTH,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_ADMIN

                    }, 100);
        }
        // This step runs whichever branch was taken, so the overlay screen may open on top of the
        // permission prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!android.provider.Settings.canDrawOverlays(this)) {
                String packageName = getPackageName();
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName)));
            }

        }
    }
}
