/*
 * Builds the end-of-day summary screen, which shows one date's received orders, delivered orders
 * and debt collections in three tabs and prints the received or delivered list on a receipt
 * printer. onCreate wires the tabs, list clicks and a horizontal date picker, and every date
 * change calls getGunSonu. getGunSonu fetches the day's data over Retrofit, formats one text row
 * per record plus a totals row into the string lists, and rebuilds each ListView's adapter from
 * them. Row clicks copy the chosen order's fields into the shared static fields of degiskenler and
 * open bilgiler. Printing goes through the shared printer connection held in yazici's static
 * fields: the first tap connects over Bluetooth or TCP, and a later tap, once connected, prints
 * the text built from the current tab.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.resModel.lstGunSonu;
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
import java.util.Optional;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity keeps the fetched lists and their display strings in instance fields, but the
 * selected date, login data and selected order go through static fields of degiskenler, so other
 * screens see whatever this one writes last.
 */
public class gunSonu extends AppCompatActivity {
    //region Değişkenler
    HorizontalCalendar alinanTarih;
    /**
     * Three lists, one inside each tab, filled from the matching arrayim* list after every fetch.
     */
    private ListView teslimAlinanlar;
    private ListView teslimEdilenler;
    private ListView lstBorclular;
    ArrayAdapter adpTeslimAlinan;
    ArrayAdapter adpTeslimEdilen;
    ArrayAdapter adpBorclular;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * The display rows for the received tab. The position of each row matches the index in order,
     * except for the trailing totals row.
     */
    ArrayList<String> arrayimTeslimAlinan = new ArrayList<String>();
    /**
     * The display rows for the delivered tab. Collection rows are not in this list, so positions
     * here do not match delivery, which is why the click handler finds the record by receipt
     * number instead.
     */
    ArrayList<String> arrayimTeslimEdilen = new ArrayList<String>();
    /**
     * The display rows for the collections tab. getGunSonu replaces this list with a new one on
     * each fetch, and each response clears it in place like the other two lists.
     */
    ArrayList<String> arrayimBorclular = new ArrayList<String>();
    TabHost tHost;
    /**
     * The tagged printer text built by yazdirilcaklar and read later by printText on a worker
     * thread.
     */
    String yazdirilacak;
    /**
     * The index of the current tab. 0 is received; 1 and 2 both make yazdirilcaklar print the
     * delivered list.
     */
    int yazPos = 0;
    /**
     * Both lists are null until the first response arrives; a click before that throws inside the
     * click handler and shows up as a toast.
     */
    List<lstGunSonu.deliveryOrder> delivery;
    List<lstGunSonu.Order> order;

    //endregion
    //region Yazıcı Değişkenleri
    private final ProtocolAdapter.ChannelListener mChannelListener = new ProtocolAdapter.ChannelListener() {
        // Every channel event callback is empty, so events read by the polling thread in
        // initPrinter are consumed and ignored.
        @Override
        public void onReadEncryptedCard() {
        }

        @Override
        public void onReadCard() {
        }

        @Override
        public void onReadBarcode() {
        }

        @Override
        public void onPaperReady(boolean state) {
        }

        @Override
        public void onOverHeated(boolean state) {
        }

        @Override
        public void onLowBattery(boolean state) {
        }
    };

    //endregion
    //region onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gun_sonu);
        // The REST interface is stored in a shared static, and getGunSonu uses it. It must
        // therefore be set before the first fetch at the end of onCreate.
        degiskenler.restService = apiUtils.getApiDaoInterface();
        setTitle("Gün Özeti");
        //region TabHost
        tHost = (TabHost) findViewById(R.id.tabHost);
        // setup() must run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity. Without it, addTab fails.
        tHost.setup();
        TabHost.TabSpec tSpecAlinanlar = tHost.newTabSpec("tab1");
        tSpecAlinanlar.setContent(R.id.tab1);
        tSpecAlinanlar.setIndicator(getString(R.string.teslim_alinan), null);
        tHost.addTab(tSpecAlinanlar);
        TabHost.TabSpec tSpecEdilenler = tHost.newTabSpec("tab2");
        tSpecEdilenler.setContent(R.id.tab2);
        tSpecEdilenler.setIndicator(getString(R.string.teslim_edilen), null);
        tHost.addTab(tSpecEdilenler);
        TabHost.TabSpec tSpecBorclular = tHost.newTabSpec("tab3");
        tSpecBorclular.setContent(R.id.tab3);
        tSpecBorclular.setIndicator("Borç Tah.", null);
        tHost.addTab(tSpecBorclular);
        //endregion
        //region Listviewlar
        lstBorclular = (ListView) findViewById(R.id.lstBorclu);
        //region TeslimAlinanlar
        teslimAlinanlar = (ListView) findViewById(R.id.lstTeslimAlinanlar);
        // Received rows line up one-to-one with order. Clicking the trailing totals row uses
        // position == order.size(), so order.get throws, the catch shows the exception message,
        // and no screen opens.
        teslimAlinanlar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    degiskenler.musteriID = order.get(position).getMusteriID();
                    degiskenler.teslimTarihi = order.get(position).getTeslimTarihi();
                    degiskenler.makbuz = order.get(position).getMakbuz();
                    // A non-null brand marks the multi-company login. Only then are the order and
                    // company ids copied, because bilgiler needs them to find the order in that
                    // mode.
                    if (degiskenler.loginData.getBrand() != null) {
                        degiskenler.slcBulkOrderID = order.get(position).getAppOrderID();
                        degiskenler.slcBulkCompanyID = order.get(position).getCompanyID();
                    }

