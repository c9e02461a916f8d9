/*
 * Screen for editing a customer whose values are held in degiskenler: onCreate fills the text
 * fields from them and calls bolgeCek, which fetches region names asynchronously into arrayim and
 * the spinner. The update button builds a customerSave from the current field text and the chosen
 * region and sends it through restService.setCustomer. A "success" status closes this screen and
 * opens deneme. Brand users may save only when their brand ID equals degiskenler.databasekode;
 * users without a brand save under databasekode directly.
 */
package com.evvetor.portsishys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evvetor.portsishys.Models.reqModel.customerSave;
import com.evvetor.portsishys.Models.resModel.lstGetRegion;
import com.evvetor.portsishys.Models.resModel.lstResult;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class musteriDuzenle extends AppCompatActivity {
	private Toolbar mToolbar;
	SharedPreferences preferences;

	public static String islem;
	TextView txtAdi;
	TextView txtTelefon1;
	TextView txtTelefon2;
	TextView txtGsm;
	TextView txtAdres;
	TextView txtMusteriNo;
	Spinner bolge;
	ArrayAdapter adp;
	/**
	 * Region names in the order the server returned them, null until the region response arrives;
	 * spinner positions index straight into it because the adapter is built from this array.
	 */
	String arrayim[];
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_musteri_duzenle);
		mToolbar = (Toolbar)findViewById(R.id.toolbarmusteriduzenle);
		mToolbar.setTitle("Müşteri Bilgileri Düzenle");
		setSupportActionBar(mToolbar);
		 getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		 setTitle("Müşteri Bilgileri Düzenle");
		 
		
		txtAdi = (TextView) findViewById(R.id.txtCariAdi);  
		txtTelefon1 = (TextView) findViewById(R.id.txtTelefon);  
		txtTelefon2 = (TextView) findViewById(R.id.txtTelefon2);  
		txtGsm = (TextView) findViewById(R.id.txtGsm);  
		txtAdres = (TextView) findViewById(R.id.txtAdres);  
		txtMusteriNo = (TextView) findViewById(R.id.txtMusteriNo);
		bolge=(Spinner)findViewById(R.id.txtBolge);
		
		txtAdi.setText(degiskenler.musteriAdi);
		txtTelefon1.setText(degiskenler.musteritel1);
		txtTelefon2.setText(degiskenler.musteritel2);
		txtGsm.setText(degiskenler.gsm);
		txtAdres.setText(degiskenler.adres);  
		txtMusteriNo.setText(degiskenler.musteriID);
		// Asynchronous: the spinner stays empty until the response arrives, and stays so if the
		// request fails.
		bolgeCek();
	 }
	 
	 /**
	  * The argument is not used; a new adapter is built from arrayim, and the entry equal to the
	  * customer's stored region is selected.
	  */
	 public void setlistAdapter(ArrayAdapter adaptor)
	 {
		 bolge=(Spinner)findViewById(R.id.txtBolge);
		 ArrayAdapter adapter = new ArrayAdapter(this,R.layout.spinner_view,arrayim);
		 bolge.setAdapter(adapter);
		 bolge.setSelection(adapter.getPosition(degiskenler.bolge));
		
	 }
	 
	 void bolgeCek(){
		 // Region list for the current database code; Retrofit on Android runs these callbacks on
		 // the main thread, so the views can be touched from them.
		 degiskenler.restService.getRegionList(degiskenler.databasekode).enqueue(new Callback<ArrayList<lstGetRegion>>() {
			@Override
			public void onResponse(Call<ArrayList<lstGetRegion>> call, Response<ArrayList<lstGetRegion>> response) {
				// A missing body, for example on an error status, is routed to onFailure, which
				// does nothing, so arrayim stays null and the button falls back to the stored
				// region.
				if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
				// One slot per region, so with 3 regions the spinner positions 0 to 2 map to
				// arrayim[0] to arrayim[2].
				arrayim=new String[response.body().size()];
				for (int i=0;i<response.body().size();i++){
					arrayim[i]=response.body().get(i).getBolgeAdi();
				}
				setlistAdapter(adp);
			}

			@Override
			public void onFailure(Call<ArrayList<lstGetRegion>> call, Throwable t) {
				
			}
		});
	 }
	 
	public void btnMusteriGuncelleOnClick(View v){
		// Lifts all StrictMode checks for this thread from here on; the requests below are
		// enqueued and so run off this thread anyway.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Reads the name by the selected index in arrayim; before the region list has loaded (or
		// when it failed or is empty) the customer's stored region is sent unchanged.
		String secilenBolge = arrayim == null || bolge.getSelectedItemPosition() < 0 ? degiskenler.bolge : arrayim[bolge.getSelectedItemPosition()].toString();
		try{
			// A brand on the login data chooses the checked path; without one, the else branch
			// saves under databasekode with no check.
			if(degiskenler.loginData.getBrand() != null){
				String brandID=degiskenler.loginData.getBrand().getBrandID();
				// Only a customer opened from the brand's own database is edited there; a company's
				// customer number would name another record in it.
				if (brandID.equals(degiskenler.databasekode)){
					// Text is read from the views now, so edits the user made on this screen are
					// sent, together with the customer number loaded into degiskenler.
					customerSave customerInf = new customerSave(brandID,degiskenler.musteriID,"1",txtAdi.getText().toString(),txtTelefon1.getText().toString(),
							txtTelefon2.getText().toString(),txtGsm.getText().toString(),txtAdres.getText().toString(),secilenBolge,null,null);
					degiskenler.restService.setCustomer(customerInf).enqueue(new Callback<lstResult>() {
						@Override
						public void onResponse(Call<lstResult> call, Response<lstResult> response) {
							if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
							// On success this screen is closed and deneme is opened; the server
							// message is shown as a toast whatever the status.
							if (response.body().getStatus().equals("success")){
								finish();
								Intent openStartingPoint = new Intent(musteriDuzenle.this, deneme.class);
								startActivity(openStartingPoint);
							}
							Toast.makeText(getApplicationContext(),response.body().getMessage(),Toast.LENGTH_LONG).show();
						}

						@Override
						public void onFailure(Call<lstResult> call, Throwable t) {
							// Covers network failures and responses without a body.
							Toast.makeText(getApplicationContext(),"hata",Toast.LENGTH_LONG).show();
						}
					});
				}
				else{
					// No request is sent; the user is only told why.
					Toast.makeText(getApplicationContext(),"Merkezinize kayıtlı olmayan müşteri üzerine değişiklik yapamazsınız!",Toast.LENGTH_LONG).show();
				}
			}
			else{
				customerSave customerInf = new customerSave(degiskenler.databasekode,degiskenler.musteriID,"1",txtAdi.getText().toString(),txtTelefon1.getText().toString(),
						txtTelefon2.getText().toString(),txtGsm.getText().toString(),txtAdres.getText().toString(),secilenBolge,null,null);
				degiskenler.restService.setCustomer(customerInf).enqueue(new Callback<lstResult>() {
					@Override
					public void onResponse(Call<lstResult> call, Response<lstResult> response) {
						if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
						if (response.body().getStatus().equals("success")){
							finish();
							Intent openStartingPoint = new Intent(musteriDuzenle.this, deneme.class);
							startActivity(openStartingPoint);
						}
						Toast.makeText(getApplicationContext(),response.body().getMessage(),Toast.LENGTH_LONG).show();
					}

					@Override
					public void onFailure(Call<lstResult> call, Throwable t) {
						Toast.makeText(getApplicationContext(),"hata",Toast.LENGTH_LONG).show();
					}
				});
			}
		}
		catch(Exception e){
			// Only errors raised while building or enqueuing the request land here, such as a null
			// brand ID; errors inside the callbacks run later, outside this try.
			e.printStackTrace();
		}
	}
	 @Override
	    public void onBackPressed()
	    {
	    	// Closes the screen without saving any edits.
	    	finish();
	    }
}
