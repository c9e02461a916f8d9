/*
 * Activity that builds a priced basket and saves it as an order, then prints a tagged-text
 * receipt. A product list loaded through degiskenler.restService fills the spinner with "name -
 * price ₺" strings, and width and height inputs give an m2 figure. Each added item goes into two
 * parallel lists kept index-for-index: listSepet holds display text and lstBasket holds the models
 * sent to the server. hesapYap re-parses the display text to total the basket and subtract the
 * discount. Saving runs on the main thread through mThread: it asks for the admin password when a
 * discount is entered, builds yazdirilacak, enqueues the order request, then opens imza for result
 * 6 or deneme. Printer sockets and connection state live in static fields of yazici, shared by
 * burdanBaglan, initPrinter and printText.
 */
package com.evvetor.portsishys;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.reqModel.orderDetail;
import com.evvetor.portsishys.Models.resModel.lstGetBasket;
import com.evvetor.portsishys.Models.resModel.lstProduct;
import com.evvetor.portsishys.Models.resModel.lstResult;
import com.evvetor.portsishys.network.PrinterServer;
import com.evvetor.portsishys.network.yazici;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen state lives in these fields and is rebuilt from the server only in SEPET_DUZENLE mode;
 * otherwise the basket starts empty on each onCreate.
 */
public class sepet extends AppCompatActivity {

    /**
     * txtEn and txtBoy drive txtM2 through hesapYapMetre, and txtIskonto drives the totals through
     * hesapYap; both run from text watchers on every keystroke.
     */
    EditText txtAciklama, txtFiyat, txtEn, txtBoy, txtM2,txtIskonto, txtAdet,txtTeslimtarih;
    TextView txtKalan, txtTutar;
    Spinner cmbUrunler;
    /**
     * Spinner strings in "name - price ₺" form, filled by haliTurleri when the product response
     * arrives; spinner positions index straight into this array, so it is null until that
     * response.
     */
    String[] arrayim;
    /**
     * Scratch values overwritten for each basket row while the receipt text is built in mThread.
     */
    String Sepetadetim;
    String Sepetm2;
    String Sepeturun;
    String Sepettutarim;
    /**
     * Last discount parsed by hesapYap; an unparsable txtIskonto leaves it at 0.
     */
    Double iskonto = Double.parseDouble("0");
    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6:
                // initPrinter sets this flag on the UI thread once a connection is initialised; if
                // it is still false here, the order was saved but no receipt is printed.
                if (yazici.yaziciBagli) {
                    printText();
                } else {
                    Toast.makeText(getApplicationContext(), "İşlem Başarılı. Fakat Yazıcı bağlı olmadığı için fiş yazdırılamadı.", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }
    /**
     * Shown by both save paths in mThread and dismissed by its handler after navigation starts.
     */
    private ProgressDialog pDialog;

    int position;
    ListView lstSepet;

    ArrayAdapter adp, adpSepet;
    /**
     * Delivery date as printed on the receipt and sent in the order, in dd.MM.yyyy form after
     * onCreate converts it, or d.M.yyyy after the date picker sets it.
     */
    String teslimTarihiFis;
    /**
     * Starts as today's date in yyyy-MM-dd and is overwritten with the picked date by
     * tarihSecOnClick.
     */
    String bugununTarihi;
    /**
     * Sum of piece counts across lstBasket, reset at the start of each save; the order callbacks
     * read it later when they fill the +adet+ token.
     */
    int toplamAdet = 0;
    /**
     * Receipt in the printer's tag markup ({br}, {b}, {reset}, {w}, {h}); mThread builds it and
     * printText transliterates it in place and sends it.
     */
    String yazdirilacak;

    Boolean admin_discount = Boolean.valueOf(false);

    /**
     * Display rows, always in the same order as lstBasket so one index removes the same item from
     * both; hesapYap reads each row's amount from the text after " adet - ".
     */
    List<String> listSepet = new ArrayList<String>();
    String[] arraySepet;

    /**
     * "latitude,longitude" text from updateLocationInfo; still null when the order is built if no
     * fix has arrived yet.
     */
    String Lokasyon;
    /**
     * Disabled when saving starts and enabled again by mThread once its main-thread work begins.
     */
    Button btn,btn2,btn3;

    //konum Alma
    LocationManager locationManager;
    LocationListener locationListener;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Created afresh on each save; its handler field must be created on the main thread, which
     * holds because sepetiKaydet runs there.
     */
    mThread thread;

    /**
     * Order lines sent to the server and walked to build the receipt; replaced wholesale by
     * sepetGetir's response in edit mode.
     */
    ArrayList<orderDetail.Basket> lstBasket = new ArrayList<>();

    /**
     * Gross total from sepetGetir, computed as amount plus discount.
     */
    String toplamTutar = "";
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sepet);
        // Starts the asynchronous product load; the spinner stays empty until the response calls
        // setlistAdapter.
        haliTurleri();
       degiskenler.restService = apiUtils.getApiDaoInterface();

        btn= findViewById(R.id.button);
        btn2= findViewById(R.id.button2);
        btn3= findViewById(R.id.button3);
        // All three start enabled because a save in progress is the only thing that disables them.
        btn.setEnabled(true);
        btn2.setEnabled(true);
        btn3.setEnabled(true);


         txtAciklama = (EditText) findViewById(R.id.txtAciklama);
         txtFiyat = (EditText) findViewById(R.id.txtFiyat);
         txtEn = (EditText) findViewById(R.id.txtEn);
         txtBoy = (EditText) findViewById(R.id.txtBoy);
         txtM2 = (EditText) findViewById(R.id.txtM2);
        txtKalan = (TextView) findViewById(R.id.txtKalan);
        txtTutar = (TextView) findViewById(R.id.txtTutar);
        txtIskonto = (EditText) findViewById(R.id.txtIskonto);
        txtAdet = (EditText) findViewById(R.id.txtAdet);
        cmbUrunler = (Spinner) findViewById(R.id.spinner);
        lstSepet = (ListView) findViewById(R.id.lstSepet);
        txtTeslimtarih = findViewById(R.id.txtTeslimTarih);
        // Shows the raw stored delivery date, while teslimTarihiFis is converted below for the
        // receipt.
        txtTeslimtarih.setText(degiskenler.teslimTarihi);
        teslimTarihiFis = degiskenler.teslimTarihi;

