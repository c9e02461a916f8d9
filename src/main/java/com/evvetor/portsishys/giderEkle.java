/*
 * Records an expense: it loads expense types from the server into a spinner, then sends the chosen
 * type with a description and an amount. onCreate sets up the toolbar and views, then calls
 * gidercek. Its response fills arrayim, which setlistAdapter binds to the spinner.
 * giderKaydetOnClick indexes arrayim by the spinner position, so it relies on the adapter being
 * built from that same array. All calls use degiskenler.restService and degiskenler.databasekode,
 * which this class never sets.
 */
package com.evvetor.portsishys;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evvetor.portsishys.Models.resModel.lstGetExpense;
import com.evvetor.portsishys.Models.resModel.lstResult;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class giderEkle extends AppCompatActivity {
    Spinner giderTuru;
    /**
     * Same indices as the spinner positions; each entry is a type's getKayitAdi text.
     */
    String[] arrayim;
    TextView txtGider;
    TextView txtDesc;
    ArrayAdapter adp;
    private Toolbar mToolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gider_ekle);
        mToolbar = (Toolbar) findViewById(R.id.toolbargiderekle);
        mToolbar.setTitle("Gider Ekle");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Gider Ekle");
        giderTuru =  findViewById(R.id.spnGiderTuru);
        txtGider= findViewById(R.id.txtHarcama);
        txtDesc= findViewById(R.id.txtDesc);

        gidercek();
    }
    void gidercek(){
        Call<ArrayList<lstGetExpense>> gettypeexpense= degiskenler.restService.getExpenseType(degiskenler.databasekode);
        gettypeexpense.enqueue(new Callback<ArrayList<lstGetExpense>>() {
            @Override
            public void onResponse(Call<ArrayList<lstGetExpense>> call, Response<ArrayList<lstGetExpense>> response) {
                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                 // arrayim stays null until this response arrives; giderKaydetOnClick sends nothing
                 // while the spinner is empty.
                 arrayim =new String[response.body().size()];
                for(int i=0;i<response.body().size();i++){
                    arrayim[i]=response.body().get(i).getKayitAdi();
                }
                // The argument is ignored; setlistAdapter builds a fresh adapter from arrayim.
                setlistAdapter(adp);
            }

            @Override
            public void onFailure(Call<ArrayList<lstGetExpense>> call, Throwable t) {

            }
        });
    }

    /**
     * Must run after arrayim is filled; the adaptor parameter is unused.
     */
    public void setlistAdapter(ArrayAdapter adaptor){
        adp = new ArrayAdapter<String>(giderEkle.this, R.layout.spinner_view, arrayim);
        giderTuru.setAdapter(adp);
    }

    public void giderKaydetOnClick(View view){
        // With an empty spinner this is INVALID_POSITION (-1): there is no type to send.
        Integer position= giderTuru.getSelectedItemPosition();
        if (position < 0) return;
        // For position 2 this sends arrayim[2], the name shown in the spinner, as the type.
        String gkod=arrayim[position].toString();
        // Argument order is database code, type, description, then amount as typed.
        Call<lstResult> cdgider= degiskenler.restService.setExpense(degiskenler.databasekode,gkod,txtDesc.getText().toString(),txtGider.getText().toString());
        cdgider.enqueue(new Callback<lstResult>() {
            @Override
            public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                // Shows the server's message whatever the status is.
                Toast.makeText(getApplicationContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<lstResult> call, Throwable t) {
                // Also reached when the response has no body.
                Toast.makeText(getApplicationContext(), "Hata", Toast.LENGTH_SHORT).show();

            }
        });
        // Runs right after enqueue, before any reply; the amount is already captured in the call,
        // and the description is left as typed.
        txtGider.setText("");
    }

}
