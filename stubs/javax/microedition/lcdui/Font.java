/*
 * Stand-in for the MIDP layer on Android: a font as its face and style, drawn with Android's
 * default typeface in that style.
 */
package javax.microedition.lcdui;

import android.graphics.Typeface;

public class Font {
    public static final int STYLE_PLAIN = 0;
    public static final int SIZE_MEDIUM = 0;

    private final int face;
    private final int style;

    private Font(int face, int style) {
        this.face = face;
        this.style = style;
    }

    /** Every size shows at the view's own text size. */
    public static Font getFont(int face, int style, int size) {
        return new Font(face, style);
    }

    public int getFace() {
        return face;
    }

    /** MIDP's bold (1) and italic (2) bits are Typeface's. */
    Typeface getTypeface() {
        // MIDP's underline bit (4) is dropped.
        return Typeface.defaultFromStyle(style & 3);
    }
}
