/*
 * Stand-in for the MIDP layer on Android: a progress gauge shown as an indeterminate ProgressBar,
 * visible while running (the callers' gauges are INDEFINITE).
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

public class Gauge extends Item {
    public static final int INDEFINITE = -1;
    public static final int CONTINUOUS_IDLE = 0;
    public static final int CONTINUOUS_RUNNING = 2;

    private volatile int value;

    public Gauge(String label, boolean interactive, int maxValue, int initialValue) {
        super(label);
        this.value = initialValue;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    View getBody(Activity activity) {
        ProgressBar bar = new ProgressBar(activity);
        // Read only here, so setValue on a shown gauge changes nothing.
        bar.setVisibility(value == CONTINUOUS_RUNNING ? View.VISIBLE : View.INVISIBLE);
        return bar;
    }
}
