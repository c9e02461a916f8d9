/*
 * Shows one customer's details and acts on them according to the mode string in
 * degiskenler.yapilanIslem, which decides the visible tabs, the button labels and what each button
 * does. Customer data is loaded asynchronously by musteriBilgileriCek into static fields of
 * degiskenler, and setTexts then copies those fields into the views. Printing has two routes:
 * labels are sent as TSPL text straight to the open printer link, and receipts go through
 * yazici.mPrinter as tagged text. Both routes need yazici.yaziciBagli, which onCreate clears and
 * initPrinter sets once a connection exists, so the first print press after opening only connects
 * and a later press prints. The print buttons share the yazdirilacak buffer and the
 * cokluEtiketBas/makbuzCiktisi flags, which together select the branch in printText.
 */
package com.evvetor.portsishys;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.PrinterCommands;
import com.datecs.api.printer.Printer;
import com.datecs.api.printer.ProtocolAdapter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.reqModel.orderDetail;
import com.evvetor.portsishys.Models.resModel.lstGetBasket;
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
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class bilgiler extends AppCompatActivity{
	/**
	 * View references bound in onCreate and bound again in setTexts.
	 */
	TextView MusId; 
    TextView MusAd;
    TextView TelNo;
    TextView Tel2No;
    TextView GsmNo;
    TextView AdresNo;
    TextView BolgeNo;
    TextView  KonumNo;
	 Button btnMusteriDuzenle2;
	 Button btnNavi;
	Button btnEtiketYaz;
	Button btnServistenCek;
	Button btnSepeteEkle;
	Button btnTeslimEt;
	/**
	 * Text of the next print job; tekrarYazdirilacakMakbuz or printText build it, and printText
	 * clears it after sending.
	 */
	String yazdirilacak;
	TabHost tHost;
	adpHistoryOrder adapter;
	ListView listemiz;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	/**
	 * A Java Thread can be started only once, so printMakbuz assigns a fresh tekrarMakbuzCikar
	 * before each start; musteriCek is started once, from onCreate.
	 */
	tekrarMakbuzCikar tekrarMakbuzYazdirThread = new  tekrarMakbuzCikar();
	musteriBilgileriCek musteriCek = new musteriBilgileriCek();
	 /**
	  * Stays empty until the history response arrives; getHistoryOrder fetches only while it is
	  * empty.
	  */
	 ArrayList<lstHistoryOrder> lstHistoryArray=new ArrayList<lstHistoryOrder>();
	/**
	 * Piece count printed on labels: in the day-end modes it is copied from
	 * degiskenler.toplamAdet, and for a receipt reprint it is recomputed from the basket.
	 */
	int toplamAdet = 0;
	/**
	 * 0 prints a single label, 1 prints one label per piece (see printText).
	 */
	int cokluEtiketBas = 0 ;
	/**
	 * Selects the printText branch: 0 means label mode, 1 means customer info slip, and 2 (set by
	 * tekrarMakbuzCikar) prints yazdirilacak as already built.
	 */
	int makbuzCiktisi = 0 ;
	/**
	 * These strings are filled by the sepetGetir response and read when the receipt text is built.
	 */
	String toplamTutar = "";
	String txtTutar = "";
	String txtKalan = "";
	String alis = "";
	String teslim;
	BluetoothSocket mmSocket;
	  BluetoothDevice mmDevice;
	  OutputStream mmOutputStream;
	  InputStream mmInputStream;
	TextView musBakiye;
	/**
	 * Replaced by the sepetGetir response; each entry becomes one product row of the reprinted
	 * receipt.
	 */
	ArrayList<orderDetail.Basket> lstBasket = new ArrayList<>();
	  /**
	   * Binds the views, starts the customer load, builds the tabs and reconfigures the buttons
	   * for the current mode; the shared button handlers below branch on the same mode string.
	   */
	  @Override
			protected void onCreate(Bundle savedInstanceState) {
			    super.onCreate(savedInstanceState);
			    setContentView(R.layout.bilgiler);
			    this.MusAd = (TextView) findViewById(R.id.text2);
			    this.TelNo = (TextView) findViewById(R.id.text3);
			    this.Tel2No = (TextView) findViewById(R.id.text4);
			    this.GsmNo = (TextView) findViewById(R.id.text5);
			    this.AdresNo = (TextView) findViewById(R.id.text6);
			    this.BolgeNo = (TextView) findViewById(R.id.text7);
			    this.KonumNo = (TextView) findViewById(R.id.txtLocation);
			    this.MusId = (TextView) findViewById(R.id.text1);
				btnMusteriDuzenle2 = (Button) findViewById(R.id.btnMusteriDuzenle2);
			    btnNavi = (Button) findViewById(R.id.btnNavi);
			    btnEtiketYaz  = (Button) findViewById(R.id.btnEtiketYaz);
				btnSepeteEkle  = (Button) findViewById(R.id.btnSepeteEkle);
				btnTeslimEt  = (Button) findViewById(R.id.btnTeslimEt);
				btnServistenCek  = (Button) findViewById(R.id.btnServistenCek);
			  listemiz = findViewById(R.id.lstGecmis);
			  tHost = (TabHost) findViewById(R.id.tabHostBilgi);
			    tHost.setup();
				cokluEtiketBas = 0;
				makbuzCiktisi = 0;
				// With a brand login, degiskenler.src (the header text printed on receipts and
				// labels) is replaced by the header of the selected bulk company.
				if (degiskenler.loginData.getBrand() != null) {
					degiskenler.src = degiskenler.getCompanyFis(degiskenler.slcBulkCompanyID);
				}
				// The customer fetch runs asynchronously; its handler calls setTexts when the
				// response arrives, so the fields fill in after the screen appears.
				musteriCek.start();
				degiskenler.restService = apiUtils.getApiDaoInterface();
					// The customer tab is always present; the history tab is added only in the
					// order, delivery and history modes.
					TabHost.TabSpec spec = tHost.newTabSpec("tab1");
					spec.setContent(R.id.tab1);
					spec.setIndicator(getString(R.string.musteri_bilgileri_baslik), null);
					tHost.addTab(spec);

				// The mode checks form two if/else chains, starting here and at the second plain
				// if below, and each mode string matches at most one branch. In the hali_alinacak
				// modes the btnServistenCek button is relabelled to send bank details.
				if(degiskenler.yapilanIslem.equals("hali_alinacak")) {
					spec = tHost.newTabSpec("tab2");
					spec.setContent(R.id.tab2);
					spec.setIndicator(getString(R.string.gecmis_sip), null);
					tHost.addTab(spec);
					btnEtiketYaz.setVisibility(View.GONE);
					btnTeslimEt.setVisibility(View.GONE);
					btnServistenCek.setText("İban Gönder");
					// Shows whatever degiskenler already holds; the customer-load handler
					// refreshes the fields later.
					setTexts();
				}
				else if(degiskenler.yapilanIslem.equals("Teslim_Edilecek")) {
					spec = tHost.newTabSpec("tab2");
					spec.setContent(R.id.tab2);
					spec.setIndicator(getString(R.string.gecmis_sip), null);
					tHost.addTab(spec);
					// In the delivery modes btnMusteriDuzenle2 opens the product view
					// (musteriUpdate) and btnNavi sends bank details (haritaClick).
					btnMusteriDuzenle2.setText(getString(R. string.urunler_gor));
					btnSepeteEkle.setVisibility(View.GONE);
					btnEtiketYaz.setVisibility(View.GONE);
					btnNavi.setText("İBAN GÖNDER");
					setTexts();
				}
				if(degiskenler.yapilanIslem.equals("hali_alinacak_hepsi")) {
					spec = tHost.newTabSpec("tab2");
					spec.setContent(R.id.tab2);
					spec.setIndicator(getString(R.string.gecmis_sip), null);
					tHost.addTab(spec);
					btnEtiketYaz.setVisibility(View.GONE);
					btnTeslimEt.setVisibility(View.GONE);
					btnServistenCek.setText("İban Gönder");
					setTexts();
				}
				else if(degiskenler.yapilanIslem.equals("Teslim_Edilecek_hepsi")) {
					spec = tHost.newTabSpec("tab2");
					spec.setContent(R.id.tab2);
					spec.setIndicator(getString(R.string.gecmis_sip), null);
					tHost.addTab(spec);
					btnMusteriDuzenle2.setText(getString(R. string.urunler_gor));
					btnSepeteEkle.setVisibility(View.GONE);
					btnEtiketYaz.setVisibility(View.GONE);
					btnNavi.setText("İBAN GÖNDER");
					setTexts();
				}
				else if(degiskenler.yapilanIslem.equals("gun_sonu")) {
					btnServistenCek.setText(getString(R.string.tek_yazdir));
					btnTeslimEt.setVisibility(View.GONE);
					btnSepeteEkle.setVisibility(View.GONE);
					btnEtiketYaz.setVisibility(View.VISIBLE);
					btnNavi.setText(getString(R.string.sepet_duzenle));
					toplamAdet = degiskenler.toplamAdet;
				}
				else if(degiskenler.yapilanIslem.equals("gun_sonu_deliver")) {
					btnServistenCek.setText(getString(R.string.tek_yazdir));
					btnTeslimEt.setVisibility(View.GONE);
					btnSepeteEkle.setVisibility(View.GONE);
					btnEtiketYaz.setVisibility(View.VISIBLE);
					btnNavi.setText("İBAN GÖNDER");
					toplamAdet = degiskenler.toplamAdet;
				}
				else if(degiskenler.yapilanIslem.equals("gecmis_sip_gor") || degiskenler.yapilanIslem.equals("gecmis_sip_gor")) {
					spec = tHost.newTabSpec("tab2");
					spec.setContent(R.id.tab2);
					spec.setIndicator(getString(R.string.gecmis_sip), null);
					tHost.addTab(spec);
					btnSepeteEkle.setVisibility(View.GONE);
					btnEtiketYaz.setVisibility(View.GONE);
					btnTeslimEt.setVisibility(View.GONE);
					btnServistenCek.setVisibility(View.GONE);
					btnMusteriDuzenle2.setText(getString(R.string.tahsil_et));
				}

				// Cleared so that the first print press after opening connects to a printer
				// instead of printing.
				yazici.yaziciBagli = false;
				  tHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
					  @Override
					  public void onTabChanged(String tabId) {
						  // Index 1 is the history tab. Because getHistoryOrder fetches only while
						  // the list is empty, switching back to the tab later does not reload it.
						  if (tHost.getCurrentTab() == 1) {
							 getHistoryOrder();
						  }
					  }
				  });

			  }
	  /**
	   * Closes the Bluetooth printer socket held in yazici when the activity is destroyed; the
	   * network socket and yazici.mPrinter are left as they are.
	   */
	  @Override
	  protected void onDestroy() {
		  super.onDestroy();
		  try{
			  if(yazici.mBluetoothSocket != null){
				  yazici.mBluetoothSocket.close();
			  }
		  } catch (IOException e) {
			  e.printStackTrace();
		  }
	  }
	/**
	 * Loads the customer's past orders once, keyed by the brand ID for brand logins and by
	 * databasekode otherwise. The response body replaces the list and rebuilds the adapter. A
	 * failure leaves the list empty, so the next tab switch tries again.
	 */
	public void getHistoryOrder(){
	    if(lstHistoryArray.size()<1){
			if (degiskenler.loginData.getBrand() != null) {
				degiskenler.loginData.getBrand().getBrandID();
				Call<ArrayList<lstHistoryOrder>> call = degiskenler.restService.getHistoryOrder(degiskenler.loginData.getBrand().getBrandID(), degiskenler.musteriID);
				call.enqueue(new Callback<ArrayList<lstHistoryOrder>>() {
					@Override
					public void onResponse(Call<ArrayList<lstHistoryOrder>> call, Response<ArrayList<lstHistoryOrder>> response) {
						if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
						lstHistoryArray = response.body();
						setlistAdapter();
					}
					@Override
					public void onFailure(Call<ArrayList<lstHistoryOrder>> call, Throwable t) {
					}
				});
			} else {
				Call<ArrayList<lstHistoryOrder>> call = degiskenler.restService.getHistoryOrder(degiskenler.databasekode, degiskenler.musteriID);
				call.enqueue(new Callback<ArrayList<lstHistoryOrder>>() {
					@Override
					public void onResponse(Call<ArrayList<lstHistoryOrder>> call, Response<ArrayList<lstHistoryOrder>> response) {
						if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
						lstHistoryArray = response.body();
						setlistAdapter();
					}
					@Override
					public void onFailure(Call<ArrayList<lstHistoryOrder>> call, Throwable t) {
					}
				});
			}
		}
	}
	/**
	 * Rebuilds the history adapter from lstHistoryArray. Tapping a row stores that order's makbuz
	 * in degiskenler before opening teslime_hazir, so the next screen works on the tapped order.
	 */
	public void setlistAdapter(){

		adapter = new adpHistoryOrder(this, lstHistoryArray, new adpHistoryOrder.Listener() {
			@Override
			public void onGrab(int position, RelativeLayout row) { }});
		listemiz.setAdapter(adapter);

		listemiz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				degiskenler.makbuz = lstHistoryArray.get(position).getMakbuz();
				startActivity(new Intent(bilgiler.this,teslime_hazir.class));
			}
		});
	}
	/**
	 * One button with a different action per mode: send bank details over WhatsApp, send to
	 * washing, or print a single label.
	 */
	public void servistenCek(View v){

	    if(degiskenler.yapilanIslem.equals("hali_alinacak") || degiskenler.yapilanIslem.equals("hali_alinacak_hepsi")){
			preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			editor = preferences.edit();
			String ibanName = preferences.getString("ibanName", "");
			String iban = preferences.getString("iban", "");
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?text=Sayın müşterimiz hesap bilgilerimiz aşağıda ki gibidir\n"+
							ibanName+"\n"+
							iban+
							"&phone=" + degiskenler.countryCode.replace("+","") + degiskenler.getNumber())
					);
			startActivity(it);
		}
	    // Sends the current receipt to the wash list, then closes this screen and opens deneme.
	    // The calls are enqueued, so their toasts arrive after the screen has changed.
	    if(degiskenler.yapilanIslem.equals("Teslim_Edilecek")|| degiskenler.yapilanIslem.equals("Teslim_Edilecek_hepsi")){
	    	telimdenCek();
			finish();
	    	startActivity(new Intent(getApplicationContext(),deneme.class));
		}
	    // A single label needs an open printer connection. Otherwise the label printer is
	    // connected, and the user presses again once the connected toast appears.
	    if(degiskenler.yapilanIslem.equals("gun_sonu") || degiskenler.yapilanIslem.equals("gun_sonu_deliver")){
			TextView makbuz = (TextView) findViewById(R.id.text1);
			if(yazici.yaziciBagli){
				cokluEtiketBas = 0;
				makbuzCiktisi = 0;
				yazdirilacak="";
				printText();
			}else{
				EtiketBaglanYazıcı();
			}
		}
	}
	/**
	 * Starts the receipt-printer connection on a background thread and moves straight on to
	 * tahsilat; the connection finishes in the background and updates yazici.
	 */
	public void teslimEt(View v){

		burdanBaglan();
		// An ordinary collection: a debt-mode flag left from an earlier debt visit is cleared.
		degiskenler.borc_odeme = 0;
		startActivity(new Intent(getApplicationContext(),tahsilat.class));
		finish();
	}
	/**
	 * Multi-label print: it sets cokluEtiketBas so printText loops over toplamAdet; without a
	 * connection it connects instead.
	 */
	public void etiketBasCoklu(View v){

		yazdirilacak="";
		if(yazici.yaziciBagli){
			cokluEtiketBas = 1;
			makbuzCiktisi = 0;
			printText();
		}else{
			EtiketBaglanYazıcı();
		}
	}
    /**
     * Sends the current receipt in degiskenler.makbuz to the wash list.
     */
    public void telimdenCek(){

    	yikamaya(degiskenler.makbuz);
	}
    /**
     * For brand logins it sends two requests: the main bulk database with the receipt, and the
     * selected bulk company's database with slcBulkOrderID. Otherwise it sends one request to
     * databasekode. Each response message is shown as a toast, and an error status without a
     * body as a toast that it was not sent.
     */
    public void yikamaya(String makbuz){

		if (degiskenler.loginData.getBrand() != null) {
			Call<lstResult> call = degiskenler.restService.sendWashList(degiskenler.bulkMainDb, degiskenler.makbuz);
			call.enqueue(new Callback<lstResult>() {
				@Override public void onResponse(Call<lstResult> call, Response<lstResult> response) {
					if (response.body() == null) { Toast.makeText(getApplicationContext(), "Yıkamaya gönderilemedi: HTTP " + response.code(), Toast.LENGTH_SHORT).show(); return; }
					Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
				}
				@Override public void onFailure(Call<lstResult> call, Throwable t) { }
			});
			Call<lstResult> call2 = degiskenler.restService.sendWashList(degiskenler.getBulkCompanyID(degiskenler.slcBulkCompanyID), degiskenler.slcBulkOrderID);
			call2.enqueue(new Callback<lstResult>() {
				@Override public void onResponse(Call<lstResult> call, Response<lstResult> response) {
					if (response.body() == null) { Toast.makeText(getApplicationContext(), "Yıkamaya gönderilemedi: HTTP " + response.code(), Toast.LENGTH_SHORT).show(); return; }
					Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
				}
				@Override public void onFailure(Call<lstResult> call, Throwable t) { }
			});
		} else {
			Call<lstResult> call = degiskenler.restService.sendWashList(degiskenler.databasekode, degiskenler.makbuz);
			call.enqueue(new Callback<lstResult>() {
				@Override public void onResponse(Call<lstResult> call, Response<lstResult> response) {
					if (response.body() == null) { Toast.makeText(getApplicationContext(), "Yıkamaya gönderilemedi: HTTP " + response.code(), Toast.LENGTH_SHORT).show(); return; }
					Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
				}
				@Override public void onFailure(Call<lstResult> call, Throwable t) { }
			});
		}
	}
	/**
	 * Connects to the label printer whose address is saved under "etiketyazici". The default "BOS"
	 * has only 3 characters, so a missing setting fails the length check and nothing connects. A
	 * valid Bluetooth MAC selects Bluetooth, and any other value is treated as host or host:port.
	 * Exceptions are swallowed here, whereas burdanBaglan reports them.
	 */
	void EtiketBaglanYazıcı(){
	    try{
			yazici.yaziciBagli = false;
			closePrinterConnection();
			closePrinterServer();
			preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			editor = preferences.edit();
			String macAddres = preferences.getString("etiketyazici", "BOS");
			if(macAddres.length() > 4){
				if (BluetoothAdapter.checkBluetoothAddress(macAddres)) {
					establishBluetoothConnection(macAddres);
				} else {
					establishNetworkConnection(macAddres);
				}
			}
		}catch (Exception x){
	    }
	}
	/**
	 * Closes this screen and opens the basket.
	 */
	public void sepeteGit(View v){
		finish();
		startActivity(new Intent(this, sepet.class));
	}
	/**
	 * In the delivery modes it opens the product view. In history mode it sets borc_odeme to 1 and
	 * opens tahsilat. In every other mode it opens customer editing.
	 */
	public void musteriUpdate(View v){

    	if(degiskenler.yapilanIslem.equals("Teslim_Edilecek") || degiskenler.yapilanIslem.equals("Teslim_Edilecek_hepsi")) {
				startActivity(new Intent(this, teslime_hazir.class));
		}else{
			if(degiskenler.yapilanIslem.equals("gecmis_sip_gor")) {
				degiskenler.borc_odeme = 1;
				finish();
				startActivity(new Intent(this, tahsilat.class));
			}else{
				finish();
				startActivity(new Intent(this, musteriDuzenle.class));
			}
		}
	}
	/**
	 * Prefers the stored location as the geo query. When that is empty it uses the part of the
	 * address view after its "Adres     : " label.
	 */
	public void onMaps(View v){
	    String yol = degiskenler.Location.toString();
	    if(yol.length()>0){
				Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + degiskenler.Location));
				startActivity(i);
		}else{
			 yol =AdresNo.getText().toString().split("Adres     : ")[1];
			Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + yol));
			startActivity(i);
		}
	}
	/**
	 * In day-end mode it asks for the admin password before opening basket editing. yapilanIslem
	 * becomes SEPET_DUZENLE while the sheet is open and is set back to gun_sonu on cancel, by the
	 * cancel button, back or a tap outside.
	 */
	public void haritaClick(View v){
		try {
			if (degiskenler.yapilanIslem.equals("gun_sonu")) {
				degiskenler.yapilanIslem  = "SEPET_DUZENLE";
				final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);

				View bottomSheetView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.silme_fragment, (RelativeLayout) findViewById(R.id.ana));
				final EditText txtParola = (EditText) bottomSheetView.findViewById(R.id.siparisSilYoneticiSifre);
				final TextView txtMessagee = (TextView) bottomSheetView.findViewById(R.id.txtMessage);
				txtMessagee.setText(getString(R.string.yonetici_pass_sor));
				bottomSheetView.findViewById(R.id.siparisSilYoneticiIptal).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						degiskenler.yapilanIslem  = "gun_sonu";
						bottomSheetDialog.dismiss();
					}
				});
				// Back or a tap outside the sheet cancels it the same way.
				bottomSheetDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						degiskenler.yapilanIslem  = "gun_sonu";
					}
				});
				bottomSheetView.findViewById(R.id.siparisSilYoneticiOnay).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A correct password sets sepetiDuzenle and opens sepet in edit mode; a
						// wrong one keeps the sheet open and shows a toast.
						if (txtParola.getText().toString().equals(degiskenler.adminPw)) {
							bottomSheetDialog.dismiss();
							degiskenler.sepetiDuzenle = "1";
							degiskenler.yapilanIslem  = "SEPET_DUZENLE";//sepet düzenle açılıyor!
							startActivity(new Intent(getApplicationContext(),sepet.class));
						} else {
							Toast.makeText(bilgiler.this, "Sifre Yanlıs Girdiniz", Toast.LENGTH_SHORT).show();
						}
					}
				});
				bottomSheetDialog.setContentView(bottomSheetView);
				bottomSheetDialog.show();
			} else {
				// Delivery modes send the saved bank details over WhatsApp; unlike servistenCek,
				// countryCode is used here with its '+' kept. All other modes open maps the same
				// way as onMaps. Any exception in this handler is ignored.
				if(degiskenler.yapilanIslem.equals("gun_sonu_deliver")|| degiskenler.yapilanIslem.equals("Teslim_Edilecek_hepsi")|| degiskenler.yapilanIslem.equals("Teslim_Edilecek")){
					preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					editor = preferences.edit();
					String ibanName = preferences.getString("ibanName", "");
					String iban = preferences.getString("iban", "");
					Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?text=Sayın müşterimiz hesap bilgilerimiz aşağıda ki gibidir\n"+
									ibanName+"\n"+
									iban+
									"&phone=" + degiskenler.countryCode + degiskenler.getNumber())
							);
					startActivity(it);
				}else{
				String yol = degiskenler.Location.toString();
				if(yol.length()>0){
					Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + degiskenler.Location));
					startActivity(i);
				}else{
					yol =AdresNo.getText().toString().split("Adres     : ")[1];
					Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + yol));
					startActivity(i);
				}
				}
			}
		}catch (Exception x){

		}
	}
	/**
	 * Reprints the receipt when connected: the thread loads the basket, builds the text and prints
	 * through the makbuzCiktisi==2 branch. Without a connection it connects to the receipt printer
	 * instead.
	 */
	public void printMakbuz(View v){
		if (yazici.yaziciBagli) {
			tekrarMakbuzYazdirThread = new tekrarMakbuzCikar();
			tekrarMakbuzYazdirThread.start();
		}
		else {
			burdanBaglan();
		}
	}
	/**
	 * Chooses the database the same way as the customer load. The success toast shows as soon as
	 * the request is enqueued, whatever the server answers; only an exception while building the
	 * call prevents it.
	 */
	public void smsGonder(View v){
		try{
			String dbID = degiskenler.databasekode;
			if (degiskenler.loginData.getBrand() != null) {
				dbID = degiskenler.bulkMainDb;
			}
			Call<lstResult> call = degiskenler.restService.customerSendMessage(dbID, degiskenler.musteriID, degiskenler.makbuz);
			call.enqueue(new Callback<lstResult>() {
				@Override public void onResponse(Call<lstResult> call, Response<lstResult> response) { }
				@Override public void onFailure(Call<lstResult> call, Throwable t) { }
			});
		} catch(Exception x) {
			return;
		}
		Toast.makeText(this, "Müşterinize SMS Gönderilmiştir!", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Uses the first number longer than 9 characters, checked in order tel1, gsm, tel2. A leading
	 * '0' is dropped when the number starts with "05", so an 11-character "05…" number becomes 10
	 * characters before countryCode is prefixed.
	 */
	public void wpSendMessage(View v){
		try {
			if(degiskenler.musteritel1.length()>9){
				String nmbr = degiskenler.musteritel1;
				if(nmbr.substring(0,2).equals("05")) nmbr = nmbr.substring(1,nmbr.length());
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?text=&phone=" + degiskenler.countryCode + nmbr));
				startActivity(it);
			}else if(degiskenler.gsm.length()>9){
				String nmbr = degiskenler.gsm;
				if(nmbr.substring(0,2).equals("05")) nmbr = nmbr.substring(1,nmbr.length());
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?text=&phone=" + degiskenler.countryCode + nmbr));
				startActivity(it);
			}else if(degiskenler.musteritel2.length()>9){
				String nmbr = degiskenler.musteritel2;
				if(nmbr.substring(0,2).equals("05")) nmbr = nmbr.substring(1,nmbr.length());
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?text=&phone=" + degiskenler.countryCode + nmbr));
				startActivity(it);
			}
		}catch (Exception x){
		}
	}
	/**
	 * Loads the basket of the current receipt from databasekode. toplamTutar is amount plus
	 * discount, e.g. amount "90" and discount "10" give "100.0"; txtKalan keeps the amount alone.
	 * The fields change only when the response arrives, which then wakes the reprint thread that
	 * called this and waits on itself; a failure interrupts that thread, so nothing is printed.
	 */
	void sepetGetir(){
	    try{
			final Thread waiting = Thread.currentThread();
			Call<lstGetBasket> call = degiskenler.restService.getBasket(degiskenler.databasekode, degiskenler.makbuz);
			call.enqueue(new Callback<lstGetBasket>() {
				@Override
				public void onResponse(Call<lstGetBasket> call, Response<lstGetBasket> response) {
					if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
					alis = response.body().getAlis();
					teslim = response.body().getTeslim();
					lstBasket = response.body().getBasket();
					toplamTutar = (String.valueOf(Double.parseDouble(response.body().getAmount()) + Double.parseDouble(response.body().getDiscount())));
					txtTutar = toplamTutar;
					txtKalan = response.body().getAmount();
					synchronized (waiting) { waiting.notify(); }
				}
				@Override
				public void onFailure(Call<lstGetBasket> call, Throwable t) {
					waiting.interrupt();
				}
			});
		}catch (Exception x){

		}
	}
	/**
	 * Builds the tagged receipt text read by yazici.mPrinter.printTaggedText, with {reset}, {br},
	 * {b}, {w} and {h} as format tags. The heading reads teslim_edilen in gun_sonu_deliver and
	 * teslim_alinan otherwise. The fields set by sepetGetir must be filled before this runs.
	 */
	void tekrarYazdirilacakMakbuz(){
		toplamAdet = 0 ;
	    yazdirilacak = "";
	    String progress = getString(R.string.teslim_alinan);
		if(degiskenler.yapilanIslem.equals("gun_sonu_deliver")){
			progress = getString(R.string.teslim_edilen);
		}
		yazdirilacak = degiskenler.src + "{reset}{br}" + getString(R.string.makbuz) + "   " + degiskenler.makbuz + "{br}{br}" +
				"{reset}" + getString(R.string.musteri_no) + "  : " + degiskenler.musteriID + "{br}" +
				"{reset}{b}" + getString(R.string.cari_adi) + "   :"+ degiskenler.musteriAdi + "{br}" +
				"{reset}{b}" + getString(R.string.telefon) + "  :" + degiskenler.musteritel1 +"{br}" +
				"{reset}{b}" + getString(R.string.telefon_iki) + "  " + degiskenler.musteritel2 +"{br}" +
				"{reset}{b}" + getString(R.string.gsm) + "   " + degiskenler.gsm +"{br}" +
				"{reset}{b}" + getString(R.string.adres) + "  " + degiskenler.adres + "/" + degiskenler.bolge + "{br}{br}"+
				"{reset}"+ getString(R.string.alis_tarih) + "  :" + alis + "{br}"+
				"{reset}{b}"+ getString(R.string.teslim_tarih) + " " + teslim + "{br}{br}"+
				"{reset}{w}{h}" + progress + "{/w}{br}{br}"+
				"{reset}{b}" + getString(R.string.urun) + "     M2   " + getString(R.string.birim_fiyat) + "  " + getString(R.string.tutarr) +"{br}"+
				"{reset}--------------------------------"
		;

		// One row per basket entry. The line total is metre times price with commas read as
		// decimal points, e.g. "2,5" and "40" give 100.0. toplamAdet sums the entries' piece
		// counts.
		for(int i = 0; i < lstBasket.size(); i++) {

			String Sepeturun = lstBasket.get(i).getProduct();
			String Sepetm2 = lstBasket.get(i).getMetre();
			String Sepetadetim = lstBasket.get(i).getNumber();
			String sepetBirimfiyat = lstBasket.get(i).getPrice();
			Double Sepettutarim = Double.parseDouble(lstBasket.get(i).getMetre().replace(",",".")) * Double.parseDouble(lstBasket.get(i).getPrice().replace(",","."));
			toplamAdet = toplamAdet + Integer.parseInt(Sepetadetim);

			// Pads the product name into a fixed column: 11 or more characters are cut to 11 plus
			// a space, 10 characters get one space, and 4 to 9 characters are padded to 10.
			if (Sepeturun.length() >= 11) {
				yazdirilacak += "{br}{reset}{b}" + Sepeturun.substring(0, 11) + " ";
			} else if (Sepeturun.length() == 10) {
				yazdirilacak += "{br}{reset}{b}" + Sepeturun + " ";
			} else if (Sepeturun.length() == 9) {
				yazdirilacak += "{br}{reset}{b}" + Sepeturun + " ";
			} else if (Sepeturun.length() == 8) {
				yazdirilacak += "{br}{reset}{b}" + Sepeturun + "  ";
			} else if (Sepeturun.length() == 7) {
				yazdirilacak += "{br}{reset}{b}" + Sepeturun + "   ";
			} else if (Sepeturun.length() == 6) {
				yazdirilacak += "{br}{reset}{b}" + Sepeturun + "    ";
			} else if (Sepeturun.length() == 5) {
				yazdirilacak += "{br}{reset}{b}" + Sepeturun + "     ";
			} else if (Sepeturun.length() == 4) {
				yazdirilacak += "{br}{reset}{b}" + Sepeturun + "      ";
			}

			// Pads the metre-count column: e.g. "2,5-1ad" has 7 characters and, like a longer
			// "12.0-10ad", gets one trailing space, and 5 characters get two.
			String yazdirM2 = Sepetm2 + "-" + Sepetadetim + "ad";
			if (yazdirM2.length() >= 7) {
				yazdirilacak += Sepetm2 + "-" + Sepetadetim + "ad ";
			} else if (yazdirM2.length() == 6) {
				yazdirilacak += Sepetm2 + "-" + Sepetadetim + "ad ";
			} else if (yazdirM2.length() == 5) {
				yazdirilacak += Sepetm2 + "-" + Sepetadetim + "ad  ";
			}

			yazdirilacak += sepetBirimfiyat+"  "+Sepettutarim + " TL";
		}
		// Footer with the total piece count and amount; " ₺" is removed from txtTutar and "0 ₺"
		// appended, so "100.0" prints as "100.00 ₺".
		yazdirilacak +=
				"{br}{br}"+
						"{reset}" +
						"--------------------------------" +
						"{reset}{br}{b}{h} " + getString(R.string.fis_toplam_) + "  "+ toplamAdet  + " " + getString(R.string.adet_fis) + " " + txtTutar.replace(" ₺","") + "0 ₺{/w}{br}";
		yazdirilacak +=
				(
						"{br}"+
						"{reset}{b}" + getString(R.string.tesekkur) + "{br}" + getString(R.string.sadece_bilgi_fisi) + "{br}" + getString(R.string.sorumlu_deel) + "{br}{br}" +
						"  " + getString(R.string.evvetor) + "{br}" + "     www.company.example{br}{br}");

	}
	/**
	 * Connects to the receipt printer saved under "fisyazici", choosing Bluetooth or network the
	 * same way as EtiketBaglanYazıcı; failures are shown through error.
	 */
	public void burdanBaglan(){
	    try{
			closePrinterConnection();
			closePrinterServer();
			preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
			editor = preferences.edit();
			String macAddres = preferences.getString("fisyazici", "BOS");
			if(macAddres.length() > 4) {
				if (BluetoothAdapter.checkBluetoothAddress(macAddres)) {
					establishBluetoothConnection(macAddres);
				} else {
					establishNetworkConnection(macAddres);
				}
			}
		}catch (Exception x){
			error(x.getMessage(),yazici.mRestart);
		}
	}

	/**
	 * Copies the customer fields from degiskenler into the views. When the address ends in " / "
	 * plus the region, only the part before it is shown, e.g. "Main St 5 / North" with region
	 * "North" shows "Main St 5".
	 */
	void setTexts(){
			this.MusAd = (TextView) findViewById(R.id.text2);
			this.TelNo = (TextView) findViewById(R.id.text3);
			this.Tel2No = (TextView) findViewById(R.id.text4);
			this.GsmNo = (TextView) findViewById(R.id.text5);
			this.AdresNo = (TextView) findViewById(R.id.text6);
			this.BolgeNo = (TextView) findViewById(R.id.text7);
			this.KonumNo = (TextView) findViewById(R.id.txtLocation);
			this.MusId = (TextView) findViewById(R.id.text1);
			musBakiye = (TextView) findViewById(R.id.txtBakiye);
			musBakiye.setText(getString(R.string.bakiye) + degiskenler.bakiye);
			MusId.setText(getString(R.string.musteri_no) + degiskenler.musteriID);
			MusAd.setText(getString(R.string.cari_adi) + degiskenler.musteriAdi);
			TelNo.setText(getString(R.string.telefon) + degiskenler.musteritel1);
			Tel2No.setText(getString(R.string.telefon_iki) + degiskenler.musteritel2);
			GsmNo.setText(getString(R.string.gsm) + degiskenler.gsm);
			BolgeNo.setText(getString(R.string.bolge) + degiskenler.bolge);
			KonumNo.setText(getString(R.string.konum) + degiskenler.Location);
		try{
			if(degiskenler.adres.contains(" / " + degiskenler.bolge)) {
				AdresNo.setText(getString(R.string.adres) + degiskenler.adres.split(" / " + degiskenler.bolge)[0]);
			}else{
				AdresNo.setText(getString(R.string.adres) + degiskenler.adres);
			}
		}catch (Exception x){
			AdresNo.setText(getString(R.string.adres) + degiskenler.adres);
		}
	}
	/**
	 * Parses degiskenler.teslimTarihi as yyyy-MM-dd and maps Calendar's DAY_OF_WEEK (1 for Sunday
	 * through 7 for Saturday) to the abbreviations below. A date that fails to parse gives an
	 * empty string.
	 */
	public String tarihCevir(){
		String gun = "";
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date mDate = df.parse(degiskenler.teslimTarihi);

			Calendar cal = Calendar.getInstance();

			cal.setTime(mDate);

			int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
			if (dayOfWeek == 1) {
				gun = "PAZ";
			} else if (dayOfWeek == 2) {
				gun = "PZT";
			} else if (dayOfWeek == 3) {
				gun = "SAL";
			} else if (dayOfWeek == 4) {
				gun = "ÇAR";
			} else if (dayOfWeek == 5) {
				gun = "PER";
			} else if (dayOfWeek == 6) {
				gun = "CUM";
			} else if (dayOfWeek == 7) {
				gun = "CMT";
			}
		}catch (Exception x){

		}
		return gun;
	}
	/**
	 * Turns each {br} into the marker "espace" and strips every other {…} tag, so printText can
	 * split the header into lines, e.g. "{b}Name{br}Town" becomes "NameespaceTown".
	 */
	String replaceESC(String str) {
		return str.replace("{br}", "espace").replaceAll("\\{[^}]+\\}", "");
	}
/**
 * Fetches the customer record. run only enqueues the Retrofit call, so the thread ends at once.
 * The handler is created while the activity's fields are initialised on the main thread, so
 * setTexts runs on the main thread.
 */
private class musteriBilgileriCek extends Thread {
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			musteriCek.interrupt();
			setTexts();
		}};
	@Override
	public void run() {
		try {
			Call<lstGetCustomerInfo> call;

			// Brand logins read from the main bulk database, all other logins from databasekode.
			String dbID = degiskenler.databasekode;
			if (degiskenler.loginData.getBrand() != null) {
				dbID = degiskenler.bulkMainDb;
			}
			call = degiskenler.restService.getCustomerInfo(dbID, degiskenler.musteriID);
			call.enqueue(new Callback<lstGetCustomerInfo>() {
				@Override public void onResponse(Call<lstGetCustomerInfo> call, Response<lstGetCustomerInfo> response) {
					if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
					// The response is stored in degiskenler statics, where setTexts and the print
					// code read it; the balance gets a " ₺" suffix.
					degiskenler.musteriAdi = response.body().getAdi();
					degiskenler.musteritel1 = response.body().getTelefon1();
					degiskenler.musteritel2 = response.body().getTelefon2();
					degiskenler.gsm = response.body().getGsm();
					degiskenler.adres = response.body().getAdres1();
					degiskenler.bolge = response.body().getBolge();
					degiskenler.bakiye = response.body().getBakiye() + " ₺";
					degiskenler.Location = response.body().getLocation();
					handler.sendEmptyMessage(0);
				}
				@Override public void onFailure(Call<lstGetCustomerInfo> call, Throwable t) { }
			});

		} catch (Exception x) { }
		//Handler üzerinden görsel işlemler.
	}
}
	//Metinlerin Servre Çekme işini yapan Thread sınıfı
	private class tekrarMakbuzCikar extends Thread {
		/**
		 * Created during printMakbuz on the main thread, so printing is started from there.
		 * makbuzCiktisi=2 sends printText to the final branch, which prints yazdirilacak as built.
		 */
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				makbuzCiktisi = 2;
				printText();
				tekrarMakbuzYazdirThread.interrupt();
			}};
		@Override
		public void run() {
			try {
				// wait requires holding the monitor, hence the synchronized block. The thread
				// waits until the asynchronous basket response has filled the fields and woken it,
				// so the receipt text is built from that basket.
				synchronized (this) {
					sepetGetir();
					wait();
					tekrarYazdirilacakMakbuz();
					handler.sendEmptyMessage(0);
				}
			} catch (Exception x) { }
		}
	}

	/**
	 * Left offset that centres a label horizontally, e.g. "ABC" with font width 12, magnifier 2
	 * and label width 560 gives (560 - 72) / 2 = 244. The result is negative when the text is
	 * wider than the label.
	 */
	public int centerX(String label, int labelWidth, int fontWidth, int widthMagnifier) {
		int textWidth = label.length() * fontWidth * widthMagnifier;
		return (labelWidth - textWidth) / 2;
	}
	/**
	 * Folds Turkish letters to ASCII for the label printer and also deletes the literal text
	 * "null" left by concatenated null values, e.g. "Çarşı null" becomes "Carsi ".
	 */
	public String turkceDuzelt(String input) {
		String result = input;
		result = result.replace("ç", "c");
		result = result.replace("null", "");
		result = result.replace("ı", "i");
		result = result.replace("ğ", "g");
		result = result.replace("ö", "o");
		result = result.replace("ş", "s");
		result = result.replace("ü", "u");
		result = result.replace("Ç", "C");
		result = result.replace("İ", "I");
		result = result.replace("Ğ", "G");
		result = result.replace("Ö", "O");
		result = result.replace("Ş", "S");
		result = result.replace("Ü", "U");
		return result;
	}
	/**
	 * Writes PrinterCommands sequences for default colour, left alignment and no bold, followed by
	 * a line feed byte (10).
	 */
	public void resetPrint() {
		try {
			mmOutputStream.write(PrinterCommands.ESC_FONT_COLOR_DEFAULT);
			mmOutputStream.write(PrinterCommands.FS_FONT_ALIGN);
			mmOutputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
			mmOutputStream.write(PrinterCommands.ESC_CANCEL_BOLD);
			mmOutputStream.write(10);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Establish connection with Network printer.
	 *
	 * @param address - the network address, optionally followed by ":port".
	 */
	private void establishNetworkConnection(final String address) {
		// close any open connection
		closePrinterServer();
		// Runs on a background thread through doJob, since socket I/O may not run on the main
		// thread. The port defaults to 9100, "host:9101" selects 9101, and a non-numeric port
		// makes the method return silently.
		doJob(new Runnable() {
			@Override public void run() {
				Socket s;
				InputStream in;
				OutputStream out;
				try {
					String[] url = address.split(":");
					int port = 9100;
					try {
						if (url.length > 1) {
							port = Integer.parseInt(url[1]);
						}
					} catch (NumberFormatException e) {
						return;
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

				try {
					Log.d("Yazici : ", "Connect to " + address);
					// The connected socket is kept in yazici so that other code can reach it.
					yazici.mPrinterSocket = s;
					in = yazici.mPrinterSocket.getInputStream();
					out = yazici.mPrinterSocket.getOutputStream();
				} catch (IOException e) {
					error(getString(R.string.msg_failed_to_connect) + ". " + e.getMessage(), yazici.mRestart);
					return;
				}

				try {
					// On success initPrinter sets yazici.yaziciBagli.
					initPrinter(in, out);
				} catch (IOException e) {
					error(getString(R.string.msg_failed_to_init) + ". " + e.getMessage(), yazici.mRestart);
				}

			}
		}, R.string.msg_connecting);
	}
	/**
	 * Releases the printer and protocol adapter but leaves the references in yazici; callers rely
	 * on yazici.yaziciBagli to know whether a connection exists.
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
	 * Starts the job on a new background thread, launched from the UI thread. Exceptions escaping
	 * the job are swallowed, so failures surface only through the job's own error calls.
	 */
	private void doJob(final Runnable job, final int message) {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				final ProgressDialog dialog = new ProgressDialog(bilgiler.this);
				dialog.setTitle(getString(R.string.title_please_wait));
				dialog.setMessage(getString(message));
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);

				final Thread t = new Thread(new Runnable() {
					@Override public void run() {
						try {
							job.run();
						} catch (Exception e) {
						}
					}
				});
				t.start();
			}
		});
	}

	/**
	 * Establish connection with Bluetooth printer.
	 *
	 * @param address - the Bluetooth device address.
	 */
	private void establishBluetoothConnection(final String address) {
		// close any open connection
		closePrinterServer();

		// Opens an RFCOMM socket to the saved Bluetooth address on a background thread. Discovery
		// is cancelled first because an active discovery slows down connecting.
		doJob(new Runnable() {
			@Override public void run() {
				InputStream in;
				OutputStream out;

				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				BluetoothDevice device = adapter.getRemoteDevice(address);
				mmDevice = device;
				UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
				ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.BLUETOOTH_SCAN");
				adapter.cancelDiscovery();

				try {
					Log.d("Yazici : ", "Connect to " + device.getName());
					// Label printing writes TSPL straight to this socket's output stream,
					// bypassing yazici.mPrinter.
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
				}



			}
		}, R.string.msg_connecting);
	}

	/**
	 * Shows msg as a toast on the UI thread, so background threads can call it.
	 */
	private void error(final String msg, boolean finish) {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Like error, but skips the toast once the activity is finishing.
	 */
	private void toast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override public void run() {
				if (!isFinishing()) {
					Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	/**
	 * Initialize the printer instance.
	 */

protected void initPrinter(InputStream in, OutputStream out) throws IOException {

	// Wraps the streams in a ProtocolAdapter. With the protocol enabled, the printer talks over
	// channel 1 and a polling thread pulls status events every 100 ms into mChannelListener,
	// stopping at the first IOException. Otherwise the printer uses the raw streams.
	yazici.mProtocolAdapter = new ProtocolAdapter(in, out);

	if (yazici.mProtocolAdapter.isProtocolEnabled()) {
		final ProtocolAdapter.Channel channel = yazici.mProtocolAdapter.getChannel(1);
		channel.setListener(mChannelListener);

		// Create new event pulling thread
		new Thread(new Runnable() {
			@Override public void run() {
				while (true) {
					try {
						Thread.sleep(100);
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

		yazici.mPrinter = new Printer(channel.getInputStream(), channel.getOutputStream());
	} else {
		yazici.mPrinter = new Printer(yazici.mProtocolAdapter.getRawInputStream(), yazici.mProtocolAdapter.getRawOutputStream());
	}

	// Marks the printer connected on the UI thread; every print button checks this flag before
	// printing.
	runOnUiThread(new Runnable() {
		@Override
		public void run() {
			yazici.yaziciBagli = true;
			Toast.makeText(getApplicationContext(), "Yazıcıya Bağlanıldı", Toast.LENGTH_LONG).show();
		}
	});
}

	/**
	 * Close Network server.
	 */
	private synchronized void closePrinterServer() {
		// Clears the shared field before closing, so a second caller sees null and does not close
		// the server again.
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
	 * Only paper, overheat and low-battery events produce toasts; card and barcode events are
	 * ignored.
	 */
	private final ProtocolAdapter.ChannelListener mChannelListener = new ProtocolAdapter.ChannelListener() {
		@Override public void onReadCard() {}
		@Override public void onReadEncryptedCard() {}
		@Override public void onReadBarcode() {
		}
		@Override public void onPaperReady(boolean state) {
			if (state) {
				toast(getString(R.string.msg_paper_ready));
			} else {
				toast(getString(R.string.msg_no_paper));
			}
		}
		@Override public void onOverHeated(boolean state) {
			if (state) {
				toast(getString(R.string.msg_overheated));
			}
		}
		@Override public void onLowBattery(boolean state) {
			if (state) {
				toast(getString(R.string.msg_low_battery));
			}
		}
	};

	//yazdırılacak makbuz
	private void printText() {
		// Runs on a doJob background thread, and everything is printed only in the two day-end
		// modes. The flags choose the job: single label, one label per piece, customer info slip,
		// or the prebuilt yazdirilacak text.
		doJob(new Runnable() {
			@Override
			public void run() {
				// Weekday abbreviation of the delivery date; it starts the label's date line.
				String gun = tarihCevir().toString();
				try {
					Log.d("Yazici : ", "Print Image");
					yazici.mPrinter.reset();
				} catch (IOException e) {
					e.printStackTrace();
					error(getString(R.string.msg_failed_to_print_image) + ". " + e.getMessage(), yazici.mRestart);
				}
				TextView tv1 = (TextView) findViewById(R.id.text1);
				TextView tv2 = (TextView) findViewById(R.id.text2);
				TextView tv3 = (TextView) findViewById(R.id.text3);
				TextView tv4 = (TextView) findViewById(R.id.text4);
				TextView tv5 = (TextView) findViewById(R.id.text5);
				TextView tv6 = (TextView) findViewById(R.id.text6);
				TextView tv7 = (TextView) findViewById(R.id.text7);

				String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
				StringBuffer sb = new StringBuffer();
				tv1.getText().toString().replace("Müşteri No: ", "M.no:");
				if (degiskenler.yapilanIslem.equals("gun_sonu") || degiskenler.yapilanIslem.equals("gun_sonu_deliver")) {
					if (cokluEtiketBas == 0 && makbuzCiktisi == 0) {
						// Tagged form of the single label with Turkish letters folded below; the
						// bytes actually sent are the TSPL string built further down.
						yazdirilacak = degiskenler.src +
								"{br}" + "{reset}{b}{w}{h}" + gun + " " + "MA:" + degiskenler.makbuz + " " + "AD:" + toplamAdet + "{br}" +
								"{reset}{b}{w}" + tv1.getText().toString().replace("Müşteri No :", "MÜ:") + "/" + degiskenler.bolge + " {br}{/w}" +
								"{b}{w}" + degiskenler.musteriAdi + "{b}{w}"
						;
						yazdirilacak = yazdirilacak.replace("ç", "c");
						yazdirilacak = yazdirilacak.replace("null", "");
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

						// The header must contain at least one {br}: part [0] is printed as the
						// first line and part [1] as the second. With no {br} the [1] access
						// throws, and doJob swallows the exception.
						String company = replaceESC(degiskenler.src);
						sb.append(yazdirilacak);
						try {
							String tarihSatiri = turkceDuzelt(gun) + " MA:" + degiskenler.makbuz + " AD:" + toplamAdet;
							// TSPL label of 70×35 mm with a 3 mm gap. Each TEXT line takes x, y,
							// font, rotation, x and y magnification, then the text, and PRINT 1
							// prints one copy.
							String tspl = "SIZE 70 mm,35 mm\n" +
									"DENSITY 20\n" +
									"GAP 3 mm,0\n" +
									"REFERENCE 0,0\n" +
									"CLS\n" +
									"TEXT 80,25,\"2\",0,2,2,\""+turkceDuzelt(company.split("espace")[0])+"\"\n" +
									"TEXT 140,80,\"3\",0,1,1,\""+company.split("espace")[1]+"\"\n" +
									"TEXT 60,110,\"4\",0,2,2,\""+tarihSatiri+"\"\n"+
									"TEXT 60,170,\"4\",0,2,1,\"MU:" + degiskenler.musteriID + "/" + turkceDuzelt(degiskenler.bolge) + "\"\n" +
									"TEXT 115,200,\"4\",0,2,2,\""+turkceDuzelt(degiskenler.musteriAdi)+"\"\n" +
									"PRINT 1\n";
							// Written raw to the open link (Bluetooth or network) the protocol
							// adapter wraps.
							OutputStream os = yazici.mProtocolAdapter.getRawOutputStream();
							byte[] buffer = tspl.getBytes();
							os.write(buffer);
						} catch (IOException e) {
							Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
							error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
						}
						yazdirilacak = "";
					} else if (cokluEtiketBas == 1 && makbuzCiktisi == 0) {
						String company = replaceESC(degiskenler.src);
						StringBuffer sb2 = new StringBuffer();
						StringBuilder sb3 = new StringBuilder();
						try {   // prepare to send message
							OutputStream os = yazici.mProtocolAdapter.getRawOutputStream();

							// Clears the printer's image buffer before the loop sends the labels.
							os.write("CLS\n".getBytes("GBK"));
							os.flush();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// One label per piece, toplamAdet in total, each showing the same total
						// count; with toplamAdet 0 nothing is sent.
						for (int i = 1; i <= toplamAdet; i++) {

							if (i - 1 != toplamAdet) {
								String tarihSatiri = turkceDuzelt(gun) + " MA:" + degiskenler.makbuz + " AD:" + toplamAdet;
								String tspl = "SIZE 70 mm,35 mm\n" +
										"DENSITY 20\n" +
										"GAP 3 mm,0\n" +
										"REFERENCE 0,0\n" +
										"CLS\n" +
										"TEXT 80,25,\"2\",0,2,2,\""+turkceDuzelt(company.split("espace")[0])+"\"\n" +
										"TEXT 140,80,\"3\",0,1,1,\""+company.split("espace")[1]+"\"\n" +
										"TEXT 60,110,\"4\",0,2,2,\""+tarihSatiri+"\"\n"+
										"TEXT 60,170,\"4\",0,2,1,\"MU:" + degiskenler.musteriID + "/" + turkceDuzelt(degiskenler.bolge) + "\"\n" +
										"TEXT 115,200,\"4\",0,2,2,\""+turkceDuzelt(degiskenler.musteriAdi)+"\"\n" +
										"PRINT 1\n";
								try {   // prepare to send message
									OutputStream os = yazici.mProtocolAdapter.getRawOutputStream();

									os.write(tspl.getBytes());
									os.flush();
									try {
										// wait roughly as long as the label takes to print
										int estimatedTime = (tspl.getBytes().length / 40 * 140);
										Thread.sleep(estimatedTime);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}else if(makbuzCiktisi == 1){
						// Customer info slip built from the on-screen texts plus the current date
						// and time, printed through yazici.mPrinter and followed by a 70-unit
						// paper feed.
						yazdirilacak = degiskenler.src.toString() +
								"{reset}{b}" + getString(R.string.makbuz) + "    : " + degiskenler.makbuz +
								"{br}" + "{reset}{b}" + tv1.getText().toString() + "/" + degiskenler.bolge +
								"{br}" + "{reset}{b}" + tv2.getText() +
								"{br}" + "{reset}{b}" + tv3.getText() +
								"{br}" + "{reset}{b}" + tv4.getText() +
								"{br}" + "{reset}{b}" + tv5.getText() +
								"{br}" + "{reset}{b}" + tv6.getText() +
								"{br}" + "{reset}{b}" + tv7.getText() +
								"{br}" + "{reset}" +
								"{br}" + "{b}" +
								"{reset}" +
								"{w}{h}" + "{br}" +
								"{reset}" +
								"{center}" +
								"{s}" + "Tarih - Saat: " + date + "{br}"
						;

						yazdirilacak = yazdirilacak.replace("ç", "c");
						yazdirilacak = yazdirilacak.replace("null", "");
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

						StringBuffer sb2 = new StringBuffer();
						sb2.append(yazdirilacak);
						try {
							Log.d("Yazici : ", "Print Text");
							yazici.mPrinter.printTaggedText(sb2.toString());
							yazici.mPrinter.feedPaper(70);
							yazici.mPrinter.flush();
						} catch (IOException e) {
							e.printStackTrace();
							error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
						}
						yazdirilacak = "";
					}
					else {


						// Prints yazdirilacak as already built, which is the reprinted receipt
						// from tekrarYazdirilacakMakbuz when makbuzCiktisi is 2, with Turkish
						// letters folded as on the other prints.
						StringBuffer sb2 = new StringBuffer();

						sb2.append(turkceDuzelt(yazdirilacak));
						try {
							Log.d("Yazici : ", "Print Text");
							yazici.mPrinter.printTaggedText(sb2.toString());
							yazici.mPrinter.feedPaper(70);
							yazici.mPrinter.flush();
						} catch (IOException e) {
							e.printStackTrace();
							error(getString(R.string.msg_failed_to_print_text) + ". " + e.getMessage(), yazici.mRestart);
						}
						yazdirilacak = "";
					}
				}
			}
		}, R.string.msg_printing_text);
	}
}
