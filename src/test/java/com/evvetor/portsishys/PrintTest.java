/*
 * Runs app screens under Robolectric against two local TCP listeners that stand in for network
 * printers, and checks the text the app sends to each. Before every test the shared preferences
 * point at both listeners and the static link in yazici is reset, so each test starts unconnected.
 * Tests log in, create and advance orders through degiskenler.restService, drive screens by
 * clicking their views, and read back what arrived. A print button is first pressed through
 * connectWith, which makes the connection, and only then through press, which captures one print.
 * Signature steps are completed by sign, which answers the screen that opened the pad.
 */
package com.evvetor.portsishys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.reqModel.lstOrderEdit;
import com.evvetor.portsishys.Models.reqModel.orderDetail;
import com.evvetor.portsishys.network.yazici;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Calendar;

/** Issue 12: receipts, labels and lists reach the printer the settings name. */
public class PrintTest extends AppTest {

    /** A network printer on this machine: accepts the app's connections and keeps what arrives. */
    private static class Printer {
        /**
         * Bound to port 0, so each instance gets its own free port and tests never collide on a
         * fixed one.
         */
        final ServerSocket listen;
        /**
         * Every byte from every accepted connection, in arrival order; reconnects append to the
         * same buffer.
         */
        final ByteArrayOutputStream got = new ByteArrayOutputStream();

