/*
 * Drives the vehicle's route screens end to end against the test server. Each test first builds
 * the same four-order route through the app's own service calls and logs in. It then opens either
 * the all-orders list or the route map. Rows are read back through the list adapter, while stored
 * positions come straight from the server's orders table by receipt. A test can therefore check
 * both what the screen shows and what was saved. Location is switched on or off through the
 * location manager before the action that reads it.
 */
package com.evvetor.portsishys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetor.portsishys.API.ServiceDaoInterface;
import com.evvetor.portsishys.API.apiUtils;
import com.evvetor.portsishys.Models.reqModel.orderDetail;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Issue 9: all orders of the vehicle (open, reorder, sort by location) and the route map. */
@Config(qualifiers = "h900dp")                                     // all rows on the screen, to drag
public class RouteTest extends AppTest {

    /**
     * Plate the created orders are booked under; route() also sets it as the current vehicle after
     * login.
     */
    private static final String PLATE = "34 ABC 123";
    /**
     * Calls go through the app's own service interface, so the test orders are made the way the
     * app makes them.
     */
    private final ServiceDaoInterface api = apiUtils.getApiDaoInterface();
    /**
     * Receipt numbers of the two orders route() creates; each test sets them again by calling
     * route(), and fatma holds the delivery order.
     */
    private String mehmet, fatma;

    /**
     * The vehicle's route: the seed's pick-up 1001 (AYŞE DEMİR) and delivery 1004 (ALİ ÇELİK), plus a
     * new pick-up for MEHMET ÖZ and a delivery for FATMA KARA due in two days, made through the app's calls.
     */
    private deneme route() throws Exception {
        // Customers 2 and 3 each get a pick-up order. Only the second is then given a basket line,
        // a 240.0 total and a due date, and sent to the delivery list.
        mehmet = created("2");
        fatma = created("3");
        List<orderDetail.Basket> lines = new ArrayList<>();
        lines.add(new orderDetail.Basket("HALI", "6.00", "1", "40.00"));
        // The due date goes out as dd.MM.yyyy; the first test expects it back in
        // degiskenler.teslimTarihi in ISO yyyy-MM-dd form.
        String teslim = LocalDate.now().plusDays(2).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        api.setOrderDetail(new orderDetail("DEMO", PLATE, fatma, "240.0", "", "0", null, "0", teslim,
                "companyID", "bulkCompID", "appOrderID", lines)).execute();
        // Listed for delivery by receipt and plate; the first test expects this order to open in
        // delivery mode.
        api.sendDeliveryList("DEMO", fatma, PLATE).execute();
        deneme shell = login(CODE);
        // Set only after login has returned the shell; the route screens opened afterwards read
        // the vehicle from degiskenler.
        degiskenler.arac = PLATE;
        return shell;
    }

    /**
     * Returns the last space-separated word of the server's reply as the receipt, so a reply
     * ending in " 1005" yields "1005". A reply without any space comes back whole, because
     * lastIndexOf gives -1 and substring(0) is taken.
     */
    private String created(String musteriID) throws Exception {
        String msg = api.orderCreate("DEMO", musteriID, PLATE).execute().body().getMessage();
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    /**
     * Reads an order's stored route position from the server's DEMO orders table, so tests see
     * what was saved rather than what the list shows. An unknown receipt fails with
     * AssertionError.
     */
    private int sira(String makbuz) {
        for (JsonElement e : server.table("DEMO", "orders"))
            if (e.getAsJsonObject().get("makbuz").getAsString().equals(makbuz)) return e.getAsJsonObject().get("sira").getAsInt();
        throw new AssertionError("no order " + makbuz);
    }

    /** Opens "Tüm Siparişler" from the home screen and waits for its rows. */
    private ActivityController<TumSiparisler> allOrders(deneme shell) {
        shell.findViewById(R.id.btnTumSiparisler).performClick();
        // The screen is built from the intent that started() takes from the shell, so it receives
        // whatever the click put into it.
        ActivityController<TumSiparisler> c = Robolectric.buildActivity(TumSiparisler.class, started(shell, TumSiparisler.class)).setup();
        ListView list = c.get().findViewById(R.id.listView123);
        // The adapter holding four orders is not enough; the four rows must also be laid out as
        // child views for drag to reach them, hence the tall screen qualifier.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 && list.getChildCount() == 4);
        return c;
    }

    /**
     * Builds each row afresh with getView and no recycled view, so titles follow adapter order
     * even before the list lays itself out again.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewTitle)).getText().toString());
        return out;
    }



    /** Location services on or off; with a fix at ALİ ÇELİK's door when on. */
    private static void location(boolean on) {
        // Permission is granted on every call so the permission check passes either way. When off,
        // the last known fix is cleared too, leaving the screens neither the service nor a fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(on);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // This fix becomes the route link's origin, where it prints as 40.992,29.124.
        fix.setLatitude(40.9920);
        fix.setLongitude(29.1240);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, on ? fix : null);
    }

