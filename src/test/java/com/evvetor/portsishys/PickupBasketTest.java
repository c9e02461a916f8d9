/*
 * Exercises the pick-up workflow under Robolectric. Orders are created through the API interface
 * against the test server. The pick-up list shows them by day and plate, and tests drive search,
 * drag reordering, long-press edit and delete, the order card, the basket and the signature pad.
 * Results are checked in views, in degiskenler, in toasts, and in the server's stored order JSON
 * found by receipt number. An admin-password sheet guards discounts, deletes and basket edits, so
 * tests try a wrong password before the right one. The error tests add call names to the server's
 * failing set and expect one toast for each failed call.
 */
package com.evvetor.portsishys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.network.yazici;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Issue 7: the pick-up list, the order card in pick-up mode, the basket and the signature. */
public class PickupBasketTest extends AppTest {

    /**
     * The plate logged in with. Orders on any other plate must stay off its list.
     */
    private static final String PLATE = "34 ABC 123";

    /** Creates an order through the backend's own call; returns its receipt number. */
    private String newOrder(String musteriID, String plate) throws Exception {
        // execute runs the Retrofit call synchronously on the test thread, so the order exists
        // before the caller goes on.
        String msg = apiUtils.getApiDaoInterface().orderCreate("DEMO", musteriID, plate).execute().body().getMessage();
        // The reply message ends with the new receipt number, so the text after the last space is
        // taken.
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    /**
     * The returned object is the stored JSON itself. Adding a property to it, as with the date
     * change below, changes what the server later hands out.
     */
    private JsonObject stored(String makbuz) {
        for (JsonElement e : server.table("DEMO", "orders"))
            if (e.getAsJsonObject().get("makbuz").getAsString().equals(makbuz)) return e.getAsJsonObject();
        throw new AssertionError("no order " + makbuz);
    }



    /** The customer names of the rows the list shows, top to bottom. */
    private static List<String> names(ListView list) {
        // Rows are built straight from the adapter, so every row is read even when the list was
        // never laid out.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(text(list.getAdapter().getView(i, null, list), R.id.textViewTitle));
        return out;
    }

    /** Logs in, picks the plate and opens the pick-up list from the home screen's button. */
    private teslimAlinacaklar openList(int rows) {
        deneme shell = login(CODE);
        // Setting the plate before opening makes the list ask for that vehicle's orders only.
        degiskenler.arac = PLATE;
        shell.findViewById(R.id.btnTeslimAlinacaklarFragment).performClick();
        teslimAlinacaklar list = next(shell, teslimAlinacaklar.class);
        // The total label marks the end of the load. rows counts today's orders on this plate,
        // including any the server already holds.
        waitFor(() -> text(list, R.id.txtTotal).equals(rows + " Adet sipariş"));
        return list;
    }

    @Test
    public void pickupListByDayWithSearchAndOpen() throws Exception {
        // Two new orders for today on this plate. Together with the order already stored, this
        // makes the three rows expected below.
        String mehmet = newOrder("2", PLATE), fatma = newOrder("3", PLATE);
        newOrder("4", "34 XYZ 789");                                   // another vehicle's
        String later = newOrder("4", PLATE);
        // Moving this order to tomorrow keeps it off today's list.
        stored(later).addProperty("tarih", LocalDate.now().plusDays(1).toString());

        teslimAlinacaklar list = openList(3);
        ListView rows = list.findViewById(R.id.listView12);
        // The order already stored comes first, then the new ones in creation order.
        assertEquals(List.of("AYŞE DEMİR", "MEHMET ÖZ", "FATMA KARA"), names(rows));

        // The calendar's first child holds one view per day. Index 0 is today.
        ViewGroup strip = (ViewGroup) ((ViewGroup) list.findViewById(R.id.calendarView)).getChildAt(0);
        strip.getChildAt(1).performClick();                            // tomorrow
        waitFor(() -> text(list, R.id.txtTotal).equals("1 Adet sipariş"));
        assertEquals(List.of("ALİ ÇELİK"), names(rows));
        strip.getChildAt(0).performClick();
        waitFor(() -> text(list, R.id.txtTotal).equals("3 Adet sipariş"));

        EditText search = list.findViewById(R.id.txtOrderSearch);
        // Searching by receipt number narrows the list to that order. The lower-case name search
        // further down shows names match regardless of case.
        search.setText(mehmet);
        assertEquals(List.of("MEHMET ÖZ"), names(rows));
        search.setText("yok");
        // The total follows the filtered rows, down to zero when nothing matches.
        assertEquals("0 Adet sipariş", text(list, R.id.txtTotal));
        search.setText("fatma");
        assertEquals(List.of("FATMA KARA"), names(rows));

        // The only filtered row is at position 0. Opening it fills the receipt, name and customer
        // id in degiskenler and finishes the list.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        started(list, bilgiler.class);
        assertEquals(fatma, degiskenler.makbuz);
        assertEquals("FATMA KARA", degiskenler.musteriAdi);
        assertEquals("3", degiskenler.musteriID);
        assertTrue(list.isFinishing());
    }

    /** Touches the list at (x, y) with the given action, as a finger would. */
    private static void touch(ListView list, int action, float x, float y) {
        // Down time and event time are both now. The event is recycled after dispatch, and idling
        // the main looper lets work the touch posted run before the next event.
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        list.dispatchTouchEvent(e);
        e.recycle();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = "h800dp")                                     // a screen tall enough for the three rows
    public void dragByTheHandleReordersAndLeavingSaves() throws Exception {
        String mehmet = newOrder("2", PLATE), fatma = newOrder("3", PLATE);
        teslimAlinacaklar list = openList(3);
        ListView rows = list.findViewById(R.id.listView12);
        // Without a frame the rows have no bounds, and the coordinates below would be zero.
        frame();                                                       // the rows are laid out

        assertEquals(3, rows.getChildCount());
        View first = rows.getChildAt(0), handle = first.findViewById(R.id.imageViewGrab), last = rows.getChildAt(2);
        // x is the handle's centre in list coordinates: the row's left, plus the handle's offset
        // inside it, plus half its width.
        float x = first.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        // Pressing on the handle of row 0, then moving to the middle of row 2 and releasing there,
        // carries the first row to the bottom.
        touch(rows, MotionEvent.ACTION_DOWN, x, first.getTop() + handle.getTop() + handle.getHeight() / 2f);
        touch(rows, MotionEvent.ACTION_MOVE, x, (last.getTop() + last.getBottom()) / 2f);
        touch(rows, MotionEvent.ACTION_UP, x, (last.getTop() + last.getBottom()) / 2f);
        assertEquals(List.of("MEHMET ÖZ", "FATMA KARA", "AYŞE DEMİR"), names(rows));

        // Leaving the screen after a reorder sends the new sequence to the server.
        list.onBackPressed();                                          // leaving the screen saves
        assertTrue(list.isFinishing());
        waitFor(() -> "Sıralama kaydedildi.".equals(ShadowToast.getTextOfLatestToast()));
        // sira numbers follow the new top-to-bottom order starting at 1. The order already stored,
        // which was on top before the drag, is now third.
        assertEquals(1, stored(mehmet).get("sira").getAsInt());
        assertEquals(2, stored(fatma).get("sira").getAsInt());
        assertEquals(3, stored("1001").get("sira").getAsInt());

        // The reopened list takes its order from the stored sira values.
        teslimAlinacaklar again = Robolectric.buildActivity(teslimAlinacaklar.class).setup().get();
        waitFor(() -> text(again, R.id.txtTotal).equals("3 Adet sipariş"));
        assertEquals(List.of("MEHMET ÖZ", "FATMA KARA", "AYŞE DEMİR"), names(again.findViewById(R.id.listView12)));
    }

    @Test
    public void longPressEditsAndDeletesTheSearchedOrderOnlyWithThePassword() throws Exception {
        String mehmet = newOrder("2", PLATE), fatma = newOrder("3", PLATE);
        teslimAlinacaklar list = openList(3);
        // Plates must be loaded so the edit screen's plate dialog has two entries.
        waitFor(() -> degiskenler.lstPlate.size() == 2);
        ListView rows = list.findViewById(R.id.listView12);
        EditText search = list.findViewById(R.id.txtOrderSearch);

        search.setText("fatma");
        // The long-click listener is called directly with a freshly built row, because the list is
        // not laid out. Position 0 is the only filtered row.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSiparisDuzenle).performClick();
        siparis_duzenleme edit = next(list, siparis_duzenleme.class);
        assertEquals(PLATE, text(edit, R.id.btnPlate));
        ((EditText) edit.findViewById(R.id.txtAciklamaDuzenle)).setText("Kapıcıya bırakılacak");
        edit.findViewById(R.id.btnPlate).performClick();
        ListView plates = ShadowDialog.getLatestDialog().findViewById(R.id.lstCustomData);
        // Position 1 here is the second plate, so this dialog has no all-vehicles entry before the
        // plates, unlike the home screen's.
        plates.performItemClick(plates.getAdapter().getView(1, null, plates), 1, 1);
        assertEquals("34 XYZ 789", text(edit, R.id.btnPlate));
        LocalDate due = LocalDate.now().plusDays(4);
        edit.findViewById(R.id.txtTeslimTarihi).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate counts months from zero, hence the minus one. The positive button then
        // reports the date, and idling runs the listener.
        picker.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        edit.findViewById(R.id.btnSiparisKaydet).performClick();
        waitFor(() -> "Sipariş güncellendi.".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject o = stored(fatma);
        assertEquals("Kapıcıya bırakılacak", o.get("aciklama").getAsString());
        assertEquals("34 XYZ 789", o.get("arac").getAsString());
        assertEquals(due.toString(), o.get("teslimTarihi").getAsString());
        // The order's own date stays today. Only the due date moved.
        assertEquals(LocalDate.now().toString(), o.get("tarih").getAsString());

        search.setText("mehmet");
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.siparisDuzenleSil).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText("0000");
        // A wrong password is refused with a toast, and the order keeps its alinacak status.
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        assertEquals("Sifre Yanlıs Girdiniz", ShadowToast.getTextOfLatestToast());
        // settle lets any late call finish, so the status check cannot miss a delete sent after
        // the toast.
        settle();
        assertEquals("alinacak", stored(mehmet).get("durum").getAsString());

        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText(ADMIN_PASS);
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        waitFor(() -> "Sipariş silindi.".equals(ShadowToast.getTextOfLatestToast()));
        // Only the searched order is marked deleted. The other one keeps its status.
        assertEquals("silindi", stored(mehmet).get("durum").getAsString());
        assertEquals("alinacak", stored(fatma).get("durum").getAsString());
        search.setText("");
        // With the search cleared, the deleted order is no longer listed.
        assertEquals(List.of("AYŞE DEMİR", "FATMA KARA"), names(rows));
        // The customer's history records the deletion as its first entry.
        assertEquals("Silinmiş Sipariş", apiUtils.getApiDaoInterface().getHistoryOrder("DEMO", "2").execute().body().get(0).getBilgi());
    }

    /** Lets a frame pass, so the views are laid out and selections reported. */
    private static void frame() {
        // Runs 100 ms of main-looper time, enough for posted layout and selection callbacks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** The rows a plain list of texts shows. */
    private static List<String> lines(ListView list) {
        List<String> out = new ArrayList<>();
        // getItem is turned into text, so this suits adapters whose items are the row strings
        // themselves.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    /** Picks a product, types width, length and count, and taps "ekle". */
    private static void addLine(sepet basket, int product, String width, String length, String count, String m2) {
        ((android.widget.Spinner) basket.findViewById(R.id.spinner)).setSelection(product);
        // Lets the spinner report the new product before the sizes are typed.
        frame();
        ((EditText) basket.findViewById(R.id.txtEn)).setText(width);
        ((EditText) basket.findViewById(R.id.txtBoy)).setText(length);
        // Width times length divided by 10000 gives the square metres, for example 150 × 200 /
        // 10000 = 3.0.
        assertEquals(m2, text(basket, R.id.txtM2));
        ((EditText) basket.findViewById(R.id.txtAdet)).setText(count);
        // The line is added with the product, size and count currently on the form.
        basket.findViewById(R.id.button).performClick();
    }

    /** Taps "kaydet" and answers the admin-password sheet the discount brings up. */
    private static Dialog saveAskingPassword(sepet basket) {
        // The dialog before saving is kept so the wait can tell the new password sheet from an
        // older dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        basket.findViewById(R.id.button3).performClick();
        // The sheet appears only after the save's own work, and it is recognised by its password
        // field.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.siparisSilYoneticiSifre) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void orderCardInPickupModeShowsCustomerHistoryIbanAndOpensTheBasket() throws Exception {
        // Two new orders for customer 3. With that customer's delivered order, the history shows
        // three rows.
        String first = newOrder("3", PLATE), second = newOrder("3", PLATE);
        // A stored IBAN switches the card's service button to sending the IBAN.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ibanName", "DEMO HALI LTD").putString("iban", "TR12 0006 4000 0011 2345 6789 01").commit();
        teslimAlinacaklar list = openList(3);
        ListView rows = list.findViewById(R.id.listView12);
        // Position 1 is the first of the two new orders, just below the order already stored.
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        bilgiler card = next(list, bilgiler.class);

        waitFor(() -> text(card, R.id.txtBakiye).equals("Bakiye    : 100.00 ₺"));   // 1003: 400 delivered, 300 paid
        assertEquals("Cari Adı  : FATMA KARA", text(card, R.id.text2));
        assertEquals("Telefon   : 05057778899", text(card, R.id.text3));
        assertTrue(text(card, R.id.text6).contains("Çamlıca Sok. No:3"));

        ((android.widget.TabHost) card.findViewById(R.id.tabHostBilgi)).setCurrentTab(1);
        ListView history = card.findViewById(R.id.lstGecmis);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 3);
        // The history is newest first: the second new order, then the first, then the delivered
        // one.
        assertEquals("Makbuz : " + second, text(history.getAdapter().getView(0, null, history), R.id.receiptNo));
        assertEquals("Makbuz : " + first, text(history.getAdapter().getView(1, null, history), R.id.receiptNo));
        assertEquals("Durum : Teslim Alınacak", text(history.getAdapter().getView(1, null, history), R.id.lblDurum));
        assertEquals("Durum : Teslim Edildi", text(history.getAdapter().getView(2, null, history), R.id.lblDurum));

        assertEquals("İban Gönder", text(card, R.id.btnServistenCek));
        card.findViewById(R.id.btnServistenCek).performClick();
        // The button starts a WhatsApp intent whose URI carries the company name and IBAN in the
        // text.
        String wa = shadowOf(card).getNextStartedActivity().getData().toString();
        assertTrue(wa, wa.startsWith("whatsapp://send?text=") && wa.contains("DEMO HALI LTD") && wa.contains("TR12 0006 4000 0011 2345 6789 01"));
        // The phone is sent with its leading 0 replaced by 90.
        assertTrue(wa, wa.endsWith("&phone=905057778899"));

        // Opening the basket also finishes the card.
        card.findViewById(R.id.btnSepeteEkle).performClick();
        started(card, sepet.class);
        assertTrue(card.isFinishing());
    }

    @Test
    public void basketWithLinesDiscountAndDateIsSavedAndTheOrderGoesToWashing() throws Exception {
        // With no printer connected, the save below does not print and goes back to the home
        // shell.
        yazici.yaziciBagli = false;
        String order = newOrder("2", PLATE);
        // Two rows: the order already stored and the new one, which sits at position 1.
        teslimAlinacaklar list = openList(2);
        ListView rows = list.findViewById(R.id.listView12);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        bilgiler card = next(list, bilgiler.class);
        card.findViewById(R.id.btnSepeteEkle).performClick();
        sepet basket = next(card, sepet.class);
        android.widget.Spinner products = basket.findViewById(R.id.spinner);
        // The products load from the server. Each entry shows its name and unit price.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 4);
        assertEquals("KİLİM - 30.00 ₺", products.getAdapter().getItem(1));

        addLine(basket, 0, "150", "200", "2", "3.0");
        addLine(basket, 1, "100", "200", "", "2.0");
        addLine(basket, 3, "100", "100", "1", "1.0");
        ListView lines = basket.findViewById(R.id.lstSepet);
        // Each line costs m2 × count × unit price. HALI is 3.0 × 2 × 40 = 120, KİLİM is 2.0 × 1 ×
        // 30 = 60, since the empty count became 1 adet, and PERDE is 1.0 × 1 × 25 = 25.
        assertEquals(List.of("HALI - 3.0 m2 - 2 adet - 120.0 ₺", "KİLİM - 2.0 m2 - 1 adet - 60.0 ₺", "PERDE - 1.0 m2 - 1 adet - 25.0 ₺"), lines(lines));
        // The total is 120 + 60 + 25 = 205.
        assertEquals("205.0 ₺", text(basket, R.id.txtTutar));
        // Selecting row 2 and then button2 removes the PERDE line, leaving 205 − 25 = 180.
        lines.performItemClick(lines.getAdapter().getView(2, null, lines), 2, 2);
        basket.findViewById(R.id.button2).performClick();
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("180.0 ₺", text(basket, R.id.txtTutar));
        ((EditText) basket.findViewById(R.id.txtIskonto)).setText("20");
        // The remainder is the total minus the discount: 180 − 20 = 160.
        assertEquals("160.0 ₺", text(basket, R.id.txtKalan));

        LocalDate due = LocalDate.now().plusDays(5);
        basket.findViewById(R.id.txtTeslimTarih).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The date field shows year-month-day without zero padding, while the stored due date
        // below uses the padded ISO form.
        assertEquals(due.getYear() + "-" + due.getMonthValue() + "-" + due.getDayOfMonth(), text(basket, R.id.txtTeslimTarih));

        // A discount on the basket makes the save ask for the admin password.
        Dialog sheet = saveAskingPassword(basket);
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText("0000");
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        assertEquals("Sifre Yanlıs Girdiniz", ShadowToast.getTextOfLatestToast());
        settle();
        // After a wrong password the order is not yet moved to washing.
        assertEquals("alinacak", stored(order).get("durum").getAsString());

        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText(ADMIN_PASS);
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        waitFor(() -> "Sipariş teslim alındı, yıkamaya gönderildi.".equals(ShadowToast.getTextOfLatestToast()));
        // The home shell is started with FLAG_ACTIVITY_CLEAR_TASK, so the back stack of list, card
        // and basket is dropped.
        Intent home = started(basket, deneme.class);                    // no printer set
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        JsonObject o = stored(order);
        assertEquals("yikama", o.get("durum").getAsString());
        // brut is the total before the discount, and tutar is what remains after it.
        assertEquals(180.0, o.get("brut").getAsDouble(), 0.001);
        assertEquals(20.0, o.get("iskonto").getAsDouble(), 0.001);
        assertEquals(160.0, o.get("tutar").getAsDouble(), 0.001);
        assertEquals(due.toString(), o.get("teslimTarihi").getAsString());
        // Stored lines hold m2, count and unit price as strings, with the price in two decimals.
        // The removed PERDE line is absent.
        assertEquals("[{\"product\":\"HALI\",\"metre\":\"3.0\",\"number\":\"2\",\"price\":\"40.00\"},"
                + "{\"product\":\"KİLİM\",\"metre\":\"2.0\",\"number\":\"1\",\"price\":\"30.00\"}]", o.get("basket").toString());
    }

    @Test
    public void basketEditFromTheOrderCardReplacesTheStoredLines() {
        login(CODE);
        yazici.yaziciBagli = false;
        degiskenler.musteriID = "2";                                   // as the day-end list opens the card
        degiskenler.makbuz = "1002";
        degiskenler.teslimTarihi = LocalDate.now().toString();
        // In gun_sonu mode the card's btnNavi asks for the admin password before the basket opens
        // for editing.
        degiskenler.yapilanIslem = "gun_sonu";
        bilgiler card = Robolectric.buildActivity(bilgiler.class).setup().get();
        card.findViewById(R.id.btnNavi).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText("4321");
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        assertEquals("Sifre Yanlıs Girdiniz", ShadowToast.getTextOfLatestToast());
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText(ADMIN_PASS);
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        // Only the right password opens the basket.
        sepet basket = next(card, sepet.class);

        ListView lines = basket.findViewById(R.id.lstSepet);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);
        // Stored lines keep their two-decimal m2: 6.00 × 40 = 240 and 4.50 × 30 = 135, a total of
        // 375. Minus the stored discount of 25, that leaves 350.
        assertEquals(List.of("HALI - 6.00 m2 - 1 adet - 240.0 ₺", "KİLİM - 4.50 m2 - 1 adet - 135.0 ₺"), lines(lines));
        assertEquals("375.0 ₺", text(basket, R.id.txtTutar));
        assertEquals("25.00", text(basket, R.id.txtIskonto));
        assertEquals("350.0 ₺", text(basket, R.id.txtKalan));
        android.widget.Spinner products = basket.findViewById(R.id.spinner);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 4);

        lines.performItemClick(lines.getAdapter().getView(1, null, lines), 1, 1);
        basket.findViewById(R.id.button2).performClick();
        addLine(basket, 3, "100", "200", "3", "2.0");
        // Removing KİLİM and adding PERDE at 2.0 × 3 × 25 = 50 gives lines worth 290.
        assertEquals(List.of("HALI - 6.00 m2 - 1 adet - 240.0 ₺", "PERDE - 2.0 m2 - 3 adet - 50.0 ₺"), lines(lines));
        // 240 + 50 − 25 = 265, since the stored discount still applies.
        assertEquals("265.0 ₺", text(basket, R.id.txtKalan));

        Dialog password = saveAskingPassword(basket);
        ((EditText) password.findViewById(R.id.siparisSilYoneticiSifre)).setText(ADMIN_PASS);
        password.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        waitFor(() -> "Sepet güncellendi.".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject o = stored("1002");
        assertEquals("yikama", o.get("durum").getAsString());
        // tutar is the new remainder, and the discount is kept from the stored order.
        assertEquals(265.0, o.get("tutar").getAsDouble(), 0.001);
        assertEquals(25.0, o.get("iskonto").getAsDouble(), 0.001);
        // The due date set earlier for today is kept, because it was not touched.
        assertEquals(LocalDate.now().toString(), o.get("teslimTarihi").getAsString());
        assertEquals("[{\"product\":\"HALI\",\"metre\":\"6.00\",\"number\":\"1\",\"price\":\"40.00\"},"
                + "{\"product\":\"PERDE\",\"metre\":\"2.0\",\"number\":\"3\",\"price\":\"25.00\"}]", o.get("basket").toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signatureDrawnWithAFingerIsHandedBack() {
        imza.islem = "personel";                                       // as the basket starts it
        // islem decides the pad's title.
        imza pad = Robolectric.buildActivity(imza.class).setup().get();
        frame();
        assertEquals("Personel İmzası", pad.getTitle().toString());
        View area = ((ViewGroup) pad.findViewById(R.id.myDrawing)).getChildAt(0);
        // Stroke points are fractions of the area's size, so the zigzag lands inside whatever size
        // the layout gives.
        int w = area.getWidth(), h = area.getHeight();
        float[][] stroke = {{0.2f, 0.6f}, {0.4f, 0.9f}, {0.6f, 0.6f}, {0.8f, 0.9f}};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < stroke.length; i++) {
            // The first event is DOWN and the rest are MOVE, 10 ms apart, drawing one continuous
            // zigzag.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, stroke[i][0] * w, stroke[i][1] * h, 0);
            area.dispatchTouchEvent(e);
            e.recycle();
        }
        frame();

        // Saving finishes the pad and hands the drawing back through degiskenler.imza as a 250 ×
        // 200 bitmap.
        pad.findViewById(R.id.btnImzaYazdir).performClick();
        assertTrue(pad.isFinishing());
        Bitmap sign = degiskenler.imza;
        assertEquals(250, sign.getWidth());
        assertEquals(200, sign.getHeight());
        int dark = 0;
        for (int x = 0; x < sign.getWidth(); x++)
            for (int y = 0; y < sign.getHeight(); y++) if ((sign.getPixel(x, y) & 0xFFFFFF) < 0x404040) dark++;
        assertTrue("ink: " + dark, dark > 50);
    }

    @Test
    public void leadingZeroDiscountAsksThePasswordClosesTheSheetAndKeepsOneGpsListener() throws Exception {
        yazici.yaziciBagli = false;
        String order = newOrder("2", PLATE);
        // Location permission lets the basket register for GPS updates when it saves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        teslimAlinacaklar list = openList(2);
        tap(list.findViewById(R.id.listView12), 1);
        bilgiler card = next(list, bilgiler.class);
        card.findViewById(R.id.btnSepeteEkle).performClick();
        // The basket is rebuilt from the intent the card started, under a controller, so the test
        // can destroy it and check the listener is removed.
        org.robolectric.android.controller.ActivityController<sepet> c = Robolectric.buildActivity(sepet.class, started(card, sepet.class)).setup();
        sepet basket = c.get();
        LocationManager gps = basket.getSystemService(LocationManager.class);
        int others = shadowOf(gps).getLocationUpdateListeners().size();   // the other screens' own
        android.widget.Spinner products = basket.findViewById(R.id.spinner);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() == 4);
        addLine(basket, 0, "150", "200", "2", "3.0");
        ((EditText) basket.findViewById(R.id.txtIskonto)).setText("050");
        // The discount was typed with a leading zero. It must still be read as 50 and make the
        // save ask for the password.
        Dialog sheet = saveAskingPassword(basket);
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText(ADMIN_PASS);
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        // The sheet closes as soon as the right password is confirmed, before the server replies.
        assertFalse(sheet.isShowing());
        waitFor(() -> "Sipariş teslim alındı, yıkamaya gönderildi.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50.0, stored(order).get("iskonto").getAsDouble(), 0.001);

        basket.konumIste();                                            // as a second save does
        // After the save and a second request, the basket still holds exactly one listener.
        assertEquals(others + 1, shadowOf(gps).getLocationUpdateListeners().size());
        c.destroy();
        // Destroying the basket removes its listener, leaving only the other screens'.
        assertEquals(others, shadowOf(gps).getLocationUpdateListeners().size());
    }

    @Test
    public void dayEndCardBackOnThePasswordSheetKeepsTheBasketEditButton() {
        login(CODE);
        degiskenler.musteriID = "2";
        degiskenler.makbuz = "1002";
        degiskenler.yapilanIslem = "gun_sonu";
        bilgiler card = Robolectric.buildActivity(bilgiler.class).setup().get();
        card.findViewById(R.id.btnNavi).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // cancel stands for the back key on the sheet.
        sheet.cancel();                                                // back
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Backing out must leave the mode unchanged, so a second tap asks for the password again.
        assertEquals("gun_sonu", degiskenler.yapilanIslem);
        card.findViewById(R.id.btnNavi).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != sheet && ShadowDialog.getLatestDialog().findViewById(R.id.siparisSilYoneticiSifre) != null);
    }

    /** Each call of the pick-up list answering an error status is reported, and the list keeps working. */
    private void pickupListErrorStatuses(String code, String pass, String listCall) {
        login(code);
        // The brand login uses its own plate, and CODE uses PLATE.
        degiskenler.arac = code.equals(CODE) ? PLATE : "06 AAA 111";
        // The first list load fails. The screen must still open, and once the failure is cleared,
        // a tap on today reloads it.
        server.failing.add(listCall);
        teslimAlinacaklar list = Robolectric.buildActivity(teslimAlinacaklar.class).setup().get();
        settle();
        server.failing.clear();
        ListView rows = list.findViewById(R.id.listView12);
        ((ViewGroup) ((ViewGroup) list.findViewById(R.id.calendarView)).getChildAt(0)).getChildAt(0).performClick();
        // Waits for at least one row, which the edit and delete steps below need.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);

        // Each step below fails one call and expects its own error toast.
        server.failing.add("orderEdit");
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSiparisDuzenle).performClick();
        // Saving the edit screen unchanged still sends orderEdit, which fails.
        next(list, siparis_duzenleme.class).findViewById(R.id.btnSiparisKaydet).performClick();
        waitFor(() -> "Sipariş düzenlemede hata.".equals(ShadowToast.getTextOfLatestToast()));

        // The right password is used, so the delete reaches the failing server call instead of
        // stopping at the password check.
        server.failing.add("orderDelete");
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.siparisDuzenleSil).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText(pass);
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        waitFor(() -> "Sipariş silme esnasında bilinmeyen hata.".equals(ShadowToast.getTextOfLatestToast()));

