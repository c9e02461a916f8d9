/*
 * Runs a payment-collection screen that loads the amount due, posts the collected payment to a
 * REST service and prints a tagged-text receipt on a Bluetooth or network printer. onCreate starts
 * mThread2, which either uses degiskenler.borcu directly when degiskenler.borc_odeme is positive
 * or fetches collection info, then fills the amount fields through its handler. A button click
 * starts mThread3, which connects the printer, builds yazdirilacak, sends the collection call and
 * opens the imza screen (printer connected) or deneme. onActivityResult with request 6 then prints
 * through printText. State is shared through the static fields of degiskenler and yazici, and
 * yazdirilacak is written by mThread3 and later read by printText.
 */
package com.evvetor.portsishys;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.reqModel.orderDetail;
import com.evvetor.portsishys.Models.resModel.lstGetMakeCollection;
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
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class tahsilat extends AppCompatActivity {
    private Toolbar mToolbar;
    RadioGroup odemeSekliRadyo;
    Button btnTahsilatYap;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    mThread2 thread2;
    mThread3 thread3;
    /**
     * tutar, bakiye and iskonto are filled by mThread2 from the response, or from
     * degiskenler.borcu in debt mode; iskonto and tutar are later parsed as doubles, so they must
     * hold numeric text. The Sepet* fields are per-row scratch values for the receipt loop.
     */
    String tutar, bakiye, iskonto, Sepeturun, Sepetm2, Sepetadetim, Sepettutarim, teslimTarihiFis, yazdirilacak;
    TextView txtTutar, txtBakiye, txtTahsilat;
    /**
     * Starts empty and is replaced only by the getCollectionInfo response, so in debt mode the
     * receipt has no product rows.
     */
    ArrayList<orderDetail.Basket> lstBasket = new ArrayList<orderDetail.Basket>();
    /**
     * Sum of the basket item counts, added to in mThread3 and printed as the receipt's total
     * quantity.
     */
    int toplamAdet = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tahsilat);
        mToolbar = (Toolbar) findViewById(R.id.toolbartahsilat);
        mToolbar.setTitle("Tahsilat");

        degiskenler.restService = apiUtils.getApiDaoInterface();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Tahsilat Ekranı");
        txtTutar = (TextView) findViewById(R.id.txtSipTutar);
        txtBakiye = (TextView) findViewById(R.id.txtSipBakiye);
        txtTahsilat = (TextView) findViewById(R.id.txtSipTahsilat);

        btnTahsilatYap = (Button) findViewById(R.id.btnTahsilatYap);
        // Stays disabled until mThread2's handler has filled the amount fields, so mThread3 never
        // runs before txtTutar and txtTahsilat hold values it can parse.
        btnTahsilatYap.setEnabled(false);
        odemeSekliRadyo = (RadioGroup) findViewById(R.id.radioOdemeSekli);

        // The thread object is built here on the main thread, which matters because its Handler
        // field is created with no explicit Looper and so binds to the main looper.
        thread2 = new mThread2();
        thread2.start();
    }

    /**
     * Reads the "fisyazici" preference and connects to that printer. The default "BOS" has only 3
     * characters, so it fails the length check and no connection is tried. A valid Bluetooth MAC
     * goes to establishBluetoothConnection; any other string is treated as host or host:port. Both
     * connect methods run through doJob on a new thread, so this returns before the printer is
     * connected. Any exception is swallowed.
     */
    void burdanBaglan() {
        try {
            // An existing connection is released first, its sockets closed and the flag cleared,
            // so a new connection does not open while the old streams are still held.
            if (yazici.yaziciBagli) {
                yazici.yaziciBagli = false;
                closePrinterConnection();
                closePrinterServer();
                try {
                    if (yazici.mPrinterSocket != null) yazici.mPrinterSocket.close();
                    if (yazici.mBluetoothSocket != null) yazici.mBluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            editor = preferences.edit();
            String macAddres = preferences.getString("fisyazici", "BOS");
            if (macAddres.toString().length() > 4) {
                if (BluetoothAdapter.checkBluetoothAddress(macAddres)) {
                    establishBluetoothConnection(macAddres);
                } else {
                    establishNetworkConnection(macAddres);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Loads the amounts to show. run() only starts the work: the debt path posts to the handler at
     * once, and the normal path enqueues a Retrofit call whose callback stores the response fields
     * and then posts to the same handler, which updates the views on the main thread.
     */
    private class mThread2 extends Thread {
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Debt mode uses borcu for amount, balance and collected value, and sets iskonto
                // to "0", so mThread3 later takes the receipt branch without a discount.
                if (degiskenler.borc_odeme > 0) {
                    tutar = degiskenler.borcu.toString();
                    bakiye = degiskenler.borcu.toString();
                    iskonto = "0";

                    txtTutar.setText(degiskenler.borcu.toString() + " ₺");
                    txtBakiye.setText(degiskenler.borcu + " ₺");
                    txtTahsilat.setText(degiskenler.borcu.toString());
                    btnTahsilatYap.setEnabled(true);
                } else {
                    // tutar is parsed and printed back as a Double, so an amount of "150" shows as
                    // "150.0 ₺"; bakiye is shown as received.
                    Double odenecek = Double.parseDouble(tutar);
                    txtTutar.setText(odenecek.toString() + " ₺");
                    txtBakiye.setText(bakiye + " ₺");
                    txtTahsilat.setText(odenecek.toString());
                    btnTahsilatYap.setEnabled(true);
                }
                thread2.interrupt();
                btnTahsilatYap.setEnabled(true);
            }
        };

        @Override
        public void run() {
            // Debt mode needs no server data, so no request is made and lstBasket stays as it is.
            if (degiskenler.borc_odeme > 0) {
                handler.sendEmptyMessage(0);
                return;
            }
            // A non-null brand selects degiskenler.bulkMainDb as the database argument, and
            // otherwise degiskenler.databasekode is used; the collection calls in mThread3 follow
            // the same rule.
            if (degiskenler.loginData.getBrand() != null) {
            degiskenler.restService.getCollectionInfo(degiskenler.bulkMainDb, degiskenler.makbuz, degiskenler.musteriID).enqueue(new Callback<lstGetMakeCollection>() {
                @Override
                public void onResponse(Call<lstGetMakeCollection> call, Response<lstGetMakeCollection> response) {
                    if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                    // The fields are set before sendEmptyMessage, so the handler reads the new
                    // tutar and bakiye.
                    lstBasket = response.body().getBasket();
                    tutar = response.body().getAmount();
                    bakiye = response.body().getBalance();
                    iskonto = response.body().getDiscount();
                    handler.sendEmptyMessage(0);
                }

                // On failure nothing is set and no message is sent, so the amounts stay empty and
                // the button stays disabled; a toast says so.
                @Override
                public void onFailure(Call<lstGetMakeCollection> call, Throwable t) {
                    Toast.makeText(getApplicationContext(), "Hata.", Toast.LENGTH_SHORT).show();
                }
            });
            } else {
                degiskenler.restService.getCollectionInfo(degiskenler.databasekode, degiskenler.makbuz, degiskenler.musteriID).enqueue(new Callback<lstGetMakeCollection>() {
                    @Override
                    public void onResponse(Call<lstGetMakeCollection> call, Response<lstGetMakeCollection> response) {
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        lstBasket = response.body().getBasket();
                        tutar = response.body().getAmount();
                        bakiye = response.body().getBalance();
                        iskonto = response.body().getDiscount();
                        handler.sendEmptyMessage(0);
                    }

                    @Override
                    public void onFailure(Call<lstGetMakeCollection> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "Hata.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Does the collection when the button is clicked: connects the printer, works out the payment
     * type, builds the receipt text, sends the collection request and then hands over to the
     * handler, which opens the next screen. It is created in the click method on the main thread,
     * so its Handler is bound to the main looper.
     */
    private class mThread3 extends Thread {
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                thread3.interrupt();
                imza.islem = "musteri";
                txtTahsilat.setText("0");

                // Without a connected or configured printer the app goes to deneme and clears the
                // task stack, so onActivityResult never runs and nothing is printed. With a
                // printer, imza opens with request code 6, which onActivityResult handles. The
                // connection started in burdanBaglan is asynchronous and may still be under way
                // here, so a saved "fisyazici" address counts as a printer too; onActivityResult
                // checks the flag again after signing.
                if (!yazici.yaziciBagli && PreferenceManager.getDefaultSharedPreferences(tahsilat.this).getString("fisyazici", "BOS").length() <= 4) {
                    startActivity(new Intent(tahsilat.this, deneme.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                } else {
                    startActivityForResult(new Intent(tahsilat.this, imza.class), 6);
                }
            }
        };

        @Override
        public void run() {
            // Starts the printer connection, which finishes on another thread while this one goes
            // on building the receipt.
            burdanBaglan();

            String odemeTuru;
            // Maps the checked radio button to the payment label sent to the server. No selection
            // (-1) counts as cash, and any ID other than cash or transfer becomes credit card.
            int secilenID = odemeSekliRadyo.getCheckedRadioButtonId();
            if (secilenID == -1) {
                odemeTuru = "NAKİT";
            } else if (secilenID == R.id.rdNakit) {
                odemeTuru = "NAKİT";
            } else if (secilenID == R.id.rdHavale) {
                odemeTuru = "HAVALE / EFT";
            } else {
                odemeTuru = "KREDİ KARTI";
            }

            // Zero threshold used below: the discount lines are printed only when iskonto is
            // greater than this.
            Double iskontoValue = Double.parseDouble("0");
            // This local variable hides the field with the same name. It holds today's date as
            // dd.MM.yyyy for the delivery-date line.
            final String teslimTarihiFis = new SimpleDateFormat("dd.MM.yyyy").format(new Date());
            // Receipt header in Printer tagged text: {reset}, {b}, {h}, {w} and {br} are
            // formatting tags for printTaggedText. "siparisAciklamaa" and "alisTarihii" are
            // literal tokens that printText replaces just before printing.
            yazdirilacak =
                    degiskenler.src
                            + "{reset}" + getString(R.string.makbuz) + " " + degiskenler.makbuz + "{br}{br}" +
                            "{reset}" + getString(R.string.musteri_no) + " " + degiskenler.musteriID + "{br}" +
                            "{reset}{b}" + getString(R.string.cari_adi) + " " + degiskenler.musteriAdi + "{br}" +
                            "{reset}{b}" + getString(R.string.telefon) + " " + degiskenler.musteritel1 + "{br}" +
                            "{reset}{b}" + getString(R.string.telefon_iki) + " " + degiskenler.musteritel2 + "{br}" +
                            "{reset}{b}" + getString(R.string.gsm) + " " + degiskenler.gsm + "{br}" +
                            "{reset}{b}" + getString(R.string.adres) + " " + degiskenler.adres + "/" + degiskenler.bolge + "{br}{br}" +
                            "{reset}{b}" + getString(R.string.aciklama) + " : siparisAciklamaa" + "{br}" +
                            getString(R.string.alis_tarih) + ":" + "alisTarihii" + "{br}" +
                            "{reset}{b}" + getString(R.string.teslim_tarih) + "" + teslimTarihiFis + "{br}{br}" +
                            "{reset}{w}" + "{h}" + getString(R.string.teslim_edilen) + "{/w}" + "{br}{br}" +

                            "{reset}{b}" + getString(R.string.urun) + "      " + "M2   " + getString(R.string.birim_fiyat) + "  " + getString(R.string.tutarr) + "{br}" +
                            "{reset}--------------------------------";

            // Adds one row per basket item: name, metre-count pair and unit price, padded with
            // spaces to sit under the header. Names of 11 or more characters are cut to 11; for
            // example "KILIM" (5 characters) gets 5 trailing spaces. A name shorter than 4
            // characters matches no branch, so neither the line break nor the name is appended for
            // that row.
            for (int i = 0; i < lstBasket.size(); i++) {
                Sepeturun = lstBasket.get(i).getProduct().toString();
                Sepetm2 = lstBasket.get(i).getMetre().trim();
                Sepetadetim = lstBasket.get(i).getNumber().trim();
                Sepettutarim = lstBasket.get(i).getPrice().toString().trim();
                iskontoValue = Double.parseDouble("0");
                // Integer.parseInt on the trimmed count. Non-numeric text throws here on the
                // worker thread, and the thread then stops before the request is sent.
                toplamAdet = toplamAdet + (Integer.parseInt(Sepetadetim));
                // Commas become dots so a price such as "12,50" parses as 12.5.
                Double rakam = Double.parseDouble(Sepettutarim.replace(",", "."));
                if (Sepeturun.length() >= 11) {
                    yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun.substring(0, 11) + " ";
                } else if (Sepeturun.length() == 10) {
                    yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun + " ";
                } else if (Sepeturun.length() == 9) {
                    yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun + " ";
                } else if (Sepeturun.length() == 8) {
                    yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun + "  ";
                } else if (Sepeturun.length() == 7) {
                    yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun + "   ";
                } else if (Sepeturun.length() == 6) {
                    yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun + "    ";
                } else if (Sepeturun.length() == 5) {
                    yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun + "     ";
                } else if (Sepeturun.length() == 4) {
                    yazdirilacak = yazdirilacak + "{br}{reset}{b}" + Sepeturun + "      ";
                }
                // The metre-count text is padded by its length: "3.5-2ad" (7 characters) gets one
                // space and a 5-character one gets three; a longer one such as "10.00-2ad" is
                // printed whole with one space.
                String yazdirM2 = Sepetm2 + "-" + Sepetadetim + "ad";
                if (yazdirM2.length() >= 7) {
                    yazdirilacak = yazdirilacak + Sepetm2 + "-" + Sepetadetim + "ad ";
                } else if (yazdirM2.length() == 6) {
                    yazdirilacak = yazdirilacak + Sepetm2 + "-" + Sepetadetim + "ad  ";
                } else if (yazdirM2.length() == 5) {
                    yazdirilacak = yazdirilacak + Sepetm2 + "-" + Sepetadetim + "ad   ";
                }
                // Padding depends on the Double's printed form: 12.5 prints as "12.5" (4
                // characters) followed by " TL", and 5.0 prints as "5.0" (3 characters) followed
                // by "  TL". Lengths outside 3 to 5 add nothing.
                if (rakam.toString().length() == 5) {
                    yazdirilacak = yazdirilacak + rakam + " TL";

                } else if (rakam.toString().length() == 4) {
                    yazdirilacak = yazdirilacak + rakam + " TL";

                } else if (rakam.toString().length() == 3) {
                    yazdirilacak = yazdirilacak + rakam + "  TL";
                }
                yazdirilacak = yazdirilacak + Sepettutarim;
            }
            // Debt mode posts makeCollectionDebtor keyed by customer ID, and otherwise
            // makeCollection keyed by receipt number; both send the trimmed txtTahsilat text and
            // the payment label. The calls are asynchronous and only show a toast, so building the
            // receipt and moving to the next screen do not wait for, or depend on, the result.
            if (degiskenler.borc_odeme > 0) {
                if (degiskenler.loginData.getBrand() != null) {
                    degiskenler.restService.makeCollectionDebtor(degiskenler.bulkMainDb, degiskenler.musteriID, degiskenler.arac, txtTahsilat.getText().toString().trim(), odemeTuru).enqueue(new Callback<lstResult>() {
                        @Override
                        public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                            if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Call<lstResult> call, Throwable t) {
                            Toast.makeText(getApplicationContext(), "Hata.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else { degiskenler.restService.makeCollectionDebtor(degiskenler.databasekode, degiskenler.musteriID, degiskenler.arac, txtTahsilat.getText().toString().trim(), odemeTuru).enqueue(new Callback<lstResult>() {
                    @Override
                    public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<lstResult> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "Hata.", Toast.LENGTH_SHORT).show();
                    }
                });
                }
            } else {
                // With a brand set, two makeCollection requests are sent: one for bulkMainDb with
                // the receipt number, and one for the company ID from
                // getBulkCompanyID(slcBulkCompanyID) with slcBulkOrderID.
                if (degiskenler.loginData.getBrand() != null) {
                    degiskenler.restService.makeCollection(degiskenler.bulkMainDb, degiskenler.makbuz, degiskenler.arac, txtTahsilat.getText().toString().trim(), odemeTuru).enqueue(new Callback<lstResult>() {
                        @Override
                        public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                            if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Call<lstResult> call, Throwable t) {
                            Toast.makeText(getApplicationContext(), "Hata.", Toast.LENGTH_SHORT).show();
                        }
                    });
                    degiskenler.restService.makeCollection(degiskenler.getBulkCompanyID(degiskenler.slcBulkCompanyID), degiskenler.slcBulkOrderID, degiskenler.arac, txtTahsilat.getText().toString().trim(), odemeTuru).enqueue(new Callback<lstResult>() {
                        @Override
                        public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                            if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                            Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFailure(Call<lstResult> call, Throwable t) {
                            Toast.makeText(getApplicationContext(), "Hata.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else { degiskenler.restService.makeCollection(degiskenler.databasekode, degiskenler.makbuz, degiskenler.arac, txtTahsilat.getText().toString().trim(), odemeTuru).enqueue(new Callback<lstResult>() {
                    @Override
                    public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Call<lstResult> call, Throwable t) {
                        Toast.makeText(getApplicationContext(), "Hata.", Toast.LENGTH_SHORT).show();
                    }
                });
                }
            }

            // Remaining balance is the amount minus the collected value, after removing the " ₺"
            // suffix; for example "150.0 ₺" and "100" give 50.0. Text that does not parse throws
            // NumberFormatException on this thread.
            Double kalanBakiye = Double.parseDouble(txtTutar.getText().toString().replace(" ₺", "")) - Double.parseDouble(txtTahsilat.getText().toString().replace(" ₺", ""));

            // The discount summary prints gross total (amount plus discount), discount and net;
            // otherwise only the total, collected value and remaining balance are printed. Debt
            // mode always sets iskonto to "0" and so takes the shorter branch.
            if (Double.parseDouble(iskonto) > iskontoValue) {
                yazdirilacak = yazdirilacak + "{br}{br}{reset}--------------------------------{reset}" + "{br}" +
                        "{b}" + "{h}" + getString(R.string.fis_toplam_) + " " + toplamAdet + " " + getString(R.string.adet_fis) + " " + (Double.parseDouble(tutar) + Double.parseDouble(iskonto)) + " TL" + "{br}" +
                        getString(R.string.iskonto) + " " + iskonto + " TL" + "{br}" +
                        getString(R.string.net_tutar) + " " +txtTutar.getText().toString().replace(" ₺", "") + " TL" + "{/w}" + "{br}" +
                        "{reset}{b}" + getString(R.string.tahsil_edilen) + " " + txtTahsilat.getText().toString() + " TL" + "{br}" +
                        getString(R.string.kalan_bakiye) + " " + kalanBakiye.toString() + " TL" + "{br}";
            } else {
                yazdirilacak = yazdirilacak + "{br}{br}{reset}--------------------------------{reset}" + "{br}" +
                        "{b}" + "{h}" + getString(R.string.fis_toplam_) + " " + toplamAdet + " " + getString(R.string.adet_fis) + " " + txtTutar.getText().toString().replace(" ₺", "") + " TL{/w}" + "{br}" +
                        "{reset}{b}" + getString(R.string.tahsil_edilen) + " " + txtTahsilat.getText().toString() + " ₺" + "{br}" +
                        getString(R.string.kalan_bakiye) + " " + kalanBakiye.toString() + " TL" + "{br}";
            }

            // Footer with thanks, the information-only notice and company lines, followed by blank
            // lines before the paper feed.
            yazdirilacak = yazdirilacak +
                    "{br}" + "{reset}{b}" + getString(R.string.tesekkur) + "{br}" +
                    getString(R.string.sadece_bilgi_fisi) + "{br}{br}" +
                    getString(R.string.evvetor) + "{br}     www.company.example{br}{br}";
            // Posted last, so the handler opens the next screen only after yazdirilacak is
            // complete.
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Takes a View so it can serve as a click handler. Each click creates a new mThread3, and the
     * thread3 field always points to the most recent one.
     */
    public void setBtnTahsilatYapOnClick(View view) {
        thread3 = new mThread3();
        thread3.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 6 comes from mThread3's handler after the signature screen. The button is
        // disabled so the same collection cannot be posted again. Debt mode clears borc_odeme and
        // closes without printing; otherwise the receipt prints only if the printer is connected.
        if (requestCode == 6) {
            btnTahsilatYap.setEnabled(false);
            if (degiskenler.borc_odeme > 0) {
                degiskenler.borc_odeme = 0;
                finish();
            } else {
                if (yazici.yaziciBagli) {
                    printText();
                } else {
                    Toast.makeText(getApplicationContext(), "İşlem Başarılı. Fakat Yazıcı bağlı olmadığı için fiş yazdırılamadı.", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Prints the receipt on a doJob worker thread: reset, tagged text, a 10-step feed and flush,
     * then a final reset and a 110-step feed. Each printer step catches its own IOException, so a
     * failed step does not stop the later ones.
     */
    private void printText() {
        doJob(new Runnable() {
            public void run() {
                try {
                    Log.d("Yazici : ", "Print Image");
                    // Reset runs first to clear any formatting left over from an earlier job
                    // before the tagged text is sent.
                    yazici.mPrinter.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_image) + ". " + e.getMessage(), yazici.mRestart);
                }

                StringBuffer sb = new StringBuffer();
                // The printer cannot print Turkish characters, replace them with ASCII equivalents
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
                // The tokens are replaced after the letter substitution, so any Turkish letters in
                // degiskenler.bugununTarih or degiskenler.aciklama reach the printer unchanged. The
                // pick-up date is bugununTarih, which the delivery list sets from the order's row.
                yazdirilacak = yazdirilacak.replace("alisTarihii", degiskenler.bugununTarih);
                yazdirilacak = yazdirilacak.replace("siparisAciklamaa", degiskenler.aciklama);
                sb.append(yazdirilacak);
                try {
                    Log.d("Yazici : ", "Print Text");
                    yazici.mPrinter.printTaggedText(sb.toString());
                    // Feeds paper and flushes so the buffered text is sent out before the next
                    // block.
                    yazici.mPrinter.feedPaper(10);
                    yazici.mPrinter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
                }

                // Requires degiskenler.imza to be a non-null bitmap; its pixels are copied into
                // pix row by row with a stride of width.
                int width = degiskenler.imza.getWidth();
                int height = degiskenler.imza.getHeight();

                int[] pix = new int[width * height];
                degiskenler.imza.getPixels(pix, 0, width, 0, 0, width, height);


                try {
                    Log.d("Yazici : ", "Print Image");
                    yazici.mPrinter.reset();
                    // Extra feed after the reset so the printed receipt moves past the tear-off
                    // point.
                    yazici.mPrinter.feedPaper(110);
                    yazici.mPrinter.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    error(getString(R.string.msg_failed_to_print_image) + ". " + e.getMessage(), yazici.mRestart);
                }


            }
        }, R.string.msg_printing_text);
    }

    /**
     * Receives printer status events pulled by the polling thread started in initPrinter. Card and
     * barcode events are ignored. Paper, overheating and low-battery states are shown through
     * toast(), which posts to the main thread because these callbacks run on the polling thread.
     */
    private final ProtocolAdapter.ChannelListener mChannelListener = new ProtocolAdapter.ChannelListener() {
        @Override
        public void onReadCard() {
        }

        @Override
        public void onReadBarcode() {
        }

        @Override
        public void onReadEncryptedCard() {
        }

        @Override
        public void onPaperReady(boolean ready) {
            if (ready) {
                toast(getString(R.string.msg_paper_ready));
            } else {
                toast(getString(R.string.msg_no_paper));
            }
        }

        @Override
        public void onOverHeated(boolean overHeated) {
            if (overHeated) {
                toast(getString(R.string.msg_overheated));
            }
        }

        @Override
        public void onLowBattery(boolean lowBattery) {
            if (lowBattery) {
                toast(getString(R.string.msg_low_battery));
            }
        }
    };


    /**
     * Opens a TCP socket to "host" or "host:port". The port defaults to 9100 when none is given or
     * when it is not a number; for example "host:abc" uses 9100. Keep-alive and no-delay are set
     * on the socket. The socket is stored in yazici.mPrinterSocket before its streams are opened,
     * and each failure returns early, so yaziciBagli is set only when initPrinter succeeds.
     */
    private void establishNetworkConnection(final String address) {
        closePrinterServer();
        doJob(new Runnable() {
            public void run() {
                Socket s = null;

                try {
                    String[] url = address.split(":");
                    int port = 9100;

                    try {
                        if (url.length > 1) {
                            port = Integer.parseInt(url[1]);
                        }
                    } catch (NumberFormatException e) {
                        port = 9100;
                    }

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
                    return;
                }
            }
        }, R.string.msg_connecting);
    }

    /**
     * Releases the Printer before the ProtocolAdapter it was built on. The fields keep their
     * references and yaziciBagli is not changed here.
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
     * The field is read and set to null before close, so a second call sees null and does not
     * close the same server twice; synchronized keeps two threads from doing this swap at once.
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

    /**
     * Posts to the main thread, builds a non-cancelable ProgressDialog whose message comes from
     * resId, then runs the job on a new thread. Callers return at once, so blocking connect and
     * print calls never run on the main thread.
     */
    private void doJob(final Runnable job, final int resId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog progress = new ProgressDialog(tahsilat.this);
                progress.setTitle(getString(R.string.title_please_wait));
                progress.setMessage(getString(resId));
                progress.setCancelable(false);
                progress.setCanceledOnTouchOutside(false);

                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        job.run();
                    }
                });

                t.start();
            }
        });
    }

    /**
     * Connects over RFCOMM to the paired device with this MAC, using a fixed service UUID.
     * Discovery is cancelled first because an ongoing discovery slows down Bluetooth connections.
     * connect() blocks, which is why this runs inside doJob.
     */
    private void establishBluetoothConnection(final String address) {
        closePrinterServer();

        doJob(new Runnable() {
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                BluetoothDevice device = adapter.getRemoteDevice(address);
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                adapter.cancelDiscovery();

                InputStream in;
                OutputStream out;

                try {
                    Log.d("Yazici : ", "Connect to " + device.getName());
                    yazici.mBluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
                    yazici.mBluetoothSocket.connect();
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
                    return;
                }
            }
        }, R.string.msg_connecting);
    }

    private void error(final String text, boolean autodismiss) {
        if (autodismiss) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Posts the toast to the main thread and skips it once the activity is finishing, so status
     * events from the polling thread show nothing after the screen has closed.
     */
    private void toast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Wraps the socket streams in a ProtocolAdapter. In protocol mode the printer uses channel 1
     * and a polling thread delivers events to mChannelListener; otherwise the Printer uses the raw
     * streams. yaziciBagli is set to true last, on the main thread, so it is true only once
     * yazici.mPrinter has been assigned.
     */
    protected void initPrinter(InputStream inputStream, OutputStream outputStream) throws IOException {
        yazici.mProtocolAdapter = new ProtocolAdapter(inputStream, outputStream);

        if (yazici.mProtocolAdapter.isProtocolEnabled()) {
            final ProtocolAdapter.Channel channel = yazici.mProtocolAdapter.getChannel(1);
            channel.setListener(mChannelListener);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Polls every 50 ms until pullEvent throws an IOException. An interrupt is
                    // only logged and does not end the loop.
                    for (; ; ) {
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

            // The Printer uses the channel's streams so that print data and status events share
            // the one connection through the adapter.
            yazici.mPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());
        } else {
            yazici.mPrinter = new Printer(yazici.mProtocolAdapter.getRawInputStream(), yazici.mProtocolAdapter.getRawOutputStream());
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                yazici.yaziciBagli = true;
                Toast.makeText(getApplicationContext(), "Yazıcıya Bağlanıldı", Toast.LENGTH_LONG).show();
            }
        });
    }
}
