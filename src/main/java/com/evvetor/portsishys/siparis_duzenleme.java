/*
 * Lets the user edit an order whose current values come from the shared degiskenler fields:
 * description, pickup date, delivery date, vehicle plate and, when the login has a brand list, a
 * company. onCreate fills the views. It wires a plate chooser, which copies degiskenler.lstPlate
 * into data and shows it in a list dialog. It also wires two date pickers that overwrite the alis
 * and teslim fields. siparisKaydet, bound from the layout, gathers the views and those two fields
 * into editItem and sends it through the Retrofit orderEdit call, showing the server's message or
 * an error toast.
 */
package com.evvetor.portsishys;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.appModel.lstCustomData;
import com.evvetor.portsishys.Models.reqModel.lstOrderEdit;
import com.evvetor.portsishys.Models.resModel.lstResult;
import com.evvetor.portsishys.adapter.adpCustomData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class siparis_duzenleme extends AppCompatActivity {

    AlertDialog.Builder builder=null;
    /**
     * The open list dialog, kept in a field so the row and cancel listeners can dismiss it after
     * selectCompanySetting has returned.
     */
    AlertDialog ad = null;
    ListView listViewData;
    /**
     * Rows shown in the plate dialog; rebuilt from degiskenler.lstPlate on each button press and
     * read by position when a row is tapped.
     */
    ArrayList<lstCustomData> data=new ArrayList<>();
    adpCustomData adapter;

    Spinner firmalar;
    EditText txtAciklama,txtTarih,txtTeslimTarih;
    Button btnAracSec;

    TextView txtAdi;

    String[] arrayim;
    ArrayAdapter adp;

    /**
     * Company names in spinner order; siparisKaydet maps the selected spinner position back
     * through this array, so the indexes must stay aligned, and it stays null when the login has
     * no brand list.
     */
    String[] arrayim1;//brand
    LinearLayout lnFirmalar;

    /**
     * Request body reused across saves; each save overwrites its fields before sending.
     */
    lstOrderEdit editItem=new lstOrderEdit();
    /**
     * Dates sent on save; they start as the global values and are replaced by picker choices in
     * year-month-day form without zero padding.
     */
    String alis,teslim;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_siparis_duzenleme);
        Date date1 = new Date();
        lnFirmalar=(LinearLayout)findViewById(R.id.lnFirmalar);

        txtAciklama=(EditText)findViewById(R.id.txtAciklamaDuzenle);
        txtTarih=(EditText)findViewById(R.id.txtAlisTarihi);
        txtTeslimTarih=(EditText)findViewById(R.id.txtTeslimTarihi);
        firmalar=(Spinner)findViewById(R.id.firmalar);
        btnAracSec=(Button)findViewById(R.id.btnPlate);

        // The button's text doubles as the chosen plate: siparisKaydet sends whatever it shows, so
        // the current vehicle is sent unless the user picks another.
        btnAracSec.setText(degiskenler.arac);

        btnAracSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first so repeated presses don't append the plates a second time.
                data.clear();
                for (int i=0;i<degiskenler.lstPlate.size();i++)
                {
                    data.add(new lstCustomData(degiskenler.lstPlate.get(i).getAracID(),degiskenler.lstPlate.get(i).getPlaka()));
                }
                selectCompanySetting("Plaka Seç");
            }
        });
        txtAciklama.setText(degiskenler.aciklama);
        txtTarih.setText(degiskenler.bugununTarih);
        txtTeslimTarih.setText(degiskenler.teslimTarihi);

        // Sets the shared Retrofit service that siparisKaydet uses; it must be in place before any
        // save.
        degiskenler.restService= apiUtils.getApiDaoInterface();

        // The company row keeps its layout visibility unless the login carries a brand list; only
        // then is the spinner filled.
        if (degiskenler.loginData.getBrand()!=null)
        {
            lnFirmalar.setVisibility(View.VISIBLE);
            firmaCek();
        }
        alis=degiskenler.bugununTarih;
        teslim=degiskenler.teslimTarihi;

        txtTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the date already shown in the field.
                Calendar takvim = Calendar.getInstance();
                int yil = takvim.get(Calendar.YEAR);
                int ay = takvim.get(Calendar.MONTH);
                int gun = takvim.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = new DatePickerDialog(siparis_duzenleme.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int month, int dayOfMonth) {
                                // DatePicker months are zero-based, so month index 2 becomes 3;
                                // with day 7 the field reads year-3-7, with no leading zeros.
                                month+=1;
                                txtTarih.setText(year + "-"
                                        + (month) + "-" + dayOfMonth);
                                alis=year + "-"
                                        + (month) + "-" + dayOfMonth;
                            }
                        }, yil, ay, gun);
                // Passing the dialog as its own button listener keeps its built-in handling, which
                // reports the chosen date to onDateSet on the positive button, while relabelling
                // both buttons.
                dpd.setButton(DialogInterface.BUTTON_POSITIVE,"Seç",dpd);
                dpd.setButton(DialogInterface.BUTTON_NEGATIVE,"İptal",dpd);
                dpd.show();
            }
        });

        txtTeslimTarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar takvim = Calendar.getInstance();
                int yil = takvim.get(Calendar.YEAR);
                int ay = takvim.get(Calendar.MONTH);
                int gun = takvim.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dpd = new DatePickerDialog(siparis_duzenleme.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int month, int dayOfMonth) {
                                // Same conversion as for the pickup date, but the result goes to
                                // teslim.
                                month+=1;
                                txtTeslimTarih.setText(year + "-"
                                        + (month) + "-" + dayOfMonth);
                                teslim=year + "-"
                                        + (month) + "-" + dayOfMonth;
                            }
                        }, yil, ay, gun);
                dpd.setButton(DialogInterface.BUTTON_POSITIVE,"Seç",dpd);
                dpd.setButton(DialogInterface.BUTTON_NEGATIVE,"İptal",dpd);
                dpd.show();
            }
        });
    }


    void firmaCek()
    {
        // Names are built in brand-list order, so array index, spinner position and list index
        // coincide.
        arrayim1 = new String[degiskenler.loginData.getBrand().getBrands().size()];
        for (int i=0;i<degiskenler.loginData.getBrand().getBrands().size();i++)
        {
            arrayim1[i]=degiskenler.loginData.getBrand().getBrands().get(i).getCompany();
        }
        adp=new ArrayAdapter(this,R.layout.spinner_view, arrayim1);
        firmalar.setAdapter(adp);
        // Preselects the company whose display name matches the currently selected bulk company
        // ID.
        firmalar.setSelection(adp.getPosition(degiskenler.getCompanyName(degiskenler.slcBulkCompanyID)));
    }

    /**
     * Shows data in a list dialog with the given title; tapping a row puts its text on the plate
     * button and closes the dialog.
     */
    public void selectCompanySetting(String title)
    {
        builder=new AlertDialog.Builder(this);
        View views = LayoutInflater.from(this).inflate(R.layout.frg_lst_view, null);
        TextView fg_lst_cancel=(TextView)views.findViewById(R.id.fg_lst_cancel);
        TextView txtTitle=(TextView)views.findViewById(R.id.frg_lst_title);
        txtTitle.setText(title);
        listViewData=(ListView)views.findViewById(R.id.lstCustomData);
        listViewData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                btnAracSec.setText(data.get(i).getText());
                ad.dismiss();
            }
        });
        try
        {
            adapter=new adpCustomData(getApplicationContext(), data);
            listViewData.setAdapter(adapter);
        }catch (Exception e) {
            // If the adapter can't be built, the dialog is never created or shown.
            return;
        }
        fg_lst_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        builder.setView(views);
        // ad is assigned before show, so it is set by the time any row or cancel tap arrives.
        ad = builder.create();

        // Clears the window background so only the inflated layout's own background is visible.
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ad.show();
    }


    /**
     * Bound to the layout's save button; the network call is asynchronous, so the screen stays
     * open and the outcome arrives as a toast.
     */
    public void siparisKaydet(View view) {

        String secilenFirma="";
        try
        {
            // Throws when the spinner was never filled (arrayim1 null) or has no selection; the
            // catch leaves the company name empty.
            secilenFirma=arrayim1[firmalar.getSelectedItemPosition()].toString();
        }catch (Exception e){

        }

        editItem.setFirma(degiskenler.databasekode);
        editItem.setAciklama(txtAciklama.getText().toString());
        editItem.setAlis_tarih(alis);
        editItem.setPlate(btnAracSec.getText().toString());
        editItem.setMakbuz(degiskenler.makbuz);
        editItem.setTeslimTarih(teslim);
        // With a brand list, the company ID is looked up from the selected display name; without
        // one, no company is sent.
        if (degiskenler.loginData.getBrand()!=null)
        {
            editItem.setCompanyID(degiskenler.getCompanyNames(secilenFirma));
        }
        else
        {
            editItem.setCompanyID(null);
        }

        Call<lstResult> call=degiskenler.restService.orderEdit(editItem);
        call.enqueue(new Callback<lstResult>() {
            @Override
            public void onResponse(Call<lstResult> call, Response<lstResult> response) {
                // An error status has no body and is reported like a failed call.
                if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                Toast.makeText(getApplicationContext(),response.body().getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<lstResult> call, Throwable t) {
                // Reached on network failure and, through the body check above, on responses
                // without a body.
                Toast.makeText(getApplicationContext(),"Sipariş düzenlemede hata.",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
