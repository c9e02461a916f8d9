/*
 * Shows the customers stored in the local SQLite database "musteri" in a list, filters it live as
 * the user types, and opens the customer detail screen for a tapped row. onCreate opens the
 * database and calls getCustomers, which reads the musteriler table into kisiler and binds the
 * adapter. The text watcher refills searchKisi and sets kisiArama, and setlistAdapter rebuilds the
 * adapter from whichever list that flag selects. The click handler reads the same flag, so a row
 * position indexes the list the adapter was built from.
 */
package com.evvetor.portsishys;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.evvetor.portsishys.adapter.adpCustomers;

import java.util.ArrayList;

public class musteriler extends AppCompatActivity {
    private SQLiteDatabase database;
    private ListView listemiz;
    ArrayList<Kisi> kisiler = new ArrayList<Kisi>();
    EditText txtSearch;
    /**
     * 0 while the search box is empty and 1 while a filter is active; setlistAdapter and the click
     * handler both branch on it.
     */
    int kisiArama=0;
    int kisiAramaIndex=0;
    /**
     * Rebuilt from kisiler on each text change; it holds the same Kisi objects that kisiler holds.
     */
    ArrayList<Kisi> searchKisi = new ArrayList<Kisi>();
    adpCustomers adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_musteriler);
            try {
                listemiz=(ListView)findViewById(R.id.LstYikama);
                // MODE_PRIVATE keeps the database file to this app. If anything in this block
                // throws, onCreate returns before the search box gets its listener.
                database=openOrCreateDatabase("musteri",MODE_PRIVATE,null);
                getCustomers();

            }catch (Exception e){
                return;
            }
            txtSearch = findViewById(R.id.txtSearch);

            txtSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Cleared first so each keystroke filters the full kisiler list again instead
                    // of narrowing the previous result, which also lets deleting characters widen
                    // the match.
                    searchKisi.clear();
                    String yazi =  txtSearch.getText().toString();
                    // An emptied box switches back to the full list.
                    if(yazi.length()==0){
                        kisiArama=0;
                        setlistAdapter();
                    }else {
                        kisiArama=1;
                        // a leading digit searches by customer number, anything else by name
                        String ilkKarakter = yazi.substring(0, 1);
                        // Only the first character picks the mode, so "4b" is matched against
                        // customer numbers and "b4" against names.
                        if(ilkKarakter.equals("0") ||ilkKarakter.equals("1") ||ilkKarakter.equals("2") ||ilkKarakter.equals("3") ||ilkKarakter.equals("4") ||ilkKarakter.equals("5")
                        ||ilkKarakter.equals("6") ||ilkKarakter.equals("7") ||ilkKarakter.equals("8") ||ilkKarakter.equals("9")
                        ){
                            for (Kisi d : kisiler) {

                                // The customer-number match (the number the row shows) is
                                // substring-based, so typing "12" also matches "3120".
                                if (d.getMusteriID()!=null && d.getMusteriID().contains(yazi)) {
                                    searchKisi.add(d);
                                }
                            }
                        }else{
                        for (Kisi d : kisiler) {
                            // Case-insensitive substring match on the name that skips rows whose
                            // name is null; typing "ay" matches a name containing "Ay" anywhere.
                            if (d.getAd()!=null && d.getAd().toLowerCase().contains(yazi.toLowerCase())) {
                                searchKisi.add(d);
                            }
                        }
                        }
                        // Runs even when nothing matched, which leaves an empty list on screen.
                        setlistAdapter();
                    }
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void afterTextChanged(Editable s) {

                }

            });

    }

    /**
     * Creates a new adapter on each call instead of updating the old one, and re-registers the
     * click listener, which replaces the previous one.
     */
    public void setlistAdapter(){
        if(kisiArama>0){
             adapter =new adpCustomers(this,searchKisi);
        }else{
             adapter=new adpCustomers(this,kisiler);

        }


        listemiz.setAdapter(adapter);


        listemiz.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        try{
                            if(kisiArama>0){
                                kisiAramaIndex=0;
                                // While searching, position refers to searchKisi; reading kisiler
                                // here would open a different customer.
                                degiskenler.musteriID= searchKisi.get(position).getMusteriID();
                            }else{
                                degiskenler.musteriID=kisiler.get(position).getMusteriID();
                            }
                            // The chosen number and the caller marker reach the musteri screen
                            // through the static degiskenler fields, not Intent extras; request
                            // code 2 identifies its result.
                            degiskenler.yapilanIslem = "musteriler";
                            Intent intent2= new Intent(musteriler.this,musteri.class);
                            startActivityForResult(intent2, 2);
                        }catch (Exception e){
                        }
                    }
                }
        );

    }

    /**
     * Reads every row of the musteriler table and appends each one to kisiler, then binds the full
     * list. Any exception is caught and printed, for example from a missing column whose
     * getColumnIndex is -1, and the adapter is then not set.
     */
    public void getCustomers(){
        try {
            Cursor cursor = database.rawQuery("Select musteriID,adi,adres1,bolge,telefon1,telefon2,gsm from musteriler", null);

            // Column indexes are looked up once, before the loop, and reused for each row.
            int musteriID = cursor.getColumnIndex("musteriID");
            int adi =  cursor.getColumnIndex("adi");
            int adres1 = cursor.getColumnIndex("adres1");
            int bolge = cursor.getColumnIndex("bolge");
            int telefon1 = cursor.getColumnIndex("telefon1");
            int telefon2 = cursor.getColumnIndex("telefon2");
            int gsm = cursor.getColumnIndex("gsm");
            while (cursor.moveToNext()) {
                String mAdi = cursor.getString(adi);
                String tID = cursor.getString(musteriID);
                String mAdres1 = cursor.getString(adres1);
                String mBolge = cursor.getString(bolge);
                String mTelefon1 = cursor.getString(telefon1);
                String mTelefon2 = cursor.getString(telefon2);
                String mgsm = cursor.getString(gsm);
                // Kisi gets the name, the region, a combined address such as "Main Street / North"
                // built from adres1 and bolge, the customer number, the mobile and both phones;
                // its other slots are empty strings.
                Kisi kisi= new Kisi(mAdi,"","",mBolge,mAdres1+" / "+mBolge,"","",tID,mgsm,mTelefon1,mTelefon2,"","");
                kisiler.add(kisi);
            }
            Gson gson = new Gson();

            // toJson() converts the customer list to json
            String str = gson.toJson(kisiler);

            // Only the number of customers is written to the debug log, never their details.
            Log.d("musteriLog",String.valueOf(kisiler.size()));
            // Binding happens only after every row is read, so the list first appears complete.
            setlistAdapter();
        }catch (Exception e){
            System.out.println("Hata Yakalandi "+e.getMessage()+" | blok : "+e.getStackTrace());
        }
    }




}
