/*
 * Drives the home shell, the admin screen and their sub-screens under Robolectric against the test
 * server. It checks that each button starts its screen, and that the plate choice, SMS credit,
 * device codes, program settings, payout account, printers and country are stored and shown again.
 * Most tests log in with CODE, reach a screen by clicking through the shell, then poll with
 * waitFor until an asynchronous reply lands in a view or in degiskenler. The tests steer replies
 * by editing the server's company data and its failing set. They read results back through the
 * default SharedPreferences, the musteri database, toasts, or a freshly built copy of the screen.
 */
package com.evvetor.portsishys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/** Issue 5: the home and admin screens' own jobs (plate, SMS credit, devices, settings, menus). */
public class HomeAdminTest extends AppTest {

    /**
     * The screens under test write the plate, printer and country choices into the application's
     * default preferences, so the tests read them back from here.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }


    /** The view on the screen that shows exactly that text (a button without an id). */
    private static View withText(Activity a, String text) {
        // Searches the activity window's view tree depth first and returns the first match, so
        // when a text appears twice the earlier view in tree order wins.
        View v = find(a.getWindow().getDecorView(), text);
        // Failing here with the wanted text makes a missing button show as a clear assertion
        // instead of a NullPointerException on performClick.
        if (v == null) throw new AssertionError("no view shows " + text);
        return v;
    }

    private static View find(View v, String text) {
        // contentEquals compares the CharSequence as it is, so styled text matches without a
        // toString. EditText is a TextView too, so a field holding the text would also match.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        // A null result tells the parent's loop to go on with the next sibling.
        return null;
    }