        Printer() throws IOException {
            // Port 0 lets the OS choose the port, which address() then reports.
            listen = new ServerSocket(0);
            Thread t = new Thread(() -> {
                // Accepts connections until the socket is closed; closing makes accept throw,
                // which ends the loop through the catch.
                while (!listen.isClosed()) {
                    try {
                        Socket s = listen.accept();
                        // One reader per connection, so a reconnect can be accepted while an older
                        // link is still open.
                        Thread reader = new Thread(() -> read(s));
                        // Daemon threads keep an unfinished read from holding the JVM open after
                        // the tests.
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            t.setDaemon(true);
            t.start();
        }

        private void read(Socket s) {
            try (InputStream in = s.getInputStream()) {
                byte[] buf = new byte[4096];
                // read returns -1 once the app closes its side, which ends the loop; with a
                // non-empty buffer it never returns 0.
                for (int n; (n = in.read(buf)) > 0; ) {
                    // Locked because text() reads the same buffer from the test thread while
                    // readers write.
                    synchronized (got) { got.write(buf, 0, n); }
                }
            } catch (IOException ignored) {
            }
        }

        String address() {
            // Host and port in the "host:port" form stored in the printer preferences.
            return "127.0.0.1:" + listen.getLocalPort();
        }

        String text() {
            // Decodes the whole buffer on each call, so callers compare lengths of earlier
            // snapshots to isolate new output.
            synchronized (got) { return new String(got.toByteArray(), StandardCharsets.UTF_8); }
        }
    }

    /**
     * Stored as the vehicle plate in preferences and also written onto the edited order in the
     * collection test.
     */
    private static final String PLATE = "34 ABC 123";
    private Printer printer;
    private Printer labelPrinter;

    /**
     * Disconnecting first clears any link a previous test left in the yazici statics before new
     * listeners exist.
     */
    @Before
    public void pointPrefsAtPrinters() throws IOException {
        disconnect();
        printer = new Printer();
        labelPrinter = new Printer();
        // Each printer key gets its own listener's address, so receipt output and label output
        // land in separate buffers; commit writes synchronously, before any screen reads the keys.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("fisyazici", printer.address()).putString("etiketyazici", labelPrinter.address())
                .putString("plaka", PLATE).commit();
    }

    /**
     * Closing both listeners stops their accept loops; reader threads end when the app side
     * closes.
     */
    @After
    public void closePrinters() throws IOException {
        disconnect();
        printer.listen.close();
        labelPrinter.listen.close();
    }

    /** The printer link lives in statics of yazici: each test starts unconnected. */
    private static void disconnect() throws IOException {
        // The socket is closed before the fields are nulled, so the listener's reader sees end of
        // stream and stops.
        if (yazici.mPrinterSocket != null) yazici.mPrinterSocket.close();
        yazici.mPrinterSocket = null;
        yazici.mBluetoothSocket = null;
        yazici.mPrinter = null;
        yazici.mProtocolAdapter = null;
        // connectWith asserts this flag is false, so it must be cleared here for the next test.
        yazici.yaziciBagli = false;
    }

    /** Presses a print button that connects first when no printer is connected. */
    private static void connectWith(View button) {
        // With no link, the click is expected to take the connect path rather than print; the
        // assertion catches a link left behind.
        assertFalse(yazici.yaziciBagli);
        button.performClick();
        waitFor(() -> yazici.yaziciBagli);
    }

    /** Presses a print button of a connected printer and returns what that press printed. */
    private static String press(View button, Printer to, String last) {
        // Length before the click, so only text produced by this press is returned.
        int before = to.text().length();
        button.performClick();
        // Waits until the new output holds the marker expected at the end of this print, e.g. the
        // closing line of a receipt.
        waitFor(() -> to.text().substring(before).contains(last));
        settle();
        return to.text().substring(before);
    }

    /** The button that shows this text (some print buttons have no id). */
    private static View button(Activity screen, String text) {
        // Searches the whole window from the decor view, so dialogs or screens without ids are
        // covered.
        View found = find(screen.getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("no button " + text);
        return found;
    }

    private static View find(View v, String text) {
        // Matches the exact button label; partial text does not count.
        if (v instanceof Button && ((Button) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            // Depth-first in child order, so the first matching button wins when several share a
            // label.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        // Null lets button() report a missing label instead of failing inside the search.
        return null;
    }

    /** Taps the list row whose text holds {@code text}. */
    private static void tapRow(ListView list, String text) {
        // Waits for both the adapter and a matching row, since lists fill after an asynchronous
        // load.
        waitFor(() -> list.getAdapter() != null && rowOf(list, text) >= 0);
        int pos = rowOf(list, text);
        // The position doubles as the row id here.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    /**
     * Builds each row's view fresh through the adapter and returns the first index whose text
     * contains the search string, or -1.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (rowText(list.getAdapter().getView(i, null, list)).contains(text)) return i;
        }
        return -1;
    }

    private static String rowText(View v) {
        // Each TextView, including buttons and edit fields, contributes its text plus a space, so
        // adjacent fields do not run together.
        if (v instanceof TextView) return ((TextView) v).getText().toString() + " ";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(rowText(((ViewGroup) v).getChildAt(i)));
        }
        // Views that are neither text nor groups contribute nothing.
        return sb.toString();
    }

    /** Creates an order for the customer through the app's own call; returns its receipt number. */
    /** Opens the basket of a new order from the pick-up list and its order card. */
    private static sepet basket(String makbuz) {
        // The new order is looked up by receipt number in the list on this screen.
        teslimAlinacaklar pickUps = Robolectric.buildActivity(teslimAlinacaklar.class).setup().get();
        tapRow(pickUps.findViewById(R.id.listView12), makbuz);
        bilgiler card = next(pickUps, bilgiler.class);
        // Opening the basket from the order card gives the same path a user takes.
        card.findViewById(R.id.btnSepeteEkle).performClick();
        return next(card, sepet.class);
    }

    /**
     * Sets degiskenler.restService first, so the later helpers that use it work after this call.
     */
    private static String newOrder(String musteriID) throws IOException {
        degiskenler.restService = apiUtils.getApiDaoInterface();
        String message = degiskenler.restService.orderCreate(degiskenler.databasekode, musteriID, degiskenler.arac).execute().body().getMessage();
        // The receipt number is taken as the last space-separated word of the reply; with no
        // space, lastIndexOf gives -1 and the whole message is returned.
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    /** Picks the order up with its basket, as the basket screen saves it. */
    private static void pickUp(String makbuz, String discount, String deliveryDate, orderDetail.Basket... lines) throws IOException {
        // Gross is the sum of metre times price over all lines, e.g. one line of 4.0 at 40.00
        // gives 160.0, which the collection receipt later shows.
        double gross = 0;
        for (orderDetail.Basket l : lines) gross += Double.parseDouble(l.getMetre()) * Double.parseDouble(l.getPrice());
        degiskenler.restService.setOrderDetail(new orderDetail(degiskenler.databasekode, degiskenler.arac, makbuz, String.valueOf(gross), "",
                discount, null, "0", deliveryDate, "companyID", "bulkCompID", "appOrderID", Arrays.asList(lines))).execute();
    }

    /** Sends a washed order to the vehicle's delivery list. */
    private static void toDelivery(String makbuz) throws IOException {
        // The order goes to the ready list first and then onto the vehicle's delivery list.
        degiskenler.restService.sendReadyList(degiskenler.databasekode, makbuz).execute();
        degiskenler.restService.sendDeliveryList(degiskenler.databasekode, makbuz, degiskenler.arac).execute();
    }

    private static String dotted(LocalDate d) {
        // Zero-padded day.month.year, e.g. day 5 of month 3 gives "05.03." followed by the year.
        return d.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    /** Signs on the signature screen the code opened and hands its result back. */
    private static void sign(Activity from) {
        // Waits until the screen has started the pad, since the start can happen after an
        // asynchronous step.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = started(from, imza.class);
        // The pad is built with the intent the screen sent, so it sees the same extras.
        imza pad = Robolectric.buildActivity(imza.class, i).setup().get();
        pad.findViewById(R.id.btnImzaYazdir).performClick();
        // Pressing the pad's button is expected to finish it.
        assertTrue(pad.isFinishing());
        // Feeds RESULT_OK back as if the pad had returned, which lets the calling screen go on to
        // print.
        shadowOf(from).receiveResult(i, Activity.RESULT_OK, null);
    }

    @Test
    public void customerSlip() {
        login(CODE);
        // Set before the screen is built, so it loads customer 2.
        degiskenler.musteriID = "2";
        musteri screen = Robolectric.buildActivity(musteri.class, new Intent()).setup().get();
        TextView name = screen.findViewById(R.id.text22);
        // Printing before the customer data arrives would print empty fields.
        waitFor(() -> name.getText().toString().contains("MEHMET"));
        View yazdir = screen.findViewById(R.id.btnYazdir);
        connectWith(yazdir);
        // The first press only connects; this second press prints the slip.
        String out = press(yazdir, printer, "Tarih - Saat");
        assertTrue(out, out.contains("DEMO HALI YIKAMA"));
        assertTrue(out, out.contains("Musteri No: 2/KADIKOY"));
        assertTrue(out, out.contains("Cari Adi  : MEHMET OZ"));
        assertTrue(out, out.contains("05419998877"));
        assertTrue(out, out.contains("Adres     : Bagdat Cad. No:150"));
    }

    @Test
    public void orderReceiptAfterSavingTheBasket() throws IOException {
        login(CODE);
        String makbuz = newOrder("3");
        sepet basket = basket(makbuz);

        Spinner products = basket.findViewById(R.id.spinner);
        waitFor(() -> products.getAdapter() != null);
        // The receipt expects 3.0 m2 at 40 for this line, giving 120.0.
        addLine(basket, 0, "200", "150", "2");     // HALI 3.0 m2 x 40
        // 1.0 m2 at 30 gives 30.0; with the line above, 150.00 gross over 3 pieces and 4.0 m2.
        addLine(basket, 1, "100", "100", "1");     // KİLİM 1.0 m2 x 30
        ((EditText) basket.findViewById(R.id.txtIskonto)).setText("20");
        // A date three days ahead is picked through the dialog, as a user would.
        LocalDate due = LocalDate.now().plusDays(3);
        basket.findViewById(R.id.txtTeslimTarih).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the month value is reduced by one.
        picker.updateDate(due.getYear(), due.getMonthValue() - 1, due.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();

        basket.findViewById(R.id.button3).performClick();
        // Saving starts the printer connection while the password sheet is shown, so the flag is
        // awaited before answering it.
        waitFor(() -> yazici.yaziciBagli);          // the save connects while the password is asked
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText(ADMIN_PASS);
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        sign(basket);

        // The marker is waited for instead of using press, because this print follows the
        // signature rather than a click.
        waitFor(() -> printer.text().contains("www.vendor.example"));
        String out = printer.text();
        assertTrue(out, out.contains("Makbuz No   " + makbuz));
        assertTrue(out, out.contains("Cari Adi  :    :FATMA KARA"));
        assertTrue(out, out.contains("HALI"));
        assertTrue(out, out.contains("3.0-2ad 40.0 TL120.0"));
        assertTrue(out, out.contains("KILIM"));
        assertTrue(out, out.contains("1.0-1ad 30.0 TL30.0"));
        assertTrue(out, out.contains("3 Adet 4.0 m2 150.00"));
        // Discount 20 from gross 150 leaves the net 130.00 checked next.
        assertTrue(out, out.contains("Iskonto:  20"));
        assertTrue(out, out.contains("Net Tutar:  130.00"));
        // Day and month are unpadded here, e.g. day 5 of month 3 gives "5.3." and the year, unlike
        // dotted().
        assertTrue(out, out.contains("Teslim Tarihi:  " + due.getDayOfMonth() + "." + due.getMonthValue() + "." + due.getYear()));
    }

    private static void addLine(sepet basket, int product, String en, String boy, String adet) {
        Spinner products = basket.findViewById(R.id.spinner);
        // The line must be filled only after the spinner reports the new selection.
        products.setSelection(product);
        waitFor(() -> products.getSelectedItemPosition() == product);
        settle();
        ((EditText) basket.findViewById(R.id.txtEn)).setText(en);
        ((EditText) basket.findViewById(R.id.txtBoy)).setText(boy);
        ((EditText) basket.findViewById(R.id.txtAdet)).setText(adet);
        // Adds the line with the product, size and piece count just entered.
        basket.findViewById(R.id.button).performClick();
    }

    @Test
    public void collectionReceiptCarriesTheOrdersFigures() throws IOException {
        login(CODE);
        String makbuz = newOrder("4");
        LocalDate pickedUp = LocalDate.now().minusDays(2);
        lstOrderEdit edit = new lstOrderEdit();
        edit.setFirma(degiskenler.databasekode);
        edit.setMakbuz(makbuz);
        // The pick-up date is set two days back, so the receipt shows a date that differs from the
        // delivery date.
        edit.setAlis_tarih(pickedUp.toString());
        edit.setPlate(PLATE);
        degiskenler.restService.orderEdit(edit).execute();
        // 4.0 times 40.00 gives 160.0 gross; discount 10 leaves 150.0 net.
        pickUp(makbuz, "10", LocalDate.now().toString(), new orderDetail.Basket("HALI", "4.0", "2", "40.00"));
        toDelivery(makbuz);

        teslimEdilecekler deliveries = Robolectric.buildActivity(teslimEdilecekler.class).setup().get();
        tapRow(deliveries.findViewById(R.id.lstTeslimat), makbuz);
        bilgiler card = next(deliveries, bilgiler.class);
        // This click connects the printer and then opens the collection screen.
        card.findViewById(R.id.btnTeslimEt).performClick();    // connects the printer and opens the collection
        waitFor(() -> yazici.yaziciBagli);
        tahsilat collect = next(card, tahsilat.class);
        View button = collect.findViewById(R.id.btnTahsilatYap);
        // The collect button is enabled only once the screen has its data.
        waitFor(button::isEnabled);
        // The screen shows the net amount, 160.0 less 10.
        assertEquals("150.0 ₺", ((TextView) collect.findViewById(R.id.txtSipTutar)).getText().toString());
        // The current printer object and socket are kept so the test can see the collection
        // replace them.
        com.datecs.api.printer.Printer before = yazici.mPrinter;
        java.net.Socket old = yazici.mPrinterSocket;
        button.performClick();
        // Collecting opens a new link while the signature is taken; a new printer object and a set
        // flag show it happened.
        waitFor(() -> yazici.mPrinter != before && yazici.yaziciBagli);   // the collection reconnects while signing
        // The replaced socket must be closed, not left open beside the new one.
        assertTrue(old.isClosed());
        sign(collect);

        waitFor(() -> printer.text().contains("www.company.example"));
        String out = printer.text();
        assertTrue(out, out.contains("Makbuz No " + makbuz));
        assertTrue(out, out.contains("ALI CELIK"));
        assertTrue(out, out.contains("HALI"));
        assertTrue(out, out.contains("Toplam: 2 Adet 160.0 TL"));
        assertTrue(out, out.contains("Iskonto: 10.00 TL"));
        assertTrue(out, out.contains("Net Tutar: 150.0 TL"));
        assertTrue(out, out.contains("Tahsil Edilen: 150.0 TL"));
        assertTrue(out, out.contains("Kalan Bakiye: 0.0 TL"));
        // No amount may carry both currency signs.
        assertFalse(out, out.contains("₺ TL"));
        assertTrue(out, out.contains("Alis Tarihi:" + pickedUp));
        assertTrue(out, out.contains("Teslim Tarihi: " + dotted(LocalDate.now())));
    }

    /** Issue 25: the first collection waits for the printer it connects; wide area cells stay on both receipts. */
    @Test
    public void firstCollectionPrintsAndWideCellsStayOnReceipts() throws IOException {
        login(CODE);
        String makbuz = newOrder("4");
        // A four-character area, 12.50, tests that wide cells keep their full width on both
        // receipts.
        pickUp(makbuz, "0", LocalDate.now().toString(), new orderDetail.Basket("HALI", "12.50", "2", "40.00"));
        toDelivery(makbuz);
        // Set directly, as the list row would set them before opening this screen.
        degiskenler.makbuz = makbuz;
        degiskenler.musteriID = "4";
        teslime_hazir order = Robolectric.buildActivity(teslime_hazir.class).setup().get();
        ListView lines = order.findViewById(R.id.lstSepet);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);
        View again = order.findViewById(R.id.btnTekrarYazdır);
        connectWith(again);
        String out = press(again, printer, "www.vendor.example");
        // The full area value must survive column formatting on the reprint.
        assertTrue(out, out.contains("HALI        12.50-2ad 40.00"));
        // Dropping the link makes the collection connect on its own first use.
        disconnect();
        degiskenler.aciklama = "";                                // as the delivery list's row sets them
        degiskenler.bugununTarih = LocalDate.now().toString();
        tahsilat collect = Robolectric.buildActivity(tahsilat.class).setup().get();
        View button = collect.findViewById(R.id.btnTahsilatYap);
        waitFor(button::isEnabled);
        button.performClick();
        // The collection connects before asking for the signature; printing follows the signature.
        waitFor(() -> yazici.yaziciBagli);
        sign(collect);
        waitFor(() -> printer.text().contains("www.company.example"));
        // The collection receipt uses narrower padding but must still keep 12.50 whole.
        assertTrue(printer.text(), printer.text().contains("HALI      12.50-2ad "));
    }

    @Test
    public void reprintFromTheCustomersHistory() throws IOException {
        login(CODE);
        String makbuz = newOrder("1");
        // Two lines: 6.5 at 40.00 gives 260.0 and 2.0 at 25.00 gives 50.0, together 310.00 over 3
        // pieces.
        pickUp(makbuz, "0", LocalDate.now().plusDays(2).toString(),
                new orderDetail.Basket("HALI", "6.5", "2", "40.00"), new orderDetail.Basket("PERDE", "2.0", "1", "25.00"));
        degiskenler.musteriID = "1";
        musteri customer = Robolectric.buildActivity(musteri.class, new Intent()).setup().get();
        ((TabHost) customer.findViewById(R.id.tabHostMusBilgi)).setCurrentTab(1);
        tapRow(customer.findViewById(R.id.lstGecmis), makbuz);
        teslime_hazir order = next(customer, teslime_hazir.class);
        ListView lines = order.findViewById(R.id.lstSepet);
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() == 2);

        View again = order.findViewById(R.id.btnTekrarYazdır);
        connectWith(again);
        String out = press(again, printer, "www.vendor.example");
        assertTrue(out, out.contains("Makbuz No      : " + makbuz));
        assertTrue(out, out.contains("AYSE DEMIR"));
        assertTrue(out, out.contains("HALI        6.5-2ad 40.00  260.0 ₺"));
        assertTrue(out, out.contains("PERDE       2.0-1ad 25.00  50.0 ₺"));
        assertTrue(out, out.contains("Toplam:  3 Adet 310.00 ₺"));
        // The reprint button must be usable again after printing.
        assertTrue(again.isEnabled());
    }

    @Test
    public void labelsGoToTheLabelPrinterOnePerPiece() throws IOException {
        login(CODE);
        String makbuz = newOrder("2");
        // Two pieces on one line, so the all-labels press must print two labels.
        pickUp(makbuz, "0", LocalDate.now().plusDays(2).toString(), new orderDetail.Basket("HALI", "3.0", "2", "40.00"));
        bilgiler card = openFromDaySummary(makbuz);

        View single = card.findViewById(R.id.btnServistenCek);
        connectWith(single);
        // This button prints one label to the label printer.
        String label = press(single, labelPrinter, "PRINT 1");
        assertTrue(label, label.startsWith("SIZE 70 mm,35 mm"));
        assertTrue(label, label.contains("\"DEMO HALI YIKAMA\""));
        // Carries the receipt number and the piece count, 2.
        assertTrue(label, label.contains(" MA:" + makbuz + " AD:2\""));
        assertTrue(label, label.contains("\"MU:2/KADIKOY\""));
        assertTrue(label, label.contains("\"MEHMET OZ\""));

        int before = labelPrinter.text().length();
        card.findViewById(R.id.btnEtiketYaz).performClick();
        // Splitting with limit -1 keeps trailing empty parts, so exactly two "PRINT 1" commands
        // give 3 parts.
        waitFor(() -> labelPrinter.text().substring(before).split("PRINT 1", -1).length == 3);
        assertTrue(labelPrinter.text().substring(before).startsWith("CLS\n"));
        // Labels must not reach the receipt printer at all.
        assertEquals("", printer.text());
    }

    @Test
    public void daySummaryReprintThenLabelStillPrintsALabel() throws IOException {
        login(CODE);
        String makbuz = newOrder("2");
        // 3.0 at 40.00 gives 120.00 gross; the discount of 15 is not part of the checked totals.
        pickUp(makbuz, "15", LocalDate.now().plusDays(2).toString(), new orderDetail.Basket("HALI", "3.0", "2", "40.00"));
        bilgiler card = openFromDaySummary(makbuz);

        View reprint = card.findViewById(R.id.btnMakbuzYazdir);
        connectWith(reprint);
        String receipt = press(reprint, printer, "www.company.example");
        assertTrue(receipt, receipt.contains("Makbuz No   " + makbuz));
        assertTrue(receipt, receipt.contains("MEHMET OZ"));
        assertTrue(receipt, receipt.contains("HALI      3.0-2ad 40.00  120.0 TL"));
        assertTrue(receipt, receipt.contains("Toplam:  2 Adet 120.00 ₺"));
        assertTrue(receipt, receipt.contains("Alis Tarihi  :" + LocalDate.now()));

        // After a receipt reprint, this test expects the label on the receipt printer's buffer and
        // without receipt text.
        String label = press(card.findViewById(R.id.btnServistenCek), printer, "PRINT 1");
        assertTrue(label, label.contains(" MA:" + makbuz + " AD:2\""));
        assertFalse(label, label.contains("Makbuz No"));
    }

    /** Taps the order among the day summary's received orders: its card opens in day-summary mode. */
    private static bilgiler openFromDaySummary(String makbuz) {
        // The trailing " - " keeps the match off a longer receipt number that only starts with the
        // same digits.
        gunSonu day = Robolectric.buildActivity(gunSonu.class).setup().get();
        tapRow(day.findViewById(R.id.lstTeslimAlinanlar), makbuz + " - ");
        bilgiler card = next(day, bilgiler.class);
        TextView name = card.findViewById(R.id.text2);
        // Waiting for the customer name ensures the card's data has loaded before any print.
        waitFor(() -> name.getText().toString().contains("MEHMET"));
        return card;
    }

    @Test
    public void pickUpDeliveryAndAllOrderListsPrintOncePerPress() throws IOException {
        login(CODE);
        String toPickUp = newOrder("3");
        String toDeliver = newOrder("2");
        // Only this order goes to delivery; the other stays on the pick-up list.
        pickUp(toDeliver, "0", LocalDate.now().toString(), new orderDetail.Basket("HALI", "3.0", "2", "40.00"));
        toDelivery(toDeliver);

        teslimAlinacaklar pickUps = Robolectric.buildActivity(teslimAlinacaklar.class).setup().get();
        waitFor(() -> ((ListView) pickUps.findViewById(R.id.listView12)).getAdapter() != null);
        View yazdir = pickUps.findViewById(R.id.btnYazdir);
        connectWith(yazdir);
        String list = press(yazdir, printer, "TESLIM ALINACAK");
        assertTrue(list, list.contains("Makbuz :  " + toPickUp + "\nMus. No: 3\nCari Adi :FATMA KARA"));
        // A second press must print the same text, so the list does not grow or repeat between
        // presses.
        assertEquals(list, press(yazdir, printer, "TESLIM ALINACAK"));

        teslimEdilecekler deliveries = Robolectric.buildActivity(teslimEdilecekler.class).setup().get();
        waitFor(() -> ((ListView) deliveries.findViewById(R.id.lstTeslimat)).getAdapter() != null);
        // This screen's print button is found by label, since it has no id.
        list = press(button(deliveries, "Yazdır"), printer, "teslim edilecek");
        assertTrue(list, list.contains("Makbuz :  " + toDeliver + "\nMus. No: 2\nCari Adi :MEHMET OZ"));
        // 2 pieces, 3.0 at 40.00, give 120.0.
        assertTrue(list, list.contains("2 Ad teslim edilecek / 120.0 TL"));
        assertEquals(list, press(button(deliveries, "Yazdır"), printer, "teslim edilecek"));

        TumSiparisler all = Robolectric.buildActivity(TumSiparisler.class).setup().get();
        waitFor(() -> ((ListView) all.findViewById(R.id.listView123)).getAdapter() != null);
        // The dashed line marks the end of the all-orders list.
        list = press(all.findViewById(R.id.btnYazdirList), printer, "---------------------");
        assertTrue(list, list.contains("Makbuz :  " + toPickUp));
        assertTrue(list, list.contains("Makbuz :  " + toDeliver));
        assertTrue(list, list.contains("2 Ad teslim edilecek / 120.0 TL"));
        assertEquals(list, press(all.findViewById(R.id.btnYazdirList), printer, "---------------------"));
    }

    @Test
    public void daySummaryPrintAfterTheLinkDropsConnectsAgain() throws IOException {
        login(CODE);
        gunSonu day = Robolectric.buildActivity(gunSonu.class).setup().get();
        waitFor(() -> ((ListView) day.findViewById(R.id.lstTeslimAlinanlar)).getAdapter() != null);
        View yazdir = button(day, "Yazdır");
        connectWith(yazdir);
        // Closing the socket from the test side simulates the dropped link.
        yazici.mPrinterSocket.close();      // the link drops
        yazdir.performClick();
        // A print on the dead link is expected to clear the connected flag instead of hanging.
        waitFor(() -> !yazici.yaziciBagli);
        // With the flag cleared, the same button connects again.
        connectWith(yazdir);
        assertTrue(press(yazdir, printer, "Toplamlar").contains("TESLIM ALINANLAR"));
    }

    @Test
    public void daySummaryListsPrintTheDaysOrders() throws IOException {
        login(CODE);
        String makbuz = newOrder("2");
        pickUp(makbuz, "0", LocalDate.now().toString(), new orderDetail.Basket("HALI", "3.0", "2", "40.00"));
        gunSonu day = Robolectric.buildActivity(gunSonu.class).setup().get();
        // Waits until the new order appears among the day's received orders.
        waitFor(() -> rowOf(day.findViewById(R.id.lstTeslimAlinanlar), makbuz) >= 0);
        View yazdir = button(day, "Yazdır");
        connectWith(yazdir);
        String list = press(yazdir, printer, "Toplamlar");
        assertTrue(list, list.contains("TESLIM ALINANLAR"));
        assertTrue(list, list.contains(makbuz + "-MEHMETOZ"));
        // 3.0 at 40.00 gives 120.00 and 3.00 m2 over 2 pieces.
        assertTrue(list, list.contains("120.00₺-2Adet-3.00m2"));
    }
    @Test
    public void daySummaryReprintWaitsForASlowBasketAndKeepsLongCounts() throws Exception {
        login(CODE);
        String makbuz = newOrder("2");
        pickUp(makbuz, "0", LocalDate.now().plusDays(2).toString(), new orderDetail.Basket("HALI", "12.0", "2", "40.00"));
        bilgiler card = openFromDaySummary(makbuz);
        View reprint = card.findViewById(R.id.btnMakbuzYazdir);
        connectWith(reprint);
        // The latch proves the thread already holds the lock on server before the press, so the
        // reprint starts while it is held.
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        new Thread(() -> {                                             // the backend answers after a second
            synchronized (server) {
                held.countDown();
                // The lock is released after one second.
                try { Thread.sleep(1000); } catch (InterruptedException ignored) { }
            }
        }).start();
        held.await();
        String receipt = press(reprint, printer, "www.company.example");
        // 12.0 at 40.00 gives 480.0, a three-digit amount that must not be cut off.
        assertTrue(receipt, receipt.contains("HALI      12.0-2ad 40.00  480.0 TL"));
        assertTrue(receipt, receipt.contains("Toplam:  2 Adet 480.00 ₺"));
    }

    @Test
    public void savingWhileConnectedClosesTheOldLink() throws IOException {
        login(CODE);
        String makbuz = newOrder("3");
        sepet basket = basket(makbuz);
        // Connects from the basket before saving, so saving starts with a live link.
        basket.burdanBaglan();
        waitFor(() -> yazici.yaziciBagli);
        Socket old = yazici.mPrinterSocket;
        basket.findViewById(R.id.button3).performClick();
        // Saving opens a new socket; the old one must then be closed.
        waitFor(() -> yazici.mPrinterSocket != old);
        assertTrue(old.isClosed());
    }

    @Test
    public void pickUpListPrintOnADroppedLinkIsReported() throws IOException {
        login(CODE);
        teslimAlinacaklar pickUps = Robolectric.buildActivity(teslimAlinacaklar.class).setup().get();
        View yazdir = pickUps.findViewById(R.id.btnYazdir);
        connectWith(yazdir);
        yazici.mPrinterSocket.close();                                 // the link drops
        // Printing on the closed link must fail and report it.
        yazdir.performClick();
        waitFor(() -> !yazici.yaziciBagli);
        // The toast text is matched on its start, since the rest of the message can vary.
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("Metin yazdırılamadı"));
    }
}
