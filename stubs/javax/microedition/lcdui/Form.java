/*
 * Stand-in for the MIDP layer on Android: a form shown as its title, its items one below the
 * other, and one button per command.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Vector;

public class Form extends Displayable {
    private final String title;
    private final Vector<Item> items = new Vector<Item>();

    public Form(String title) {
        this.title = title;
    }

    public int append(String text) {
        return append(new StringItem(null, text));
    }

    public int append(Item item) {
        // Not shown until rebuilt; MIDP's shown form updates.
        items.addElement(item);
        return items.size() - 1;
    }

    @Override
    protected View getView(Activity activity) {
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        for (Item item : items) {
            body.addView(item.getView(activity));
        }
        return screen(activity, title, body);
    }
}
