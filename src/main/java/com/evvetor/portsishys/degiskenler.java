/*
 * Holds app-wide mutable state as public static fields that activities and services read and
 * write, plus static helpers built on that state. The helpers that read loginData do so without a
 * null check, so it has to be filled before they run. getNumber picks and normalises a customer
 * phone number from musteritel1, musteritel2 and gsm; wpSendMessage then turns a number into a
 * WhatsApp send URL and opens it. The company lookups scan loginData's brand list in order and
 * return one field of the first brand that matches a key. Several of them also set bulkName and
 * brandID as a side effect.
 */
package com.evvetor.portsishys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.evvetor.portsishys.API.ServiceDaoInterface;
import com.evvetor.portsishys.Models.appModel.lslEtiket;
import com.evvetor.portsishys.Models.appModel.lstDate;
import com.evvetor.portsishys.Models.resModel.lstGetDevice;
import com.evvetor.portsishys.Models.resModel.lstLogin;
import com.evvetor.portsishys.Models.resModel.lstPlate;
import com.evvetor.portsishys.Models.resModel.lstProduct;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class degiskenler {
    public static String accesToken = "";
    public static ArrayList<lstPlate> lstPlate = new ArrayList<>();
    public static lstGetDevice selectDevice ;
    public static String databasekode = "";
    public static String BolgeArrayim [] ;
    public static String bulkMainDb = "";
    public static String brandID = "";
    public static String bulkCompanyID = "";
    public static String bulkName = "";

    public static boolean firsTime= true;
    public static String aktivasyon_kodu = "";
    public static String versionCode = "14.0.9";
    public static String ssl_certifica = "https://";
    public static lstLogin loginData ;
    public static String currentLocale = "";
    public static String iceriAl = "1";
    public static String endMusteriID ="0";
    public static String sepetiDuzenle = "0";
    public static String yapilanIslem = "NULL";
    public static String musteriID = "0" ;
    /**
     * getNumber and wpSendMessage treat exactly "+90" as a special case: they strip a leading zero
     * or add the code. Any other value makes them strip spaces or prepend the code's digits.
     */
    public static String countryCode  = "+90";
    public static String countryName  = "+90 - Turkey";
    public static String bakiye = "0";
    public static int toplamAdet = 0;
    public static int borc_odeme = 0;
    public static int arama_musteri_kaydi = 0 ;
    public static List<lslEtiket> spaceNumber;
    public static String etiket;
    public static String slcBulkOrderID = "";
    public static String slcBulkCustomerID = "";
    public static String slcBulkCompanyID = "";
    public static Double borcu = 0.0;
    public static int tekrar_giris = 0;
    public static int edilecekKayitliSize;
    public static int ipReceive = 1;
    public static int urunDuzenle;
    //Konum bilgileri
    public static String Location;
    public static Double lat;
    public static Double lot;

    //Kayıt işlemleri için gereken değişkenler
    public static String musteritel1,musteritel2,gsm,musteriAdi,adres,aciklama,bolge,tarihbir,tarihiki,teslimTarihi,arac,hash;

    public static String adminPw,makbuz;

    public static Bitmap imza ;

    public static String bugununTarih;

    /**
     * deneme.onCreate stores that activity here, so other code can reach it through this static
     * field.
     */
    public static Context Context;

    //Arama işlemleri için değişkenler
    public static int arayanKayit,islemVarmiYikama=0,aramaKayit,backgroundAramaGeldi;
    public static lstDate gelenDate ;
    public static lstProduct gelenBirim ;
    public static arayanBilgi gelenArama = null;
    public static String rpr_tarih_bir;
    public static String rpr_tarih_iki;
    public static int manuelSknz = 0;
    /**
     * deneme.onCreate assigns this field on its first run, showing the dialog right before it
     * starts the siparisVarmi service.
     */
    public static ProgressDialog pDialog;
    /**
     * deneme.bolgeCek and deneme.haliTurleri call through this field, so it must be assigned
     * before deneme is created for the first time.
     */
    public static ServiceDaoInterface restService ;
    public static View windowManagerView;
    public static String src;

    /**
     * Builds a short Snackbar anchored to the top of the screen but does not show it, so the
     * caller must call show() on the result. The Snackbar's own background is made transparent and
     * the inflated fragment_popup card is inserted into its layout, so the card is what the user
     * sees. With success true, the layout's default icon and background stay. With false, they are
     * replaced by the multiply icon and the alert_error background.
     */
    static public Snackbar snackBackAdd(Context  baglan,View view,String Text, Boolean success )
    {

        LayoutInflater inflater = LayoutInflater.from(baglan);
        View layout=inflater.inflate(R.layout.fragment_popup, null);

        final Snackbar snackbar = Snackbar.make(view, "", Snackbar.LENGTH_SHORT);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackgroundColor(baglan.getResources().getColor(android.R.color.transparent));
        layout.setBackgroundColor(baglan.getResources().getColor(android.R.color.transparent));
        final View sbView = snackbar.getView();

        ViewGroup.LayoutParams params=sbView.getLayoutParams();

        // Snackbar attaches to a CoordinatorLayout when one surrounds the anchor view and to a
        // FrameLayout otherwise, so its view carries one of these two parameter types. Setting
        // gravity TOP on either moves it from the bottom to the top.
        if (params instanceof CoordinatorLayout.LayoutParams){

            ((CoordinatorLayout.LayoutParams)params).gravity = Gravity.TOP;
        } else {
            ((FrameLayout.LayoutParams)params).gravity = Gravity.TOP;
        }

        // Setting the params again makes the changed gravity take effect on the view.
        snackbar.getView().setLayoutParams(params);

        TextView txtAlertMessage =  layout.findViewById(R.id.txtAlertMessage);
        ImageView alertIcon =  layout.findViewById(R.id.alertIcon);
        LinearLayout alertBg =  layout.findViewById(R.id.alertBg);

        if(!success)
        {
            alertIcon.setBackground(baglan.getResources().getDrawable(R.drawable.multiply));
            alertBg.setBackground(baglan.getResources().getDrawable(R.drawable.alert_error));
        }

        txtAlertMessage.setText(Text);

        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event) {
                // Called when the Snackbar is dismissed, either before or
                // after it is dismissed.
                snackbarLayout.clearAnimation();
                if(event == DISMISS_EVENT_TIMEOUT){
                    // Time out happen and snackbar has been removed from window.
                    snackbarLayout.clearAnimation();
                }

            }
            @Override
            public void onShown(Snackbar snackbar) {
                // Called when a Snackbar has been shown to the user.

            }
        });
        // Index 0 places the custom card before the Snackbar's built-in text view, whose empty
        // text stays in the layout.
        snackbarLayout.addView(layout,0);
        return snackbar;
    }
    /**
     * Returns the first of musteritel1, musteritel2 and gsm that is longer than seven characters
     * and is not the literal "Kayıtlı Değil", or "" when none qualifies. Fields are checked only
     * until one matches, and each field that is checked must be non-null. With a country code
     * other than "+90", spaces are removed. With "+90", spaces are kept and a single leading "0"
     * is dropped, so "05321234567" becomes "5321234567".
     */
    public static String getNumber()
    {
        String number = "";
        if(!countryCode.equals("+90"))
        {

            if(degiskenler.musteritel1.length()  > 7 && !degiskenler.musteritel1.equals("Kayıtlı Değil"))
            {
                number = degiskenler.musteritel1.replace(" ", "");
            }
            else if(musteritel2.length() > 7 && !musteritel2.equals("Kayıtlı Değil"))
            {
                number = musteritel2.replace(" ","");
            }
            else if(gsm.length()  > 7&& !gsm.equals("Kayıtlı Değil"))
            {
                number = gsm.replace(" ","");
            }
        }
        else
        {

            if(degiskenler.musteritel1.length()  > 7 && !degiskenler.musteritel1.equals("Kayıtlı Değil"))
            {
                // The length check above guarantees that substring(0,1) has a character to read.
                if(degiskenler.musteritel1.substring(0,1).equals("0"))
                {
                    number = degiskenler.musteritel1.substring(1, degiskenler.musteritel1.length());
                }else
                {
                    number = degiskenler.musteritel1;
                }
            }
            else if(musteritel2.length() > 7 && !musteritel2.equals("Kayıtlı Değil"))
            {
                if(musteritel2.substring(0,1).equals("0"))
                {
                    number = musteritel2.substring(1, musteritel2.length());
                }else
                {
                    number = musteritel2;
                }
            }
            else if(gsm.length()   > 7&& !gsm.equals("Kayıtlı Değil"))
            {
                if(gsm.substring(0,1).equals("0"))
                {
                    number = gsm.substring(1, gsm.length());
                }else
                {
                    number = gsm;
                }
            }

        }



        return number;
    }

    /**
     * Returns true only when the login's whatsapp flag is "1" and a package named uri is
     * installed. When the flag is off, it returns false without asking PackageManager. A
     * NameNotFoundException from getPackageInfo is the signal that the package is not installed.
     */
    public static boolean  whatsappInstalledOrNot(String uri,Context baglan) {
        boolean appInstalled = false;
        if(loginData.getWhatsapp().equals("1"))
        {
            PackageManager pm = baglan.getPackageManager();
            try {
                pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
                appInstalled = true;
            } catch (PackageManager.NameNotFoundException e) {
                appInstalled = false;
            }

        }

        return appInstalled ;
    }

    /**
     * Runs the same package check as whatsappInstalledOrNot without the login flag. wpSendMessage
     * and wpSendMessageManuel use it to choose which WhatsApp package receives the intent.
     */
    public static boolean isAppInstalled(Context gelen,String uri) {
        PackageManager pm = gelen.getPackageManager();
        boolean okey = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            okey = true;
        } catch (PackageManager.NameNotFoundException e) {
            okey = false;
        }
        return okey;
    }
    /**
     * When the login's whatsapp flag is "1", opens a WhatsApp chat with number as the recipient
     * and mesaj prefilled, using an api.whatsapp.com send URL; otherwise it does nothing. The
     * intent goes to com.whatsapp when that package is installed, and to com.whatsapp.w4b
     * otherwise. Any exception, including a failed encode or a startActivity that finds no
     * handler, is logged and then swallowed.
     */
    public static void wpSendMessage(Context baglan , String number ,String mesaj)
    {
        try
        {

            if(loginData.getWhatsapp().equals("1"))
            {
                String whatsapp=  "com.whatsapp";


                String toNumber = number;
                // With a non-default code the code's digits are
                // prefixed, e.g. "+49" and "1512345" give "491512345".
                if(!countryCode.equals("+90"))
                {
                    toNumber = countryCode.replace("+","");
                    toNumber+=number;

                }
                else
                {
                    // With the default code "05…" numbers and getNumber()'s "5…" get the code, e.g.
                    // "05321234567" becomes "+905321234567"; other numbers pass through unchanged.
                    // Numbers shorter than two characters throw and are caught below.
                    if(number.substring(0,2).equals("05"))
                    {
                        number = number.substring(1, number.length());
                        toNumber = countryCode+number;
                    }
                    else if(number.substring(0,1).equals("5"))
                    {
                        toNumber = countryCode+number;
                    }
                }

                // mesaj is URL-encoded as UTF-8 so spaces, ampersands and non-ASCII letters
                // survive in the query; toNumber is inserted unencoded.
                String url = "https://api.whatsapp.com/send?phone="+toNumber+"&text=" + URLEncoder.encode(mesaj, "UTF-8");

                Intent sendIntent = new Intent("android.intent.action.MAIN");
                sendIntent.setAction(Intent.ACTION_VIEW);
                // The Business package is chosen without its own install check. If neither package
                // exists, startActivity throws and the catch below logs the error.
                if(isAppInstalled(baglan,"com.whatsapp"))
                {
                    sendIntent.setPackage(whatsapp);
                }else
                {
                    sendIntent.setPackage("com.whatsapp.w4b"); // WhatsApp Business
                }

                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when baglan is not an Activity,
                // for example a service context.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setData(Uri.parse(url));

                baglan.startActivity(sendIntent);
            }

        }
        catch(Exception e)
        {
            Log.e("message",e.getMessage());
        }
    }
    /**
     * Works like wpSendMessage but skips the login's whatsapp flag and the special handling of
     * countryCode. Only a leading "05" is rewritten: with countryCode "+90", "05321234567" becomes
     * "+905321234567", and every other number is sent as given. It prefers com.whatsapp.w4b when
     * installed, the reverse of wpSendMessage's order. A number shorter than two characters makes
     * substring throw, and the catch logs it.
     */
    public static void wpSendMessageManuel(Context baglan , String number ,String mesaj)
    {
        try
        {


            String toNumber = number;

            if(number.substring(0,2).equals("05"))
            {

                toNumber = countryCode+number.substring(1, number.length());
            }


            String url = "https://api.whatsapp.com/send?phone="+toNumber+"&text=" + URLEncoder.encode(mesaj, "UTF-8");

            Intent sendIntent = new Intent("android.intent.action.MAIN");
            sendIntent.setAction(Intent.ACTION_VIEW);
            if(isAppInstalled(baglan,"com.whatsapp.w4b"))
            {
                sendIntent.setPackage("com.whatsapp.w4b");
            }else
            {
                sendIntent.setPackage("com.whatsapp");
            }

            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sendIntent.setData(Uri.parse(url));

            baglan.startActivity(sendIntent);


        }
        catch(Exception e)
        {
            Log.e("message",e.getMessage());
        }
    }

    /**
     * Returns defaultValue for text that does not parse. For example, "3,5" gives defaultValue,
     * while " 3.5 " gives 3.5 because parseDouble trims surrounding whitespace. A null number
     * makes parseDouble throw NullPointerException, which this catch does not handle.
     */
    public static Double tryParseDouble (String number, Double defaultValue) {

        try{

            return  Double.parseDouble(number);
        }catch (NumberFormatException e){
            return defaultValue;
        }
    }


    /**
     * From API 19 on, reads LOCATION_MODE and returns true for any mode except OFF, or false if
     * the setting is missing. Older versions check LOCATION_PROVIDERS_ALLOWED instead, where a
     * null or empty list means location is off.
     */
    public static boolean isLocationEnabled(Context context) {
        //...............Kontrol Edilecek Konum Aktiflik.............//
        int locationMode = 0;
        //Kontrol Edildi Konumun Açık Olduğundan Emin Olduk
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return !(locationMode == Settings.Secure.LOCATION_MODE_OFF);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }else{
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }

    }

    /**
     * Scans the login's brands in order and returns the first whose company ID equals search.
     * Returns null when the login has no brand data or no brand matches.
     */
    public static lstLogin.Brands getBrand(String search)
    {


        if(search == "0")
        {
            return null;
        }
        if(loginData.getBrand() != null)
        {
            for (int a = 0 ; a < loginData.getBrand().getBrands().size(); a++)
            {
                if(loginData.getBrand().getBrands().get(a).getCompanyID().equals(search))
                {
                    return loginData.getBrand().getBrands().get(a);
                }
            }
        }else
        {
            return null;
        }


        return null;

    }
    /**
     * Returns the company name of the first brand whose company ID equals search, or "" when there
     * is no brand data or no match. The "0" branch also sets the shared bulkName and brandID to
     * the all-companies values before returning the label.
     */
    public static String getBulkCompanyID(String search)
    {
        if(loginData.getBrand() != null)
        {
            if(search == "0")
            {
                bulkName = "Tüm Firmalar";
                brandID = "all";
                return "Tüm Firmalar";
            }

            for (int a = 0 ; a < loginData.getBrand().getBrands().size(); a++)
            {
                if(loginData.getBrand().getBrands().get(a).getCompanyID().equals(search))
                {

                    return loginData.getBrand().getBrands().get(a).getCompanyName();
                }
            }
        }else
        {
            return "";
        }


        return "";
    }

    /**
     * Returns the getFisUstBilgi value of the first brand whose company ID equals search, or ""
     * when there is no brand data or no match.
     */
    public static String getCompanyFis(String search)
    {

        if(loginData.getBrand() != null)
        {


            for (int a = 0 ; a < loginData.getBrand().getBrands().size(); a++)
            {
                if(loginData.getBrand().getBrands().get(a).getCompanyID().equals(search))
                {

                    return loginData.getBrand().getBrands().get(a).getFisUstBilgi();
                }
            }
        }else
        {
            return "";
        }


        return "";
    }
    /**
     * Returns the color of the first brand whose company ID equals search, or "" when nothing
     * matches. The "all" branch returns the label "Tüm Firmalar" instead of a color, and it also
     * sets bulkName and brandID.
     */
    public static String getCompanyColor(String search)
    {

        if(loginData.getBrand() != null)
        {
            if(search == "all")
            {
                bulkName = "Tüm Firmalar";
                brandID = "all";
                return "Tüm Firmalar";
            }

            for (int a = 0 ; a < loginData.getBrand().getBrands().size(); a++)
            {
                if(loginData.getBrand().getBrands().get(a).getCompanyID().equals(search))
                {

                    return loginData.getBrand().getBrands().get(a).getColor();
                }
            }
        }else
        {
            return "";
        }


        return "";
    }
    /**
     * Looks up in the reverse direction: it matches a brand's getCompany() value and returns that
     * brand's company ID, the reverse of getCompanyName. The "all" branch returns the label
     * instead of an ID and sets bulkName and brandID.
     */
    public static String getCompanyNames(String search)
    {

        if(loginData.getBrand() != null)
        {
            if(search == "all")
            {
                bulkName = "Tüm Firmalar";
                brandID = "all";
                return "Tüm Firmalar";
            }

            for (int a = 0 ; a < loginData.getBrand().getBrands().size(); a++)
            {
                if(loginData.getBrand().getBrands().get(a).getCompany().equals(search))
                {

                    return loginData.getBrand().getBrands().get(a).getCompanyID();
                }
            }
        }else
        {
            return "";
        }


        return "";
    }


    /**
     * Maps a company ID to that brand's getCompany() value, which differs from getBulkCompanyID's
     * getCompanyName() field. Returns "" when there is no match, and the label for "all".
     */
    public static String getCompanyName(String search)
    {
        if(loginData.getBrand() != null)
        {
            if(search == "all")
            {
                bulkName = "Tüm Firmalar";
                brandID = "all";
                return "Tüm Firmalar";
            }

            for (int a = 0 ; a < loginData.getBrand().getBrands().size(); a++)
            {
                if(loginData.getBrand().getBrands().get(a).getCompanyID().equals(search))
                {

                    return loginData.getBrand().getBrands().get(a).getCompany();
                }
            }
        }else
        {
            return "";
        }


        return "";
    }







}
