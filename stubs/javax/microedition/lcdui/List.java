/*
 * Stand-in for the MIDP layer on Android: an implicit list shown as its title, one clickable
 * TextView per entry (with its image) and one button per command; choosing an entry selects it and
 * fires SELECT_COMMAND.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

public class List extends Displayable {
    public static final int IMPLICIT = 3;
    // Type 1 is MIDP's Command.SCREEN.
    public static final Command SELECT_COMMAND = new Command("", 1, 0);

    private final String title;
    private final Vector<String> texts = new Vector<String>();
    private final Vector<Image> images = new Vector<Image>();
    private volatile int selected;

    /**
     * listType is ignored, so every list acts as IMPLICIT; MIDP throws on an unknown type.
     */
    public List(String title, int listType) {
        this.title = title;
    }

    public int append(String text, Image image) {
        texts.addElement(text);
        images.addElement(image);
        return texts.size() - 1;
    }

    public int size() {
        return texts.size();
    }

    /** As in MIDP, a list that is not empty always has an entry selected, the first at start. */
    public int getSelectedIndex() {
        return texts.isEmpty() ? -1 : selected;
    }

    @Override
    protected View getView(Activity activity) {
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < texts.size(); i++) {
            final int index = i;
            TextView entry = new TextView(activity);
            entry.setText(texts.elementAt(i));
            Image image = images.elementAt(i);
            if (image != null) {
                entry.setCompoundDrawablesWithIntrinsicBounds(
                        new BitmapDrawable(activity.getResources(), image.getBitmap()), null, null, null);
            }
            entry.setFocusable(true);
            entry.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    selected = index;
                    fire(SELECT_COMMAND);
                }
            });
            body.addView(entry);
        }
        return screen(activity, title, body);
    }
}
