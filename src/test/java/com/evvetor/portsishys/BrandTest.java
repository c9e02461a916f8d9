/*
 * Exercises brand mode, where one login sees the orders of two companies, each row labelled with
 * its company. The private helpers put orders into the wanted state through the same backend
 * interface the app uses. Each state change goes both to the brand's main database ("MARKA") and
 * to the company's own database, which knows the order by the main row's appOrderID. Each test
 * then logs in with the brand code, drives a screen and checks its rows, label colours and the
 * stored records on both copies. Server tables and degiskenler statics are reset before each test
 * by AppTest.
 */
package com.evvetor.portsishys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvetor.portsishys.API.ServiceDaoInterface;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.reqModel.customerSave;
import com.evvetor.portsishys.Models.reqModel.orderDetail;
import com.evvetor.portsishys.Models.resModel.lstDebtor;
import com.evvetor.portsishys.Models.resModel.lstGetDelivery;
import com.evvetor.portsishys.Models.resModel.lstOrder;
import com.evvetor.portsishys.Models.resModel.mdlWashList;
import com.evvetor.portsishys.adapter.adpDebtor;
import com.evvetor.portsishys.adapter.adpDelivery;
import com.evvetor.portsishys.adapter.adpOrder;
import com.google.gson.Gson;
import com.evvetor.portsishys.network.yazici;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Issue 13: brand (multi-company) mode. The seeded brand MARKA (code MARKA001, admin password
 * 4321) holds FİRMA A HALI (companyID 1, database FIRMA_A) and FİRMA B HALI (2, FIRMA_B); the
 * brand's main database keeps a copy of each company's customers and orders.
 */
public class BrandTest extends AppTest {

    /**
     * BRAND is the activation code home() logs in with. PLATE is sent with every seeded order and
     * delivery move, and home() also puts it in degiskenler.arac, so the seeded orders and the
     * app's chosen vehicle match.
     */
    private static final String BRAND = "MARKA001", PLATE = "06 AAA 111";
    /**
     * The labels rows() expects on company rows. In the company picker they sit at positions 1 and
     * 2, after "Tüm Firmalar" at 0, which is what pickCompany's position argument counts.
     */
    private static final String A = "FİRMA A HALI", B = "FİRMA B HALI";
    /**
     * Label text colours rows() asserts: BLUE for every row labelled A, GREEN for every row
     * labelled B.
     */
    private static final int BLUE = Color.parseColor("#1E88E5"), GREEN = Color.parseColor("#43A047");
    /**
     * The app's Retrofit interface, called synchronously with execute() on the test thread to seed
     * data before any screen opens.
     */
    private final ServiceDaoInterface api = apiUtils.getApiDaoInterface();

    // ---- own input, through the backend calls the app itself makes ----

