/*
 * Runs the app as a MIDlet: startApp stores the Display and shows a new FMain built with this
 * MIDlet, reloadCanva swaps in a fresh FMain on the same Display, and buyNow opens a market search
 * through an Android view intent. The static flags hold state shared across the app.
 */
package com.gl.globalfactbook;

import android.content.Intent;
import android.net.Uri;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class FMIDletEU extends MIDlet {
    public static boolean TRIAL = true;
    public static boolean run = false;
    public static boolean SHOW_PURCHASE_SUCEEDED_INFO = false;

    private static final String BUY_URL = "market://search?q=Global Factbook World Edition";

    public void buyNow() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(BUY_URL));
        startActivity(intent);
    }
    public FMain canva;

    public Display display;

    /**
     * Must run after startApp, because display is only assigned there.
     */
    public void reloadCanva() {
        canva =  null;
        canva = new FMain(this);
        display.setCurrent(canva);
    }
    public void startApp() {
        display = Display.getDisplay(this);
        canva = new FMain(this);
        display.setCurrent(canva);
    }
    public void pauseApp() {


    }
    public void destroyApp(boolean unconditional) {

    }


    public void exitMIDlet() {

        this.destroyApp(false);
        this.notifyDestroyed();
    }


}
