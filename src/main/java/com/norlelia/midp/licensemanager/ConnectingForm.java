/*
 * Builds a form holding one indefinite progress gauge, shown while a card payment talks to the
 * server. The form has no commands, and its listener does nothing.
 */
package com.norlelia.midp.licensemanager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * An user interface screen displaying the "connecting..." progress gauge
 * throughout the credit card transaction.
 */
public class ConnectingForm implements CommandListener {

    public Form form = new Form(LocalizationSupport.getMessage("T_CONNECTING"));

    public Gauge progressGauge = new Gauge(LocalizationSupport.getMessage("S_CONNECTING"), false, Gauge.INDEFINITE, Gauge.CONTINUOUS_IDLE);

    public ConnectingForm(CreditCard creditCard) {

        form.append(progressGauge);

    }

    public void commandAction(Command c, Displayable d) {
    }

    public Form getForm() {
        // The gauge starts idle and is set to running each time the form is fetched, so the
        // animation shows only once the screen is requested.
        progressGauge.setValue(Gauge.CONTINUOUS_RUNNING);
        return form;
    }

}
