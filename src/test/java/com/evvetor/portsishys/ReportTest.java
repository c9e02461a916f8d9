/*
 * Drives the report and definition screens under Robolectric against the test server's data,
 * checking what each screen shows and what it stores. Most tests first call todaysInput to write
 * today's order, collections and expense through the apiUtils client. They then log in through
 * home, open a screen by clicking, and read its lists and texts back. Replies arrive
 * asynchronously, so each check waits with waitFor and, where a late reply could overwrite the
 * lists, with settle. Error cases add endpoint names to server.failing before the screen's
 * request, and remove them where later calls in the same test must succeed.
 */
package com.evvetor.portsishys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvetor.portsishys.API.ServiceDaoInterface;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.reqModel.orderDetail;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Issue 10: day summary, cash status, company totals, product and region pies, debtors and their
 * collection, expenses, regions, products and prices.
 *
 * Input on two days: the seed's yesterday (order 1003 paid 300 NAKİT, expense YAKIT 500; orders
 * 1002, 1004 and 1003 picked up 2, 3 and 5 days ago) and, through {@link #todaysInput()}, today.
 */
public class ReportTest extends AppTest {

    /**
     * Vehicle plate that every todaysInput call is made under and that home stores in
     * degiskenler.arac; the day summary test expects rows under another plate to be left out.
     */
    private static final String PLATE = "34 ABC 123";
    /**
     * Client the tests call directly to write input; each call is run synchronously with execute()
     * before the screens read the data back.
     */
    private final ServiceDaoInterface api = apiUtils.getApiDaoInterface();

    /**
     * Today: MEHMET ÖZ's order picked up (HALI 5 m2 ×1 at 40, KİLİM 2 m2 ×2 at 30, discount 10 →
     * 250), 1004 (ALİ ÇELİK, 155) delivered and paid 100 by card, FATMA KARA's debt paid 40 in
     * cash, an expense DETERJAN 80. Returns the new receipt number.
     */
    private String todaysInput() throws Exception {
        // orderCreate runs synchronously, and its reply message ends with the new receipt number.
        String msg = api.orderCreate("DEMO", "2", PLATE).execute().body().getMessage();
        // lastIndexOf finds the final space so only the last word is kept; a message with no space
        // gives -1 + 1 = 0, and the whole message is used.
        String makbuz = msg.substring(msg.lastIndexOf(' ') + 1);
        // Line totals: HALI 5 m2 at 40 gives 200 and KİLİM 2 m2 at 30 gives 60 (the figures the
        // product report later shows), so 260 goes out as the gross and the discount of 10 brings
        // the order to 250, with 1 + 2 = 3 pieces and 5 + 2 = 7 m2.
        List<orderDetail.Basket> lines = new ArrayList<>();
        lines.add(new orderDetail.Basket("HALI", "5.00", "1", "40.00"));
        lines.add(new orderDetail.Basket("KİLİM", "2.00", "2", "30.00"));
        // The detail is bound to the receipt just created and to PLATE; the day summary and card
        // tests read these values back.
        api.setOrderDetail(new orderDetail("DEMO", PLATE, makbuz, "260", "", "10", null, "0", "",
                "companyID", "bulkCompID", "appOrderID", lines)).execute();
        // A card payment of 100 on 1004 (total 155) leaves 55 owed; the 40 in cash from customer 3
        // then brings 1003's 400 less 300 down to 60.
        api.makeCollection("DEMO", "1004", PLATE, "100", "KREDİ KARTI").execute();
        api.makeCollectionDebtor("DEMO", "3", PLATE, "40", "NAKİT").execute();
        // Today's only expense: the cash status expects 80 of spending today and 500 + 80 = 580
        // over the week.
        api.setExpense("DEMO", "DETERJAN", "Sıvı", "80").execute();
        return makbuz;
    }

    /**
     * Logs in with CODE and sets the shared plate in degiskenler.arac, so the screens opened from
     * the returned shell work under PLATE.
     */
    private deneme home() {
        deneme shell = login(CODE);
        degiskenler.arac = PLATE;
        return shell;
    }




    /** The view showing that text (buttons whose onClick names the handler have no id). */
    private static View button(Activity screen, String label) {
        // Collects every view in the window whose text matches label and returns the first; a
        // label that matches nothing makes get(0) throw IndexOutOfBoundsException and fails the
        // test.
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /** The items a plain list of texts shows. */
    private static List<String> lines(ListView list) {
        List<String> out = new ArrayList<>();
        // Each item goes through String.valueOf, so the items' toString is what the tests compare.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    /** The texts of one view of every row the list shows. */
    private static List<String> column(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // getView gets a null convertView, so each row is inflated fresh and rows beyond the
        // visible area are read as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(text(list.getAdapter().getView(i, null, list), id));
        return out;
    }

    /** Whether an activity of that class was started since the last look. */
    private static boolean opened(Activity from, Class<? extends Activity> type) {
        // Each getNextStartedActivity call removes the intent it returns, so the loop consumes
        // started intents up to the first match and a later call sees only what came after;
        // intents with no component are skipped.
        for (android.content.Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity())
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return true;
        return false;
    }


    /**
     * True once the list has an adapter with at least one row; a null adapter, before any reply,
     * counts as empty.
     */
    private static boolean filled(ListView list) {
        return list.getAdapter() != null && list.getAdapter().getCount() > 0;
    }

    /** Opens the range filter and taps a preset ("Dün", "Bugün", "Haftalık", "Aylık"), then "Uygula". */
    private static void preset(Activity screen, String label) {
        // Filtrele opens the range dialog, which is then read back as the latest dialog.
        button(screen, "Filtrele").performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // Any label other than the first three selects the monthly preset.
        int id = label.equals("Dün") ? R.id.fg_dun : label.equals("Bugün") ? R.id.fg_bugun : label.equals("Haftalık") ? R.id.fg_haftalik : R.id.fg_aylik;
        filter.findViewById(id).performClick();
        // btnAlertCancel acts as the apply button here; clicking it starts the reload for the
        // chosen range.
        filter.findViewById(R.id.btnAlertCancel).performClick();
    }

    /** Picks a date in the picker a range field opens. */
    private static void pick(View field, LocalDate day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0, hence getMonthValue() - 1.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The positive button writes the date into the field; idling the main looper runs the
        // posted callbacks before the next pick or apply.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void daySummaryShowsTodayThenADayTappedAndOpensItsOrders() throws Exception {
        // mine is the receipt of today's new order, which the first received row must start with.
        String mine = todaysInput();
        // A 50 cash collection under another plate; the delivered totals below still show Nakit
        // 0.0, so rows of other vehicles stay out of this summary.
        api.makeCollection("DEMO", "1002", "34 XYZ 789", "50", "NAKİT").execute();    // the other vehicle's
        deneme shell = home();
        shell.findViewById(R.id.btnGunOzeti).performClick();
        gunSonu day = next(shell, gunSonu.class);
        ListView received = day.findViewById(R.id.lstTeslimAlinanlar);
        ListView delivered = day.findViewById(R.id.lstTeslimEdilenler);
        ListView collected = day.findViewById(R.id.lstBorclu);
        // The delivered list is read after settle without a wait of its own.
        waitFor(() -> filled(received) && filled(collected));
        settle();      // a later reply for another day would replace today's lists
        List<String> r = lines(received);
        // Two rows: today's order and a totals row of 250.00 ₺, 3 pieces and 7.00 m2, the sums of
        // todaysInput's lines.
        assertEquals(2, r.size());
        assertTrue(r.get(0), r.get(0).startsWith(mine + " - MEHMET ÖZ\r\n") && r.get(0).endsWith(" - 250.00 ₺ - 3 Adet- 7.00 m2\r\n"));
        assertTrue(r.get(1), r.get(1).endsWith("250.00 ₺ - 3 Ad - 7.00 m2"));
        List<String> d = lines(delivered);
        assertTrue(d.get(0), d.get(0).startsWith("1004 - ALİ ÇELİK\r\n") && d.get(0).endsWith(" - 100.0 ₺ - \r\nKREDİ KARTI"));
        // The delivered totals row splits the 100 by payment type, all of it under card.
        assertTrue(d.get(1), d.get(1).endsWith("100.00 ₺ - 5.00m2\nNakit : 0.0 ₺ Kredi Kartı : 100.0 ₺\nHavale / EFT : 0.0 ₺"));
        List<String> c = lines(collected);
        // One collection row, FATMA KARA's 40 in cash, then a totals row with the same 40.
        assertEquals(2, c.size());
        assertTrue(c.get(0), c.get(0).startsWith("FATMA KARA\r\n") && c.get(0).endsWith(" - 40.0 ₺\r\nNAKİT - CARİ TAHSİLAT"));
        assertEquals("\r\nToplamlar:\r\n40.00 TL", c.get(1));

        // A received row opens its order card; the totals row opens nothing.
        tap(received, 0);
        // Opening the card copies the row's receipt, its piece count (1 + 2 = 3) and a
        // yapilanIslem marker into degiskenler, which the asserts read back.
        started(day, bilgiler.class);
        assertEquals(mine, degiskenler.makbuz);
        assertEquals("gun_sonu", degiskenler.yapilanIslem);
        assertEquals(3, degiskenler.toplamAdet);
        // The totals row is second; opened drains any intent the tap started and finds no card
        // among them.
        tap(received, 1);
        assertFalse(opened(day, bilgiler.class));
        // A delivered row sets a different yapilanIslem and also the customer id, 4 for ALİ ÇELİK.
        tap(delivered, 0);
        started(day, bilgiler.class);
        assertEquals("1004", degiskenler.makbuz);
        assertEquals("4", degiskenler.musteriID);
        assertEquals("gun_sonu_deliver", degiskenler.yapilanIslem);

        // Yesterday on the strip: nothing picked up, 1003 paid 300 in cash, no collection.
        ViewGroup strip = (ViewGroup) ((ViewGroup) day.findViewById(R.id.alinanTarih)).getChildAt(0);
        // The strip's last child is today and the one before it yesterday; tapping that one loads
        // the day and stores its ISO date in degiskenler.bugununTarih.
        strip.getChildAt(strip.getChildCount() - 2).performClick();
        // The wait keys on the delivered list, because the received list holds one totals row on
        // both days.
        waitFor(() -> lines(delivered).get(0).startsWith("1003 - "));
        assertEquals(LocalDate.now().minusDays(1).toString(), degiskenler.bugununTarih);
        // Yesterday has only the zeroed totals row, as nothing was picked up.
        assertEquals(1, received.getAdapter().getCount());
        assertTrue(lines(received).get(0).endsWith("0.00 ₺ - 0 Ad - 0.00 m2"));
        assertTrue(lines(delivered).get(0).startsWith("1003 - FATMA KARA\r\n"));
        // 1003's 300 from yesterday shows entirely as cash.
        assertTrue(lines(delivered).get(1).endsWith("300.00 ₺ - 10.00m2\nNakit : 300.0 ₺ Kredi Kartı : 0.0 ₺\nHavale / EFT : 0.0 ₺"));
        // The collections list holds only the totals row, at 0.00 TL.
        assertEquals(List.of("\r\nToplamlar:\r\n0.00 TL"), lines(collected));
    }

    @Test
    public void daySummaryOverlappingAndFailedFetches() throws Exception {
        // The receipt is not needed here; only the day's data must exist.
        todaysInput();
        deneme shell = home();
        shell.findViewById(R.id.btnGunOzeti).performClick();
        gunSonu day = next(shell, gunSonu.class);
        ListView received = day.findViewById(R.id.lstTeslimAlinanlar), collected = day.findViewById(R.id.lstBorclu);
        waitFor(() -> filled(received) && filled(collected));
        // Yesterday, then today, both tapped before an answer: one day's collections, one total.
        ViewGroup strip = (ViewGroup) ((ViewGroup) day.findViewById(R.id.alinanTarih)).getChildAt(0);
        // Two taps in a row with no settle between them, so both requests are out before either
        // reply is handled.
        strip.getChildAt(strip.getChildCount() - 2).performClick();
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        settle();
        // A stacked reply would add a second totals row, so exactly one is allowed.
        assertEquals(1, lines(collected).stream().filter(l -> l.startsWith("\r\nToplamlar")).count());
        // An error status for a newly picked day: the user is told, and no other day's rows stay.
        server.failing.add("getGunSonu");
        strip.getChildAt(strip.getChildCount() - 2).performClick();
        // The screen shows the status as a toast; both lists are then expected empty, not still
        // holding today's rows.
        waitFor(() -> "HTTP 500".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, received.getAdapter().getCount());
        assertEquals(0, collected.getAdapter().getCount());
    }

    @Test
    public void cashStatusForTodayARangeAndAPresetWithRowDetails() throws Exception {
        todaysInput();
        // The cash status button is clicked on the shell that admin returns.
        deneme shell = admin(home());
        shell.findViewById(R.id.kasa_durumu).performClick();
        kasa_islemleri cash = next(shell, kasa_islemleri.class);
        ListView rows = cash.findViewById(R.id.lstKasaDurumu);
        waitFor(() -> filled(rows));
        // Today: income 100 by card plus 40 in cash is 140, spending 80, balance 140 − 80 = 60.
        assertEquals("140.0 ₺", text(cash, R.id.txtGelir));
        assertEquals("80.0 ₺", text(cash, R.id.txtGider));
        assertEquals("60.0 ₺", text(cash, R.id.txtMevcutBakiye));
        // Each section starts with a header carrying its row count, so positions 1, 2 and 4 are
        // rows and 0 and 3 are headers.
        assertEquals(List.of("Gelir Kalemleri (2)", "ALİ ÇELİK", "FATMA KARA", "Gider Kalemleri (1)", "DETERJAN"),
                column(rows, R.id.txtKasaDurumuAdi));

        // Row 1 is ALİ ÇELİK's card payment; its sheet shows the name, the amount with two
        // decimals and the payment type.
        tap(rows, 1);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("ALİ ÇELİK", text(sheet.findViewById(R.id.kasaInfAna), R.id.txtKasaCariAd));
        assertEquals("100.00 ₺", text(sheet.findViewById(R.id.kasaInfAna), R.id.txtKasaInfoPrice));
        assertEquals("KREDİ KARTI", text(sheet.findViewById(R.id.kasaInfAna), R.id.txtKasaInfoType));
        sheet.findViewById(R.id.btnKasaInfoCancel).performClick();
        // Row 4 is the DETERJAN expense, whose sheet carries the description given to setExpense.
        tap(rows, 4);
        assertEquals("Sıvı", text(ShadowDialog.getLatestDialog().findViewById(R.id.kasaInfAna), R.id.txtKasaInfoDesc));
        // Counting shown dialogs before and after the tap proves the header adds no sheet.
        int sheets = ShadowDialog.getShownDialogs().size();
        tap(rows, 0);     // a header row opens nothing
        assertEquals(sheets, ShadowDialog.getShownDialogs().size());

        // Two picked dates (sent unpadded, e.g. 2024-3-5): two days ago to yesterday.
        button(cash, "Filtrele").performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // Each pick opens its own DatePickerDialog from the field and closes it with the positive
        // button, before the filter's apply button is pressed.
        pick(filter.findViewById(R.id.txttarihbir), LocalDate.now().minusDays(2));
        pick(filter.findViewById(R.id.txtikiTarih), LocalDate.now().minusDays(1));
        filter.findViewById(R.id.btnAlertCancel).performClick();
        // From two days ago to yesterday: income 300 from 1003, spending 500 on YAKIT, balance 300
        // − 500 = −200.
        waitFor(() -> text(cash, R.id.txtGelir).equals("300.0 ₺"));
        assertEquals("500.0 ₺", text(cash, R.id.txtGider));
        assertEquals("-200.0 ₺", text(cash, R.id.txtMevcutBakiye));
        assertEquals(List.of("Gelir Kalemleri (1)", "FATMA KARA", "Gider Kalemleri (1)", "YAKIT"), column(rows, R.id.txtKasaDurumuAdi));

        // "Dün" is yesterday alone; "Haftalık" takes in both days.
        preset(cash, "Bugün");
        // Bugün comes first, so the following Dün wait can key on the income leaving 140.
        waitFor(() -> text(cash, R.id.txtGelir).equals("140.0 ₺"));
        preset(cash, "Dün");
        // Dün covers yesterday alone, giving 300 income.
        waitFor(() -> !text(cash, R.id.txtGelir).equals("140.0 ₺"));
        assertEquals("300.0 ₺", text(cash, R.id.txtGelir));
        preset(cash, "Haftalık");
        // Haftalık spans both days: income 300 + 100 + 40 = 440, spending 500 + 80 = 580.
        waitFor(() -> text(cash, R.id.txtGelir).equals("440.0 ₺"));
        assertEquals("580.0 ₺", text(cash, R.id.txtGider));
    }

    @Test
    public void cashReloadsAndReportsOnAnErrorStatus() throws Exception {
        todaysInput();
        deneme shell = admin(home());
        shell.findViewById(R.id.kasa_durumu).performClick();
        kasa_islemleri cash = next(shell, kasa_islemleri.class);
        ListView rows = cash.findViewById(R.id.lstKasaDurumu);
        waitFor(() -> filled(rows));
        // A reload empties the shown list at once; two quick ones don't stack their rows.
        preset(cash, "Bugün");
        // The list is emptied at once on apply, before any reply arrives.
        assertEquals(0, rows.getCount());
        preset(cash, "Bugün");
        waitFor(() -> filled(rows));
        settle();
        // Two headers, two income rows and one expense row make 5; a stacked reply would double
        // them.
        assertEquals(5, rows.getCount());
        // An error status leaves each screen standing.
        server.failing.addAll(List.of("getKasaDurumu", "getRaporlar", "get_region_report", "getDebtor"));
        preset(cash, "Bugün");
        // Each screen is built directly with Robolectric instead of through the menus.
        raporlar report = Robolectric.buildActivity(raporlar.class).setup().get();
        preset(report, "Bugün");
        Robolectric.buildActivity(regionReport.class).setup();
        borclular debtors = Robolectric.buildActivity(borclular.class).setup().get();
        settle();
        // With a failed report the order count keeps its starting text.
        assertEquals(": 0", text(report, R.id.txtSiparisAdedi));
        ((EditText) debtors.findViewById(R.id.txtSearchBorclu)).setText("a");
        // Filtering after a failed load leaves the debtor list empty and the search does not
        // throw.
        assertEquals(0, ((ListView) debtors.findViewById(R.id.lstBorclular)).getAdapter().getCount());
    }

    @Test
    public void companyTotalsForARange() throws Exception {
        todaysInput();
        deneme shell = admin(home());
        // Company totals are reached through the report menu's Firma Raporları button.
        shell.findViewById(R.id.raporlar).performClick();
        rapor_secimi menu = next(shell, rapor_secimi.class);
        button(menu, "Firma Raporları").performClick();
        raporlar report = next(menu, raporlar.class);

        // The last week: 1003, 1004, 1002 and today's order; 340 cash (300 + 40), 100 by card.
        preset(report, "Haftalık");
        // Any change from the starting text means the weekly reply has arrived.
        waitFor(() -> !text(report, R.id.txtSiparisAdedi).equals(": 0"));
        assertEquals(": 1 ADET", text(report, R.id.txtYeniMusteri));
        assertEquals(": 4 ADET", text(report, R.id.txtSiparisAdedi));
        assertEquals(": 10 ADET", text(report, R.id.txtUrunAdedi));
        assertEquals(": 32.5 M2", text(report, R.id.txtMetrekare));
        assertEquals(":   1155.0 ₺", text(report, R.id.txtSatisTutarı));
        assertEquals(": 35.0 ₺", text(report, R.id.txtiskontotutar));
        assertEquals(": 340.0 ₺", text(report, R.id.txtCash));
        assertEquals(": 100.0 ₺", text(report, R.id.txtCredic));
        assertEquals(": 0.0 ₺", text(report, R.id.txtHavale));
        // Spending of 500 yesterday plus 80 today gives 580.00, printed with two decimals unlike
        // the other amounts.
        assertEquals(": 580.00 ₺", text(report, R.id.ttxtGider));

        // Yesterday: nothing picked up, 300 in cash, 500 spent.
        preset(report, "Dün");
        // Yesterday no order was picked up, so counts and sales are zero while the 300 collection
        // and the 500 expense remain.
        waitFor(() -> text(report, R.id.txtSiparisAdedi).equals(": 0 ADET"));
        assertEquals(": 0 ADET", text(report, R.id.txtYeniMusteri));
        assertEquals(":   0.0 ₺", text(report, R.id.txtSatisTutarı));
        assertEquals(": 300.0 ₺", text(report, R.id.txtCash));
        assertEquals(": 0.0 ₺", text(report, R.id.txtCredic));
        assertEquals(": 500.00 ₺", text(report, R.id.ttxtGider));
    }

    @Test
    public void productAndRegionPiesForTodayAndTheMonth() throws Exception {
        todaysInput();
        deneme shell = admin(home());
        shell.findViewById(R.id.raporlar).performClick();
        rapor_secimi menu = next(shell, rapor_secimi.class);

        // The product report opens on today: HALI 5 × 40 = 200 and KİLİM 2 × 30 = 60 from
        // todaysInput.
        button(menu, "Ürün Raporları").performClick();
        product_report products = next(menu, product_report.class);
        ListView list = products.findViewById(R.id.lstProductValue);
        PieChart pie = products.findViewById(R.id.chart);
        waitFor(() -> filled(list));
        assertEquals(List.of("HALI", "KİLİM"), column(list, R.id.txtReportName));
        assertEquals(List.of("200.00 ₺", "60.00 ₺"), column(list, R.id.reportValue));
        // Pie slices follow the list order, so the first slice carries HALI's 200.
        List<PieEntry> slices = pie.getData().getDataSet().getEntries();
        assertEquals(2, slices.size());
        assertEquals(200f, slices.get(0).getValue(), 0.001);

        preset(products, "Aylık");
        // The monthly range adds PERDE from earlier orders, making three rows and three slices.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(List.of("HALI", "KİLİM", "PERDE"), column(list, R.id.txtReportName));
        assertEquals(List.of("920.00 ₺", "195.00 ₺", "75.00 ₺"), column(list, R.id.reportValue));
        assertEquals(3, pie.getData().getDataSet().getEntries().size());

        // menu is still the activity that starts the region report.
        button(menu, "Bölge Raporları").performClick();
        regionReport regions = next(menu, regionReport.class);
        ListView rlist = regions.findViewById(R.id.lstProductValue);
        // Today only the order picked up in todaysInput counts, in KADIKÖY.
        waitFor(() -> filled(rlist));
        assertEquals(List.of("KADIKÖY"), column(rlist, R.id.txtReportName));
        preset(regions, "Aylık");
        waitFor(() -> rlist.getAdapter().getCount() == 3);
        // Rows are looked up by name, so the check does not depend on the order of regions in the
        // monthly list.
        List<String> names = column(rlist, R.id.txtReportName), counts = column(rlist, R.id.reportValue);
        assertEquals("2 Adet", counts.get(names.indexOf("KADIKÖY")));
        assertEquals("1 Adet", counts.get(names.indexOf("ÜSKÜDAR")));
        assertEquals("1 Adet", counts.get(names.indexOf("ATAŞEHİR")));
    }

    @Test
    public void debtorsBehindThePasswordSearchAndPayOffADebt() throws Exception {
        todaysInput();
        deneme shell = home();
        shell.findViewById(R.id.btnBorcuOlanlar).performClick();
        // The debtors button first asks for the admin password in a dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText("0000");
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        // A wrong password only shows a toast and leaves the dialog open for the second try.
        assertEquals("Sifre Yanlıs Girdiniz", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText(ADMIN_PASS);
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        borclular debtors = next(shell, borclular.class);
        ListView list = debtors.findViewById(R.id.lstBorclular);
        waitFor(() -> filled(list));
        // 1003: 400 − 300 − 40; 1004: 155 − 100; MEHMET ÖZ's orders are not delivered yet.
        assertEquals(List.of("FATMA KARA", "ALİ ÇELİK"), column(list, R.id.tvAd));
        // Amounts carry two decimals; FATMA KARA's 60 is listed before ALİ ÇELİK's 55.
        assertEquals(List.of("Toplam borcu : 60.00", "Toplam borcu : 55.00"), column(list, R.id.tvAciklama));

        EditText search = debtors.findViewById(R.id.txtSearchBorclu);
        // Search narrows the list as the text changes: "4" matches ALİ ÇELİK's customer id, and
        // his name also matches in lowercase.
        search.setText("4");
        assertEquals(List.of("ALİ ÇELİK"), column(list, R.id.tvAd));
        search.setText("fat");
        assertEquals(List.of("FATMA KARA"), column(list, R.id.tvAd));
        search.setText("ali");
        assertEquals(List.of("ALİ ÇELİK"), column(list, R.id.tvAd));

        // After the "ali" filter row 0 is ALİ ÇELİK, so the card opens for customer 4.
        tap(list, 0);
        bilgiler card = next(debtors, bilgiler.class);
        assertEquals("4", degiskenler.musteriID);
        card.findViewById(R.id.btnMusteriDuzenle2).performClick();
        tahsilat pay = next(card, tahsilat.class);
        // The collection screen shows what is owed: 155 − 100 = 55.
        waitFor(() -> text(pay, R.id.txtSipTutar).equals("55.0 ₺"));
        ((EditText) pay.findViewById(R.id.txtSipTahsilat)).setText("30");
        ((RadioButton) pay.findViewById(R.id.rdHavale)).setChecked(true);
        // Pays 30 by bank transfer; the new payment is the fourth row, after the three made
        // earlier.
        pay.findViewById(R.id.btnTahsilatYap).performClick();
        waitFor(() -> server.table("DEMO", "payments").size() == 4);
        JsonObject p = server.table("DEMO", "payments").get(3).getAsJsonObject();
        assertEquals("4", p.get("musteriID").getAsString());
        assertEquals("HAVALE / EFT", p.get("odemeTuru").getAsString());
        assertEquals(30.0, p.get("tutar").getAsDouble(), 0.001);

        // A fresh debtors screen reloads from the server: 55 − 30 = 25 for ALİ ÇELİK, and FATMA
        // KARA is unchanged at 60.
        borclular again = Robolectric.buildActivity(borclular.class).setup().get();
        ListView list2 = again.findViewById(R.id.lstBorclular);
        waitFor(() -> filled(list2));
        assertEquals(List.of("Toplam borcu : 60.00", "Toplam borcu : 25.00"), column(list2, R.id.tvAciklama));
    }

    @Test
    public void expenseIsStoredAndShownInTheCashStatus() throws Exception {
        // No todaysInput here, so today has no income and no other expense.
        deneme shell = home();
        shell.findViewById(R.id.btnGiderEkle).performClick();
        giderEkle screen = next(shell, giderEkle.class);
        Spinner types = screen.findViewById(R.id.spnGiderTuru);
        waitFor(() -> types.getAdapter() != null);
        // Four expense types, with YEMEK at position 1.
        assertEquals(4, types.getAdapter().getCount());
        assertEquals("YEMEK", types.getAdapter().getItem(1));

        // No amount: refused, nothing stored.
        types.setSelection(1);
        button(screen, "Kaydet").performClick();
        waitFor(() -> "Geçersiz tutar.".equals(ShadowToast.getTextOfLatestToast()));
        // The table still holds only the one expense it had before.
        assertEquals(1, server.table("DEMO", "expenses").size());

        ((EditText) screen.findViewById(R.id.txtHarcama)).setText("120.5");
        ((EditText) screen.findViewById(R.id.txtDesc)).setText("Öğle");
        button(screen, "Kaydet").performClick();
        // The amount field clears right after Kaydet, before the reply's toast.
        assertEquals("", text(screen, R.id.txtHarcama));
        waitFor(() -> "Gider kaydedildi.".equals(ShadowToast.getTextOfLatestToast()));
        // The new expense is the second row, with type and description stored as given.
        JsonObject e = server.table("DEMO", "expenses").get(1).getAsJsonObject();
        assertEquals("YEMEK", e.get("kayitAdi").getAsString());
        assertEquals("Öğle", e.get("aciklama").getAsString());

        admin(shell).findViewById(R.id.kasa_durumu).performClick();
        kasa_islemleri cash = next(shell, kasa_islemleri.class);
        waitFor(() -> filled(cash.findViewById(R.id.lstKasaDurumu)));
        // Only today's 120.5 counts, because yesterday's 500 is outside today's range; the income
        // header shows (0) with no rows beneath it.
        assertEquals("120.5 ₺", text(cash, R.id.txtGider));
        assertEquals(List.of("Gelir Kalemleri (0)", "Gider Kalemleri (1)", "YEMEK"),
                column(cash.findViewById(R.id.lstKasaDurumu), R.id.txtKasaDurumuAdi));
    }

    @Test
    public void regionsAreAddedAndDeletedAndATapStillFillsTheName() {
        deneme shell = admin(home());
        shell.findViewById(R.id.btnTanimlamalar).performClick();
        tanimlamalar_ekrani menu = next(shell, tanimlamalar_ekrani.class);
        button(menu, "Bölge Tanımlama").performClick();
        bolge_tanimla screen = next(menu, bolge_tanimla.class);
        ListView list = screen.findViewById(R.id.lstBolgeleriCek);
        EditText name = screen.findViewById(R.id.txtBolgeAdi);
        waitFor(() -> filled(list));
        // Three regions to begin with.
        assertEquals(List.of("KADIKÖY", "ÜSKÜDAR", "ATAŞEHİR"), column(list, R.id.txtListItem));

        name.setText("MALTEPE");
        button(screen, "Kaydet").performClick();
        // A saved region is appended at the end of the list.
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("Bölge kaydedildi.", ShadowToast.getTextOfLatestToast());
        assertEquals("MALTEPE", column(list, R.id.txtListItem).get(3));

        // The delete button lives in the row view, which getView builds here for position 0,
        // KADIKÖY.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnDeleteItem).performClick();
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(List.of("ÜSKÜDAR", "ATAŞEHİR", "MALTEPE"), column(list, R.id.txtListItem));
        // After the delete the first row is ÜSKÜDAR, and tapping it copies its name into the
        // input.
        tap(list, 0);
        assertEquals("ÜSKÜDAR", name.getText().toString());
    }

    @Test
    public void productsAreAddedEditedWithTheirUnitAndDeletedAndTheBasketOffersThem() {
        deneme shell = admin(home());
        shell.findViewById(R.id.btnTanimlamalar).performClick();
        tanimlamalar_ekrani menu = next(shell, tanimlamalar_ekrani.class);
        button(menu, "Ürün Tanımlama").performClick();
        fiyat_guncelleme screen = next(menu, fiyat_guncelleme.class);
        ListView list = screen.findViewById(R.id.lstUrunlerCek);
        EditText name = screen.findViewById(R.id.txtUrunAdi), price = screen.findViewById(R.id.txtUrunFiyat);
        Spinner unit = screen.findViewById(R.id.txtUrunCins);
        waitFor(() -> filled(list));
        // Each row shows the name and the price with two decimals and TL.
        assertEquals(List.of("HALI 40.00 TL", "KİLİM 30.00 TL", "YORGAN 150.00 TL", "PERDE 25.00 TL"), column(list, R.id.txtListItem));

        // Edit: the tap fills the form with the product's unit; the save keeps that unit.
        list.getAdapter().getView(2, null, list).findViewById(R.id.txtListItem).performClick();
        // Tapping YORGAN's text fills the name, the price and the unit spinner; the save then
        // sends price 175 with ADET kept.
        assertEquals("YORGAN", name.getText().toString());
        assertEquals("150.00", price.getText().toString());
        assertEquals("ADET", unit.getSelectedItem());
        price.setText("175");
        button(screen, "Kaydet").performClick();
        waitFor(() -> column(list, R.id.txtListItem).contains("YORGAN 175.00 TL"));
        // The server row keeps ADET as birim after the update.
        JsonObject yorgan = server.table("DEMO", "products").get(2).getAsJsonObject();
        assertEquals("ADET", yorgan.get("birim").getAsString());

        // Add with an empty name is refused (no message, no new row); then a real one.
        name.setText("");
        button(screen, "Kaydet").performClick();
        settle();
        // Still four rows after settle, so the empty name sent nothing.
        assertEquals(4, list.getAdapter().getCount());
        name.setText("BATTANİYE");
        price.setText("90");
        // Spinner position 2 is ADET, the unit stored for BATTANİYE.
        unit.setSelection(2);
        button(screen, "Kaydet").performClick();
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals("Ürün başarıyla kaydedildi!", ShadowToast.getTextOfLatestToast());
        JsonObject added = server.table("DEMO", "products").get(4).getAsJsonObject();
        assertEquals("BATTANİYE", added.get("birimAdi").getAsString());
        assertEquals("ADET", added.get("birim").getAsString());

        // After the add the list is HALI, KİLİM, YORGAN, PERDE, BATTANİYE, so position 3 deletes
        // PERDE.
        list.getAdapter().getView(3, null, list).findViewById(R.id.btnDeleteItem).performClick();
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertFalse(column(list, R.id.txtListItem).contains("PERDE 25.00 TL"));

        // A basket screen built afresh lists products as "name - price ₺", with YORGAN at its new
        // price and no PERDE.
        sepet basket = Robolectric.buildActivity(sepet.class).setup().get();
        Spinner offered = basket.findViewById(R.id.spinner);
        waitFor(() -> offered.getAdapter() != null);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < offered.getAdapter().getCount(); i++) items.add(String.valueOf(offered.getAdapter().getItem(i)));
        assertEquals(List.of("HALI - 40.00 ₺", "KİLİM - 30.00 ₺", "YORGAN - 175.00 ₺", "BATTANİYE - 90.00 ₺"), items);
    }

    @Test
    public void expenseRegionAndProductScreensSurviveErrorStatuses() {
        // home is called for its login and plate; its shell is not used.
        home();
        // Expense types fail: a save with no type sends nothing; a failed save says so.
        server.failing.add("getExpenseType");
        giderEkle expense = Robolectric.buildActivity(giderEkle.class).setup().get();
        settle();
        ((EditText) expense.findViewById(R.id.txtHarcama)).setText("50");
        // With the types failed the spinner has nothing to select, and this save must send
        // nothing.
        button(expense, "Kaydet").performClick();
        server.failing.remove("getExpenseType");
        // Types load again while setExpense fails, so the second screen's save ends in the toast
        // Hata.
        server.failing.add("setExpense");
        giderEkle again = Robolectric.buildActivity(giderEkle.class).setup().get();
        waitFor(() -> again.<Spinner>findViewById(R.id.spnGiderTuru).getAdapter() != null);
        ((EditText) again.findViewById(R.id.txtHarcama)).setText("50");
        button(again, "Kaydet").performClick();
        waitFor(() -> "Hata".equals(ShadowToast.getTextOfLatestToast()));
        // Only the earlier expense is stored, so neither save added a row.
        assertEquals(1, server.table("DEMO", "expenses").size());

        // Regions: a failed list, a failed insert and a refused empty name are not "saved".
        server.failing.add("getRegionList");
        bolge_tanimla regions = Robolectric.buildActivity(bolge_tanimla.class).setup().get();
        settle();
        // The region list failed and the insert fails too; clear then restores every endpoint for
        // the empty-name save.
        server.failing.add("regionProc");
        ((EditText) regions.findViewById(R.id.txtBolgeAdi)).setText("MALTEPE");
        button(regions, "Kaydet").performClick();
        settle();
        server.failing.clear();
        ((EditText) regions.findViewById(R.id.txtBolgeAdi)).setText("");
        button(regions, "Kaydet").performClick();
        settle();
        // The last toast is not the success text, and the table keeps its 3 regions.
        assertNotEquals("Bölge kaydedildi.", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.table("DEMO", "regions").size());

        // Products: failed insert and update leave the screen; a failed list too.
        server.failing.add("productProc");
        // productProc fails for both the add of BATTANİYE and the edit of the product at position
        // 2.
        fiyat_guncelleme products = Robolectric.buildActivity(fiyat_guncelleme.class).setup().get();
        ListView list = products.findViewById(R.id.lstUrunlerCek);
        waitFor(() -> filled(list));
        ((EditText) products.findViewById(R.id.txtUrunAdi)).setText("BATTANİYE");
        button(products, "Kaydet").performClick();
        settle();
        list.getAdapter().getView(2, null, list).findViewById(R.id.txtListItem).performClick();
        button(products, "Kaydet").performClick();
        settle();
        // Then the list load fails too, on a third screen built only to check that it starts
        // without error.
        server.failing.add("getProductList");
        Robolectric.buildActivity(fiyat_guncelleme.class).setup();
        settle();
        // The products table keeps its four rows, so neither write went through.
        assertEquals(4, server.table("DEMO", "products").size());
    }
}
