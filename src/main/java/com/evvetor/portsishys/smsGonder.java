/*
 * Sends one SMS text to the customers of a chosen region, or of all regions, through a web
 * service, after checking that the credits it will cost fit the balance. The region spinner lists
 * "TÜM BÖLGELER" followed by degiskenler.BolgeArrayim, and each selection counts matching rows in
 * the local musteriler table. A text watcher turns the message length into a per-customer credit
 * cost. customerCount times that cost is kept in sendAmount, which both listeners refresh and
 * sendMessage checks against degiskenler.bakiye.
 */
package com.evvetor.portsishys;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class smsGonder extends AppCompatActivity {
    Spinner spnBolgeler;
    EditText txtSmsMetni;
    ArrayAdapter adp;
    /**
     * Static, so it outlives this screen; setlistAdapter rebuilds it on each onCreate.
     */
    public static String[] bolgeler;
    TextView txtSmsCount;
    /**
     * Credits each recipient costs, set from the message length; starts at 1 for an empty message.
     */
    int kredi=1;
    int customerCount=0;
    private SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_gonder);
        try {
            // Opens the local customer database, creating the table if needed so the count queries
            // can run on a fresh install.
            database= getApplicationContext().openOrCreateDatabase("musteri",MODE_PRIVATE, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS musteriler (musteriID VARCHAR,adi VARCHAR,telefon1 VARCHAR,telefon2 VARCHAR,gsm VARCHAR,adres1 VARCHAR,bolge VARCHAR)");
        } catch (Exception e) {
            // On failure onCreate returns before any view is bound, so no listeners or region list
            // get set up.
            return;
        }

        spnBolgeler=(Spinner)findViewById(R.id.spnBolgeler);
        txtSmsMetni=(EditText)findViewById(R.id.txtSmsMetni);
        txtSmsCount=(TextView)findViewById(R.id.txtSmsCount);

        String secilenBolge="";
        // The spinner has no adapter yet, so no valid position is available; the lookup throws, is
        // caught, and this first count runs for an empty region name until the selection listener
        // recounts.
        int position=spnBolgeler.getSelectedItemPosition();
        try
        {
            secilenBolge=bolgeler[position].toString();
        }catch (Exception e){

        }

        customerCount=getCustomerCount(secilenBolge);
        txtSmsCount.setText("Kalan Kredi "+degiskenler.bakiye+" - Kullanılan 0 / 125");
        txtSmsMetni.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Tiers by length: under 125 characters costs 1 credit, over 125 costs 2 and over
                // 285 costs 3; exactly 125 matches none, so kredi keeps its previous value. For
                // example, a 200-character text to 40 customers gives kredi 2 and sendAmount 80.
                if(txtSmsMetni.getText().toString().length()<125)
                {
                    kredi=1;//1 kredi
                }
                if(txtSmsMetni.getText().toString().length()>125)
                {
                    kredi=2;//2 kredi
                }
                if(txtSmsMetni.getText().toString().length()>285)
                {
                    kredi=3;//3 kredi
                }
                sendAmount=customerCount*kredi;
                txtSmsCount.setText("Kalan Kredi "+degiskenler.bakiye+" - Kullanılan "+txtSmsMetni.getText().toString().length()+" / 125" +
                        "\nGönderilecek Kredi : "+sendAmount);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        setlistAdapter();
    }

    /**
     * Total credits the current message and region would use; written by both listeners, read by
     * sendMessage.
     */
    int sendAmount;

    public void sendMessage(View v)
    {
        // bakiye is held as text and must parse as an int for this check to run.
        if(sendAmount>Integer.parseInt(degiskenler.bakiye))
        {
            Toast.makeText(this, "Yeterli krediniz bulunmamaktadir.", Toast.LENGTH_SHORT).show();
        }
        else
        {
            String secilenBolge="";
            int position=spnBolgeler.getSelectedItemPosition();
            try
            {
                secilenBolge=bolgeler[position].toString();
            }catch (Exception e){

            }

            // Region and message are URL-encoded so spaces and Turkish letters survive in the
            // query; the count and credit check stay local, and the request carries only firm
            // code, region and text.
            String post=degiskenler.ssl_certifica+"portal.service.example/newService.asmx/sendListMessage?firma="+degiskenler.databasekode+"" +
                    "&bolge="+Uri.encode(secilenBolge)+"&mesaj="+Uri.encode(txtSmsMetni.getText().toString());
            JsonArrayRequest smsReq = new JsonArrayRequest(post, new com.android.volley.Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {

                        // Shows the donen field of the first object in the response array; a
                        // malformed array is only logged.
                        JSONObject obj=response.getJSONObject(0);

                        Toast.makeText(smsGonder.this, obj.getString("donen"), Toast.LENGTH_SHORT).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            // Queued on the app-wide Volley queue; the response listener runs later, on the main
            // thread.
            AppController.getInstance().addToRequestQueue(smsReq);
        }
    }


    int getCustomerCount(String bolge)
    {
        Cursor cur;
        // Compared by reference: it matches when bolge is the literal stored in bolgeler[0], which
        // is what the spinner passes for its first entry.
        if(bolge=="TÜM BÖLGELER")
        {
            cur= database.rawQuery(" SELECT Count(*) FROM  musteriler ", null);
        }
        else
        {
            // The region is bound as a parameter, so names containing quotes need no escaping.
            cur= database.rawQuery(" SELECT Count(*) FROM  musteriler WHERE bolge=?", new String[]{bolge});
        }

        int x = 0;
        // x stays 0 if no row comes back.
        if (cur.moveToFirst())
        {
            x= cur.getInt(0);
        }
        cur.close();

        return x;
    }

    public void setlistAdapter()
    {
        // One slot longer than the region list, to make room for the all-regions entry at index 0;
        // each region shifts to i+1.
        bolgeler = new String[degiskenler.BolgeArrayim.length+1];
        bolgeler[0]="TÜM BÖLGELER";

        for (int i=0;i<degiskenler.BolgeArrayim.length;i++)
        {
            bolgeler[i+1]=degiskenler.BolgeArrayim[i];
        }

        adp=new ArrayAdapter(this,R.layout.spinner_view, bolgeler);
        // The listener is attached before the adapter, so it is in place for the spinner's first
        // reported selection.
        spnBolgeler.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String secilenBolge="";
                try
                {
                    secilenBolge=bolgeler[position].toString();
                }catch (Exception e){

                }
                customerCount=getCustomerCount(secilenBolge);
                // Uses the kredi left by the last text change, so changing region keeps the
                // current message cost.
                sendAmount=customerCount*kredi;
                txtSmsCount.setText("Kalan Kredi "+degiskenler.bakiye+" - Kullanılan "+txtSmsMetni.getText().toString().length()+" / 125" +
                        "\nGönderilecek Kredi : "+sendAmount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        spnBolgeler.setAdapter(adp);
    }
}
