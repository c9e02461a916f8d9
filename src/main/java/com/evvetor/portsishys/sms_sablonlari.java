/*
 * Edits SMS templates: a spinner lists three template kinds, and each selection passes its label
 * to smsMetniCek, while onCreate loads the first kind directly. A text watcher on the message
 * field turns the remaining-character indicator red once the text reaches 160 characters and back
 * to transparent below that. It also warns with a toast when a change would reach the limit.
 */
package com.evvetor.portsishys;

import android.graphics.Color;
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

import java.util.ArrayList;
import java.util.List;

public class sms_sablonlari extends AppCompatActivity {
    Spinner txtCins;
    TextView kalanSms;
    EditText txtSms;

    ArrayList<lstBirimler> veriler=new ArrayList<>();
    /**
     * Spinner labels; final, but filled by setlistadapter, which must run only once or the entries
     * would repeat.
     */
    final List<String> list = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_sablonlari);
        txtCins=(Spinner)findViewById(R.id.txtSmsTuru);
        kalanSms=(TextView)findViewById(R.id.txtSmsMetniKalan);
        txtSms=(EditText)findViewById(R.id.txtSms);
        setlistadapter();
        // The label matches the first spinner entry, so the initial text agrees with the initial
        // selection.
        smsMetniCek("Yeni Sipariş");
        txtSms.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // kalanSayı is counted on the text as it will be after this change: it drops to 0
                // when the text reaches 160 characters, and from there on each change shows the
                // red warning.
                int kalanSayı=160 - (txtSms.getText().length() - i1 + i2);
                if(kalanSayı<=0)
                {
                    kalanSms.setBackgroundColor(Color.RED);
                    Toast.makeText(sms_sablonlari.this, "Metin 160 karaktere ulaştı 160 ve üstü için bakiyenizden 2 kredi düşürülür.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Here the text already holds the change, so the plain length is used; this only
                // ever sets red, and afterTextChanged is what clears it.
                int kalanSayı=160 - txtSms.getText().length();
                if(kalanSayı<=0)
                {
                    kalanSms.setBackgroundColor(Color.RED);
                }


            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Final decision per edit: 160 or more characters gives red, fewer gives
                // transparent; for example, 159 characters leaves 1 and clears the warning.
                int kalanSayı=160 - txtSms.getText().length();
                if(kalanSayı<=0)
                {
                    kalanSms.setBackgroundColor(Color.RED);
                }
                else
                {
                    kalanSms.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        txtCins.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Passes the shown label, so template names must match the strings added in
                // setlistadapter.
                smsMetniCek(String.valueOf(txtCins.getSelectedItem()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    void setlistadapter()
    {
        list.add("Yeni Sipariş");
        list.add("Postan Alınınca");
        list.add("Teslim edilince");

        // Simple list item layout for the closed spinner, dropdown item layout for the open list.
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(
                this, android.R.layout.simple_list_item_1, list);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        txtCins.setAdapter(adp1);
    }

    void smsMetniCek(String sablonAdi)
    {
    }

    public void smsKaydet(View view) {
    }
}
