/*
 * Stand-in for the MIDP layer on Android: a text item shown as a TextView in its font's style.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class StringItem extends Item {
    private final String text;
    // Face 0 is MIDP's FACE_SYSTEM.
    private volatile Font font = Font.getFont(0, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

    public StringItem(String label, String text) {
        super(label);
        this.text = text;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        // Null is stored here, while MIDP restores the default font.
        this.font = font;
    }

    @Override
    View getBody(Activity activity) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTypeface(font.getTypeface());
        return view;
    }
}
