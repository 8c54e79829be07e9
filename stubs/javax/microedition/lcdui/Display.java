/*
 * Stand-in for the MIDP layer on Android: shows the current displayable as the activity's
 * content view, on the UI thread, whichever thread asks.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.view.View;

import javax.microedition.midlet.MIDlet;

public class Display {
    private static Display display;
    private final Activity activity;
    private Displayable current;

    private Display(Activity activity) {
        this.activity = activity;
    }

    public static Display getDisplay(MIDlet midlet) {
        if (display == null || display.activity != midlet) {
            display = new Display(midlet);
        }
        return display;
    }

    public void setCurrent(final Displayable next) {
        current = next;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                View view = next.getView(activity);
                activity.setContentView(view);
                view.requestFocus();
            }
        });
    }

    public Displayable getCurrent() {
        return current;
    }
}
