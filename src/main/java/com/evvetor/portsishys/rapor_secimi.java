/*
 * A report menu whose three public View handlers each start a different report activity: raporlar,
 * product_report or regionReport.
 */
package com.evvetor.portsishys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class rapor_secimi extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rapor_secimi);
    }
    /**
     * Each handler builds its Intent from the clicked view's context and leaves this menu on the
     * back stack.
     */
    public void firmaRaporlari(View v){
        Intent intent = new Intent(v.getContext(), raporlar.class);
        startActivity(intent);
    }
    public void urunRaporlari(View v){
        Intent intent = new Intent(v.getContext(), product_report.class);
        startActivity(intent);
    }
    public void regionRaporlari(View v){
        Intent intent = new Intent(v.getContext(), regionReport.class);
        startActivity(intent);
    }
}
