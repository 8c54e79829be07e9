/*
 * Stand-in for the MIDP layer on Android: an image held as a Bitmap, read from the app's assets.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class Image {
    private final Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Reads an image from the assets; "/ui/x.png" is the asset "ui/x.png". */
    public static Image createImage(String name) throws IOException {
        // Null gives IOException here; MIDP throws NullPointerException.
        if (name == null) {
            throw new IOException("no image name");
        }
        InputStream in = MIDlet.getActivity().getAssets().open(name.startsWith("/") ? name.substring(1) : name);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("not an image: " + name);
            }
            return new Image(bitmap);
        } finally {
            in.close();
        }
    }

    /** A mutable image, white. */
    public static Image createImage(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFFFFFF);
        return new Image(bitmap);
    }

    public Graphics getGraphics() {
        return new Graphics(null, bitmap);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    Bitmap getBitmap() {
        return bitmap;
    }
}
