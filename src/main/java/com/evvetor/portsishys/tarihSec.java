/*
 * Lets the user pick the delivery date held in degiskenler.teslimTarihi and shows the Turkish
 * weekday name for the picked day. onCreate reads the stored date in either yyyy-MM-dd or
 * dd.MM.yyyy form and puts it on the picker. It then registers a change listener that keeps the
 * weekday label current. kaydet writes the picked date back as zero-padded dd.MM.yyyy and closes
 * the screen.
 */
package com.evvetor.portsishys;

import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class tarihSec extends AppCompatActivity {
    DatePicker dp;
    TextView gun;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarih_sec);
        dp=(DatePicker)findViewById(R.id.datePicker);
        gun=(TextView)findViewById(R.id.txtGun);
        String teslimTarihi=degiskenler.teslimTarihi;
        // kaydet stores dd.MM.yyyy; turn it back into the server's yyyy-MM-dd first.
        if(teslimTarihi.indexOf('.')==2) teslimTarihi=teslimTarihi.substring(6,10)+"-"+teslimTarihi.substring(3,5)+"-"+teslimTarihi.substring(0,2);
        // Fixed positions assume yyyy-MM-dd; a shorter string throws here.
        String gunn=teslimTarihi.substring(8,10);
        String ayy=teslimTarihi.substring(5,7);
        String yill=teslimTarihi.substring(0,4);
        // Picker months are zero-based, so the parsed month is lowered by one.
        dp.updateDate(Integer.parseInt(yill),Integer.parseInt(ayy)-1,Integer.parseInt(gunn));
        String tarih=dp.getDayOfMonth()+"/"+(dp.getMonth()+1)+"/"+dp.getYear();
        gun.setText(tarihCevir(tarih));
        // init keeps the current values and only adds the listener, so the label set just above
        // stays correct until the first change.
        dp.init(dp.getYear(), dp.getMonth(),
                dp.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker arg0, int arg1,
                                              int arg2, int arg3) {
                        String tarih=arg3+"/"+(arg2+1)+"/"+arg1;
                        gun.setText(tarihCevir(tarih));
                    }
                });
    }

    /**
     * Parses a day/month/year string and maps its weekday to a Turkish name; an unparsable string
     * yields an empty name.
     */
    public String tarihCevir(String tarihh)
    {
        String gun="";
        try
        {
            // Pattern letter counts matter only between adjacent fields, so unpadded values like
            // 5/3 still parse.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            Date date = df.parse(tarihh);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);

            int day = calendar.get(Calendar.DAY_OF_WEEK);
            if (day == Calendar.SUNDAY) {
                gun= "PAZAR";
            } else if (day == Calendar.MONDAY) {
                gun= "PAZARTESİ";
            } else if (day == Calendar.TUESDAY) {
                gun= "SALI";
            } else if (day == Calendar.WEDNESDAY) {
                gun="ÇARŞAMBA";
            } else if (day == Calendar.THURSDAY) {
                gun="PERŞEMBE";
            } else if (day == Calendar.FRIDAY) {
                gun= "CUMA";
            } else if (day == Calendar.SATURDAY) {
                gun="CUMARTESİ";
            }
        }catch (Exception e){

        }
        return gun;
    }

    public void kaydet(View view) {
        // Padding is chosen case by case, and the last matching branch wins. For day 5 of month 3,
        // the month rule gives 5.03, the day rule then overwrites it with 05.3, and the combined
        // rule yields 05.03. The fixed width is what onCreate's indexOf('.')==2 test expects.
        String tarih=dp.getDayOfMonth()+"."+(dp.getMonth()+1)+"."+dp.getYear();
        if((dp.getMonth()+1)<10){
            tarih=dp.getDayOfMonth()+".0"+(dp.getMonth()+1)+"."+dp.getYear();
        }
        if(dp.getDayOfMonth()<10){
            tarih="0"+dp.getDayOfMonth()+"."+(dp.getMonth()+1)+"."+dp.getYear();
        }
        if((dp.getMonth()+1)<10 && dp.getDayOfMonth()<10){
            tarih="0"+dp.getDayOfMonth()+".0"+(dp.getMonth()+1)+"."+dp.getYear();
        }
        degiskenler.teslimTarihi=tarih;

        // Closes without a result; the choice travels only through degiskenler.teslimTarihi.
        finish();

    }
}
