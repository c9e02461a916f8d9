package com.evvetor.portsishys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the job tests: the backend stand-in reset to its seed, the app's static session state
 * back to its defaults, and helpers that drive the app as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Seeded activation code of the single company DEMO (admin password 1234). */
    protected static final String CODE = "DEMO0001";
    protected static final String ADMIN_PASS = "1234";
    private static Map<Field, Object> defaults;

    protected StubServer server;

    @Before
    public void startApp() throws Exception {
        server = StubServer.start();
        if (defaults == null) {
            defaults = new HashMap<>();
            for (Field f : degiskenler.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) defaults.put(f, f.get(null));
            }
        }
        for (Map.Entry<Field, Object> e : defaults.entrySet()) {
            Object value = e.getValue();
            e.getKey().set(null, value instanceof Collection ? new ArrayList<>() : value);
        }
        degiskenler.ssl_certifica = "http://";
    }

    /** Lets the calls a test left running answer within it, not in the next test. */
    @After
    public void finishCalls() {
        okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) com.evvetor.portsishys.API.retrofitClient.getClient(com.evvetor.portsishys.API.apiUtils.BASE_URL).callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the background calls and the main looper run until the condition holds; a condition
     * that throws (a list with no adapter yet) is not met yet, and its error ends a timed-out wait.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.getAsBoolean()) return;
            } catch (RuntimeException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Lets the background calls settle for a moment. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 400;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * The next activity of that class that {@code from} started, waiting for it while background
     * work goes on (other starts, such as the shell's permission requests, are passed over).
     */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        Intent[] found = {null};
        waitFor(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Opens the next activity of that class that {@code from} started. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a row of a list. */
    protected static void tap(ListView list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
    }

    /** Drags a row by its handle onto the place of another row. */
    protected static void drag(ListView list, int from, int to) {
        long t = SystemClock.uptimeMillis();
        View row = list.getChildAt(from), target = list.getChildAt(to);
        row.findViewById(R.id.imageViewGrab).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        float y0 = row.getTop() + row.getHeight() / 2f, y1 = target.getTop() + target.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y1, 0));
    }

    /** Runs the customer sync that the shell started and waits for its dialog to close. */
    protected static void syncCustomers() {
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(siparisVarmi.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildService(siparisVarmi.class, sync).create();
        waitFor(() -> !degiskenler.pDialog.isShowing());
    }

    /** Opens the admin tab of the shell with the admin password. */
    protected static deneme admin(deneme shell) {
        ((BottomNavigationView) shell.findViewById(R.id.main_nav)).setSelectedItemId(R.id.yonetici);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.siparisSilYoneticiSifre)).setText(ADMIN_PASS);
        sheet.findViewById(R.id.siparisSilYoneticiOnay).performClick();
        waitFor(() -> shell.findViewById(R.id.btnCihazlar) != null);
        return shell;
    }

    /** Logs in on the login screen with the given activation code and opens the main shell. */
    protected static deneme login(String code) {
        giris screen = Robolectric.buildActivity(giris.class).setup().get();
        ((EditText) screen.findViewById(R.id.txtKullaniciAdi)).setText(code);
        screen.findViewById(R.id.btnGirisYap).performClick();
        waitFor(() -> screen.isFinishing());
        return next(screen, deneme.class);
    }
}
