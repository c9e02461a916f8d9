/*
 * Drives the incoming-call card and the bulk SMS screens under Robolectric. It checks what each
 * screen shows and what reaches the server tables. A call is simulated in one of three ways: by
 * sending the phone-state broadcast, by posting a calling app's notification to
 * notificationService, or by invoking the older receivers directly. The card is then found as the
 * newest application-overlay window. Tests share static state (degiskenler, arayanBilgi) and the
 * server fake, so most begin with syncedLogin, and a ring only shows a card once the sync has
 * finished and the overlay permission is granted.
 */
package com.evvetor.portsishys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.CallDetailsBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Issue 11: the caller card (phone call, Zoiper notification, its actions) and bulk SMS. */
public class CallSmsTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in, lets the first start sync the customers into SQLite, and grants the overlay. */
    private static deneme syncedLogin() {
        return syncedLogin(CODE);
    }

    private static deneme syncedLogin(String code) {
        deneme shell = login(code);
        // The customer sync only runs once the first start has filled both the region list in
        // degiskenler and the stored "urunler" preference.
        waitFor(() -> degiskenler.BolgeArrayim != null && PreferenceManager.getDefaultSharedPreferences(app()).contains("urunler"));
        syncCustomers();
        // Without this grant, a ring opens the overlay-permission settings instead of a card, as
        // the second test checks.
        ShadowSettings.setCanDrawOverlays(true);
        return shell;
    }

    /** The windows on screen over the other apps (activities and dialogs left out). */
    private static List<View> overlays() {
        // Robolectric's shadow window manager keeps every view added through the window service,
        // so it lists what is on screen.
        ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = new ArrayList<>();
        for (View v : wm.getViews()) {
            // Only views whose params type is the application-overlay type count; activity and
            // dialog windows use other types.
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) views.add(v);
        }
        return views;
    }

    /** The phone rings with that number: the system's PHONE_STATE broadcast; returns the card shown. */
    private static View ring(String number) {
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        call.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver and its
        // posted work, so the overlay exists before it is looked up.
        app().sendBroadcast(call);
        shadowOf(getMainLooper()).idle();
        List<View> views = overlays();
        // The newest overlay is last in the list; null means no card was added, which the
        // assertNotNull checks below rely on.
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }


    private static View balanceShown(View card) {
        // The balance arrives after the card is shown, so a reader of txtCallerBakiye must first
        // wait for it to become visible.
        waitFor(() -> card.findViewById(R.id.txtCallerBakiye).getVisibility() == View.VISIBLE);
        return card;
    }

    @Test
    public void callerCardForKnownAndUnknownNumbers() {
        syncedLogin();
        // The country code is turned into the local 0 form: "+905057778899" shows as "05057778899"
        // and still matches customer 3.
        View card = balanceShown(ring("+905057778899"));
        assertEquals("3 - FATMA KARA", text(card, R.id.txtCallerAd));
        assertEquals("Çamlıca Sok. No:3 / ÜSKÜDAR", text(card, R.id.txtCallerAdres));
        assertEquals("05057778899", text(card, R.id.txtCallerPhone));
        assertTrue(text(card, R.id.txtBilgi), text(card, R.id.txtBilgi).startsWith("FATMA KARA - Açık sipariş: 0\nSon sipariş: 1003"));
        assertEquals("Toplam Borç\n100.00 ₺", text(card, R.id.txtCallerBakiye));

        // Closing removes the window entirely rather than hiding it, so no overlay is left at all.
        card.findViewById(R.id.closeCaller).performClick();
        assertTrue(overlays().isEmpty());

        // Spaces, brackets and the country code are stripped, so "+90 (555) 000 00 00" becomes
        // "05550000000". That number matches no customer, so the card switches to its unregistered
        // form.
        card = ring("+90 (555) 000 00 00");
        assertEquals("0 - Kayıtsız Müşteri", text(card, R.id.txtCallerAd));
        assertEquals("05550000000", text(card, R.id.txtCallerPhone));
        assertEquals("MÜŞTERİYİ KAYDET", text(card, R.id.btnCallerSip));
        // For an unknown caller, the customer-card button and the info text are gone, and the
        // order button becomes the register button tested further below.
        assertEquals(View.GONE, card.findViewById(R.id.btnCallerKart).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.txtBilgi).getVisibility());
    }

    @Test
    public void spacedNumberFindsACustomerWithoutDebtAndMissingOverlayPermissionOpensSettings() {
        syncedLogin();
        // Customer 1 matches through the same normalising and has no debt, so the balance reads
        // "Borcu Yok" instead of a total.
        View card = balanceShown(ring("+90 (532) 111 22 33"));
        assertEquals("1 - AYŞE DEMİR", text(card, R.id.txtCallerAd));
        assertEquals("Borcu Yok", text(card, R.id.txtCallerBakiye));
        card.findViewById(R.id.closeCaller).performClick();

        ShadowSettings.setCanDrawOverlays(false);
        // With the permission withdrawn, the ring shows no card; it starts the overlay-permission
        // settings screen pointed at this package.
        ring("05334445566");
        Intent settings = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());
    }

    @Test
    public void zoiperNotificationShowsTheCard() {
        syncedLogin();
        // This is a calling app's notification whose title carries the number followed by
        // "arıyor", with reject and answer actions.
        Notification call = new Notification.Builder(app(), "calls")
                .setContentTitle("05057778899 arıyor")
                .addAction(new Notification.Action.Builder(null, "Reddet", null).build())
                .addAction(new Notification.Action.Builder(null, "Cevapla", null).build())
                .build();
        // The service is built directly and fed the notification as if it were posted from the
        // calling app's package.
        notificationService service = Robolectric.buildService(notificationService.class).create().get();
        service.onNotificationPosted(new StatusBarNotification("com.zoiper.android.app", "com.zoiper.android.app", 1, null,
                Process.myUid(), 0, call, Process.myUserHandle(), null, System.currentTimeMillis()));
        shadowOf(getMainLooper()).idle();
        // No ring added another window, so the only overlay is the card.
        View card = balanceShown(overlays().get(0));
        assertEquals("3 - FATMA KARA", text(card, R.id.txtCallerAd));
        assertEquals("Toplam Borç\n100.00 ₺", text(card, R.id.txtCallerBakiye));
    }

    @Test
    public void orderFromTheCardStandsInThePickUpListAndTheNextCallShowsTheCardAgain() {
        syncedLogin();
        ring("05057778899").findViewById(R.id.btnCallerSip).performClick();
        // The order is sent in the background; the success toast marks that it has reached the
        // server.
        waitFor(() -> "Siparişiniz Alınmıştır...".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The newest row of DEMO's orders belongs to customer 3 and waits for pick-up with status
        // "alinacak".
        JsonObject order = server.table("DEMO", "orders").get(server.table("DEMO", "orders").size() - 1).getAsJsonObject();
        assertEquals("3", order.get("musteriID").getAsString());
        assertEquals("alinacak", order.get("durum").getAsString());
        assertTrue(overlays().isEmpty());

        // After ordering, the pick-up list is started; building it from that same intent checks
        // that it loads the new order.
        Intent list = shadowOf(app()).getNextStartedActivity();
        assertEquals(teslimAlinacaklar.class.getName(), list.getComponent().getClassName());
        teslimAlinacaklar pickUp = Robolectric.buildActivity(teslimAlinacaklar.class, list).setup().get();
        waitFor(() -> pickUp.lstOrders != null && pickUp.lstOrders.stream().anyMatch(o -> "FATMA KARA".equals(o.getAdi())));

        // A customer with a fresh order still gets a card on the next call.
        assertNotNull(ring("05057778899"));
    }

    @Test
    public void unknownCallerIsRegisteredWithTheNumberAndTheNextCallShowsTheCardAgain() {
        syncedLogin();
        // The register button closes the card and starts musteri_kaydi with the caller's number
        // prefilled in the GSM field.
        ring("05550000000").findViewById(R.id.btnCallerSip).performClick();
        assertTrue(overlays().isEmpty());
        Intent register = shadowOf(app()).getNextStartedActivity();
        assertEquals(musteri_kaydi.class.getName(), register.getComponent().getClassName());
        musteri_kaydi form = Robolectric.buildActivity(musteri_kaydi.class, register).setup().get();
        assertEquals("05550000000", ((EditText) form.findViewById(R.id.txtGsm)).getText().toString());

        // The register form was never saved, yet the same number still brings up a card again.
        assertNotNull(ring("05550000000"));
    }

    @Test
    public void cardOpensTheCustomerCardThePriceListAndWhatsApp() {
        syncedLogin();
        // The customer-card button sets degiskenler.musteriID to the caller's ID, starts musteri
        // and closes the overlay.
        ring("05057778899").findViewById(R.id.btnCallerKart).performClick();
        assertEquals(musteri.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("3", degiskenler.musteriID);
        assertTrue(overlays().isEmpty());

        // Each button closes the card, so the test rings again before every tap. The price button
        // opens a VIEW link whose text greets the customer, lists prices such as the 40.00 ₺ item,
        // and ends with the number in +90 form.
        ring("05057778899").findViewById(R.id.btnSendFiyat).performClick();
        Intent prices = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, prices.getAction());
        assertTrue(prices.getDataString().startsWith("https://api.whatsapp.com/send?text=*Sayın FATMA KARA*"));
        assertTrue(prices.getDataString().contains("*HALI - 40.00 ₺*"));
        assertTrue(prices.getDataString().endsWith("&phone=+905057778899"));

        // The chat button opens the same kind of link with an empty text.
        ring("05057778899").findViewById(R.id.btnCallerWpGit).performClick();
        assertEquals("https://api.whatsapp.com/send?text=&phone=+905057778899", shadowOf(app()).getNextStartedActivity().getDataString());
        assertTrue(overlays().isEmpty());
    }

    /** Opens the admin tab with the password, a customer's card and back, then the SMS tile. */
    private smsGonder openSms() {
        deneme shell = syncedLogin();
        admin(shell).findViewById(R.id.musteriler).performClick();
        // The shell is paused here and resumed below by hand, as the system would do when the list
        // covers it and when Back returns to it.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(shell);
        musteriler list = next(shell, musteriler.class);
        tap(list.findViewById(R.id.LstYikama), 0);
        next(list, musteri.class);
        waitFor(() -> "0 ₺".equals(degiskenler.bakiye));                      // the card's own balance
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(shell);   // Back, Back
        // The wait also requires degiskenler.bakiye to have left the card's "0 ₺". So the shell's
        // resume must have written its own value over the shared field before the SMS tile is
        // tapped.
        waitFor(() -> ((TextView) shell.findViewById(R.id.txtSms)).getText().toString().startsWith("KALAN SMS KREDİSİ")
                && !"0 ₺".equals(degiskenler.bakiye));
        shell.findViewById(R.id.smsGonder).performClick();
        return next(shell, smsGonder.class);
    }

    /** Taps the "Gönder" button (android:onClick="sendMessage"). */
    private static void send(smsGonder screen) {
        // The send button has no ID, so it is found as the last child of the form holding
        // txtSmsCount. Reordering that layout would make this tap hit another view.
        ViewGroup form = (ViewGroup) screen.findViewById(R.id.txtSmsCount).getParent();
        form.getChildAt(form.getChildCount() - 1).performClick();
    }

    private static String repeat(char c, int n) {
        // new char[n] is all '\0', and each is replaced by c: repeat('a', 3) gives "aaa", and n =
        // 0 gives an empty string.
        return new String(new char[n]).replace('\0', c);
    }

    @Test
    public void bulkSmsToARegionSpendsTheCredit() {
        smsGonder screen = openSms();
        Spinner regions = screen.findViewById(R.id.spnBolgeler);
        // The spinner has four entries, with KADIKÖY at position 1; idling after the selection
        // lets its handler run before the text is typed.
        assertEquals(4, regions.getCount());
        assertEquals("KADIKÖY", regions.getItemAtPosition(1));
        regions.setSelection(1);
        shadowOf(getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.txtSmsMetni)).setText(repeat('a', 130));
        TextView count = screen.findViewById(R.id.txtSmsCount);
        // The count updates as the text changes: 130 characters for the chosen region must read as
        // 4 credits.
        assertTrue(count.getText().toString().endsWith("Gönderilecek Kredi : 4"));

        send(screen);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("SMS gönderildi"));
        // The toast reports two recipients and 1196 credits left, and the company's stored
        // smsCredit must agree.
        assertEquals("2 kişiye SMS gönderildi. Kalan kredi: 1196", ShadowToast.getTextOfLatestToast());
        assertEquals(1196, server.company("DEMO").get("smsCredit").getAsLong());

        // Region 2 with the short text "Kampanya" must read as 1 credit.
        regions.setSelection(2);
        shadowOf(getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.txtSmsMetni)).setText("Kampanya");
        assertTrue(count.getText().toString().endsWith("Gönderilecek Kredi : 1"));
    }

    @Test
    public void bulkSmsIsRefusedWithTooLittleCredit() {
        // Only 3 credits are stored before the screen opens, so that is the balance it loads.
        server.company("DEMO").addProperty("smsCredit", 3);
        smsGonder screen = openSms();
        ((EditText) screen.findViewById(R.id.txtSmsMetni)).setText("Kampanya");
        send(screen);
        // The refusal toast is checked straight after the tap. settle then lets any background
        // work finish before the test confirms the stored credit is still 3.
        assertEquals("Yeterli krediniz bulunmamaktadir.", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(3, server.company("DEMO").get("smsCredit").getAsLong());
    }

    private int orders(String db) {
        return server.table(db, "orders").size();
    }

    private static void ordered() {
        // The success toast is the sign that an order reached the server; the callers count rows
        // only after it.
        waitFor(() -> "Siparişiniz Alınmıştır...".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void orderButtonSendsOneOrderAndAServerErrorIsNoSuccess() {
        syncedLogin();
        int before = orders("DEMO");
        View card = ring("05057778899");
        // Two quick taps on one card must create only one order; settle gives a second request
        // time to land before the count.
        card.findViewById(R.id.btnCallerSip).performClick();
        card.findViewById(R.id.btnCallerSip).performClick();
        ordered();
        settle();
        assertEquals(before + 1, orders("DEMO"));

        // Marking orderCreate as failing makes the server reject the next order, which the card
        // must report with "Hata.".
        server.failing.add("orderCreate");
        View again = ring("05057778899");
        again.findViewById(R.id.btnCallerSip).performClick();
        waitFor(() -> "Hata.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        server.failing.clear();
        again.findViewById(R.id.btnCallerSip).performClick();               // a retry after the error
        ordered();
        // The same card stays usable after the error, and its retry adds the second order.
        assertEquals(before + 2, orders("DEMO"));
    }

    @Test
    public void brandCallerIsOrderedInTheCallersCompany() {
        // The test logs in with the brand code and picks position 1 of the company dialog as the
        // panel's company.
        deneme shell = syncedLogin("MARKA001");
        shell.findViewById(R.id.btnBulkCompanyName).performClick();        // company A picked on the panel
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lstCustomData), 1);
        int a = orders("FIRMA_A"), b = orders("FIRMA_B");
        ring("05552340002").findViewById(R.id.btnCallerSip).performClick(); // HASAN YÜCE of company B
        ordered();
        // The order goes to the caller's own company: FIRMA_B grows by one, while FIRMA_A, picked
        // on the panel, is unchanged.
        assertEquals(a, orders("FIRMA_A"));
        assertEquals(b + 1, orders("FIRMA_B"));
    }

    @Test
    public void callerDialogActivityShowsAndOrdersTheCallerOnce() {
        syncedLogin();
        ring("05057778899").findViewById(R.id.closeCaller).performClick();  // caller 3 stays in gelenArama
        degiskenler.musteriID = "1";                                         // an earlier customer's card
        int before = orders("DEMO");
        // MyAlertDialog orders the caller kept in arayanBilgi, not the customer in
        // degiskenler.musteriID, so the order below goes to customer 3.
        MyAlertDialog screen = Robolectric.buildActivity(MyAlertDialog.class).setup().get();
        waitFor(() -> screen.txtBakiye.getVisibility() == View.VISIBLE);
        assertEquals("Toplam Borç\n100.00 ₺", screen.txtBakiye.getText().toString());
        // Two taps again yield one order, and its row at index before must carry musteriID 3.
        screen.views.findViewById(R.id.btnCallerSip).performClick();
        screen.views.findViewById(R.id.btnCallerSip).performClick();
        ordered();
        settle();
        assertEquals(before + 1, orders("DEMO"));
        assertEquals("3", server.table("DEMO", "orders").get(before).getAsJsonObject().get("musteriID").getAsString());

        server.failing.add("orderCreate");
        // A fresh dialog activity with orderCreate failing must show the error toast.
        MyAlertDialog failed = Robolectric.buildActivity(MyAlertDialog.class).setup().get();
        failed.views.findViewById(R.id.btnCallerSip).performClick();
        waitFor(() -> "Hata.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        arayanBilgi.setMusteriID(null);                                      // no call data
        MyAlertDialog empty = Robolectric.buildActivity(MyAlertDialog.class).setup().get();
        // With no caller ID, the activity finishes during setup, and calling onBackPressed
        // afterwards must not throw.
        assertTrue(empty.isFinishing());
        empty.onBackPressed();
    }

    @Test
    public void olderCallPathsDoNotCrashAndKeepTheirDialog() throws Exception {
        // A screened call with empty details must pass through CallScreenService without throwing.
        Robolectric.buildService(CallScreenService.class).create().get().onScreenCall(CallDetailsBuilder.newBuilder().build());

        degiskenler.hash = "hash-demo";
        arayanBilgi.setAdi("FATMA KARA");
        degiskenler.aramaKayit = 2;
        int shown = 0;
        // With degiskenler.aramaKayit at 2, four calls to musteriBilgileriCekici.deneme must start
        // MyAlertDialog exactly three times. getNextStartedActivity consumes each started intent,
        // so each pass sees only its own.
        for (int i = 0; i < 4; i++) {
            musteriBilgileriCekici.deneme(app());
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (started != null && started.getComponent().getClassName().equals(MyAlertDialog.class.getName())) shown++;
        }
        assertEquals(3, shown);

        TelephonyManager tm = app().getSystemService(TelephonyManager.class);
        // CallBarring is handed the ringing state and the "incoming_number" extra; with no
        // customer ID set yet in this test, its dialog reports the number as unregistered.
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "05057778899");
        Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", "05057778899");
        new CallBarring().onReceive(app(), call);
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Exactly one dialog is shown for the call.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals("MÜŞTERİ KAYITLI DEĞİLDİR", text(dialog.getWindow().getDecorView(), R.id.txtAdSoyad));
        dialog.dismiss();

        arayanBilgi.setMusteriID("3");
        // With a customer ID set, CallBarring starts background work, and the dialog is built only
        // once the main looper runs.
        new CallBarring().onReceive(app(), call);
        while (arayanBilgi.getMusteriID() != null) Thread.sleep(10);         // the worker cleared the data
        arayanBilgi.setMusteriID("3");                                       // the caller's details
        arayanBilgi.setAdi("FATMA KARA");
        // Idling after the details are written lets the posted dialog read them, so a second
        // dialog appears with the name line visible.
        shadowOf(getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("Ad Soyad : FATMA KARA", text(dialog.getWindow().getDecorView(), R.id.txtAdSoyad));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.txtAdSoyad).getVisibility());
    }

    @Test
    public void smsTemplateWarnsAtTheLimitOnly() {
        sms_sablonlari screen = Robolectric.buildActivity(sms_sablonlari.class).setup().get();
        EditText sms = screen.findViewById(R.id.txtSms);
        TextView left = screen.findViewById(R.id.txtSmsMetniKalan);
        // Typing and then clearing the text must neither mark the counter nor toast, so the empty
        // case counts as under the limit.
        sms.setText("Merhaba");
        sms.setText("");
        // The background may not be a ColorDrawable at all, which also counts as not red.
        assertTrue(!(left.getBackground() instanceof ColorDrawable) || ((ColorDrawable) left.getBackground()).getColor() != Color.RED);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // At exactly 160 characters, the remaining-count view turns red and a toast names the
        // limit.
        sms.setText(repeat('a', 160));
        assertEquals(Color.RED, ((ColorDrawable) left.getBackground()).getColor());
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Metin 160 karaktere ulaştı"));
        // Dropping back under the limit removes the red again.
        sms.setText("Merhaba");
        assertTrue(((ColorDrawable) left.getBackground()).getColor() != Color.RED);
    }
}
