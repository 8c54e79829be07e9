/*
 * Stand-in for the MIDP layer on Android: MIDP drawing calls done by an android.graphics.Canvas
 * on a bitmap.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;

    private final Bitmap bitmap;
    private final Canvas canvas;
    private final Paint paint = new Paint();
    private final int baseLevel;

    /** Draws into bitmap; the given canvas may belong to a view, so a canvas of its own is used. */
    public Graphics(Canvas canvas, Bitmap bitmap) {
        this.bitmap = bitmap;
        this.canvas = new Canvas(bitmap);
        baseLevel = this.canvas.save();
        paint.setColor(0xFF000000);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setClip(int x, int y, int width, int height) {
        canvas.restoreToCount(baseLevel);
        canvas.save();
        canvas.clipRect(x, y, x + width, y + height);
    }

    public void setColor(int rgb) {
        paint.setColor(0xFF000000 | rgb);
    }

    public void setColor(int red, int green, int blue) {
        setColor(((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF));
    }

    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /** MIDP's outline covers width + 1 by height + 1 pixels. */
    public void drawRect(int x, int y, int width, int height) {
        fillRect(x, y, width + 1, 1);
        fillRect(x, y + height, width + 1, 1);
        fillRect(x, y, 1, height + 1);
        fillRect(x + width, y, 1, height + 1);
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
        canvas.drawPoint(x2 + 0.5f, y2 + 0.5f, paint);
    }

    /** MIDP angles run counter-clockwise from 3 o'clock, Android's clockwise. */
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawArc(new RectF(x, y, x + width, y + height), -startAngle, -arcAngle, true, paint);
    }

    /**
     * The anchor is not checked here, unlike MIDP's Graphics, which throws
     * IllegalArgumentException for an illegal anchor such as HCENTER | RIGHT; this stub treats
     * that as HCENTER. An anchor of 0 counts as TOP | LEFT in both.
     */
    public void drawImage(Image img, int x, int y, int anchor) {
        Bitmap b = img.getBitmap();
        if ((anchor & HCENTER) != 0) {
            x -= b.getWidth() / 2;
        } else if ((anchor & RIGHT) != 0) {
            x -= b.getWidth();
        }
        if ((anchor & VCENTER) != 0) {
            y -= b.getHeight() / 2;
        } else if ((anchor & BOTTOM) != 0) {
            y -= b.getHeight();
        }
        canvas.drawBitmap(b, x, y, null);
    }
}
