/*
 * Stand-in for the MIDP layer on Android: a MIDlet is the Android activity that hosts it.
 * onCreate starts the MIDlet once; pause and destroy follow the activity's own.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.os.Bundle;

public abstract class MIDlet extends Activity {
    private static MIDlet current;

    public static MIDlet getMidlet() {
        return current;
    }

    public static Activity getActivity() {
        return current;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        startApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseApp();
    }

    @Override
    protected void onDestroy() {
        destroyApp(true);
        super.onDestroy();
    }

    public final void notifyDestroyed() {
        // finish reaches onDestroy, so destroyApp runs, unlike MIDP's notifyDestroyed.
        finish();
    }

    public abstract void startApp();

    public abstract void pauseApp();

    public abstract void destroyApp(boolean unconditional);
}
