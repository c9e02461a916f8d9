/*
 * Shows a cash summary for a date range: income total, expense total, their difference, and a list
 * of entries with a header row before the income group and another before the expense group. The
 * range lives in the shared degiskenler.rpr_tarih_bir and rpr_tarih_iki fields. onCreate sets both
 * to today and loads. The dialog from filtrele rewrites them from preset chips or date pickers,
 * and its btnAlertCancel reloads through get_kasaDurumu. get_kasaDurumu rebuilds the kasa_rapor
 * list from the server response and binds a new adpKasaDurumu to it. Tapping an entry row opens
 * kasaInfoView, a bottom sheet with that entry's details.
 */
package com.evvetor.portsishys;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.resModel.lstKasaDurumu;
import com.evvetor.portsishys.adapter.adpKasaDurumu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class kasa_islemleri extends AppCompatActivity {
    TextView txtMevcutBakiye, txtGelir, txtGider;
    ListView lstKasaDurumu;
    /**
     * Rows bound to the list view in display order, header rows and entry rows together; the
     * adapter is built on this same list, so a click position indexes it directly.
     */
    ArrayList<lstKasaDurumu.kasa_rapor> kasa_rapor = new ArrayList<>();
    adpKasaDurumu adp;
    AlertDialog.Builder builder = null;
    AlertDialog ad = null;
    BottomSheetDialog bottomSheetDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kasa_islemleri);
        this.txtMevcutBakiye = (TextView) findViewById(R.id.txtMevcutBakiye);
        this.txtGelir = (TextView) findViewById(R.id.txtGelir);
        this.txtGider = (TextView) findViewById(R.id.txtGider);
        this.lstKasaDurumu = (ListView) findViewById(R.id.lstKasaDurumu);
        // restService is a shared static field that get_kasaDurumu calls through, so it has to be
        // assigned before the first load below.
        degiskenler.restService = apiUtils.getApiDaoInterface();
        String tarih = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // get_kasaDurumu reads the range from these shared fields, so the first request covers
        // today alone, with both ends in yyyy-MM-dd form.
        degiskenler.rpr_tarih_iki = tarih;
        degiskenler.rpr_tarih_bir = tarih;
        get_kasaDurumu();
        this.lstKasaDurumu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes kasa_rapor directly because the adapter holds that same
                // list; taps on header rows are filtered out inside kasaInfoView.
                kasa_islemleri.this.kasaInfoView(kasa_islemleri.this.kasa_rapor.get(position), view, position);
            }
        });
    }

    public void kasa_back(View view) {
        finish();
    }

    /**
     * Every listener in this dialog writes the range straight into the shared degiskenler fields,
     * so no separate commit happens when the dialog closes; only btnAlertCancel triggers a reload.
     */
    public void filtrele(View v) {
        this.builder = new AlertDialog.Builder(this);
        // Inflated with no parent because the dialog builder hosts the layout through setView
        // further down.
        final View views = LayoutInflater.from(this).inflate(R.layout.fragment_kasa_filtre, null);
        final TextView fg_kasa_cancel = (TextView) views.findViewById(R.id.fg_kasa_cancel);
        final TextView txttarihbir = (TextView) views.findViewById(R.id.txttarihbir);
        final TextView txtikiTarih = (TextView) views.findViewById(R.id.txtikiTarih);
        String tarih = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        txttarihbir.setText(tarih);
        txtikiTarih.setText(tarih);
        // Opening the dialog already resets both range ends to today, matching the text put into
        // the two date fields; a chip or a picker then overwrites them.
        degiskenler.rpr_tarih_iki = tarih;
        degiskenler.rpr_tarih_bir = tarih;
        final Button btnAlertCancel = (Button) views.findViewById(R.id.btnAlertCancel);
        final LinearLayout fg_dun = (LinearLayout) views.findViewById(R.id.fg_dun);
        final LinearLayout fg_bugun = (LinearLayout) views.findViewById(R.id.fg_bugun);
        final LinearLayout fg_haftalik = (LinearLayout) views.findViewById(R.id.fg_haftalik);
        final LinearLayout fg_aylik = (LinearLayout) views.findViewById(R.id.fg_aylik);
        txttarihbir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar newCalendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(views.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months count from 0, hence month + 1; the text is not
                        // zero-padded, so March 5 becomes year-3-5 rather than the year-03-05 form
                        // used by the chips.
                        txttarihbir.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        degiskenler.rpr_tarih_bir = year + "-" + (month + 1) + "-" + dayOfMonth;
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                // The dialog itself is the click listener, so its own default handling applies.
                datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "Seç", datePickerDialog);
                datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "İptal", datePickerDialog);
                datePickerDialog.show();
            }
        });
        txtikiTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date regardless of the text already shown in
                // txtikiTarih.
                Calendar newCalendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(views.getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        txtikiTarih.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
                        degiskenler.rpr_tarih_iki = year + "-" + (month + 1) + "-" + dayOfMonth;
                    }
                }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "Seç", datePickerDialog);
                datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "İptal", datePickerDialog);
                datePickerDialog.show();
            }
        });

        fg_dun.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each chip marks itself with bg_input_select and resets the other three to
                // bg_input_filter, so only the last tapped preset looks selected.
                fg_dun.setBackground(view.getResources().getDrawable(R.drawable.bg_input_select));
                fg_bugun.setBackground(view.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_haftalik.setBackground(view.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_aylik.setBackground(view.getResources().getDrawable(R.drawable.bg_input_filter));
                Date date1 = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(date1);
                // DAY_OF_WEEK with add() rolls the full date back by days, so -1 gives yesterday.
                // The range is yesterday alone.
                c.add(Calendar.DAY_OF_WEEK, -1);
                String ilkTarih = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
                String sonTarih = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
                txttarihbir.setText(ilkTarih);
                txtikiTarih.setText(sonTarih);
                degiskenler.rpr_tarih_iki = sonTarih;
                degiskenler.rpr_tarih_bir = ilkTarih;
            }
        });



        fg_bugun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fg_bugun.setBackground(view.getResources().getDrawable(R.drawable.bg_input_select));
                fg_haftalik.setBackground(view.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_dun.setBackground(view.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_aylik.setBackground(view.getResources().getDrawable(R.drawable.bg_input_filter));
                String tarih = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                txttarihbir.setText(tarih);
                txtikiTarih.setText(tarih);
                degiskenler.rpr_tarih_iki = tarih;
                degiskenler.rpr_tarih_bir = tarih;
            }
        });
        fg_haftalik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fg_haftalik.setBackground(view.getResources().getDrawable(R.drawable.bg_input_select));
                fg_bugun.setBackground(view.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_dun.setBackground(view.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_aylik.setBackground(view.getResources().getDrawable(R.drawable.bg_input_filter));
                Date date1 = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(date1);
                // Five days back with today as the end gives six dates inclusive; on the 10th the
                // range runs from the 5th to the 10th.
                c.add(Calendar.DAY_OF_WEEK, -5);
                String ilkTarih = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
                String sonTarih = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                txttarihbir.setText(ilkTarih);
                txtikiTarih.setText(sonTarih);
                degiskenler.rpr_tarih_iki = sonTarih;
                degiskenler.rpr_tarih_bir = ilkTarih;
            }
        });
        fg_aylik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fg_aylik.setBackground(view.getResources().getDrawable(R.drawable.bg_input_select));
                fg_bugun.setBackground(view.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_haftalik.setBackground(view.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_dun.setBackground(view.getResources().getDrawable(R.drawable.bg_input_filter));
                Date date1 = new Date();
                Calendar c = Calendar.getInstance();
                c.setTime(date1);
                // DAY_OF_MONTH with add() crosses month ends as needed; on the 31st of a 31-day
                // month the start is the 1st, and on the 10th it lands in the previous month.
                c.add(Calendar.DAY_OF_MONTH, -30);
                String ilkTarih = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(c.getTime());
                String sonTarih = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                txttarihbir.setText(ilkTarih);
                txtikiTarih.setText(sonTarih);
                degiskenler.rpr_tarih_iki = sonTarih;
                degiskenler.rpr_tarih_bir = ilkTarih;
            }
        });
        fg_kasa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ad is assigned near the end of filtrele before show(), so it is set by the time
                // any click can reach this listener.
                kasa_islemleri.this.ad.dismiss();
            }
        });
        btnAlertCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads with whatever range the chips or pickers last stored, then closes the
                // dialog.
                kasa_islemleri.this.get_kasaDurumu();
                kasa_islemleri.this.ad.dismiss();
            }
        });
        this.builder.setView(views);
        this.ad = this.builder.create();
        // A fully transparent window, so only the inflated layout's own background is visible.
        this.ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.ad.show();
    }

    /**
     * Clears the list and requests entries for the current range. The list is rebuilt in
     * onResponse. If the request fails, the list stays empty.
     */
    void get_kasaDurumu() {
        // Cleared before the async call, and the shown adapter is told so that no stale row can
        // be tapped. Each response clears the list again, so two quick reloads don't stack rows.
        kasa_rapor.clear();
        // adp stays null until the first response has been bound, so the initial load skips this
        // notify.
        if (adp != null) adp.notifyDataSetChanged();
        degiskenler.restService.getKasaDurumu(degiskenler.databasekode, degiskenler.rpr_tarih_bir, degiskenler.rpr_tarih_iki).enqueue(new Callback<lstKasaDurumu>() {
            @Override
            public void onFailure(Call<lstKasaDurumu> call, Throwable th) {
            }

            @Override
            public void onResponse(Call<lstKasaDurumu> call, Response<lstKasaDurumu> response) {
                // A response without a body, such as an HTTP error status, is handed to onFailure
                // instead of being read.
                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                kasa_islemleri.this.kasa_rapor.clear();
                // Header rows carry islem "baslik" and a bakiye of "0", and the title shows the
                // group size; three income entries give "Gelir Kalemleri (3)". kasaInfoView
                // ignores rows with this marker.
                lstKasaDurumu.kasa_rapor gelirBaslik = new lstKasaDurumu.kasa_rapor();
                gelirBaslik.setIslem("baslik");
                gelirBaslik.setCariAdi("Gelir Kalemleri (" + response.body().getGelir().size() + ")");
                gelirBaslik.setBakiye("0");
                kasa_islemleri.this.kasa_rapor.add(gelirBaslik);
                // Totals are summed as doubles parsed from the text amounts; "100" and "50.5" give
                // 150.5.
                Double gelir = 0.0;
                Double gider = 0.0;
                // Resulting positions are: income header at 0, income rows at 1 to n, expense
                // header at n + 1, and expense rows after it.
                for (int i = 0; i < response.body().getGelir().size(); i++) {
                    try {
                        gelir = gelir + Double.parseDouble(response.body().getGelir().get(i).getTutar());
                    } catch (Exception e) {
                        return;
                    }
                    Log.d("test", response.body().getGelir().get(i).getCariAdi());
                    Log.d("test", response.body().getGelir().get(i).getTutar());
                    lstKasaDurumu.kasa_rapor gelirSatiri = new lstKasaDurumu.kasa_rapor();
                    gelirSatiri.setIslem("gelir");
                    gelirSatiri.setCariAdi(response.body().getGelir().get(i).getCariAdi());
                    gelirSatiri.setIslemID("");
                    gelirSatiri.setDate(response.body().getGelir().get(i).getTarih());
                    gelirSatiri.setDesc("");
                    gelirSatiri.setOdemeType(response.body().getGelir().get(i).getOdemeTuru());
                    // The row keeps the server's amount text as it came, not the parsed number.
                    gelirSatiri.setBakiye(response.body().getGelir().get(i).getTutar());
                    kasa_islemleri.this.kasa_rapor.add(gelirSatiri);
                }
                lstKasaDurumu.kasa_rapor giderBaslik = new lstKasaDurumu.kasa_rapor();
                giderBaslik.setIslem("baslik");
                giderBaslik.setCariAdi("Gider Kalemleri (" + response.body().getGider().size() + ")");
                giderBaslik.setBakiye("0");
                kasa_islemleri.this.kasa_rapor.add(giderBaslik);
                for (int i = 0; i < response.body().getGider().size(); i++) {
                    // Unlike the income loop, a bad expense amount only adds nothing to the total;
                    // its row is still listed.
                    try {
                        gider = gider + Double.parseDouble(response.body().getGider().get(i).getTutar());
                    } catch (Exception e) {
                    }
                    lstKasaDurumu.kasa_rapor giderSatiri = new lstKasaDurumu.kasa_rapor();
                    giderSatiri.setIslem("gider");
                    giderSatiri.setCariAdi(response.body().getGider().get(i).getKayitAdi());
                    giderSatiri.setBakiye(response.body().getGider().get(i).getTutar());
                    giderSatiri.setIslemID("");
                    giderSatiri.setDate(response.body().getGider().get(i).getTarih());
                    giderSatiri.setDesc(response.body().getGider().get(i).getAciklama());
                    giderSatiri.setOdemeType("");
                    kasa_islemleri.this.kasa_rapor.add(giderSatiri);
                }
                // Net balance is income minus expenses; 150.5 - 40.0 gives 110.5. Double.toString
                // keeps a trailing .0 on whole values, so 100 is shown as "100.0 ₺".
                Double net = gelir - gider;

                kasa_islemleri.this.txtMevcutBakiye.setText(net.toString() + " ₺");
                kasa_islemleri.this.txtGelir.setText(gelir.toString() + " ₺");
                kasa_islemleri.this.txtGider.setText(gider.toString() + " ₺");
                // A new adapter is built on the same kasa_rapor list after each response and kept
                // in adp, which get_kasaDurumu notifies when it clears the list before the next
                // request.
                kasa_islemleri.this.adp = new adpKasaDurumu(kasa_islemleri.this, kasa_islemleri.this.kasa_rapor);
                kasa_islemleri.this.lstKasaDurumu.setAdapter(kasa_islemleri.this.adp);
            }
        });
    }

    void kasaInfoView(lstKasaDurumu.kasa_rapor kasaRapor, View view, int position) {
        // Header rows stand for no entry, so tapping one opens nothing.
        if (kasaRapor.getIslem().equals("baslik")) {
            return;
        }
        // Each tap creates a new sheet and stores it in bottomSheetDialog, so the close button
        // below dismisses the sheet from this tap.
        this.bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogTheme);
        View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.fragment_kasa_info, (RelativeLayout) findViewById(R.id.kasaInfAna));
        this.bottomSheetDialog.setContentView(bottomSheetView);
        Button btnKasaInfoCancel = (Button) bottomSheetView.findViewById(R.id.btnKasaInfoCancel);
        TextView txtKasaCariAd = (TextView) bottomSheetView.findViewById(R.id.txtKasaCariAd);
        TextView txtKasaInfoDate = (TextView) bottomSheetView.findViewById(R.id.txtKasaInfoDate);
        TextView txtKasaInfoDesc = (TextView) bottomSheetView.findViewById(R.id.txtKasaInfoDesc);
        TextView txtKasaInfoPrice = (TextView) bottomSheetView.findViewById(R.id.txtKasaInfoPrice);
        TextView txtKasaInfoType = (TextView) bottomSheetView.findViewById(R.id.txtKasaInfoType);
        btnKasaInfoCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                kasa_islemleri.this.bottomSheetDialog.dismiss();
            }
        });
        // Any row that is not "gelir" is shown as an expense: red amount, description visible,
        // payment type hidden.
        if (kasaRapor.getIslem().equals("gelir")) {
            txtKasaInfoPrice.setTextColor(ContextCompat.getColor(bottomSheetView.getContext(), android.R.color.holo_green_light));
            // Income rows have no description; expense rows below have no payment type.
            txtKasaInfoDesc.setVisibility(View.GONE);
            txtKasaInfoType.setText(kasaRapor.getOdemeType());
        } else {
            txtKasaInfoPrice.setTextColor(ContextCompat.getColor(bottomSheetView.getContext(), android.R.color.holo_red_light));
            txtKasaInfoType.setVisibility(View.GONE);
            txtKasaInfoDesc.setText(kasaRapor.getDesc());
        }
        // Name, date and amount are filled for both kinds; the amount is the row's bakiye text
        // with the lira sign appended.
        txtKasaCariAd.setText(kasaRapor.getCariAdi());
        txtKasaInfoDate.setText("Tarih : " + kasaRapor.getDate());
        txtKasaInfoPrice.setText(kasaRapor.getBakiye() + " ₺");
        this.bottomSheetDialog.show();
    }
}
