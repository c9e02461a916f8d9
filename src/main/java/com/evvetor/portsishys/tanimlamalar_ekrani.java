/*
 * Definitions menu: two layout-bound handlers open the product price screen and the region
 * definition screen.
 */
package com.evvetor.portsishys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class tanimlamalar_ekrani extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tanimlamalar_ekrani);
    }

    /**
     * Each handler starts its screen on top of this one without finishing it.
     */
    public void urunTanimlama(View view) {
        startActivity(new Intent(getApplicationContext(),fiyat_guncelleme.class));
    }

    public void bolgeTanimla(View view) {
        startActivity(new Intent(getApplicationContext(),bolge_tanimla.class));
    }
}
