/*
 * Lists a vehicle's orders to be picked up on a chosen date, and lets the user search them, drag
 * them into a new order, open or delete one, and print all of them on a receipt printer. onCreate
 * sets up a horizontal calendar and a search box, and both feed bilgileriCek and setlistAdapter,
 * which fill lstOrders and rebind the CustomListView. Selections and form data are handed to other
 * screens through static fields on degiskenler. Drag reordering marks the screen dirty, so sirala
 * uploads the new order when the activity pauses or Back is pressed. The printer section opens a
 * Bluetooth or TCP link on a background thread through doJob and keeps the printer objects in
 * static fields on yazici.
 */
package com.evvetor.portsishys;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.resModel.lstOrder;
import com.evvetor.portsishys.Models.resModel.lstResult;
import com.evvetor.portsishys.adapter.adpOrder;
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
import java.util.Random;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity behind the teslim_alinacaklar layout; every network call uses the static
 * degiskenler.restService, which onCreate assigns before its first fetch.
 */
public class teslimAlinacaklar extends AppCompatActivity {

    /**
     * Rebuilt on every setlistAdapter call, either over lstOrders or over searchKisi depending on
     * kisiArama.
     */
    adpOrder adapter;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Today's date as yyyy-MM-dd, used only for the first fetch in onCreate; later calendar picks
     * update degiskenler.bugununTarih instead.
     */
    String bugununTarihi="";

    HorizontalCalendar horizontalCalendar;
    private CustomListView listemiz;
    EditText txtOrderSearch;
    TextView txtTotal;

    /**
     * Scratch list that sirala clears and refills with the IDs sent as a JSON array.
     */
    List<String> lstOrderPutting = new ArrayList<>();
    /**
     * Full result of the last fetch, in the order the user sees and drags; it is replaced, not
     * merged, on every fetch.
     */
    ArrayList<lstOrder> lstOrders = new ArrayList<>();
    /**
     * Filtered subset of lstOrders built by the search watcher; it holds the same lstOrder
     * objects, not copies.
     */
    ArrayList<lstOrder> searchKisi = new ArrayList<>();
    String yazdirilacak="";
    /**
     * Dirty flag: set to 1 by any drag or swap, cleared to 0 by sirala, and checked on pause and
     * Back to decide whether to upload the order.
     */
    int islemVarmi=0;
    /**
     * 1 while the search box has text, 0 when it is empty; while it is 1, grabbing and swapping
     * are ignored, so a filtered view never reorders lstOrders.
     */
    int kisiArama =0;
    /**
     * Uploads the dragged order when the screen loses focus, so a reorder is not lost if the user
     * switches apps instead of pressing Back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (islemVarmi>0) {
            sirala();
        }
    }

    /**
     * Initialises shared state, the calendar and the search filter, then triggers the first fetch
     * for today.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teslim_alinacaklar);

        listemiz = (CustomListView)findViewById(R.id.listView12);
        txtOrderSearch = (EditText)findViewById(R.id.txtOrderSearch);
        txtTotal = (TextView)findViewById(R.id.txtTotal);

        Date cDate = new Date();
        // Assigned here because bilgileriCek, sipsil and sirala all call through this static
        // service.
        degiskenler.restService = apiUtils.getApiDaoInterface();
        String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        degiskenler.bugununTarih = fDate.toString();
        Log.d("tarihh",bugununTarihi = fDate.toString());

        degiskenler.yapilanIslem="hali_alinacak";
        degiskenler.sepetiDuzenle="0";
        // Upper bound of the calendar: one month after today, so with the lower bound below, only
        // dates from today forward can be picked.
        Calendar horiDate = Calendar.getInstance();
        horiDate.add(Calendar.MONTH,1);

        Calendar horiDate2 = Calendar.getInstance();

        horizontalCalendar =
                new HorizontalCalendar.Builder(this, R.id.calendarView)
                        .range(horiDate2,horiDate)
                        .datesNumberOnScreen(5)
                        .build();
        // Each picked day is formatted as yyyy-MM-dd, stored globally and fetched; for example,
        // picking the fifth of the next month fetches orders for that date.
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                String fDate = new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
                degiskenler.bugununTarih = fDate;
                bilgileriCek(degiskenler.bugununTarih);
            }
        });

        horizontalCalendar.selectDate(horiDate2,false);

        // Explicit first fetch, since the selectDate call above is not relied on to fire the
        // listener.
        bilgileriCek(bugununTarihi);
        // Re-filters on every keystroke; only onTextChanged does work.
        txtOrderSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchKisi.clear();
                String yazi =txtOrderSearch.getText().toString();
                // Clearing the box returns to the full list and re-enables dragging.
                if(yazi.length() == 0){
                    kisiArama =0;
                    setlistAdapter();
                }
                else
                {
                    kisiArama =1;
                    // The first character picks the field: a digit searches receipt numbers
                    // (makbuz), anything else searches names. For example, "12" matches makbuz
                    // "A123", and "ali" matches name "Ali Veli" case-insensitively.
                    String ilkKarakter = yazi.substring(0, 1);
                    if (ilkKarakter.equals("0") || ilkKarakter.equals("1") || ilkKarakter.equals("2") || ilkKarakter.equals("3") || ilkKarakter.equals("4") || ilkKarakter.equals("5") || ilkKarakter.equals("6") || ilkKarakter.equals("7") || ilkKarakter.equals("8") || ilkKarakter.equals("9") ) {
                        for (lstOrder d : lstOrders) {
                            // Orders with a null makbuz are skipped, so they never appear in a
                            // numeric search.
                            if (d.getMakbuz()!=null && d.getMakbuz().contains(yazi)){
                                searchKisi.add(d);
                            }
                        }
                    }else
                    {
                        for (lstOrder d : lstOrders) {
                            if (d.getAdi()!=null &&d.getAdi().toLowerCase().contains(yazi.toLowerCase())){
                                searchKisi.add(d);
                            }
                        }
                    }
                    // Rebinds with searchKisi because kisiArama is now 1; the total label then
                    // shows the match count.
                    setlistAdapter();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Print button handler: prints at once if a printer link is already open, otherwise only
     * starts connecting, so the user must press again after the connected toast.
     */
    public void yazdir(View v){
        if (yazici.yaziciBagli) {
            printText();
        } else {
            burdanBaglan();
        }
    }

