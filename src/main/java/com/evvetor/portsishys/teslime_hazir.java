/*
 * Shows one order (receipt) that is ready for delivery and lets the user send it on to the ready
 * or delivery lists, message the customer, edit the basket or reprint the receipt. On creation,
 * the basket is fetched asynchronously into display strings. A background thread also loads the
 * customer's details into the shared degiskenler fields. A Handler then paints those details on
 * the second tab. Reprinting rebuilds a tagged receipt text from those same display strings and
 * sends it to a printer held in static fields of yazici. If no printer is connected, tapping print
 * first opens a Bluetooth or TCP connection from the saved preference instead of printing.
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
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvetor.portsishys.Models.reqModel.orderDetail;
import com.evvetor.portsishys.Models.resModel.lstGetBasket;
import com.evvetor.portsishys.Models.resModel.lstGetCustomerInfo;
import com.evvetor.portsishys.Models.resModel.lstResult;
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

/**
 * Activity for one order. The receipt number and customer identity come from degiskenler, not from
 * the launching Intent, so those statics must be set before this screen starts.
 */
public class teslime_hazir extends AppCompatActivity {

    Button btnTekrarYazdır;

    Button whatsapp;

    /**
     * Tagged receipt text built by tekrarYazdirilacakMakbuz and consumed by printText, which
     * clears it after printing; it is empty or stale until rebuilt.
     */
    String yazdirilacak;

    ListView lstSepet;
    TabHost tHost;
    mThread1 thread;
    EditText txtMakbuzNo;
    /**
     * Array copy of listSepet handed to the ArrayAdapter; it is rebuilt on every setAdapter call.
     */
    String[] arraySepet;
    ArrayAdapter adpSepet;
    /**
     * Raw basket rows from the last getBasket response; replaced wholesale on each response.
     */
    ArrayList<orderDetail.Basket> lstBasket=new ArrayList<>();
    /**
     * One display string per basket row, in the form "product - metre m2 - number adet - total ₺".
     * tekrarYazdirilacakMakbuz re-parses these strings by their separators, so changing the format
     * here breaks the receipt.
     */
    List<String> listSepet=new ArrayList<>();
    /**
     * Sum of the response's amount and discount as a string, for example amount "50" and discount
     * "15" give "65.0".
     */
    String toplamTutar="";
    String txtTutar="";
    /**
     * The response's amount as received, without the discount added. It fills the +tutar+
     * placeholder of the delivery message.
     */
    String txtKalan="";
    TextView makbuzNo;
    /**
     * Running total of the basket's metre values. It is reset in sepetGetir and added to in the
     * response callback.
     */
    double toplamM2=0;
    /**
     * Sum of the piece counts parsed while building the receipt; reset at the start of each build.
     */
    int toplamAdet=0;
    tekrarMakbuzCikar tekrarMakbuzYazdirThread;




    TextView MusAd;
    TextView TelNo;
    TextView Tel2No;
    TextView GsmNo;
    TextView AdresNo;
    TextView BölgeNo;
    TextView KonumNo;
    TextView MusId;
    /**
     * Checked in onBackPressed; a positive value makes the activity return result code 5.
     */
    int okey=0;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup order matters. TabHost.setup must run before addTab, and the receipt number must
        // be in txtMakbuzNo before sepetGetir reads it.
        setContentView(R.layout.activity_teslime_hazir);


        lstSepet=findViewById(R.id.lstSepet);
        txtMakbuzNo=findViewById(R.id.txtMakbuzNo);
        tHost=findViewById(R.id.tabHost);
        tHost.setup();
        btnTekrarYazdır=findViewById(R.id.btnTekrarYazdır);
        TabHost.TabSpec tabSpec=tHost.newTabSpec("tab1");
        tabSpec.setContent(R.id.tab1);
        tabSpec.setIndicator(getString(R.string.teslime_hazirla), null);
        tHost.addTab(tabSpec);
        TabHost.TabSpec tabSpec2=tHost.newTabSpec("tab2");
        tabSpec2.setContent(R.id.tab2);
        tabSpec2.setIndicator(getString(R.string.musteri_bilgileri_baslik), null);
        tHost.addTab(tabSpec2);

        // sepetGetir reads the receipt number from this field, not from degiskenler, so the
        // request follows whatever the field holds.
        txtMakbuzNo.setText(degiskenler.makbuz);

