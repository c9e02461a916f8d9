/*
 * Builds a menu of tiles: most open another activity, one starts a manual sync, and the SMS credit
 * balance is fetched and shown each time the fragment resumes. onCreateView sets the shared
 * degiskenler.restService and degiskenler.databasekode, and getAmount in onResume relies on both.
 * The Fragment lifecycle runs onCreateView before onResume, which keeps that order. onDestroy sets
 * databasekode to the brand ID when the login has a brand.
 */
package com.evvetor.portsishys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.resModel.lstResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class yoneticiFragment extends Fragment {

    LinearLayout btnCihazlar, btnTanimlamalar, senkzEt, kasa_durumu, btnAyarlar, musteriler,raporlar,smsGonder;
    View view;
    TextView txtBakiye;
    public static String bakiye;

    @Override
    public void onDestroy() {
        // When the login has a brand, databasekode is replaced with that brand's ID. This
        // overrides the value that onCreateView chose, so later screens do not keep it.
        if(degiskenler.loginData.getBrand() != null){
            degiskenler.databasekode = degiskenler.loginData.getBrand().getBrandID();
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_yonetici, container, false);
        btnTanimlamalar = view.findViewById(R.id.btnTanimlamalar);
        btnCihazlar = view.findViewById(R.id.btnCihazlar);
        musteriler = view.findViewById(R.id.musteriler);


        // Stored in the shared degiskenler field, which getAmount reads later. That is why this
        // assignment must happen before onResume.
        degiskenler.restService = apiUtils.getApiDaoInterface();
        btnAyarlar = view.findViewById(R.id.btnAyarlar);
        txtBakiye = view.findViewById(R.id.txtSms);
        raporlar = view.findViewById(R.id.raporlar);
        raporlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), rapor_secimi.class));
            }
        });
        smsGonder = view.findViewById(R.id.smsGonder);
        smsGonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), smsGonder.class));
            }
        });
        senkzEt = view.findViewById(R.id.senkzEt);
        senkzEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The last two arguments make the dialog indeterminate and impossible for the user
                // to cancel. The dialog is held in the shared degiskenler.pDialog, and manuelSknz
                // is set to 1 before siparisVarmi is constructed, which is the only step here that
                // starts the sync.
                degiskenler.pDialog = ProgressDialog.show(view.getContext(),
                        getString(R.string.snkzEdiliyor),
                        getString(R.string.title_please_wait), true, false);
                degiskenler.manuelSknz = 1;
                siparisVarmi senkron = new siparisVarmi();
            }
        });
        kasa_durumu = view.findViewById(R.id.kasa_durumu);
        kasa_durumu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), kasa_islemleri.class));
            }
        });
        btnAyarlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), program_ayarlari.class));
            }
        });
        btnTanimlamalar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), tanimlamalar_ekrani.class));
            }
        });
        btnCihazlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), aktivasyon_kodu.class));
            }
        });
        musteriler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(view.getContext(), com.evvetor.portsishys.musteriler.class));
            }
        });
        // Chooses the code that getSmsAmount will send. With a brand and any brandID other than
        // "all", it takes that brand's bulk company ID, and with "all" it takes the login's
        // database. Without a brand, databasekode keeps its earlier value.
        if(degiskenler.loginData.getBrand() != null){
            if(!degiskenler.brandID.equals("all")){
                degiskenler.databasekode = degiskenler.getBulkCompanyID(degiskenler.brandID);
            }else{
                degiskenler.databasekode = degiskenler.loginData.getDatabase();
            }

        }
    return view;
    }

    /**
     * Refreshes the balance on every resume, not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        getAmount();
    }

    /**
     * The request is asynchronous, and on Android Retrofit delivers the callback on the main
     * thread, so updating txtBakiye there is allowed.
     */
    void getAmount(){
        degiskenler.restService.getSmsAmount(
                degiskenler.databasekode
        ).enqueue(new Callback<lstResult>() {
            @Override
            public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                // A response without a body, for example one with a non-2xx status, is routed to
                // onFailure, which does nothing. The label then keeps its previous text.
                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                degiskenler.bakiye = response.body().getMessage();
                // The message must be an integer, optionally followed by " ₺", or parseInt throws.
                // For example, "350 ₺" becomes 350, which is below 501, so the warning line is
                // appended, while "501 ₺" shows only the balance.
                if (Integer.parseInt(degiskenler.bakiye.replace(" ₺",""))<501){
                    txtBakiye.setText("KALAN SMS KREDİSİ : " + degiskenler.bakiye + "\n" + "SMS bakiyeniz azalmıştır lütfen WhatsApp'tan iletişime geçiniz.");
                }
                else{
                    txtBakiye.setText("KALAN SMS KREDİSİ : " + degiskenler.bakiye);
                }
            }

            @Override
            public void onFailure(Call<lstResult> call, Throwable t) {
            }
        });
    }
}
