/*
 * Covers the customer screens end to end under Robolectric. These are registering with
 * voice-filled fields, the owner dialog for numbers already on file, the customer card with its
 * history, chat, edit and order buttons, editing, the local list filter and the server search.
 * Screens are reached through their buttons and taken with next, or built directly after setting
 * degiskenler.musteriID, which decides the customer musteri loads. shown waits until the card's
 * name line ends with degiskenler.musteriAdi, so a test that reopens a card clears that field
 * first. Failures come from the request names put in server.failing, and each failure test then
 * clears it and retries on the same screen.
 */
package com.evvetor.portsishys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

/** Issue 6: register, customer card, edit, local list, server search. */
public class CustomerTest extends AppTest {

    /**
     * setText fires the field's text watchers, which the duplicate lookups and the list filter
     * respond to.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }


    /** The text of a row of the list, as its adapter draws it. */
    private static String row(ListView list, int pos, int id) {
        // Passing null as convertView makes the adapter build a fresh row, so this works even if
        // the list was never laid out.
        return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(id)).getText().toString();
    }


    private JsonObject customer(String id) {
        // A linear scan of the server's DEMO customers, comparing musteriID as a string; it
        // returns null when no row has that ID.
        for (JsonElement c : server.table("DEMO", "customers"))
            if (c.getAsJsonObject().get("musteriID").getAsString().equals(id)) return c.getAsJsonObject();
        return null;
    }

    /** The card opened by {@code from}, once its info has arrived. */
    private static musteri card(Activity from) {
        return shown(next(from, musteri.class));
    }

    private static musteri shown(musteri card) {
        // Both conditions are needed: musteriAdi is filled when the info arrives, and text22 must
        // also end with it, so a stale name from an earlier card passes only if the card shows it
        // too.
        waitFor(() -> degiskenler.musteriAdi != null && text(card, R.id.text22).endsWith(degiskenler.musteriAdi));
        return card;
    }

    private static musteri openCard(String id) {
        // The ID must be set before building, since the card loads whichever customer
        // degiskenler.musteriID names.
        degiskenler.musteriID = id;
        return shown(Robolectric.buildActivity(musteri.class, new Intent(RuntimeEnvironment.getApplication(), musteri.class)).setup().get());
    }

    private static boolean whoDialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing appcompat AlertDialog counts; other dialog classes do not.
        return d instanceof AlertDialog && d.isShowing();
    }

    /** Taps the "Sesli" button beside a field and answers the speech request with {@code said}. */
    private static void speak(Activity form, int field, String said) {
        ((ViewGroup) form.findViewById(field).getParent()).getChildAt(1).performClick();
        // The "Sesli" button is taken as child 1 of the field's parent, so this depends on that
        // layout order. Its tap must start a speech-recognition request for a result.
        Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // The answer returns with RESULT_OK and the words as the only entry in EXTRA_RESULTS.
        shadowOf(form).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(said))));
    }

    /** Fills the form, name and address by voice, and saves. */
    private musteri register(deneme shell, String spokenName, String tel1, String gsm, String spokenAddress, int region) {
        shell.findViewById(R.id.btnYeniMusteriKaydi).performClick();
        musteri_kaydi form = next(shell, musteri_kaydi.class);
        // The form opens with an empty GSM field when no call asked for a registration.
        assertEquals("", text(form, R.id.txtGsm));
        speak(form, R.id.txtCariAdi, spokenName);
        speak(form, R.id.txtAdres, spokenAddress);
        // Spoken text is stored upper-cased. The check uses the JVM's default-locale toUpperCase,
        // so "moda caddesi kırk" is expected as "MODA CADDESI KIRK" with a plain I, as the stored
        // record confirms.
        assertEquals(spokenName.toUpperCase(), text(form, R.id.txtCariAdi));
        assertEquals(spokenAddress.toUpperCase(), text(form, R.id.txtAdres));
        type(form, R.id.txtTelefon1, tel1);
        type(form, R.id.txtGsm, gsm);
        settle();                                                             // the duplicate lookups find nothing
        assertFalse(whoDialogShown());
        // The region spinner's adapter arrives later, and selecting before it exists would select
        // nothing.
        waitFor(() -> ((Spinner) form.findViewById(R.id.spnBolgeler)).getAdapter() != null);
        ((Spinner) form.findViewById(R.id.spnBolgeler)).setSelection(region);
        // button4 saves; the form finishes once the server answers, and then the new customer's
        // card opens.
        form.findViewById(R.id.button4).performClick();
        waitFor(form::isFinishing);
        return card(form);
    }

    @Test
    public void registerTwoCustomersOpensEachCard() {
        deneme shell = login(CODE);
        musteri first = register(shell, "zeynep ak", "02161234567", "05551112233", "moda caddesi kırk", 1);
        // The seeded customers hold IDs 1 to 4, so the first new one gets 5; region index 1 on
        // this form is stored as ÜSKÜDAR.
        assertEquals("5", degiskenler.musteriID);
        assertTrue(text(first, R.id.text22).endsWith("ZEYNEP AK"));
        assertTrue(text(first, R.id.text55).endsWith("05551112233"));
        assertTrue(text(first, R.id.text77).endsWith("ÜSKÜDAR"));
        JsonObject c = customer("5");
        assertEquals("ZEYNEP AK", c.get("adi").getAsString());
        assertEquals("05551112233", c.get("gsm").getAsString());
        assertEquals("ÜSKÜDAR", c.get("bolge").getAsString());
        assertEquals("MODA CADDESI KIRK", c.get("adres1").getAsString());

        // The second registration reuses the same shell and gets ID 6, with region index 2 stored
        // as ATAŞEHİR; the table ends with six rows.
        musteri second = register(shell, "can er", "05301112233", "05301112234", "bağdat caddesi yedi", 2);
        assertEquals("6", degiskenler.musteriID);
        assertTrue(text(second, R.id.text22).endsWith("CAN ER"));
        assertEquals("ATAŞEHİR", customer("6").get("bolge").getAsString());
        assertEquals(6, server.table("DEMO", "customers").size());
    }

    @Test
    public void knownNumberOffersItsOwnersAndTheCallerPrefillsOnlyOnce() {
        deneme shell = login(CODE);
        degiskenler.arama_musteri_kaydi = 1;                                  // an incoming call asked to register
        // With the flag set, the form prefills GSM from arayanBilgi's number, and that number,
        // already on file, brings up the owner dialog.
        arayanBilgi.setNumber("05057778899");
        shell.findViewById(R.id.btnYeniMusteriKaydi).performClick();
        musteri_kaydi form = next(shell, musteri_kaydi.class);
        assertEquals("05057778899", text(form, R.id.txtGsm));
        waitFor(CustomerTest::whoDialogShown);
        Dialog who = ShadowDialog.getLatestDialog();
        ListView owners = who.findViewById(R.id.lstWhoNumber);
        // Exactly one customer owns the number, and the dialog header starts with it.
        assertEquals(1, owners.getAdapter().getCount());
        assertTrue(((TextView) who.findViewById(R.id.txtWhoNumber)).getText().toString().startsWith("05057778899"));
        who.findViewById(R.id.btnWhoContiune).performClick();                 // continue with the new record
        assertFalse(who.isShowing());

        // The prefill is used up, so opening the form again leaves GSM empty.
        shell.findViewById(R.id.btnYeniMusteriKaydi).performClick();
        musteri_kaydi again = next(shell, musteri_kaydi.class);
        assertEquals("", text(again, R.id.txtGsm));                           // not the last caller's number
        type(again, R.id.txtTelefon1, "05419998877");                         // MEHMET ÖZ's second phone
        // The first dialog is excluded, so the wait ends only when this number's own lookup has
        // shown a new dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != who && whoDialogShown());
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lstWhoNumber);
        assertEquals(1, list.getAdapter().getCount());
        // Picking the owner drops the new record: the form finishes and the card of customer 2
        // opens.
        tap(list, 0);
        assertTrue(again.isFinishing());
        musteri card = card(again);
        assertEquals("2", degiskenler.musteriID);
        assertTrue(text(card, R.id.text22).endsWith("MEHMET ÖZ"));
    }

    @Test
    public void cardShowsHistoryOpensChatsEditAndCreatesAnOrder() {
        // The "plaka" preference is set before login, and the order below must carry it as its
        // arac.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("plaka", "34 XYZ 789").commit();
        login(CODE);
        musteri card = openCard("2");
        assertTrue(text(card, R.id.text22).endsWith("MEHMET ÖZ"));
        assertTrue(text(card, R.id.text44).endsWith("05419998877"));
        assertTrue(text(card, R.id.text66).endsWith("Bağdat Cad. No:150"));
        assertTrue(text(card, R.id.txtMusteriLoc).endsWith("40.9650,29.0700"));

        ((android.widget.TabHost) card.findViewById(R.id.tabHostMusBilgi)).setCurrentTab(1);
        // Tab 1 holds the history, whose adapter arrives later.
        ListView history = card.findViewById(R.id.lstGecmis);
        waitFor(() -> history.getAdapter() != null);
        assertEquals(1, history.getAdapter().getCount());
        // Non-digits are stripped from the receipt text, so only 1002 is compared, whatever label
        // surrounds it.
        assertEquals("1002", row(history, 0, R.id.receiptNo).replaceAll("\\D", ""));
        // Tapping a history row stores its receipt in degiskenler.makbuz and starts teslime_hazir.
        tap(history, 0);
        assertEquals("1002", degiskenler.makbuz);
        started(card, teslime_hazir.class);

        card.findViewById(R.id.buttonWhatsapppMusteri).performClick();
        // The chat button opens a direct chat link with an empty text and the customer's number in
        // +90 form.
        assertEquals("whatsapp://send?text=&phone=+905334445566", shadowOf(card).getNextStartedActivity().getData().toString());

        card.findViewById(R.id.btnDuzenle).performClick();
        started(card, musteriDuzenle.class);

        card.findViewById(R.id.btnSepet).performClick();
        // The basket button creates an order and finishes the card, and its toast names receipt
        // 1005.
        waitFor(card::isFinishing);
        assertEquals("Sipariş oluşturuldu. Makbuz: 1005", ShadowToast.getTextOfLatestToast());
        // Index 4 is the fifth orders row, the one just created: receipt 1005 for customer 2, with
        // today's date and status "alinacak".
        JsonObject order = server.table("DEMO", "orders").get(4).getAsJsonObject();
        assertEquals("1005", order.get("makbuz").getAsString());
        assertEquals("2", order.get("musteriID").getAsString());
        assertEquals("34 XYZ 789", order.get("arac").getAsString());
        assertEquals(LocalDate.now().toString(), order.get("tarih").getAsString());
        assertEquals("alinacak", order.get("durum").getAsString());
    }

    @Test
    public void editChangesTheStoredCustomerAndTheCard() {
        login(CODE);
        musteri card = openCard("3");
        card.findViewById(R.id.btnDuzenle).performClick();
        musteriDuzenle edit = next(card, musteriDuzenle.class);
        // The edit form opens prefilled with the card's customer, its region preselected once the
        // spinner's adapter arrives.
        assertEquals("FATMA KARA", text(edit, R.id.txtCariAdi));
        assertEquals("3", text(edit, R.id.txtMusteriNo));
        Spinner region = edit.findViewById(R.id.txtBolge);
        waitFor(() -> region.getAdapter() != null);
        assertEquals("ÜSKÜDAR", region.getSelectedItem());
        type(edit, R.id.txtCariAdi, "FATMA KARA YILDIZ");
        type(edit, R.id.txtGsm, "05059990011");
        type(edit, R.id.txtAdres, "Kısıklı Cad. No:9");
        // Region index 2 on this spinner is stored as ATAŞEHİR, as checked below.
        region.setSelection(2);
        edit.findViewById(R.id.btnMusteriGuncelle).performClick();
        waitFor(edit::isFinishing);
        assertEquals("Müşteri bilgileri güncellendi.", ShadowToast.getTextOfLatestToast());
        // Saving finishes the form with a toast and starts the shell deneme.
        started(edit, deneme.class);

        JsonObject c = customer("3");
        assertEquals("FATMA KARA YILDIZ", c.get("adi").getAsString());
        assertEquals("05059990011", c.get("gsm").getAsString());
        // telefon1 was not edited and keeps its old value.
        assertEquals("05057778899", c.get("telefon1").getAsString());
        assertEquals("ATAŞEHİR", c.get("bolge").getAsString());

        // Clearing musteriAdi makes shown wait for the reopened card's own info instead of passing
        // on the name already stored.
        degiskenler.musteriAdi = null;
        musteri again = openCard("3");
        assertTrue(text(again, R.id.text22).endsWith("FATMA KARA YILDIZ"));
        assertTrue(text(again, R.id.text55).endsWith("05059990011"));
        assertTrue(text(again, R.id.text66).endsWith("Kısıklı Cad. No:9"));
        assertTrue(text(again, R.id.text77).endsWith("ATAŞEHİR"));
        // The edit updated the row in place, so there are still four customers.
        assertEquals(4, server.table("DEMO", "customers").size());
    }

    @Test
    public void failedRequestsLeaveRegisterCardAndEditUsable() {
        deneme shell = login(CODE);
        // Both the duplicate lookup and the save fail until failing is cleared.
        server.failing.addAll(Arrays.asList("searchCustomer", "setCustomer"));
        shell.findViewById(R.id.btnYeniMusteriKaydi).performClick();
        musteri_kaydi form = next(shell, musteri_kaydi.class);
        type(form, R.id.txtCariAdi, "CAN ER");
        type(form, R.id.txtGsm, "05301112234");                              // the duplicate lookup fails
        settle();
        form.findViewById(R.id.button4).performClick();
        waitFor(() -> "hata".equals(ShadowToast.getTextOfLatestToast()));
        // A failed save shows "hata" and leaves button4 enabled for a retry.
        assertTrue(form.findViewById(R.id.button4).isEnabled());
        server.failing.clear();
        form.findViewById(R.id.button4).performClick();                      // a second try saves
        waitFor(form::isFinishing);
        // The retry stores the customer under the next free ID, 5.
        assertEquals("CAN ER", customer("5").get("adi").getAsString());

        server.failing.addAll(Arrays.asList("getCustomerInfo", "getHistoryOrder", "orderCreate"));
        degiskenler.musteriID = "2";
        // The card is built while its info, history and order requests all fail.
        musteri card = Robolectric.buildActivity(musteri.class).setup().get();
        TabHost tabs = card.findViewById(R.id.tabHostMusBilgi);
        tabs.setCurrentTab(1);
        card.findViewById(R.id.btnSepet).performClick();
        // The basket's failed order shows "Hata", and the card stays open.
        waitFor(() -> "Hata".equals(ShadowToast.getTextOfLatestToast()));
        server.failing.clear();
        tabs.setCurrentTab(0);
        tabs.setCurrentTab(1);                                                // the history is asked again
        ListView history = card.findViewById(R.id.lstGecmis);
        // The reload, now unblocked, fills the history with one row.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);

        card = openCard("3");
        server.failing.addAll(Arrays.asList("getRegionList", "setCustomer"));
        card.findViewById(R.id.btnDuzenle).performClick();
        musteriDuzenle edit = next(card, musteriDuzenle.class);
        settle();                                                             // no region list
        type(edit, R.id.txtCariAdi, "FATMA KARA YILDIZ");
        // With setCustomer failing, the save shows "hata" and the form stays open.
        edit.findViewById(R.id.btnMusteriGuncelle).performClick();
        waitFor(() -> "hata".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
        server.failing.clear();
        edit.findViewById(R.id.btnMusteriGuncelle).performClick();
        waitFor(edit::isFinishing);
        // The retry succeeds even though the region list never loaded.
        assertEquals("FATMA KARA YILDIZ", customer("3").get("adi").getAsString());
        assertEquals("ÜSKÜDAR", customer("3").get("bolge").getAsString());   // its region is kept
    }

    @Test
    public void brandEditRefusesACompanysOwnCustomerNumber() {
        // The stored brandID decides which company the brand login starts with.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("brandID", "2").commit();
        login("MARKA001");                                                    // company FIRMA_B chosen
        musteri card = openCard("1");                                         // FIRMA_B's HASAN YÜCE
        card.findViewById(R.id.btnDuzenle).performClick();
        musteriDuzenle edit = next(card, musteriDuzenle.class);
        waitFor(() -> ((Spinner) edit.findViewById(R.id.txtBolge)).getAdapter() != null);
        // Saving another company's customer is refused with a toast; settle lets any request
        // finish before the stored row is checked.
        edit.findViewById(R.id.btnMusteriGuncelle).performClick();
        settle();
        assertEquals("Merkezinize kayıtlı olmayan müşteri üzerine değişiklik yapamazsınız!", ShadowToast.getTextOfLatestToast());
        // The first row of the MARKA customers table keeps its old name.
        assertEquals("ZEYNEP AK", server.table("MARKA", "customers").get(0).getAsJsonObject().get("adi").getAsString());
    }

    @Test
    public void localListSearchesByNameAndNumber() {
        deneme shell = login(CODE);
        // The local list reads the customers synced to the device, so they must be synced first.
        syncCustomers();

        admin(shell).findViewById(R.id.musteriler).performClick();
        musteriler list = next(shell, musteriler.class);
        ListView rows = list.findViewById(R.id.LstYikama);
        assertEquals(4, rows.getAdapter().getCount());
        // No line logged under "musteriLog" may carry a customer name from the list.
        assertTrue(ShadowLog.getLogsForTag("musteriLog").stream().noneMatch(l -> l.msg.contains("MEHMET")));

        // Filtering ignores case: "mehmet" matches one row.
        type(list, R.id.txtSearch, "mehmet");
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("MEHMET ÖZ", row(rows, 0, R.id.tvAd));
        type(list, R.id.txtSearch, "4");                                      // the number the row shows
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("ALİ ÇELİK", row(rows, 0, R.id.tvAd));
        assertEquals("4", row(rows, 0, R.id.tvMakbuz));
        // A number no row shows leaves the list empty, and an empty search restores all four rows.
        type(list, R.id.txtSearch, "9");
        assertEquals(0, rows.getAdapter().getCount());
        type(list, R.id.txtSearch, "");
        assertEquals(4, rows.getAdapter().getCount());

        // Filtering to "3" and tapping row 0 opens that customer's card, ID 3.
        type(list, R.id.txtSearch, "3");
        tap(rows, 0);
        musteri card = card(list);
        assertEquals("3", degiskenler.musteriID);
        assertTrue(text(card, R.id.text22).endsWith("FATMA KARA"));
    }

    /** Types into one search field (the others emptied), searches, and waits for the list or a toast. */
    private static void search(MusteriArama screen, int field, String value) {
        // Every field is emptied first because the screen refuses a search with more than one
        // field filled.
        for (int id : new int[]{R.id.txtCariAd, R.id.txtTelefon, R.id.txtMusteriID, R.id.TxtMakbuz, R.id.txtAdres}) type(screen, id, "");
        type(screen, field, value);
        ListView list = screen.findViewById(R.id.listView1);
        // Dropping the adapter and the last toast means the wait below ends only on this search's
        // own result or warning.
        list.setAdapter(null);
        ShadowToast.reset();
        screen.findViewById(R.id.btnMusteriAra).performClick();
        waitFor(() -> list.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void serverSearchByEveryFieldOpensTheCard() {
        deneme shell = login(CODE);
        shell.findViewById(R.id.btnMusteriArama).performClick();
        MusteriArama screen = next(shell, MusteriArama.class);
        ListView list = screen.findViewById(R.id.listView1);
        // Each case holds the field's ID as a string, the value typed and the one title expected;
        // the ID is parsed back below.
        String[][] cases = {
                {String.valueOf(R.id.txtCariAd), "kara", "FATMA KARA"},
                {String.valueOf(R.id.txtTelefon), "05419998877", "MEHMET ÖZ"},   // a second phone
                {String.valueOf(R.id.txtMusteriID), "4", "ALİ ÇELİK"},
                {String.valueOf(R.id.TxtMakbuz), "1001", "AYŞE DEMİR"},
                {String.valueOf(R.id.txtAdres), "çamlıca", "FATMA KARA"},
        };
        for (String[] c : cases) {
            search(screen, Integer.parseInt(c[0]), c[1]);
            // Every field must find exactly one match; the typed value serves as the assertion
            // message.
            assertEquals(c[1], 1, list.getAdapter().getCount());
            assertEquals(c[1], c[2], row(list, 0, R.id.textViewTitle));
        }
        assertTrue(list.isShown());
        // The last case's row is tapped: the search screen finishes and opens card 3.
        tap(list, 0);
        assertTrue(screen.isFinishing());
        musteri card = card(screen);
        assertEquals("3", degiskenler.musteriID);
        assertTrue(text(card, R.id.text22).endsWith("FATMA KARA"));
    }

    @Test
    public void searchWarningsStopTheSearch() {
        login(CODE);
        MusteriArama screen = Robolectric.buildActivity(MusteriArama.class).setup().get();
        ListView list = screen.findViewById(R.id.listView1);
        // A name with no match gives the no-record toast.
        search(screen, R.id.txtCariAd, "yok böyle");
        assertEquals("Herhangi bir kayıt bulunmadı.", ShadowToast.getTextOfLatestToast());
        search(screen, R.id.txtCariAd, "kara");
        assertEquals("FATMA KARA", row(list, 0, R.id.textViewTitle));

        // Each row holds name, phone, customer number, address and the expected warning, while the
        // receipt stays empty from the last search. The rules checked are a name of at least 3
        // letters, a phone of at least 7 digits, an address of at least 5 letters, and exactly one
        // filled field.
        String[][] wrong = {
                {"ay", "", "", "", "Ad soyad ile arama yapabilmek için minimum 3 harf girmeniz gerekmektedir."},
                {"ali", "0544", "4", "Ataşehir", "Arama yapabilmek yalnızca bir alanı doldurmanız gerekmektedir."},
                {"ali", "05443334455", "", "", "Arama yapabilmek yalnızca bir alanı doldurmanız gerekmektedir."},
                {"", "05443", "", "", "Telefon No ile arama yapabilmek için minimum 7 rakam girmeniz gerekmektedir."},
                {"", "", "", "Moda", "Adres ile arama yapabilmek için minimum 5 harf girmeniz gerekmektedir."},
                {"", "", "", "", "Lütfen en az 1 alanı doldurarak arama yapınız."},
        };
        for (String[] w : wrong) {
            type(screen, R.id.txtCariAd, w[0]);
            type(screen, R.id.txtTelefon, w[1]);
            type(screen, R.id.txtMusteriID, w[2]);
            type(screen, R.id.txtAdres, w[3]);
            screen.findViewById(R.id.btnMusteriAra).performClick();
            // settle lets the wait dialog close and any work finish before the toast is read.
            settle();
            assertEquals(w[4], ShadowToast.getTextOfLatestToast());
            assertFalse(w[4], ShadowDialog.getLatestDialog().isShowing());    // the wait dialog is gone
            assertEquals(w[4], 1, list.getAdapter().getCount());              // no search ran: the last result stays
            assertEquals(w[4], "FATMA KARA", row(list, 0, R.id.textViewTitle));
        }
        server.failing.add("searchCustomer");
        search(screen, R.id.txtCariAd, "kara");                               // a failed search...
        server.failing.clear();
        search(screen, R.id.txtCariAd, "kara");                               // ...and the next one runs
        tap(list, 0);                                                         // the kept row still opens its card
        started(screen, musteri.class);
        // The kept row still carries ID 3.
        assertEquals("3", degiskenler.musteriID);
    }
}