    /** bulkOrderCreate for a company's customer (its own ID there); returns the main database's receipt. */
    private String order(String companyID, String companyDb, String customer) throws Exception {
        // The main database answers with a message whose last word is the new receipt. The brand
        // database "MARKA" goes along so the order is recorded there as well as in companyDb.
        String msg = api.bulkOrderCreate(companyDb, customer, PLATE, companyID, "MARKA").execute().body().getMessage();
        // Takes the text after the last space: a message ending "Makbuz: 9003" gives "9003". A
        // message with no space gives lastIndexOf -1, so the whole message comes back.
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    /**
     * Scans the table row by row for a matching makbuz. A miss throws an AssertionError naming
     * receipt and database instead of returning null, so a later field access never fails with a
     * bare NullPointerException.
     */
    private JsonObject stored(String db, String makbuz) {
        for (JsonElement e : server.table(db, "orders"))
            if (e.getAsJsonObject().get("makbuz").getAsString().equals(makbuz)) return e.getAsJsonObject();
        throw new AssertionError("no order " + makbuz + " in " + db);
    }

    /** The company's own copy of a main-database order. */
    private JsonObject copy(String makbuz) {
        // The main row supplies the owner company and the order's ID in that company's database.
        JsonObject main = stored("MARKA", makbuz);
        // companyID "1" maps to FIRMA_A and anything else to FIRMA_B. The company copy is found by
        // using the main row's appOrderID as its makbuz.
        return stored(main.get("companyID").getAsString().equals("1") ? "FIRMA_A" : "FIRMA_B", main.get("appOrderID").getAsString());
    }

    /**
     * Status values seen in these tests: alinacak (to pick up), yikama (washing), dagitim (out for
     * delivery) and teslim (delivered).
     */
    private static String durum(JsonObject o) {
        return o.get("durum").getAsString();
    }

    /** The pick-up basket (one carpet line) on both copies, as bulkSetOrderDetail sends it. */
    private void pickUp(String makbuz, String metre) throws Exception {
        // Reads the main row first, because the request needs both the owner company and that
        // company's own order ID.
        JsonObject main = stored("MARKA", makbuz);
        String cid = main.get("companyID").getAsString();
        // A single carpet line at unit price 40.00; the quantity column is fixed at "1".
        List<orderDetail.Basket> lines = new ArrayList<>();
        lines.add(new orderDetail.Basket("HALI", metre, "1", "40.00"));
        // The total is metre × 40, so "3.00" gives 120.0 and "5.00" gives 200.0, which is the
        // amount the collection screen shows in collectADeliveredOrder. The date is today in
        // dd.MM.yyyy. The company database is derived from cid in the same way company() derives
        // it.
        api.bulkSetOrderDetail(new orderDetail("MARKA", PLATE, makbuz, String.valueOf(Double.parseDouble(metre) * 40), "", "0", null, "0",
                LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")), cid.equals("1") ? "FIRMA_A" : "FIRMA_B", cid,
                main.get("appOrderID").getAsString(), lines)).execute();
    }

    /**
     * Marks the order ready twice: in the main database by receipt, then in the company database
     * by that company's order ID. company() and stored() look the main row up again on each call.
     */
    private void ready(String makbuz) throws Exception {
        api.sendReadyList("MARKA", makbuz).execute();
        api.sendReadyList(company(makbuz), stored("MARKA", makbuz).get("appOrderID").getAsString()).execute();
    }

    /**
     * Same two-step pattern as ready(): the main database gets the receipt and the plate through
     * the bulk call, and the company database gets its own order ID and the same plate.
     */
    private void toDelivery(String makbuz) throws Exception {
        api.bulkSendDYList("MARKA", makbuz, PLATE).execute();
        api.sendDeliveryList(company(makbuz), stored("MARKA", makbuz).get("appOrderID").getAsString(), PLATE).execute();
    }

    /**
     * Owner database of a main-database order, with the same "1" → FIRMA_A, other → FIRMA_B
     * mapping as copy().
     */
    private String company(String makbuz) {
        return stored("MARKA", makbuz).get("companyID").getAsString().equals("1") ? "FIRMA_A" : "FIRMA_B";
    }

    // ---- screen helpers ----




    /** Each row as "title | company label" with the label's colour checked against the company's. */
    private static List<String> rows(ListView list, int title, int label) {
        // Builds each row fresh with getView(i, null, list), so no recycled view can carry another
        // row's label.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView company = row.findViewById(label);
            // A hidden label counts as no company, giving "title | " with an empty name.
            String name = company.getVisibility() == View.VISIBLE ? company.getText().toString() : "";
            // The colour is asserted here, inside the loop, so a wrong colour fails on the exact
            // row rather than in the returned list.
            if (name.equals(A)) assertEquals(BLUE, company.getCurrentTextColor());
            if (name.equals(B)) assertEquals(GREEN, company.getCurrentTextColor());
            // When the title text ends in a space, the result has two spaces before the bar, as
            // the delivery and all-orders expectations show.
            out.add(text(row, title) + " | " + name);
        }
        return out;
    }

    /**
     * Uses String.valueOf on each adapter item. For the day summary lists the items are the
     * display strings themselves: company name, a newline, then receipt and name.
     */
    private static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    /**
     * Sets the plate after login so the shell's vehicle is PLATE whatever value the login left
     * there.
     */
    private static deneme home() {
        deneme shell = login(BRAND);
        degiskenler.arac = PLATE;
        return shell;
    }

