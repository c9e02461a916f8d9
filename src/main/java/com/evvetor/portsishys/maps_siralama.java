package com.evvetor.portsishys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.resModel.lstAllList;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Map screen that places numbered markers for the list the server returns for the current
 * location, and can hand the route to Google Maps.
 */
public class maps_siralama extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    ArrayList<lstAllList> getAllList = new ArrayList<>();
    String lokasyon = "", hedef = "";
    GPSTakip gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maps_siralama);
        degiskenler.restService = apiUtils.getApiDaoInterface();
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The stops are fetched only now, so their markers always have a map to go on.
        getMapApi();
        // Needs location permission to have been granted already, otherwise the map throws a
        // SecurityException.
        googleMap.setMyLocationEnabled(true);
        gps = new GPSTakip(this);
       double mlatitude = gps.getLatitude();
        double mlongitude = gps.getLongitude();
        LatLng newLoc = new LatLng(mlatitude, mlongitude);
        // Centres on the device position. If no fix is available, this is 0,0.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(newLoc));
    }


    /**
     * Builds a Google Maps directions URL from the current position with every stop as a
     * waypoint. The destination is the first entry's location text before the first "-" that is
     * not a minus sign.
     */
    public void googleMaps(View view) {
        if (getAllList.size() == 0) {
            Toast.makeText(getApplicationContext(), "Lokasyon yok.", Toast.LENGTH_SHORT).show();
        } else {
            String baslangic = gps.getLatitude() + "," + gps.getLongitude();
            lokasyon = "";
            hedef = getAllList.get(0).getLocation().toString().split("(?<!^|,)-")[0];


            for (int i = 0; i < getAllList.size(); i++) {
               String enlem=getAllList.get(i).getLocation().toString().split(",")[0];
               // Location strings are expected as "lat,lon-..." text. The longitude is cut at the
               // first "-" after its own sign, so a negative longitude keeps its digits.
               String boylam=getAllList.get(i).getLocation().toString().split(",")[1].split("(?<!^)-")[0];
                // %7C is the encoded "|" that separates waypoints in the Maps URL.
                lokasyon = lokasyon + enlem + "," + boylam + "%7C";

            }


            String rotaParametreleri = "api=1&origin=" + baslangic + "&destination=" + hedef + "&travelmode=driving&waypoints=" + lokasyon.replace(",", "%2C");

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?" + rotaParametreleri));
            startActivity(intent);
        }
    }

    /**
     * Fetches stops near the current position and adds one marker per stop. Requires location
     * services to be enabled.
     */
    void getMapApi() {
        if (degiskenler.isLocationEnabled(this)) {
            gps = new GPSTakip(this);
            double mlatitude = gps.getLatitude();
            double mlongitude = gps.getLongitude();
            lokasyon = mlatitude + "," + mlongitude;

            if (lokasyon.equals("0.0,0.0")) {
                int konumTest = 0;
                // Reads the position up to three more times; the recursive call below repeats
                // the whole lookup once a non-zero fix has appeared. Without one, no stops are
                // fetched.
                while (lokasyon.equals("0.0,0.0") && konumTest < 3) {
                    gps.getLocation();
                    mlatitude = gps.getLatitude();
                    mlongitude = gps.getLongitude();
                    lokasyon = mlatitude + "," + mlongitude;
                    konumTest++;
                }
                if (!lokasyon.equals("0.0,0.0")) {
                    getMapApi();
                }
            } else {
                degiskenler.restService.getAllListLoc(degiskenler.databasekode, degiskenler.arac, lokasyon).enqueue(new Callback<ArrayList<lstAllList>>() {
                    @Override
                    public void onResponse(Call<ArrayList<lstAllList>> call, Response<ArrayList<lstAllList>> response) {
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        // Replaces the list that googleMaps() reads from. Until this response
                        // arrives, googleMaps() reports that there are no locations.
                        getAllList = response.body();
                        for (int i = 0; i < getAllList.size(); i++) {
                            final String lat1 = getAllList.get(i).getLocation().toString().split(",")[0];
                            final String lon2 = getAllList.get(i).getLocation().toString().split(",")[1].split("(?<!^)-")[0];
                            final double lat = Double.parseDouble(lat1);
                            final double lon = Double.parseDouble(lon2);
                            final LatLng newLoc = new LatLng(lat, lon);
                            // Markers are numbered from 1 in server order. mMap is set, since
                            // onMapReady starts this request.
                            mMap.addMarker(new MarkerOptions().position(newLoc).title((i + 1) + " -  " + getAllList.get(i).getAdi()));
                        }
                    }

                    @Override
                    public void onFailure(Call<ArrayList<lstAllList>> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "Hata.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            Toast.makeText(getApplicationContext(), "Ayarlardan konum servisinizi açın.", Toast.LENGTH_SHORT).show();
        }
    }
}
