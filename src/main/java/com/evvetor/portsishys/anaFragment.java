/*
 * Runs the main dashboard: it inflates the layout, wires navigation buttons that each start
 * another activity, and manages the multi-company and vehicle selection held in the shared
 * degiskenler fields and the default SharedPreferences. The company and plate pickers share one
 * list dialog built by selectCompanySetting. Each opener first rebuilds the data list, and the
 * dialog's title then decides whether a pick stores a brand or re-runs the login request for the
 * chosen plate. An expandable panel opened by the status button is collapsed again by a Timer that
 * waits timerTime ms. The pickers raise and lower timerTime, and onResume collapses the panel if
 * it is still open.
 */
package com.evvetor.portsishys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.onesignal.OneSignal;
import com.evvetor.portsishys.Models.appModel.lslEtiket;
import com.evvetor.portsishys.Models.appModel.lstCustomData;
import com.evvetor.portsishys.Models.resModel.lstLogin;
import com.evvetor.portsishys.adapter.adpCustomData;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.cachapa.expandablelayout.ExpandableLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class anaFragment extends Fragment {

    public static int adet = 0;
    static Button edilcek, alinacaklar, btnCokYakinda1;
    static Button btnTeslimeHazirla, btnGunOzeti;
    static Button btnAracSec, btnBulkCompanyName, btnBulkCompanyPlate;
    /**
     * Delay in ms before the open panel collapses by itself. It is static, so it is shared across
     * instances and never reset here. Opening the company picker adds 6000 and every pick
     * subtracts 3000, so with a start of 6000, one company pick leaves 6000 + 6000 - 3000 = 9000.
     */
    public static int timerTime = 6000;
    static Button btnTumSiparisler;
    static Button btnYeniMusteriKaydi;
    static Button btnGiderEkle, btnBorcuOlanlar;
    static Button btnYikamadakiler;
    static Button btnYikamadakilerFragment;
    static Button btnMusteriArama;
    public static int oldsiparis;
    static LinearLayout lnBulkCompany;
    /**
     * Static root of the inflated layout. The listeners call anaFragment.view.getContext() because
     * their own onClick(View view) parameter hides this field.
     */
    public static View view;
    public static MediaPlayer mp;

    AlertDialog.Builder builder = null;
    AlertDialog ad = null;
    /**
     * Rows of the picker dialog. Every opener clears and refills this list before calling
     * selectCompanySetting, and the item click reads it by position.
     */
    ArrayList<lstCustomData> data = new ArrayList<>();
    ListView listViewData;
    ExpandableLayout expandable_layout;
    adpCustomData adapter;
    ImageButton btnStatusChange;
    ImageView imgLogo;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * At most one pending collapse timer at a time; sureSayac cancels any earlier one before
     * scheduling a new one.
     */
    private Timer sureTimer;
    /**
     * Created on the main thread in sureSayac so that the TimerTask, which runs on the Timer's own
     * thread, can post its view changes back to the main thread.
     */
    private Handler sureHandler;
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.fragment_ana, container, false);
        } catch (Exception e) {
            startActivity(new Intent(view.getContext(), giris.class));
        }
        // The default preferences hold the keys "brandID" (restored below on every view creation)
        // and "plaka" (written after a plate login).
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        editor = preferences.edit();
        imgLogo = view.findViewById(R.id.imageView);
        expandable_layout = view.findViewById(R.id.expandable_layout);

        btnBulkCompanyName = view.findViewById(R.id.btnBulkCompanyName);
        btnBulkCompanyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bulk-admin flag of "0" blocks company switching; any other value opens the
                // picker.
                if (degiskenler.loginData.getBrand().getBulkAdmin().equals("0")) {
                    degiskenler.snackBackAdd(getContext(), v, "Firma değiştirme yetkiniz bulunmamaktadır", false).show();
                } else {
                    // Lengthens the auto-collapse delay so the panel does not fold away while the
                    // picker is open.
                    timerTime += 6000;
                    data.clear();
                    // The "all" row comes first, followed by one row per brand with its company ID
                    // and company name.
                    data.add(new lstCustomData("all", "Tüm Firmalar"));
                    for (int i = 0; i < degiskenler.loginData.getBrand().getBrands().size(); i++) {
                        data.add(new lstCustomData(degiskenler.loginData.getBrand().getBrands().get(i).getCompanyID(), degiskenler.loginData.getBrand().getBrands().get(i).getCompany()));
                    }
                    selectCompanySetting("Firma Seç");
                }
            }
        });

        btnAracSec = view.findViewById(R.id.btnPlate);
        btnAracSec.setText(degiskenler.arac);
        btnAracSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.clear();
                // Unlike the bulk plate button, this list offers an "all" row plus every vehicle
                // in degiskenler.lstPlate.
                data.add(new lstCustomData("all", "Tüm Araçlar"));

                for (int i = 0; i < degiskenler.lstPlate.size(); i++) {
                    data.add(new lstCustomData(degiskenler.lstPlate.get(i).getAracID(), degiskenler.lstPlate.get(i).getPlaka()));
                }
                // The title must contain "Plaka", because onItemClick checks the title text to
                // send the pick to the login branch.
                selectCompanySetting("Plaka Seç");
            }
        });

        btnStatusChange = view.findViewById(R.id.btnStatusChange);
        btnStatusChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null brand means the account has no multi-company data, so a message is shown
                // instead of opening the panel.
                if (degiskenler.loginData.getBrand() == null) {
                    degiskenler.snackBackAdd(getContext(), v, "Çoklu firma özelleğine sahip değilsiniz. Lütfen iletişime geçiniz.", false).show();
                } else {
                    // The branch reads the state after toggling: opening starts the collapse timer
                    // and sets the button weight to 1, closing sets it back to 7.
                    expandable_layout.toggle();
                    if (expandable_layout.isExpanded()) {
                        sureSayac();
                        LinearLayout.LayoutParams paramsBtn = (LinearLayout.LayoutParams) btnStatusChange.getLayoutParams();
                        paramsBtn.weight = 1.0f;
                        btnStatusChange.setLayoutParams(paramsBtn);
                    } else {
                        LinearLayout.LayoutParams paramsBtn = (LinearLayout.LayoutParams) btnStatusChange.getLayoutParams();
                        paramsBtn.weight = 7.0f;
                        btnStatusChange.setLayoutParams(paramsBtn);
                    }
                }

            }
        });

        btnBulkCompanyPlate = view.findViewById(R.id.btnBulkCompanyPlate);
        btnBulkCompanyPlate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timerTime += 6000;
                // Plates come from a single brand through getBrand(brandID), so no plate list
                // exists while every company is selected.
                if (degiskenler.brandID.equals("all")) {
                    degiskenler.snackBackAdd(getContext(), v, "Tüm firmalar seçili iken araç değiştirilemez.", false).show();

                } else {
                    // Unlike btnAracSec, this list has no "all" row; it holds only the plates of
                    // the selected brand.
                    data.clear();
                    for (lstLogin.Brands.Vehicle plate : degiskenler.getBrand(degiskenler.brandID).getPlate()) {
                        data.add(new lstCustomData(plate.getAracID(), plate.getPlaka()));
                    }
                    selectCompanySetting("Plaka Seç");
                }

            }
        });

        lnBulkCompany = view.findViewById(R.id.lnBulkCompany);
        // Without brand data the whole bulk-company bar is hidden and the selection state is left
        // untouched.
        if (degiskenler.loginData.getBrand() == null) {
            lnBulkCompany.setVisibility(View.GONE);
        } else {

            degiskenler.bulkMainDb = degiskenler.loginData.getBrand().getBrandID();
            // A brand saved by an earlier pick (key "brandID", default "all") is restored in full:
            // name, brand ID, bulk company ID, src and databasekode.
            String brand = preferences.getString("brandID", "all");
            if (!brand.equals("all")) {
                degiskenler.bulkName = degiskenler.getCompanyName(brand);
                degiskenler.brandID = brand;
                degiskenler.bulkCompanyID = degiskenler.getBulkCompanyID(degiskenler.brandID);
                degiskenler.src = degiskenler.getCompanyFis(degiskenler.brandID);
                degiskenler.databasekode = degiskenler.bulkCompanyID;
                btnBulkCompanyName.setText(degiskenler.bulkName);
            } else if (degiskenler.brandID.length() == 0) {
                if (degiskenler.loginData.getBrand().getBulkAdmin().equals("1")) {
                    degiskenler.bulkName = "all";
                    degiskenler.brandID = "all";
                    degiskenler.bulkCompanyID = "all";
                    btnBulkCompanyName.setText("Tüm Firmalar");
                    btnBulkCompanyPlate.setText("Tüm Araçlar");
                } else {
                    degiskenler.bulkName = degiskenler.getCompanyName(degiskenler.loginData.getBrand().getBulkCompID());
                    degiskenler.brandID = degiskenler.loginData.getBrand().getBulkCompID();
                    degiskenler.bulkCompanyID = degiskenler.getBulkCompanyID(degiskenler.loginData.getBrand().getBulkCompID());
                    degiskenler.databasekode = degiskenler.loginData.getBrand().getBrandID();
                    btnBulkCompanyName.setText(degiskenler.bulkName);
                }
            } else {
                // If a brand is already set in memory from this session, only the label is
                // refreshed.
                btnBulkCompanyName.setText(degiskenler.getCompanyName(degiskenler.brandID));
            }
        }

        btnGiderEkle = view.findViewById(R.id.btnGiderEkle);
        btnGiderEkle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(anaFragment.view.getContext(), giderEkle.class));
            }
        });

        btnCokYakinda1 = view.findViewById(R.id.btnCokYakinda1);
        btnCokYakinda1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(anaFragment.view.getContext(), maps_siralama.class));
            }
        });


        btnBorcuOlanlar = view.findViewById(R.id.btnBorcuOlanlar);
        btnBorcuOlanlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A bottom sheet asks for the admin password before the debtors screen opens.
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(
                        anaFragment.view.getContext(), R.style.BottomSheetDialogTheme
                );
                View bottomSheetView = LayoutInflater.from(anaFragment.view.getContext())
                        .inflate(
                                R.layout.silme_fragment,
                                (RelativeLayout)anaFragment.view.findViewById(R.id.ana)
                        );
                final EditText txtParola = bottomSheetView.findViewById(R.id.siparisSilYoneticiSifre);
                ((TextView)bottomSheetView.findViewById(R.id.txtMessage)).setText("Yönetici şifrenizi giriniz");
                bottomSheetView.findViewById(R.id.siparisSilYoneticiIptal).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheetDialog.dismiss();
                    }
                });
                bottomSheetView.findViewById(R.id.siparisSilYoneticiOnay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The entry is compared with degiskenler.adminPw, which the login response
                        // sets. A wrong entry only shows a toast and keeps the sheet open.
                        if(txtParola.getText().toString().equals(degiskenler.adminPw)){
                            bottomSheetDialog.dismiss();
                            startActivity(new Intent(anaFragment.view.getContext(), borclular.class));
                        }
                        else
                            Toast.makeText(anaFragment.view.getContext(), "Sifre Yanlıs Girdiniz", Toast.LENGTH_SHORT).show();
                    }
                });
                bottomSheetDialog.setContentView(bottomSheetView);
                bottomSheetDialog.show();
            }
        });

        btnGunOzeti =  view.findViewById(R.id.btnGunOzeti);
        btnGunOzeti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(anaFragment.view.getContext(), gunSonu.class));
            }
        });

        btnMusteriArama =  view.findViewById(R.id.btnMusteriArama);
        btnMusteriArama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(anaFragment.view.getContext(), MusteriArama.class));
            }
        });
        btnTeslimeHazirla = view.findViewById(R.id.btnTeslimeHazirla);
        btnTeslimeHazirla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(anaFragment.view.getContext(), hazirlarSayfasi.class));
            }
        });
        btnYikamadakilerFragment = view.findViewById(R.id.btnYikamadakilerFragment);
        btnYikamadakilerFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(anaFragment.view.getContext(), yikamadakiler.class));
            }
        });
        btnYeniMusteriKaydi = view.findViewById(R.id.btnYeniMusteriKaydi);
        btnYeniMusteriKaydi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(anaFragment.view.getContext(), musteri_kaydi.class));
            }
        });
        btnTumSiparisler = view.findViewById(R.id.btnTumSiparisler);
        btnTumSiparisler.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(view.getContext(), TumSiparisler.class));
            }
        });
        edilcek = view.findViewById(R.id.btnTeslimEdileceklerFragment);
        edilcek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(anaFragment.view.getContext(), teslimEdilecekler.class));
            }
        });
        alinacaklar = view.findViewById(R.id.btnTeslimAlinacaklarFragment);
        alinacaklar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(anaFragment.view.getContext(), teslimAlinacaklar.class));
            }
        });
        // Looks up the same view ID as btnYikamadakilerFragment and adds no listener of its own.
        btnYikamadakiler = view.findViewById(R.id.btnYikamadakilerFragment);
        // A new MediaPlayer is created from the raw resource ses each time the view is created.
        mp = MediaPlayer.create(anaFragment.view.getContext(), R.raw.ses);

        return view;
    }

    /**
     * Schedules the panel's auto-collapse. It cancels any earlier timer, binds a new Handler to
     * the calling thread, and starts a Timer that first fires after timerTime ms.
     */
    private void sureSayac() {

        if (sureTimer != null) {
            sureTimer.cancel();
        }

        sureHandler = null;
        sureTimer = null;
        sureHandler = new Handler();
        sureTimer = new Timer();

        TimerTask sureTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Posted through the Handler because view changes must happen on the main thread,
                // not on the Timer thread.
                sureHandler.post(new Runnable() {
                    public void run() {
                        expandable_layout.toggle();
                        if (expandable_layout.isExpanded()) {
                            LinearLayout.LayoutParams paramsBtn = (LinearLayout.LayoutParams) btnStatusChange.getLayoutParams();
                            paramsBtn.weight = 1.0f;
                            btnStatusChange.setLayoutParams(paramsBtn);

                        } else {
                            LinearLayout.LayoutParams paramsBtn = (LinearLayout.LayoutParams) btnStatusChange.getLayoutParams();
                            paramsBtn.weight = 7.0f;
                            btnStatusChange.setLayoutParams(paramsBtn);

                        }
                        // Cancelling here turns the periodic schedule into a single run. With
                        // timerTime 6000, the task fires at 6 s and is cancelled before the 12 s
                        // repeat.
                        if (sureTimer != null) {
                            sureTimer.cancel();
                        }
                        sureHandler = null;
                        sureTimer = null;
                    }
                });
            }
        };

        // The period equals the delay, but the task cancels its own timer after the first run.
        sureTimer.schedule(sureTimerTask, timerTime, timerTime);
    }

    /**
     * Fallback device ID made by joining the decimal character codes of ANDROID_ID. For example,
     * "a1" gives "97" + "49" = "9749". The result is cut to 15 digits, so the ID needs at least
     * eight characters for substring to succeed.
     */
    String getCustomImei() {
        String m_szDevIDShort = "";
        String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        for (int i = 0; i < android_id.toString().length(); i++) {
            int a = android_id.charAt(i);
            m_szDevIDShort += a;
        }
        return m_szDevIDShort.substring(0, 15);
    }

    /**
     * Shows a dialog listing the current data rows under the given title. The title text later
     * decides what a click does.
     */
    @SuppressLint("HardwareIds")
    public void selectCompanySetting(final String title) {

        builder = new AlertDialog.Builder(getContext());
        View views = LayoutInflater.from(getContext()).inflate(R.layout.frg_lst_view, null);
        TextView fg_lst_cancel = views.findViewById(R.id.fg_lst_cancel);
        final TextView txtTitle = views.findViewById(R.id.frg_lst_title);
        txtTitle.setText(title);
        listViewData = views.findViewById(R.id.lstCustomData);

        listViewData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint({"MissingPermission", "HardwareIds"})
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Plate titles re-log-in with the chosen plate; any other title is treated as a
                // company choice.
                if (txtTitle.getText().toString().contains("Plaka")) {

                    String customerimei = "";
                    // Any exception from getImei, for example from a missing permission, falls
                    // back to getCustomImei.
                    try {
                        TelephonyManager tm = ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE));
                        customerimei = tm.getImei();
                    } catch (Exception e1) {
                        customerimei = getCustomImei();
                    }
                    // When the device is not subscribed to push, the literal string "null" is sent
                    // as the user ID.
                    String UserOneId = "null";
                    if (OneSignal.getDeviceState().isSubscribed()) {
                        UserOneId = OneSignal.getDeviceState().getUserId();
                    } else {
                        UserOneId = "null";
                    }
                    // Logs in again with the row's text, which is the plate, plus the activation
                    // code, version code, device ID, push user ID and current access token.
                    degiskenler.restService.login(degiskenler.aktivasyon_kodu, data.get(i).getText(), degiskenler.versionCode, customerimei, UserOneId, degiskenler.accesToken).enqueue(new Callback<lstLogin>() {
                        @Override
                        public void onResponse(Call<lstLogin> call, Response<lstLogin> response) {
                            // A missing body is passed to onFailure with the HTTP status code, so
                            // it is only logged.
                            if (response.body() == null) { onFailure(call, new Exception("HTTP " + response.code())); return; }
                            // State changes only when approve is "1"; any other value leaves every
                            // field and label as it was.
                            if (response.body().getApprove().equals("1")) {
                                degiskenler.loginData = response.body();
                                degiskenler.databasekode = response.body().getDatabase();
                                degiskenler.hash = response.body().getHash();
                                degiskenler.src = response.body().getFis();
                                degiskenler.endMusteriID = response.body().getEndCustomerID();
                                degiskenler.accesToken = response.body().getAccesToken();
                                degiskenler.adminPw = response.body().getAdminPass();
                                degiskenler.etiket = response.body().getEtiket();
                                Gson gson = new Gson();
                                // spaceNumber arrives as a JSON string and is parsed into a list
                                // of lslEtiket.
                                degiskenler.spaceNumber = gson.fromJson(response.body().getSpaceNumber(), new TypeToken<ArrayList<lslEtiket>>() {
                                }.getType());
                                btnAracSec.setText(data.get(i).getText());
                                btnBulkCompanyPlate.setText(data.get(i).getText());
                                degiskenler.arac = data.get(i).getText();
                                // The plate is persisted under "plaka"; commit writes
                                // synchronously.
                                editor.putString("plaka", degiskenler.arac);
                                editor.commit();
                            }
                        }

                        @Override
                        public void onFailure(Call<lstLogin> call, Throwable t) {
                            Log.d("errorLogin", t.getMessage());
                        }
                    });

                } else {
                    // Resets to "all" first, then overrides the values below when a specific
                    // company was picked.
                    degiskenler.brandID = "all";
                    degiskenler.bulkCompanyID = "all";
                    degiskenler.bulkName = "Tüm Firmalar";
                    if (!data.get(i).getID().equals("all")) {
                        degiskenler.brandID = data.get(i).getID();
                        // slcBulkCompanyID and bulkCompanyID both receive the same lookup result.
                        degiskenler.slcBulkCompanyID = degiskenler.getBulkCompanyID(data.get(i).getID());
                        degiskenler.bulkCompanyID = degiskenler.getBulkCompanyID(data.get(i).getID());
                        degiskenler.src = degiskenler.getCompanyFis(data.get(i).getID());
                        degiskenler.bulkName = data.get(i).getText();
                    } else {
                        // When "all" is picked, the receipt source falls back to the one from the
                        // login data.
                        degiskenler.src = degiskenler.loginData.getFis();
                        btnBulkCompanyName.setText("Tüm Firmalar");
                        btnBulkCompanyPlate.setText("Tüm Araçlar");

                    }

                    // Persisted so that onCreateView can restore this brand the next time the view
                    // is created.
                    editor.putString("brandID", degiskenler.brandID);
                    editor.commit();

                    btnBulkCompanyName.setText(degiskenler.bulkName);
                }

                // Every pick closes the dialog and takes 3000 off the collapse delay.
                ad.dismiss();
                timerTime -= 3000;
            }
        });

        // If the adapter cannot be built, the method returns before the dialog is created or
        // shown.
        try {
            adapter = new adpCustomData(getActivity(), data);
            listViewData.setAdapter(adapter);
        } catch (Exception e) {
            return;
        }
        fg_lst_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad.dismiss();
            }
        });
        builder.setView(views);
        ad = builder.create();
        // A transparent window background lets the custom layout draw its own shape.
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ad.show();
    }

    @Override
    public void onResume() {

        // A panel left open while away is folded on return, its pending timer is cancelled and the
        // button weight goes back to 7.
        if (expandable_layout.isExpanded()) {
            expandable_layout.toggle();

            if (sureTimer != null) {
                sureTimer.cancel();
            }
            sureHandler = null;


            btnStatusChange = view.findViewById(R.id.btnStatusChange);
            LinearLayout.LayoutParams paramsBtn = (LinearLayout.LayoutParams) btnStatusChange.getLayoutParams();
            paramsBtn.weight = 7.0f;
            btnStatusChange.setLayoutParams(paramsBtn);
        }


        super.onResume();
    }

}
