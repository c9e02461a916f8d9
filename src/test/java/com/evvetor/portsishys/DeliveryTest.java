/*
 * Drives the order screens end to end against the test server: orders are created and picked up
 * through the same API interface the app uses, then moved across the washing, ready, delivery and
 * collection screens by clicking their views. After each step the test checks the server's stored
 * rows in the "orders" and "payments" tables. The helpers share a fixed vehicle plate and the
 * static fields of degiskenler, which the screens read, so home() must run before any screen that
 * depends on the plate. Failure cases add call names to server.failing and expect a toast, with
 * the order left unchanged and the screen still open.
 */
package com.evvetor.portsishys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvetor.portsishys.API.ServiceDaoInterface;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.reqModel.customerSave;
import com.evvetor.portsishys.Models.reqModel.orderDetail;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** Issue 8: washing list, order detail, ready list, delivery list, order card in delivery mode, collection. */
public class DeliveryTest extends AppTest {

    /**
     * Used both as each order's vehicle and, through home(), as degiskenler.arac, so orders sent
     * with this plate are the ones the delivery list shows.
     */
    private static final String PLATE = "34 ABC 123";
    /**
     * Calls made through this interface reach the same test server whose tables the assertions
     * read, so setup done here is what the screens later load.
     */
    private final ServiceDaoInterface api = apiUtils.getApiDaoInterface();