    /**
     * getChildAt only indexes rows that exist as child views, so the list must be measured and
     * laid out first, as shownList does. The position counts from the first laid-out row.
     */
    private static String rowText(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.txtListItem)).getText().toString();
    }

    private static ListView shownList(Activity a, int id) {
        ListView list = a.findViewById(id);
        // A ListView in an activity that was never laid out has no child views. Forcing an exact
        // 480 by 800 measure and layout creates the rows, so getChildCount and getChildAt work.
        // Calling this again after the adapter changes rebuilds the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void pickAPlateLogsInAgainWithIt() {
        // The plate list arrives after login, so the test waits for both plates before opening the
        // dialog.
        deneme shell = login(CODE);
        waitFor(() -> degiskenler.lstPlate.size() == 2);
        shell.findViewById(R.id.btnPlate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Plaka Seç", ((TextView) dialog.findViewById(R.id.frg_lst_title)).getText().toString());
        ListView list = dialog.findViewById(R.id.lstCustomData);
        String[] shown = new String[list.getAdapter().getCount()];
        // Each row is built straight from the adapter, so the check does not depend on the
        // dialog's list being laid out.
        for (int i = 0; i < shown.length; i++) shown[i] = ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
        // The all-vehicles entry comes first, so the second plate sits at position 2.
        assertEquals(Arrays.asList("Tüm Araçlar", "34 ABC 123", "34 XYZ 789"), Arrays.asList(shown));

        // Picking a plate makes the app log in again with it. The wait on degiskenler.arac marks
        // the end of that reply.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        waitFor(() -> "34 XYZ 789".equals(degiskenler.arac));
        assertEquals("34 XYZ 789", ((TextView) shell.findViewById(R.id.btnPlate)).getText().toString());
        assertEquals("34 XYZ 789", prefs().getString("plaka", ""));
        // The database code is still the company logged in with, so switching plates did not
        // change the company.
        assertEquals("DEMO", degiskenler.databasekode);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        deneme shell = login(CODE);
        // Each pair holds a button id and the activity it must start. The cast in the loop
        // restores the class type that the Object array loses.
        Object[][] targets = {
                {R.id.btnGiderEkle, giderEkle.class}, {R.id.btnCokYakinda1, maps_siralama.class},
                {R.id.btnGunOzeti, gunSonu.class}, {R.id.btnMusteriArama, MusteriArama.class},
                {R.id.btnTeslimeHazirla, hazirlarSayfasi.class}, {R.id.btnYikamadakilerFragment, yikamadakiler.class},
                {R.id.btnYeniMusteriKaydi, musteri_kaydi.class}, {R.id.btnTumSiparisler, TumSiparisler.class},
                {R.id.btnTeslimEdileceklerFragment, teslimEdilecekler.class},
                {R.id.btnTeslimAlinacaklarFragment, teslimAlinacaklar.class}};
        for (Object[] t : targets) {
            shell.findViewById((Integer) t[0]).performClick();
            @SuppressWarnings("unchecked") Class<? extends Activity> type = (Class<? extends Activity>) t[1];
            // Each click is checked right after it is made, so a button that starts the wrong
            // screen fails at its own pair.
            started(shell, type);
        }
    }

    @Test
    public void adminShowsTheSmsCreditAndOpensEveryMenuEntry() {
        deneme shell = login(CODE);
        deneme screen = admin(shell);
        TextView credit = screen.findViewById(R.id.txtSms);
        // Until the server answers, the label ends in a dash. The wait ends once a number replaces
        // it.
        waitFor(() -> !credit.getText().toString().endsWith("-"));
        // At 1200 credits the label holds only the figure, with no warning line.
        assertEquals("KALAN SMS KREDİSİ : 1200", credit.getText().toString());

        Object[][] targets = {
                {R.id.raporlar, rapor_secimi.class}, {R.id.smsGonder, smsGonder.class},
                {R.id.kasa_durumu, kasa_islemleri.class}, {R.id.btnAyarlar, program_ayarlari.class},
                {R.id.btnTanimlamalar, tanimlamalar_ekrani.class}, {R.id.btnCihazlar, aktivasyon_kodu.class},
                {R.id.musteriler, musteriler.class}};
        for (Object[] t : targets) {
            screen.findViewById((Integer) t[0]).performClick();
            @SuppressWarnings("unchecked") Class<? extends Activity> type = (Class<? extends Activity>) t[1];
            started(shell, type);
        }

        // The credit has run low: the next visit warns.
        server.company("DEMO").addProperty("smsCredit", 500);
        ((BottomNavigationView) shell.findViewById(R.id.main_nav)).setSelectedItemId(R.id.anaSayfa);
        // Returning to the home tab and waiting for its plate button means the next admin visit
        // builds the credit label again from the lowered value.
        waitFor(() -> shell.findViewById(R.id.btnPlate) != null);
        TextView low = admin(shell).findViewById(R.id.txtSms);
        // At 500 credits the figure is followed by a newline and a low-balance warning, unlike the
        // 1200 case above.
        waitFor(() -> low.getText().toString().startsWith("KALAN SMS KREDİSİ : 500\n"));
        assertTrue(low.getText().toString().contains("SMS bakiyeniz azalmıştır"));
    }

    @Test
    public void resyncReplacesTheLocalCustomersAndClosesItsDialog() {
        deneme shell = login(CODE);
        // Fills the local customer table once, so the resync below has rows to overwrite.
        syncCustomers();
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.openOrCreateDatabase("musteri", Context.MODE_PRIVATE, null);
        // A local change that only a replace from the server can undo.
        db.execSQL("UPDATE musteriler SET adi = 'ESKİ AD' WHERE musteriID = '1'");
        // Server side: the first customer is renamed, and a fifth customer is added by copying the
        // fourth under a new id.
        server.table("DEMO", "customers").get(0).getAsJsonObject().addProperty("adi", "AYŞE YENİ");
        JsonObject added = server.table("DEMO", "customers").get(3).getAsJsonObject().deepCopy();
        added.addProperty("musteriID", "5");                                  // newer than the login's endCustomerID 4
        server.table("DEMO", "customers").add(added);

        admin(shell).findViewById(R.id.senkzEt).performClick();
        // The progress dialog is up as soon as the click returns, and the wait below needs it to
        // close once the sync ends.
        assertTrue(degiskenler.pDialog.isShowing());
        waitFor(() -> !degiskenler.pDialog.isShowing());
        try (Cursor c = db.rawQuery("SELECT musteriID, adi FROM musteriler ORDER BY musteriID", null)) {
            // Five rows, the four synced earlier plus the added one, with no duplicates of the
            // existing four.
            assertEquals(5, c.getCount());
            c.moveToFirst();
            // Ordered by musteriID, the first row is customer 1, which now carries the server's
            // name instead of the local edit.
            assertEquals("AYŞE YENİ", c.getString(1));
            c.moveToLast();
            assertEquals("5", c.getString(0));
        }
    }

    @Test
    public void failedCustomerSyncClosesItsDialog() {
        login(CODE);
        // With getCustomers failing, the sync brings nothing, so the local table must stay empty.
        server.failing.add("getCustomers");
        syncCustomers();
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("musteri", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("SELECT musteriID FROM musteriler", null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void devicesListNewCodeCopyAddTapAndDelete() {
        deneme shell = login(CODE);
        admin(shell).findViewById(R.id.btnCihazlar).performClick();
        aktivasyon_kodu devices = next(shell, aktivasyon_kodu.class);
        // The device list comes from the server. The test waits for its adapter before measuring,
        // so the layout has rows to build.
        waitFor(() -> ((ListView) devices.findViewById(R.id.lstAktif)).getAdapter() != null);
        ListView list = shownList(devices, R.id.lstAktif);
        // Two devices are on the server for this company.
        assertEquals(2, list.getChildCount());
        assertEquals("AHMET YILMAZ - Bu cihaz", rowText(list, 0));
        // The row marked as this device hides its delete button, while the other device's row
        // shows it.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btnDeleteItem).getVisibility());
        assertEquals("MEHMET KAYA", rowText(list, 1));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.btnDeleteItem).getVisibility());

        EditText code = devices.findViewById(R.id.txtActivated);
        // The code before renewal, kept to prove that Yenile changes it.
        String first = code.getText().toString();
        withText(devices, "Yenile").performClick();
        assertEquals("Kod yenilenmiştir!", ShadowToast.getTextOfLatestToast());
        // A renewed code is eight characters drawn from digits and upper-case letters.
        assertTrue(code.getText().toString().matches("[0-9A-Z]{8}"));
        assertNotEquals(first, code.getText().toString());
        withText(devices, "Kopyala").performClick();
        ClipboardManager clip = (ClipboardManager) devices.getSystemService(Context.CLIPBOARD_SERVICE);
        // Kopyala puts the shown code on the clipboard as the first item of the primary clip.
        assertEquals(code.getText().toString(), clip.getPrimaryClip().getItemAt(0).getText().toString());

        // Kept so the server's device table can be searched for it after the add.
        String added = code.getText().toString();
        ((EditText) devices.findViewById(R.id.txtAdSoyad)).setText("ZEYNEP ŞAHİN");
        withText(devices, "Cihaz Ekle").performClick();
        // Adding goes through the server, and the adapter reaching three rows marks the reply.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("Başarıyla kaydedildi.", ShadowToast.getTextOfLatestToast());
        // The list is laid out again so the new third row exists as a child view.
        assertEquals("ZEYNEP ŞAHİN", rowText(shownList(devices, R.id.lstAktif), 2));
        assertTrue(server.table("DEMO", "devices").toString().contains(added));

        // A row tap fills the form with that device.
        list.getChildAt(1).findViewById(R.id.txtListItem).performClick();
        // Tapping a row's text fills the name and code fields from that device, replacing the
        // renewed code in the field.
        assertEquals("MEHMET KAYA", ((EditText) devices.findViewById(R.id.txtAdSoyad)).getText().toString());
        assertEquals("DEMO0002", code.getText().toString());

        // Deleting the second device leaves the added one, which moves up to row 1.
        list.getChildAt(1).findViewById(R.id.btnDeleteItem).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("Aktivasyon Kodu başarıyla silindi!", ShadowToast.getTextOfLatestToast());
        // Laying the list out again rebuilds its children, so row 1 now reads the added device.
        shownList(devices, R.id.lstAktif);
        assertEquals("ZEYNEP ŞAHİN", rowText(list, 1));
        // No device left on the server carries the deleted code.
        for (JsonElement d : server.table("DEMO", "devices")) assertNotEquals("DEMO0002", d.getAsJsonObject().get("activation_code").getAsString());
    }

    @Test
    public void devicesRefuseATakenCodeAndRecycledRowsShowDelete() {
        deneme shell = login(CODE);
        admin(shell).findViewById(R.id.btnCihazlar).performClick();
        aktivasyon_kodu devices = next(shell, aktivasyon_kodu.class);
        waitFor(() -> ((ListView) devices.findViewById(R.id.lstAktif)).getAdapter() != null);
        ListView list = devices.findViewById(R.id.lstAktif);

        // A row of this device, reused for another device, shows that one's delete button.
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("MEHMET KAYA", ((TextView) reused.findViewById(R.id.txtListItem)).getText().toString());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.btnDeleteItem).getVisibility());

        // A code already in use is not added.
        ShadowToast.reset();
        ((EditText) devices.findViewById(R.id.txtAdSoyad)).setText("YENİ ÇALIŞAN");
        ((EditText) devices.findViewById(R.id.txtActivated)).setText("DEMO0002");
        // The code typed here already belongs to the second device, so the add is refused. The
        // server table, the list and the toast count all stay unchanged.
        withText(devices, "Cihaz Ekle").performClick();
        settle();
        assertEquals(2, server.table("DEMO", "devices").size());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(0, ShadowToast.shownToastCount());

        // A delete the server fails is not reported as done.
        server.failing.add("deleteDevice");
        // A fresh row view is built for position 1, because this list was never laid out. A
        // failing delete must show no success toast.
        list.getAdapter().getView(1, null, list).findViewById(R.id.btnDeleteItem).performClick();
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void programSettingsAreSavedAndLoadedAgain() {
        deneme shell = login(CODE);
        admin(shell).findViewById(R.id.btnAyarlar).performClick();
        program_ayarlari settings = next(shell, program_ayarlari.class);
        ((EditText) settings.findViewById(R.id.txtKacGundeTeslim)).setText("3");
        // Clicking otomatikDus and then manuel shows the two radio buttons share one group, since
        // the second click clears the first.
        settings.findViewById(R.id.otomatikDus).performClick();
        settings.findViewById(R.id.manuel).performClick();
        assertFalse(((RadioButton) settings.findViewById(R.id.otomatikDus)).isChecked());
        // Two checkboxes are ticked and halilarialinca is left alone, so the reload must restore
        // both checked and unchecked states.
        settings.findViewById(R.id.yenisiparisolusturunca).performClick();
        settings.findViewById(R.id.teslimlistesinegonderince).performClick();
        withText(settings, "Kaydet").performClick();
        assertEquals("Kaydedildi", ShadowToast.getTextOfLatestToast());

        // A new instance of the screen proves the values come from storage and not from the first
        // instance, which is still open.
        program_ayarlari again = Robolectric.buildActivity(program_ayarlari.class).setup().get();
        assertEquals("3", ((EditText) again.findViewById(R.id.txtKacGundeTeslim)).getText().toString());
        assertFalse(((RadioButton) again.findViewById(R.id.otomatikDus)).isChecked());
        assertTrue(((RadioButton) again.findViewById(R.id.manuel)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.yenisiparisolusturunca)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.halilarialinca)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.teslimlistesinegonderince)).isChecked());
    }

    @Test
    public void payoutAccountIsSavedAndShownAgain() {
        deneme shell = login(CODE);
        ((BottomNavigationView) shell.findViewById(R.id.main_nav)).setSelectedItemId(R.id.ayarlar);
        yaziciAyarlari printers = next(shell, yaziciAyarlari.class);
        withText(printers, "Ödeme Hesabı").performClick();
        // The payout account screen is reached through the printer settings screen's Ödeme Hesabı
        // button.
        withdraw_account account = next(printers, withdraw_account.class);
        ((EditText) account.findViewById(R.id.txtIbFirma)).setText("DEMO HALI YIKAMA LTD");
        ((EditText) account.findViewById(R.id.txtIban)).setText("TR12 0006 2000 0000 0012 3456 78");
        withText(account, "Kaydet").performClick();
        assertEquals("Kaydedildi", ShadowToast.getTextOfLatestToast());

        // Built afresh, so both fields must be filled from what the save stored.
        withdraw_account again = Robolectric.buildActivity(withdraw_account.class).setup().get();
        assertEquals("DEMO HALI YIKAMA LTD", ((EditText) again.findViewById(R.id.txtIbFirma)).getText().toString());
        assertEquals("TR12 0006 2000 0000 0012 3456 78", ((EditText) again.findViewById(R.id.txtIban)).getText().toString());
    }

    @Test
    public void printerAndCountryAreSavedAndSelectedOnTheNextOpen() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting BLUETOOTH_CONNECT lets the screen read the paired devices' names for its
        // spinners.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice receipt = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        BluetoothDevice label = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(receipt).setName("FIS YAZICI");
        shadowOf(label).setName("ETIKET YAZICI");
        // LinkedHashSet keeps the receipt printer first, so spinner positions 0 and 1 follow this
        // order.
        Set<BluetoothDevice> bonded = new LinkedHashSet<>(Arrays.asList(receipt, label));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);

        deneme shell = login(CODE);
        ((BottomNavigationView) shell.findViewById(R.id.main_nav)).setSelectedItemId(R.id.ayarlar);
        yaziciAyarlari screen = next(shell, yaziciAyarlari.class);
        // Both printer spinners list every paired device as name, a dash, then address.
        Spinner fis = screen.findViewById(R.id.spnFisYazicilar), etiket = screen.findViewById(R.id.spnEtiketYazicilar);
        Spinner country = screen.findViewById(R.id.spnCountryCode);
        assertEquals(2, fis.getCount());
        assertEquals("FIS YAZICI - 00:11:22:33:44:55", fis.getItemAtPosition(0));
        assertEquals("ETIKET YAZICI - 66:77:88:99:AA:BB", etiket.getItemAtPosition(1));
        // The country list loads after the screen opens, so the test waits for its adapter.
        waitFor(() -> country.getAdapter() != null);
        // The file's first entry has no dial code: it is left out.
        assertEquals("+90 - Turkey", country.getItemAtPosition(0));

        // The choices are crossed, with the receipt spinner set to the second device and the label
        // spinner to the first, so each spinner must save its own pick. Country position 1 is +49.
        fis.setSelection(1);
        etiket.setSelection(0);
        country.setSelection(1);
        // The country pick is reported through the spinner's listener into
        // degiskenler.countryCode. Waiting for it makes sure the save below sees +49.
        waitFor(() -> "+49".equals(degiskenler.countryCode));
        screen.findViewById(R.id.btnYaziciKaydet).performClick();
        assertEquals("Yazıcı ayarları başarıyla kaydedildi.", ShadowToast.getTextOfLatestToast());
        // Only the address is stored for each printer, not the name shown in the spinner.
        assertEquals("66:77:88:99:AA:BB", prefs().getString("fisyazici", ""));
        assertEquals("00:11:22:33:44:55", prefs().getString("etiketyazici", ""));
        assertEquals("+49", prefs().getString("codes", ""));
        assertEquals("+49 - Germany", prefs().getString("countryName", ""));

        yaziciAyarlari again = Robolectric.buildActivity(yaziciAyarlari.class).setup().get();
        Spinner countryAgain = again.findViewById(R.id.spnCountryCode);
        waitFor(() -> countryAgain.getAdapter() != null);
        // The reopened screen preselects the saved devices by matching them back to their
        // positions.
        assertEquals(0, ((Spinner) again.findViewById(R.id.spnEtiketYazicilar)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) again.findViewById(R.id.spnFisYazicilar)).getSelectedItemPosition());
        assertEquals("+49 - Germany", countryAgain.getSelectedItem());
    }

    @Test
    public void definitionAndReportMenusOpenTheirScreens() {
        deneme shell = login(CODE);
        deneme screen = admin(shell);
        screen.findViewById(R.id.btnTanimlamalar).performClick();
        tanimlamalar_ekrani definitions = next(shell, tanimlamalar_ekrani.class);
        withText(definitions, "Ürün Tanımlama").performClick();
        // Each definition entry is checked right after its own click.
        started(definitions, fiyat_guncelleme.class);
        withText(definitions, "Bölge Tanımlama").performClick();
        started(definitions, bolge_tanimla.class);

        screen.findViewById(R.id.raporlar).performClick();
        rapor_secimi reports = next(shell, rapor_secimi.class);
        withText(reports, "Firma Raporları").performClick();
        started(reports, raporlar.class);
        withText(reports, "Ürün Raporları").performClick();
        started(reports, product_report.class);
        withText(reports, "Bölge Raporları").performClick();
        started(reports, regionReport.class);
    }

    @Test
    public void plateSwitchAndSmsCreditSurviveErrorStatuses() {
        deneme shell = login(CODE);
        // The plate shown before the failing re-login, which must be kept.
        String plate = text(shell, R.id.btnPlate);
        waitFor(() -> degiskenler.lstPlate.size() == 2);
        // With login failing, picking position 2 must leave the shown plate as it was.
        server.failing.add("login");
        shell.findViewById(R.id.btnPlate).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lstCustomData), 2);
        settle();
        assertEquals(plate, text(shell, R.id.btnPlate));
        // With getSmsAmount failing, the admin screen must still open and keep the dash
        // placeholder.
        server.failing.add("getSmsAmount");
        TextView credit = admin(shell).findViewById(R.id.txtSms);
        settle();
        assertEquals("KALAN SMS KREDİSİ : -", credit.getText().toString());
    }

    @Test
    public void printerScreenWithoutBluetoothPermissionStillSaves() {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // Throwing SecurityException from the device stands for the missing permission. The screen
        // must still open, list countries and save.
        shadowOf(device).setShouldThrowSecurityExceptions(true);        // BLUETOOTH_CONNECT not granted
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(Arrays.asList(device)));
        // Built directly without logging in, so only the country list and the preferences are
        // involved.
        yaziciAyarlari screen = Robolectric.buildActivity(yaziciAyarlari.class).setup().get();
        Spinner country = screen.findViewById(R.id.spnCountryCode);
        waitFor(() -> country.getAdapter() != null);
        country.setSelection(1);
        waitFor(() -> "+49".equals(degiskenler.countryCode));
        screen.findViewById(R.id.btnYaziciKaydet).performClick();
        assertEquals("Yazıcı ayarları başarıyla kaydedildi.", ShadowToast.getTextOfLatestToast());
        assertEquals("+49", prefs().getString("codes", ""));
    }

    @Test
    public void dateScreenReadsTheStoredDateAndItsOwnSavedOne() {
        // Stored as year-month-day. The screen must read it, and its save writes day.month.year
        // back.
        degiskenler.teslimTarihi = "2024-11-20";
        // The second pass starts from the day.month.year value the first pass saved, so both forms
        // must be read to the same date.
        for (int i = 0; i < 2; i++) {
            tarihSec screen = Robolectric.buildActivity(tarihSec.class).setup().get();
            DatePicker dp = screen.findViewById(R.id.datePicker);
            // DatePicker months count from zero, so November is 10.
            assertEquals(Arrays.asList(2024, 10, 20), Arrays.asList(dp.getYear(), dp.getMonth(), dp.getDayOfMonth()));
            withText(screen, "Kaydet").performClick();
            assertEquals("20.11.2024", degiskenler.teslimTarihi);
        }
    }
}
