package com.gl.globalfactbook;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlania.util.BaseCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the device for a MIDlet under Robolectric: a 320x480 screen drawn every frame (which also
 * paces BaseCanvas), keys, taps, drags, rotation and screenshots.
 */
public class Device implements AutoCloseable {
    public final ActivityController<? extends MIDlet> controller;
    public final MIDlet midlet;
    private Location fix;

    public Device(Class<? extends MIDlet> midletClass) {
        // Set before the activity is built, so it starts at 320x480 portrait.
        RuntimeEnvironment.setQualifiers("w320dp-h480dp-port");
        // Permissions are granted before setup, so checks the app makes at start-up already see
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(requestedPermissions());
        controller = Robolectric.buildActivity(midletClass).setup();
        midlet = controller.get();
    }

    /** The permissions the manifest asks for, which an installer grants. */
    private static String[] requestedPermissions() {
        try {
            android.content.Context context = RuntimeEnvironment.getApplication();
            String[] permissions = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest asks for none.
            return permissions == null ? new String[0] : permissions;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts FMIDletEU and lets the splashes and start-up effects run up to the main menu. */
    public static Device startApp() {
        Device device = new Device(FMIDletEU.class);
        // Start-up gets 20 s, since the splashes and effects run first.
        device.until(() -> device.app().state == FMain.S_MAIN_MENU && device.menuReady(), 20000);
        return device;
    }

    public FMain app() {
        // Only an FMIDletEU has canva; for any other MIDlet this cast fails.
        return ((FMIDletEU) midlet).canva;
    }

    /** Reads a field the app keeps to itself. */
    public Object appField(String name) {
        return field(app(), FMain.class, name);
    }

    public Menu menu() {
        return (Menu) field(app(), FMain.class, "menu");
    }

    /** The names of the rows the current menu shows, top to bottom. */
    public String[] menuNames() {
        Menu menu = menu();
        String[] names = (String[]) field(menu, Menu.class, "itemsName");
        short[] rows = (short[]) field(menu, Menu.class, "currMenu");
        // currMenu holds MENU_ITEM_SIZE shorts per row, and the first one indexes itemsName; with
        // a size of 3, 36 shorts give 12 rows.
        String[] shown = new String[rows.length / Menu.MENU_ITEM_SIZE];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = names[rows[i * Menu.MENU_ITEM_SIZE]];
        }
        return shown;
    }

    /** Draws frames until the app is in the state with its frame effect finished. */
    public void waitFor(int state) {
        until(() -> app().state == state && !app().isWFramePerformed(), 15000);
    }

    /** Draws frames until the menu of that type is up with its frame effect finished. */
    public void waitForMenu(int menuType) {
        until(() -> app().state == FMain.S_MAIN_MENU && menu().getMenuType() == menuType && menuReady(), 15000);
    }

    /** The soft-key labels the bar shows, "left|right", empty where a key has none. */
    public String softKeys() {
        return label("softKeyLeft") + "|" + label("softKeyRight");
    }

    private String label(String key) {
        int id = (Integer) field(app(), FMain.class, key);
        // A negative id means no label; the soft-key texts start 32 entries into Texts.texts.
        return id < 0 ? "" : Texts.texts[id + 32];
    }

    /** The main menu is up once its frame effect has finished. */
    boolean menuReady() {
        return !app().isWFramePerformed();
    }

    public Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** One frame: waits for the game thread to ask for it, runs the UI thread, draws the window. */
    public Bitmap frame() {
        awaitTick();
        // The fix is offered every frame until the app has a listener for it.
        deliverFix();
        // Each frame advances the main looper by 16 ms, about 60 frames a second.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        View decor = midlet.getWindow().getDecorView();
        // At least 1x1, because createBitmap rejects a zero size before the first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /**
     * Waits until the game thread has finished its tick and waits for its frame, so that input
     * given now is seen whole by the next tick rather than cleared by the one running.
     */
    private void awaitTick() {
        Displayable d = current();
        // This gives up after 1 s. A screen that is not a Canvas is not waited on at all.
        long end = System.currentTimeMillis() + 1000;
        while (d instanceof Canvas && !waiting((Canvas) d) && System.currentTimeMillis() < end) {
            sleep(1);
        }
    }

    public void frames(long millis) {
        long end = System.currentTimeMillis() + millis;
        // do-while, so even 0 ms draws one frame.
        do {
            frame();
        } while (System.currentTimeMillis() < end);
    }

    public interface Condition {
        boolean holds();
    }

    /** Draws frames until the condition holds; fails after timeout milliseconds. */
    public void until(Condition condition, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (!condition.holds()) {
            // The condition is tested first, so one that already holds never times out.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the screen");
            }
            frame();
        }
    }

    /** The next location fix, delivered to the provider the app listens to once it asks. */
    public void locate(double latitude, double longitude) {
        fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
    }

    /** Switches every location provider off, as the device's settings would. */
    public void locationOff() {
        LocationManager manager = locationManager();
        for (String provider : manager.getAllProviders()) {
            shadowOf(manager).setProviderEnabled(provider, false);
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) midlet.getSystemService(android.content.Context.LOCATION_SERVICE);
    }

    private void deliverFix() {
        if (fix == null) {
            return;
        }
        LocationManager manager = locationManager();
        for (String provider : manager.getAllProviders()) {
            if (!shadowOf(manager).getLocationUpdateListeners(provider).isEmpty()) {
                // A copy is retagged to the provider that has a listener and stamped with the
                // current time.
                Location location = new Location(fix);
                location.setProvider(provider);
                location.setTime(System.currentTimeMillis());
                // Cleared before delivery, so the fix reaches only the first provider that has
                // listeners, and only once.
                fix = null;
                shadowOf(manager).simulateLocation(location);
                return;
            }
        }
    }

    /** Presses and releases an Android key between two frames, then lets the app act on it. */
    public void key(int keyCode) {
        frame();
        // The frame's idling can start another tick, so this waits again before pressing.
        awaitTick();
        // Down and up share one time, making a zero-length press.
        long now = SystemClock.uptimeMillis();
        midlet.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        midlet.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
        settle();
    }

    /** A key by name: DPAD_DOWN, ENTER, MENU, BACK, a digit or a letter. */
    public void key(String name) {
        // The name is upper-cased, so "p" becomes KEYCODE_P.
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name.toUpperCase());
        if (code == KeyEvent.KEYCODE_UNKNOWN) {
            throw new IllegalArgumentException("no such key: " + name);
        }
        key(code);
    }

