/*
 * Shows a per-region count report as a pie chart with a matching list, for a date range held in
 * the degiskenler fields rpr_tarih_bir and rpr_tarih_iki. onCreate sets both dates to today and
 * calls getReport, which sends the range to restService.get_region_report. A response with a body
 * goes to loadData, which drops regions whose count is not above zero, builds slices and list rows
 * in the same order with one random color each, and writes the total into the chart centre.
 * filtrele opens a dialog whose presets and date pickers overwrite those shared dates, and its
 * apply button calls getReport again. The dates are class-level fields of degiskenler, so any
 * other code that writes them changes what the next getReport asks for.
 */
package com.evvetor.portsishys;

import android.app.DatePickerDialog;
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
import com.evvetor.portsishys.Models.resModel.lstRegionReport;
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

public class regionReport extends AppCompatActivity {
    /**
     * builder and ad are rebuilt on each filtrele call. The dialog's buttons read ad to close it,
     * so it must be assigned before they can be tapped; that holds because show() only runs after
     * create().
     */
    AlertDialog.Builder builder=null;
    AlertDialog ad=null;
    BottomSheetDialog bottomSheetDialog=null;
    adpReport adapter;
    /**
     * Rows for the list adapter, cleared and refilled on each loadData with one row per slice,
     * each row carrying its slice's color.
     */
    ArrayList<lstReports> veriler=new ArrayList<>();
    PieChart chart;
    private ListView listemiz;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.region_report);
        chart = (PieChart) findViewById(R.id.chart);
        listemiz = (ListView) findViewById(R.id.lstProductValue);
        // restService must be set before getReport uses it, and both dates are set to today first,
        // so the first request covers only the current day.
        degiskenler.restService = apiUtils.getApiDaoInterface();
        // yyyy-MM-dd pads with zeros, so month 3 and day 5 are written as 03 and 05.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        degiskenler.rpr_tarih_iki=currentDate;
        degiskenler.rpr_tarih_bir=currentDate;
        getReport();
    }
    /**
     * Takes a View so it can serve as a click handler; it only closes this screen.
     */
    public void kasa_back(View v){
        finish();
    }

    /**
     * Applies percent mode, a hole with centre text, and no description or legend. total is the
     * Double text from loadData, so a total of 12 shows as Toplam, a line break, then 12.0 Adet.
     */
    void setupPieChart(String total){

        chart.setNestedScrollingEnabled(true);
        chart.setDrawHoleEnabled(true);
        chart.setUsePercentValues(true);
        chart.setEntryLabelTextSize(17);
        chart.setEntryLabelColor(Color.BLACK);
        chart.setCenterText("Toplam \n"+total+" Adet");
        chart.setCenterTextSize(24);
        chart.getDescription().setEnabled(false);
        Legend l = chart.getLegend();
        l.setEnabled(false);
    }
    /**
     * Makes a new Random on each call. Alpha is fixed at 255, so every color is opaque, and each
     * channel is drawn from 0 to 255.
     */
    public int getRandomColor() {
        Random rnd = new Random();
        return Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }
    void getReport(){
        // Sends databasekode and both dates. The call is asynchronous and Retrofit on Android
        // delivers the callback on the main thread, which loadData needs because it changes views.
        degiskenler.restService.get_region_report(degiskenler.databasekode,degiskenler.rpr_tarih_bir,degiskenler.rpr_tarih_iki).enqueue(new Callback<ArrayList<lstRegionReport>>() {
            @Override
            public void onResponse(Call<ArrayList<lstRegionReport>> call, Response<ArrayList<lstRegionReport>> response) {
                // body() is null on an HTTP error; that is handled as a failed request.
                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                loadData(response.body());
            }

            // A failed request, or an error response passed here from onResponse, leaves the chart
            // and list as they were and shows the user nothing.
            @Override
            public void onFailure(Call<ArrayList<lstRegionReport>> call, Throwable t) {

            }
        });
    }
    /**
     * Works in two passes. The first filters rows and sums their counts. The second builds slices,
     * colors and list rows at the same index, so slice i and row i share one color.
     */
    void loadData(ArrayList<lstRegionReport> reports){
        ArrayList<lstRegionReport> report=new ArrayList<lstRegionReport>();
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors=new ArrayList<>();
        veriler.clear();
        Double toplam=0d;
        // getCount is text, and parseDouble throws on text that is not a number. For example,
        // counts "5", "0" and "7" keep two regions and give a toplam of 12.0.
        for(int s=0;s<reports.size();s++){
            if(Double.parseDouble(reports.get(s).getCount())>0){
                toplam += Double.parseDouble(reports.get(s).getCount());
                report.add(reports.get(s));
            }

        }
        for(int s=0;s<report.size();s++){
            int color=getRandomColor();
            colors.add(color);
            // The slice value is parsed as a float from the same text. The label is empty, so
            // region names appear only in the list.
            entries.add(new PieEntry(Float.parseFloat(report.get(s).getCount()), ""));
            // Row text appends the unit to the raw count, so "5" becomes "5 Adet".
            veriler.add(new lstReports(report.get(s).getBolge(),report.get(s).getCount()+" Adet",color));
        }
        // The data set label is never drawn, because setupPieChart disables the legend.
        PieDataSet dataSet = new PieDataSet(entries, "Categort");
        dataSet.setColors(colors);

        PieData data = new PieData(dataSet);
        data.setDrawValues(true);
        // With percent values on, each slice shows its share of the total: 5 out of 12 is about
        // 41.7%.
        data.setValueFormatter(new PercentFormatter(chart));
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.BLACK);

        // The chart redraws with the new data and then animates for 1400 ms. setupPieChart runs
        // after setData, so the centre text matches this load's total.
        chart.setData(data);
        chart.invalidate();
        chart.animateX(1400, Easing.EaseInQuad);
        setupPieChart(toplam.toString());
        // A new adapter is built on every load over the refilled veriler list.
        adapter=new adpReport(getApplicationContext(),veriler);
        listemiz.setAdapter(adapter);
    }
    /**
     * Each time the dialog opens, both fields and both shared dates are reset to today, so a range
     * chosen in an earlier filter is not kept.
     */
    public void filtrele(View v){
        builder=new AlertDialog.Builder(this);

        View filterView= LayoutInflater.from(this).inflate(R.layout.fragment_kasa_filtre,null);
        TextView fg_kasa_cancel=(TextView)filterView.findViewById(R.id.fg_kasa_cancel);
        TextView txttarihbir=(TextView)filterView.findViewById(R.id.txttarihbir);
        TextView txtikiTarih=(TextView)filterView.findViewById(R.id.txtikiTarih);

        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        txttarihbir.setText(currentDate);
        txtikiTarih.setText(currentDate);
        degiskenler.rpr_tarih_iki=currentDate;
        degiskenler.rpr_tarih_bir=currentDate;
        final Button btnAlertCancel=(Button)filterView.findViewById(R.id.btnAlertCancel);
        final LinearLayout fg_dun=filterView.findViewById(R.id.fg_dun);
        final LinearLayout fg_bugun=filterView.findViewById(R.id.fg_bugun);
        final LinearLayout fg_haftalik=filterView.findViewById(R.id.fg_haftalik);
        final LinearLayout fg_aylik=filterView.findViewById(R.id.fg_aylik);
        txttarihbir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens at today's date, not at the date currently in the field.
                final Calendar takvim = Calendar.getInstance();
                int yil = takvim.get(Calendar.YEAR);
                int ay = takvim.get(Calendar.MONTH);
                int gun = takvim.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dpd = new DatePickerDialog(filterView.getContext(), new DatePickerDialog.OnDateSetListener() {


                    @Override
                    public void onDateSet(DatePicker view, int year, int month,
                                          int dayOfMonth) {

                        // DatePicker months count from 0, hence +1. No zero padding is added, so
                        // month 3 and day 5 are written as -3-5, unlike the yyyy-MM-dd form used
                        // by the presets.
                        txttarihbir.setText(year + "-" + (month+1) + "-" + dayOfMonth);
                        degiskenler.rpr_tarih_bir=year + "-" + (month+1) + "-" + dayOfMonth;
                    }


                }, yil, ay, gun);
                dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "Seç", dpd);
                dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "İptal", dpd);
                dpd.show();
            }
        });
        txtikiTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar takvim = Calendar.getInstance();
                int yil = takvim.get(Calendar.YEAR);
                int ay = takvim.get(Calendar.MONTH);
                int gun = takvim.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dpd = new DatePickerDialog(filterView.getContext(), new DatePickerDialog.OnDateSetListener() {


                    @Override
                    public void onDateSet(DatePicker view, int year, int month,
                                          int dayOfMonth) {

                        // Same format as the start-date picker, written to the end-of-range field.
                        txtikiTarih.setText(year + "-" + (month+1) + "-" + dayOfMonth);
                        degiskenler.rpr_tarih_iki=year + "-" + (month+1) + "-" + dayOfMonth;
                    }


                }, yil, ay, gun);
                dpd.setButton(DatePickerDialog.BUTTON_POSITIVE, "Seç", dpd);
                dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "İptal", dpd);
                dpd.show();
            }
        });
        // Each preset gives itself bg_input_select and resets the other three to bg_input_filter,
        // so only one preset looks selected. A preset only changes the dates; the fetch waits for
        // the apply button.
        fg_dun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fg_dun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_select));
                fg_bugun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_haftalik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_aylik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));

                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Adding to DAY_OF_WEEK moves the date by days, so this is yesterday alone.
                calendar.add(Calendar.DAY_OF_WEEK, -1);
                String beforeDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
                String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());

                txttarihbir.setText(beforeDate);
                txtikiTarih.setText(currentDate);
                degiskenler.rpr_tarih_iki=currentDate;
                degiskenler.rpr_tarih_bir=beforeDate;

            }
        });
        fg_bugun.setOnClickListener(new View.OnClickListener() {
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
        });
        fg_haftalik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fg_haftalik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_select));
                fg_bugun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_dun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_aylik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Goes five days back, so on day 10 of a month the range runs from day 5 to day
                // 10.
                calendar.add(Calendar.DAY_OF_WEEK, -5);
                String beforeDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
                String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

                txttarihbir.setText(beforeDate);
                txtikiTarih.setText(currentDate);
                degiskenler.rpr_tarih_iki=currentDate;
                degiskenler.rpr_tarih_bir=beforeDate;
            }
        });
        fg_aylik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fg_aylik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_select));
                fg_bugun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_haftalik.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                fg_dun.setBackground(v.getResources().getDrawable(R.drawable.bg_input_filter));
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Adding to DAY_OF_MONTH rolls across month ends, so the range starts 30 days
                // before today whatever the month length.
                calendar.add(Calendar.DAY_OF_MONTH, -30);
                String beforeDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.getTime());
                String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                txttarihbir.setText(beforeDate);
                txtikiTarih.setText(currentDate);
                degiskenler.rpr_tarih_iki=currentDate;
                degiskenler.rpr_tarih_bir=beforeDate;
            }
        });

        // Closes without fetching, but the shared dates keep whatever the dialog set, so the next
        // getReport uses them.
        fg_kasa_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        btnAlertCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches with the dates now held in degiskenler, then closes the dialog. The
                // response arrives after the dialog is gone and updates the screen behind it.
                getReport();
                ad.dismiss();
            }
        });

        builder.setView(filterView);
        ad=builder.create();
        // A transparent window background lets only the inflated layout's own background show.
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ad.show();
    }
}