    /**
     * A date offset from today in dd.MM.yyyy form: day(0) is today and day(1) is tomorrow; the
     * delivery list's day strip filters on this date.
     */
    private static String day(int plus) {
        return LocalDate.now().plusDays(plus).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    /** Creates an order for the customer and picks it up with one carpet line (metre × 40), both through the app's own calls. */
    private String pickedUp(String musteriID, String metre, String teslim) throws Exception {
        // The receipt number is taken as the last word of the create message; if the message held
        // no space, lastIndexOf gives -1 and the whole message would be used.
        String msg = api.orderCreate("DEMO", musteriID, PLATE).execute().body().getMessage();
        String makbuz = msg.substring(msg.lastIndexOf(' ') + 1);
        List<orderDetail.Basket> lines = new ArrayList<>();
        lines.add(new orderDetail.Basket("HALI", metre, "1", "40.00"));
        // The line total is metre × 40, e.g. "6.00" gives 240.0 and "5.50" gives 220.0; these
        // figures reappear in the list totals and the collection screen.
        String tutar = String.valueOf(Double.parseDouble(metre) * 40);
        api.setOrderDetail(new orderDetail("DEMO", PLATE, makbuz, tutar, "", "0", null, "0", teslim,
                "companyID", "bulkCompID", "appOrderID", lines)).execute();
        return makbuz;
    }

    /**
     * Scans the stored orders linearly and fails the test with an AssertionError if no row has
     * that receipt, so a missing order shows up as a clear failure.
     */
    private JsonObject stored(String makbuz) {
        for (JsonElement e : server.table("DEMO", "orders"))
            if (e.getAsJsonObject().get("makbuz").getAsString().equals(makbuz)) return e.getAsJsonObject();
        throw new AssertionError("no order " + makbuz);
    }

    /**
     * The status string as the server holds it; tests compare it to values such as "hazir",
     * "dagitim", "teslim" and "yikama" after each action.
     */
    private String durum(String makbuz) {
        return stored(makbuz).get("durum").getAsString();
    }



    /** The texts of one view of every row the list shows, top to bottom. */
    private static List<String> column(ListView list, int id) {
        // getView(i, null, list) builds a fresh row for every adapter position, so rows that are
        // scrolled off screen are read too, and the result follows the adapter's current filter.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(text(list.getAdapter().getView(i, null, list), id));
        return out;
    }


    /**
     * The plate is set after login so that every screen opened from this shell sees it.
     */
    private deneme home() {
        deneme shell = login(CODE);
        degiskenler.arac = PLATE;
        return shell;
    }

    /** Opens the delivery list from the home screen's button and waits for its rows. */
    private ActivityController<teslimEdilecekler> deliveries(deneme shell, int rows) {
        // The click alone only queues an intent; the activity is then built from the intent that
        // started() returns, so it gets the same extras the app would pass.
        shell.findViewById(R.id.btnTeslimEdileceklerFragment).performClick();
        ActivityController<teslimEdilecekler> c = Robolectric.buildActivity(teslimEdilecekler.class, started(shell, teslimEdilecekler.class)).setup();
        ListView list = c.get().findViewById(R.id.lstTeslimat);
        // The child count is checked as well as the adapter count so that the rows are laid out
        // before taps and drags; calling this with 0 asserts the list ends up empty.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() == rows);
        return c;
    }

    /** The view showing that text (a button without an id). */
    private static View button(Activity screen, String label) {
        // Buttons without an id are found by their visible text; found.get(0) throws if no view
        // carries that label.
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }


    /** Pays on the collection screen: the amount typed, the payment type chosen, "tahsil et". */
    private void collect(tahsilat pay, String amount, int type) {
        // The pay button becomes enabled only once the order's figures have loaded, so typing
        // before that point could be overwritten.
        waitFor(() -> pay.findViewById(R.id.btnTahsilatYap).isEnabled());  // the order's figures arrived
        ((EditText) pay.findViewById(R.id.txtSipTahsilat)).setText(amount);
        ((RadioButton) pay.findViewById(type)).setChecked(true);
        // The amount field going back to "0" is taken as the sign that the collection request
        // completed.
        pay.findViewById(R.id.btnTahsilatYap).performClick();
        waitFor(() -> text(pay, R.id.txtSipTahsilat).equals("0"));          // the collection went out
    }

    /**
     * Follows one order through every step, checking list totals and stored status at each one.
     */
    @Test
    public void oneOrderGoesFromWashingToPaid() throws Exception {
        // A 6 m × 40 line gives 240 for customer 3; the second order is 4 m, giving 160 for
        // customer 2.
        String mine = pickedUp("3", "6.00", day(0));             // FATMA KARA, 240 ₺
        String other = pickedUp("2", "4.00", day(0));            // MEHMET ÖZ, 160 ₺
        deneme shell = home();

        // Washing: the seed's 1002 (350 ₺) and the two picked up.
        shell.findViewById(R.id.btnYikamadakilerFragment).performClick();
        yikamadakiler wash = next(shell, yikamadakiler.class);
        ListView washRows = wash.findViewById(R.id.LstYikama);
        // With the seed order's 350 the total is 350 + 240 + 160 = 750.00 across 3 orders.
        waitFor(() -> text(wash, R.id.txtDipDoplam).equals("Toplam: 3 sipariş - 750.00 ₺"));
        assertEquals(List.of("1002", mine, other), column(washRows, R.id.tvMakbuz));
        // Row 1 is the picked-up order "mine", because the seed order 1002 sorts first.
        tap(washRows, 1);
        ShadowActivity.IntentForResult open = shadowOf(wash).getNextStartedActivityForResult();
        // The detail screen is opened for a result with request code 2; the list reloads when that
        // result is delivered.
        assertEquals(2, open.requestCode);
        teslime_hazir detail = Robolectric.buildActivity(teslime_hazir.class, open.intent).setup().get();
        detail.findViewById(R.id.btnHazirlaraGonder).performClick();
        waitFor(detail::isFinishing);
        assertEquals("hazir", durum(mine));
        // Handing back RESULT_CANCELED is enough to make the list reload, which drops the moved
        // order: 350 + 160 = 510.00 for 2 orders.
        shadowOf(wash).receiveResult(open.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> text(wash, R.id.txtDipDoplam).equals("Toplam: 2 sipariş - 510.00 ₺"));
        assertEquals(List.of("1002", other), column(washRows, R.id.tvMakbuz));

        // Ready: mine and another one; "gönder" moves mine to the vehicle's deliveries.
        api.sendReadyList("DEMO", other).execute();
        shell.findViewById(R.id.btnTeslimeHazirla).performClick();
        hazirlarSayfasi ready = next(shell, hazirlarSayfasi.class);
        ListView readyRows = ready.findViewById(R.id.LstYikama);
        waitFor(() -> readyRows.getAdapter() != null && readyRows.getAdapter().getCount() == 2);
        // Row 0 is "mine"; the dialog's send button assigns it to the vehicle and removes it from
        // the ready list.
        tap(readyRows, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.hazirListesineGonder).performClick();
        waitFor(() -> readyRows.getAdapter().getCount() == 1);
        assertEquals(List.of(other), column(readyRows, R.id.tvMakbuz));
        assertEquals("dagitim", durum(mine));
        assertEquals(PLATE, stored(mine).get("arac").getAsString());

        // Delivery: the seed's 1004 and mine; a tap opens the card, "teslim et" the collection.
        teslimEdilecekler list = deliveries(shell, 2).get();
        // 1004 contributes 155 and 5 m2 over 3 pieces; adding mine gives 395.0, 11.0 and 4,
        // matching the seed figures the other tests use.
        assertEquals("395.0 TL / 11.0 M2 / 4 Adet", text(list, R.id.txtTotal));
        tap(list.findViewById(R.id.lstTeslimat), 1);
        bilgiler card = next(list, bilgiler.class);
        // Opening the card stores the tapped row's receipt in degiskenler.makbuz, and the
        // collection screen reads it from there.
        assertEquals(mine, degiskenler.makbuz);
        card.findViewById(R.id.btnTeslimEt).performClick();
        tahsilat pay = next(card, tahsilat.class);
        waitFor(() -> text(pay, R.id.txtSipTutar).equals("240.0 ₺"));
        // The balance shows the earlier debt of 100 plus this order's 240; the amount field is
        // prefilled with the order amount.
        assertEquals("340.00 ₺", text(pay, R.id.txtSipBakiye));    // 100 ₺ older debt + this order
        assertEquals("240.0", text(pay, R.id.txtSipTahsilat));

        // Paid in part by transfer: delivered, and the rest is the customer's debt.
        collect(pay, "200", R.id.rdHavale);
        // After the payment the app returns to the home screen; started() checks that navigation.
        started(pay, deneme.class);
        waitFor(() -> durum(mine).equals("teslim"));
        // The new payment is at index 1 because the payments table already holds one row before
        // any collection, which the later test's size check of 2 also confirms.
        JsonObject payment = server.table("DEMO", "payments").get(1).getAsJsonObject();
        assertEquals(mine, payment.get("makbuz").getAsString());
        assertEquals("HAVALE / EFT", payment.get("odemeTuru").getAsString());
        assertEquals(200.0, payment.get("tutar").getAsDouble(), 0.001);
        // Paying 200 against 340 leaves 140.00 as customer 3's balance.
        assertEquals("140.00", api.getCustomerInfo("DEMO", "3").execute().body().getBakiye());
        // The delivered order no longer appears, leaving only 1004.
        deliveries(shell, 1);
    }

    /**
     * Checks search filtering, the detail tabs, messaging, the password gate and sending an order
     * directly to the vehicle.
     */
    @Test
    public void orderDetailFoundBySearchShowsBasketAndCustomerAndActs() throws Exception {
        // The customer is saved with an empty first phone and only a second one; the server's
        // message is taken as the new customer id.
        String id = api.setCustomer(new customerSave("DEMO", "", "0", "ZEYNEP SU", "", "05419990011", "",
                "Moda Cad. No:1", "KADIKÖY", "", "")).execute().body().getMessage();
        // Due tomorrow, so the washing list still shows it together with the seed order.
        String mine = pickedUp(id, "5.50", day(1));
        deneme shell = home();
        shell.findViewById(R.id.btnYikamadakilerFragment).performClick();
        yikamadakiler wash = next(shell, yikamadakiler.class);
        ListView rows = wash.findViewById(R.id.LstYikama);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        EditText search = wash.findViewById(R.id.txtSearch);
        // Filtering happens on text change without waiting, so the count can be checked at once;
        // an unmatched term empties the list.
        search.setText("yok");
        assertEquals(0, rows.getAdapter().getCount());
        search.setText(mine);
        assertEquals(List.of(mine), column(rows, R.id.tvMakbuz));
        // A mixed-case term matches the upper-case stored name, so the name filter ignores case
        // here.
        search.setText("Zeynep");
        assertEquals(List.of("ZEYNEP SU"), column(rows, R.id.tvAd));
        tap(rows, 0);
        teslime_hazir detail = Robolectric.buildActivity(teslime_hazir.class, shadowOf(wash).getNextStartedActivityForResult().intent).setup().get();

        // Basket and customer tabs.
        ListView basket = detail.findViewById(R.id.lstSepet);
        waitFor(() -> basket.getAdapter() != null && basket.getAdapter().getCount() == 1
                && text(detail, R.id.text2).endsWith("ZEYNEP SU"));
        // 5.50 m × 40 = 220.0, shown as one formatted string per basket line.
        assertEquals("HALI - 5.50 m2 - 1 adet - 220.0 ₺", basket.getAdapter().getItem(0));
        assertTrue(text(detail, R.id.text4).endsWith("05419990011"));

        // WhatsApp goes to the only phone the customer has: the second one.
        detail.findViewById(R.id.buttonWhatsapppMusteri).performClick();
        // The stored 05419990011 becomes +905419990011: the leading zero is dropped and +90 is
        // prefixed.
        assertEquals("whatsapp://send?text=&phone=+905419990011", shadowOf(detail).getNextStartedActivity().getDataString());

        // SMS through the server, which spends one credit.
        detail.findViewById(R.id.btnSmsGonder).performClick();
        assertEquals("Müşterinize SMS Gönderilmiştir!", ShadowToast.getTextOfLatestToast());
        // The company's SMS credit drops by one, to 1199.
        waitFor(() -> server.company("DEMO").get("smsCredit").getAsLong() == 1199);

        // Basket editing is behind the admin password.
        detail.findViewById(R.id.btnSepetDuzenle).performClick();
        // A wrong password shows a toast and leaves the dialog open; only ADMIN_PASS opens the
        // basket screen in SEPET_DUZENLE mode.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText("0000");
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        assertEquals("Sifre Yanlıs Girdiniz", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText(ADMIN_PASS);
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        started(detail, sepet.class);
        assertEquals("SEPET_DUZENLE", degiskenler.yapilanIslem);
        detail.findViewById(R.id.btnMusteriDuzenle).performClick();
        started(detail, musteriDuzenle.class);

        // "servise gönder": straight to the vehicle's delivery list.
        detail.findViewById(R.id.btnServiseGonder).performClick();
        waitFor(detail::isFinishing);
        assertEquals("Sipariş teslimat listesine gönderildi.", ShadowToast.getTextOfLatestToast());
        assertEquals("dagitim", durum(mine));
        assertEquals(PLATE, stored(mine).get("arac").getAsString());
    }

    /**
     * With the company's whatsapp flag on, each send from the ready list also opens a message to
     * that order's customer.
     */
    @Test
    public void readyListSendsEachOrderAndMessagesItsCustomer() throws Exception {
        server.company("DEMO").addProperty("whatsapp", "1");
        String mehmet = pickedUp("2", "4.00", day(0)), fatma = pickedUp("3", "6.00", day(0)), gone = pickedUp("1", "2.00", day(0));
        for (String m : new String[]{mehmet, fatma, gone}) api.sendReadyList("DEMO", m).execute();
        deneme shell = home();
        shell.findViewById(R.id.btnTeslimeHazirla).performClick();
        hazirlarSayfasi ready = next(shell, hazirlarSayfasi.class);
        ListView rows = ready.findViewById(R.id.LstYikama);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // Each ready row describes its order as the ISO date followed by the amount; the first row
        // is the 4 m order, 160.00.
        assertEquals(LocalDate.now() + " / 160.00 ₺", column(rows, R.id.tvAciklama).get(0));

        // Row 0 is tapped each time because a sent row leaves the list and the next order moves
        // up; each pair holds the expected name and phone ending.
        for (String[] who : new String[][]{{"MEHMET ÖZ", "5334445566"}, {"FATMA KARA", "5057778899"}}) {
            tap(rows, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.hazirListesineGonder).performClick();
            // The expected count is taken before the wait, since the adapter's count changes while
            // waiting.
            int left = rows.getAdapter().getCount() - 1;
            waitFor(() -> rows.getAdapter().getCount() == left);
            // The message intent is started from the application context, so it is read from the
            // application's shadow and not from the activity's.
            Uri sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
            assertTrue(sent.getQueryParameter("phone").endsWith(who[1]));
            assertEquals("Sayın " + who[0] + ", siparişiniz bugün teslim edilecektir.", sent.getQueryParameter("text"));
        }
        assertEquals("dagitim", durum(mehmet));
        assertEquals("dagitim", durum(fatma));

        // Deleted meanwhile on another device: refused, the row stays and no message goes out.
        api.orderDelete("DEMO", gone, CODE).execute();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        tap(rows, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.hazirListesineGonder).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Sipariş bu listeye gönderilemez"));
        // A refused send keeps the row and opens no message.
        assertEquals(List.of(gone), column(rows, R.id.tvMakbuz));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The list first shows today's orders; the date strip switches the day, and the search box
     * filters by receipt or name.
     */
    @Test
    public void deliveryListByDayWithSearchOpensTheCard() throws Exception {
        String mehmet = pickedUp("2", "4.00", day(0)), fatma = pickedUp("3", "6.00", day(1));
        api.sendDeliveryList("DEMO", mehmet, PLATE).execute();
        api.sendDeliveryList("DEMO", fatma, PLATE).execute();
        deneme shell = home();
        teslimEdilecekler list = deliveries(shell, 2).get();
        ListView rows = list.findViewById(R.id.lstTeslimat);
        // Today's rows are the seed 1004 and the order due today; the one due tomorrow is absent.
        assertEquals(List.of("ALİ ÇELİK", "MEHMET ÖZ"), column(rows, R.id.textViewTitle));
        // 155 + 160 = 315.0, 5 + 4 = 9.0 m2, 3 + 1 = 4 pieces.
        assertEquals("315.0 TL / 9.0 M2 / 4 Adet", text(list, R.id.txtTotal));

        // The strip's first child holds the day buttons: index 0 for today and index 1 for
        // tomorrow.
        ViewGroup strip = (ViewGroup) ((ViewGroup) list.findViewById(R.id.edilecekTarih)).getChildAt(0);
        strip.getChildAt(1).performClick();                       // tomorrow
        waitFor(() -> text(list, R.id.txtTotal).equals("240.0 TL / 6.0 M2 / 1 Adet"));
        assertEquals(List.of("FATMA KARA"), column(rows, R.id.textViewTitle));
        strip.getChildAt(0).performClick();
        waitFor(() -> rows.getAdapter().getCount() == 2);

        EditText search = list.findViewById(R.id.txtDeliverySearch);
        search.setText("yok");
        // The footer total follows the filter, so no matches give zeros.
        assertEquals("0.0 TL / 0.0 M2 / 0 Adet", text(list, R.id.txtTotal));
        search.setText("1004");
        assertEquals(List.of("ALİ ÇELİK"), column(rows, R.id.textViewTitle));
        search.setText("Mehmet");
        assertEquals(List.of("MEHMET ÖZ"), column(rows, R.id.textViewTitle));
        assertEquals("160.0 TL / 4.0 M2 / 1 Adet", text(list, R.id.txtTotal));

        // Opening a row finishes the list and fills the degiskenler fields that the card reads,
        // with the mode set to Teslim_Edilecek.
        tap(rows, 0);
        started(list, bilgiler.class);
        assertTrue(list.isFinishing());
        assertEquals(mehmet, degiskenler.makbuz);
        assertEquals("MEHMET ÖZ", degiskenler.musteriAdi);
        assertEquals("Teslim_Edilecek", degiskenler.yapilanIslem);
    }

    /**
     * The tall screen lays out all three rows, which dragging and the child-count wait both need.
     */
    @Test
    @Config(qualifiers = "h900dp")                                 // all rows on the screen, to drag
    public void deliveryRouteIsSavedByDragAndByLocation() throws Exception {
        String ayse = pickedUp("1", "2.00", day(0)), fatma = pickedUp("3", "6.00", day(0));
        api.sendDeliveryList("DEMO", ayse, PLATE).execute();
        api.sendDeliveryList("DEMO", fatma, PLATE).execute();
        deneme shell = home();
        ActivityController<teslimEdilecekler> c = deliveries(shell, 3);
        ListView rows = c.get().findViewById(R.id.lstTeslimat);
        assertEquals(List.of("ALİ ÇELİK", "AYŞE DEMİR", "FATMA KARA"), column(rows, R.id.textViewTitle));

        // Dragged, then saved on leaving; it comes back so.
        drag(rows, 0, 2);
        // Dragging row 0 to position 2 moves the first row to the end; the new order is kept only
        // in memory until the screen is left.
        assertEquals(List.of("AYŞE DEMİR", "FATMA KARA", "ALİ ÇELİK"), column(rows, R.id.textViewTitle));
        // Leaving the screen saves the order: 1004, now last of three, gets sira 3.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        waitFor(() -> stored("1004").get("sira").getAsInt() == 3);
        // A freshly opened list shows the saved order, proving it came back from the server.
        c = deliveries(shell, 3);
        teslimEdilecekler list = c.get();
        ListView again = list.findViewById(R.id.lstTeslimat);
        assertEquals(List.of("AYŞE DEMİR", "FATMA KARA", "ALİ ÇELİK"), column(again, R.id.textViewTitle));

        // Sorting by location needs location services on, then a fix.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With location services off, sorting stops at a toast and does not ask for a fix.
        shadowOf(lm).setLocationEnabled(false);
        button(list, "Konuma Göre Sırala").performClick();
        assertEquals("Ayarlardan konum servisinizi açın.", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // A fix at the first customer's address makes that row first, with the others ordered by
        // distance from it.
        fix.setLatitude(40.9920);                                  // at ALİ ÇELİK's door
        fix.setLongitude(29.1240);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        button(list, "Konuma Göre Sırala").performClick();
        View save = list.findViewById(R.id.btnPuttinSave);
        // Sorting by location only reorders the list and shows a save button; nothing is stored
        // until it is pressed.
        waitFor(save::isShown);
        assertEquals(List.of("ALİ ÇELİK", "FATMA KARA", "AYŞE DEMİR"), column(again, R.id.textViewTitle));
        save.performClick();
        // After saving, the farthest order has sira 3 and 1004 has sira 1; the save button hides
        // again.
        waitFor(() -> stored(ayse).get("sira").getAsInt() == 3 && again.getChildCount() == 3);
        assertFalse(save.isShown());
        assertEquals(1, stored("1004").get("sira").getAsInt());

        // A later drag is saved on leaving too.
        drag(again, 2, 0);
        // Pausing alone is enough to save a later drag, which moves the last order to the front,
        // giving sira 1.
        c.pause();
        waitFor(() -> stored(ayse).get("sira").getAsInt() == 1);
    }

    /**
     * From the card opened out of the delivery list, the order goes back to washing and the app
     * returns home.
     */
    @Test
    public void cardInDeliveryModeSendsTheOrderBackToWashing() throws Exception {
        deneme shell = home();
        teslimEdilecekler list = deliveries(shell, 1).get();
        tap(list.findViewById(R.id.lstTeslimat), 0);
        bilgiler card = next(list, bilgiler.class);
        card.findViewById(R.id.btnServistenCek).performClick();
        assertTrue(card.isFinishing());
        started(card, deneme.class);
        waitFor(() -> durum("1004").equals("yikama"));
        waitFor(() -> "Sipariş yıkamaya geri gönderildi.".equals(ShadowToast.getTextOfLatestToast()));
        deliveries(shell, 0);
    }

    /**
     * Leaving a debt-collection card without collecting must not change how the next delivery's
     * payment is recorded.
     */
    @Test
    public void collectionAfterAnUnfinishedDebtVisitIsAnOrdinaryOne() throws Exception {
        deneme shell = home();
        // A debtor's card opened for a debt collection, then left without collecting.
        shell.findViewById(R.id.btnBorcuOlanlar).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText(ADMIN_PASS);
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        borclular debtors = next(shell, borclular.class);
        ListView debtRows = debtors.findViewById(R.id.lstBorclular);
        waitFor(() -> debtRows.getAdapter() != null && debtRows.getAdapter().getCount() == 1);
        tap(debtRows, 0);
        // The button with this id is labelled "tahsil et" in debt mode; it is clicked, but the
        // collection is never finished.
        next(debtors, bilgiler.class).findViewById(R.id.btnMusteriDuzenle2).performClick();   // "tahsil et"

        // The next delivery is collected as an order: its amount, paid by card in full.
        teslimEdilecekler list = deliveries(shell, 1).get();
        tap(list.findViewById(R.id.lstTeslimat), 0);
        bilgiler card = next(list, bilgiler.class);
        card.findViewById(R.id.btnTeslimEt).performClick();
        tahsilat pay = next(card, tahsilat.class);
        waitFor(() -> text(pay, R.id.txtSipTutar).equals("155.0 ₺"));
        // 155 is the order's full amount, so nothing remains on the customer's balance.
        collect(pay, "155", R.id.rdKrediKarti);
        waitFor(() -> durum("1004").equals("teslim"));
        // Exactly one new payment is added, and it is recorded with type TESLİMAT, not as a debt
        // collection.
        assertEquals(2, server.table("DEMO", "payments").size());
        JsonObject payment = server.table("DEMO", "payments").get(1).getAsJsonObject();
        assertEquals("1004", payment.get("makbuz").getAsString());
        assertEquals("KREDİ KARTI", payment.get("odemeTuru").getAsString());
        assertEquals("TESLİMAT", payment.get("tur").getAsString());
        assertEquals("0.00", api.getCustomerInfo("DEMO", "4").execute().body().getBakiye());
    }

    /** Issue 25: long-press under a search, sorting with no fix yet, a save answering HTTP 500. */
    @Test
    public void deliveryListUnderSearchWithoutFixAndFailedSave() throws Exception {
        // One of two rows for today, so that the search leaves it alone at filtered position 0.
        String fatma = pickedUp("3", "6.00", day(0));
        api.sendDeliveryList("DEMO", fatma, PLATE).execute();
        teslimEdilecekler list = deliveries(home(), 2).get();
        ListView rows = list.findViewById(R.id.lstTeslimat);
        ((EditText) list.findViewById(R.id.txtDeliverySearch)).setText("fatma");
        // Under a filter, position 0 has to resolve to the filtered row, not the unfiltered list's
        // first row.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
        assertEquals(fatma, degiskenler.makbuz);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Permission and services are on, but no last known location is set, so no fix is
        // available and no dialog stays open.
        button(list, "Konuma Göre Sırala").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The save call answers HTTP 500, which must end in a toast.
        server.failing.add("orderPutting");
        list.findViewById(R.id.btnPuttinSave).performClick();
        waitFor(() -> ShadowToast.showedToast("Rut sıralamada hata."));
    }

    /** Issue 25: washing, ready, order detail and collection with calls answering HTTP 500 or refused. */
    @Test
    public void failedCallsFromWashingToCollectionAreToldNotCrashed() throws Exception {
        deneme shell = home();
        // Each named call fails, so every screen that loads through it should show an error toast
        // and stay usable.
        server.failing.addAll(List.of("getWashList", "getReadyList", "sendDeliveryList", "getCollectionInfo"));
        shell.findViewById(R.id.btnYikamadakilerFragment).performClick();
        next(shell, yikamadakiler.class);
        waitFor(() -> ShadowToast.showedToast("Hata!"));
        ShadowToast.reset();
        shell.findViewById(R.id.btnTeslimeHazirla).performClick();
        next(shell, hazirlarSayfasi.class);
        waitFor(() -> ShadowToast.showedToast("Hata!"));
        ShadowToast.reset();

        // Screens built without an intent read the order from these static fields, so they must be
        // set before each build.
        degiskenler.makbuz = "1002";
        degiskenler.musteriID = "2";
        teslime_hazir detail = Robolectric.buildActivity(teslime_hazir.class).setup().get();
        detail.findViewById(R.id.btnServiseGonder).performClick();
        waitFor(() -> ShadowToast.showedToast("Hata!"));
        // A failed send keeps the detail screen open; once the call works, deleting 1002 makes the
        // server refuse the send instead.
        assertFalse(detail.isFinishing());
        server.failing.remove("sendDeliveryList");
        api.orderDelete("DEMO", "1002", CODE).execute();
        detail.findViewById(R.id.btnServiseGonder).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Sipariş bu listeye gönderilemez"));
        assertFalse(detail.isFinishing());

        degiskenler.makbuz = "1004";
        degiskenler.musteriID = "4";
        tahsilat pay = Robolectric.buildActivity(tahsilat.class).setup().get();
        waitFor(() -> ShadowToast.showedToast("Hata."));
        // With the collection info failing, the pay button stays disabled, so no payment can be
        // sent without figures.
        assertFalse(pay.findViewById(R.id.btnTahsilatYap).isEnabled());
        server.failing.clear();
        server.failing.add("makeCollection");
        ShadowToast.reset();
        // A new screen is built after clearing the failures so that its figures load; only the
        // payment call itself fails.
        collect(Robolectric.buildActivity(tahsilat.class).setup().get(), "155", R.id.rdNakit);
        waitFor(() -> ShadowToast.showedToast("Hata."));
    }

    @Test
    public void cardInDeliveryModeReportsErrorStatuses() throws Exception {
        deneme shell = home();
        teslimEdilecekler list = deliveries(shell, 1).get();
        // The card's loads and the send back to washing all fail with HTTP 500.
        server.failing.addAll(List.of("getCustomerInfo", "getHistoryOrder", "sendWashList"));
        tap(list.findViewById(R.id.lstTeslimat), 0);
        bilgiler card = next(list, bilgiler.class);
        android.widget.TabHost tabs = card.findViewById(R.id.tabHostBilgi);
        // Switching to tab 1 loads its data; switching away and back repeats the load, and both
        // failing loads must be survived.
        tabs.setCurrentTab(1);
        settle();
        tabs.setCurrentTab(0);
        tabs.setCurrentTab(1);
        settle();
        card.findViewById(R.id.btnServistenCek).performClick();
        // The toast carries the HTTP status, and the order stays in its delivery status.
        waitFor(() -> "Yıkamaya gönderilemedi: HTTP 500".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("dagitim", durum("1004"));
    }
}