    public void keys(String... names) {
        for (String name : names) {
            key(name);
        }
    }

    public void tap(int x, int y) {
        frame();
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        settle();
    }

    public void drag(int x1, int y1, int x2, int y2) {
        frame();
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 8; i++) {
            // Eight steps, each followed by a frame, so the app sees the path; a 0 to 100 drag
            // moves through 12, 25, 37, 50, ...
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        settle();
    }

    private void touch(int action, int x, int y) {
        awaitTick();
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        midlet.dispatchTouchEvent(event);
        // The event came from obtain's pool, so it is recycled once dispatched.
        event.recycle();
    }

    /** Chooses the list entry or button that shows this text, on a screen of plain views. */
    public void choose(String text) {
        frame();
        TextView view = find(midlet.findViewById(android.R.id.content), text);
        if (view == null) {
            throw new AssertionError("nothing on screen reads " + text);
        }
        view.performClick();
        settle();
    }

    /** The view under view that shows this text, or null. */
    public static TextView find(View view, String text) {
        // Depth-first search: the first match in child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types text into the focused field. */
    public void type(String text) {
        frame();
        ((TextView) midlet.getWindow().getDecorView().findFocus()).append(text);
        settle();
    }

    /** Turns the device between portrait 320x480 and landscape 480x320. */
    public void rotate() {
        // Anything but landscape counts as portrait.
        boolean portrait = midlet.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        // Waits for the tick to finish so the change does not land mid-tick.
        awaitTick();
        RuntimeEnvironment.setQualifiers(portrait ? "w480dp-h320dp-land" : "w320dp-h480dp-port");
        controller.configurationChange(new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration()));
        settle();
    }

    /** A few frames, so that a key, tap or frame effect has been acted on and drawn. */
    public void settle() {
        // 200 ms of frames.
        frames(200);
    }

    public Intent nextStartedActivity() {
        return shadowOf(midlet).getNextStartedActivity();
    }

    public File screenshot(File file) throws IOException {
        Bitmap bitmap = frame();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Ends the canvas thread and the activity. */
    @Override
    public void close() {
        Displayable d = current();
        // BaseCanvas runs its own thread, and it is ended before the activity goes.
        if (d instanceof BaseCanvas) {
            ((BaseCanvas) d).destroy();
        }
        // pause, stop and destroy, in lifecycle order.
        controller.pause().stop().destroy();
    }

    private static boolean waiting(Canvas canvas) {
        return (Boolean) field(canvas, Canvas.class, "isWaiting");
    }

    /** Reads a field the screen keeps to itself, for the tests' checks. */
    public static Object field(Object owner, Class<?> declaring, String name) {
        try {
            Field f = declaring.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching cleared.
            Thread.currentThread().interrupt();
        }
    }
}
