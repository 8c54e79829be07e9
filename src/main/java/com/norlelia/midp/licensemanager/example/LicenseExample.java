package com.norlelia.midp.licensemanager.example;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import com.gl.globalfactbook.openbitConf;
import com.norlelia.midp.licensemanager.LicenseManagerProto;

/**
 * An example caller of the licence manager: it buys openbitConf's price group on a thread of its
 * own, since the library's screens hold the calling thread until the user answers, then shows the
 * outcome.
 */
public class LicenseExample extends MIDlet implements Runnable {

    public void startApp() {
        new Thread(this, "LicenseExample").start();
    }

    public void run() {
        // init runs on this thread before any buy or licence check.
        LicenseManagerProto.init(this, openbitConf.CONFIGURATION);
        int result = LicenseManagerProto.buy(openbitConf.PRICE_GROUP);
        Form form = new Form("Licence example");
        // Any result other than the three named codes reads as a failure.
        form.append(result == LicenseManagerProto.PURCHASE_SUCCEEDED ? "Purchase succeeded."
                : result == LicenseManagerProto.ALREADY_PURCHASED ? "Already purchased."
                : result == LicenseManagerProto.NOT_FOUND ? "No payment method for this item."
                : "Purchase failed.");
        // The licence is checked after buy has returned, whatever the result was.
        form.append("Licensed: " + (LicenseManagerProto.checkLicense(openbitConf.PRICE_GROUP) ? "yes" : "no"));
        Display.getDisplay(this).setCurrent(form);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
