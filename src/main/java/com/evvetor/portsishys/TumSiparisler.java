/*
 * Shows the vehicle's full order list, lets the user reorder it by dragging rows or by a
 * location-sorted list from the server, saves that order back, and prints the list on a receipt
 * printer over Bluetooth or TCP. ListCek and orderLocationPutting fill lstGetAllList through
 * Retrofit, and setlistAdapter binds it to listemiz. Drag swaps change that same list and set
 * islemVar, and sirala then posts the receipt numbers in display order. Shared settings come from
 * static fields of degiskenler, where a non-null loginData brand selects the bulk endpoints.
 * Printer state lives in static fields of yazici, and doJob runs connecting and printing off the
 * UI thread behind a dialog.
 */
package com.evvetor.portsishys;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.google.gson.Gson;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.resModel.lstAllList;
import com.evvetor.portsishys.Models.resModel.lstResult;
import com.evvetor.portsishys.adapter.adpAllList;
import com.evvetor.portsishys.network.PrinterServer;
import com.evvetor.portsishys.network.yazici;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TumSiparisler extends AppCompatActivity {


    /**
     * Drag-capable list view; its grab and swap callbacks are wired in setlistAdapter.
     */
    private allListView listemiz;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Button btnPuttinLoc,btnPuttinSave,btnYazdirTeslimList;
    adpAllList adapter;
    private ProgressDialog pDialog;
    /**
     * Receipt numbers in display order, rebuilt by sirala from lstGetAllList before serialization.
     */
    List<String> lstOrderPutting = new ArrayList<String>();
    /**
     * Current rows. Each successful response replaces this reference, so the adapter keeps the old
     * list until setlistAdapter builds a new one.
     */
    ArrayList<lstAllList> lstGetAllList = new ArrayList<lstAllList>();

    /**
     * Receipt text in the printer's brace-tag markup, appended to by printText.
     */
    String yazdirilacak = "";
    GPSTakip gps;
    /**
     * Set to 1 by a drag swap and cleared by sirala; onPause uses it to push an unsaved order.
     */
    int islemVar = 0;
    /**
     * Counts location-sort requests. While it is above zero, Back restores the stored list instead
     * of closing.
     */
    int mapEdit = 0;

    /**
     * Records today's date as yyyy-MM-dd (for example 2000-01-31) in degiskenler.bugununTarih and
     * resets sepetiDuzenle. It obtains the REST interface before ListCek, because every request in
     * this class goes through degiskenler.restService.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tum_siparisler);
        listemiz = (allListView) findViewById(R.id.listView123);
        btnPuttinLoc = (Button)findViewById(R.id.btnPuttinLocAll);
        btnPuttinSave= (Button)findViewById(R.id.btnPuttinSaveAll);
        btnYazdirTeslimList = (Button)findViewById(R.id.btnYazdirList);
        Date cDate = new Date();
        String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        degiskenler.sepetiDuzenle  = "0";
        degiskenler.bugununTarih = fDate.toString();

       degiskenler.restService = apiUtils.getApiDaoInterface();
        lstGetAllList.clear();
        ListCek();
    }

    /**
     * Save button: posts the current order and restores the normal button set (sort and print
     * shown, save hidden), then reloads the list after a one-second pause. Both sirala's requests
     * and the reload are asynchronous, so their responses can arrive in any order.
     */
    public void puttingSaveButtonAll(View v){
        sirala();
        btnPuttinLoc.setVisibility(View.VISIBLE);
        btnYazdirTeslimList.setVisibility(View.VISIBLE);
        btnPuttinSave.setVisibility(View.GONE);
        // If the pause is interrupted, the method returns without reloading.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            return;
        }
        ListCek();
    }

    /**
     * Shows a non-cancelable progress dialog; orderLocationPutting dismisses it on every path,
     * with or without a fix, and when it finds location services off.
     */
    public void konumaGoreSirala(View view){

        pDialog = ProgressDialog.show(this, "Kaydediliyor", "Lütfen Bekleyimiz.", true, false);
        orderLocationPutting();
    }
    /**
     * Reads the device position through GPSTakip and asks the server for the list sorted from
     * "lat,lon". On success it shows only the Save button, so the new order can be kept or
     * discarded with Back. mapEdit grows by one on every call, including the calls this method
     * makes to itself.
     */
    void orderLocationPutting(){
        mapEdit++;
        int konumTest= 0;
        if(degiskenler.isLocationEnabled(TumSiparisler.this)) {
            gps = new GPSTakip(TumSiparisler.this);

            double mlatitude = gps.getLatitude();
            double mlongitude = gps.getLongitude();
            String location = (mlatitude)+","+(mlongitude);
            // "0.0,0.0" is treated as no fix yet. The position is read up to three more times;
            // once a fix appears the method calls itself, which creates a new GPSTakip and reads
            // it again. Without one nothing is sorted.
            if(location.equals("0.0,0.0")){
                while(location.equals("0.0,0.0") && konumTest < 3){
                    gps.getLocation();
                    mlatitude = gps.getLatitude();
                    mlongitude = gps.getLongitude();
                    location = (mlatitude)+","+(mlongitude);
                    konumTest++;
                }
                if(!location.equals("0.0,0.0")){
                    orderLocationPutting();
                }
            }else {
                // A brand selects the bulk endpoint with brandID; otherwise the regular endpoint
                // keyed by databasekode is used. Both pass the vehicle arac and the location
                // string.
                if(degiskenler.loginData.getBrand() != null) {
                    degiskenler.restService.bulkGetAllListLoc(degiskenler.databasekode, degiskenler.arac, location,degiskenler.brandID).enqueue(new Callback<ArrayList<lstAllList>>() {
                        @Override
                        public void onResponse(Call<ArrayList<lstAllList>> call, Response<ArrayList<lstAllList>> response) {
                            if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                            lstGetAllList.clear();
                            lstGetAllList = response.body();

                            setlistAdapter();
                            btnPuttinLoc.setVisibility(View.GONE);
                            btnYazdirTeslimList.setVisibility(View.GONE);
                            btnPuttinSave.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onFailure(Call<ArrayList<lstAllList>> call, Throwable t) {
                            Toast.makeText(getApplicationContext(), "Hata.", Toast.LENGTH_SHORT).show();
                            btnPuttinLoc.setVisibility(View.VISIBLE);
                            btnYazdirTeslimList.setVisibility(View.VISIBLE);
                            btnPuttinSave.setVisibility(View.GONE);
                        }
                    });
                }else {
                    degiskenler.restService.getAllListLoc(degiskenler.databasekode, degiskenler.arac, location).enqueue(new Callback<ArrayList<lstAllList>>() {
                        @Override
                        public void onResponse(Call<ArrayList<lstAllList>> call, Response<ArrayList<lstAllList>> response) {
                            if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                            lstGetAllList.clear();
                            lstGetAllList = response.body();

                            setlistAdapter();
                            btnPuttinLoc.setVisibility(View.GONE);
                            btnYazdirTeslimList.setVisibility(View.GONE);
                            btnPuttinSave.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(Call<ArrayList<lstAllList>> call, Throwable t) {
                            Toast.makeText(getApplicationContext(), "Hata.", Toast.LENGTH_SHORT).show();
                            btnPuttinLoc.setVisibility(View.VISIBLE);
                            btnYazdirTeslimList.setVisibility(View.VISIBLE);
                            btnPuttinSave.setVisibility(View.GONE);
                        }
                    });
                }
            }
            // Dismissed right after the request is enqueued, so the dialog covers only the
            // position read, not the network round trip.
            pDialog.dismiss();
        }else {
            // Location services are off: the dialog is closed and the user is told to turn them on
            // in settings.
            pDialog.dismiss();
            Toast.makeText(getApplicationContext(), "Ayarlardan konum servisinizi açın.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Turns the rows, in their current order, into a JSON array of receipt numbers, for example
     * rows A1 then B2 give ["A1","B2"]. It posts that array with flag "1" through orderPutting.
     * Success and failure are reported only by toasts.
     */
    public void sirala(){
        lstOrderPutting.clear();
        for(int i=0;i<lstGetAllList.size();i++)
        {
            lstOrderPutting.add(lstGetAllList.get(i).getMakbuz());
        }
        Gson gson = new Gson();
        String out = gson.toJson(lstOrderPutting);

        // With a brand, the order goes first to bulkMainDb. The call below runs in every case, so
        // branded users send it to both databases.
        if(degiskenler.loginData.getBrand() != null) {
            degiskenler.restService.orderPutting(degiskenler.bulkMainDb, out, "1").enqueue(new Callback<lstResult>() {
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

        degiskenler.restService.orderPutting(degiskenler.databasekode, out, "1").enqueue(new Callback<lstResult>() {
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
        // Cleared as soon as the requests are enqueued, whatever their outcome, so onPause does
        // not send the same order again.
        islemVar = 0;
    }

    /**
     * Any drag order not yet sent is posted whenever the activity leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(islemVar > 0){
            sirala();
        }
    }

    /**
     * After a location sort, Back discards the sorted view: it restores the buttons, reloads the
     * stored list and resets mapEdit. Otherwise it closes the activity.
     */
    @Override
    public void onBackPressed() {
        if(mapEdit > 0) {
            btnPuttinLoc.setVisibility(View.VISIBLE);
            btnYazdirTeslimList.setVisibility(View.VISIBLE);
            btnPuttinSave.setVisibility(View.GONE);
            ListCek();
            mapEdit =0;
        }
        else
        finish();
    }


    /**
     * Loads the vehicle's rows. With a brand it uses bulkGetAllList on bulkMainDb with "s" and
     * brandID; otherwise it uses getAllList on databasekode. Success replaces lstGetAllList and
     * rebinds the view, while failure leaves the previous list shown and says so in a toast.
     */
    public void ListCek()
    {
         if(degiskenler.loginData.getBrand() != null) {
             degiskenler.restService.bulkGetAllList(degiskenler.bulkMainDb,degiskenler.arac,"s",degiskenler.brandID).enqueue(new Callback<ArrayList<lstAllList>>() {
                 @Override
                 public void onResponse(Call<ArrayList<lstAllList>> call, Response<ArrayList<lstAllList>> response) {
                     if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                     lstGetAllList = response.body();
                     setlistAdapter();
                 }

                 @Override
                 public void onFailure(Call<ArrayList<lstAllList>> call, Throwable t) {
                     Toast.makeText(getApplicationContext(), "Hata.", Toast.LENGTH_SHORT).show();
                 }
             });
         }
         else {
             degiskenler.restService.getAllList(degiskenler.databasekode, degiskenler.arac).enqueue(new Callback<ArrayList<lstAllList>>() {
                 @Override
                 public void onResponse(Call<ArrayList<lstAllList>> call, Response<ArrayList<lstAllList>> response) {
                     if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                     lstGetAllList = response.body();
                     setlistAdapter();
                 }

                 @Override
                 public void onFailure(Call<ArrayList<lstAllList>> call, Throwable t) {
                     Toast.makeText(getApplicationContext(), "Hata.", Toast.LENGTH_SHORT).show();
                 }
             });
         }
    }

    /**
     * Maps a row's bilgi value to the global operation: "verilecek" gives "Teslim_Edilecek_hepsi"
     * and any other value gives "hali_alinacak_hepsi". durum must be non-null because equals is
     * called on it.
     */
    private void islemturudegis(String durum) {
        if(durum.equals("verilecek"))
            degiskenler.yapilanIslem = "Teslim_Edilecek_hepsi";
        else
            degiskenler.yapilanIslem = "hali_alinacak_hepsi";
    }
    /**
     * Resets yapilanIslem to "hepsi" and builds a new adapter over the current list. The adapter's
     * grab callback starts a drag in listemiz. The swap and click listeners read the lstGetAllList
     * field, so they always see the latest list, but the adapter needs rebuilding after each
     * replacement.
     */
    public void setlistAdapter(){
        degiskenler.yapilanIslem ="hepsi";
        try{
           adapter = new adpAllList(this,lstGetAllList,new adpAllList.Listener() {
                @Override
                public void onGrab(int position, RelativeLayout row) {
                    listemiz.onGrab(position, row);
                }
            });
            listemiz.setAdapter(adapter);
            listemiz.setListener(new allListView.Listener() {
                @Override
                public void swapElements(int indexOne, int indexTwo) {

                    // Swaps two rows in place. For example, swapping 0 and 2 in [A,B,C] gives
                    // [C,B,A], which is the order sirala later sends.
                    final lstAllList temp = lstGetAllList.get(indexOne);
                    lstGetAllList.set(indexOne,lstGetAllList.get(indexTwo));
                    lstGetAllList.set(indexTwo,temp);
                    // Marks the order as changed so onPause or the save button posts it.
                    islemVar = 1;
                }
            });
            listemiz.setAdapter(adapter);
            listemiz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Copies the tapped row's identifiers into degiskenler for the bilgiler screen
                    // started next.
                    degiskenler.slcBulkOrderID = lstGetAllList.get(position).getAppOrderID();
                    degiskenler.slcBulkCompanyID = lstGetAllList.get(position).getCompanyID();
                    degiskenler.musteriID = lstGetAllList.get(position).getMusteriID();
                    degiskenler.makbuz = lstGetAllList.get(position).getMakbuz();
                    degiskenler.aciklama = lstGetAllList.get(position).getAciklama();
                    degiskenler.teslimTarihi = lstGetAllList.get(position).getTeslimTarihi();
                    // Replaces "hepsi" with the delivery or pickup operation that matches the
                    // row's bilgi.
                    islemturudegis(lstGetAllList.get(position).getBilgi());
                    startActivity(new Intent(getApplicationContext(), bilgiler.class));
                }
            });
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), "Hata.", Toast.LENGTH_SHORT).show();
        }
    }

    //YAZICI
    public void yazdir(View v){
        // Prints when a connection is flagged; otherwise it only connects, so a second press
        // prints once the connection is up.
        if(yazici.yaziciBagli)
            printText();
        else
            burdanBaglan();
    }

    /**
     * Channel event listener with empty handlers, required by setListener in initPrinter.
     */
    private final ProtocolAdapter.ChannelListener mChannelListener = new ProtocolAdapter.ChannelListener() {
        @Override
        public void onPaperReady(boolean arg0) {
        }
        @Override
        public void onReadBarcode() {
        }
        @Override
        public void onReadCard() {
        }
        @Override
        public void onReadEncryptedCard() {
        }
        @Override
        public void onOverHeated(boolean arg0) {
        }
        @Override
        public void onLowBattery(boolean arg0) {
        }
    };
    /**
     * Takes the shared socket and nulls the field before closing it, so the field is cleared even
     * if closing fails. It is synchronized with the other close methods on this activity.
     */
    private synchronized void closeNetworkConnection() {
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
     * Releases the printer and protocol adapter but leaves their fields set.
     */
    private synchronized void closePrinterConnection() {
        if (yazici.mPrinter != null) {
            yazici.mPrinter.release();

        }

        if (yazici.mProtocolAdapter  != null) {
            yazici.mProtocolAdapter.release();

        }
    }
    /**
     * Closes the TCP socket first, then clears and closes the shared PrinterServer.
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
     * Closes the network resources, then on a doJob thread opens an RFCOMM socket to the device at
     * the given address with the fixed service UUID. Discovery is cancelled before connecting, as
     * Android advises, because it slows connections.
     */
    private void establishBluetoothConnection(final String address) {
        closePrinterServer();

        doJob(new Runnable() {
            @Override
            public void run()
            {
                BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = bt.getRemoteDevice(address);
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                bt.cancelDiscovery();
                try {
                    Log.d("Yazici : ", "Connect to " + device.getName());

                    yazici.mBluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
                    yazici.mBluetoothSocket.connect();

                    InputStream in = yazici.mBluetoothSocket.getInputStream();
                    OutputStream out = yazici.mBluetoothSocket.getOutputStream();

                    initPrinter(in, out);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, R.string.msg_connecting);
    }

    /**
     * Runs on a doJob thread. It wraps the streams in a ProtocolAdapter and uses channel 1's
     * streams in protocol mode, or the raw streams otherwise. It then marks the printer connected
     * on the UI thread and shows a toast.
     */
    protected void initPrinter(InputStream inputStream, OutputStream outputStream) throws IOException
    {
        yazici.mProtocolAdapter = new ProtocolAdapter(inputStream, outputStream);
        if (yazici.mProtocolAdapter.isProtocolEnabled())
        {
            final ProtocolAdapter.Channel channel  = yazici.mProtocolAdapter.getChannel(1);
            channel.setListener(mChannelListener);
            // Start listener thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls channel events every 50 ms. An interrupt is logged and the loop
                    // continues; an IOException from pullEvent ends the thread.
                    for (;;)
                    {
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
        }
        else
        {
            yazici.mPrinter = new Printer(yazici.mProtocolAdapter.getRawInputStream(), yazici.mProtocolAdapter.getRawOutputStream());
        }

        // The flag is set on the UI thread, the same thread where yazdir reads it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yazici.yaziciBagli =true;
                String text = "Yazıcıya Bağlanıldı";
                Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }
    /**
     * Connects to an address of the form host[:port]. For example, "printer:9200" gives host
     * "printer" and port 9200, while "printer" alone or a non-numeric port falls back to 9100.
     */
    private void establishNetworkConnection(final String address) {

        closePrinterServer();

        doJob(new Runnable() {
            @Override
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
                    }

                    // On connect failure it returns silently; doJob's finally still closes the
                    // dialog.
                    s = new Socket(url[0], port);
                    s.setKeepAlive(true);
                    s.setTcpNoDelay(true);

                } catch (UnknownHostException e1) {
                    return;
                } catch (IOException e1) {
                    return;
                }

                try {
                    Log.d("Yazici : ", "Connect to " + address);

                    // The socket is stored before initPrinter so closeNetworkConnection can close
                    // it later.
                    yazici.mPrinterSocket = s;

                    InputStream in = yazici.mPrinterSocket.getInputStream();
                    OutputStream out = yazici.mPrinterSocket.getOutputStream();

                    initPrinter(in, out);

                } catch (IOException e) {
                    return;
                }
            }
        }, R.string.msg_connecting);
    }
    /**
     * Marks the printer disconnected and releases the previous printer and sockets, then reads the
     * saved address under "fisyazici". Values of four characters or fewer, including the default
     * "BOS", skip connecting. A string accepted by checkBluetoothAddress (six uppercase hex pairs
     * separated by colons) is used for Bluetooth; anything else is treated as host[:port]. Any
     * exception is swallowed.
     */
    public void burdanBaglan(){
        try {
            yazici.yaziciBagli=false;
            closePrinterConnection();
            closePrinterServer();
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = preferences.edit();

            String macAddres = preferences.getString("fisyazici","BOS");

            if(macAddres.toString().length()>4) {
                if (BluetoothAdapter.checkBluetoothAddress(macAddres)) {
                    establishBluetoothConnection(macAddres);
                } else {
                    establishNetworkConnection(macAddres);
                }
            }

        }catch (Exception ex)
        {

        }
    }
    /**
     * Posts to the UI thread, so it can be called from any thread. It shows a non-cancelable
     * dialog with the resId message and runs the job on a new thread. The finally block closes the
     * dialog even if the job throws.
     */
    private void doJob(final Runnable job, final int resId) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog dialog = new ProgressDialog(TumSiparisler.this);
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
     * On a doJob thread, resets the printer and builds one tagged block per row, then prints the
     * text, feeds the paper and flushes. mPrinter must be set, and yazdir calls this method only
     * after yaziciBagli becomes true.
     */
    private void printText() {
        doJob(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("Yazici : ", "Print Image");
                    yazici.mPrinter.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                StringBuffer text = new StringBuffer();
                for(int kisiBilgiIndex=0;kisiBilgiIndex<lstGetAllList.size();kisiBilgiIndex++) {
                    // Sets the global yapilanIslem for each row; after the loop it holds the last
                    // row's value.
                    islemturudegis(lstGetAllList.get(kisiBilgiIndex).getBilgi());
                    // Delivery rows show the count and the amount, with tutar parsed through
                    // tryParseDouble and 0.0 as the fallback. All other rows show a pickup line
                    // instead.
                    if (degiskenler.yapilanIslem.equals("Teslim_Edilecek_hepsi")) {

                        yazdirilacak += "{b}{w}Makbuz :  " + lstGetAllList.get(kisiBilgiIndex).getMakbuz() + "{br}{reset}" +

                                "{b}{b}Mus. No: " + lstGetAllList.get(kisiBilgiIndex).getMusteriID() + "{br}{reset}" +
                                "{b}{w}Cari Adi :" + lstGetAllList.get(kisiBilgiIndex).getAdi() + "{br}{reset}" +
                                "{b}Telefon : " + lstGetAllList.get(kisiBilgiIndex).getTelefon1() + "{br}{reset}" +
                                "{b}{reset}{b}Gsm : " + lstGetAllList.get(kisiBilgiIndex).getGsm() + "{br}{reset}" +
                                "{b}{w}Adres : " + lstGetAllList.get(kisiBilgiIndex).getAdres1() + "{br}{reset}" +
                                "{br}{reset}{b}" + lstGetAllList.get(kisiBilgiIndex).getAdet() + " Ad teslim edilecek / " + degiskenler.tryParseDouble(lstGetAllList.get(kisiBilgiIndex).getTutar().toString(), 0.0) + " TL {br}" +
                                "---------------------------{br}";
                    }
                    else{
                        yazdirilacak += "{b}{w}Makbuz :  " + lstGetAllList.get(kisiBilgiIndex).getMakbuz() + "{br}{reset}" +
                                "{b}{b}Mus. No: " + lstGetAllList.get(kisiBilgiIndex).getMusteriID() + "{br}{reset}" +
                                "{b}{w}Cari Adi :" + lstGetAllList.get(kisiBilgiIndex).getAdi() + "{br}{reset}" +
                                "{b}Telefon : " + lstGetAllList.get(kisiBilgiIndex).getTelefon1() + "{br}{reset}" +
                                "{b}{reset}{b}Gsm : " + lstGetAllList.get(kisiBilgiIndex).getGsm() + "{br}{reset}" +
                                "{b}{w}Adres : " + lstGetAllList.get(kisiBilgiIndex).getAdres1() + "{br}{reset}" +
                                "{br}{reset}{b}" + "{reset}{b}TESLİM ALINACAK" + "{br}" +
                                "---------------------{br}";
                    }
                }
                // Replaces the twelve Turkish-specific letters with ASCII lookalikes, so for
                // example "çiğ" becomes "cig".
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

                text.append(yazdirilacak);

                try {
                    Log.d("Yazici : ", "Print Text");
                    // printTaggedText interprets the {b}, {w}, {br} and {reset} tags.
                    // feedPaper(110) advances the paper past the list, and flush sends the
                    // buffered output.
                    yazici.mPrinter.printTaggedText(text.toString());
                    yazici.mPrinter.feedPaper(110);
                    yazici.mPrinter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Cleared after each print, so the next press prints the list once again.
                yazdirilacak = "";


            }
        }, R.string.msg_printing_text);
    }


}