                    // Adet arrives as a string. A value that isn't an integer makes parseInt
                    // throw, and the catch below cancels the navigation.
                    degiskenler.toplamAdet = Integer.parseInt(order.get(position).getAdet());
                    degiskenler.yapilanIslem = "gun_sonu";
                    startActivity(new Intent(getApplicationContext(), bilgiler.class));
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        //endregion
        //region TeslimEdilenler
        Date cDate = new Date();
        // Seeds the shared query date with today in yyyy-MM-dd, the format the fetch calls send.
        // The calendar listener later overwrites it with the selected day.
        String fDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        degiskenler.bugununTarih = fDate.toString();
        teslimEdilenler = (ListView) findViewById(R.id.lstTeslimEdilenler);
        teslimEdilenler.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    degiskenler.toplamAdet = 0;
                    // Rebuilds the receipt number from the row text, because these rows don't line
                    // up with delivery. The text before the first " - " is the receipt number, or
                    // in brand mode "company\nreceipt". For example, "X\n123 - Name..." gives
                    // "X\n123", and then "123".
                    String makbuz = arrayimTeslimEdilen.get(position).toString().split(" - ")[0];
                    String firma = null;
                    if (degiskenler.loginData.getBrand() != null) {
                        // First line holds the company name, second the receipt number
                        firma = makbuz.split("\n")[0];
                        makbuz = makbuz.split("\n")[1];
                    }
                    final String finalMakbuz = makbuz;
                    final String finalFirma = firma;
                    // The first delivery whose receipt (and in brand mode, company) matches wins,
                    // since two companies can use the same receipt number. If the text matches no
                    // receipt, as with the totals or padding rows in the normal mode, nothing
                    // happens. In brand mode, splitting those rows by "\n" can throw, and the
                    // catch turns that into a toast.
                    Optional<lstGunSonu.deliveryOrder> order = delivery.stream().filter(x -> x.getMakbuz().equals(finalMakbuz) && (finalFirma == null || degiskenler.getCompanyName(x.getCompanyID()).equals(finalFirma))).findFirst();
                    if (order.isPresent()) {
                        if (degiskenler.loginData.getBrand() != null) {
                            degiskenler.slcBulkOrderID = order.get().getAppOrderID();
                            degiskenler.slcBulkCompanyID = order.get().getCompanyID();
                        }
                        degiskenler.musteriID = order.get().getMusteriID();
                        degiskenler.makbuz = order.get().getMakbuz();
                        degiskenler.yapilanIslem = "gun_sonu_deliver";
                        startActivity(new Intent(getApplicationContext(), bilgiler.class));
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });


        //endregion
        //endregion
        //region BugununTarih
        Calendar farthestDate = Calendar.getInstance();

        Calendar startDate = Calendar.getInstance();

        // The picker covers from 15 months before today up to today, so future dates can't be
        // chosen.
        startDate.add(Calendar.MONTH, -15);

        // Shows five dates at once in the view with id alinanTarih. The builder draws the picker
        // into that layout view.
        HorizontalCalendar horizontalCalendar = new HorizontalCalendar.Builder(this, R.id.alinanTarih)
                .range(startDate, farthestDate)
                .datesNumberOnScreen(5)
                .build();
        // Each selection rewrites the shared date and fetches again. The lists refresh only when
        // the asynchronous response arrives.
        horizontalCalendar.setCalendarListener(new HorizontalCalendarListener() {
            @Override
            public void onDateSelected(Calendar date, int position) {
                String formattedDate = new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
                degiskenler.bugununTarih = formattedDate;
                getGunSonu();
            }
        });
        // The picker is moved to today, with false passed both times. The explicit getGunSonu
        // call below is what loads the first data.
        horizontalCalendar.goToday(false);
        alinanTarih = horizontalCalendar;
        alinanTarih.selectDate(farthestDate, false);
        //endregion
        //region İlkStringler
        getGunSonu();
        //endregion
        tHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String arg0) {
                // Records the tab index so the print button knows which list to print.
                yazPos = tHost.getCurrentTab();
            }
        });
    }

    /**
     * Fetches the summary for degiskenler.bugununTarih and rebuilds all three lists. It uses the
     * bulk endpoint with the main database, vehicle, date and brand when a brand is set, and
     * otherwise the single-database endpoint with the database code, vehicle and date. Both
     * callbacks run on the main thread and directly touch the views. A failed call, or an answer
     * with no body, empties the lists and shows the error in a toast.
     */
    void getGunSonu() {
        arrayimBorclular = new ArrayList<>();
        if (degiskenler.loginData.getBrand() != null) {
            // Brand mode, where each row is prefixed with the company name from
            // degiskenler.getCompanyName, so the user can tell which company a receipt belongs to.
            Call<lstGunSonu> cagri = degiskenler.restService.bulkGetGunSonu(degiskenler.bulkMainDb, degiskenler.arac, degiskenler.bugununTarih,degiskenler.brandID);
            cagri.enqueue(new Callback<lstGunSonu>() {
                @Override
                public void onResponse(Call<lstGunSonu> call, Response<lstGunSonu> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    // The response lists are kept for the click handlers. The rest of the loop
                    // reads response.body() again for each field.
                    order = response.body().getOrders();
                    delivery = response.body().getDeliveryOrders();
                    Double dipToplamTutar = 0.0;
                    Double dipBorcluTutar = 0.0;
                    int dipToplamAdet = 0;
                    Double dipToplamM2 = 0.0;
                    Double dipToplamiskonto = 0.0;
                    Double dipNakit = 0.0;
                    Double dipHavale = 0.0;
                    Double dipKrediKarti = 0.0;
                    arrayimTeslimAlinan.clear();
                    arrayimTeslimEdilen.clear();
                    arrayimBorclular.clear();
                    String alinanIs = "CARİ TAHSİLAT";
                    // Received orders. Each adds its m², count and amount to the running totals,
                    // and a value that fails to parse adds nothing but still shows in its row.
                    for (int i = 0; i < response.body().getOrders().size(); i++) {
                        String makNo,MusteriAdi = "", islemSaati="",adet="",topTutar="",m2Degeri = "";
                        MusteriAdi = response.body().getOrders().get(i).getAdi().toString();
                        makNo = response.body().getOrders().get(i).getMakbuz().toString();
                        islemSaati = response.body().getOrders().get(i).getAlisSaati().toString();
                        adet = response.body().getOrders().get(i).getAdet().toString();
                        topTutar = response.body().getOrders().get(i).getTutar().toString();
                        m2Degeri = response.body().getOrders().get(i).getM2().toString();
                        try {
                            // Amounts come with a decimal comma. For example, "12,50" becomes
                            // "12.50" and parses to 12.5.
                            dipToplamM2 = dipToplamM2 + Double.parseDouble(m2Degeri.toString().replace(",","."));
                        } catch (Exception ex) { }
                        try {
                            dipToplamAdet = dipToplamAdet + Integer.parseInt(adet);
                        }catch (Exception ex){ }
                        try {
                            dipToplamTutar = dipToplamTutar + Double.parseDouble(topTutar.toString().replace(",","."));
                        }catch (Exception ex){ }
                        // The row starts with the company name and a newline, then "receipt -
                        // name". The delivered-tab click handler relies on this layout when it
                        // splits on " - " and "\n".
                        arrayimTeslimAlinan.add(degiskenler.getCompanyName(response.body().getOrders().get(i).getCompanyID()) + "\n" + makNo + " - " + MusteriAdi + "\r\n" + islemSaati + " - " + topTutar + " ₺ - " + adet + " " + getString(R.string.adet) + "- " +  m2Degeri + " m2\r\n");
                    }
                    dipToplamTutar = dipToplamTutar-dipToplamiskonto;
                    // The totals row is always last, even with zero orders. In that case it reads
                    // 0.00 ₺, 0 pieces and 0.00 m².
                    arrayimTeslimAlinan.add("\r\n  " + getString(R.string.toplamlar) + " :\r\n" + String.format("%.2f",dipToplamTutar) + " ₺ - " + dipToplamAdet+ " Ad - " + String.format("%.2f",dipToplamM2)  + " m2");

                    //region TeslimEdilenler


                    setTeslimAlinanlar(adpTeslimAlinan);
                    // The same accumulators are reused for the delivered pass, so they are reset
                    // here. dipBorcluTutar is not reset, and it only collects collection rows.
                    dipToplamTutar = 0.0;
                    dipToplamiskonto = 0.0;
                    dipToplamM2 = 0.0;
                    dipNakit = 0.0;
                    dipHavale = 0.0;
                    dipKrediKarti = 0.0;
                    // Each delivery record goes to one of two places. A record whose operation
                    // type in upper case equals "CARİ TAHSİLAT" is a debt collection and goes to
                    // the collections tab. Every other record is a delivery and goes to the
                    // delivered tab, with its amount split by payment type.
                    for (int i = 0; i < response.body().getDeliveryOrders().size(); i++) {
                        String makNo, MusteriAdi = "", islemSaati = "", topTutar = "", m2Degeri = "";
                        MusteriAdi = response.body().getDeliveryOrders().get(i).getAdi().toString();
                        makNo = response.body().getDeliveryOrders().get(i).getMakbuz().toString();
                        islemSaati = response.body().getDeliveryOrders().get(i).getTeslimSaat().toString();
                        topTutar = response.body().getDeliveryOrders().get(i).getTutar().toString();
                        m2Degeri = response.body().getDeliveryOrders().get(i).getM2().toString();
                        try {
                            // In brand mode, collection rows are left out of the m² total, so only
                            // deliveries count toward it.
                            if (!response.body().getDeliveryOrders().get(i).getIslemTur().toUpperCase().equals(alinanIs))
                                dipToplamM2 = dipToplamM2 + Double.parseDouble(m2Degeri.toString().replace(",","."));
                        } catch (Exception ex) { }

                        Double topltutar = 0.0;
                        try {
                            topltutar = Double.parseDouble(topTutar.toString().replace(",","."));
                        }catch (Exception ex){ }
                        // A collection adds its amount to the collections total. For example, two
                        // collections of 100,00 and 50,5 give 150.50 TL in that tab's totals row.
                        if (response.body().getDeliveryOrders().get(i).getIslemTur().toUpperCase().equals(alinanIs)) {
                            dipBorcluTutar = dipBorcluTutar + topltutar;
                            arrayimBorclular.add(makNo + " - " + MusteriAdi + "\r\n" + islemSaati + " - " + topltutar + " ₺ - " + m2Degeri.replace(",",".") + "m2\r\n" + response.body().getDeliveryOrders().get(i).getOdemeTuru() + " - " + response.body().getDeliveryOrders().get(i).getIslemTur());
                        } else {
                            try {
                                dipToplamTutar = dipToplamTutar + Double.parseDouble(topTutar.toString().replace(",","."));
                            }catch (Exception ex){ }
                            try {
                                // The payment type is compared in upper case. "NAKİT" adds to the
                                // cash total, "KREDİ KARTI" to the card total, and any other
                                // value, including unknown ones, to the transfer total.
                                if (response.body().getDeliveryOrders().get(i).getOdemeTuru().toUpperCase().equals("NAKİT")) {
                                    dipNakit = dipNakit + topltutar;
                                } else if (response.body().getDeliveryOrders().get(i).getOdemeTuru().toUpperCase().equals("KREDİ KARTI")) {
                                    dipKrediKarti = dipKrediKarti + topltutar;
                                } else
                                    dipHavale = dipHavale + topltutar;
                            } catch (Exception ex) {
                                // A record with no payment type adds to none of the three totals;
                                // its row is still listed below, as in the single-database branch.
                            }
                            arrayimTeslimEdilen.add(degiskenler.getCompanyName(response.body().getDeliveryOrders().get(i).getCompanyID()) + "\n" + makNo + " - " + MusteriAdi + "\r\n" + islemSaati + " - " + topltutar + " ₺ - " + m2Degeri.replace(",",".") + "m2\r\n" + response.body().getDeliveryOrders().get(i).getOdemeTuru());
                        }
                    }
                    // The totals row shows the delivery amount and m² formatted to two decimals.
                    // The cash, card and transfer totals use Double's default toString, so 10.0
                    // prints as "10.0".
                    arrayimTeslimEdilen.add("\r\n " + getString(R.string.toplamlar) + " : \r\n" + String.format("%.2f", dipToplamTutar) + " ₺ - " + String.format("%.2f", dipToplamM2)  + "m2\nNakit : " + dipNakit + " ₺ Kredi Kartı : " + dipKrediKarti + " ₺\nHavale / EFT : " + dipHavale + " ₺");
                    // Blank rows after the totals push it up from the bottom edge of the list.
                    // They also go into the printout, because yazdirilcaklar prints every row.
                    arrayimTeslimEdilen.add("");
                    arrayimTeslimEdilen.add("");
                    arrayimTeslimEdilen.add("");
                    arrayimTeslimEdilen.add("");
                    arrayimBorclular.add("\r\nToplamlar:\r\n" + String.format("%.2f", dipBorcluTutar) + " TL");
                    // The adapter arguments are not used. Each set method builds a new adapter
                    // over the current list.
                    setTeslimEdilenler(adpTeslimEdilen);
                    setListBorclu(adpBorclular);
                }

                @Override
                public void onFailure(Call<lstGunSonu> call, Throwable t) {
                    listeleriBosalt(t);
                }
            });
        }
        //endregion
        else {
            // Single-database mode. The rows have no company prefix, so the delivered-tab click
            // handler uses the text before " - " directly as the receipt number.
            Call<lstGunSonu> cagri = degiskenler.restService.getGunSonu(degiskenler.databasekode, degiskenler.arac, degiskenler.bugununTarih);
            cagri.enqueue(new Callback<lstGunSonu>() {
                @Override
                public void onResponse(Call<lstGunSonu> call, Response<lstGunSonu> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    order = response.body().getOrders();
                    delivery = response.body().getDeliveryOrders();
                    Double dipToplamTutar = 0.0;
                    Double dipBorcluTutar = 0.0;
                    int dipToplamAdet = 0;
                    Double dipToplamM2 = 0.0;
                    Double dipToplamiskonto = 0.0;
                    Double dipNakit = 0.0;
                    Double dipHavale = 0.0;
                    Double dipKrediKarti = 0.0;
                    arrayimTeslimAlinan.clear();
                    arrayimTeslimEdilen.clear();
                    arrayimBorclular.clear();

                    for (int i = 0; i < response.body().getOrders().size(); i++) {
                        String makNo, MusteriAdi = "", islemSaati = "", adet = "", topTutar = "", m2Degeri = "";
                        MusteriAdi = response.body().getOrders().get(i).getAdi().toString();
                        makNo = response.body().getOrders().get(i).getMakbuz().toString();
                        islemSaati = response.body().getOrders().get(i).getAlisSaati().toString();
                        adet = response.body().getOrders().get(i).getAdet().toString();
                        topTutar = response.body().getOrders().get(i).getTutar().toString();
                        m2Degeri = response.body().getOrders().get(i).getM2().toString();
                        try {
                            dipToplamM2 = dipToplamM2 + Double.parseDouble(m2Degeri.toString().replace(",", "."));
                        } catch (Exception ex) {
                        }
                        try {
                            dipToplamAdet = dipToplamAdet + Integer.parseInt(adet);
                        } catch (Exception ex) {
                        }
                        try {
                            dipToplamTutar = dipToplamTutar + Double.parseDouble(topTutar.toString().replace(",", "."));
                        } catch (Exception ex) {
                        }
                        // Here the row starts with the receipt number. Splitting on " - " in the
                        // click handler gives the receipt, for example "123 - Name\r\n..." gives
                        // "123".
                        arrayimTeslimAlinan.add(makNo + " - " + MusteriAdi + "\r\n" + islemSaati + " - " + topTutar + " ₺ - " + adet + " " + getString(R.string.adet) + "- " + m2Degeri + " m2\r\n");
                    }
                    dipToplamTutar = dipToplamTutar - dipToplamiskonto;
                    arrayimTeslimAlinan.add("\r\n  " + getString(R.string.toplamlar) + " :\r\n" + String.format("%.2f", dipToplamTutar) + " ₺ - " + dipToplamAdet + " Ad - " + String.format("%.2f", dipToplamM2) + " m2");

                    //region TeslimEdilenler


                    setTeslimAlinanlar(adpTeslimAlinan);
                    dipToplamTutar = 0.0;
                    dipToplamiskonto = 0.0;
                    dipToplamM2 = 0.0;
                    dipNakit = 0.0;
                    dipHavale = 0.0;
                    dipKrediKarti = 0.0;
                    for (int i = 0; i < response.body().getDeliveryOrders().size(); i++) {
                        String makNo, MusteriAdi = "", islemSaati = "", topTutar = "", m2Degeri = "";
                        MusteriAdi = response.body().getDeliveryOrders().get(i).getAdi().toString();
                        makNo = response.body().getDeliveryOrders().get(i).getMakbuz().toString();
                        islemSaati = response.body().getDeliveryOrders().get(i).getTeslimSaat().toString();
                        topTutar = response.body().getDeliveryOrders().get(i).getTutar().toString();
                        m2Degeri = response.body().getDeliveryOrders().get(i).getM2().toString();
                        try {
                            // Unlike the brand branch, this adds m² for every delivery record,
                            // collections included.
                            dipToplamM2 = dipToplamM2 + Double.parseDouble(m2Degeri.toString().replace(",", "."));
                        } catch (Exception ex) {
                        }

                        Double topltutar = 0.0;
                        try {
                            topltutar = Double.parseDouble(topTutar.toString().replace(",", "."));
                        } catch (Exception ex) {
                        }
                        // Collection rows in this mode show the customer, time, amount and
                        // payment/operation type, without a receipt number.
                        if (response.body().getDeliveryOrders().get(i).getIslemTur().toUpperCase().equals("CARİ TAHSİLAT")) {
                            dipBorcluTutar = dipBorcluTutar + topltutar;
                            arrayimBorclular.add(MusteriAdi + "\r\n" + islemSaati + " - " + topltutar + " ₺\r\n" + response.body().getDeliveryOrders().get(i).getOdemeTuru() + " - " + response.body().getDeliveryOrders().get(i).getIslemTur());
                        } else {
                            try {
                                dipToplamTutar = dipToplamTutar + Double.parseDouble(topTutar.toString().replace(",", "."));
                            } catch (Exception ex) {
                            }
                            try {
                                if (response.body().getDeliveryOrders().get(i).getOdemeTuru().toUpperCase().equals("NAKİT"))
                                    dipNakit = dipNakit + topltutar;
                                else if (response.body().getDeliveryOrders().get(i).getOdemeTuru().toUpperCase().equals("KREDİ KARTI"))
                                    dipKrediKarti = dipKrediKarti + topltutar;
                                else
                                    dipHavale = dipHavale + topltutar;
                            } catch (Exception ex) {
                            }
                            // Delivered rows here leave out m², but the m² total above still
                            // includes every record.
                            arrayimTeslimEdilen.add(makNo + " - " + MusteriAdi + "\r\n" + islemSaati + " - " + topltutar + " ₺ - " + "\r\n" + response.body().getDeliveryOrders().get(i).getOdemeTuru());
                        }
                    }
                    // Same totals layout as the brand branch. It is followed by five padding rows
                    // of two spaces each.
                    arrayimTeslimEdilen.add("\r\n " + getString(R.string.toplamlar) + " : \r\n" + String.format("%.2f", dipToplamTutar) + " ₺ - " + String.format("%.2f", dipToplamM2) + "m2\nNakit : " + dipNakit + " ₺ Kredi Kartı : " + dipKrediKarti + " ₺\nHavale / EFT : " + dipHavale + " ₺");
                    arrayimTeslimEdilen.add("  ");
                    arrayimTeslimEdilen.add("  ");
                    arrayimTeslimEdilen.add("  ");
                    arrayimTeslimEdilen.add("  ");
                    arrayimTeslimEdilen.add("  ");
                    arrayimBorclular.add("\r\nToplamlar:\r\n" + String.format("%.2f", dipBorcluTutar) + " TL");
                    setTeslimEdilenler(adpTeslimEdilen);
                    setListBorclu(adpBorclular);
                }

                @Override
                public void onFailure(Call<lstGunSonu> call, Throwable t) {
                    listeleriBosalt(t);
                }
            });
        }
    }

    /** A failed fetch empties the three lists, so no earlier day stays on screen, and says why. */
    void listeleriBosalt(Throwable t) {
        arrayimTeslimAlinan.clear();
        arrayimTeslimEdilen.clear();
        arrayimBorclular.clear();
        setTeslimAlinanlar(adpTeslimAlinan);
        setTeslimEdilenler(adpTeslimEdilen);
        setListBorclu(adpBorclular);
        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
    }


    //endregion
    //region Yazdirilcaklar
    public void yazdirilcaklar(View v) {
        // Tabs 1 and 2 both print the delivered list, and tab 0 prints the received list. The
        // header holds today's date in dd-MM-yyyy, not the date picked in the calendar.
        if (yazPos > 0) {
            yazdirilacak = "";
            Date cDate = new Date();
            String bugununTarihi = new SimpleDateFormat("dd-MM-yyyy").format(cDate);
            yazdirilacak = yazdirilacak + "{/w}{b}{w} " + bugununTarihi + " {br}TESLİM EDİLENLER {b}{w}{br}";
            for (int i = 0; i < arrayimTeslimEdilen.size(); i++) {
                // Every space is removed from each row before printing, so "12.50 ₺ - 3 Ad" prints
                // as "12.50₺-3Ad". {reset}{b} restarts bold formatting for each row.
                yazdirilacak = yazdirilacak + "{reset}{b}" + arrayimTeslimEdilen.get(i).toString().replace(" ", "") + " {br}";
            }
        } else {
            yazdirilacak = "";
            Date cDate = new Date();
            String bugununTarihi = new SimpleDateFormat("dd-MM-yyyy").format(cDate);
            yazdirilacak = yazdirilacak + "{/w}{b}{w} " + bugununTarihi + " {br}TESLİM ALINANLAR {b}{w}{br}";
            for (int i = 0; i < arrayimTeslimAlinan.size(); i++) {
                yazdirilacak = yazdirilacak + "{reset}{b}" + arrayimTeslimAlinan.get(i).toString().replace(" ", "") + " {br}";
            }
        }
        // When no printer is connected, this tap only starts the connection. Printing needs a
        // second tap after the "Yazıcıya Bağlanıldı" toast.
        if (yazici.yaziciBagli) {
            printText();
        } else {
            burdanBaglan();
        }
    }

    //endregion
    //region SetListler
    //region SetAlinanlar
    public void setTeslimAlinanlar(final ArrayAdapter adaptor) {
        // Builds a new adapter over the live list on each call. Later changes to that list show
        // only after another notify or rebuild.
        ArrayAdapter iAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, arrayimTeslimAlinan);
        teslimAlinanlar.setAdapter(iAdapter);

    }
    //endregion
    //region SetEdilenler
    public void setTeslimEdilenler(final ArrayAdapter adaptor) {
        // Same pattern as the received list: a fresh adapter bound to arrayimTeslimEdilen.
        ArrayAdapter iAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, arrayimTeslimEdilen);
        teslimEdilenler.setAdapter(iAdapter);
    }

    //endregion
    //region SetBorclular
    public void setListBorclu(final ArrayAdapter adaptor) {
        // Binds the current arrayimBorclular. Because getGunSonu replaces that list object, an
        // adapter from before the next fetch keeps pointing to the old list.
        ArrayAdapter iAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1, arrayimBorclular);
        lstBorclular.setAdapter(iAdapter);
    }



    //endregion
    //endregion
    //region Yazıcı Fonksiyonları Yeni
    private synchronized void closeNetworkConnection() {
        // The shared field is cleared before the socket is closed, so code that reads
        // yazici.mPrinterSocket later sees null rather than a socket being shut down. Both halves
        // are shut down before close, so the peer sees end-of-stream.
        Socket s = yazici.mPrinterSocket;
        yazici.mPrinterSocket = null;

        if (s != null) {
            Log.d("Yazici : ", "Close Network socket");
            try {
                s.shutdownInput();
                s.shutdownOutput();
                s.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Releases the Printer, then the ProtocolAdapter below it, when they exist. The fields keep
     * their old references.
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
     * Closes any open TCP printer socket first, then the shared PrinterServer, clearing each
     * static field before it is closed.
     */
    private synchronized void closePrinterServer() {
        closeNetworkConnection();

        PrinterServer ps = yazici.mPrinterServer;
        yazici.mPrinterServer = null;

        if (ps != null) {
            Log.d("Yazici : ", "Close Network server");
            try {
                ps.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Any TCP connection or printer server is closed first, then the Bluetooth connect runs on a
     * worker thread under a progress dialog, because connect() blocks.
     */
    private void establishBluetoothConnection(final String address) {
        closePrinterServer();
        doJob(new Runnable() {
            @Override
            public void run() {
                // The shared Bluetooth socket is opened with an RFCOMM connection to the paired
                // device at the given address, using the fixed service UUID below.
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = adapter.getRemoteDevice(address);
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                // Discovery is cancelled before connect, because an active discovery slows an
                // RFCOMM connect or makes it fail.
                adapter.cancelDiscovery();
                InputStream in = null;
                OutputStream out = null;

                try {
                    Log.d("Yazici : ", "Connect to " + device.getName());

                    yazici.mBluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
                    yazici.mBluetoothSocket.connect();
                    in = yazici.mBluetoothSocket.getInputStream();
                    out = yazici.mBluetoothSocket.getOutputStream();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    // If the connection fails, the socket is not set up and yaziciBagli stays
                    // false, so the next print tap tries to connect again.
                    return;
                }

                try {
                    initPrinter(in, out);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }, R.string.msg_connecting);
    }

    /**
     * Wraps the streams in a ProtocolAdapter and creates the shared Printer. If the device
     * supports the protocol, printing goes through channel 1, otherwise through the raw streams.
     * The connected flag is set only at the end, so an exception here leaves yaziciBagli false.
     */
    protected void initPrinter(final InputStream input, final OutputStream output) throws IOException {
        yazici.mProtocolAdapter = new ProtocolAdapter(input, output);
        if (yazici.mProtocolAdapter.isProtocolEnabled()) {
            final ProtocolAdapter.Channel channel = yazici.mProtocolAdapter.getChannel(1);
            channel.setListener(mChannelListener);
            // Create new event pulling thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls channel events every 50 ms and passes them to mChannelListener. The
                    // loop stops only when pullEvent throws an IOException, such as when the
                    // connection closes.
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
            // Initialize printer
            yazici.mPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());
        } else {
            // If the protocol is not enabled, the Printer talks to the device over the raw
            // streams, and no polling thread is started.
            yazici.mPrinter = new Printer(yazici.mProtocolAdapter.getRawInputStream(), yazici.mProtocolAdapter.getRawOutputStream());
        }
        // The flag and toast are posted to the UI thread, because this method runs on the doJob
        // worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yazici.yaziciBagli = true;
                Toast.makeText(getApplicationContext(), "Yazıcıya Bağlanıldı", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The address is either "host" or "host:port". The socket is opened on a worker thread,
     * keep-alive is enabled, and Nagle is disabled so small print commands are sent at once.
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
                    s = new Socket(url[0], port);
                    s.setKeepAlive(true);
                    s.setTcpNoDelay(true);
                } catch (UnknownHostException e) {
                    return;
                } catch (IOException e) {
                    return;
                }

                InputStream in = null;
                OutputStream out = null;
                try {
                    Log.d("Yazici : ", "Connect to " + address);
                    // The socket is stored in the shared field only after it connects, so
                    // closeNetworkConnection can later close it.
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
     * Resets the connected flag, tears down any previous printer, socket and server, then connects
     * to the printer saved under the "fisyazici" preference. Exceptions are swallowed, so a
     * failure here leaves the app disconnected with no message.
     */
    public void burdanBaglan() {
        try {
            yazici.yaziciBagli = false;
            closePrinterConnection();
            closePrinterServer();
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = preferences.edit();
            // The default "BOS" is only three characters, so it fails the length check below and
            // no connection is tried when no printer is saved.
            String macAddres = preferences.getString("fisyazici", "BOS");
            if (macAddres.toString().length() > 4) {
                // A valid Bluetooth MAC address selects Bluetooth. Any other string longer than
                // four characters is treated as a network host, with an optional port.
                if (BluetoothAdapter.checkBluetoothAddress(macAddres)) {
                    establishBluetoothConnection(macAddres);
                } else {
                    // Try to connect to network printer
                    establishNetworkConnection(macAddres);
                }
            }
        } catch (Exception ex) {

        }
    }
    //endregion
    //region onBackPressed
    @Override
    public void onBackPressed() {
        // Closes the activity. Any open printer connection stays in the shared yazici fields for
        // other screens to use.
        finish();
    }
    //endregion
    //region Yardımcı Fonksiyonlar
    private void doJob(final Runnable job, final int resId) {
        // Shows a non-cancellable progress dialog on the UI thread, then runs the job on a new
        // thread. The finally block closes the dialog whether the job returns, returns early or
        // throws.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog dialog = new ProgressDialog(gunSonu.this);
                dialog.setTitle(getString(R.string.title_please_wait));
                dialog.setMessage(getString(resId));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                final Thread t = new Thread(new Runnable() {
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

    private void printText() {
        doJob(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("Yazici : ", "Print Image");
                    // Resets the printer before printing. If reset fails, the stack trace is
                    // printed and printing still continues.
                    yazici.mPrinter.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
                StringBuffer textToPrint = new StringBuffer();
                // Turkish letters are replaced with ASCII letters before printing. For example,
                // "TESLİM ALINANLAR" prints as "TESLIM ALINANLAR".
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
                textToPrint.append(yazdirilacak);
                try {
                    Log.d("Yazici : ", "Print Text");
                    // Sends the tagged text, feeds paper by 110 and flushes, so the output is sent
                    // at once.
                    yazici.mPrinter.printTaggedText(textToPrint.toString());
                    yazici.mPrinter.feedPaper(110);
                    yazici.mPrinter.flush();


                } catch (final IOException ex) {
                    ex.printStackTrace();
                    // The link is gone: the flag is cleared so the next tap connects again, and
                    // the error is shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            yazici.yaziciBagli = false;
                            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }, R.string.msg_printing_text);
    }


    //endregion

}
