/*
 * Security-code screen: onCreate inflates the layout, binds txtGuvenlik and calls bolgeleriCek,
 * and the layout's click handler onayla(View) forwards to the no-argument onayla().
 */
package com.evvetor.portsishys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class guvenlik_code extends AppCompatActivity {

    TextView txtGuvenlik;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guvenlik_code);

        txtGuvenlik = findViewById(R.id.txtGuvenlik);
        bolgeleriCek();

    }

    public void onayla(View view){onayla();}
    void bolgeleriCek(){

    }
    void onayla(){

    }
}
