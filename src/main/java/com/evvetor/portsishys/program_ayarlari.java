/*
 * Edits app settings stored in the default SharedPreferences: one text value, a pair of radio
 * buttons and three checkboxes. onCreate wires the radio pair and calls ayarlariCek, which loads
 * the saved values into the widgets. ayarlariCek also creates the editor that
 * programAyarlariKaydet later uses to write them back, so saving depends on ayarlariCek having run
 * first.
 */
package com.evvetor.portsishys;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class program_ayarlari extends AppCompatActivity {
    EditText txtKacgunde;
    RadioButton rdOtomatik,rdManuel;
    CheckBox yeniSip,teslimAlinca,teslimataGidince;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_ayarlari);

        txtKacgunde = (EditText)findViewById(R.id.txtKacGundeTeslim);
        rdOtomatik = (RadioButton)findViewById(R.id.otomatikDus);
        rdManuel = (RadioButton)findViewById(R.id.manuel);
        yeniSip=(CheckBox)findViewById(R.id.yenisiparisolusturunca);
        teslimAlinca=(CheckBox)findViewById(R.id.halilarialinca);
        teslimataGidince=(CheckBox)findViewById(R.id.teslimlistesinegonderince);
        // The click handlers uncheck the other radio button by hand, so at most one of the pair is
        // checked after a click.
        rdOtomatik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdOtomatik.setChecked(true);
                rdManuel.setChecked(false);
            }
        });
        rdManuel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rdOtomatik.setChecked(false);
                rdManuel.setChecked(true);
            }
        });
        ayarlariCek();

    }
    void ayarlariCek(){
        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        editor = preferences.edit();

        // Defaults are an empty string and false, so before the first save the text field is empty
        // and neither radio button is checked.
        txtKacgunde.setText(preferences.getString("kacGundeTeslim",""));
        rdOtomatik.setChecked(preferences.getBoolean("otomatikDus",false));
        rdManuel.setChecked(preferences.getBoolean("manuel",false));
        yeniSip.setChecked(preferences.getBoolean("yenisiparisolusturunca",false));
        teslimAlinca.setChecked(preferences.getBoolean("halilarialinca",false));
        teslimataGidince.setChecked(preferences.getBoolean("teslimlistesinegonderince",false));
    }
    public void programAyarlariKaydet(View v){
        // Each key must match the one read in ayarlariCek; renaming a key on only one side loses
        // the saved value.
        editor.putString("kacGundeTeslim",txtKacgunde.getText().toString());
        editor.putBoolean("otomatikDus",rdOtomatik.isChecked());
        editor.putBoolean("manuel",rdManuel.isChecked());
        editor.putBoolean("yenisiparisolusturunca",yeniSip.isChecked());
        editor.putBoolean("halilarialinca",teslimAlinca.isChecked());
        editor.putBoolean("teslimlistesinegonderince",teslimataGidince.isChecked());
        // commit writes synchronously on the UI thread. Its boolean result is ignored, so the
        // toast appears even if the write fails.
        editor.commit();

        Toast.makeText(this, "Kaydedildi", Toast.LENGTH_SHORT).show();
    }


}