    /**
     * Finds views by their visible text anywhere in the window and returns the first. It throws
     * IndexOutOfBoundsException when no view carries the text.
     */
    private static View button(Activity screen, String label) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    /**
     * Route order is the seed's two orders, then the two created ones in creation order. Row 3's
     * description joins the single line's quantity with the 240.0 total. A tap sets the shared
     * receipt, mode and due date before bilgiler starts; the seed pick-up's date is three days
     * out.
     */
    @Test
    public void allOrdersInRouteOrderOpenInTheirModeWithTheirDate() throws Exception {
        deneme shell = route();
        TumSiparisler all = allOrders(shell).get();
        ListView rows = all.findViewById(R.id.listView123);
        assertEquals(List.of("AYŞE DEMİR", "ALİ ÇELİK", "MEHMET ÖZ", "FATMA KARA"), names(rows));
        assertEquals("1 adet / 240.0 ₺", ((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.txtAciklama)).getText().toString());

        tap(rows, 3);
        started(all, bilgiler.class);
        assertEquals(fatma, degiskenler.makbuz);
        assertEquals("Teslim_Edilecek_hepsi", degiskenler.yapilanIslem);
        assertEquals(LocalDate.now().plusDays(2).toString(), degiskenler.teslimTarihi);

        tap(rows, 0);
        started(all, bilgiler.class);
        assertEquals("1001", degiskenler.makbuz);
        assertEquals("hali_alinacak_hepsi", degiskenler.yapilanIslem);
        assertEquals(LocalDate.now().plusDays(3).toString(), degiskenler.teslimTarihi);
    }

    /**
     * Dragging the last row to the top reorders the list at once. The positions reach the server
     * only after Back and a full teardown: position 1 for the moved delivery and 4 for the created
     * pick-up. Reopening must show the stored order.
     */
    @Test
    public void draggedOrderIsStoredOnLeavingAndComesBack() throws Exception {
        deneme shell = route();
        ActivityController<TumSiparisler> c = allOrders(shell);
        ListView rows = c.get().findViewById(R.id.listView123);
        drag(rows, 3, 0);
        assertEquals(List.of("FATMA KARA", "AYŞE DEMİR", "ALİ ÇELİK", "MEHMET ÖZ"), names(rows));
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        // Robolectric runs no lifecycle callbacks on finish by itself, so pause, stop and destroy
        // are driven here.
        c.pause().stop().destroy();
        waitFor(() -> sira(fatma) == 1 && sira(mehmet) == 4);
        assertEquals(List.of("FATMA KARA", "AYŞE DEMİR", "ALİ ÇELİK", "MEHMET ÖZ"), names(allOrders(shell).get().findViewById(R.id.listView123)));
    }

    /**
     * With location off, only a toast appears. With a fix, the list reorders nearest first and
     * save replaces the sort button. Back then restores the route order without leaving the
     * screen, and only save stores positions 1 to 4.
     */
    @Test
    public void sortByLocationPreviewsThenSaves() throws Exception {
        deneme shell = route();
        TumSiparisler all = allOrders(shell).get();
        ListView rows = all.findViewById(R.id.listView123);
        View sort = all.findViewById(R.id.btnPuttinLocAll), save = all.findViewById(R.id.btnPuttinSaveAll);

        location(false);
        sort.performClick();
        assertEquals("Ayarlardan konum servisinizi açın.", ShadowToast.getTextOfLatestToast());

        // With a fix: nearest first, only "kaydet" shown; Back discards the preview.
        location(true);
        sort.performClick();
        waitFor(save::isShown);
        assertFalse(sort.isShown());
        assertEquals(List.of("ALİ ÇELİK", "MEHMET ÖZ", "FATMA KARA", "AYŞE DEMİR"), names(rows));
        all.onBackPressed();
        assertFalse(all.isFinishing());
        waitFor(() -> names(rows).get(0).equals("AYŞE DEMİR"));
        assertTrue(sort.isShown());
        // Still 6, the position the delivery had before the preview, so Back wrote nothing.
        assertEquals(6, sira(fatma));                              // nothing stored

        sort.performClick();
        waitFor(save::isShown);
        save.performClick();
        // Stored positions follow the previewed order, from seed delivery 1004 first to seed
        // pick-up 1001 last.
        waitFor(() -> sira("1004") == 1 && sira(mehmet) == 2 && sira(fatma) == 3 && sira("1001") == 4);
        // After saving, the list reloads and the sort button comes back in place of save.
        waitFor(() -> rows.getAdapter().getCount() == 4 && sort.isShown());
        assertEquals(List.of("ALİ ÇELİK", "MEHMET ÖZ", "FATMA KARA", "AYŞE DEMİR"), names(rows));
    }

