/*
 * Screen for registering a new customer. The user fills a name, two landline fields, a mobile
 * field and an address by typing or by speech, picks a region and, when the login carries brand
 * data, a company, then saves through the REST service in degiskenler. Typing exactly 11
 * characters into any phone field starts a background search by that number, and matches appear in
 * a dialog that can jump straight to the existing customer's screen. Regions come from a shared
 * cache in degiskenler that is fetched once when empty. A save runs on a worker thread; with brand
 * data it posts two records in sequence, the second carrying the ID returned by the first, and on
 * success it stores the new IDs in degiskenler and opens the customer screen.
 */
package com.evvetor.portsishys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.reqModel.customerSave;
import com.evvetor.portsishys.Models.resModel.lstGetRegion;
import com.evvetor.portsishys.Models.resModel.lstResult;
import com.evvetor.portsishys.adapter.adpWhoNumber;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class musteri_kaydi extends AppCompatActivity {

    //KİŞİ 0
    //TELEFON 1
    //CEP 2
    //ADRES 3

    int hangisi=0;
    EditText txtCariAdi,txtTelefon1,txtGsm,txtAdres,txtTelefon2;
    /**
     * Reassigned on each speech result in onActivityResult but never shown.
     */
    Dialog Text;

    /**
     * Speech candidates from the last recognizer result; only the first entry is used.
     */
    ArrayList<String> eslesenmetin;
    private Toolbar mToolbar;
    Button btnKaydet;
    Spinner firmalar;
    /**
     * Shared by both spinners: firmaCek stores the company adapter here, then setlistAdapter
     * replaces it with the region adapter.
     */
    ArrayAdapter adp;
    /**
     * Company names in spinner order; kayitEt maps the selected spinner position back to a name
     * through this array.
     */
    String[] arrayim1;
    acikMi kontrolEt;
    kayitEt yeniKayit;
    LinearLayout lnFirmalar;
    //Who Call
    AlertDialog alertDialog;
    /**
     * Matches from the last number search. Each lookup response replaces the whole list, and the
     * dialog's adapter and row clicks read it by index.
     */
    ArrayList<Data> Veriler = new  ArrayList<Data>();
    View views;
    Context context = this;
    adpWhoNumber adapter;
    Spinner spnBolgeler;
    /**
     * Lookup gate shared by all three phone watchers: 1 while a search is in flight, set back to 0
     * through acikMi's handler.
     */
    int kontrol=0;
    int siparisAlindimi=0;
    /**
     * Number of the pending lookup, read by the acikMi thread and shown in the match dialog's
     * title.
     */
    String phoneNumber="";
    /**
     * Save gate: 1 from the moment kayitEt starts a save until a refusal or failure callback
     * resets it.
     */
    int islemYapildi=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.musteri_kaydi);

        // Lookups are re-enabled on every creation of the screen.
        kontrol=0;

        btnKaydet = (Button) findViewById(R.id.button4);
        btnKaydet.setEnabled(true);
        // The REST service must be set before bolgecek, firmaCek's callers or a save use it.
        degiskenler.restService = apiUtils.getApiDaoInterface();
        //toolbar
        mToolbar = (Toolbar)findViewById(R.id.toolbarmusterikayit);
        mToolbar.setTitle(getString(R.string.title_activity_yeni_musteri_kaydi));
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtCariAdi         = (EditText) findViewById(R.id.txtCariAdi);
        txtTelefon1        = (EditText) findViewById(R.id.txtTelefon1);
        txtGsm             = (EditText) findViewById(R.id.txtGsm);
        txtAdres           = (EditText) findViewById(R.id.txtAdres);
        txtTelefon2        = (EditText)findViewById(R.id.txtTelefon2);
        spnBolgeler        = (Spinner) findViewById(R.id.spnBolgeler);
        lnFirmalar         = (LinearLayout) findViewById(R.id.lnFirmalar);
        firmalar           = (Spinner) findViewById(R.id.firmalar);
        siparisAlindimi    = 0;
        islemYapildi       = 0;


        // The company row stays in its layout default state unless the login has brand data;
        // kayitEt checks the same condition to choose between one save and two.
        if(degiskenler.loginData.getBrand() != null)
        {
            lnFirmalar.setVisibility(View.VISIBLE);
            firmaCek();
        }


        txtTelefon2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only exactly 11 characters trigger a search, so typing "0532123456" (10) does
                // nothing and the eleventh digit starts it. Because kontrol is shared, a second
                // field reaching 11 characters while a search is pending is ignored.
                if(txtTelefon2.getText().length()==11 && kontrol==0)
                {
                    phoneNumber = txtTelefon2.getText().toString();
                    kontrolEt = new acikMi();
                    kontrolEt.start();
                    // The reset comes through a Handler on the main thread, which cannot run
                    // before this callback returns, so setting the flag after start() is enough.
                    kontrol=1;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtTelefon1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same trigger as the second landline watcher; the number is always searched as a
                // mobile number in acikMi.
                if(txtTelefon1.getText().length()==11 && kontrol==0)
                {
                    phoneNumber = txtTelefon1.getText().toString();
                    kontrolEt = new acikMi();
                    kontrolEt.start();
                    kontrol=1;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtGsm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also fires when onCreate pre-fills this field from an incoming call.
                if(txtGsm.getText().length()==11 && kontrol==0)
                {
                    phoneNumber = txtGsm.getText().toString();
                    kontrolEt = new acikMi();
                    kontrolEt.start();
                    kontrol=1;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Binds the region spinner at once from the cache, or later from bolgecek's callback.
        setlistAdapter(adp);

        // Runs after the watchers are attached, so an 11-character incoming call number placed in
        // txtGsm starts the lookup at once. The flag is cleared so only this opening is pre-filled.
        if(degiskenler.arama_musteri_kaydi>0)
        {
            txtGsm.setText(degiskenler.gelenArama.getNumber());
            degiskenler.arama_musteri_kaydi = 0;
        }

    }


    void firmaCek()
    {
        // Index i here matches spinner position i, which kayitEt relies on when reading the
        // selected company.
        arrayim1 = new String[degiskenler.loginData.getBrand().getBrands().size()];

        for(int i=0;i<degiskenler.loginData.getBrand().getBrands().size();i++)
        {
            arrayim1[i] = degiskenler.loginData.getBrand().getBrands().get(i).getCompany();
        }

        adp = new  ArrayAdapter(this,R.layout.spinner_view,arrayim1);
        firmalar.setAdapter(adp);

        // "all" means no single brand is active, so the spinner keeps its first entry.
        if(!degiskenler.brandID.equals("all"))
        {
            // The active brand ID is turned into its company name and then into a spinner
            // position; getPosition gives -1 when the name is not in the array.
            firmalar.setSelection(adp.getPosition(degiskenler.getCompanyName(degiskenler.brandID)));
        }

    }

    public void setlistAdapter(ArrayAdapter adaptor) {
        // A null cache means regions have not been loaded yet; once loaded, the array is reused by
        // later openings of this screen.
        if(degiskenler.BolgeArrayim==null)
        {
            bolgecek();
        }
        else
        {
            adp = new  ArrayAdapter(this,R.layout.spinner_view, degiskenler.BolgeArrayim);
            spnBolgeler.setAdapter(adp);
        }
    }


    void bolgecek()
    {
        // Asynchronous request. On Android, Retrofit delivers callbacks on the main thread, so the
        // callback may touch the spinner directly.
        degiskenler.restService.getRegionList(degiskenler.databasekode).enqueue(new Callback<ArrayList<lstGetRegion>>() {
            @Override
            public void onResponse(Call<ArrayList<lstGetRegion>> call, Response<ArrayList<lstGetRegion>> response) {
                // A missing body, as with an error HTTP status, is sent to onFailure. That leaves
                // the cache null, so the next setlistAdapter call fetches again.
                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }

                degiskenler.BolgeArrayim = new String[response.body().size()];

                for(int i=0;i<response.body().size();i++)
                {
                    // Region names are stored in response order; kayitEt later reads the selected
                    // name by spinner position from this array.
                    degiskenler.BolgeArrayim[i] = response.body().get(i).getBolgeAdi();
                }
                // Re-entering setlistAdapter now takes the cached branch because the array is no
                // longer null, so this does not recurse again.
                setlistAdapter(adp);
            }

            @Override
            public void onFailure(Call<ArrayList<lstGetRegion>> call, Throwable t) {

            }
        });
    }


    /**
     * The four speech handlers share request code 100; hangisi is the only thing telling
     * onActivityResult which field gets the text.
     */
    public void musteriAdi(View v)
    {
        hangisi=0;
        Intent mSpeechRecognizerIntent = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(mSpeechRecognizerIntent, 100);

    }
    public void musteriTelefon1(View v)
    {
        hangisi=1;
        Intent mSpeechRecognizerIntent = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(mSpeechRecognizerIntent, 100);

    }
    public void musteriGSM(View v)
    {
        hangisi=2;
        Intent mSpeechRecognizerIntent = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(mSpeechRecognizerIntent, 100);

    }

    public void musteriAdres(View v)
    {
        hangisi=3;
        Intent mSpeechRecognizerIntent = new Intent(
                RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(mSpeechRecognizerIntent, 100);

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled recognition or other request codes leave every field unchanged but are still
        // passed to super.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            if(hangisi==0)
            {
                Text = new Dialog(context);
                eslesenmetin = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                txtCariAdi.setText(eslesenmetin.get(0).toString().toUpperCase());
            }
            else if(hangisi==1)
            {
                Text = new Dialog(context);
                eslesenmetin = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Spaces are removed so a spoken number heard as "0532 123 45 67" becomes
                // "05321234567", eleven characters, which also starts the number search through
                // the watcher.
                txtTelefon1.setText(eslesenmetin.get(0).toString().replace(" ","").trim().toUpperCase());
            }
            else if(hangisi==2)
            {
                Text = new Dialog(context);
                eslesenmetin = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                txtGsm.setText(eslesenmetin.get(0).toString().replace(" ","").trim().toUpperCase());
            }
            else if(hangisi==3)
            {
                Text = new Dialog(context);
                eslesenmetin = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Name and address keep their spaces and are only upper-cased.
                txtAdres.setText(eslesenmetin.get(0).toString().toUpperCase());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Click handler for the save button. The gate and the disabled button stop a second thread
     * from starting while a save is pending.
     */
    public  void musteriKaydet(View v)
    {
        if(islemYapildi ==0)
        {
            btnKaydet.setEnabled(false);
            yeniKayit =new kayitEt();
            yeniKayit.start();
        }

    }

    /**
     * Builds the match dialog. It is called from a Retrofit callback, which runs on the main
     * thread as the dialog requires.
     */
    void start_fragment() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        views = LayoutInflater.from(this).inflate(R.layout.fragment_who_number, null);
        TextView txtCallerAd = (TextView) views.findViewById(R.id.txtWhoNumber);
        Button btnDevamEt = (Button) views.findViewById(R.id.btnWhoContiune);
        ListView lstWho = (ListView) views.findViewById(R.id.lstWhoNumber);
        // The title is the searched number followed by a string resource.
        txtCallerAd.setText(phoneNumber + getString(R.string.who_status));

        btnDevamEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continuing keeps the entered data so the user can still register a new customer.
                alertDialog.dismiss();
            }
        });

        adapter = new adpWhoNumber(this,Veriler);
        lstWho.setAdapter(adapter);

        lstWho.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Row position i indexes the same Veriler list the adapter was built from.
                degiskenler.musteriID = Veriler.get(i).getMusteriID();
                // This screen finishes before the customer screen opens, so back navigation does
                // not return to the half-filled form.
                finish();
                startActivity(new Intent(getApplicationContext(), musteri.class));
            }
        });

        builder.setView(views,25,10,25,10);

        alertDialog = builder.create();
        // Back and outside taps cannot close the dialog; the user must pick a row or press
        // continue.
        alertDialog.setCancelable(false);
        WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
        wmlp.horizontalMargin = 25;
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setAttributes(wmlp);
        alertDialog.show();
    }

    /**
     * Runs the save on a worker thread; islemYapildi and the disabled button together allow only
     * one save at a time, and a failed or refused save resets both so it can be tried again.
     */
    private class kayitEt extends  Thread{
        private  Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {

            }
        };

        /**
         * Only builds and enqueues the requests. The thread ends soon after, and the gate is
         * released later by the callbacks on the main thread.
         */
        public void run(){
            try{
                // Gives this worker thread a Looper, which Toast.makeText in the already-saving
                // branch needs.
                Looper.prepare();

                // Checked again on the worker thread, and set to 1 before any request is built.
                if(islemYapildi ==0)
                {
                    islemYapildi =1;
                    // With nothing selected this is -1, so the array read below throws and the
                    // region is sent as an empty string; a null cache ends the same way.
                    int position = spnBolgeler.getSelectedItemPosition();
                    String secilenBolge;
                    String secilenFirma;


                    try
                    {
                        secilenBolge = degiskenler.BolgeArrayim[position].toString();
                    }
                    catch (Exception ex)
                    {
                        secilenBolge="";
                    }

                    //EĞER AYAR VARSA 2 KERE KAYIT
                    if(degiskenler.loginData.getBrand() != null) {

                        try {
                            // Same position-to-name mapping as firmaCek; an out-of-range position
                            // sends an empty company name.
                            secilenFirma = arrayim1[firmalar.getSelectedItemPosition()].toString();
                        }
                        catch (Exception ex)
                        {
                            secilenFirma="";
                        }


                        // First record: company-level ID for the chosen company and no link or
                        // brand fields (the last two are null).
                        customerSave customerInf = new customerSave(degiskenler.getBulkCompanyID(degiskenler.getCompanyNames(secilenFirma)),degiskenler.musteriID,"0",txtCariAdi.getText().toString(),txtTelefon1.getText().toString(),txtTelefon2.getText().toString(),
                                txtGsm.getText().toString(),txtAdres.getText().toString(),secilenBolge,null,null);
                        // Copied into a final local so the nested callback can read it.
                        final String finalSecilenBolge = secilenBolge;
                        degiskenler.restService.setCustomer(customerInf).enqueue(new Callback<lstResult>() {
                            @Override
                            public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }

                                if(response.body().getStatus().equals("success"))
                                {
                                    // On success, the message field carries the ID of the record
                                    // just created, which the second save passes on.
                                    degiskenler.slcBulkCustomerID =response.body().getMessage();

                                    String secilenFirma ="";

                                    try
                                    {
                                        // The company selection is read again when the first save
                                        // returns, not reused from before the request.
                                        secilenFirma = arrayim1[firmalar.getSelectedItemPosition()].toString();
                                    }
                                    catch (Exception ex)
                                    {
                                        secilenFirma="";
                                    }

                                    final String finalSecilenFirma = secilenFirma;

                                    // Second record under databasekode, linked to the first
                                    // through the returned ID and tagged with the chosen company's
                                    // ID from getCompanyNames.
                                    customerSave customerInfs = new customerSave(degiskenler.databasekode,degiskenler.musteriID,"0",txtCariAdi.getText().toString(),txtTelefon1.getText().toString(),txtTelefon2.getText().toString(),
                                            txtGsm.getText().toString(),txtAdres.getText().toString(),finalSecilenBolge,response.body().getMessage(),degiskenler.getCompanyNames(secilenFirma));
                                    degiskenler.restService.setCustomer(customerInfs).enqueue(new Callback<lstResult>() {
                                        @Override
                                        public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                                            if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }

                                            if(response.body().getStatus().equals("success")) {
                                                // From here on the customer, brand and bulk IDs in
                                                // degiskenler all point at the new record and the
                                                // chosen company, and the customer screen reads
                                                // them.
                                                degiskenler.musteriID = response.body().getMessage();

                                                degiskenler.brandID = degiskenler.getCompanyNames(finalSecilenFirma);
                                                degiskenler.slcBulkCompanyID = degiskenler.getBulkCompanyID(degiskenler.brandID);
                                                degiskenler.bulkCompanyID   = degiskenler.getBulkCompanyID(degiskenler.brandID);


                                                finish();
                                                startActivity(new Intent(getApplicationContext(), musteri.class));

                                            }
                                            else
                                            {
                                                Toast.makeText(getApplicationContext(),response.body().getMessage(),Toast.LENGTH_LONG).show();
                                                // A refused second save releases the gate so the
                                                // user can retry. Both records are then submitted
                                                // again, because the whole flow restarts from the
                                                // first save.
                                                islemYapildi = 0; btnKaydet.setEnabled(true);
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<lstResult> call, Throwable t) {
                                            Toast.makeText(getApplicationContext(),"hata",Toast.LENGTH_LONG).show();
                                            islemYapildi = 0; btnKaydet.setEnabled(true);
                                        }
                                    });

                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(),response.body().getMessage(),Toast.LENGTH_LONG).show();
                                    islemYapildi = 0; btnKaydet.setEnabled(true);
                                }

                            }

                            @Override
                            public void onFailure(Call<lstResult> call, Throwable t) {
                                Toast.makeText(getApplicationContext(),"hata",Toast.LENGTH_LONG).show();
                                islemYapildi = 0; btnKaydet.setEnabled(true);
                            }
                        });




                    }else {

                        customerSave customerInf = new customerSave(degiskenler.databasekode,degiskenler.musteriID,"0",txtCariAdi.getText().toString(),txtTelefon1.getText().toString(),txtTelefon2.getText().toString(),
                                txtGsm.getText().toString(),txtAdres.getText().toString(),secilenBolge,null,null);
                        degiskenler.restService.setCustomer(customerInf).enqueue(new Callback<lstResult>() {
                            @Override
                            public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                                // Same null-body routing as the brand path; any failure re-enables
                                // the button.
                                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }

                                if(response.body().getStatus().equals("success"))
                                {
                                    // The returned message is the new customer ID that the
                                    // customer screen opens with.
                                    degiskenler.musteriID = response.body().getMessage();
                                    finish();
                                    startActivity(new Intent(getApplicationContext(), musteri.class));
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(),response.body().getMessage(),Toast.LENGTH_LONG).show();
                                    islemYapildi = 0; btnKaydet.setEnabled(true);
                                }

                            }

                            @Override
                            public void onFailure(Call<lstResult> call, Throwable t) {
                                Toast.makeText(getApplicationContext(),"hata",Toast.LENGTH_LONG).show();
                                islemYapildi = 0; btnKaydet.setEnabled(true);
                            }
                        });

                    }

                }
                else
                {
                    // Reached only when the gate was already set by another save.
                    Toast.makeText(context, "İŞLEM YAPILDI", Toast.LENGTH_SHORT).show();
                }



            }catch (Exception hata){

            }
        }
    }


    /**
     * Number lookup started by the phone watchers. Every outcome, whether response, failure or
     * thrown exception, ends by clearing kontrol through the handler.
     */
    private class acikMi extends  Thread{
        /**
         * Created when the watcher calls new acikMi() on the main thread, so it is bound to the
         * main Looper and kontrol is reset there.
         */
        private  Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // İstek tamamlandı, yeni kontrole izin ver
                kontrol=0;
            }
        };

        public void run(){
            try{
                // The lookup always searches as a mobile number, whichever of the three fields
                // started it.
                degiskenler.restService.searchCustomer(degiskenler.databasekode,"gsm",phoneNumber).enqueue(new Callback<ArrayList<Data>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Data>> call, Response<ArrayList<Data>> response) {
                        if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                        // The previous results are dropped, even when this response is empty.
                        Veriler = response.body();

                        if(Veriler.size()>0)
                        {
                            // A dialog is shown only when at least one customer matches; no match
                            // is silent.
                            start_fragment();
                        }
                        // Releases the gate only after the dialog is built, so a new lookup can
                        // start while it is open.
                        handler.sendEmptyMessage(0);

                    }

                    @Override
                    public void onFailure(Call<ArrayList<Data>> call, Throwable t) {
                        handler.sendEmptyMessage(0);

                    }
                });

            }catch (Exception hata){
                handler.sendEmptyMessage(0);

            }
        }
    }



}
