/*
 * Shows the delivery list for the vehicle and selected day, lets the user search and reorder it,
 * saves that order to the server, and prints the list on a receipt printer. Rows are loaded
 * through degiskenler.restService into lstDelivery. Every reload or search goes through
 * setlistAdapter, which rebuilds the adapter, the totals line and all list listeners. The chosen
 * row's data is handed to other screens through static fields on degiskenler. Printer sockets, the
 * Printer object and the yaziciBagli flag live as static fields on yazici, so a connection can
 * outlive this screen.
 */
package com.evvetor.portsishys;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.evvetor.portsishys.Models.resModel.lstGetDelivery;
import com.evvetor.portsishys.Models.resModel.lstResult;
import com.evvetor.portsishys.adapter.adpDelivery;
import com.evvetor.portsishys.network.PrinterServer;
import com.evvetor.portsishys.network.yazici;

import devs.mulham.horizontalcalendar.HorizontalCalendar;
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class teslimEdilecekler extends AppCompatActivity {
    /**
     * Custom list view that supports drag reordering; it reports swaps back through the Listener
     * set in setlistAdapter.
     */
    private deliveryListView listemiz;
    adpDelivery adapter;
    /**
     * Rows shown when no search is active; its order is exactly what orderPutting sends to the
     * server. Reloads replace the reference, so any code holding the old list sees stale data.
     */
    ArrayList<lstGetDelivery> lstDelivery= new ArrayList<lstGetDelivery>();
    /**
     * Filtered subset of lstDelivery used while kisiArama is 1; it is cleared and refilled on
     * every keystroke.
     */
    ArrayList<lstGetDelivery> searchKisi = new ArrayList<lstGetDelivery>();
    Button btnPuttinSave;
    EditText txtDeliverySearch;
    TextView txtTotal;
    /**
     * Scratch list that orderPutting refills with receipt numbers or order IDs before turning it
     * into JSON.
     */
    List<String> lstOrderPutting = new ArrayList<>();
    private ProgressDialog pDialog;
    /**
     * Selected day as yyyy-MM-dd, sent with every list request; it starts as today and changes
     * when a calendar date is picked.
     */
    String bugununTarihi="";
    /**
     * Receipt text that printText builds in tagged form before sending it to the printer.
     */
    String yazdirilacak="";
    GPSTakip gps;
    HorizontalCalendar horizontalCalendar;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * islemVar becomes 1 after a manual drag while not in location-sort mode, so onPause saves the
     * order. kisiArama is 1 while the search box has text. mapEdit counts location-sorted loads
     * and tells onBackPressed to reload rather than close.
     */
    int islemVar=0,kisiArama=0,mapEdit=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teslim_edilecekler);
        listemiz = findViewById(R.id.lstTeslimat);
        btnPuttinSave =(Button)findViewById(R.id.btnPuttinSave);
        txtDeliverySearch =(EditText) findViewById(R.id.txtDeliverySearch);
        txtTotal = (TextView)findViewById(R.id.txtTotal);
        // Today's date in yyyy-MM-dd form is stored both locally and in degiskenler.bugununTarih,
        // because other screens read the shared copy.
        Date cDate = new Date();
        String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        degiskenler.bugununTarih = fDate;
        bugununTarihi = fDate;
        // Marks the current operation in shared state so later screens can tell they were opened
        // from the to-be-delivered list.
        degiskenler.yapilanIslem = "Teslim_Edilecek";
        // The first load starts before the calendar is built; it uses bugununTarihi, which is
        // already set to today.
        bilgileriCek();
        txtDeliverySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke starts a fresh filter, so results never build on the previous
                // keystroke's matches.
                searchKisi.clear();
                String yazi=txtDeliverySearch.getText().toString();
                // An empty box leaves search mode, and setlistAdapter then shows lstDelivery again
                // with reordering enabled.
                if(yazi.length()==0){
                    kisiArama=0;
                    setlistAdapter();
                }
                else{
                    kisiArama=1;
                    // Only the first character picks the search field. A digit searches receipt
                    // numbers, so "12" keeps rows whose makbuz contains "12"; anything else
                    // searches names.
                    String ilkKarakter = yazi.substring(0, 1);
                    if(ilkKarakter.equals("0") || ilkKarakter.equals("1") || ilkKarakter.equals("2") || ilkKarakter.equals("3") ||
                            ilkKarakter.equals("4") || ilkKarakter.equals("5") || ilkKarakter.equals("6") || ilkKarakter.equals("7") ||
                            ilkKarakter.equals("8") || ilkKarakter.equals("9")){
                        // Rows with a null makbuz are skipped, so they never match a numeric
                        // search.
                        for (lstGetDelivery x:lstDelivery ) {
                            if(x.getMakbuz()!=null){
                                if(x.getMakbuz().contains(yazi)){
                                    searchKisi.add(x);
                                }
                            }
                        }

                    }
                    else{
                        // Names are lowercased before the contains check, and rows with a null
                        // name are skipped.
                        for (lstGetDelivery x:lstDelivery ) {
                            if(x.getAdi()!=null){
                                if(x.getAdi().toLowerCase().contains(yazi.toLowerCase())){
                                    searchKisi.add(x);
                                }
                            }
                        }

                    }
                    setlistAdapter();
                }
            }
        });

        // The calendar covers today through one month ahead and shows five dates at once; earlier
        // days cannot be picked.
        Calendar endDate = Calendar.getInstance();
        endDate.add(Calendar.MONTH, 1);
        Calendar defaultDate = Calendar.getInstance();
        horizontalCalendar = new HorizontalCalendar.Builder(this,R.id.edilecekTarih)
                .range(defaultDate, endDate).datesNumberOnScreen(5)
                .build();
        // Picking a date updates both copies of the date and reloads the list for that day.
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                String tarih = dayFormat.format(date.getTime());
                degiskenler.bugununTarih=tarih;
                bugununTarihi=tarih;
                bilgileriCek();
            }
        });
        horizontalCalendar.selectDate(defaultDate,false);
    }

    public void konumaGoreSirala(View v) {
        // The progress dialog cannot be cancelled by the user; orderLocationPutting dismisses it
        // on every path that does not call itself again.
        pDialog = ProgressDialog.show(teslimEdilecekler.this, "Kaydediliyor", "Lütfen Bekleyimiz.", true, false);
        orderLocationPutting();
    }

    public void puttingSaveButton(View v) {
        // The save requests are only enqueued here; their replies arrive later and appear only as
        // toasts.
        orderPutting();
        btnPuttinSave.setVisibility(View.GONE);
        // The preview is stored: later drags are manual ones again, saved on leaving.
        mapEdit=0;
        // Blocks the calling thread for one second before reloading the list from the server; an
        // interrupt skips the reload.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            return;
        }
        // Reloading replaces the location-sorted preview with the server's list for the day.
        bilgileriCek();
    }

    @Override
    public void onBackPressed() {
        // A location-sorted preview is showing, so back discards it by reloading and resetting
        // mapEdit, instead of closing the screen.
        if(mapEdit>0){
            btnPuttinSave.setVisibility(View.GONE);
            bilgileriCek();
            mapEdit=0;
        }
        else{
            finish();
        }
    }

    /**
     * Asks the server for the delivery list sorted by distance from the current GPS position and
     * shows it as an unsaved preview with the save button visible.
     */
    void orderLocationPutting(){
        // Counts each attempt, including recursive ones, so mapEdit stays above zero while a
        // preview may be on screen.
        mapEdit+=1;
        int konumTest=0;
        if (degiskenler.isLocationEnabled(this)) {
            gps = new GPSTakip(this);
            double enlem=gps.getLatitude();
            double boylam=gps.getLongitude();
            // The position is sent as "latitude,longitude" text, for example 41.0 and 29.0 become
            // "41.0,29.0".
            String Location=enlem+","+boylam;
            // The text "0.0,0.0" is treated as no position fix yet. In that case the position is
            // read up to three more times; once a fix appears the method calls itself again,
            // which builds a fresh GPSTakip. Without one the dialog closes and nothing is sorted.
            if(Location.equals("0.0,0.0")){
                while (Location.equals("0.0,0.0") && konumTest<3){
                    gps.getLocation();
                    enlem=gps.getLatitude();
                    boylam=gps.getLongitude();
                    Location=enlem+","+boylam;
                    konumTest++;
                }
                if(!Location.equals("0.0,0.0")){
                    orderLocationPutting();
                }
                else{
                    pDialog.dismiss();
                }
            }
            else{
                // A non-null brand selects the bulk endpoint, keyed by brandID. Otherwise the
                // plain endpoint, keyed by the selected date, is used.
                if(degiskenler.loginData.getBrand()!=null){
                    degiskenler.restService.bulkGetDeliveryListLoc(degiskenler.databasekode,degiskenler.arac,Location,degiskenler.brandID).enqueue(new Callback<ArrayList<lstGetDelivery>>() {
                        @Override
                        public void onResponse(Call<ArrayList<lstGetDelivery>> call, Response<ArrayList<lstGetDelivery>> response) {
                            // An empty or missing reply keeps the current list and shows an error
                            // toast instead of clearing the screen.
                            if(response.body()!=null && response.body().size()!=0){
                                // Clears the old list object, which the current adapter may still
                                // show, before switching the field to the returned list.
                                lstDelivery.clear();
                                lstDelivery = response.body();
                                setlistAdapter();
                                btnPuttinSave.setVisibility(View.VISIBLE);
                            }
                            else{
                                Toast.makeText(getApplicationContext(),"Hata liste çekilemedi.",Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<ArrayList<lstGetDelivery>> call, Throwable t) {
                            // On a network failure the save button is hidden, so no order can be
                            // saved from a failed load.
                            Toast.makeText(getApplicationContext(),"Hata.",Toast.LENGTH_SHORT).show();
                            btnPuttinSave.setVisibility(View.GONE);
                        }
                    });
                }
                else{
                    degiskenler.restService.getDeliveryListLoc(degiskenler.databasekode,degiskenler.arac,Location,bugununTarihi).enqueue(new Callback<ArrayList<lstGetDelivery>>() {
                        @Override
                        public void onResponse(Call<ArrayList<lstGetDelivery>> call, Response<ArrayList<lstGetDelivery>> response) {
                            if(response.body()!=null && response.body().size()!=0){
                                lstDelivery.clear();
                                lstDelivery = response.body();
                                setlistAdapter();
                                btnPuttinSave.setVisibility(View.VISIBLE);
                            }
                            else{
                                Toast.makeText(getApplicationContext(),"Hata liste çekilemedi.",Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailure(Call<ArrayList<lstGetDelivery>> call, Throwable t) {
                            Toast.makeText(getApplicationContext(),"Hata.",Toast.LENGTH_SHORT).show();
                            btnPuttinSave.setVisibility(View.GONE);
                        }
                    });
                }
                // The dialog closes as soon as the request is enqueued, before its reply arrives.
                pDialog.dismiss();
            }
        }
        else{
            // With location services off, no request is made and the user is asked to turn them
            // on.
            pDialog.dismiss();
            Toast.makeText(getApplicationContext(),"Ayarlardan konum servisinizi açın.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the current row order of lstDelivery to the server as a JSON array, in list order.
     */
    public void orderPutting() {
        // The first array holds receipt numbers; for two rows it would look like ["A1","B2"].
        lstOrderPutting.clear();
        for (int i=0;i<lstDelivery.size();i++){
            lstOrderPutting.add(lstDelivery.get(i).getMakbuz());
        }
        Gson gson = new Gson();
        String out = gson.toJson(lstOrderPutting);
        // In brand mode the order goes to two databases: receipt numbers to bulkMainDb, then app
        // order IDs to databasekode. Without a brand, only the receipt numbers go to databasekode.
        if(degiskenler.loginData.getBrand()!=null){
            degiskenler.restService.orderPutting(degiskenler.bulkMainDb,out,"0").enqueue(new Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    // The server's reply message is shown as is; a reply without a body is
                    // reported as a failure.
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "Rut sıralamada hata.", Toast.LENGTH_SHORT).show();
                }
            });
            // The buffer is refilled with app order IDs, so the second request carries IDs in the
            // same row order as the first.
            lstOrderPutting.clear();
            for (int i=0;i<lstDelivery.size();i++){
                lstOrderPutting.add(lstDelivery.get(i).getAppOrderID());
            }
            out = gson.toJson(lstOrderPutting);
            degiskenler.restService.orderPutting(degiskenler.databasekode,out,"0").enqueue(new Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "Rut sıralamada hata.", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else{
            degiskenler.restService.orderPutting(degiskenler.databasekode,out,"0").enqueue(new Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "Rut sıralamada hata.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Loads the delivery list for bugununTarihi and redraws it. In brand mode the bulk endpoint is
     * queried with the main database, company and brand IDs; otherwise the plain endpoint uses
     * databasekode.
     */
    public void bilgileriCek() {
        if(degiskenler.loginData.getBrand()!=null){
            degiskenler.restService.bulkGetDeliveryList(degiskenler.bulkMainDb,degiskenler.arac, bugununTarihi,degiskenler.bulkCompanyID,degiskenler.brandID).enqueue(new Callback<ArrayList<lstGetDelivery>>() {
                @Override
                public void onResponse(Call<ArrayList<lstGetDelivery>> call, Response<ArrayList<lstGetDelivery>> response) {
                    // A null body leaves the current list on screen; failures are ignored without
                    // any message.
                    if (response.body() != null) {
                        lstDelivery = response.body();
                        setlistAdapter();
                        }
                }
                @Override
                public void onFailure(Call<ArrayList<lstGetDelivery>> call, Throwable t) {

                }
            });
        }
        else{
            degiskenler.restService.getDeliveryList(degiskenler.databasekode,degiskenler.arac, bugununTarihi).enqueue(new Callback<ArrayList<lstGetDelivery>>() {
                 @Override
                 public void onResponse(Call<ArrayList<lstGetDelivery>> call, Response<ArrayList<lstGetDelivery>> response) {
                     if (response.body() != null) {
                         lstDelivery = response.body();
                         setlistAdapter();
                     }
                 }
                 @Override
                 public void onFailure(Call<ArrayList<lstGetDelivery>> call, Throwable t) {
                 }
             });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a manual drag outside location-sort mode sets islemVar, so leaving the screen saves
        // that order without a tap on the save button.
        if(islemVar>0){
            orderPutting();
        }
    }

    public void yazdir(View v) {
        // When no printer is connected, this tap only starts the connection; the user must tap
        // again to print.
        if(yazici.yaziciBagli){
            printText();
        }
        else{
            burdanBaglan();
        }
    }

    /**
     * Copies the tapped row into static fields on degiskenler, which the next screen reads. The
     * row comes from searchKisi while searching, because click positions index the list the
     * adapter is showing.
     */
    void koy(int position) {
        if(kisiArama>0){
            degiskenler.slcBulkOrderID =searchKisi.get(position).getAppOrderID();
            degiskenler.slcBulkCompanyID=searchKisi.get(position).getCompanyID();
            degiskenler.makbuz = searchKisi.get(position).getMakbuz();
            degiskenler.teslimTarihi=searchKisi.get(position).getTeslimTarihi();
            degiskenler.bugununTarih=searchKisi.get(position).getTarih();
            degiskenler.aciklama=searchKisi.get(position).getAciklama();
            degiskenler.musteriAdi = searchKisi.get(position).getAdi();
            degiskenler.musteritel1=searchKisi.get(position).getTelefon1();
            degiskenler.musteritel2=searchKisi.get(position).getTelefon2();
            degiskenler.gsm=searchKisi.get(position).getGsm();
            degiskenler.adres=searchKisi.get(position).getAdres1();
            degiskenler.musteriID=searchKisi.get(position).getMusteriID();
            degiskenler.bolge=searchKisi.get(position).getBolge();
            degiskenler.teslimTarihi=searchKisi.get(position).getTeslimTarihi();
            // The balance is always set to the fixed text "0 ₺" here, not read from the row.
            degiskenler.bakiye="0 ₺";
            degiskenler.Location=searchKisi.get(position).getLocation();
        }
        else{
            degiskenler.slcBulkOrderID =lstDelivery.get(position).getAppOrderID();
            degiskenler.slcBulkCompanyID=lstDelivery.get(position).getCompanyID();
            degiskenler.teslimTarihi=lstDelivery.get(position).getTeslimTarihi();
            degiskenler.bugununTarih=lstDelivery.get(position).getTarih();
            degiskenler.makbuz = lstDelivery.get(position).getMakbuz();
            degiskenler.aciklama=lstDelivery.get(position).getAciklama();
            degiskenler.musteriAdi = lstDelivery.get(position).getAdi();
            degiskenler.musteritel1=lstDelivery.get(position).getTelefon1();
            degiskenler.musteritel2=lstDelivery.get(position).getTelefon2();
            degiskenler.gsm=lstDelivery.get(position).getGsm();
            degiskenler.adres=lstDelivery.get(position).getAdres1();
            degiskenler.musteriID=lstDelivery.get(position).getMusteriID();
            degiskenler.bolge=lstDelivery.get(position).getBolge();
            degiskenler.teslimTarihi=lstDelivery.get(position).getTeslimTarihi();
            degiskenler.bakiye="0 ₺";
            degiskenler.Location=lstDelivery.get(position).getLocation();
        }
    }

    /**
     * Rebuilds the adapter for whichever list is active, updates the totals line and reattaches
     * all list listeners. Every load, search or reorder redraw passes through here.
     */
    public void setlistAdapter() {
        if(kisiArama>0){
            double topTutar=0, topOlcu=0;Integer topAdet=0;
            // Drag starts are passed to the list only when no search is active, so a filtered list
            // cannot be reordered.
            adapter = new adpDelivery(this, searchKisi, new adpDelivery.Listener() {
                public void onGrab(int position, RelativeLayout row) {
                    if(kisiArama==0){
                        listemiz.onGrab(position,row);
                    }
                }
            });
            // Amount, area and count come from row strings. For rows with tutar "10.5" and "4",
            // olcu "2" and "3", and adet "1" and "2", the line reads "14.5 TL / 5.0 M2 / 3 Adet".
            // A null or non-numeric field throws while parsing.
            for(lstGetDelivery x:searchKisi){
                topTutar+=Double.parseDouble(x.getTutar());
                topOlcu+=Double.parseDouble(x.getOlcu());
                topAdet+=Integer.parseInt(x.getAdet());
            }
            txtTotal.setText(topTutar+" TL / "+topOlcu+" M2 / "+topAdet+" Adet");
        }
        else{
            double topTutar=0, topOlcu=0;Integer topAdet=0;
            adapter = new adpDelivery(this, lstDelivery, new adpDelivery.Listener() {
                public void onGrab(int position, RelativeLayout row) {
                    if(kisiArama==0){
                        listemiz.onGrab(position,row);
                    }
                }
            });
            for(lstGetDelivery x:lstDelivery){
                topTutar+=Double.parseDouble(x.getTutar());
                topOlcu+=Double.parseDouble(x.getOlcu());
                topAdet+=Integer.parseInt(x.getAdet());
            }
            txtTotal.setText(topTutar+" TL / "+topOlcu+" M2 / "+topAdet+" Adet");
        }
        // The adapter is set both before and after the swap listener is attached; both calls use
        // the same adapter.
        listemiz.setAdapter(adapter);
        listemiz.setListener(new deliveryListView.Listener() {
            public void swapElements(int indexOne, int indexTwo) {
                // Swaps are applied to lstDelivery only outside search mode, so the list order
                // that orderPutting sends matches what was dragged.
                if(kisiArama==0){
                    lstGetDelivery temp = lstDelivery.get(indexOne);
                    lstDelivery.set(indexOne,lstDelivery.get(indexTwo));
                    lstDelivery.set(indexTwo,temp);
                    // Drags on a location-sorted preview do not set islemVar, so that order is
                    // saved only through the save button.
                    if(mapEdit==0){
                        islemVar=1;
                    }
                }
            }
        });
        listemiz.setAdapter(adapter);
        listemiz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An empty list turns the tap into a reload. Otherwise the row's data is copied
                // and the details screen replaces this one, because finish() removes this screen
                // from the back stack.
                if(lstDelivery.size()>0){
                    koy(position);
                    startActivity(new Intent(getApplicationContext(), bilgiler.class));
                    finish();
                }
                else {
                    bilgileriCek();
                }
            }
        });
        listemiz.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id)
            {
                // The long-press menu fills shared fields from the list on screen (searchKisi while
                // searching) at the pressed position before offering edit or delete.
                ArrayList<lstGetDelivery> liste = kisiArama>0 ? searchKisi : lstDelivery;
                degiskenler.makbuz = liste.get(pos).getMakbuz();
                degiskenler.musteriAdi = liste.get(pos).getAdi();
                degiskenler.aciklama=liste.get(pos).getAciklama();
                degiskenler.bugununTarih=liste.get(pos).getTarih();
                degiskenler.teslimTarihi=liste.get(pos).getTeslimTarihi();
                // The bottom sheet offers two actions: edit opens siparis_duzenleme, and delete
                // opens a second sheet.
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(teslimEdilecekler.this, R.style.BottomSheetDialogTheme);
                View bottomSheetView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.siparis_fragment, (RelativeLayout) findViewById(R.id.ana));
                TextView txtUser = (TextView) bottomSheetView.findViewById(R.id.txtMessage);
                txtUser.setText("Yapmak istediğiniz işlemi seçiniz");
                bottomSheetView.findViewById(R.id.btnSiparisDuzenle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                        startActivity(new Intent(teslimEdilecekler.this, siparis_duzenleme.class));
                    }
                });
                bottomSheetView.findViewById(R.id.siparisDuzenleSil).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(teslimEdilecekler.this, R.style.BottomSheetDialogTheme);
                        View bottomSheetView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.silme_fragment, (RelativeLayout) findViewById(R.id.ana));
                        EditText gonderilecekPassword = (EditText) bottomSheetView.findViewById(R.id.siparisSilYoneticiSifre);
                        TextView txtUser = (TextView) bottomSheetView.findViewById(R.id.txtMessage);
                        txtUser.setText("Bu siparişi silmek istediğinizden emin misiniz?");

                        // The delete sheet's cancel button only reports that an order in delivery
                        // cannot be deleted, then closes the sheet.
                        bottomSheetView.findViewById(R.id.siparisSilYoneticiIptal).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(teslimEdilecekler.this, "Sipariş teslimattayken silinemez.", Toast.LENGTH_SHORT).show();
                                bottomSheetDialog.dismiss();
                            }
                        });
                        bottomSheetDialog.setContentView(bottomSheetView);
                        bottomSheetDialog.show();
                    }
                });

                bottomSheetDialog.setContentView(bottomSheetView);
                bottomSheetDialog.show();
                return true;
            }
        });
    }

    //Print Part
    private synchronized void closeNetworkConnection() {
        // Synchronized with the other close methods on this activity. The static field is cleared
        // before closing, so no other caller picks up a socket that is shutting down.
        Socket s = yazici.mPrinterSocket;
        yazici.mPrinterSocket = null;
        if (s != null) {
            Log.d("Yazici : ", "Close Network socket");
            try {
                // Both directions are shut down before close; an IOException is only logged, and
                // the field stays null.
                s.shutdownInput();
                s.shutdownOutput();
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Releases the Printer and the ProtocolAdapter that initPrinter created.
     */
    private synchronized void closePrinterConnection() {
        if (yazici.mPrinter != null) {
            yazici.mPrinter.release();
        }

        if (yazici.mProtocolAdapter != null) {
            yazici.mProtocolAdapter.release();
        }
    }
    private synchronized void closePrinterServer() {
        // Any open printer socket is closed before the printer server.
        closeNetworkConnection();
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
    /**
     * Opens an RFCOMM Bluetooth connection to the given MAC address on a background thread and
     * then sets up the printer on its streams. Earlier network connections are closed first.
     */
    private void establishBluetoothConnection(final String address) {
        closePrinterServer();
        doJob(new Runnable() {
            public void run() {

                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = adapter.getRemoteDevice(address);

                // This is the standard Bluetooth Serial Port Profile service UUID.
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

                // Device discovery is cancelled before connecting, because an active discovery
                // slows Bluetooth connections.
                adapter.cancelDiscovery();

                InputStream in;
                OutputStream out;
                try {
                    Log.d("Yazici : ", "Connect to " + device.getName());
                    // The socket is kept in the static yazici field. Any failure returns silently,
                    // so yaziciBagli stays false and the next print tap retries the connection.
                    yazici.mBluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
                    yazici.mBluetoothSocket.connect();

                    in = yazici.mBluetoothSocket.getInputStream();
                    out = yazici.mBluetoothSocket.getOutputStream();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    initPrinter(in, out);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }, R.string.msg_connecting);
    }
    /**
     * Wraps the connection's streams in a ProtocolAdapter and creates the Printer on top of them.
     * If the protocol is enabled, it uses channel 1 and polls that channel for events. Only after
     * this succeeds is the printer marked as connected.
     */
    protected void initPrinter(InputStream inputStream, OutputStream outputStream)
            throws IOException {
        yazici.mProtocolAdapter = new ProtocolAdapter(inputStream, outputStream);
        if (yazici.mProtocolAdapter.isProtocolEnabled()) {
            final ProtocolAdapter.Channel channel = yazici.mProtocolAdapter.getChannel(1);
            channel.setListener(mChannelListener);

            // Create new event pulling thread
            new Thread(new Runnable() {
                // Polls channel events every 50 ms and stops on the first IOException, such as
                // when the connection closes.
                public void run() {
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
                            break;
                        }
                    }
                }
            }).start();

            // In protocol mode the Printer talks through channel 1's streams rather than the raw
            // connection.
            yazici.mPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());
        } else {
            // Without the protocol, the Printer uses the adapter's raw streams directly.
            yazici.mPrinter = new Printer(yazici.mProtocolAdapter.getRawInputStream(),
                    yazici.mProtocolAdapter.getRawOutputStream());
        }

        // The connected flag is set on the UI thread, where yazdir reads it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yazici.yaziciBagli =true;
                Toast.makeText(getApplicationContext(), "Yazıcıya Bağlanıldı", Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Handles printer channel events; every callback is empty, so card, barcode, paper, heat and
     * battery events have no effect.
     */
    private final ProtocolAdapter.ChannelListener mChannelListener = new ProtocolAdapter.ChannelListener() {
        public void onReadEncryptedCard() {}

        public void onReadCard() {}

        @Override
        public void onReadBarcode() {

        }

        public void onPaperReady(boolean state) {

        }

        public void onOverHeated(boolean state) {

        }

        public void onLowBattery(boolean state) {
        }
    };
    private void establishNetworkConnection(final String address) {
        closePrinterServer();
        doJob(new Runnable() {
            public void run() {

                Socket s;
                try {
                    // The address may be "host" or "host:port". With no port, or a port that is
                    // not a number, port 9100 is used; "host:9101" connects to port 9101.
                    String[] url = address.split(":");

                    int port = 9100;
                    try {
                        if (url.length > 1) {
                            port = Integer.parseInt(url[1]);
                        }
                    } catch (NumberFormatException e) {}

                    s = new Socket(url[0], port);
                    // Keep-alive and no-delay are set so that small print commands go out at once
                    // on a long-lived connection.
                    s.setKeepAlive(true);
                    s.setTcpNoDelay(true);
                } catch (UnknownHostException e) {
                    return;
                } catch (IOException e) {
                    return;
                }

                InputStream in;
                OutputStream out;
                try {
                    Log.d("Yazici : ", "Connect to " + address);

                    // The socket is stored in the static field before its streams are read, so
                    // closeNetworkConnection can close it later. Any failure here returns
                    // silently.
                    yazici.mPrinterSocket = s;
                    in = yazici.mPrinterSocket.getInputStream();
                    out = yazici.mPrinterSocket.getOutputStream();
                }
                catch (IOException e) {
                    return;
                }
                try {
                    initPrinter(in, out);
                }
                catch (IOException e) {
                    return;
                }
            }
        }, R.string.msg_connecting);
    }
    /**
     * Drops any current printer connection and reconnects using the saved address. Any exception
     * is swallowed, so a failure only leaves yaziciBagli false.
     */
    public void burdanBaglan() {
        try{
            yazici.yaziciBagli=false;
            closePrinterConnection();
            closePrinterServer();
            preferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor=preferences.edit();
            // The preference "fisyazici" holds the printer address. The default "BOS" has three
            // characters, so the length check below skips connecting when nothing is saved.
            String macAddres=preferences.getString("fisyazici","BOS");

            if(macAddres.toString().length()>4){
                // A valid Bluetooth MAC address selects Bluetooth; any other address is treated as
                // a network host.
                if (BluetoothAdapter.checkBluetoothAddress(macAddres)) {
                    establishBluetoothConnection(macAddres);
                }
                else {
                    establishNetworkConnection(macAddres);
                }
            }
        }
        catch (Exception ex){}
    }
    /**
     * Shows a non-cancellable progress dialog with the given message on the UI thread, then runs
     * the job on a new thread. The dialog is dismissed in finally, so it also closes if the job
     * throws.
     */
    private void doJob(final Runnable job, final int resId) {
        runOnUiThread(new Runnable() {
            public void run() {
                final ProgressDialog dialog = new ProgressDialog(teslimEdilecekler.this);
                dialog.setTitle(getString(R.string.title_please_wait));
                dialog.setMessage(getString(resId));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        try {
                            job.run();
                        } finally {
                            dialog.dismiss();
                        }
                    }
                });
                t.start();
            }
        });
    }
    /**
     * Builds one receipt block per delivery in Datecs tagged-text form ({b} bold, {br} line break,
     * {reset}) and sends it to the connected printer on a background thread.
     */
    private void printText() {
        doJob(new Runnable() {
            public void run() {
                try {
                    Log.d("Yazici : ", "Print Image");
                    // Resets the printer before printing; a failure is only logged, and printing
                    // continues.
                    yazici.mPrinter.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                StringBuffer sb = new StringBuffer();
                // Each block lists receipt number, customer number, name, phones, address, piece
                // count and amount, followed by a dashed separator line. The amount goes through
                // tryParseDouble with 0.0 as the fallback.
                for(int i=0; i<lstDelivery.size();i++){
                    yazdirilacak+="{b}Makbuz :  "+lstDelivery.get(i).getMakbuz()+
                            "{br}{reset}{b}{b}Mus. No: "+lstDelivery.get(i).getMusteriID()+
                            "{br}{reset}{b}Cari Adi :"+lstDelivery.get(i).getAdi()+
                            "{br}{reset}{b}Telefon : "+lstDelivery.get(i).getTelefon1()+
                            "{br}{reset}{b}Telefon 2: "+lstDelivery.get(i).getTelefon2()+
                            "{br}{reset}{b}Gsm : "+lstDelivery.get(i).getGsm()+
                            "{br}{reset}{b}Adres : "+lstDelivery.get(i).getAdres1()+
                            "{br}{reset}{br}{reset}{b}{reset}{b}"+lstDelivery.get(i).getAdet()+
                            " Ad teslim edilecek / "+
                            degiskenler.tryParseDouble(lstDelivery.get(i).getTutar().toString(),0.0)+" TL{br}---------------------------{br}";
                }
                // Turkish letters are replaced by their closest ASCII letters, so the text sent to
                // the printer contains only ASCII letters.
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
                    // Prints the text, feeds paper and then flushes, so the buffered commands are
                    // actually sent; an IOException is only logged.
                    yazici.mPrinter.printTaggedText(sb.toString());
                    yazici.mPrinter.feedPaper(110);
                    yazici.mPrinter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Cleared after each print, so the next press prints the list once again.
                yazdirilacak="";
            }
        }, R.string.msg_printing_text);
    }
}