    @Test
    public void routeMapNumbersTheStopsAndLeadsToTheFirst() throws Exception {
        deneme shell = route();
        location(false);
        shell.findViewById(R.id.btnCokYakinda1).performClick();
        maps_siralama none = next(shell, maps_siralama.class);
        while (shadowOf(none).getNextStartedActivity() != null) ;
        assertEquals("Ayarlardan konum servisinizi açın.", ShadowToast.getTextOfLatestToast());
        button(none, "Yol Tarifi").performClick();
        assertEquals("Lokasyon yok.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(none).getNextStartedActivity());

        location(true);
        shell.findViewById(R.id.btnCokYakinda1).performClick();
        maps_siralama map = next(shell, maps_siralama.class);
        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        TextView markers = (TextView) ((ViewGroup) mapView).getChildAt(0);
        // Marker titles arrive asynchronously in the map fragment's first child view, one per
        // line. Waiting for four lines avoids reading a half-built list.
        waitFor(() -> markers.getText().length() > 0 && markers.getText().toString().split("\n").length == 4);
        // Each line is the stop number, " - ", then another space before the name, hence the
        // double space.
        assertEquals("1 -  ALİ ÇELİK\n2 -  MEHMET ÖZ\n3 -  FATMA KARA\n4 -  AYŞE DEMİR", markers.getText().toString());

        button(map, "Yol Tarifi").performClick();
        Intent go = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        Uri url = go.getData();
        // Scheme, host and path are joined and compared as one, leaving the query parameters to
        // the checks below.
        assertEquals("https://www.google.com/maps/dir/", url.getScheme() + "://" + url.getHost() + url.getPath());
        assertEquals("40.9920,29.1240", url.getQueryParameter("destination"));
        // Waypoints are the stops' stored coordinates in sorted order, each followed by "|", so
        // the value ends with one; the first also equals the destination.
        assertEquals("40.9920,29.1240|40.9650,29.0700|41.0270,29.0690|40.9870,29.0260|", url.getQueryParameter("waypoints"));
        assertEquals("driving", url.getQueryParameter("travelmode"));
        // The origin comes from the fix's doubles, so the trailing zeros of 40.9920 drop, unlike
        // the stops' stored text.
        assertEquals("40.992,29.124", url.getQueryParameter("origin"));                // from here
    }

    /** Issue 25: no fix yet, and a stop west of Greenwich. */
    @Test
    public void noFixYetOrAWesternStopLeavesTheRouteScreensWorking() throws Exception {
        // Location is on, but the fix is cleared, so sorting finds no position: the sort button
        // must stay shown and the map must still open. Then location() restores the fix and
        // customer 3 moves to a negative longitude, which the link must carry unchanged between
        // pipes.
        deneme shell = route();
        location(true);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        TumSiparisler all = allOrders(shell).get();
        all.findViewById(R.id.btnPuttinLocAll).performClick();
        assertTrue(all.findViewById(R.id.btnPuttinLocAll).isShown());
        shell.findViewById(R.id.btnCokYakinda1).performClick();
        next(shell, maps_siralama.class);

        location(true);
        // Editing the server's customer row changes the coordinates the map screen loads on its
        // next opening.
        for (JsonElement e : server.table("DEMO", "customers"))
            if (e.getAsJsonObject().get("musteriID").getAsString().equals("3")) e.getAsJsonObject().addProperty("location", "51.5000,-0.1200");
        shell.findViewById(R.id.btnCokYakinda1).performClick();
        maps_siralama map = next(shell, maps_siralama.class);
        TextView markers = (TextView) ((ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
        waitFor(() -> markers.getText().toString().split("\n").length == 4);
        button(map, "Yol Tarifi").performClick();
        assertTrue(shadowOf(map).getNextStartedActivity().getData().getQueryParameter("waypoints").contains("|51.5000,-0.1200|"));
    }

    /** Issue 25: the route screens' calls answering HTTP 500. */
    @Test
    public void failedCallsOfTheRouteScreensAreToldNotCrashed() throws Exception {
        deneme shell = route();
        location(true);
        // Calls are made to fail by their names; each failure must end in a toast while the screen
        // stays usable.
        server.failing.addAll(List.of("getAllList", "getAllListLoc", "orderPutting"));
        shell.findViewById(R.id.btnTumSiparisler).performClick();
        TumSiparisler all = next(shell, TumSiparisler.class);
        waitFor(() -> ShadowToast.showedToast("Hata."));
        // Resetting the toast shadow between steps lets each showedToast check match only a toast
        // raised by the step just done.
        ShadowToast.reset();
        View sort = all.findViewById(R.id.btnPuttinLocAll);
        sort.performClick();
        waitFor(() -> ShadowToast.showedToast("Hata."));
        // A failed sort leaves the list out of preview mode with its sort button.
        assertTrue(sort.isShown());
        // A failed save has its own message, distinct from the load and sort failures.
        all.findViewById(R.id.btnPuttinSaveAll).performClick();
        waitFor(() -> ShadowToast.showedToast("Rut sıralamada hata."));
        ShadowToast.reset();
        shell.findViewById(R.id.btnCokYakinda1).performClick();
        next(shell, maps_siralama.class);
        waitFor(() -> ShadowToast.showedToast("Hata."));
    }
}