    /** Picks a row of the company list behind the home panel's company button (0 = all companies). */
    private static void pickCompany(deneme shell, int pos) {
        // Opens the company picker. The dialog is then the latest one, and its list is tapped at
        // pos, where 0 is all companies, 1 is A and 2 is B.
        shell.findViewById(R.id.btnBulkCompanyName).performClick();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lstCustomData), pos);
    }

    /**
     * Clicks the shell button and waits, through next(), for the activity of that class that the
     * shell started, then builds and sets it up.
     */
    private static <T extends Activity> T open(deneme shell, int button, Class<T> type) {
        shell.findViewById(button).performClick();
        return next(shell, type);
    }

    /**
     * Waits for an adapter with exactly count rows. A wrong count never satisfies the wait and
     * ends in AppTest's 15-second timeout.
     */
    private static ListView loaded(Activity screen, int id, int count) {
        ListView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    // ---- jobs ----

    @Test
    public void pickACompanyThenAllCompanies() {
        // A fresh brand login starts on all companies.
        deneme shell = login(BRAND);
        TextView name = shell.findViewById(R.id.btnBulkCompanyName);
        assertEquals("Tüm Firmalar", name.getText().toString());
        shell.findViewById(R.id.btnBulkCompanyName).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lstCustomData);
        assertEquals("Firma Seç", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.frg_lst_title));
        List<String> shown = new ArrayList<>();
        // Reads android.R.id.text1 of each built row, so the picker's order is checked as shown:
        // all companies first, then A, then B.
        for (int i = 0; i < list.getAdapter().getCount(); i++) shown.add(text(list.getAdapter().getView(i, null, list), android.R.id.text1));
        assertEquals(List.of("Tüm Firmalar", A, B), shown);

        // Choosing B sets the brand ID, the bulk database, a src value beginning with the company
        // name, and the brandID preference.
        tap(list, 2);
        assertEquals(B, name.getText().toString());
        assertEquals("2", degiskenler.brandID);
        assertEquals("FIRMA_B", degiskenler.bulkCompanyID);
        assertTrue(degiskenler.src.startsWith("FİRMA B HALI"));
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(shell).getString("brandID", ""));

        // Returning to all companies stores "all" both as brandID and as bulkCompanyID, in memory
        // and in preferences.
        pickCompany(shell, 0);
        assertEquals("Tüm Firmalar", name.getText().toString());
        assertEquals("all", degiskenler.brandID);
        assertEquals("all", degiskenler.bulkCompanyID);
        assertEquals("all", PreferenceManager.getDefaultSharedPreferences(shell).getString("brandID", ""));
    }

    @Test
    public void theChosenCompanysPlates() {
        deneme shell = login(BRAND);
        // With all companies selected the plate button opens no dialog; this is shown by the
        // latest dialog still being the same object.
        Dialog before = ShadowDialog.getLatestDialog();
        shell.findViewById(R.id.btnBulkCompanyPlate).performClick();       // all companies: no plate list
        assertSame(before, ShadowDialog.getLatestDialog());

        // With B chosen, B's plate list holds one plate, and tapping it sets degiskenler.arac
        // asynchronously, hence the wait.
        pickCompany(shell, 2);
        shell.findViewById(R.id.btnBulkCompanyPlate).performClick();
        ListView plates = ShadowDialog.getLatestDialog().findViewById(R.id.lstCustomData);
        assertEquals(1, plates.getAdapter().getCount());
        assertEquals("35 BBB 222", text(plates.getAdapter().getView(0, null, plates), android.R.id.text1));
        tap(plates, 0);
        waitFor(() -> "35 BBB 222".equals(degiskenler.arac));
        assertEquals("35 BBB 222", text(shell, R.id.btnPlate));
        // The same plate shows on both plate buttons and is saved under the "plaka" preference,
        // while brandID stays "2".
        assertEquals("35 BBB 222", text(shell, R.id.btnBulkCompanyPlate));
        assertEquals("35 BBB 222", PreferenceManager.getDefaultSharedPreferences(shell).getString("plaka", ""));
        assertEquals("2", degiskenler.brandID);
    }

    @Test
    public void multiCompanyPanelOpensAndCloses() {
        deneme shell = login(BRAND);
        ExpandableLayout panel = shell.findViewById(R.id.expandable_layout);
        View toggle = shell.findViewById(R.id.btnStatusChange);
        assertFalse(panel.isShown());
        // anaFragment.timerTime is a static outside degiskenler, so AppTest does not reset it. A
        // long timer keeps the panel from closing by itself during the manual open and close
        // checks.
        anaFragment.timerTime = 60000;
        toggle.performClick();
        assertTrue(panel.isExpanded());
        assertTrue(shell.findViewById(R.id.btnBulkCompanyName).isShown());
        // The toggle's layout weight is 1 while the panel is open and 7 once it is closed.
        assertEquals(1.0f, ((LinearLayout.LayoutParams) toggle.getLayoutParams()).weight, 0);
        toggle.performClick();
        assertFalse(panel.isShown());
        assertEquals(7.0f, ((LinearLayout.LayoutParams) toggle.getLayoutParams()).weight, 0);

        // With a 100 ms timer the panel, opened and left alone, collapses without a click, and the
        // weight goes back to 7.
        anaFragment.timerTime = 100;                                          // left open, it closes by itself
        toggle.performClick();
        assertTrue(panel.isShown());
        waitFor(() -> !panel.isExpanded());
        assertFalse(panel.isShown());
        assertEquals(7.0f, ((LinearLayout.LayoutParams) toggle.getLayoutParams()).weight, 0);
        // Sets the static to 6000 at the end, because nothing else puts it back for later tests.
        anaFragment.timerTime = 6000;
    }

    @Test
    public void registerACustomerForACompany() {
        deneme shell = login(BRAND);
        musteri_kaydi form = open(shell, R.id.btnYeniMusteriKaydi, musteri_kaydi.class);
        // The company row of the registration form shows in brand mode, with A preselected;
        // setSelection(1) switches the new customer to B.
        assertTrue(form.findViewById(R.id.lnFirmalar).isShown());
        Spinner companies = form.findViewById(R.id.firmalar);
        assertEquals(A, companies.getSelectedItem());
        companies.setSelection(1);
        ((EditText) form.findViewById(R.id.txtCariAdi)).setText("SELİN ER");
        ((EditText) form.findViewById(R.id.txtGsm)).setText("05559990011");
        ((EditText) form.findViewById(R.id.txtAdres)).setText("Moda Cad. No:5");
        // The region spinner is filled from a server call, so the test waits for its adapter
        // before selecting index 1.
        Spinner regions = form.findViewById(R.id.spnBolgeler);
        waitFor(() -> regions.getAdapter() != null);
        regions.setSelection(1);
        form.findViewById(R.id.button4).performClick();
        waitFor(form::isFinishing);

        // The new customer is the second row of FIRMA_B and the third of MARKA. The main row's
        // appCustomerID points to B's own musteriID, and FIRMA_A still has its single row.
        JsonObject own = server.table("FIRMA_B", "customers").get(1).getAsJsonObject();
        assertEquals("SELİN ER", own.get("adi").getAsString());
        assertEquals("ÜSKÜDAR", own.get("bolge").getAsString());
        JsonObject main = server.table("MARKA", "customers").get(2).getAsJsonObject();
        assertEquals("SELİN ER", main.get("adi").getAsString());
        assertEquals("2", main.get("companyID").getAsString());
        assertEquals(own.get("musteriID").getAsString(), main.get("appCustomerID").getAsString());
        assertEquals(1, server.table("FIRMA_A", "customers").size());
        // After saving, the app works with the main database's customer ID and with B's brandID,
        // and opens the customer card.
        assertEquals(main.get("musteriID").getAsString(), degiskenler.musteriID);
        assertEquals("2", degiskenler.brandID);
        musteri card = next(form, musteri.class);
        waitFor(() -> text(card, R.id.text22).endsWith("SELİN ER"));
    }

    @Test
    public void createAnOrderForACompanysCustomer() {
        // Finds the customer through the search screen with company B chosen, then opens the
        // customer card.
        deneme shell = home();
        pickCompany(shell, 2);
        MusteriArama search = open(shell, R.id.btnMusteriArama, MusteriArama.class);
        ((EditText) search.findViewById(R.id.txtCariAd)).setText("hasan");
        search.findViewById(R.id.btnMusteriAra).performClick();
        tap(loaded(search, R.id.listView1, 1), 0);
        musteri card = next(search, musteri.class);
        waitFor(() -> text(card, R.id.text22).endsWith("HASAN YÜCE"));

        // Switched to all companies, the basket button creates no order: FIRMA_B still holds only
        // its one seed order after settling.
        pickCompany(shell, 0);                                                // all companies: no order
        card.findViewById(R.id.btnSepet).performClick();
        settle();
        assertEquals(1, server.table("FIRMA_B", "orders").size());

        pickCompany(shell, 2);
        // A new customer activity is built directly rather than started. It relies on the customer
        // held in degiskenler from the search.
        musteri again = Robolectric.buildActivity(musteri.class).setup().get();
        again.findViewById(R.id.btnSepet).performClick();
        waitFor(again::isFinishing);
        // The receipt is read from the confirmation toast by stripping its fixed prefix.
        String makbuz = ShadowToast.getTextOfLatestToast().toString().replace("Sipariş oluşturuldu. Makbuz: ", "");
        JsonObject main = stored("MARKA", makbuz), own = copy(makbuz);
        assertEquals("2", main.get("companyID").getAsString());
        // The same customer carries a different ID in each database: 2 in the main one and 1 in
        // FIRMA_B. The new order lands only in FIRMA_B, with PLATE and status alinacak.
        assertEquals("2", main.get("musteriID").getAsString());             // HASAN YÜCE in the main database
        assertEquals("1", own.get("musteriID").getAsString());              // and in FIRMA_B
        assertEquals(PLATE, own.get("arac").getAsString());
        assertEquals("alinacak", durum(own));
        assertEquals(2, server.table("FIRMA_B", "orders").size());
        assertEquals(1, server.table("FIRMA_A", "orders").size());
    }

    @Test
    public void everyListShowsBothCompaniesRowsWithTheirLabels() throws Exception {
        // Sets up two orders per list state. One of B's orders is left to pick up next to seed
        // 9001; one of A's is picked up so it is washing next to seed 9002. Two more are ready,
        // and two more are sent to delivery.
        String pB = order("2", "FIRMA_B", "1");                               // to pick up: seed 9001 (A) and this
        String wA = order("1", "FIRMA_A", "1");                               // washing: seed 9002 (B) and this
        pickUp(wA, "5.00");
        String rA = order("1", "FIRMA_A", "1"), rB = order("2", "FIRMA_B", "1");
        for (String m : new String[]{rA, rB}) { pickUp(m, "3.00"); ready(m); }
        String dA = order("1", "FIRMA_A", "1"), dB = order("2", "FIRMA_B", "1");
        for (String m : new String[]{dA, dB}) { pickUp(m, "2.00"); toDelivery(m); }
        deneme shell = home();

        // Each screen is opened in turn from the shell, and its list is compared row by row with
        // company labels and colours.
        teslimAlinacaklar pickups = open(shell, R.id.btnTeslimAlinacaklarFragment, teslimAlinacaklar.class);
        ListView l1 = loaded(pickups, R.id.listView12, 2);
        assertEquals(List.of("ZEYNEP AK | " + A, "HASAN YÜCE | " + B), rows(l1, R.id.textViewTitle, R.id.txtOrderCompany));

        yikamadakiler wash = open(shell, R.id.btnYikamadakilerFragment, yikamadakiler.class);
        ListView l2 = loaded(wash, R.id.LstYikama, 2);
        assertEquals(List.of("9002 | " + B, wA + " | " + A), rows(l2, R.id.tvMakbuz, R.id.txtWOrderCompany));

        hazirlarSayfasi ready = open(shell, R.id.btnTeslimeHazirla, hazirlarSayfasi.class);
        ListView l3 = loaded(ready, R.id.LstYikama, 2);
        assertEquals(List.of(rA + " | " + A, rB + " | " + B), rows(l3, R.id.tvMakbuz, R.id.txtWOrderCompany));

        teslimEdilecekler deliveries = open(shell, R.id.btnTeslimEdileceklerFragment, teslimEdilecekler.class);
        ListView l4 = loaded(deliveries, R.id.lstTeslimat, 2);
        assertEquals(List.of(dA + "  | " + A, dB + "  | " + B), rows(l4, R.id.textViewTitle2, R.id.txtOrderCompany));

        // The all-orders screen shows the orders to pick up and the ones out for delivery, four
        // rows in all.
        TumSiparisler all = open(shell, R.id.btnTumSiparisler, TumSiparisler.class);
        List<String> r5 = rows(loaded(all, R.id.listView123, 4), R.id.textViewTitle2, R.id.txtOrderCompany);
        // Sorting with a null comparator uses natural string order. The expectation assumes
        // receipts created later compare greater as strings.
        r5.sort(null);
        assertEquals(List.of("9001  | " + A, pB + "  | " + B, dA + "  | " + A, dB + "  | " + B), r5);
    }

    @Test
    public void oneCompanyListsOnlyItsOwnRows() throws Exception {
        // Same setup as the previous test but smaller. With B chosen, B's order to pick up shows
        // while A's seed 9001 does not, and in the washing list only seed 9002 shows.
        order("2", "FIRMA_B", "1");                                           // to pick up: B's, and the seed's 9001 (A)
        pickUp(order("1", "FIRMA_A", "1"), "5.00");                           // washing: A's, and the seed's 9002 (B)
        deneme shell = home();
        pickCompany(shell, 2);
        teslimAlinacaklar pickups = open(shell, R.id.btnTeslimAlinacaklarFragment, teslimAlinacaklar.class);
        assertEquals(List.of("HASAN YÜCE | " + B), rows(loaded(pickups, R.id.listView12, 1), R.id.textViewTitle, R.id.txtOrderCompany));
        yikamadakiler wash = open(shell, R.id.btnYikamadakilerFragment, yikamadakiler.class);
        assertEquals(List.of("9002 | " + B), rows(loaded(wash, R.id.LstYikama, 1), R.id.tvMakbuz, R.id.txtWOrderCompany));
        // The footer counts and totals only the filtered rows: one order, 200.00 ₺.
        assertEquals("Toplam: 1 sipariş - 200.00 ₺", text(wash, R.id.txtDipDoplam));

        // Switching to A shows only A's seed order to pick up.
        pickCompany(shell, 1);
        teslimAlinacaklar again = open(shell, R.id.btnTeslimAlinacaklarFragment, teslimAlinacaklar.class);
        assertEquals(List.of("ZEYNEP AK | " + A), rows(loaded(again, R.id.listView12, 1), R.id.textViewTitle, R.id.txtOrderCompany));
    }

    @Test
    public void saveABasketOnBothCopies() throws Exception {
        // yazici.yaziciBagli is a static outside degiskenler, so it is set explicitly rather than
        // left as an earlier test may have set it.
        yazici.yaziciBagli = false;
        String mine = order("2", "FIRMA_B", "1");
        deneme shell = home();
        teslimAlinacaklar list = open(shell, R.id.btnTeslimAlinacaklarFragment, teslimAlinacaklar.class);
        // Row 0 is seed 9001 and row 1 the order just created; the tap must store that order's
        // receipt.
        tap(loaded(list, R.id.listView12, 2), 1);
        assertEquals(mine, degiskenler.makbuz);
        bilgiler card = next(list, bilgiler.class);
        card.findViewById(R.id.btnSepeteEkle).performClick();
        sepet basket = next(card, sepet.class);
        Spinner products = basket.findViewById(R.id.spinner);
        // The product spinner is filled from the server, so the test waits for its four entries
        // before choosing the first.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 4);
        products.setSelection(0);
        // Advances the main looper's clock by 100 ms so work posted after the selection runs
        // before the sizes are typed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        ((EditText) basket.findViewById(R.id.txtEn)).setText("200");
        ((EditText) basket.findViewById(R.id.txtBoy)).setText("300");
        ((EditText) basket.findViewById(R.id.txtAdet)).setText("1");
        basket.findViewById(R.id.button).performClick();
        // The basket total is checked on screen first; the same 240.0 must then appear as tutar on
        // both stored copies.
        assertEquals("240.0 ₺", text(basket, R.id.txtTutar));
        basket.findViewById(R.id.button3).performClick();
        waitFor(() -> "Sipariş teslim alındı, yıkamaya gönderildi.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // Both copies move to washing with the basket stored, while seed 9001 is still to pick up.
        for (JsonObject o : new JsonObject[]{stored("MARKA", mine), copy(mine)}) {
            assertEquals("yikama", durum(o));
            assertEquals(240.0, o.get("tutar").getAsDouble(), 0.001);
            assertEquals("HALI", o.getAsJsonArray("basket").get(0).getAsJsonObject().get("product").getAsString());
        }
        assertEquals("alinacak", durum(stored("MARKA", "9001")));
    }

    @Test
    public void sendAReadyOrderToDelivery() throws Exception {
        // Puts an A order into the ready state through the helpers, then sends it on from the
        // ready screen's row dialog.
        String mine = order("1", "FIRMA_A", "1");
        pickUp(mine, "3.00");
        ready(mine);
        deneme shell = home();
        hazirlarSayfasi ready = open(shell, R.id.btnTeslimeHazirla, hazirlarSayfasi.class);
        tap(loaded(ready, R.id.LstYikama, 1), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.hazirListesineGonder).performClick();
        // Waits until the screen has finished and the main copy has moved to dagitim. Both copies
        // must carry status dagitim and PLATE.
        waitFor(() -> ready.isFinishing() && durum(stored("MARKA", mine)).equals("dagitim"));
        assertEquals("Sipariş teslimat listesine gönderildi.", ShadowToast.getTextOfLatestToast());
        for (JsonObject o : new JsonObject[]{stored("MARKA", mine), copy(mine)}) {
            assertEquals("dagitim", durum(o));
            assertEquals(PLATE, o.get("arac").getAsString());
        }
    }

    /** Issue 25: the company's answer HTTP 500, then a refusal: the screen stays, nothing counts as sent. */
    @Test
    public void aFailedOrRefusedReadyOrderStaysOnTheList() throws Exception {
        // The order is made ready first. Adding "sendDeliveryList" to server.failing makes that
        // endpoint fail on this server until the list is cleared.
        String mine = order("1", "FIRMA_A", "1");
        pickUp(mine, "3.00");
        ready(mine);
        hazirlarSayfasi ready = open(home(), R.id.btnTeslimeHazirla, hazirlarSayfasi.class);
        ListView rows = loaded(ready, R.id.LstYikama, 1);
        server.failing.add("sendDeliveryList");
        tap(rows, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.hazirListesineGonder).performClick();
        waitFor(() -> "Hata!".equals(ShadowToast.getTextOfLatestToast()));
        server.failing.clear();
        // The flag is zeroed after the failed attempt, so the final check covers only the refused
        // one.
        degiskenler.islemVarmiYikama = 0;
        // Deleting the company's copy makes the company side refuse the second send. The screen
        // must stay open and the flag must stay 0.
        api.orderDelete("FIRMA_A", stored("MARKA", mine).get("appOrderID").getAsString(), BRAND).execute();
        tap(rows, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.hazirListesineGonder).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Sipariş bu listeye gönderilemez"));
        assertFalse(ready.isFinishing());
        assertEquals(0, degiskenler.islemVarmiYikama);
    }

    @Test
    public void collectADeliveredOrder() throws Exception {
        // 5.00 metres at 40 gives 200.0, which the collection screen must show before 150 is
        // taken.
        String mine = order("2", "FIRMA_B", "1");
        pickUp(mine, "5.00");
        toDelivery(mine);
        deneme shell = home();
        teslimEdilecekler list = open(shell, R.id.btnTeslimEdileceklerFragment, teslimEdilecekler.class);
        tap(loaded(list, R.id.lstTeslimat, 1), 0);
        bilgiler card = next(list, bilgiler.class);
        card.findViewById(R.id.btnTeslimEt).performClick();
        tahsilat pay = next(card, tahsilat.class);
        waitFor(() -> text(pay, R.id.txtSipTutar).equals("200.0 ₺"));
        ((EditText) pay.findViewById(R.id.txtSipTahsilat)).setText("150");
        pay.findViewById(R.id.btnTahsilatYap).performClick();
        // Waits until both copies are delivered. Then each of MARKA and FIRMA_B holds a cash
        // payment of 150 as its first payment row, and FIRMA_A holds none.
        waitFor(() -> durum(stored("MARKA", mine)).equals("teslim") && durum(copy(mine)).equals("teslim"));
        for (String db : new String[]{"MARKA", "FIRMA_B"}) {
            JsonObject p = server.table(db, "payments").get(0).getAsJsonObject();
            assertEquals(150.0, p.get("tutar").getAsDouble(), 0.001);
            assertEquals("NAKİT", p.get("odemeTuru").getAsString());
        }
        assertEquals(0, server.table("FIRMA_A", "payments").size());
    }

    @Test
    public void daySummaryNamesEachRowsCompany() throws Exception {
        // pA is only picked up, while pB is picked up, sent to delivery and paid 120 by card
        // through the backend.
        String pA = order("1", "FIRMA_A", "1"), pB = order("2", "FIRMA_B", "1");
        pickUp(pA, "2.00");
        pickUp(pB, "3.00");
        toDelivery(pB);
        api.makeCollection("MARKA", pB, PLATE, "120", "KREDİ KARTI").execute();
        deneme shell = home();
        gunSonu day = open(shell, R.id.btnGunOzeti, gunSonu.class);
        // Three rows: A's order, B's order, then a total of 2.00 × 40 + 3.00 × 40 = 200. The total
        // is accepted with either decimal separator because number formatting follows the locale.
        ListView taken = loaded(day, R.id.lstTeslimAlinanlar, 3);
        assertTrue(items(taken).get(0).startsWith(A + "\n" + pA + " - ZEYNEP AK"));
        assertTrue(items(taken).get(1).startsWith(B + "\n" + pB + " - HASAN YÜCE"));
        assertTrue(items(taken).get(2).contains("200,00 ₺") || items(taken).get(2).contains("200.00 ₺"));
        // The delivered list has six rows; its first row is B's collected order, ending with the
        // payment method.
        ListView given = loaded(day, R.id.lstTeslimEdilenler, 6);
        assertTrue(items(given).get(0).startsWith(B + "\n" + pB + " - HASAN YÜCE"));
        assertTrue(items(given).get(0).endsWith("KREDİ KARTI"));
    }

    @Test
    public void daySummaryDeliveredRowOpensItsOwnCompanysOrder() throws Exception {
        // Both orders are delivered and paid 80 in cash, which is 2.00 metres × 40, so each is
        // fully paid.
        String pA = order("1", "FIRMA_A", "1"), pB = order("2", "FIRMA_B", "1");
        for (String m : new String[]{pA, pB}) {
            pickUp(m, "2.00");
            toDelivery(m);
            api.makeCollection("MARKA", m, PLATE, "80", "NAKİT").execute();
        }
        gunSonu day = open(home(), R.id.btnGunOzeti, gunSonu.class);
        ListView given = loaded(day, R.id.lstTeslimEdilenler, 7);
        // Each company numbers its own receipts: B's delivery arrives with the number A's has.
        day.delivery.get(1).setMakbuz(pA);
        // The display string is changed to match, so row 1 now shows A's receipt. Tapping it must
        // still select company 2 and B's appOrderID, as held in that row's delivery record.
        day.arrayimTeslimEdilen.set(1, items(given).get(1).replace("\n" + pB + " - ", "\n" + pA + " - "));
        tap(given, 1);
        assertEquals("2", degiskenler.slcBulkCompanyID);
        assertEquals(stored("MARKA", pB).get("appOrderID").getAsString(), degiskenler.slcBulkOrderID);
    }

    @Test
    public void debtorsShowTheirCompany() throws Exception {
        // Each order is 80 and only 30 is paid, so both customers owe money and appear as debtors.
        for (String m : new String[]{order("1", "FIRMA_A", "1"), order("2", "FIRMA_B", "1")}) {
            pickUp(m, "2.00");                                                // 80 ₺
            toDelivery(m);
            api.makeCollection("MARKA", m, PLATE, "30", "NAKİT").execute();
        }
        deneme shell = home();
        shell.findViewById(R.id.btnBorcuOlanlar).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText("4321");
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        borclular debtors = next(shell, borclular.class);
        assertEquals(List.of("ZEYNEP AK | " + A, "HASAN YÜCE | " + B),
                rows(loaded(debtors, R.id.lstBorclular, 2), R.id.tvAd, R.id.txtWOrderCompany));
    }

    @Test
    public void customerSyncKeepsEachCustomersCompany() throws Exception {
        // Creates the customer in FIRMA_A first; the message returned is its ID there.
        String own = api.setCustomer(new customerSave("FIRMA_A", "0", "0", "EMRE TAŞ", "", "", "05551110099",
                "Moda", "KADIKÖY", null, null)).execute().body().getMessage();
        // The main-database copy passes that ID and companyID "1", which links it to A's record.
        api.setCustomer(new customerSave("MARKA", "0", "0", "EMRE TAŞ", "", "", "05551110099",
                "Moda", "KADIKÖY", own, "1")).execute();
        login(BRAND);
        // Runs the sync service the shell started, then reads the local SQLite table the sync
        // fills.
        syncCustomers();
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.openOrCreateDatabase("musteri", Context.MODE_PRIVATE, null);
        List<String> synced = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT musteriID, adi, companyID, appCustomerID FROM musteriler ORDER BY musteriID", null)) {
            while (c.moveToNext()) synced.add(c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + "/" + c.getString(3));
        }
        // Each row reads "musteriID name companyID/appCustomerID". The new customer is third in
        // the main database, with company 1 and own ID 2.
        assertEquals(List.of("1 ZEYNEP AK 1/1", "2 HASAN YÜCE 2/1", "3 EMRE TAŞ 1/2"), synced);
    }

    /** A row of a company's order, reused for an order without a company, shows no label (and is not left bold). */
    private static TextView reused(ArrayAdapter<?> adapter, ListView parent, int label) {
        // Passes row 0's view as convertView for row 1, forcing reuse. The company label must then
        // be GONE for the row with an empty companyID.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals(View.GONE, row.findViewById(label).getVisibility());
        return row.findViewById(R.id.txtAciklama);
    }

    @Test
    public void recycledRowsHideTheLabelForAnOrderWithoutACompany() {
        deneme shell = home();
        ListView parent = new ListView(shell);
        // Gson reads the single-quoted JSON leniently. The second record has an empty companyID
        // and an empty description.
        String a = "{'adi':'ZEYNEP AK','musteriID':'1','companyID':'1','arac':'','aciklama':'30 dakika','tutar':'80','makbuz':'1','borc':'80'}";
        String none = a.replace("'companyID':'1'", "'companyID':''").replace("30 dakika", "");
        Gson gson = new Gson();
        ArrayList<mdlWashList.Order> wash = gson.fromJson("{'orders':[" + a + "," + none + "]}", mdlWashList.class).getOrders();
        // Repeats the reuse check across the washing, debtor, order and delivery row adapters,
        // each with its own label view ID.
        reused(new Adapter(shell, wash), parent, R.id.txtWOrderCompany);
        reused(new adpDebtor(shell, new ArrayList<>(Arrays.asList(gson.fromJson(a, lstDebtor.class), gson.fromJson(none, lstDebtor.class)))), parent, R.id.txtWOrderCompany);
        reused(new adpOrder(shell, Arrays.asList(gson.fromJson(a, lstOrder.class), gson.fromJson(none, lstOrder.class)), null), parent, R.id.txtOrderCompany);
        TextView text = reused(new adpDelivery(shell, Arrays.asList(gson.fromJson(a, lstGetDelivery.class), gson.fromJson(none, lstGetDelivery.class)), null), parent, R.id.txtOrderCompany);
        // A null typeface counts as normal. The reused delivery row's description must not keep a
        // bold style from row 0.
        assertEquals(Typeface.NORMAL, text.getTypeface() == null ? Typeface.NORMAL : text.getTypeface().getStyle());
    }
}
