/*
 * Stand-in for the MIDP layer on Android: a canvas shown through an Android view that turns key
 * events into MIDP key codes.
 */
package javax.microedition.lcdui;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

public abstract class Canvas extends Displayable {
    protected CanvasView mCanvasView;
    protected volatile boolean isWaiting;

    public class CanvasView extends View {
        public CanvasView(Activity activity) {
            super(activity);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            int code = toMidpCode(keyCode, event);
            if (code == 0) {
                return super.onKeyDown(keyCode, event);
            }
            if (event.getRepeatCount() > 0) {
                keyRepeated(code);
            } else {
                keyPressed(code);
            }
            return true;
        }
    }

    /** Android key to MIDP key code: 0 when the key has no MIDP meaning. */
    static int toMidpCode(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                return -1;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return -2;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return -3;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return -4;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return -5;
            case KeyEvent.KEYCODE_MENU:
                return -6;
            case KeyEvent.KEYCODE_BACK:
                return -7;
            case KeyEvent.KEYCODE_DEL:
                return 8;
            default:
                return event.getUnicodeChar();
        }
    }

    public void repaint() {
        mCanvasView.postInvalidate();
    }

    /**
     * The mode is ignored, unlike MIDP's Canvas, which in full-screen mode uses the space its
     * title, ticker and commands would take.
     */
    public void setFullScreenMode(boolean mode) {
    }

    public int getWidth() {
        return mCanvasView.getWidth();
    }

    public int getHeight() {
        return mCanvasView.getHeight();
    }

    protected void keyPressed(int keyCode) {
    }

    protected void keyRepeated(int keyCode) {
    }

    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }

    public abstract void paint(Graphics g);

    @Override
    protected View getView(Activity activity) {
        return mCanvasView;
    }
}
