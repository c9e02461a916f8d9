/*
 * Asks the user to agree to call capture before the app moves on to giris, storing the answer in
 * shared preferences through shearedreferans. onCreate reads the stored value first. If consent is
 * already saved, it finishes and starts giris. Otherwise it shows a yes/no dialog and leaves the
 * accept and refuse buttons to decide. It also starts a background download of the agreement PDF
 * on every launch.
 */
package com.evvetor.portsishys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Consent screen for call capture. The choice is stored under "İzinAlındı" in the "Kulizin"
 * preferences. Once it is stored, later launches go straight on to giris.
 */
public class Gizlilik extends AppCompatActivity {
    shearedreferans sheref =new shearedreferans();
    Button btnkab,btnred;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gizlilik);
        // getValue returns "gelmedi" when nothing has been saved yet, so the equals check below
        // never sees null.
        String kontrol = sheref.getValue(this);

        // "Evet" saves the consent but keeps this screen open; "Hayır" only shows a toast.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        sheref.save(Gizlilik.this, "İzinAlındı");
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        Toast.makeText(Gizlilik.this, "Arama yakalamayı kabul etmezseniz arayan çalışmamaktadır.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };


        if (kontrol.equals("İzinAlındı")) {
            // finish() does not stop onCreate, so the download and the button setup below still
            // run on this path.
            finish();
            startActivity(new Intent(getApplicationContext(), giris.class));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Arama yakalamayı çalışmasını ister misiniz? (Kullanıcının telefon numarasını toplayıp kendi datasında müşteri bilgilerini alır ekranda gösterir)").setPositiveButton("Evet", dialogClickListener)
                    .setNegativeButton("Hayır", dialogClickListener).show();
            Toast.makeText(Gizlilik.this, "Sözleşmeyi Okuyup Kabul Ediniz", Toast.LENGTH_SHORT).show();


        }

        new RetrievPDFStream().execute("http://www.docs-host.example/kullanici-onay.pdf");

        btnred = (Button)findViewById(R.id.BtnRed);
        btnkab = (Button)findViewById(R.id.BtnKabul);

        // Accepting saves the consent and moves straight to giris, so later launches skip this
        // screen.
        btnkab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheref.save(Gizlilik.this,"İzinAlındı");

                finish();
                startActivity(new Intent(getApplicationContext(), giris.class));

            }
        });

        // Refusing saves nothing, so the consent prompt appears again on the next launch.
        btnred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(Gizlilik.this, "İzin Vermezseniz Uygulama Acılmıyacaktır",Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Keeps a single string under the key "key" in the private "Kulizin" preferences file.
     */
    public class shearedreferans{
        static final String RefName = "Kulizin";
        static final String RefKey = "key";

        public void save(Context context, String Text) {
            SharedPreferences settings;
            SharedPreferences.Editor editor;
            settings = context.getSharedPreferences(RefName, MODE_PRIVATE);
            editor = settings.edit();
            editor.putString(RefKey, Text);
            // commit() writes synchronously, so the value is on disk before save returns.
            editor.commit();
        }

        public String getValue(Context context) {
            SharedPreferences settings;
            String Text;
            settings = context.getSharedPreferences(RefName, MODE_PRIVATE);
            Text = settings.getString(RefKey, "gelmedi");
            return Text;
        }
    }




    class RetrievPDFStream extends AsyncTask<String, Void, InputStream> {

        @Override
        protected InputStream doInBackground(String... strings) {

            InputStream inputStream = null;
            try {

                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Only an HTTP 200 reply yields a stream; any other code leaves it null, and an
                // IOException also returns null.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                }

            } catch (IOException e) {
                return null;
            }
            return inputStream;
        }

        protected void onPostExecute(InputStream result) {



        }
    }

}