    /**
     * Fetches orders for a yyyy-MM-dd date asynchronously; the branch depends on whether the login
     * has a brand. Failures are ignored, so the list keeps its previous contents.
     */
    public void bilgileriCek(String date)
    {
        if (degiskenler.loginData.getBrand()!=null){
            // Brand logins read from the bulk main database filtered by brandID; only this branch
            // colours orders by company.
            degiskenler.restService.bulkGetOrderList(degiskenler.bulkMainDb, degiskenler.arac , date,degiskenler.brandID).enqueue(new Callback<ArrayList<lstOrder>>() {
                @Override
                public void onResponse(Call<ArrayList<lstOrder>> call, Response<ArrayList<lstOrder>> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    lstOrders = response.body();
                    // Colours must be set before binding so the adapter sees them.
                    groupColorOrder();
                    setlistAdapter();
                }
                @Override
                public void onFailure(Call<ArrayList<lstOrder>> call, Throwable t) {

                }
            });
        }else {
            // Non-brand logins read from their own database code; orders keep whatever colour the
            // server sent.
            degiskenler.restService.getOrder(degiskenler.databasekode, degiskenler.arac, date).enqueue(new Callback<ArrayList<lstOrder>>() {
                @Override
                public void onResponse(Call<ArrayList<lstOrder>> call, Response<ArrayList<lstOrder>> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    lstOrders = response.body();
                    setlistAdapter();
                }

                @Override
                public void onFailure(Call<ArrayList<lstOrder>> call, Throwable t) {

                }
            });
        }
    }

