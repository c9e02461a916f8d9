/*
 * Shows one customer's details and past orders, prints those details on a receipt printer, and
 * starts an order for that customer. The customer data, database code and service client live in
 * static fields of degiskenler, and the printer link lives in static fields of yazici, so they
 * outlast this screen and are shared with other code. On create, a background thread fetches
 * customer info and a Handler fills the first tab; the second tab loads order history only when it
 * is first selected. Printing first connects over Bluetooth or TCP using a saved preference, and a
 * later tap prints once yazici.yaziciBagli is true. The basket button runs order creation on a
 * worker thread whose callback closes the screen on success.
 */
package com.evvetor.portsishys;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.resModel.lstGetCustomerInfo;
import com.evvetor.portsishys.Models.resModel.lstHistoryOrder;
import com.evvetor.portsishys.Models.resModel.lstResult;
import com.evvetor.portsishys.adapter.adpHistoryOrder;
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
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity for a single customer. It reads the customer ID and other inputs from degiskenler
 * rather than from its Intent, so degiskenler.musteriID must be set before it starts.
 */
public class musteri extends AppCompatActivity
{

    /**
     * Holds two tabs: index 0 has the customer details and index 1 has the order history list.
     */
    TabHost tHost;
    Button whatsapp;
    ListView listemiz;
    /**
     * History rows for the list. While it is empty, getHistoryOrder treats the history as not
     * loaded and asks the server. After a reply it holds the server's list, so later tab switches
     * reuse it.
     */
    ArrayList<lstHistoryOrder> lstHistoryArray = new ArrayList<lstHistoryOrder>();
    adpHistoryOrder adapter;
    Button yazdir;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Worker that fetches customer info. Its handler then runs setTexts on the UI thread.
     */
    mThread thread = null;
    mThread2 thread2;
    /**
     * Counts basket taps. At 0, btnSepetOnClick starts order creation; at any higher value the
     * next tap closes the screen instead.
     */
    int islemvarmi = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_musteri);
        tHost = (TabHost) findViewById(R.id.tabHostMusBilgi);
        tHost.setup();
        // The REST client is stored in degiskenler, so mThread, mThread2 and getHistoryOrder all
        // use the same service.
        degiskenler.restService = apiUtils.getApiDaoInterface();
        TabHost.TabSpec spec = tHost.newTabSpec("tab1");
        spec.setContent(R.id.tab1);
        spec.setIndicator(getString(R.string.musteri_bilgileri_baslik), null);
        tHost.addTab(spec);
        // 2. tabı oluşturuyoruz
        TabHost.TabSpec spec2 = tHost.newTabSpec("tab2");
        spec2.setContent(R.id.tab2);
        spec2.setIndicator("Gecmis Siparisler", null);
        tHost.addTab(spec2);
        listemiz = findViewById(R.id.lstGecmis);
        whatsapp = findViewById(R.id.buttonWhatsapppMusteri);
        whatsapp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    String number = degiskenler.getNumber();
                    // Local numbers that begin with 05 lose the leading zero before the country
                    // code is added; for example "0555..." becomes degiskenler.countryCode +
                    // "555...". A number shorter than two characters makes substring throw, and
                    // the catch below absorbs that, as it does when no app can handle the URI.
                    if (number.substring(0,2).equals("05"))
                    {
                        number = number.substring(1,number.length());
                    }
                    Intent wp = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?text=" + "&phone=" + degiskenler.countryCode + number));
                    startActivity(wp);
                }
                catch (Exception e)
                {

                }
            }
        });
        // Customer info starts loading off the UI thread at once; setTexts fills the first tab
        // when the reply arrives.
        thread = new mThread();
        thread.start();
        yazdir = (Button) findViewById(R.id.btnYazdir);
        // Sets the shared flag that error() receives as resetConnection for every printer failure
        // on this screen.
        yazici.mRestart = true;

        // A new screen starts with no order in progress, so the first basket tap creates one.
        islemvarmi = 0;

        tHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
        {
            @Override
            public void onTabChanged(String tabId)
            {
                // History is fetched only when the second tab is shown; getHistoryOrder itself
                // skips the request once rows are loaded.
                if (tHost.getCurrentTab() == 1)
                {

                    getHistoryOrder();
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // When a brand is logged in, leaving this screen sets degiskenler.databasekode back to
        // that brand's ID. The next reader then sees the brand's code even if the value was
        // changed while this screen was open.
        if(degiskenler.loginData.getBrand() != null)
        {
            if(!degiskenler.databasekode.equals(degiskenler.loginData.getBrand().getBrandID()))
            {
                degiskenler.databasekode = degiskenler.loginData.getBrand().getBrandID();
            }
        }
        super.onDestroy();
    }

    /**
     * Loads the customer's past orders at most once per filled list. With a brand in loginData the
     * request uses degiskenler.bulkMainDb, otherwise degiskenler.databasekode; both are keyed by
     * degiskenler.musteriID. A reply replaces lstHistoryArray with the response body and rebuilds
     * the adapter. A failed call leaves the list empty, so the next switch to the tab tries again.
     */
    public void getHistoryOrder()
    {
        if (lstHistoryArray.size()<1)
        {
            if(degiskenler.loginData.getBrand() != null)
            {
                degiskenler.restService.getHistoryOrder(degiskenler.bulkMainDb, degiskenler.musteriID).enqueue(new Callback<ArrayList<lstHistoryOrder>>()
                {
                    @Override
                    public void onResponse(Call<ArrayList<lstHistoryOrder>> call, Response<ArrayList<lstHistoryOrder>> response)
                    {
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        // Retrofit on Android delivers this callback on the main thread, so the
                        // list adapter can be set here directly.
                        lstHistoryArray = response.body();
                        setlistAdapter();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<lstHistoryOrder>> call, Throwable t)
                    {

                    }
                });
            }
            else
            {
                degiskenler.restService.getHistoryOrder(degiskenler.databasekode, degiskenler.musteriID).enqueue(new Callback<ArrayList<lstHistoryOrder>>()
                {
                    @Override
                    public void onResponse(Call<ArrayList<lstHistoryOrder>> call, Response<ArrayList<lstHistoryOrder>> response)
                    {
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        lstHistoryArray = response.body();
                        setlistAdapter();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<lstHistoryOrder>> call, Throwable t)
                    {

                    }
                });
            }


        }
    }

    /**
     * Binds the current lstHistoryArray to the history list and makes each row open its order.
     */
    public void setlistAdapter()
    {
        adapter = new adpHistoryOrder(this, lstHistoryArray, new adpHistoryOrder.Listener()
        {
            @Override
            public void onGrab(int position, RelativeLayout row)
            {
            }
        });
        listemiz.setAdapter(adapter);
        listemiz.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // Position i indexes lstHistoryArray because the adapter was built from that same
                // list. The row's makbuz value is handed over through degiskenler.makbuz rather
                // than through the Intent.
                degiskenler.makbuz = lstHistoryArray.get(i).getMakbuz();
                startActivity(new Intent(musteri.this, teslime_hazir.class));
            }
        });
    }

    /**
     * Print button. When no printer is connected it only starts a connection, and the text prints
     * on a later tap, after initPrinter has set yazici.yaziciBagli.
     */
    public void btnYazdirOnClick(View v)
    {
        if (yazici.yaziciBagli)
        {
            printText();
        }
        else
        {
            burdanBaglan();
        }
    }

    /**
     * Basket button. The first tap starts mThread2 to create an order for this customer. Any later
     * tap while islemvarmi is non-zero shows a notice and closes the screen, so one visit sends at
     * most one order request.
     */
    public void btnSepetOnClick(View v)
    {
        if(islemvarmi == 0)
        {
            thread2 = new mThread2();
            thread2.start();
            islemvarmi++;
        }
        else
        {
            Toast.makeText(this, "Bu müşteriye sipariş oluşturuyor.", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Reconnects the printer from the saved address. It first marks the printer as disconnected
     * and closes any old printer, adapter and server. A failed attempt therefore leaves
     * yaziciBagli false, and the next print tap tries again.
     */
    public void burdanBaglan()
    {
        try
        {
            yazici.yaziciBagli = false;
            closePrinterConnection();
            closePrinterServer();
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = preferences.edit();
            // The preference "fisyazici" holds either a Bluetooth MAC or a host with an optional
            // port. The default "BOS" has three characters, so the length test below skips
            // connecting when nothing has been saved.
            String macAddres = preferences.getString("fisyazici", "BOS");
            if (macAddres.toString().length() > 4)
            {
                // A string in valid Bluetooth address format goes to Bluetooth; anything else is
                // treated as host or host:port.
                if (BluetoothAdapter.checkBluetoothAddress(macAddres))
                {
                    establishBluetoothConnection(macAddres);
                }
                else
                {
                    establishNetworkConnection(macAddres);
                }
            }
        }
        catch (Exception iEX)
        {

        }
    }


    /**
     * Sets the static musteriDuzenle.islem to "musteri" before starting that screen, which shares
     * the value through the class rather than the Intent.
     */
    public void btnDuzenleOnClick(View view)
    {
        musteriDuzenle.islem = "musteri";
        Intent i = new Intent(getApplicationContext(), musteriDuzenle.class);
        startActivity(i);
    }

    /**
     * Fills the details tab from the degiskenler fields that mThread writes. Each label is a
     * resource prefix followed by the value, and a null Location shows the not-saved text instead.
     * It must run on the UI thread, which the mThread handler ensures; printText later reads these
     * same views.
     */
    private void setTexts()
    {
        TextView tv1 = (TextView) findViewById(R.id.text11);
        TextView tv2 = (TextView) findViewById(R.id.text22);
        TextView tv3 = (TextView) findViewById(R.id.text33);
        TextView tv4 = (TextView) findViewById(R.id.text44);
        TextView tv5 = (TextView) findViewById(R.id.text55);
        TextView loc = (TextView) findViewById(R.id.txtMusteriLoc);
        TextView tv6 = (TextView) findViewById(R.id.text66);
        TextView tv7 = (TextView) findViewById(R.id.text77);
        TextView tv8 = (TextView) findViewById(R.id.text8);

        tv1.setText(getString(R.string.musteri_no) + degiskenler.musteriID);
        tv2.setText(getString(R.string.cari_adi) + degiskenler.musteriAdi);
        tv3.setText(getString(R.string.telefon) + degiskenler.musteritel1);
        tv4.setText(getString(R.string.telefon_iki) + degiskenler.musteritel2);
        if (degiskenler.Location == null)
        {
            loc.setText(getString(R.string.konum_kaydedilmemis));
        }
        else
        {
            loc.setText(getString(R.string.konum) + degiskenler.Location);
        }
        tv5.setText(getString(R.string.gsm) + degiskenler.gsm);
        tv6.setText(getString(R.string.adres) + degiskenler.adres);
        tv7.setText(getString(R.string.bolge) + degiskenler.bolge);

        // The balance shows whatever degiskenler.bakiye holds, and mThread always sets it to "0
        // ₺".
        tv8.setText(getString(R.string.bakiye) + degiskenler.bakiye);
        setTitle(degiskenler.musteriAdi + getString(R.string.bilgiler));
    }

    /**
     * Fetches customer info and hands control back to the UI thread through its handler.
     */
    private class mThread extends Thread
    {
        /**
         * This Handler is created in the constructor, which runs on the UI thread in onCreate. It
         * therefore binds to the main looper, and handleMessage runs setTexts there.
         */
        private Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                setTexts();
                thread.interrupt();
            }
        };

        @Override
        public void run()
        {
            // enqueue returns at once and the callback fires later, so run() ends almost
            // immediately. The result reaches the screen only through the handler message.
            degiskenler.restService.getCustomerInfo(degiskenler.databasekode, degiskenler.musteriID).enqueue(new Callback<lstGetCustomerInfo>()
            {
                @Override
                public void onResponse(Call<lstGetCustomerInfo> call, Response<lstGetCustomerInfo> response)
                {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    // The reply is copied into degiskenler fields, which setTexts, printText and
                    // mThread2 read.
                    degiskenler.musteriAdi = response.body().getAdi();
                    degiskenler.musteritel1 = response.body().getTelefon1();
                    degiskenler.musteritel2 = response.body().getTelefon2();
                    degiskenler.gsm = response.body().getGsm();
                    degiskenler.adres = response.body().getAdres1();
                    degiskenler.bolge = response.body().getBolge();
                    degiskenler.bakiye = "0 ₺";
                    degiskenler.Location = response.body().getLocation();
                    // The handler is signalled only after every field is written, so setTexts
                    // never sees a partial update from this reply.
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFailure(Call<lstGetCustomerInfo> call, Throwable t)
                {

                }
            });
        }
    }

    /**
     * Builds a receipt from the details tab and sends it to yazici.mPrinter on a background thread
     * through doJob. It resets the printer and reads text11 to text77, leaving out the balance in
     * text8. It adds bolge after the customer number and appends a timestamp line, then puts
     * degiskenler.src in front and folds Turkish letters to ASCII. Finally it prints, feeds and
     * flushes. Each IOException goes to error with yazici.mRestart.
     */
    private void printText()
    {
        doJob(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Log.d("Yazici : ", "Print Image");
                    // A failed reset is reported, but the text below is still sent.
                    yazici.mPrinter.reset();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_image) + ". " + e.getMessage(), yazici.mRestart);
                }
                TextView tv1 = (TextView) findViewById(R.id.text11);
                TextView tv2 = (TextView) findViewById(R.id.text22);
                TextView tv3 = (TextView) findViewById(R.id.text33);
                TextView tv4 = (TextView) findViewById(R.id.text44);
                TextView tv5 = (TextView) findViewById(R.id.text55);
                TextView tv6 = (TextView) findViewById(R.id.text66);
                TextView tv7 = (TextView) findViewById(R.id.text77);

                // Timestamp with minute precision, in the device's default time zone.
                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                StringBuffer sb = new StringBuffer();
                String müsterino;
                müsterino = tv1.getText().toString().replace("Müşteri No: ", "M.no:");
                // Brace tags such as {br}, {b} and {center} are markup that printTaggedText
                // interprets; every field is followed by {br} before the next one.
                String yaz = "{reset}{reset}{b}" + (tv1.getText().toString()) + "/" + degiskenler.bolge + "{br}{reset}{b}" + (tv2.getText()) + "{br}{reset}{b}" + (tv3.getText()) + "{br}{reset}{b}" + (tv4.getText()) + "{br}{reset}{b}" + (tv5.getText()) + "{br}{reset}{b}" + (tv6.getText()) + "{br}{reset}{b}" + (tv7.getText()) + "{br}{reset}{br}" + "{b}{reset}{w}{h}" +
                        "{br}{reset}{center}{s}Tarih - Saat: " + date + "{br}";
                // degiskenler.src goes in front of the customer block, so it passes through the
                // same character folding.
                String dizi = degiskenler.src + yaz;
                // Türkçe karakterler yazıcı için ASCII karşılıklarına çevriliyor
                yaz = dizi.replace("ç", "c")
                        .replace("ı", "i")
                        .replace("ğ", "g")
                        .replace("ö", "o")
                        .replace("ş", "s")
                        .replace("ü", "u")
                        .replace("Ç", "C")
                        .replace("İ", "I")
                        .replace("Ğ", "G")
                        .replace("Ö", "O")
                        .replace("Ş", "S")
                        .replace("Ü", "U");
                // By this point, for example, "Müşteri" has become "Musteri"; any other non-ASCII
                // character passes through unchanged.
                sb.append(yaz);
                try
                {
                    Log.d("Yazici : ", "Print Text");
                    yazici.mPrinter.printTaggedText(sb.toString());
                    // feedPaper advances the paper after the text, and flush then pushes the
                    // buffered bytes to the printer.
                    yazici.mPrinter.feedPaper(110);
                    yazici.mPrinter.flush();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
                }
            }
        }, R.string.msg_printing_text);
    }

    /**
     * Connects to a network printer given as host or host:port. The old printer server is closed
     * first. The socket, streams and initPrinter all run on a worker thread through doJob, and any
     * failure goes to error and ends the attempt, leaving yaziciBagli false.
     */
    private void establishNetworkConnection(final String address)
    {
        closePrinterServer();
        doJob(new Runnable()
        {
            @Override
            public void run()
            {
                Socket s;

                try
                {
                    String[] url = address.split(":");
                    // The port defaults to 9100. "host" and "host:abc" both use 9100, while
                    // "host:9101" uses 9101.
                    int port = 9100;
                    try
                    {
                        if (url.length > 1)
                        {
                            port = Integer.parseInt(url[1]);
                        }
                    }
                    catch (NumberFormatException e)
                    {
                    }

                    // Only url[0] is used as the host, so any ":" parts after the port are
                    // ignored.
                    s = new Socket(url[0], port);
                    // Keep-alive lets the OS probe an idle link, and no-delay sends small writes
                    // without Nagle buffering.
                    s.setKeepAlive(true);
                    s.setTcpNoDelay(true);
                }
                catch (UnknownHostException e)
                {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);

                    return;
                }
                catch (IOException e)
                {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);

                    return;
                }

                InputStream in;
                OutputStream out;

                try
                {
                    Log.d("Yazici : ", "Connect to " + address);
                    // The socket is stored in the shared yazici state, where it outlives this
                    // screen.
                    yazici.mPrinterSocket = s;
                    in = yazici.mPrinterSocket.getInputStream();
                    out = yazici.mPrinterSocket.getOutputStream();
                }
                catch (IOException e)
                {
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                try
                {
                    // Sets up the protocol adapter and printer on these streams and marks the
                    // printer as connected.
                    initPrinter(in, out);
                }
                catch (IOException e)
                {
                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }
            }
        }, R.string.msg_connecting);
    }

    /**
     * Releases the printer before its protocol adapter, because the Printer was built on streams
     * from that adapter. Null fields are skipped, so this can run before any connection exists. It
     * is synchronized on the activity, so it cannot interleave with closePrinterServer.
     */
    private synchronized void closePrinterConnection()
    {
        if (yazici.mPrinter != null)
        {
            yazici.mPrinter.release();
        }
        if (yazici.mProtocolAdapter != null)
        {
            yazici.mProtocolAdapter.release();
        }
    }

    /**
     * Runs job on a new background thread so that blocking socket and printer I/O stays off the UI
     * thread. The thread is started from the UI thread, where the ProgressDialog is prepared with
     * resId as its message. doJob returns at once, so callers cannot assume the job has finished,
     * and job must post any view work back to the UI thread.
     */
    private void doJob(final Runnable job, final int resId)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final ProgressDialog dialog = new ProgressDialog(musteri.this);
                dialog.setTitle(getString(R.string.title_please_wait));
                dialog.setMessage(getString(resId));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                final Thread t = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        job.run();
                    }
                });

                t.start();
            }
        });
    }

    /**
     * Connects to a Bluetooth printer by MAC on a worker thread through doJob. It opens an RFCOMM
     * socket for the given service UUID, stores it in yazici.mBluetoothSocket, and hands its
     * streams to initPrinter. A connect or init failure goes to error and ends the attempt.
     */
    private void establishBluetoothConnection(final String address)
    {
        closePrinterServer();

        doJob(new Runnable()
        {
            @Override
            public void run()
            {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = adapter.getRemoteDevice(address);
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                // Discovery is cancelled before connecting because an active scan slows RFCOMM
                // connections and can make them fail.
                adapter.cancelDiscovery();

                InputStream in;
                OutputStream out;

                try
                {
                    Log.d("Yazici : ", "Connect to " + device.getName());
                    yazici.mBluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
                    // connect() blocks until the link is up or fails, which is why all of this
                    // runs off the UI thread.
                    yazici.mBluetoothSocket.connect();
                    in = yazici.mBluetoothSocket.getInputStream();
                    out = yazici.mBluetoothSocket.getOutputStream();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }

                try
                {
                    initPrinter(in, out);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                    return;
                }
            }
        }, R.string.msg_connecting);
    }

    /**
     * Shared failure sink for connection, init, print and event-pull errors, called from worker
     * threads. It posts to the UI thread only when resetConnection is true, and every caller here
     * passes yazici.mRestart for that flag.
     */
    private void error(final String text, boolean resetConnection)
    {
        if (resetConnection)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {

                }
            });
        }
    }

    /**
     * Shows a short message from any thread by posting it to the UI thread, and skips it once the
     * activity is finishing.
     */
    private void toast(final String text)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!isFinishing())
                {
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Receives the printer status events pulled by the thread that initPrinter starts. Because the
     * events arrive on that thread, messages are shown through toast. Card and barcode events lead
     * to no action.
     */
    private final ProtocolAdapter.ChannelListener mChannelListener = new ProtocolAdapter.ChannelListener()
    {
        @Override
        public void onReadEncryptedCard()
        {

        }

        @Override
        public void onReadCard()
        {

        }

        @Override
        public void onReadBarcode()
        {

        }

        @Override
        public void onPaperReady(boolean state)
        {
            // true shows the paper-ready message and false the no-paper message.
            if (state)
            {
                toast(getString(R.string.msg_paper_ready));
            }
            else
            {
                toast(getString(R.string.msg_no_paper));
            }
        }

        @Override
        public void onOverHeated(boolean state)
        {
            // Only the true state is announced; a return to normal shows nothing, and the same
            // holds for low battery below.
            if (state)
            {
                toast(getString(R.string.msg_overheated));
            }
        }

        @Override
        public void onLowBattery(boolean state)
        {
            if (state)
            {
                toast(getString(R.string.msg_low_battery));
            }
        }
    };

    /**
     * Wraps the link's streams in a ProtocolAdapter and builds yazici.mPrinter on them. If the
     * adapter reports its protocol as enabled, the printer uses channel 1 and a polling thread
     * feeds status events to mChannelListener. Otherwise the printer uses the raw streams and no
     * status events arrive. Any IOException is thrown to the caller, which reports it; this runs
     * on the doJob worker thread.
     */
    protected void initPrinter(InputStream inputStream, OutputStream outputStream) throws IOException
    {
        yazici.mProtocolAdapter = new ProtocolAdapter(inputStream, outputStream);

        if (yazici.mProtocolAdapter.isProtocolEnabled())
        {
            final ProtocolAdapter.Channel channel = yazici.mProtocolAdapter.getChannel(1);
            // The listener is set before the polling thread starts, so no pulled event misses it.
            channel.setListener(mChannelListener);

            // Create new event pulling thread
            Thread pullThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Polls every 50 ms. An interrupt during sleep is only logged and polling goes
                    // on; the loop ends only when pullEvent throws.
                    while (true)
                    {
                        try
                        {
                            Thread.sleep(50);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {
                            channel.pullEvent();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();

                            error(e.getMessage(), yazici.mRestart);
                            break;
                        }
                    }
                }
            });
            pullThread.start();

            yazici.mPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());
        }
        else
        {
            yazici.mPrinter = new Printer(yazici.mProtocolAdapter.getRawInputStream(), yazici.mProtocolAdapter.getRawOutputStream());
        }

        // yaziciBagli becomes true only after the printer object has been built. From then on, the
        // next print tap goes to printText instead of reconnecting.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                yazici.yaziciBagli = true;
                Toast.makeText(getApplicationContext(), "Yazıcıya Bağlanıldı", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Takes the shared server out of yazici.mPrinterServer before closing it, so a second caller
     * finds null and does not close it again. A close failure is only logged.
     */
    private synchronized void closePrinterServer()
    {
        PrinterServer ps = yazici.mPrinterServer;
        yazici.mPrinterServer = null;

        if (ps != null)
        {
            Log.d("Yazici : ", "Close Network server");
            try
            {
                ps.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates an order for the current customer and closes the screen when the server reports
     * success.
     */
    private class mThread2 extends Thread
    {
        private Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                thread.interrupt();
                finish();
            }
        };

        @Override
        public void run()
        {
            // Gives this worker thread a Looper, which Android requires on a thread before a
            // Handler or Toast can be created there.
            Looper.prepare();
            // With a brand in loginData the bulk order call is used, keyed by bulkCompanyID,
            // slcBulkCustomerID, arac, brandID and bulkMainDb. Otherwise orderCreate is sent with
            // databasekode, musteriID and arac.
            if(degiskenler.loginData.getBrand() != null)
            {
                // A brandID that contains "all" blocks ordering; only a notice asking to pick a
                // company is shown, and no request is sent.
                if(degiskenler.brandID.contains("all"))
                {
                    degiskenler.snackBackAdd(getApplicationContext(),findViewById(android.R.id.content).getRootView(), "Sipariş oluşturabilmek için firma seçmelisiniz", false).show();
                }
                else
                {

                    degiskenler.restService.bulkOrderCreate(degiskenler.bulkCompanyID,degiskenler.slcBulkCustomerID, degiskenler.arac, degiskenler.brandID, degiskenler.bulkMainDb).enqueue(new Callback<lstResult>()
                    {
                        @Override
                        public void onResponse(Call<lstResult> call, Response<lstResult> response)
                        {
                            if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                            // The server's message is always shown; the status string "success"
                            // decides whether the customer is messaged and the screen closes.
                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                            if (response.body().getStatus().equals("success"))
                            {
                                // When loginData has a non-empty template, "+adi+" in it is
                                // replaced with the customer name and the result is sent to
                                // degiskenler.getNumber(). For example, the template "Hello +adi+"
                                // with musteriAdi "X" sends "Hello X".
                                if(degiskenler.loginData.getWpOrderCreate().length() > 0)
                                {
                                    String message = degiskenler.loginData.getWpOrderCreate().replace("+adi+", degiskenler.musteriAdi);
                                    degiskenler.wpSendMessage(getApplicationContext(), degiskenler.getNumber(),message);
                                }
                                finish();
                            }
                            else
                            {
                                Toast.makeText(getApplicationContext(), "Hata", Toast.LENGTH_SHORT).show();
                            }
                            thread.interrupt();
                        }

                        @Override
                        public void onFailure(Call<lstResult> call, Throwable t)
                        {
                            Toast.makeText(getApplicationContext(), "Hata", Toast.LENGTH_SHORT).show();
                            thread.interrupt();
                        }
                    });
                }
            }
            else
            {
                // Same success handling as the bulk branch, but sent to the single-database order
                // service.
                degiskenler.restService.orderCreate(degiskenler.databasekode, degiskenler.musteriID, degiskenler.arac).enqueue(new Callback<lstResult>()
                {
                    @Override
                    public void onResponse(Call<lstResult> call, Response<lstResult> response)
                    {
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        if (response.body().getStatus().equals("success"))
                        {
                            if(degiskenler.loginData.getWpOrderCreate().length() > 0)
                            {
                                String message = degiskenler.loginData.getWpOrderCreate().replace("+adi+", degiskenler.musteriAdi);
                                degiskenler.wpSendMessage(getApplicationContext(), degiskenler.getNumber(),message);
                            }
                            finish();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "Hata", Toast.LENGTH_SHORT).show();
                        }
                        thread.interrupt();
                    }

                    @Override
                    public void onFailure(Call<lstResult> call, Throwable t)
                    {
                        Toast.makeText(getApplicationContext(), "Hata", Toast.LENGTH_SHORT).show();
                        thread.interrupt();
                    }
                });
            }

        }
    }
}
