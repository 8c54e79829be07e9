/*
 * Stand-in for the MIDP layer on Android: an item of a Form, shown as its label above the item's
 * own Android view.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class Item {
    private final String label;

    Item(String label) {
        this.label = label;
    }

    /** The item's own view, built on the UI thread. */
    abstract View getBody(Activity activity);

    View getView(Activity activity) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (label != null) {
            TextView caption = new TextView(activity);
            caption.setText(label);
            layout.addView(caption);
        }
        layout.addView(getBody(activity));
        return layout;
    }
}