        sepetGetir();


        tHost.setCurrentTab(0);


        // The customer details load off the UI thread; its Handler repaints the second tab when
        // the response arrives.
        thread = new mThread1();
        thread.start();

        whatsapp = findViewById(R.id.buttonWhatsapppMusteri);
        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(degiskenler.musteritel1.length()>9){
                        String number ="";
                        number = degiskenler.musteritel1;
                        if(number.substring(0,2).equals("05")){
                            number = number.substring(1,number.length());
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp" + "://send?text=" + "&phone=" + degiskenler.countryCode + number));
                        startActivity(intent);
                    }else if(degiskenler.gsm.length()>9){
                        String number ="";
                        number = degiskenler.gsm;
                        if(number.substring(0,2).equals("05")){
                            number = number.substring(1,number.length());
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp" + "://send?text=" + "&phone=" + degiskenler.countryCode + number));
                        startActivity(intent);
                    }else if(degiskenler.musteritel2.length()>9){
                        String number ="";
                        number = degiskenler.musteritel2;
                        if(number.substring(0,2).equals("05")){
                            number = number.substring(1,number.length());
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp" + "://send?text=" + "&phone=" + degiskenler.countryCode + number));
                        startActivity(intent);

                    }
                }catch (Exception e){}
            }
        });

    }

    /**
     * Asks the server for the basket of the receipt in txtMakbuzNo and fills listSepet, toplamM2
     * and the amount strings in the callback. The list and the metre total are cleared before the
     * request is queued, so until the response arrives they stay empty. A failed call leaves them
     * that way and updates no UI.
     */
    void sepetGetir(){
        try{
            listSepet.clear();
            toplamM2=0;
            // A non-null brand selects the bulk database name, otherwise the per-company
            // databasekode; the same split appears in every server call below.
            if(degiskenler.loginData.getBrand()!=null){
                degiskenler.restService.getBasket(degiskenler.bulkMainDb,txtMakbuzNo.getText().toString()).enqueue(new Callback<lstGetBasket>() {
                    @Override
                    public void onResponse(Call<lstGetBasket> call, Response<lstGetBasket> response) {
                        try{
                            lstBasket = response.body().getBasket();
                            for(int i=0;i<lstBasket.size();i++){
                                // Metre values may use a decimal comma, so "," is turned into "."
                                // before parsing. For example "6,5" adds 6.5.
                                toplamM2+=Double.parseDouble(lstBasket.get(i).getMetre().replace(",","."));
                                // The money shown is metre times price, for example 6.5 × 10 gives
                                // "65.0 ₺"; the receipt reads this line total back as its tutar.
                                listSepet.add(lstBasket.get(i).getProduct()+" - "+lstBasket.get(i).getMetre()+" m2 - "+lstBasket.get(i).getNumber()+ " adet - "+(Double.parseDouble(lstBasket.get(i).getMetre().replace(",","."))*Double.parseDouble(lstBasket.get(i).getPrice().replace(",",".")))+" ₺");
                            }
                            // The list shows the amount plus the discount as the total, while
                            // txtKalan keeps the bare amount.
                            toplamTutar= String.valueOf(Double.parseDouble(response.body().getAmount())+Double.parseDouble(response.body().getDiscount()));
                            txtTutar=toplamTutar;
                            txtKalan= response.body().getAmount();
                            // Runs inside the Retrofit callback, which is delivered on the main
                            // thread, so the ListView can be updated directly.
                            setAdapter();
                        }catch (Exception ex){}
                    }

                    @Override
                    public void onFailure(Call<lstGetBasket> call, Throwable t) {


                    }
                });
            }else{

            degiskenler.restService.getBasket(degiskenler.databasekode,txtMakbuzNo.getText().toString()).enqueue(new Callback<lstGetBasket>() {
                @Override
                public void onResponse(Call<lstGetBasket> call, Response<lstGetBasket> response) {
                    try{
                        lstBasket = response.body().getBasket();
                        for(int i=0;i<lstBasket.size();i++){
                            toplamM2+=Double.parseDouble(lstBasket.get(i).getMetre().replace(",","."));
                            listSepet.add(lstBasket.get(i).getProduct()+" - "+lstBasket.get(i).getMetre()+" m2 - "+lstBasket.get(i).getNumber()+ " adet - "+(Double.parseDouble(lstBasket.get(i).getMetre().replace(",","."))*Double.parseDouble(lstBasket.get(i).getPrice().replace(",",".")))+" ₺");
                        }
                        toplamTutar= String.valueOf(Double.parseDouble(response.body().getAmount())+Double.parseDouble(response.body().getDiscount()));
                        txtTutar=toplamTutar;
                        txtKalan= response.body().getAmount();
                        setAdapter();
                    }catch (Exception ex){}
                }

                @Override
                public void onFailure(Call<lstGetBasket> call, Throwable t) {


                }
            });
            }
        }catch (Exception e1){}
    }

    /**
     * Prints only when yazici.yaziciBagli is already true. Otherwise it starts a connection
     * attempt and prints nothing, so the user has to tap again once the connection succeeds.
     */
    public void printMakbuz(View view){
        if(yazici.yaziciBagli == true) {
            // The button stays disabled until the print thread's Handler re-enables it, which
            // prevents two overlapping reprints.
            btnTekrarYazdır.setEnabled(false);
            tekrarMakbuzYazdirThread = new tekrarMakbuzCikar();
            tekrarMakbuzYazdirThread.start();
        }else{
            burdanBaglan();
        }
    }

    /**
     * Marks the order as sent to the delivery list. In bulk mode it also posts bulkSendDYList,
     * ignoring its result, and then sends the selected bulk company and order ids; otherwise it
     * sends databasekode and the receipt number. A response with status "success" sets
     * islemVarmiYikama and fills the delivery message template. The message is sent only if the
     * template is non-empty, and then the activity closes.
     */
    void sendDeliveryList(){
        if(degiskenler.loginData.getBrand()!=null){
            degiskenler.restService.bulkSendDYList(degiskenler.bulkMainDb,
                    degiskenler.makbuz,
                    degiskenler.arac).enqueue(new Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {
                }
            });
            degiskenler.restService.sendDeliveryList(degiskenler.getBulkCompanyID(degiskenler.slcBulkCompanyID),degiskenler.slcBulkOrderID,degiskenler.arac).enqueue(new Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    Toast.makeText(teslime_hazir.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    if(!response.body().getStatus().equals("success")){
                        return;
                    }
                    degiskenler.islemVarmiYikama=1;
                    Date cDate = new Date();
                    String fDate = new SimpleDateFormat("dd.MM.yyyy").format(cDate);
                    String date=fDate.toString();

                    // Fills the placeholders +adi+, +teslimTarih+ (today as dd.MM.yyyy), +m2+,
                    // +makbuz+ and +tutar+. The m2 and tutar values come from the last basket
                    // response, so they are 0 and empty if that response has not arrived.
                    String message = degiskenler.loginData.getWpOrderDelivery().replace("+adi+",degiskenler.musteriAdi).replace("+teslimTarih+",date).replace("+m2+",String.valueOf(toplamM2)).replace("+makbuz+",degiskenler.makbuz).replace("+tutar+",txtKalan.toString());

                    if(degiskenler.loginData.getWpOrderDelivery().length()>0){
                        degiskenler.wpSendMessage(getApplicationContext(),degiskenler.getNumber(),message);
                    }

                    finish();
                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {
                    Toast.makeText(teslime_hazir.this, "Hata!", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            degiskenler.restService.sendDeliveryList(degiskenler.databasekode, degiskenler.makbuz,degiskenler.arac).enqueue(new Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    Toast.makeText(teslime_hazir.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    if(!response.body().getStatus().equals("success")){
                        return;
                    }
                    degiskenler.islemVarmiYikama=1;
                    Date cDate = new Date();
                    String fDate = new SimpleDateFormat("dd.MM.yyyy").format(cDate);
                    String date=fDate.toString();

                    String message = degiskenler.loginData.getWpOrderDelivery().replace("+adi+",degiskenler.musteriAdi).replace("+teslimTarih+",date).replace("+m2+",String.valueOf(toplamM2)).replace("+makbuz+",degiskenler.makbuz).replace("+tutar+",txtKalan.toString());

                    if(degiskenler.loginData.getWpOrderDelivery().length()>0){
                        degiskenler.wpSendMessage(getApplicationContext(),degiskenler.getNumber(),message);
                    }

                    finish();
                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {
                    Toast.makeText(teslime_hazir.this, "Hata!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Button handler that reloads the basket on demand.
     */
    public void urunlerGetir(View view){
        sepetGetir();
    }

    public void serviseGonder(View view){
        sendDeliveryList();
        // islemVarmiYikama is set as soon as the request is queued, before and regardless of the
        // server's answer.
        degiskenler.islemVarmiYikama=1;
    }

    /**
     * Builds the receipt text into yazdirilacak using the printer's tagged markup ({br}, {reset},
     * {b}, {w}, {h}). It runs the header with customer fields from degiskenler, one line per
     * listSepet entry, then a footer with the piece total and amount. It reads only listSepet, so
     * the basket response must already have arrived.
     */
    void tekrarYazdirilacakMakbuz(){

        toplamAdet=0;
        yazdirilacak="";
        yazdirilacak=degiskenler.src+"{reset}{br}"+getString(R.string.makbuz)+"      : "+degiskenler.makbuz+
                "{br}{br}{reset}"+getString(R.string.musteri_no)+"  : "+degiskenler.musteriID+
                "{br}{reset}{b}"+getString(R.string.cari_adi)+"    :"+ degiskenler.musteriAdi +

                "{br}{reset}{b}"+getString(R.string.telefon)+"     :"+degiskenler.musteritel1+
                "{br}{reset}{b}"+getString(R.string.telefon_iki)+"  :"+degiskenler.musteritel2+
                "{br}{reset}{b}"+getString(R.string.gsm)+"         :"+degiskenler.gsm+
                "{br}{reset}{b}"+getString(R.string.adres)+"    :"+degiskenler.adres+"/"+ degiskenler.bolge+
                "{br}{br}{reset}{b}"+
                "{br}{br}{reset}{w}{h}"+getString(R.string.teslim_alinan)+"{/w}"+
                "{br}{br}{reset}{b}"+getString(R.string.urun)+"      M2   "+getString(R.string.birim_fiyat)+"  "+getString(R.string.tutarr)+
                "{br}{reset}--------------------------------";
        // Each entry is split back into its parts. For "Halı - 6.5 m2 - 2 adet - 65.0 ₺",
        // Sepeturun is "Halı", Sepetm2 is "6.5", Sepetadetim is "2" and Sepettutarim is "65.0 ₺";
        // sepetBirimfiyat is the unit price of the same row of lstBasket.
        for(int i=0;i<listSepet.size();i++) {
            String Sepeturun = listSepet.get(i).toString().split(" -")[0];
            String Sepetm2 = listSepet.get(i).toString().split(" -")[1].split(" m2")[0].trim();
            String Sepetadetim = listSepet.get(i).toString().substring(listSepet.get(i).toString().indexOf(" m2"),
                    listSepet.get(i).toString().indexOf(" adet")).replace(" m2 - ","").trim();
            String sepetBirimfiyat = lstBasket.get(i).getPrice();
            // Takes the line total that follows "adet - " in the entry, e.g. "65.0 ₺".
            String Sepettutarim = listSepet.get(i).toString().split(" adet - ")[1];

            // Integer.parseInt requires a whole piece count; any other text throws, which ends the
            // run thread's try block.
            toplamAdet += Integer.parseInt(Sepetadetim);

            // Pads the product column to 12 characters. Names of 11 or more are cut to 11 plus one
            // space, and names of 4 to 10 characters get 12 minus their length in spaces, for
            // example "Halı" gets 8.
            if (Sepeturun.length() >= 11) {
                yazdirilacak += "{br}{reset}{b}" + Sepeturun.substring(0, 11) + " ";
            } else if (Sepeturun.length() == 10) {
                yazdirilacak += "{br}{reset}{b}" + Sepeturun + "  ";
            } else if (Sepeturun.length() == 9) {
                yazdirilacak += "{br}{reset}{b}" + Sepeturun + "   ";
            } else if (Sepeturun.length() == 8) {
                yazdirilacak += "{br}{reset}{b}" + Sepeturun + "    ";
            } else if (Sepeturun.length() == 7) {
                yazdirilacak += "{br}{reset}{b}" + Sepeturun + "     ";
            } else if (Sepeturun.length() == 6) {
                yazdirilacak += "{br}{reset}{b}" + Sepeturun + "      ";
            } else if (Sepeturun.length() == 5) {
                yazdirilacak += "{br}{reset}{b}" + Sepeturun + "       ";
            } else if (Sepeturun.length() == 4) {
                yazdirilacak += "{br}{reset}{b}" + Sepeturun + "        ";
            }

            // Pads the "m2-countad" cell to 8 characters. For example "6.5-2ad" has 7 characters
            // and gets one space, while 6 and 5 characters get two and three; a longer cell such
            // as "12.50-2ad" is printed whole with one space.
            String yazdirM2 = Sepetm2 + "-" + Sepetadetim + "ad";
            if (yazdirM2.length() >= 7) {
                yazdirilacak += Sepetm2 + "-" + Sepetadetim + "ad ";
            } else if (yazdirM2.length() == 6) {
                yazdirilacak += Sepetm2 + "-" + Sepetadetim + "ad  ";
            } else if (yazdirM2.length() == 5) {
                yazdirilacak += Sepetm2 + "-" + Sepetadetim + "ad   ";
            }

            yazdirilacak += sepetBirimfiyat + "  " + Sepettutarim;
        }

        // The amount is printed with " ₺" removed and "0 ₺" appended, so a toplamTutar of "65.5"
        // prints as "65.50 ₺".
        yazdirilacak += "{br}{br}{reset}--------------------------------"+

                "{reset}{br}{b}{h} "+getString(R.string.fis_toplam_)+"  "+toplamAdet+" "+getString(R.string.adet_fis)+" "+txtTutar.toString().replace(" ₺","")+"0 ₺{/w}{br}"+"{br}{reset}{b}"+getString(R.string.tesekkur)+"{br}"+getString(R.string.sadece_bilgi_fisi)+"{br}"+getString(R.string.sorumlu_deel)+"{br}{br}  "+getString(R.string.evvetor)+"{br}     www.vendor.example{br}{br}";

    }

    /**
     * Queues the server-side SMS for this customer and receipt, then shows the success toast
     * straight away. The toast does not wait for the call's outcome; it is skipped only if queuing
     * itself throws.
     */
    public void smsGonder(View v){
        try{
            degiskenler.restService.customerSendMessage(degiskenler.databasekode, degiskenler.musteriID,degiskenler.makbuz).enqueue(new Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {
                }
            });
        }catch (Exception e1){
            return;
        }
        Toast.makeText(this, "Müşterinize SMS Gönderilmiştir!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Moves the order to the ready list. In bulk mode it first posts with bulkMainDb and the
     * receipt number, showing only that reply's message. It then posts the selected bulk company
     * and order ids, and that second reply is the one that sets islemVarmiYikama and closes the
     * screen.
     */
    public void hazirlaraGonder(View view){
        if(degiskenler.loginData.getBrand()!=null){
            degiskenler.restService.sendReadyList(degiskenler.bulkMainDb,degiskenler.makbuz).enqueue(new Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    Toast.makeText(teslime_hazir.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {

                }
            });
            degiskenler.restService.sendReadyList(degiskenler.getBulkCompanyID(degiskenler.slcBulkCompanyID),degiskenler.slcBulkOrderID).enqueue(new Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    Toast.makeText(teslime_hazir.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    degiskenler.islemVarmiYikama=1;
                    finish();
                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {
                    Toast.makeText(teslime_hazir.this, "Hata!", Toast.LENGTH_SHORT).show();
                }
            });
        }else{

            degiskenler.restService.sendReadyList(degiskenler.databasekode, degiskenler.makbuz).enqueue(new Callback<lstResult>() {
                @Override
                public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    Toast.makeText(teslime_hazir.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    degiskenler.islemVarmiYikama=1;
                    finish();
                }

                @Override
                public void onFailure(Call<lstResult> call, Throwable t) {
                    Toast.makeText(teslime_hazir.this, "Hata!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Opens a bottom sheet asking for the administrator password. A match sets sepetiDuzenle and
     * yapilanIslem and opens the sepet activity, while a mismatch only shows a toast. This screen
     * stays open underneath.
     */
    public void SepetDuzenle(View view) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(
                teslime_hazir.this, R.style.BottomSheetDialogTheme
        );
        View bottomSheetView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.silme_fragment,
                (RelativeLayout)findViewById(R.id.ana)
        );

        final EditText txtParola = bottomSheetView.findViewById(R.id.siparisSilYoneticiSifre);
        TextView txtMessage = bottomSheetView.findViewById(R.id.txtMessage);
        txtMessage.setText("Yönetici şifrenizi giriniz");
        bottomSheetView.findViewById(R.id.siparisSilYoneticiIptal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetView.findViewById(R.id.siparisSilYoneticiOnay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( txtParola.getText().toString().equals(degiskenler.adminPw) ) {
                    bottomSheetDialog.dismiss();
                    degiskenler.sepetiDuzenle = "1";
                    degiskenler.yapilanIslem = "SEPET_DUZENLE";
                    startActivity(new Intent(getApplicationContext(), sepet.class));
                }else{
                    Toast.makeText(teslime_hazir.this, "Sifre Yanlıs Girdiniz", Toast.LENGTH_SHORT).show();
                }
            }
        });

        bottomSheetDialog.setContentView(bottomSheetView);
        bottomSheetDialog.show();

    }
    /**
     * Copies listSepet into a fresh array and adapter each time, so the ListView always shows the
     * latest response.
     */
    void setAdapter(){
            arraySepet = new String[listSepet.size()];
            listSepet.toArray(arraySepet);
            adpSepet = new ArrayAdapter<String>(this, R.layout.list_layout, android.R.id.text1, arraySepet);

            lstSepet.setAdapter(adpSepet);


    }

    public void musteriDuzenle(View v){
        startActivity(new Intent(teslime_hazir.this,musteriDuzenle.class));
    }

    /**
     * Looks up the customer views and writes the degiskenler customer fields into them. Each
     * view's label is prefixed with its string resource; a null field is concatenated as text.
     */
    void setTexts(){
        MusAd=findViewById(R.id.text2);
        TelNo=findViewById(R.id.text3);
        Tel2No=findViewById(R.id.text4);
        GsmNo= findViewById(R.id.text5);
        AdresNo=findViewById(R.id.text6);
        BölgeNo=findViewById(R.id.text7);
        KonumNo=findViewById(R.id.txtLocation);
        MusId=findViewById(R.id.text1);

        MusId.setText(getString(R.string.musteri_no)+degiskenler.musteriID);
        MusAd.setText(getString(R.string.cari_adi)+degiskenler.musteriAdi);
        TelNo.setText(getString(R.string.telefon)+degiskenler.musteritel1);
        Tel2No.setText(getString(R.string.telefon_iki)+degiskenler.musteritel2);
        GsmNo.setText(getString(R.string.gsm)+degiskenler.gsm);

        BölgeNo.setText(getString(R.string.bolge)+degiskenler.bolge);
        KonumNo.setText(getString(R.string.konum)+degiskenler.Location);
        AdresNo.setText(getString(R.string.adres)+degiskenler.adres);

    }

    /**
     * super.onBackPressed runs first; setting the result afterwards still reaches the caller
     * because the activity has not yet finished delivering it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(okey > 0){
            setResult(5);
        }
    }

    /**
     * Loads the customer record for degiskenler.musteriID. The thread only queues the request, and
     * Retrofit runs the call itself, so the thread ends almost immediately. The response copies
     * the fields into the shared degiskenler statics and signals the Handler.
     */
    private class mThread1 extends Thread {
        public void run() {
            try{
                if(degiskenler.loginData.getBrand()!=null){
                    degiskenler.restService.getCustomerInfo(degiskenler.bulkMainDb,degiskenler.musteriID).enqueue(new Callback<lstGetCustomerInfo>() {
                        @Override
                        public void onResponse(Call<lstGetCustomerInfo> call, Response<lstGetCustomerInfo> response) {
                            if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                            degiskenler.musteriAdi = response.body().getAdi();
                            degiskenler.musteritel1 = response.body().getTelefon1();
                            degiskenler.musteritel2 = response.body().getTelefon2();
                            degiskenler.gsm = response.body().getGsm();
                            degiskenler.adres = response.body().getAdres1();
                            degiskenler.bolge = response.body().getBolge();
                            // The balance is always set to "0 ₺" here instead of being taken from
                            // the response.
                            degiskenler.bakiye = "0 ₺" ;
                            degiskenler.Location = response.body().getLocation();

                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFailure(Call<lstGetCustomerInfo> call, Throwable t) {

                        }
                    });
                }else{
                    degiskenler.restService.getCustomerInfo(degiskenler.databasekode,degiskenler.musteriID).enqueue(new Callback<lstGetCustomerInfo>() {
                        @Override
                        public void onResponse(Call<lstGetCustomerInfo> call, Response<lstGetCustomerInfo> response) {
                            if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                            degiskenler.musteriAdi = response.body().getAdi();
                            degiskenler.musteritel1 = response.body().getTelefon1();
                            degiskenler.musteritel2 = response.body().getTelefon2();
                            degiskenler.gsm = response.body().getGsm();
                            degiskenler.adres = response.body().getAdres1();
                            degiskenler.bolge = response.body().getBolge();
                            degiskenler.bakiye = "0 ₺" ;
                            degiskenler.Location = response.body().getLocation();

                            handler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onFailure(Call<lstGetCustomerInfo> call, Throwable t) {

                        }
                    });

                }
            }catch (Exception e){}

        }

        /**
         * Created while mThread1 is constructed in onCreate, so it is bound to the main Looper,
         * and setTexts can touch views from handleMessage.
         */
        private Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                thread.interrupt();
                setTexts();
            }
        };
    }

    /*YAZICI İŞLEMLERİ*/
    private class tekrarMakbuzCikar extends Thread {
        /**
         * Reprint sequence: request a fresh basket, wait 1.5 s for the response, build the
         * receipt, wait 1 s, then hand over to the main thread. The waits are fixed timeouts with
         * no notify, so a slower basket response means the receipt is built from the old or empty
         * list.
         */
        public void run() {
            try{
                // wait(long) is only legal while holding the object's monitor, hence the
                // synchronized block on the thread itself.
                synchronized (this){
                    sepetGetir();
                    wait(1500);
                    tekrarYazdirilacakMakbuz();
                    wait(1000);
                    handler.sendEmptyMessage(0);
                }

            }catch (Exception e){
                Log.d("hatasiii",e.getMessage());
            }
        }

        /**
         * Built when printMakbuz constructs this thread on the UI thread, so it runs on the main
         * Looper, where the button can be re-enabled and printText started.
         */
        private Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                btnTekrarYazdır.setEnabled(true);
                tekrarMakbuzYazdirThread.interrupt();
                printText();
            }
        };
    }

    /**
     * Takes the server reference and clears the static field before closing it. A second caller
     * therefore finds null and does not close the same server twice.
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
     * Closes any network print server, then connects to the Bluetooth device at the given address
     * on a background thread. A connection or stream failure returns before initPrinter.
     */
    private void establishBluetoothConnection(final String address)
    {
        closePrinterServer();

        doJob(new Runnable()
        {
            @Override
            public void run()
            {
                InputStream in;
                OutputStream out;
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = adapter.getRemoteDevice(address);
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                // Discovery is cancelled before connecting, as Android recommends, because an
                // ongoing scan slows an RFCOMM connection.
                adapter.cancelDiscovery();

                try
                {
                    Log.d("Yazici : ", "Connect to " + device.getName());
                    yazici.mBluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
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
                }
            }
        }, R.string.msg_connecting);
    }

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
     * Prints yazdirilacak on a background thread. It resets the printer, strips Turkish letters to
     * ASCII and removes every "null" text left by null fields. It then prints the tagged text if
     * anything remains, feeds 110 and flushes. A failed reset is logged, and printing is still
     * attempted.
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
                    yazici.mPrinter.reset();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_image) + ". " + e.getMessage(), yazici.mRestart);
                }
                StringBuffer sb = new StringBuffer();

                // Each Turkish letter is mapped to its plain counterpart, for example "ş" to "s"
                // and "İ" to "I", before the text reaches the printer.
                yazdirilacak = yazdirilacak.replace("ç", "c");
                yazdirilacak = yazdirilacak.replace("null","");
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

                try
                {

                    Log.d("Yazici : ", "Print Text");
                    if (yazdirilacak.toString().length() > 0){
                        yazici.mPrinter.printTaggedText(sb.toString());
                        yazici.mPrinter.feedPaper(110);
                        yazici.mPrinter.flush();
                    }

                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
                }

                // The buffer is cleared even after a failure, so every print needs a fresh call to
                // tekrarYazdirilacakMakbuz.
                yazdirilacak="";
            }
        }, R.string.msg_printing_text);
    }

    /**
     * Posts a short toast on the UI thread, which lets printer listener threads report. Nothing is
     * shown once the activity is finishing.
     */
    private void toast(final String text)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!teslime_hazir.this.isFinishing())
                {
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Receives status events from the printer's protocol channel on the polling thread and turns
     * paper, overheating and low-battery changes into toasts. Card and barcode events are ignored.
     */
    private final ProtocolAdapter.ChannelListener mChannelListener = new ProtocolAdapter.ChannelListener()
    {
        @Override
        public void onPaperReady(boolean present)
        {
            if (present)
            {
                toast(getString(R.string.msg_paper_ready));
            }
            else
            {
                toast(getString(R.string.msg_no_paper));
            }
        }

        @Override
        public void onOverHeated(boolean overHeated)
        {
            if (overHeated)
            {
                toast(getString(R.string.msg_overheated));
            }
        }

        @Override
        public void onLowBattery(boolean lowBattery)
        {
            if (lowBattery)
            {
                toast(getString(R.string.msg_low_battery));
            }
        }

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
    };

    /**
     * Wraps the streams in a ProtocolAdapter. When the protocol is enabled, the Printer talks
     * through channel 1, and a thread polls that channel every 50 ms until a read fails. Otherwise
     * the Printer uses the raw streams. yaziciBagli becomes true only after yazici.mPrinter is
     * assigned, so printMakbuz never sees the flag without a printer.
     */
    protected void initPrinter(InputStream inputStream, OutputStream outputStream) throws IOException
    {
        yazici.mProtocolAdapter = new ProtocolAdapter(inputStream, outputStream);

        if (yazici.mProtocolAdapter.isProtocolEnabled())
        {
            final ProtocolAdapter.Channel channel = yazici.mProtocolAdapter.getChannel(1);
            channel.setListener(mChannelListener);

            // Create new event pulling thread
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The loop never exits on interruption; only an IOException from pullEvent
                    // ends it, which happens when the connection drops.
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
            }).start();

            yazici.mPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());
        }
        else
        {
            yazici.mPrinter = new Printer(yazici.mProtocolAdapter.getRawInputStream(), yazici.mProtocolAdapter.getRawOutputStream());
        }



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
     * Drops any existing printer connection and server, then reads the saved printer under
     * "fisyazici". A value longer than four characters is required, so the "BOS" default is
     * skipped. A valid Bluetooth MAC connects over RFCOMM, and any other value is treated as
     * host[:port]. All exceptions are swallowed.
     */
    public void burdanBaglan(){
        try{
            yazici.yaziciBagli = false;
            closePrinterConnection();
            closePrinterServer();

            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = preferences.edit();
            String macAddres = preferences.getString("fisyazici", "BOS");
            if(macAddres.toString().length()>4){
                if (BluetoothAdapter.checkBluetoothAddress(macAddres))
                {
                    establishBluetoothConnection(macAddres);
                }
                else
                {
                    establishNetworkConnection(macAddres);
                }
            }
        }catch (Exception e){}



    }

    /**
     * Runs job on a new background thread started from the UI thread, keeping socket connects and
     * printer I/O off the main thread. The progress dialog is configured with a title, the message
     * resId and non-cancelable settings.
     */
    private void doJob(final Runnable job, final int resId)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final ProgressDialog progress = new ProgressDialog(teslime_hazir.this);
                progress.setTitle(getString(R.string.title_please_wait));
                progress.setMessage(getString(resId));
                progress.setCancelable(false);
                progress.setCanceledOnTouchOutside(false);
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        job.run();
                    }
                }).start();
            }
        });
    }

    /**
     * Connects over TCP to "host" or "host:port". The port defaults to 9100 and stays 9100 when
     * the part after the colon is not a number, so "host:abc" uses 9100 and "host:9101" uses 9101.
     * Keep-alive and no-delay are set before the socket is stored in yazici.mPrinterSocket.
     */
    private void establishNetworkConnection(final String address)
    {
        closePrinterServer();

        doJob(new Runnable()
        {
            @Override
            public void run()
            {
                InputStream in;
                OutputStream out;

                Socket s;
                try
                {
                    String[] url = address.split(":");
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

                    // Only the first two ":"-separated parts are read, so extra colons are
                    // ignored.
                    s = new Socket(url[0], port);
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

                try
                {
                    Log.d("Yazici : ", "Connect to " + address);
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
                    initPrinter(in, out);
                }
                catch (IOException e)
                {
                    error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
                }
            }
        }, R.string.msg_connecting);
    }

    /**
     * Releases the Printer, then the ProtocolAdapter beneath it. The static fields are not cleared
     * here; the next initPrinter overwrites them.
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

}