        // Width field: the third character moves focus to the height field, and a fourth is cut
        // off, so "1234" becomes "123". Calling setText here fires this watcher again with three
        // characters, which only moves focus and recalculates.
        txtEn.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) { }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if(txtEn.getText().length() > 2){
                    txtBoy.requestFocus();
                }
                if(txtEn.getText().length() > 3){
                    txtEn.setText(txtEn.getText().toString().substring(0,3));
                    txtBoy.requestFocus();
                }
                // Recalculated on every change, so txtM2 always reflects the current width and
                // height, with an empty field counting as 0.
                hesapYapMetre();
            }
        });

        txtBoy.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) { }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                hesapYapMetre();
            }
        });

        // Any discount edit recomputes the gross and net totals, including programmatic setText
        // calls such as the one in sepetGetir.
        txtIskonto.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) { }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                hesapYap();
            }
        });
        //Konum Servislerini kontrol et
        if(degiskenler.isLocationEnabled(sepet.this)){ }else{
            Toast.makeText(getApplicationContext(),"Konum servislerini açınız",Toast.LENGTH_LONG).show();
        }

       // Turns a stored yyyy-MM-dd date into dd.MM.yyyy for the receipt; a null date leaves
       // teslimTarihiFis null.
       try {
           if (degiskenler.teslimTarihi != null) {
               String inputPattern = "yyyy-MM-dd";
               String outputPattern = "dd.MM.yyyy";
               SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
               SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

               Date date = inputFormat.parse(degiskenler.teslimTarihi);
               teslimTarihiFis = outputFormat.format(date);

           }
       } catch (ParseException e) {
           e.printStackTrace();
       }

        // Remembers the tapped row for urunCikar and repaints all visible rows black before
        // marking this one red.
        lstSepet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                silinecekPosition = position;
                setItemNormal();
                setItemSelected(view);
            }
        });

        // Copies the selected product's price into txtFiyat by dropping " ₺" and taking the part
        // after "- ", so "X - 40 ₺" gives "40"; the user may still edit it before adding.
        cmbUrunler.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                position = cmbUrunler.getSelectedItemPosition();
                txtFiyat.setText(arrayim[position].replace(" ₺","").split("- ")[1]);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Description carried in from degiskenler; hesapYap may prefix it with the -Overlok-
        // marker later.
        txtAciklama.setText(degiskenler.aciklama);
        Date cDate = new Date();
        // Formatted with the default locale; bugununTarihi is not sent in the order built here.
        String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        bugununTarihi = fDate.toString();

        // In edit mode the existing basket of receipt degiskenler.makbuz is loaded, and saving
        // later sends editable "1".
        if(degiskenler.yapilanIslem.toString().equals("SEPET_DUZENLE")){
            sepetGetir();
        }
    }

    /**
     * Computes m2 as width times height divided by 10000, with either value 0 when its field is
     * empty or not numeric. For example 150 and 220 give 33000 / 10000 = 3.3, shown as "3.3".
     */
    private void hesapYapMetre(){
        try{
            Double toplam = Double.parseDouble("0");
            Double aralik = Double.parseDouble("0");
            Double m2 = Double.parseDouble("0");
            Double en,boy;
            try{
                en = Double.parseDouble(txtEn.getText().toString());
            }catch (Exception e){
                en= Double.parseDouble("0");
            }
            try{
                boy = Double.parseDouble(txtBoy.getText().toString());
            }catch (Exception e){
                boy= Double.parseDouble("0");
            }

            m2 = en*boy/10000;

            // String.format follows the default locale and may produce "3,3", so the comma is
            // swapped for a dot because sepeteEkle reads this field with Double.parseDouble.
            txtM2.setText(String.format("%.1f",m2).replace(",","."));
        }catch (Exception e){

        }
    }
    /**
     * ArrayAdapter is built over an array snapshot, so every change to listSepet needs a new
     * adapter like this one.
     */
    void sepetikoy(){
        arraySepet = new String[listSepet.size()];
        listSepet.toArray(arraySepet);
        adpSepet = new ArrayAdapter<String>(this, R.layout.list_layout, android.R.id.text1,arraySepet);
        lstSepet.setAdapter(adpSepet);
    }
   /**
    * Loads the saved basket for degiskenler.makbuz, from bulkMainDb when loginData has a brand and
    * from databasekode otherwise.
    */
   void sepetGetir(){

        try{
            String dbID = degiskenler.databasekode;
            if(degiskenler.loginData.getBrand()!= null) {
                dbID = degiskenler.bulkMainDb;
            }
            Call<lstGetBasket> call =   degiskenler.restService.getBasket(dbID, degiskenler.makbuz);
            call.enqueue(new retrofit2.Callback<lstGetBasket>() {
                @Override
                public void onResponse(@NonNull Call<lstGetBasket> call, @NonNull Response<lstGetBasket> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    // The model list is replaced and each row's display text is appended; each
                    // line amount is metre times price with commas read as dots, so "3,5" and "40"
                    // give 140.0.
                    lstBasket = response.body().getBasket();
                    for (int i = 0; i < lstBasket.size(); i++) {
                        listSepet.add(
                                lstBasket.get(i).getProduct() + " - " + lstBasket.get(i).getMetre() + " m2 - " + lstBasket.get(i).getNumber() + " adet - " + Double.parseDouble(lstBasket.get(i).getMetre().replace(",", ".")) * Double.parseDouble(lstBasket.get(i).getPrice().replace(",", ".")) + " ₺"
                        );
                    }
                    // listSepet is only appended to here, which relies on this running once from
                    // onCreate on an empty list.
                    sepetikoy();

                    // The server amount is taken as the net figure, so gross is amount plus
                    // discount: amount 90 and discount 10 give "100.0 ₺" in txtTutar and "90 ₺" in
                    // txtKalan.
                    toplamTutar = String.valueOf(Double.parseDouble(response.body().getAmount()) + Double.parseDouble(response.body().getDiscount()));
                    txtTutar.setText(Double.parseDouble(toplamTutar) + " ₺");
                    txtKalan.setText(response.body().getAmount() + " ₺");
                    admin_discount = true;
                    // Setting the discount fires its watcher, which runs hesapYap and recomputes
                    // both totals from the listSepet rows just added.
                    txtIskonto.setText(response.body().getDiscount());
                    admin_discount = false;
                }

                // A failed load leaves the basket empty and the totals untouched.
                @Override
                public void onFailure(@NonNull Call<lstGetBasket> call, @NonNull Throwable t) {
                }
            });

        }catch (Exception ex){

        }


    }
    /**
     * Fetches products from databasekode, even for branded logins, and turns each one into a "name
     * - price ₺" spinner string.
     */
    void haliTurleri(){
        Call<ArrayList<lstProduct>> call =   degiskenler.restService.getProductList(degiskenler.databasekode);
        call.enqueue(new retrofit2.Callback<ArrayList<lstProduct>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<lstProduct>> call, @NonNull Response<ArrayList<lstProduct>> response) {
                // An error status has no body and is handled as a failure: the spinner stays empty.
                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                arrayim = new String[response.body().size()];
               for (int i = 0;i<response.body().size();i++){
                   arrayim[i] = response.body().get(i).getBirimAdi() + " - " +response.body().get(i).getFiyat() + " ₺";
               }
                setlistAdapter(adp);;
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<lstProduct>> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * The argument is not used; the adapter is always rebuilt from the current arrayim.
     */
    public void setlistAdapter(ArrayAdapter adaptor) {

    ArrayAdapter adapter = new ArrayAdapter<String>(this,
            R.layout.spinner_view, arrayim);

        cmbUrunler.setAdapter(adapter);
    }


    /**
     * Adds the selected product as one basket row. An empty or below-1 count becomes "1"; an empty
     * m2 becomes "0". The line amount is unit price times m2, so 40 and "3.0" give 120.0, and the
     * piece count is shown but not multiplied in.
     */
    public void sepeteEkle(View view){
       if(txtAdet.getText().toString().length()<1){
           txtAdet.setText("1");
       }
       // Integer.parseInt runs before the try block, so non-numeric count text throws out of this
       // click handler.
       if(Integer.parseInt(txtAdet.getText().toString())<1){
           txtAdet.setText("1");
       }

       try {
           if (txtM2.getText().toString().length() < 1) {
               txtM2.setText("0");
           }

           position = cmbUrunler.getSelectedItemPosition();
           // The product name is the part of the spinner string before " -", the same name the
           // model below gets.
           listSepet.add(arrayim[position].split(" -")[0] + " - " + txtM2.getText() + " m2 - " + txtAdet.getText() + " adet - " + Double.parseDouble(txtFiyat.getText().toString()) * Double.parseDouble(txtM2.getText().toString()) + " ₺");

           orderDetail.Basket basketItem = new orderDetail.Basket(arrayim[position].split(" -")[0],txtM2.getText().toString(),txtAdet.getText().toString(),txtFiyat.getText().toString());
           // Added right after the display row so both lists keep the same index for urunCikar and
           // the save loop.
           lstBasket.add(basketItem);

           arraySepet = new String[listSepet.size()];
           listSepet.toArray(arraySepet);
           adpSepet = new ArrayAdapter<>(this, R.layout.list_layout, android.R.id.text1, arraySepet);
           lstSepet.setAdapter(adpSepet);
           // Totals are recomputed from listSepet, which now holds the new row.
           hesapYap();

           txtM2.setText("");
           txtAdet.setText("");
           hideKeyboard();
           txtAdet.clearFocus();
           cmbUrunler.requestFocus();
           // The product dropdown reopens at once, ready for the next item.
           cmbUrunler.performClick();

       }catch (Exception ex){

       }

       // Runs whether or not the add succeeded. Clearing width and height fires their watchers,
       // which write "0.0" into txtM2, so txtM2 has to be cleared last.
       txtEn.setText("");
       txtBoy.setText("");
       txtM2.setText("");

    }

    /**
     * Starts the save: buttons are locked, a location request is started and an empty discount
     * becomes "0". The rest runs in mThread, which posts straight back to the main thread, so the
     * location fix may not have arrived by then.
     */
    public void sepetiKaydet(View view){

        btn.setEnabled(false);
        btn2.setEnabled(false);
        btn3.setEnabled(false);
        konumIste();
        // A "0" discount is not above zero, so mThread skips the password prompt; it also lets
        // later Double.parseDouble calls on this field succeed.
        if(txtIskonto.getText().toString().length() <1){
            txtIskonto.setText("0");
        }
        thread = new mThread();
        thread.start();

    }

    /**
     * Registers a fresh GPS listener on every save, in place of the one an earlier save
     * registered, with no minimum time or distance between updates, and applies the last known
     * GPS location at once if there is one. Without either location permission nothing is
     * requested.
     */
    public void konumIste(){
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                updateLocationInfo(location);
            }

            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            public void onProviderEnabled(String s) {

            }

            public void onProviderDisabled(String s) {

            }
        };

        if (ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //permission yok
        }else{
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,0,0,locationListener);

            Location sonBilinenLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

            if(sonBilinenLocation != null){
                updateLocationInfo(sonBilinenLocation);
            }
        }
    }

    /**
     * The GPS listener of the last save holds this screen, so it is removed with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Writes the fix into degiskenler.lat and degiskenler.lot and into Lokasyon as "lat,lon"; a
     * null location throws and is caught, leaving the old values.
     */
    void updateLocationInfo(Location location){
        try {
            degiskenler.lat =  location.getLatitude();
            degiskenler.lot =  location.getLongitude();
            Lokasyon = location.getLatitude() + "," + location.getLongitude();
        }catch (Exception ex){

        }
    }
    /**
     * Defaults to 0, so removing before any row has been tapped removes the first item.
     */
    int silinecekPosition;
    /**
     * Removes the same index from both lists and refreshes the totals; on an empty basket or an
     * out-of-range index remove throws, the catch skips the rest and nothing changes.
     */
    public void urunCikar(View view){
        try {

            lstBasket.remove(silinecekPosition);
            listSepet.remove(silinecekPosition);
            arraySepet = new String[listSepet.size()];
            listSepet.toArray(arraySepet);
            adpSepet = new ArrayAdapter<String>(this, R.layout.list_layout, android.R.id.text1, arraySepet);
            lstSepet.setAdapter(adpSepet);
            hesapYap();
            txtM2.setText("");
            txtAdet.setText("");
            hideKeyboard();
            txtAdet.clearFocus();

        }catch (Exception ex){

        }
    }

    /**
     * Colours only the tapped row's text; rebuilding the adapter after a removal brings back the
     * default colours.
     */
    public void setItemSelected(View view){

        TextView tvList = (TextView)view.findViewById(android.R.id.text1);
        tvList.setTextColor(Color.RED);
    }
    /**
     * getChildCount covers only the row views the ListView currently holds, so off-screen rows are
     * not visited.
     */
    public void setItemNormal(){
        for(int i=0;i<lstSepet.getChildCount(); i++){
            TextView tvList = (TextView)lstSepet.getChildAt(i).findViewById(android.R.id.text1) ;
            tvList.setTextColor(Color.BLACK);
        }
    }

    /**
     * Gross total is the sum of each listSepet row's amount, read from the text after " adet - "
     * with " ₺" removed, so "X - 3.0 m2 - 2 adet - 120.0 ₺" adds 120.0. Net is gross minus the
     * discount, for example 250.0 - 20.0 = 230.0 in txtKalan.
     */
    private void hesapYap(){
        try{
            Double toplam = Double.parseDouble("0");
            for (int i = 0;i< listSepet.size();i++){
                String row = listSepet.get(i).toString();
                String aryRow[] = row.split(" adet - ");
                row = aryRow[1].replace(" ₺","");
                Double tutar = Double.parseDouble(row);
                toplam = toplam + tutar;
            }

            txtTutar.setText(toplam.toString()+ " ₺");
            try{
                iskonto = Double.parseDouble(txtIskonto.getText().toString());
            }
            catch (Exception e){
               iskonto = Double.parseDouble("0");
            }

            Double iskontolu = toplam - iskonto;
            String yaz = iskontolu + " ₺";
            txtKalan.setText(yaz);
            // Any existing marker is stripped first, so the prefix is not doubled when hesapYap
            // runs again.
            String desc = txtAciklama.getText().toString().replace("-Overlok-","");

            // Marks the description when any basket product name contains "overlok", ignoring
            // case.
            if (lstBasket.stream().anyMatch(x -> x.getProduct().toLowerCase(Locale.ROOT).contains("overlok"))) {
                desc = "-Overlok- " + desc;
                txtAciklama.setText(desc);
            }
            // Colours the -Overlok- marker dark green; when desc has no marker, start is -1,
            // setSpan throws and the catch leaves the field as it was.
            SpannableString spannable = new SpannableString(desc);

            int start = desc.indexOf("-Overlok-");
            int end = start + "-Overlok-".length();
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#006400")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtAciklama.setText(spannable);

        }catch (Exception e){

        }

    }

    /**
     * getCurrentFocus returns null when no view has focus, and then there is no window token to
     * hide the keyboard from.
     */
    private void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    //Yazıcı Başlangıç
    void burdanBaglan(){

        try {

            if (yazici.yaziciBagli) {
                closePrinterConnection();
                closePrinterServer();
            }
            // Load saved settings.
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = preferences.edit();
            String macAddres = preferences.getString("fisyazici", "BOS");
            if (macAddres.toString().length()>4){
                if (BluetoothAdapter.checkBluetoothAddress(macAddres)) {
                    establishBluetoothConnection(macAddres);
                } else {
                    establishNetworkConnection(macAddres);
                }
            }
        }catch (Exception ex){

        }


    }


    /**
     * Resets the printer, then sends yazdirilacak as tagged text on a background thread through
     * doJob. A reset failure is reported, but the text is still sent.
     */
    private void printText() {
        doJob(new Runnable() {
            public void run() {
                try {

                    Log.d("Yazici : ", "Print Image");
                   yazici.mPrinter.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_image) + ". " + e.getMessage(), yazici.mRestart);
                }

                StringBuffer sb = new StringBuffer();
                // Turkish letters are mapped to plain ASCII, "ş" to "s" and "İ" to "I". The shared
                // field itself is rewritten, so a second print works on the already converted
                // text.
                yazdirilacak = yazdirilacak.replace("ç", "c");
                yazdirilacak = yazdirilacak.replace("ı", "i");
                yazdirilacak = yazdirilacak.replace("ğ", "g");
                yazdirilacak = yazdirilacak.replace("ö", "o");
                yazdirilacak = yazdirilacak.replace("ş", "s");
                yazdirilacak = yazdirilacak.replace("ü", "u");
                yazdirilacak = yazdirilacak.replace("Ç", "C");
                yazdirilacak = yazdirilacak.replace("İ", "I");
                yazdirilacak = yazdirilacak.replace("Ğ", "G");
                yazdirilacak = yazdirilacak.replace("Ö", "O");
                yazdirilacak = yazdirilacak.replace("Ş", "S");
                yazdirilacak = yazdirilacak.replace("Ü", "U");
                sb.append(yazdirilacak);


                try {
                    Log.d("Yazici : ", "Print Text");
                    yazici.mPrinter.printTaggedText(sb.toString());
                    // Paper is fed after the text and flush pushes the buffered commands to the
                    // printer.
                    yazici.mPrinter.feedPaper(110);
                    yazici.mPrinter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
                }
            }
        }, R.string.msg_printing_text);



    }

    /**
     * Opens a TCP socket to "host" or "host:port"; the port is 9100 when no part follows ":" or
     * when that part is not a number. Any connect failure returns before the socket is stored.
     */
    private void establishNetworkConnection(final String address ) {
        closePrinterServer();
        doJob(new Runnable() {
            public void run() {
                Socket s;
                try {
                    String[] url = address.split(":");
                    int port = 9100;
                    try {
                        if (url.length > 1) {
                            port = Integer.parseInt(url[1]);
                        }
                    } catch (NumberFormatException e) {
                        // Ignore
                    }

                    // Keep-alive and no-delay are set on the open socket before it is shared
                    // through yazici.
                    s = new Socket(url[0], port);
                    s.setKeepAlive(true);
                    s.setTcpNoDelay(true);
                } catch (UnknownHostException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                InputStream in;
                OutputStream out;
                try {
                    Log.d("Yazici : ", "Connect to " + address);
                    // The socket is stored in yazici before its streams are read, so later calls
                    // reach this connection through the static field.
                    yazici.mPrinterSocket = s;
                    in = yazici.mPrinterSocket.getInputStream();
                    out = yazici.mPrinterSocket.getOutputStream();
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                try {
                    initPrinter(in, out);
                } catch (IOException e) {
                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                }
            }
        }, R.string.msg_connecting);
    }

    /**
     * Synchronized so two threads do not release the same printer and protocol adapter at once;
     * the old link's TCP or Bluetooth socket is closed too, so a reconnect leaves none open. The
     * fields keep their references afterwards.
     */
    private synchronized void closePrinterConnection() {
        if (yazici.mPrinter != null) {
            yazici.mPrinter.release();
        }

        if (yazici.mProtocolAdapter != null) {
            yazici.mProtocolAdapter.release();
        }
        try {
            if (yazici.mPrinterSocket != null) {
                yazici.mPrinterSocket.close();
            }
            if (yazici.mBluetoothSocket != null) {
                yazici.mBluetoothSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts job on a new background thread from the UI thread, so blocking socket and printer
     * calls stay off the main thread.
     */
    private void doJob(final Runnable job, final int resId) {
        runOnUiThread(new Runnable() {
            public void run() {
                final ProgressDialog dialog = new ProgressDialog(sepet.this);
                dialog.setTitle(getString(R.string.title_please_wait));
                dialog.setMessage(getString(resId));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            job.run();
                        } finally {
                        }
                    }
                });

                t.start();
            }
        });
    }

    /**
     * Connects over Bluetooth to the device with this MAC address using an insecure RFCOMM socket
     * on a fixed service UUID. connect() blocks, which is why this runs through doJob.
     */
    private void establishBluetoothConnection(final String address) {
        closePrinterServer();
        doJob(new Runnable() {
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = adapter.getRemoteDevice(address);
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

                // Discovery may be going on, e.g., if you're running a 'scan for devices' search
                // from your handset's Bluetooth settings, so we call cancelDiscovery(). It doesn't
                // hurt to call it, but it might hurt not to... discovery is a heavyweight process;
                // you don't want it in progress when a connection attempt is made.
                adapter.cancelDiscovery();

                InputStream in;
                OutputStream out;

                try {
                    Log.d("Yazici : ", "Connect to " + device.getName());
                    yazici.mBluetoothSocket = device.createInsecureRfcommSocketToServiceRecord(uuid);
                    yazici.mBluetoothSocket.connect();
                    try {
                        // A short pause after connect() before the streams are taken.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    in = yazici.mBluetoothSocket.getInputStream();
                    out = yazici.mBluetoothSocket.getOutputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);

                    return;
                }

                try {
                    initPrinter(in, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                }
            }
        }, R.string.msg_connecting);
    }

    private void error(final String text, boolean resetConnection) {

        if (resetConnection) {
            runOnUiThread(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /**
     * Receives printer status events from the pulling thread in initPrinter and turns paper,
     * overheating and low-battery states into toasts; barcode and card events are ignored.
     */
    private final ProtocolAdapter.ChannelListener mChannelListener = new ProtocolAdapter.ChannelListener() {

        public void onReadBarcode() {
        }

        public void onReadCard() {

        }

        public void onReadEncryptedCard() {

        }

        public void onPaperReady(boolean ready) {
            if (ready) {
                toast(getString(R.string.msg_paper_ready));
            } else {
                toast(getString(R.string.msg_no_paper));
            }
        }

        public void onOverHeated(boolean overheated) {
            if (overheated) {
                toast(getString(R.string.msg_overheated));
            }
        }

        public void onLowBattery(boolean lowbattery) {
            if (lowbattery) {
                toast(getString(R.string.msg_low_battery));
            }
        }
    };

    /**
     * Posts to the UI thread because the channel listener runs on the event-pulling thread, and
     * skips the toast once the activity is finishing.
     */
    private void toast(final String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Wraps the streams in a ProtocolAdapter. When the protocol is on, the printer works on
     * channel 1 and a background thread polls for events every 50 ms; otherwise the raw streams
     * are used. Either way yaziciBagli becomes true on the UI thread.
     */
    protected void initPrinter(InputStream inputStream, OutputStream outputStream) throws IOException {
        // We have to enable the protocol before using the channel 1.
        yazici.mProtocolAdapter = new ProtocolAdapter(inputStream, outputStream);
        if (yazici.mProtocolAdapter.isProtocolEnabled()) {
            // Printer channel
            final ProtocolAdapter.Channel channel = yazici.mProtocolAdapter.getChannel(1);
            channel.setListener(mChannelListener);

            // Create new event pulling thread which obtain events from the printer
            new Thread(new Runnable() {
                public void run() {
                    // Stops only when pullEvent throws an IOException, for example after the
                    // connection is closed; an interrupt only cuts the sleep short.
                    while (true) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        try {
                            channel.pullEvent();
                        } catch (IOException e) {
                            e.printStackTrace();
                            error(e.getMessage(), yazici.mRestart);
                            break;
                        }
                    }
                }
            }).start();

            // Every later print goes through yazici.mPrinter, so this assignment is what printText
            // relies on.
            yazici.mPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());
        } else {
            yazici.mPrinter = new Printer(yazici.mProtocolAdapter.getRawInputStream(), yazici.mProtocolAdapter.getRawOutputStream());
        }

        runOnUiThread(new Runnable() {
            public void run() {
                yazici.yaziciBagli = true;
                Toast.makeText(getApplicationContext(),"Yazıcıya Bağlanıldı",Toast.LENGTH_LONG).show();
            }
        });


    }

    /**
     * The reference is taken and cleared before close, so a second or concurrent call finds null
     * and does nothing.
     */
    private synchronized void closePrinterServer() {
        PrinterServer ps = yazici.mPrinterServer;
        yazici.mPrinterServer = null;
        if (ps != null) {
            Log.d("Yazici : ", "Close Network server");
            try {
                ps.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    //Yazıcı Bitiş
    public void tarihSecOnClick(View v) {
        Calendar takvim = Calendar.getInstance();
        int yil = takvim.get(Calendar.YEAR);
        int ay = takvim.get(Calendar.MONTH);
        int gun = takvim.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpd;


        dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                txtTeslimtarih.setText(
                        year + "-" +
                                (month + 1) + "-" +
                                (dayOfMonth));
                bugununTarihi = (year + "-" +
                        (month + 1) + "-" +
                        (dayOfMonth)).toString();

                teslimTarihiFis = (dayOfMonth) + "." +
                        (month + 1) + "." +
                        (year);
                Toast.makeText(getApplicationContext(), "Tarih Değiştirildi...", Toast.LENGTH_LONG).show();

            }
        }, yil, ay, gun);

        // Both buttons get the dialog itself as their listener, so "Seç" applies the date through
        // onDateSet and "İptal" closes it without calling onDateSet.
        dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "Seç", dpd);
        dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "İptal", dpd);
        dpd.show();
    }
    // ************* İmza

    private class mThread extends Thread{

        /**
         * This no-argument Handler binds to the looper of the thread that constructs mThread, the
         * main thread in sepetiKaydet, so handleMessage can touch views and start activities.
         */
        private Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                thread.interrupt();
                btn.setEnabled(false);
                btn2.setEnabled(false);
                btn3.setEnabled(false);

                // Set before either screen opens, in the shared imza field.
                imza.islem = "personel";

                // Without a connected printer the app goes to deneme and clears the task; with one
                // it opens imza and prints when request 6 returns.
                if(!yazici.yaziciBagli){
                    startActivity(new Intent(sepet.this, deneme.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK));
                }else{
                    startActivityForResult(new Intent(sepet.this, imza.class), 6);
                }
                // pDialog is always set before sendEmptyMessage in both save paths, so it is not
                // null here.
                pDialog.dismiss();
            }
        };

        @Override
        public void run() {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The printer reconnect is only started here; the yaziciBagli check in
                    // handleMessage can still see the state from before this call.
                    burdanBaglan();
                    btn.setEnabled(true);
                    btn2.setEnabled(true);
                    btn3.setEnabled(true);
                    // The password prompt appears for any discount above zero, the value
                    // hesapYap parsed: "15" and "015" ask, while "0" saves directly.
                    if(txtIskonto.getText().length()>0 && iskonto > 0) {
                        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(sepet.this, R.style.BottomSheetDialogTheme);

                        View bottomSheetView = LayoutInflater.from(getApplicationContext())
                                .inflate(R.layout.silme_fragment, (RelativeLayout) findViewById(R.id.ana));
                        EditText txtParola = bottomSheetView.findViewById(R.id.siparisSilYoneticiSifre);
                        TextView txtMessage = bottomSheetView.findViewById(R.id.txtMessage);
                        txtMessage.setText("İskonto yapabilmek için yönetici şifrenizi giriniz");
                        bottomSheetView.findViewById(R.id.siparisSilYoneticiIptal).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bottomSheetDialog.dismiss();
                            }
                        });
                        bottomSheetView.findViewById(R.id.siparisSilYoneticiOnay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only an exact match with degiskenler.adminPw closes the sheet
                                // and saves; a wrong entry shows a toast and leaves the sheet open
                                // for another try.
                                if (txtParola.getText().toString().equals(degiskenler.adminPw)) {
                                    bottomSheetDialog.dismiss();


                                    pDialog = ProgressDialog.show(sepet.this, "Kaydediliyor", "Lütfen Bekleyimiz.", true, false);
                                    toplamAdet = 0;


                                    Double toplamM2 = 0.00;
                                    Double rakamToplam = Double.parseDouble("0");

                                    // Receipt date is the day of saving, separate from the chosen
                                    // delivery date.
                                    String date = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
                                    // The header starts with degiskenler.src and then lists the
                                    // receipt number, customer details, description, dates and
                                    // column titles.
                                    yazdirilacak = degiskenler.src + "{reset}{br}" + getString(R.string.makbuz) + "   " + degiskenler.makbuz + "{br}{br}{reset}" + getString(R.string.musteri_no) + "  : " + degiskenler.musteriID+ "{br}{reset}{b}"+getString(R.string.cari_adi)+"   :" + degiskenler.musteriAdi + "{br}{reset}{b}"+getString(R.string.telefon)+"  :" + degiskenler.musteritel1+ "{br}{reset}{b}"+getString(R.string.telefon_iki)+"  "+ degiskenler.musteritel2 +"{br}{reset}{b}"+getString(R.string.gsm)+"   " + degiskenler.gsm+ "{br}{reset}{b}"+getString(R.string.adres)+"  "+ degiskenler.adres + "/" + degiskenler.bolge + "{br}{br}{reset}{b}"+getString(R.string.aciklama)+"  " + txtAciklama.getText().toString()+ "{br}"+getString(R.string.alis_tarih)+"  :" + date+ "{br}{reset}{b}"+getString(R.string.teslim_tarih)+" " + teslimTarihiFis + "{br}{br}{reset}{w}{h}"+getString(R.string.teslim_alinan)+"{/w}{br}{br}" + "{reset}{b}" +getString(R.string.urun) + "     M2   "+getString(R.string.birim_fiyat)+"  "+getString(R.string.tutarr)+"{br}{reset}--------------------------------";

                                    // Sent as "1" in edit mode and "0" for a new basket.
                                    String editable = "0";
                                    if (degiskenler.yapilanIslem.toString().equals("SEPET_DUZENLE")) {
                                        editable = "1";
                                    }

                                    // One receipt line per basket item. The name is cut to 11
                                    // characters and padded, then the m2 and count, the unit price
                                    // with " TL", and the line amount. The same loop adds up the
                                    // piece and m2 totals.
                                    for (int i = 0; i < lstBasket.size(); i++) {
                                        Sepeturun = lstBasket.get(i).getProduct().toString();
                                        Sepetm2 = lstBasket.get(i).getMetre().trim();
                                        Sepetadetim = lstBasket.get(i).getNumber().trim();

                                        // Line amount is price times metre with commas read as
                                        // dots, so "40" and "3,0" give "120.0".
                                        Sepettutarim = String.valueOf(Double.parseDouble(lstBasket.get(i).getPrice().replace(",", ".").toString().trim()) * Double.parseDouble(lstBasket.get(i).getMetre().replace(",", ".").trim()));
                                        Double toplam = Double.parseDouble("0");
                                        toplamAdet = toplamAdet + Integer.parseInt(Sepetadetim);
                                        toplamM2 += Double.parseDouble(Sepetm2.replace(",", "."));
                                        Double rakam = Double.parseDouble(lstBasket.get(i).getPrice().replace(",", ".").toString().trim());

                                        if (Sepeturun.length() >= 11) {
                                            yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun.substring(0, 11) + " ";
                                        } else if (Sepeturun.length() == 10) {
                                            yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun + " ";
                                        } else if (Sepeturun.length() == 9) {
                                            yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun + " ";
                                        } else if (Sepeturun.length() == 8) {
                                            yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun + " ";
                                        } else if (Sepeturun.length() == 7) {
                                            yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun + " ";
                                        } else if (Sepeturun.length() == 6) {
                                            yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun + " ";
                                        } else if (Sepeturun.length() == 5) {
                                            yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun + "  ";
                                        } else if (Sepeturun.length() == 4) {
                                            yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun + "   ";
                                        }


                                        // Count column, for example "3.0-2ad", which is seven
                                        // characters and, like a longer "12.0-10ad", gets one
                                        // trailing space.
                                        String yazdirM2 = Sepetm2 + "-" + Sepetadetim + "ad";
                                        if (yazdirM2.length() >= 7) {
                                            yazdirilacak = yazdirilacak + Sepetm2 + "-" + Sepetadetim + "ad ";
                                        } else if (yazdirM2.length() == 6) {
                                            yazdirilacak = yazdirilacak + Sepetm2 + "-" + Sepetadetim + "ad ";
                                        } else if (yazdirM2.length() == 5) {
                                            yazdirilacak = yazdirilacak + Sepetm2 + "-" + Sepetadetim + "ad  ";
                                        }

                                        // Uses Double.toString, so a price of "40" prints as
                                        // "40.0".
                                        if (rakam.toString().length() == 5) {
                                            yazdirilacak = yazdirilacak + rakam + " TL";
                                        } else if (rakam.toString().length() == 4) {
                                            yazdirilacak = yazdirilacak + rakam + " TL";
                                        } else if (rakam.toString().length() == 3) {
                                            yazdirilacak = yazdirilacak + rakam + " TL";
                                        }

                                        yazdirilacak = yazdirilacak + Sepettutarim;


                                    }

                                    // A final copy so the asynchronous callbacks can fill the +m2+
                                    // token.
                                    final Double finalToplamM = toplamM2;

                                    // Always built with databasekode and the literal strings for
                                    // the company and order IDs; it is logged as JSON and sent
                                    // only when loginData has no brand.
                                    orderDetail order = new orderDetail(degiskenler.databasekode, degiskenler.arac, degiskenler.makbuz, txtTutar.getText().toString().replace(" ₺", "").trim(), txtAciklama.getText().toString(), txtIskonto.getText().toString().trim(), Lokasyon, editable, teslimTarihiFis, "companyID", "bulkCompID", "appOrderID", lstBasket);
                                    Gson gson = new Gson();
                                    String out = gson.toJson(order);

                                    // Branded logins send a second order with bulkMainDb and the
                                    // selected bulk company and order IDs through
                                    // bulkSetOrderDetail instead.
                                    if (degiskenler.loginData.getBrand() != null) {
                                        orderDetail orders = new orderDetail(degiskenler.bulkMainDb, degiskenler.arac, degiskenler.makbuz, txtTutar.getText().toString().replace(" ₺", "").trim(), txtAciklama.getText().toString(), txtIskonto.getText().toString().trim(), Lokasyon, editable, teslimTarihiFis, degiskenler.getBulkCompanyID(degiskenler.slcBulkCompanyID), degiskenler.slcBulkCompanyID, degiskenler.slcBulkOrderID, lstBasket);
                                        degiskenler.restService.bulkSetOrderDetail(orders).enqueue(new retrofit2.Callback<lstResult>() {
                                            @Override
                                            public void onResponse(@NonNull Call<lstResult> call, @NonNull Response<lstResult> response) {
                                                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                                                // After a response with a body, a non-empty
                                                // message template from loginData gets its
                                                // tokens filled (+adi+, +teslimTarih+, +tutar+
                                                // from txtKalan with its " ₺", +makbuz+, +adet+,
                                                // +m2+) and goes to degiskenler.wpSendMessage.
                                                if(degiskenler.loginData.getWpOrderReceived().length()>0){
                                                    String message = degiskenler.loginData.getWpOrderReceived();
                                                    message = message.replace("+adi+",degiskenler.musteriAdi);
                                                    message = message.replace("+teslimTarih+",teslimTarihiFis);
                                                    message = message.replace("+tutar+",txtKalan.getText().toString());
                                                    message = message.replace("+makbuz+",degiskenler.makbuz);
                                                    message = message.replace("+adet+",String.valueOf(toplamAdet));
                                                    message = message.replace("+m2+",String.valueOf(finalToplamM));
                                                    degiskenler.wpSendMessage(getApplicationContext(),degiskenler.getNumber(),message);
                                                }
                                                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onFailure(@NonNull Call<lstResult> call, @NonNull Throwable t) {
                                                Toast.makeText(getApplicationContext(), "Sepet güncellemede hata.", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        degiskenler.restService.setOrderDetail(order).enqueue(new retrofit2.Callback<lstResult>() {
                                            @Override
                                            public void onResponse(@NonNull Call<lstResult> call, @NonNull Response<lstResult> response) {
                                                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                                                if(degiskenler.loginData.getWpOrderReceived().length()>0){
                                                    String message = degiskenler.loginData.getWpOrderReceived();
                                                    message = message.replace("+adi+",degiskenler.musteriAdi);
                                                    message = message.replace("+teslimTarih+",teslimTarihiFis);
                                                    message = message.replace("+tutar+",txtKalan.getText().toString());
                                                    message = message.replace("+makbuz+",degiskenler.makbuz);
                                                    message = message.replace("+adet+",String.valueOf(toplamAdet));
                                                    message = message.replace("+m2+",String.valueOf(finalToplamM));
                                                    degiskenler.wpSendMessage(getApplicationContext(),degiskenler.getNumber(),message);
                                                }

                                                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onFailure(@NonNull Call<lstResult> call, @NonNull Throwable t) {
                                                Toast.makeText(getApplicationContext(), "Sepet güncellemede hata.", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                    Log.d("sipJson", out);


                                    // With a discount, the totals show gross, discount and net;
                                    // "0" is appended after each amount text, so "250.0" prints as
                                    // "250.00 ₺".
                                    if (Double.parseDouble(txtIskonto.getText().toString()) > 0) {
                                        yazdirilacak = yazdirilacak + "{br}{br}{reset}--------------------------------{reset}{br}{b}{h}{w}" +getString(R.string.fis_toplam_)+ "{/w}{br} " + toplamAdet + " "+getString(R.string.adet_fis)+" " + toplamM2 + " m2 " + txtTutar.getText().toString().replace(" ₺", "") + "0 ₺{br}"+getString(R.string.iskonto)+"  " + txtIskonto.getText().toString() + " ₺{br}"+getString(R.string.net_tutar)+"  " + txtKalan.getText().toString().replace(" ₺","") + "0 ₺{/w}{br}";
                                    } else {
                                        yazdirilacak = yazdirilacak + "{br}{br}{reset}--------------------------------{reset}{br}{b}{h}{w}" + getString(R.string.fis_toplam_) + "{/w}{br} " + toplamAdet + " " + getString(R.string.adet_fis) + " " + toplamM2 + " m2 " + txtTutar.getText().toString().replace(" ₺", "") + " ₺{/w}{br}";
                                    }

                                    yazdirilacak = yazdirilacak + "{br}{reset}{b}" + getString(R.string.tesekkur) + "{br}" + getString(R.string.sadece_bilgi_fisi) + "{br}" + getString(R.string.sorumlu_deel) + "{br}{br}  " + getString(R.string.evvetor) + "{br}     www.vendor.example{br}{br}";


                                    // Navigation starts right away and does not wait for the order
                                    // response, which arrives later as a toast.
                                    handler.sendEmptyMessage(0);


                                } else {
                                    Toast.makeText(sepet.this, "Sifre Yanlıs Girdiniz", Toast.LENGTH_SHORT).show();

                                }
                            }
                        });


                        bottomSheetDialog.setContentView(bottomSheetView);
                        bottomSheetDialog.show();

                    }else{
                        // Same save as the password path without the prompt; only the receipt
                        // padding differs.
                        pDialog = ProgressDialog.show(sepet.this, "Kaydediliyor", "Lütfen Bekleyimiz.", true, false);
                        toplamAdet = 0;



                        Double toplamM2 = 0.00;
                        Double rakamToplam = Double.parseDouble("0");

                        String date = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
                        yazdirilacak = degiskenler.src+"{reset}{br}" + getString(R.string.makbuz) + "   " + degiskenler.makbuz + "{br}{br}{reset}" + getString(R.string.musteri_no) + "  : " + degiskenler.musteriID+ "{br}{reset}{b}"+getString(R.string.cari_adi)+"   :" + degiskenler.musteriAdi + "{br}{reset}{b}"+getString(R.string.telefon)+"  :" + degiskenler.musteritel1+ "{br}{reset}{b}"+getString(R.string.telefon_iki)+"  "+ degiskenler.musteritel2 +"{br}{reset}{b}"+getString(R.string.gsm)+"   " + degiskenler.gsm+ "{br}{reset}{b}"+getString(R.string.adres)+"  "+ degiskenler.adres + "/" + degiskenler.bolge + "{br}{br}{reset}{b}"+getString(R.string.aciklama)+"  " + txtAciklama.getText().toString()+ "{br}"+getString(R.string.alis_tarih)+"  :" + date+ "{br}{reset}{b}"+getString(R.string.teslim_tarih)+" " + teslimTarihiFis + "{br}{br}{reset}{w}{h}"+getString(R.string.teslim_alinan)+"{/w}{br}{br}" + "{reset}{b}" +getString(R.string.urun) + "     M2   "+getString(R.string.birim_fiyat)+"  "+getString(R.string.tutarr)+"{br}{reset}--------------------------------";

                        String editable = "0";
                        if(degiskenler.yapilanIslem.toString().equals("SEPET_DUZENLE")){
                            editable = "1";
                        }

                        for(int i=0; i< lstBasket.size();i++) {
                            Sepeturun =  lstBasket.get(i).getProduct().toString();
                            Sepetm2 = lstBasket.get(i).getMetre().trim();
                            Sepetadetim = lstBasket.get(i).getNumber().trim();

                            Sepettutarim = String.valueOf(Double.parseDouble(lstBasket.get(i).getPrice().replace(",",".").toString().trim()) *Double.parseDouble(lstBasket.get(i).getMetre().replace(",",".").trim()));
                            Double toplam = Double.parseDouble("0");
                            toplamAdet = toplamAdet + Integer.parseInt(Sepetadetim);
                            toplamM2 += Double.parseDouble(Sepetm2.replace(",","."));
                            Double rakam = Double.parseDouble(lstBasket.get(i).getPrice().replace(",",".").toString().trim());

                            // Name column: 11 or more characters are cut to 11 and get one space,
                            // and shorter names get more spaces; a four-character name gets five.
                            if (Sepeturun.length() >= 11) {
                                yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun.substring(0, 11)+ " ";
                            } else if (Sepeturun.length() == 10) {
                                yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun+ " ";
                            } else if (Sepeturun.length() == 9) {
                                yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun+ " ";
                            } else if (Sepeturun.length() == 8) {
                                yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun+ "  ";
                            } else if (Sepeturun.length() == 7) {
                                yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun+ "  ";
                            } else if (Sepeturun.length() == 6) {
                                yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun+ "   ";
                            } else if (Sepeturun.length() == 5) {
                                yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun+ "    ";
                            } else if (Sepeturun.length() == 4) {
                                yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun+ "     ";
                            }

                            String yazdirM2 =  Sepetm2 + "-" + Sepetadetim+"ad";
                            if(yazdirM2.length()>=7){
                                yazdirilacak = yazdirilacak +  Sepetm2 + "-" + Sepetadetim+"ad ";
                            }else  if(yazdirM2.length()==6){
                                yazdirilacak = yazdirilacak +  Sepetm2 + "-" + Sepetadetim+"ad ";
                            }else  if(yazdirM2.length()==5){
                                yazdirilacak = yazdirilacak +  Sepetm2 + "-" + Sepetadetim+"ad  ";
                            }

                            // Unit price is padded with spaces by its text length instead of
                            // getting " TL": "120.0" gets one space, "40.0" two and "5.0" three.
                            if(rakam.toString().length()==5){
                                yazdirilacak = yazdirilacak + rakam  + " ";
                            }else  if(rakam.toString().length()==4){
                                yazdirilacak = yazdirilacak  + rakam  + "  ";
                            }else  if(rakam.toString().length()==3){
                                yazdirilacak = yazdirilacak + rakam  + "   ";
                            }

                            yazdirilacak = yazdirilacak + Sepettutarim;



                        }

                        final Double finalToplamM = toplamM2;

                        // The literal IDs and databasekode make this the order for non-branded
                        // logins and the JSON that gets logged.
                        orderDetail order = new orderDetail(degiskenler.databasekode, degiskenler.arac, degiskenler.makbuz, txtTutar.getText().toString().replace(" ₺","").trim(), txtAciklama.getText().toString(), txtIskonto.getText().toString().trim(), Lokasyon, editable, teslimTarihiFis, "companyID", "bulkCompID", "appOrderID",  lstBasket);
                        Gson gson = new Gson();
                        String out = gson.toJson(order);

                        // Chooses the bulk endpoint exactly as in the password path.
                        if(degiskenler.loginData.getBrand()!= null) {
                            orderDetail orders = new orderDetail(degiskenler.bulkMainDb, degiskenler.arac, degiskenler.makbuz, txtTutar.getText().toString().replace(" ₺","").trim(), txtAciklama.getText().toString(), txtIskonto.getText().toString().trim(), Lokasyon, editable, teslimTarihiFis, degiskenler.getBulkCompanyID(degiskenler.slcBulkCompanyID), degiskenler.slcBulkCompanyID, degiskenler.slcBulkOrderID, lstBasket);
                            degiskenler.restService.bulkSetOrderDetail(orders).enqueue(new retrofit2.Callback<lstResult>() {
                                @Override
                                public void onResponse(@NonNull Call<lstResult> call, @NonNull Response<lstResult> response) {
                                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                                    if(degiskenler.loginData.getWpOrderReceived().length()>0){
                                        String message = degiskenler.loginData.getWpOrderReceived();
                                        message = message.replace("+adi+",degiskenler.musteriAdi);
                                        message = message.replace("+teslimTarih+",teslimTarihiFis);
                                        message = message.replace("+tutar+",txtKalan.getText().toString());
                                        message = message.replace("+makbuz+",degiskenler.makbuz);
                                        message = message.replace("+adet+",String.valueOf(toplamAdet));
                                        message = message.replace("+m2+",String.valueOf(finalToplamM));
                                        degiskenler.wpSendMessage(getApplicationContext(),degiskenler.getNumber(),message);
                                    }
                                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(@NonNull Call<lstResult> call, @NonNull Throwable t) {
                                    Toast.makeText(getApplicationContext(), "Sepet güncellemede hata.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else {
                            degiskenler.restService.setOrderDetail(order).enqueue(new retrofit2.Callback<lstResult>() {
                                @Override
                                public void onResponse(@NonNull Call<lstResult> call, @NonNull Response<lstResult> response) {
                                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                                    if(degiskenler.loginData.getWpOrderReceived().length()>0){
                                        String message = degiskenler.loginData.getWpOrderReceived();
                                        message = message.replace("+adi+",degiskenler.musteriAdi);
                                        message = message.replace("+teslimTarih+",teslimTarihiFis);
                                        message = message.replace("+tutar+",txtKalan.getText().toString());
                                        message = message.replace("+makbuz+",degiskenler.makbuz);
                                        message = message.replace("+adet+",String.valueOf(toplamAdet));
                                        message = message.replace("+m2+",String.valueOf(finalToplamM));
                                        degiskenler.wpSendMessage(getApplicationContext(),degiskenler.getNumber(),message);
                                    }

                                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onFailure(@NonNull Call<lstResult> call, @NonNull Throwable t) {
                                    Toast.makeText(getApplicationContext(), "Sepet güncellemede hata.", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        Log.d("sipJson", out);


                        // Discount totals follow the same "0"-appended format as in the password
                        // path.
                        if(Double.parseDouble(txtIskonto.getText().toString())>0){
                            yazdirilacak = yazdirilacak + "{br}{br}{reset}--------------------------------{reset}{br}{b}{h}{w}" +getString(R.string.fis_toplam_)+ "{/w}{br} " + toplamAdet + " "+getString(R.string.adet_fis)+" " + toplamM2 + " m2 " + txtTutar.getText().toString().replace(" ₺", "") + "0 ₺{br}"+getString(R.string.iskonto)+"  " + txtIskonto.getText().toString() + " ₺{br}"+getString(R.string.net_tutar)+"  " + txtKalan.getText().toString().replace(" ₺","") + "0 ₺{/w}{br}";
                        }else{
                            yazdirilacak = yazdirilacak + "{br}{br}{reset}--------------------------------{reset}{br}{b}{h}{w}" +getString(R.string.fis_toplam_)+ "{/w}{br} " + toplamAdet + " "+getString(R.string.adet_fis)+" " + toplamM2 + " m2 " + txtTutar.getText().toString().replace(" ₺", "") + " ₺{/w}{br}";
                        }

                        yazdirilacak = yazdirilacak + "{br}{reset}{b}" +getString(R.string.tesekkur)+ "{br}"+getString(R.string.sadece_bilgi_fisi)+"{br}"+getString(R.string.sorumlu_deel)+"{br}{br}  "+getString(R.string.evvetor)+"{br}     www.vendor.example{br}{br}";

                        // The handler runs on the main thread, where it opens imza or deneme and
                        // dismisses pDialog.
                        handler.sendEmptyMessage(0);

                    }
                }
            });
        }
    }



}
