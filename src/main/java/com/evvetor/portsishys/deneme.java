/*
 * Main screen activity that hosts anaFragment and yoneticiFragment in main_frame under a bottom
 * navigation bar. When the static login state in degiskenler has been lost, it reloads that state
 * from default SharedPreferences. While the activity is started, it writes GPS fixes into
 * degiskenler.lat and degiskenler.lot. On its first creation in a process, it fetches the region
 * and product lists through degiskenler.restService and starts the siparisVarmi service. The admin
 * tab opens only after a password typed into a bottom sheet matches degiskenler.adminPw.
 */
package com.evvetor.portsishys;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.evvetor.portsishys.Models.resModel.lstGetRegion;
import com.evvetor.portsishys.Models.resModel.lstLogin;
import com.evvetor.portsishys.Models.resModel.lstProduct;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class deneme extends AppCompatActivity {
    private FrameLayout mMainFrame;
    private BottomNavigationView mMainNav;

    /**
     * Each fragment is created once per onCreate and reused on every tab switch, so switching back
     * shows the same instance.
     */
    private anaFragment ana_fragment;
    private yoneticiFragment yonetici_Fragment;
    RelativeLayout relativee;
    SharedPreferences  preferences;
    LocationManager locationManager;
    LocationListener locationListener;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deneme);

        // Static fields start out null in a fresh process, so a null hash triggers a reload of the
        // saved login values. Any exception while reading or parsing them sends the user back to
        // giris.
        if(degiskenler.hash == null)
        {
            try{
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                degiskenler.hash = preferences.getString("hash","");
                degiskenler.aktivasyon_kodu = preferences.getString("code","");
                degiskenler.src = preferences.getString("src","");
                degiskenler.databasekode = preferences.getString("databasekode","");
                degiskenler.arac = preferences.getString("plaka","");
                // Gson returns null for an empty stored string instead of throwing, so loginData
                // can still be null after this line.
                degiskenler.loginData = new Gson().fromJson(preferences.getString("loginData",""), lstLogin.class);
            }catch(Exception e)
            {
                Toast.makeText(this, "Lütfen tekrar giriş yapınız.", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this,giris.class));
                // finish() does not stop onCreate, so the rest of the method still runs after the
                // redirect to giris.
                finish();
            }
        }



        mMainFrame = (FrameLayout) findViewById(R.id.main_frame);
        mMainNav = (BottomNavigationView) findViewById(R.id.main_nav);
        relativee = (RelativeLayout) findViewById(R.id.relative);
        relativee.setBackgroundColor(Color.parseColor("#222c44"));
        ana_fragment = new anaFragment();
        yonetici_Fragment = new yoneticiFragment();
        setFragment(ana_fragment);

        mMainNav.setItemTextColor(ColorStateList.valueOf(Color.WHITE));
        relativee.setBackgroundColor(Color.parseColor("#222c44"));
        try {
            mMainNav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
                    switch (menuItem.getItemId()) {
                        case R.id.anaSayfa:

                            setFragment(ana_fragment);
                            mMainNav.setItemTextColor(ColorStateList.valueOf(Color.WHITE));
                            mMainNav.setBackgroundColor(Color.parseColor("#222c44"));
                            return true;
                        case R.id.yonetici:
                            // The yonetici tab opens a password sheet instead of switching
                            // straight away. The handler returns true immediately, so the bar
                            // marks yonetici as selected even while the sheet is open or after a
                            // wrong password.
                            final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(
                                    deneme.this,
                                    R.style.BottomSheetDialogTheme);
                            View bottomSheetView = LayoutInflater.from(getApplicationContext())
                                    .inflate(R.layout.silme_fragment,
                                            (RelativeLayout) findViewById(R.id.ana));
                            final EditText txtParola = bottomSheetView.findViewById(R.id.siparisSilYoneticiSifre);
                            TextView txtMessagee = bottomSheetView.findViewById(R.id.txtMessage);
                            txtMessagee.setText(getString(R.string.yonetici_pass_sor));
                            bottomSheetView.findViewById(R.id.siparisSilYoneticiIptal).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    bottomSheetDialog.dismiss();
                                }
                            });
                            bottomSheetView.findViewById(R.id.siparisSilYoneticiOnay).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A null adminPw never equals typed text, so in that
                                            // case no input opens the admin fragment.
                                            if(txtParola.getText().toString().equals(degiskenler.adminPw))
                                            {
                                                mMainNav.setItemTextColor(ColorStateList.valueOf(Color.RED));
                                                mMainNav.setBackgroundColor(ContextCompat.getColor(deneme.this, R.color.white));
                                                setFragment(yonetici_Fragment);
                                                bottomSheetDialog.dismiss();
                                            }else
                                            {
                                                Toast.makeText(deneme.this, "Sifre Yanlıs Girdiniz", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                            bottomSheetDialog.setContentView(bottomSheetView);
                            bottomSheetDialog.show();
                            return true;
                        case R.id.ayarlar:
                            // Settings opens a separate activity; returning true still marks the
                            // ayarlar item as selected in the bar.
                            startActivity(new Intent(getApplicationContext(),yaziciAyarlari.class));
                            return true;
                        default:
                            return false;

                    }
                }
            });
            degiskenler.Context = deneme.this;
            // The flag is cleared before the fetches start, so a recreated activity, for example
            // after rotation, does not fetch again or start the service a second time.
            if(degiskenler.firsTime)
            {
                degiskenler.firsTime = false;
                bolgeCek();
                haliTurleri();
                // The dialog is indeterminate and cannot be cancelled by the user, so it stays up
                // until code holding degiskenler.pDialog dismisses it.
                degiskenler.pDialog = ProgressDialog.show(deneme.this, getString(R.string.snkzEdiliyor), getString(R.string.title_please_wait), true, false);
                Intent intent = new Intent(getApplicationContext(),siparisVarmi.class);
                startService(intent);

            }
        }catch (Exception e)
        {
            finish();
            startActivity(new Intent(getApplicationContext(),giris.class));
        }
        if (android.os.Build.MODEL.equals("sdk")) {
            // Exit when running on an emulator
            System.exit(0);
        }




    }

    @Override
    public void onStart() {
        super.onStart();
        // Location updates are registered on every onStart and removed in onStop, so fixes arrive
        // only while the activity is visible.
        konumIste();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The GPS listener that konumIste registered in onStart is removed here; the next onStart
        // registers a new one.
        locationManager.removeUpdates(locationListener);
    }
    void bolgeCek()
    {
        try {
            // Fills BolgeArrayim with region names in server order; a failed call or a null body
            // leaves the earlier array as it was.
            degiskenler.restService.getRegionList(degiskenler.databasekode).enqueue(new Callback<ArrayList<lstGetRegion>>() {
                @Override
                public void onResponse(Call<ArrayList<lstGetRegion>> call, Response<ArrayList<lstGetRegion>> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    degiskenler.BolgeArrayim = new String[response.body().size()];
                    for(int a = 0 ; a < response.body().size();a++)
                    {
                        degiskenler.BolgeArrayim[a] = response.body().get(a).getBolgeAdi();
                    }



                }

                @Override
                public void onFailure(Call<ArrayList<lstGetRegion>> call, Throwable t) {

                }
            });
        }catch (Exception e)
        {

        }
    }




    void haliTurleri()
    {
        // The editor's remove is staged now but applied only together with the new list when a
        // list arrives; on failure the old list stays.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final SharedPreferences.Editor mEdit1 = sp.edit();
        mEdit1.remove("urunler");
        degiskenler.restService.getProductList(degiskenler.databasekode).enqueue(new Callback<ArrayList<lstProduct>>() {
            @Override
            public void onResponse(Call<ArrayList<lstProduct>> call, Response<ArrayList<lstProduct>> response) {
                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                Gson gson = new Gson();
                // The product list is stored as JSON under "urunler"; a null body goes to
                // onFailure and keeps the old list.
                String out = gson.toJson(response.body());
                mEdit1.putString("urunler", out);
                mEdit1.commit();

            }

            @Override
            public void onFailure(Call<ArrayList<lstProduct>> call, Throwable t) {

            }
        });
    }


    //setFragment fonksiyonu bizden frame layout fonksiyonunu almak için yazdığımız özel fonksiyon.
    private void setFragment(Fragment fragment){
        // replace removes whatever fragment main_frame holds. No back-stack entry is added, so
        // Back leaves the activity instead of returning to the previous tab.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_frame,fragment);
        fragmentTransaction.commit();
    }
    /**
     * Registers a new GPS listener with zero minimum time and distance, so every fix is delivered.
     * If a last known GPS fix exists, it fills lat and lot from it straight away. locationManager
     * and locationListener are assigned before the permission check, so onStop can call
     * removeUpdates even when permission was missing and nothing was registered.
     */
    public void konumIste()
    {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                updateLocationInfo(location);
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        };

        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //TODO:Burada İzin Kod Bloğu olmalı
            return;
        }
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);

        Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if(lastLocation != null)
        {
            updateLocationInfo(lastLocation);
        }
    }
    //Burada konum Bilgisi al
    void updateLocationInfo(Location lokasyon)
    {
        try {
            degiskenler.lat=  lokasyon.getLatitude();
            degiskenler.lot = lokasyon.getLongitude();

        }catch (Exception e)
        {
        }

    }



}
