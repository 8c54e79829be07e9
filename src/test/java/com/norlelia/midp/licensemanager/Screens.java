package com.norlelia.midp.licensemanager;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.robolectric.Robolectric;

import com.gl.globalfactbook.Device;

import com.norlelia.midp.licensemanager.example.LicenseExample;

/**
 * Plays the user of the licence manager's screens: the library runs on a worker thread and waits
 * in Blocker for a command, which the UI thread (the test's) gives by clicking the stand-in's views.
 */
final class Screens {
    /**
     * Null when the MIDlet had ended before it was looked for; then settle only runs the UI tasks.
     */
    private final Thread worker;
    /** Texts of every screen shown since the last action, the current screen's last. */
    final List<String> seen = new ArrayList<String>();

    Screens(Thread worker) {
        this.worker = worker;
        // Before is null, so this waits for the first screen and the first wait for the user.
        settle(null);
    }

    /** Starts the example MIDlet on a device whose SMSC is smsc (none when null) and plays its user. */
    static Screens example(String smsc) {
        // Set before the activity is built, since building it starts the MIDlet.
        if (smsc == null) {
            System.clearProperty("wireless.messaging.sms.smsc");
        } else {
            System.setProperty("wireless.messaging.sms.smsc", smsc);
        }
        Robolectric.buildActivity(LicenseExample.class).setup();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("LicenseExample") && t.isAlive()) {
                return new Screens(t);
            }
        }
        return new Screens(null); // it has ended already
    }

    private static boolean waitsForUser(Thread t) {
        for (StackTraceElement frame : t.getStackTrace()) {
            // The frame alone is not enough; the thread must also be parked there.
            if (frame.getClassName().equals(Blocker.class.getName()) && frame.getMethodName().equals("readCommand")) {
                return t.getState() == Thread.State.WAITING;
            }
        }
        return false;
    }

    private static Displayable shown() {
        return Display.getDisplay(MIDlet.getMidlet()).getCurrent();
    }

    /**
     * Waits until the worker, past the screen it was on (before), waits in Blocker for the user or
     * ends, then shows its screens one by one.
     */
    private void settle(Displayable before) {
        seen.clear();
        // Ten seconds for the worker to reach its next wait, polled each millisecond.
        long end = System.currentTimeMillis() + 10000;
        // A new screen alone does not stop the wait; the worker must also be parked for the user.
        while (worker != null && worker.isAlive() && !(shown() != before && waitsForUser(worker))) {
            if (System.currentTimeMillis() > end) {
                fail("worker still busy: " + worker.getState());
            }
            LockSupport.parkNanos(1000000);
        }
        // The view change is posted to the UI thread; tasks run one by one, with the screen read
        // after each, so seen keeps every screen shown.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            collect(content(), seen);
        }
    }

    private static View content() {
        return MIDlet.getActivity().findViewById(android.R.id.content);
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) {
            texts.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** The texts of the current screen. */
    List<String> current() {
        List<String> texts = new ArrayList<String>();
        collect(content(), texts);
        return texts;
    }

    void assertShows(String... texts) {
        for (String text : texts) {
            assertTrue(text + " not in " + current(), current().contains(text));
        }
    }

    /** Chooses the button or list entry with this text, then waits for the next screen. */
    Screens press(String text) {
        View view = Device.find(content(), text);
        if (view == null) {
            fail(text + " not in " + current());
        }
        // Taken before the click, since the listener may hand the command to the worker, which can
        // change screens at once.
        Displayable before = shown();
        view.performClick();
        settle(before);
        return this;
    }

    /** Types into the field under this label. */
    Screens type(String label, String text) {
        // Item puts the label first and its own view second, so child 1 is the field.
        ViewGroup field = (ViewGroup) Device.find(content(), label).getParent();
        ((EditText) field.getChildAt(1)).setText(text);
        return this;
    }
}