    // Orders of the same company share one color; a company without one gets a random color.
    public void groupColorOrder(){
        // Walks the orders in list order, so the first order of a company fixes the colour and
        // later ones reuse it. For example, with A and B both of company 7 and no colours yet: A
        // gets a random colour, then B finds A and copies it.
        for (int s = 0; s< lstOrders.size(); s++){
            final int finalS = s;
            // The match uses contains on the company ID, so an order whose ID contains the current
            // ID also counts as the same company. An order that already has its own colour can
            // match itself.
            lstOrder orderColor = lstOrders.stream()
                    .filter(order -> order.getCompanyID().contains(lstOrders.get(finalS).getCompanyID())
                            && order.getColor()!=null).findAny()
                    .orElse(null);
            if (orderColor==null){
                Random rnd= new Random();
                // Opaque colour with random red, green and blue, each from 0 to 255.
                int color= Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                lstOrders.get(s).setColor(color);
            }else{
                lstOrders.get(s).setColor(orderColor.getColor());
            }
        }
    }

    /**
     * Binds the current list, either the filtered one or the full one, and rewires the drag, click
     * and long-click handlers every time.
     */
    public void setlistAdapter(){
        if(kisiArama>0){
            txtTotal.setText(searchKisi.size() +" Adet sipariş");

            adapter = new adpOrder(teslimAlinacaklar.this, searchKisi,   new adpOrder.Listener()
            {
                @Override
                public void onGrab(int position, RelativeLayout row)
                {
                    // The grab check is made again at grab time, because kisiArama can change
                    // after the adapter is built.
                    if (kisiArama==0) {
                        islemVarmi=1;
                        listemiz.onGrab(position, row);
                    }
                }
            });
        }else {
            txtTotal.setText(lstOrders.size() +" Adet sipariş");

            adapter = new adpOrder(teslimAlinacaklar.this, lstOrders, new adpOrder.Listener() {
                @Override
                public void onGrab(int position, RelativeLayout row) {
                    if (kisiArama == 0) {
                        islemVarmi = 1;
                        listemiz.onGrab(position, row);
                    }
                }
            });
        }
        // Setting a fresh adapter discards the previous one; the listeners below are replaced, not
        // added.
        listemiz.setAdapter(adapter);

        // Mirrors each visual swap in lstOrders so the uploaded order matches the screen; it is
        // ignored while a search is active.
        listemiz.setListener(new CustomListView.Listener()
        {
            @Override
            public void swapElements(int indexOne, int indexTwo)
            {
                if (kisiArama==0) {
                    islemVarmi = 1;
                    lstOrder temp = lstOrders.get(indexOne);
                    lstOrders.set(indexOne, lstOrders.get(indexTwo));
                    lstOrders.set(indexTwo, temp);
                }
            }
        });

        // Opening an order copies its fields into the shared degiskenler state, moves to the
        // bilgiler screen and closes this one; the position is looked up in the list the adapter
        // shows (searchKisi while searching). Any exception is swallowed, so a failed open does
        // nothing.
        listemiz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, final long id) {
                ArrayList<lstOrder> lstOrders = kisiArama > 0 ? searchKisi : teslimAlinacaklar.this.lstOrders;
                try {
                    degiskenler.slcBulkOrderID = lstOrders.get(position).getAppOrderID();
                    degiskenler.slcBulkCompanyID = lstOrders.get(position).getCompanyID();
                    degiskenler.makbuz = lstOrders.get(position).getMakbuz();
                    degiskenler.aciklama = lstOrders.get(position).getAciklama();
                    degiskenler.Location = lstOrders.get(position).getLocation();
                    degiskenler.musteriAdi= lstOrders.get(position).getAdi();
                    // koy must run before startActivity so the next screen reads the fields
                    // already filled.
                    koy(position);
                    startActivity(new Intent(getApplicationContext(), bilgiler.class));

                    finish();
                } catch (Exception ex) {
                }
            }
        });
        // Long press copies the order's identifiers into degiskenler, which both later actions
        // rely on: siparis_duzenleme reads them, and sipsil sends makbuz and slcBulkOrderID.
        listemiz.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                // pos indexes the rows the adapter shows: searchKisi while searching.
                ArrayList<lstOrder> lstOrders = kisiArama > 0 ? searchKisi : teslimAlinacaklar.this.lstOrders;
                degiskenler.slcBulkOrderID = lstOrders.get(pos).getAppOrderID();
                degiskenler.slcBulkCompanyID = lstOrders.get(pos).getCompanyID();
                degiskenler.makbuz = lstOrders.get(pos).getMakbuz();
                degiskenler.musteriAdi= lstOrders.get(pos).getAdi();
                degiskenler.aciklama = lstOrders.get(pos).getAciklama();
                degiskenler.teslimTarihi = lstOrders.get(pos).getTeslimTarihi();
                if (degiskenler.loginData.getBrand()!=null) {
                    degiskenler.slcBulkCompanyID = lstOrders.get(pos).getCompanyID();
                }
                BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(teslimAlinacaklar.this, R.style.BottomSheetDialogTheme);
                // Inflated with the R.id.ana view as parent, so the sheet content is attached to
                // that layout before being set as the dialog content.
                View bottomSheetView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.siparis_fragment, (RelativeLayout) findViewById(R.id.ana));

                TextView txtMessage = bottomSheetView.findViewById(R.id.txtMessage);
                txtMessage.setText("Yapmak istediğiniz işlemi seçiniz");

                bottomSheetView.findViewById(R.id.btnSiparisDuzenle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                        startActivity(new Intent(teslimAlinacaklar.this , siparis_duzenleme.class));
                    }
                });
                // Delete needs a second sheet with a password field; the first sheet is dismissed
                // before it opens.
                bottomSheetView.findViewById(R.id.siparisDuzenleSil).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomSheetDialog.dismiss();
                        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(teslimAlinacaklar.this, R.style.BottomSheetDialogTheme);
                        View bottomSheetView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.silme_fragment, (RelativeLayout) findViewById(R.id.ana));
                        final EditText txtParola  = (EditText) bottomSheetView.findViewById(R.id.siparisSilYoneticiSifre);
                        TextView txtMessage = bottomSheetView.findViewById(R.id.txtMessage);
                        txtMessage.setText("Bu siparişi silmek istediğinizden emin misiniz?");

                        bottomSheetView.findViewById(R.id.siparisSilYoneticiIptal).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                bottomSheetDialog.dismiss();
                            }
                        });
                        bottomSheetView.findViewById(R.id.siparisSilYoneticiOnay).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletion happens only when the typed text equals
                                // degiskenler.adminPw; otherwise the sheet stays open and a toast
                                // is shown.
                                if (txtParola.getText().toString().equals(degiskenler.adminPw)) {
                                    // The order is removed locally and the list refreshed before
                                    // the server calls are even sent, so the row disappears
                                    // whatever the server replies.
                                    teslimAlinacaklar.this.lstOrders.remove(lstOrders.remove(pos));
                                    adapter.notifyDataSetChanged();
                                    sipsil();
                                    Toast.makeText(teslimAlinacaklar.this, "Sipariş başarıyla silindi.", Toast.LENGTH_SHORT).show();
                                    bottomSheetDialog.dismiss();
                                }
                                else
                                {
                                    Toast.makeText(teslimAlinacaklar.this, "Sifre Yanlıs Girdiniz", Toast.LENGTH_SHORT).show();
                                }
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
    /**
     * Copies the customer fields of one order the list shows (searchKisi while searching) into
     * degiskenler for the bilgiler screen; the balance is always reset to a zero string.
     */
    void koy(int position){
        ArrayList<lstOrder> lstOrders = kisiArama > 0 ? searchKisi : this.lstOrders;
        degiskenler.musteriAdi         =lstOrders.get(position).getAdi();
        degiskenler.teslimTarihi       =lstOrders.get(position).getTeslimTarihi();
        degiskenler.musteritel1        =lstOrders.get(position).getTelefon1();
        degiskenler.musteritel2        =lstOrders.get(position).getTelefon2();
        degiskenler.gsm                =lstOrders.get(position).getGsm();
        degiskenler.adres              =lstOrders.get(position).getAdres1();
        degiskenler.musteriID          =lstOrders.get(position).getMusteriID();
        degiskenler.bolge              =lstOrders.get(position).getBolge();
        degiskenler.teslimTarihi       =lstOrders.get(position).getTeslimTarihi();
        degiskenler.bakiye             ="0 ₺";
        degiskenler.Location           =lstOrders.get(position).getLocation();
    }
    /**
     * Deletes the order selected by the last long press, using the makbuz and slcBulkOrderID that
     * handler stored.
     */
    public void sipsil(){
        if (degiskenler.loginData.getBrand()!=null){
            // Brand logins delete twice in sequence: first by makbuz in the login's own database,
            // then, only if that call gets a response, by app order ID in the database that
            // getBulkCompanyID maps the company to.
            degiskenler.restService.orderDelete(degiskenler.databasekode, degiskenler.makbuz, degiskenler.aktivasyon_kodu).enqueue(new Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                    degiskenler.restService.orderDelete(degiskenler.getBulkCompanyID(degiskenler.slcBulkCompanyID), degiskenler.slcBulkOrderID, degiskenler.aktivasyon_kodu).enqueue(new Callback<lstResult>() {
                        @Override
                        public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                            if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                            // Only the second server message is shown in this branch.
                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        @Override
                        public void onFailure(Call<lstResult> call, Throwable t) {
                            Toast.makeText(getApplicationContext(), "Sipariş silme esnasında bilinmeyen hata.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "Sipariş silme esnasında bilinmeyen hata.", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            // Non-brand logins delete once, by makbuz.
            degiskenler.restService.orderDelete(degiskenler.databasekode, degiskenler.makbuz, degiskenler.aktivasyon_kodu).enqueue(new Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "Sipariş silme esnasında bilinmeyen hata.", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Uploads the current list order as a JSON array of IDs, with list index as position. For
     * example, orders with makbuz 101 and 102, swapped, send ["102","101"].
     */
    public void sirala()
    {
        lstOrderPutting.clear();
        for (int i =0;i< lstOrders.size();i++){
            // First pass uses makbuz values, because that is the key of the database chosen just
            // below.
            lstOrderPutting.add(lstOrders.get(i).getMakbuz());
        }

        Gson gson = new Gson();
        String out = gson.toJson(lstOrderPutting);
        if (degiskenler.loginData.getBrand()!=null){
            // Brand logins post makbuz values to the bulk main database, then, only on a response,
            // post the app order IDs to their own database.
            degiskenler.restService.orderPutting(degiskenler.bulkMainDb, out, "0").enqueue(new Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                    // An error status has no body: it is reported as a failure, and the second
                    // upload still goes out.
                    if (response.body() == null) onFailure(call, new Exception("HTTP " + response.code()));
                    else Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    lstOrderPutting.clear();
                    for (int i =0;i< lstOrders.size();i++){
                        // Rebuilt after the first reply, using app order IDs in the same list
                        // order, for the second database.
                        lstOrderPutting.add(lstOrders.get(i).getAppOrderID());
                    }
                    String out = gson.toJson(lstOrderPutting);
                    degiskenler.restService.orderPutting(degiskenler.databasekode, out, "0").enqueue(new Callback<lstResult>() {
                        @Override
                        public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                        }

                        @Override
                        public void onFailure(Call<lstResult> call, Throwable t) {
                            Toast.makeText(getApplicationContext(), "Rut sıralamada hata.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "Rut sıralamada hata.", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            degiskenler.restService.orderPutting(degiskenler.databasekode, out, "0").enqueue(new Callback<lstResult>() {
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
        // Cleared as soon as the calls are queued, not when they succeed, so a failed upload is
        // not retried on the next pause.
        islemVarmi = 0;
    }
    /**
     * Uploads a pending reorder before closing; finish runs without waiting for the upload to
     * finish.
     */
    @Override
    public void onBackPressed() {
        if (islemVarmi>0) {
            sirala();
        }
        finish();
    }
    /////////////////////////////////////////
    //YAZICI ALANI//////////////////////////
    //////////////////////////////////////
    private synchronized void closeNetworkConnection() {

        // The shared field is cleared before closing, so no other caller picks up a socket that is
        // being shut down; synchronized keeps two closers from racing.
        Socket s = yazici.mPrinterSocket;
        yazici.mPrinterSocket = null;
        if (s != null) {
            Log.d("Yazici : ", "Close Network socket");
            try {
                s.shutdownInput();
                s.shutdownOutput();
                s.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Releases the printer and protocol adapter, but leaves their static fields set; burdanBaglan
     * replaces them on the next connect.
     */
    private synchronized void closePrinterConnection() {

        if (yazici.mPrinter != null) {
            yazici.mPrinter.release();
        }
        if (yazici.mProtocolAdapter != null) {
            yazici.mProtocolAdapter.release();
        }
    }


    /**
     * Closes the client socket first, then the server, and clears each shared reference before
     * closing it.
     */
    private synchronized void closePrinterServer() {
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
     * Create new Bluetooth connection to a remote device.
     */
    private void establishBluetoothConnection(final String address) {
        closePrinterServer();

        doJob(new Runnable() {
            @Override
            public void run() {

                InputStream in;
                OutputStream out;

                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = adapter.getRemoteDevice(address);
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                // Discovery is cancelled before connecting because a running scan slows down or
                // breaks RFCOMM connects.
                adapter.cancelDiscovery();

                try {
                    Log.d("Yazici : ", "Connect to " + device.getName());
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
     * Wraps the streams in a ProtocolAdapter and builds yazici.mPrinter over either channel 1 or
     * the raw streams, depending on whether the device speaks the protocol.
     */
    protected void initPrinter(InputStream inputStream, OutputStream outputStream) throws IOException {
        yazici.mProtocolAdapter = new ProtocolAdapter(inputStream, outputStream);

        if (yazici.mProtocolAdapter.isProtocolEnabled()) {
            final ProtocolAdapter.Channel channel = yazici.mProtocolAdapter.getChannel(1);
            // Device events on channel 1 go to mChannelListener, whose handlers all do nothing.
            channel.setListener(mChannelListener);

            // Create new event pulling thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls channel events every 50 ms until a read fails; an IOException, for
                    // example when the link closes, ends the thread.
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

            yazici.mPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());
        } else {
            yazici.mPrinter = new Printer(yazici.mProtocolAdapter.getRawInputStream(), yazici.mProtocolAdapter.getRawOutputStream());
        }

        // The connected flag is set on the UI thread after the printer object exists, so yazdir
        // never sees the flag set while mPrinter is still missing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yazici.yaziciBagli=true;
                Toast.makeText(getApplicationContext(), "Yazıcıya Bağlanıldı" , Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Create new network connection to a remote device.
     */
    private void establishNetworkConnection(final String address) {
        closePrinterServer();

        doJob(new Runnable() {
            @Override
            public void run() {
                Socket s;
                try {
                    // The port defaults to 9100. "host:1234" gives port 1234; "host" or "host:abc"
                    // (which fails to parse) keeps 9100.
                    String[] url = address.split(":");
                    int port = 9100;
                    try {
                        if (url.length > 1) {
                            port = Integer.parseInt(url[1]);
                        }
                    } catch (NumberFormatException e) {
                        // Ignored
                    }
                    s = new Socket(url[0], port);
                    // Keep-alive and no-delay are set so an idle link is probed and small print
                    // commands go out without buffering delay.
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
                    // Stored before use so that closeNetworkConnection can shut it on the next
                    // reconnect.
                    yazici.mPrinterSocket = s;

                    in = yazici.mPrinterSocket.getInputStream();
                    out = yazici.mPrinterSocket.getOutputStream();
                } catch (IOException e) {
                    return;
                }

                try {
                    initPrinter(in, out);
                } catch (IOException e) {
                    return;
                }
            }
        }, R.string.msg_connecting);
    }
    /**
     * Receives protocol-channel events; every callback is empty, so events are read and dropped.
     */
    private final ProtocolAdapter.ChannelListener mChannelListener = new ProtocolAdapter.ChannelListener() {

        @Override
        public void onReadEncryptedCard() {
        }

        @Override
        public void onReadCard() {

        }

        @Override
        public void onOverHeated(boolean overHeated) {
        }

        @Override
        public void onLowBattery(boolean lowBattery) {
        }

        @Override
        public void onReadBarcode() {
        }

        @Override
        public void onPaperReady(boolean paperIn) {

        }
    };
    /**
     * Drops any existing printer link and reconnects to the address saved under the "fisyazici"
     * preference; any exception is swallowed.
     */
    public void burdanBaglan(){
        try {
            yazici.yaziciBagli=false;
            closePrinterConnection();
            closePrinterServer();

            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = preferences.edit();

            String macAddres  =preferences.getString("fisyazici", "BOS");

            // The length check skips the "BOS" default, which is 3 characters, and other short
            // values, so nothing happens until an address is saved.
            if (macAddres.toString().length() > 4 ) {
                // A valid Bluetooth MAC goes over Bluetooth; any other string is treated as a
                // network host, with an optional port.
                if (BluetoothAdapter.checkBluetoothAddress(macAddres)) {
                    establishBluetoothConnection(macAddres);
                } else {
                    establishNetworkConnection(macAddres);
                }
            }
        }
        catch (Exception ed)
        {

        }
    }
    /**
     * Runs a job on a new thread while a non-cancellable progress dialog with the given message is
     * shown; the finally block dismisses the dialog even if the job throws.
     */
    private void doJob(final Runnable job, final int resId) {
        // Posted to the UI thread because the dialog must be built there, and callers such as the
        // connect runnables may already be off it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog dialog = new ProgressDialog(teslimAlinacaklar.this);
                dialog.setTitle(getString(R.string.title_please_wait));
                dialog.setMessage(getString(resId));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                Thread t = new Thread(new Runnable() {
                    @Override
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
     * Prints all of lstOrders as tagged text, one block per order, on the background thread doJob
     * supplies; it assumes yazici.mPrinter is set, as yazdir ensures.
     */
    private void printText() {
        doJob(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("Yazici : ", "Print Image");
                    // A reset failure is only logged; printing still goes ahead.
                    yazici.mPrinter.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());

                StringBuffer sb = new StringBuffer();


                for (int i = 0 ;i< lstOrders.size(); i++){
                    // Each order adds receipt, customer number, name, phones, GSM and address
                    // lines in printTaggedText markup, followed by a heading and a separator line.
                    yazdirilacak +="{b}Makbuz :  "+ lstOrders.get(i).getMakbuz()+"{br}{reset}";
                    yazdirilacak += "{b}{b}Mus. No: " + lstOrders.get(i).getMusteriID() + "{br}{reset}";
                    yazdirilacak +="{b}Cari Adi :"+ lstOrders.get(i).getAdi()+"{br}{reset}";
                    yazdirilacak += "{b}Telefon : " + lstOrders.get(i).getTelefon1() + "{br}{reset}";
                    yazdirilacak += "{b}Telefon 2: " + lstOrders.get(i).getTelefon2() + "{br}{reset}";
                    yazdirilacak += "{b}Gsm : " + lstOrders.get(i).getGsm() + "{br}{reset}";
                    yazdirilacak += "{b}Adres : " + lstOrders.get(i).getAdres1() + "{br}{reset}";
                    yazdirilacak +="{br}{reset}";
                    yazdirilacak +="{b}{reset}{b}TESLİM ALINACAK" +"{br}"+"---------------------"+"{br}";
                }

                // Turkish letters are folded to plain ASCII, lower case here and upper case below,
                // so the printer is sent only characters it can print.
                yazdirilacak = yazdirilacak.replace("ç","c");
                yazdirilacak = yazdirilacak.replace("ı","i");
                yazdirilacak = yazdirilacak.replace("ğ","g");
                yazdirilacak = yazdirilacak.replace("ö","o");
                yazdirilacak = yazdirilacak.replace("ş","s");
                yazdirilacak = yazdirilacak.replace("ü","u");

                yazdirilacak = yazdirilacak.replace("Ç","C");
                yazdirilacak = yazdirilacak.replace("İ","I");
                yazdirilacak = yazdirilacak.replace("Ğ","G");
                yazdirilacak = yazdirilacak.replace("Ö","O");
                yazdirilacak = yazdirilacak.replace("Ş","S");
                yazdirilacak = yazdirilacak.replace("Ü","U");

                sb.append(yazdirilacak);

                try {
                    Log.d("Yazici : ", "Print Text");
                    yazici.mPrinter.printTaggedText(sb.toString());
                    // Paper feed.
                    yazici.mPrinter.feedPaper(110);
                    yazici.mPrinter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A dropped link is reported and marked closed, so the next press connects
                    // again.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            yazici.yaziciBagli=false;
                            Toast.makeText(getApplicationContext(), getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Cleared after each print, so the next press prints the list once again.
                yazdirilacak="";
            }
        }, R.string.msg_printing_text);
    }
    //////////YAZICI ALANI BİTTİ///////////////////////////////////////////////////////////////

}
