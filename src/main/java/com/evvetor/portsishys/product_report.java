/*
 * Fetches per-product sales totals for a date range from the REST service and shows them as a pie
 * chart with a matching coloured list. The range lives in the static fields
 * degiskenler.rpr_tarih_bir and rpr_tarih_iki. onCreate sets both to today and calls getReport,
 * whose Retrofit callback passes the body to loadData. loadData drops non-positive totals, gives
 * each remaining product one slice and one list row in a shared random colour, and setupPieChart
 * writes the sum into the chart's centre. filtrele opens a dialog that edits the two date fields
 * and calls getReport again on its confirm button.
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
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.appModel.lstReports;
import com.evvetor.portsishys.Models.resModel.lstProductReport;
import com.evvetor.portsishys.adapter.adpReport;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class product_report extends AppCompatActivity {

    /**
     * builder and ad are rebuilt each time filtrele opens the dialog; ad is a field so the
     * dialog's own buttons can dismiss it.
     */
    androidx.appcompat.app.AlertDialog.Builder builder = null;
    androidx.appcompat.app.AlertDialog ad =null;
    BottomSheetDialog bottomSheetDialog = null;
    adpReport adapter;
    private ListView listemiz;
    PieChart chart;
    /**
     * Row data for the list; loadData clears and refills it, so a new report replaces the old
     * rows.
     */
    ArrayList<lstReports> veriler = new ArrayList<lstReports>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_report);
        chart = findViewById(R.id.chart);
        listemiz=(ListView)findViewById(R.id.lstProductValue);
        // The service must be stored in degiskenler before getReport runs, because getReport reads
        // it from there.
        degiskenler.restService = apiUtils.getApiDaoInterface();
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Both ends are the same day, so the first report covers today only.
        degiskenler.rpr_tarih_iki=currentDate;
        degiskenler.rpr_tarih_bir=currentDate;
        getReport();

    }


    public void kasa_back(View v){
        finish();
    }


    /**
     * Called after the data is set, with the sum from loadData; a total of 150.5 shows as
     * "Toplam", a line break, then "150.5 ₺". Double.toString switches to E notation from 10^7
     * upward, for example "1.0E7".
     */
    void setupPieChart(String total) {
        chart.setNestedScrollingEnabled(true);
        chart.setDrawHoleEnabled(true);
        // Slices are shown as shares of the whole, which the PercentFormatter set in loadData
        // prints with a percent sign.
        chart.setUsePercentValues(true);
        chart.setEntryLabelTextSize(17f);
        chart.setEntryLabelColor(Color.BLACK);
        chart.setCenterText("Toplam \n"+total+" ₺");
        chart.setCenterTextSize(24f);
        chart.getDescription().setEnabled(false);

        // The legend is off; each slice's colour is instead carried into its list row in loadData.
        Legend l = chart.getLegend();
        l.setEnabled(false);
    }
    /**
     * Each call picks an opaque colour with every channel in 0–255; nothing stops two slices from
     * getting the same or near-identical colours.
     */
    public int getRandomColor() {
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    /**
     * Asynchronous: the call returns at once, and loadData runs later in the callback, which
     * Retrofit delivers on the Android main thread. An unsuccessful status or a network failure
     * leaves the chart and list as they were.
     */
    void getReport(){
        degiskenler.restService.get_product_rapor(degiskenler.databasekode,degiskenler.rpr_tarih_bir,degiskenler.rpr_tarih_iki).enqueue(new Callback<ArrayList<lstProductReport>>() {
            @Override
            public void onResponse(Call<ArrayList<lstProductReport>> call, Response<ArrayList<lstProductReport>> response) {
                if (response.isSuccessful()) {
                    loadData(response.body());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<lstProductReport>> call, Throwable t) {


            }
        });
    }
    /**
     * Works in two passes. The first keeps only products whose total parses above zero and sums
     * them; the second gives each kept product a colour, a slice and a row at the same index. With
     * totals "40", "0" and "60", the zero is dropped, toplam is 100.0, and the slices read 40% and
     * 60%. Every total must be a numeric string, since parsing is not guarded here.
     */
    void loadData(ArrayList<lstProductReport> reports) {
        ArrayList<lstProductReport> report = new ArrayList<lstProductReport>();
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList();
        veriler.clear();

        Double toplam = 0.0;
        for(int s=0;s<reports.size();s++) {
            if(Double.parseDouble(reports.get(s).getTotalPrice())>0) {
                toplam = toplam + Double.parseDouble(reports.get(s).getTotalPrice());
                report.add(reports.get(s));
            }
        }
        for(int s=0;s<report.size();s++){
            int color = getRandomColor();
            colors.add(color);
            // Slice labels are empty, so the chart shows only percentages; product names and
            // amounts appear in the list rows instead.
            entries.add(new PieEntry(Float.parseFloat(report.get(s).getTotalPrice()),""));
            veriler.add(new lstReports(report.get(s).getProductName(),report.get(s).getTotalPrice()+" ₺",color));
        }
        // This label only appears in the legend, which setupPieChart switches off.
        PieDataSet dataSet = new PieDataSet(entries, "Categort");
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        data.setDrawValues(true);
        data.setValueFormatter(new PercentFormatter(chart));
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.BLACK);
        chart.setData(data);
        chart.invalidate();
        // Animates the slices in over 1400 ms.
        chart.animateX(1400, Easing.EaseInQuad);
        setupPieChart(toplam.toString());
        adapter =new adpReport(getApplicationContext(),veriler);
        listemiz.setAdapter(adapter);
    }

    /**
     * Opens the date-range dialog. Each opening resets both dates to today, discarding any range
     * chosen earlier, and the report is only fetched when btnAlertCancel is pressed.
     */
    public void filtrele(View v){
        builder = new AlertDialog.Builder(this);
        final View views = LayoutInflater.from(this).inflate(R.layout.fragment_kasa_filtre, null);
        TextView fg_kasa_cancel = (TextView)views.findViewById(R.id.fg_kasa_cancel);
        TextView txttarihbir = (TextView)views.findViewById(R.id.txttarihbir);
        TextView txtikiTarih = (TextView)views.findViewById(R.id.txtikiTarih);
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        txttarihbir.setText(currentDate);
        txtikiTarih.setText(currentDate);
        degiskenler.rpr_tarih_iki=currentDate;
        degiskenler.rpr_tarih_bir=currentDate;
        Button btnAlertCancel =(Button)views.findViewById(R.id.btnAlertCancel);
        LinearLayout fg_dun =(LinearLayout)views.findViewById(R.id.fg_dun);
        LinearLayout fg_bugun =(LinearLayout)views.findViewById(R.id.fg_bugun);
        LinearLayout fg_haftalik =(LinearLayout)views.findViewById(R.id.fg_haftalik);
        LinearLayout fg_aylik =(LinearLayout)views.findViewById(R.id.fg_aylik);
        txttarihbir.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Calendar takvim = Calendar.getInstance();
                        int yil = takvim.get(Calendar.YEAR);
                        int ay = takvim.get(Calendar.MONTH);
                        int gun = takvim.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog dpd = new DatePickerDialog(
                                views.getContext(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int month, int dayOfMonth) {
                                        // DatePicker months are 0-based, hence the +1. The text is
                                        // not zero-padded, so the fifth of March is stored as
                                        // year-3-5, while the presets below store year-03-05.
                                        month = month+1;
                                        txttarihbir.setText(year+"-"+month+"-"+dayOfMonth);
                                        degiskenler.rpr_tarih_bir=year+"-"+month+"-"+dayOfMonth;
                                    }
                                }, yil, ay, gun);
                        // Passing dpd itself as the button listener keeps the dialog's own
                        // handling, so pressing "Seç" still reports the picked date to onDateSet.
                        dpd.setButton(DialogInterface.BUTTON_POSITIVE, "Seç", dpd);
                        dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "İptal", dpd);
                        dpd.show();
                    }
                }
        );
        txtikiTarih.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Calendar takvim = Calendar.getInstance();
                        int yil = takvim.get(Calendar.YEAR);
                        int ay = takvim.get(Calendar.MONTH);
                        int gun = takvim.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog dpd = new DatePickerDialog(
                                views.getContext(),
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(DatePicker view, int year,
                                                          int month, int dayOfMonth) {
                                        // Same 0-based month and unpadded format as the start-date
                                        // picker.
                                        month = month+1;
                                        txtikiTarih.setText(year+"-"+month+"-"+dayOfMonth);
                                        degiskenler.rpr_tarih_iki=year+"-"+month+"-"+dayOfMonth;
                                    }
                                }, yil, ay, gun);
                        dpd.setButton(DialogInterface.BUTTON_POSITIVE, "Seç", dpd);
                        dpd.setButton(DialogInterface.BUTTON_NEGATIVE, "İptal", dpd);
                        dpd.show();
                    }
                }
        );
        fg_dun.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped preset gets the selected background and the other three get
                        // the plain one.
                        fg_dun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_select));
                        fg_bugun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                        fg_haftalik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                        fg_aylik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                        Date date = new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime( date );
                        // Both ends are formatted from this shifted calendar, so the range runs
                        // from yesterday to yesterday. Adding to DAY_OF_WEEK moves the date by
                        // whole days, the same as DAY_OF_MONTH.
                        calendar.add( Calendar.DAY_OF_WEEK, -1 );
                        String beforeDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format( calendar.getTime());
                        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
                        txttarihbir.setText(beforeDate);
                        txtikiTarih.setText(currentDate);
                        degiskenler.rpr_tarih_iki=currentDate;
                        degiskenler.rpr_tarih_bir=beforeDate;

                    }
                }
        );
        fg_bugun.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fg_bugun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_select));
                        fg_haftalik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                        fg_dun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                        fg_aylik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                        txttarihbir.setText(currentDate);
                        txtikiTarih.setText(currentDate);
                        degiskenler.rpr_tarih_iki=currentDate;
                        degiskenler.rpr_tarih_bir=currentDate;

                    }
                }
        );
        fg_haftalik.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fg_haftalik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_select));
                        fg_bugun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                        fg_dun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                        fg_aylik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                        Date date = new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime( date );
                        // The start is five days back and the end is today.
                        calendar.add( Calendar.DAY_OF_WEEK, -5 );
                        String beforeDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format( calendar.getTime());
                        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                        txttarihbir.setText(beforeDate);
                        txtikiTarih.setText(currentDate);
                        degiskenler.rpr_tarih_iki=currentDate;
                        degiskenler.rpr_tarih_bir=beforeDate;
                    }
                }
        );
        fg_aylik.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fg_aylik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_select));
                        fg_bugun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                        fg_haftalik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                        fg_dun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                        Date date = new Date();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime( date );
                        // The start is thirty days back and the end is today.
                        calendar.add( Calendar.DAY_OF_MONTH, -30);
                        String beforeDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format( calendar.getTime());
                        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                        txttarihbir.setText(beforeDate);
                        txtikiTarih.setText(currentDate);
                        degiskenler.rpr_tarih_iki=currentDate;
                        degiskenler.rpr_tarih_bir=beforeDate;
                    }
                }
        );
        fg_kasa_cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes without fetching; any dates already picked stay in degiskenler
                        // and are used by the next getReport.
                        ad.dismiss();
                    }
                }
        );
        btnAlertCancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Applies the staged range: fetches the report for it, then closes the
                        // dialog.
                        getReport();
                        ad.dismiss();
                    }
                }
        );
        builder.setView(views);
        // ad is assigned here, before show, so it is already set when any listener above calls
        // ad.dismiss().
        ad = builder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ad.show();
    }


}
