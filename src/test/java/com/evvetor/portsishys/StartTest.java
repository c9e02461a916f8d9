/*
 * Checks the app's entry path: the consent gate, the login screen and the main shell. Each is
 * built directly with Robolectric against the test server. Saved settings live in the default
 * shared preferences and session values in degiskenler. Tests set or clear these to mimic earlier
 * runs, then check what the screens do. Server calls fail by name through server.failing, and
 * waitFor covers answers that arrive after a click.
 */
package com.evvetor.portsishys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 4: the consent gate, the login and the main shell. */
public class StartTest extends AppTest {

    /**
     * The store login writes the code to under "code", and where products are cached under
     * "urunler".
     */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Refusing keeps the gate open with a warning, while accepting starts login. A gate built
     * later finishes at once and forwards to login, so acceptance is remembered.
     */
    @Test
    public void consentGateOpensLoginOnceAccepted() {
        Gizlilik gate = Robolectric.buildActivity(Gizlilik.class).setup().get();
        gate.findViewById(R.id.BtnRed).performClick();
        assertEquals("İzin Vermezseniz Uygulama Acılmıyacaktır", ShadowToast.getTextOfLatestToast());
        assertFalse(gate.isFinishing());
        assertNull(shadowOf(gate).getNextStartedActivity());

        gate.findViewById(R.id.BtnKabul).performClick();
        assertEquals(giris.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());

        Gizlilik later = Robolectric.buildActivity(Gizlilik.class).setup().get();
        assertTrue(later.isFinishing());
        assertEquals(giris.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A successful login saves the code and sets the database key. A login screen opened
     * afterwards shows the saved code disabled and masked.
     */
    @Test
    public void loginSavesAndMasksTheCode() {
        login(CODE);
        assertEquals(CODE, prefs().getString("code", ""));
        assertEquals("DEMO", degiskenler.databasekode);

        EditText field = Robolectric.buildActivity(giris.class).setup().get().findViewById(R.id.txtKullaniciAdi);
        assertFalse(field.isEnabled());
        assertTrue(field.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /**
     * An unrecognised code removes the saved one instead of keeping it, and an empty field is
     * refused. String.valueOf keeps each wait working while no toast exists yet.
     */
    @Test
    public void unknownCodeClearsTheSavedOneAndEmptyFieldIsRefused() {
        prefs().edit().putString("code", "ESKI0001").commit();
        giris screen = Robolectric.buildActivity(giris.class).setup().get();
        EditText field = screen.findViewById(R.id.txtKullaniciAdi);
        field.setText("YOK00000");
        screen.findViewById(R.id.btnGirisYap).performClick();
        waitFor(() -> "Sistemde kayıtlı bir kullanıcı bulunamadı.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(prefs().contains("code"));
        assertFalse(screen.isFinishing());

        field.setText("");
        screen.findViewById(R.id.btnGirisYap).performClick();
        waitFor(() -> "Lütfen boş alanları doldurunuz".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void offlineWithASavedCodeOpensTheShell() {
        login(CODE);
        degiskenler.hash = null;          // a fresh process: only the saved settings remain
        degiskenler.loginData = null;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device read as offline, leaving login only the saved
        // code.
        shadowOf(cm).setActiveNetworkInfo(null);

        giris screen = Robolectric.buildActivity(giris.class).setup().get();
        screen.findViewById(R.id.btnGirisYap).performClick();
        deneme shell = next(screen, deneme.class);
        assertEquals("DEMO", degiskenler.databasekode);
        assertTrue(shell.findViewById(R.id.btnPlate).isShown());
    }

    @Test
    public void shellLoadsRegionsProductsCustomersAndGuardsTheAdminTab() {
        deneme shell = login(CODE);
        // Regions and products load asynchronously after the shell opens.
        waitFor(() -> degiskenler.BolgeArrayim != null && prefs().contains("urunler"));
        assertEquals("KADIKÖY", degiskenler.BolgeArrayim[0]);
        assertTrue(prefs().getString("urunler", "").contains("HALI"));

        syncCustomers();
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.openOrCreateDatabase("musteri", Context.MODE_PRIVATE, null);
        // Customers synced into the local "musteri" database must number four, with the seed's
        // first customer first by ID.
        try (Cursor c = db.rawQuery("SELECT adi FROM musteriler ORDER BY musteriID", null)) {
            assertEquals(4, c.getCount());
            c.moveToFirst();
            assertEquals("AYŞE DEMİR", c.getString(0));
        }

        BottomNavigationView nav = shell.findViewById(R.id.main_nav);
        // The admin tab opens a password sheet. A wrong password keeps it open with a toast;
        // ADMIN_PASS closes it and brings in the screen holding btnCihazlar.
        nav.setSelectedItemId(R.id.yonetici);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText("0000");
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        assertEquals("Sifre Yanlıs Girdiniz", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText(ADMIN_PASS);
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        waitFor(() -> shell.findViewById(R.id.btnCihazlar) != null);
        assertFalse(sheet.isShowing());

        // The settings tab starts yaziciAyarlari rather than switching in place.
        nav.setSelectedItemId(R.id.ayarlar);
        assertEquals(yaziciAyarlari.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A failed login must re-enable the button and close the dialog it showed. Failed plate,
     * region and product calls still leave a plate list and keep the cached products. With
     * tekrar_giris at 1, a new login screen finishes by itself and opens the shell with the saved
     * code.
     */
    @Test
    public void failedCallsKeepLoginAndShellGoingAndAPendingReloginUsesTheSavedCode() {
        // Products cached before, so the test can tell the failed product call did not overwrite
        // them.
        prefs().edit().putString("urunler", "[{\"birimAdi\":\"ESKİ\"}]").commit();
        server.failing.add("login");
        giris screen = Robolectric.buildActivity(giris.class).setup().get();
        ((EditText) screen.findViewById(R.id.txtKullaniciAdi)).setText(CODE);
        screen.findViewById(R.id.btnGirisYap).performClick();
        waitFor(() -> screen.findViewById(R.id.btnGirisYap).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.failing.clear();
        server.failing.addAll(List.of("getPlateList", "getRegionList", "getProductList"));
        login(CODE);
        settle();
        assertNotNull(degiskenler.lstPlate);
        assertTrue(prefs().getString("urunler", "").contains("ESKİ"));

        degiskenler.tekrar_giris = 1;
        giris again = Robolectric.buildActivity(giris.class).setup().get();
        waitFor(again::isFinishing);
        next(again, deneme.class);
    }

    /**
     * MainActivity's login also reaches the shell, asynchronously, hence the peek before the get.
     * Its video button starts the vnd.youtube URI. On giris, with only a browser resolving the web
     * URL, the video opens as a web page instead.
     */
    @Test
    public void olderLoginTwinOpensTheShellAndBothVideoButtonsOpenTheVideo() {
        login(CODE);
        Application app = RuntimeEnvironment.getApplication();
        // Set before MainActivity is built, so the activity finds this fixed device id whenever it
        // reads one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        MainActivity twin = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears intents left from login so the next one read is MainActivity's.
        shadowOf(app).clearNextStartedActivities();
        twin.btnGirisOnClick(null);
        waitFor(() -> shadowOf(twin).peekNextStartedActivity() != null);
        assertEquals(deneme.class.getName(), shadowOf(twin).getNextStartedActivity().getComponent().getClassName());

        twin.btnYoutubeAc(null);
        assertEquals("vnd.youtube:3mXc972E50Q", shadowOf(app).getNextStartedActivity().getDataString());

        giris screen = Robolectric.buildActivity(giris.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).checkActivities(true);    // no YouTube app here, only a browser
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=3mXc972E50Q"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.browser";
        browser.activityInfo.name = "com.browser.Main";
        // A browser is registered for the web form only, so that is the one intent able to
        // resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        screen.btnYoutubeAc(null);
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    /**
     * Two full pause-resume cycles still leave one GPS listener, so each pause removes what each
     * resume adds. After the final stop, none remain.
     */
    @Test
    public void shellListensToGpsOnlyWhileShown() {
        login(CODE);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ActivityController<deneme> shell = Robolectric.buildActivity(deneme.class).setup();
        shell.pause().stop().restart().resume().pause().stop().restart().resume();
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        shell.pause().stop();
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }
}