        server.failing.add("orderPutting");
        // Setting islemVarmi to 1 makes going back try to save the ordering without any drag.
        list.islemVarmi = 1;
        list.onBackPressed();
        waitFor(() -> "Rut sıralamada hata.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pickupListReportsErrorStatuses() {
        // A normal company's list uses getOrderList.
        pickupListErrorStatuses(CODE, ADMIN_PASS, "getOrderList");
    }

    @Test
    public void brandPickupListReportsErrorStatuses() {
        // A brand company's list uses bulkGetOrderList and its own admin password.
        pickupListErrorStatuses("MARKA001", "4321", "bulkGetOrderList");
    }
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signatureKeepsTheTopOfThePadAndNothingElse() {
        imza pad = Robolectric.buildActivity(imza.class).setup().get();
        frame();
        View area = ((ViewGroup) pad.findViewById(R.id.myDrawing)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {                                 // a line across the top of the pad
            // x steps from 0.1 to 0.9 of the width at one tenth of the height, a line along the
            // top of the pad.
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, (0.1f + i * 0.2f) * area.getWidth(), 0.1f * area.getHeight(), 0);
            area.dispatchTouchEvent(e);
            e.recycle();
        }
        frame();
        pad.findViewById(R.id.btnImzaYazdir).performClick();
        Bitmap sign = degiskenler.imza;
        int dark = 0, other = 0;
        for (int x = 0; x < sign.getWidth(); x++)
            for (int y = 0; y < sign.getHeight(); y++) {
                // Alpha is masked off, so only the colour is compared.
                int c = sign.getPixel(x, y) & 0xFFFFFF;
                if (c < 0x404040) dark++;
                else if (c != 0xFFFFFF && y > 40) other++;             // bars or button
            }
        assertTrue("ink: " + dark, dark > 50);
        // No pixel below row 40 is anything but white or ink, so the saved image holds only the
        // drawn line on a white background.
        assertEquals(0, other);
    }
}
