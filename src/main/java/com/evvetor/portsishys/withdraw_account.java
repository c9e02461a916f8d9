/*
 * Lets the user view and edit a payee name and IBAN kept in the app's default shared preferences.
 * onCreate fills the two fields from the "ibanName" and "iban" keys, and saveWitdraw, bound as a
 * click handler, writes both fields back under the same keys.
 */
package com.evvetor.portsishys;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class withdraw_account extends AppCompatActivity {

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    EditText txtIbFirma,txtIban;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_account);

        preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        editor = preferences.edit();

        txtIbFirma = (EditText) findViewById(R.id.txtIbFirma);
        txtIban = (EditText) findViewById(R.id.txtIban);

        // An empty string is the default, so on first use both fields start blank rather than
        // null.
        txtIbFirma.setText(preferences.getString("ibanName",""));
        txtIban.setText(preferences.getString("iban",""));

    }

    public void saveWitdraw(View v){
        editor.putString("ibanName",txtIbFirma.getText().toString());
        editor.putString("iban",txtIban.getText().toString());

        // commit writes synchronously, so the values are stored before the confirmation toast
        // appears.
        editor.commit();

        Toast.makeText(this, "Kaydedildi", Toast.LENGTH_SHORT).show();

    }
}
