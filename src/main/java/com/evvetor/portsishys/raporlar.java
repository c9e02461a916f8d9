/*
 * Shows a sales and cash report for a chosen date range, fetched from a REST service. onCreate
 * binds the ten result views and stores the service client in the shared degiskenler holder.
 * filtrele opens a filter dialog whose date pickers and preset buttons write the range into
 * degiskenler.rpr_tarih_bir and rpr_tarih_iki. Its confirm button then calls raporlarıcek, which
 * sends degiskenler.databasekode and both dates and writes the returned figures into the views.
 * raporlarıcek depends on onCreate having set degiskenler.restService, and the range it sends is
 * whatever was last written to the shared fields.
 */
package com.evvetor.portsishys;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.resModel.lstRaporlar;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class raporlar extends AppCompatActivity {
    /**
     * Result views, bound once in onCreate and filled only by the response handler in
     * raporlarıcek.
     */
    TextView txtYeniMusterler,txtSiparisAdet,txtUrunAdet,ttxtGider,txtMetrekare,txtSatisTutari,txtiskonto,txtCredic,txtHavale,txtCash;

    /**
     * The builder and dialog of the most recent filtrele call; ad is read by the dialog's two
     * button listeners to close it.
     */
    AlertDialog.Builder builder = null;
    AlertDialog ad = null;
    BottomSheetDialog bottomSheetDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raporlar);
        txtYeniMusterler=findViewById(R.id.txtYeniMusteri);
        txtSiparisAdet=findViewById(R.id.txtSiparisAdedi);
        txtUrunAdet=findViewById(R.id.txtUrunAdedi);
        ttxtGider=findViewById(R.id.ttxtGider);
        txtMetrekare=findViewById(R.id.txtMetrekare);
        txtSatisTutari=findViewById(R.id.txtSatisTutarı);
        txtiskonto=findViewById(R.id.txtiskontotutar);
        txtCredic=findViewById(R.id.txtCredic);
        txtHavale=findViewById(R.id.txtHavale);
        txtCash=findViewById(R.id.txtCash);
        // Sets the shared client that raporlarıcek calls, so onCreate must run before any report
        // request.
        degiskenler.restService = apiUtils.getApiDaoInterface();
    }

    /**
     * Takes a View so it can serve as a click handler; it just closes this screen.
     */
    public void kasa_back(View v)
    {
        finish();
    }

    /**
     * Reads the range from the shared date fields at call time, so filtrele's presets or pickers
     * must have written them first.
     */
    public void raporlarıcek(View view){
        // enqueue runs the request asynchronously; Retrofit on Android delivers the callbacks on
        // the main thread, so the views can be updated directly.
        degiskenler.restService.getRaporlar(degiskenler.databasekode, degiskenler.rpr_tarih_bir,degiskenler.rpr_tarih_iki).enqueue(new Callback<lstRaporlar>() {
            @Override
            public void onResponse(Call<lstRaporlar> call, Response<lstRaporlar> response) {
                // A response without a body is handed to onFailure with the HTTP status code in
                // the message, and the method returns before any getter is read.
                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                txtYeniMusterler.setText(": "+response.body().getYeniMusteri()+" ADET");
                txtSiparisAdet.setText(": "+response.body().getSiparisAdedi()+ " ADET");
                txtUrunAdet.setText(": "+response.body().getUrunAdedi()+ " ADET");
                // The amount getters return text that is parsed to double before display, so "12"
                // shows as ": 12.0 M2"; the text must be numeric for parseDouble to succeed.
                txtMetrekare.setText(": "+ Double.parseDouble(response.body().getToplamMetrekare())+ " M2");
                txtSatisTutari.setText(":   "+Double.parseDouble(response.body().getSatisTutari())+ " ₺");
                txtCredic.setText(": "+ Double.parseDouble(response.body().getCredic())+ " ₺");
                txtHavale.setText(": "+Double.parseDouble(response.body().getHavale())+ " ₺");
                txtCash.setText(": "+Double.parseDouble(response.body().getCash())+ " ₺");
                txtiskonto.setText(": "+Double.parseDouble(response.body().getIskonto())+ " ₺");
                // Unlike the amounts above, the expense value is shown exactly as returned, with
                // no parsing.
                ttxtGider.setText(": "+response.body().getGider() +" ₺");
            }

            @Override
            public void onFailure(Call<lstRaporlar> call, Throwable t) {

            }
        });
    }

    public void filtrele(View v)
    {
        // A new builder and dialog are created on every call, replacing the previous ones in the
        // fields.
        builder = new AlertDialog.Builder(this);
        // Inflated with no parent; builder.setView below attaches it to the dialog.
        View filtreView = LayoutInflater.from(this).inflate(R.layout.fragment_kasa_filtre,null);
        TextView fg_kasa_cancel = filtreView.findViewById(R.id.fg_kasa_cancel);
        TextView txttarihbir=filtreView.findViewById(R.id.txttarihbir);
        TextView txtikiTarih=filtreView.findViewById(R.id.txtikiTarih);
        // Each time the dialog opens, both labels and both shared dates are reset to today in
        // yyyy-MM-dd form, so a range chosen earlier does not carry over.
        SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        String currentDa= currentDate.format(new Date());
        txttarihbir.setText(currentDa);
        txtikiTarih.setText(currentDa);
        degiskenler.rpr_tarih_iki=currentDa;
        degiskenler.rpr_tarih_bir=currentDa;
        Button btnAlertCancel = filtreView.findViewById(R.id.btnAlertCancel);
        LinearLayout fg_dun = filtreView.findViewById(R.id.fg_dun);
        LinearLayout fg_bugun = filtreView.findViewById(R.id.fg_bugun);
        LinearLayout fg_haftalik = filtreView.findViewById(R.id.fg_haftalik);
        LinearLayout fg_aylik = filtreView.findViewById(R.id.fg_aylik);

        txttarihbir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on today's date, not on the date currently shown in the
                // label.
                Calendar takvim = Calendar.getInstance();
                final int yil = takvim.get(Calendar.YEAR);
                int ay = takvim.get(Calendar.MONTH);
                int gun = takvim.get(Calendar.DAY_OF_MONTH);


                DatePickerDialog dpd = new DatePickerDialog(filtreView.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added; the resulting string
                        // is not zero-padded, e.g. the fifth day of March gives "year-3-5" rather
                        // than the "-03-05" form the presets produce.
                        month=month+1;
                        txttarihbir.setText(year+"-"+month+"-"+dayOfMonth);
                        degiskenler.rpr_tarih_bir=(year+"-"+month+"-"+dayOfMonth);
                    }
                },yil,ay,gun);
                // DatePickerDialog is itself the click listener, so relabelling the buttons keeps
                // their behaviour: positive reports the picked date to onDateSet, and negative
                // closes without changing anything.
                dpd.setButton(DialogInterface.BUTTON_POSITIVE,"Seç",dpd);
                dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "İptal", dpd);
                dpd.show();

            }
        });

        txtikiTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar takvim = Calendar.getInstance();
                final int yil = takvim.get(Calendar.YEAR);
                int ay = takvim.get(Calendar.MONTH);
                int gun = takvim.get(Calendar.DAY_OF_MONTH);

                // Same flow as the start-date picker, but it writes the end of the range.
                DatePickerDialog dpd = new DatePickerDialog(filtreView.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        month=month+1;
                        txtikiTarih.setText(year+"-"+month+"-"+dayOfMonth);
                        degiskenler.rpr_tarih_iki=(year+"-"+month+"-"+dayOfMonth);
                    }
                },yil,ay,gun);
                dpd.setButton(DialogInterface.BUTTON_POSITIVE,"Seç",dpd);
                dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "İptal", dpd);
                dpd.show();
            }

        });

        fg_dun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the chosen preset and resets the other three, so only one preset
                // looks selected at a time.
                fg_dun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_select));
                fg_bugun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_haftalik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_aylik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                Date date = new Date();
                Calendar c = Calendar.getInstance(); 
                c.setTime(date); 
                // Adding to DAY_OF_WEEK rolls the full date, like adding to DATE, so -1 gives
                // yesterday even across a month boundary. The range is yesterday alone.
                c.add(Calendar.DAY_OF_WEEK, -1);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

                String beforecurrentfate= sdf.format(c.getTime());

                SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
                // Formatted from the shifted calendar c rather than from a new Date, which is why
                // both ends of the range hold the same day.
                String currentDa= currentDate.format(c.getTime());
                txttarihbir.setText(beforecurrentfate);
                txtikiTarih.setText(currentDa);

                degiskenler.rpr_tarih_iki=currentDa;
                degiskenler.rpr_tarih_bir=beforecurrentfate;

            }
        });

        fg_bugun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fg_bugun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_select));
                fg_haftalik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_dun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_aylik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));




                SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
                String currentDa= currentDate.format(new Date());
                txttarihbir.setText(currentDa);
                txtikiTarih.setText(currentDa);

                degiskenler.rpr_tarih_iki=currentDa;
                degiskenler.rpr_tarih_bir=currentDa;

            }
        });

        fg_haftalik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the weekly preset and resets the others.
                fg_haftalik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_select));
                fg_bugun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_dun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_aylik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                Date date = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Moves back five days, with the full date rolled just as in the yesterday preset,
                // so the range runs from five days before today through today.
                c.add(Calendar.DAY_OF_WEEK, -5);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

                String beforecurrentfate= sdf.format(c.getTime());

                SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
                // The end date is taken from a fresh Date, so it is today and not the shifted
                // calendar value.
                String currentDa= currentDate.format(new Date());
                txttarihbir.setText(beforecurrentfate);
                txtikiTarih.setText(currentDa);

                degiskenler.rpr_tarih_iki=currentDa;
                degiskenler.rpr_tarih_bir=beforecurrentfate;
            }
        });

        fg_aylik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the monthly preset and resets the others.
                fg_aylik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_select));
                fg_bugun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_haftalik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_dun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                Date date = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                // Moves back thirty calendar days across month and year boundaries, so the range
                // runs from today minus thirty days through today.
                c.add(Calendar.DATE, -30);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

                String beforecurrentfate= sdf.format(c.getTime());

                SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
                String currentDa= currentDate.format(new Date());
                txttarihbir.setText(beforecurrentfate);
                txtikiTarih.setText(currentDa);

                degiskenler.rpr_tarih_iki=currentDa;
                degiskenler.rpr_tarih_bir=beforecurrentfate;
            }
        });
        fg_kasa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ad is assigned before the dialog is shown, so it already refers to this dialog
                // by the time any of its buttons can be clicked.
                ad.dismiss();
            }
        });

        btnAlertCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Fetches the report with the current shared dates, then closes the dialog; the
               // fields are filled later, when the asynchronous response arrives.
               raporlarıcek(v);
                ad.dismiss();
            }
        });


        builder.setView(filtreView);
        ad = builder.create();
        // A transparent window background lets the inflated layout's own background show without
        // the default dialog frame.
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ad.show();

    }
}
