/*
 * Contract for payment options: icon, name, price text per price group, and a pay call returning
 * an int code.
 */
package com.norlelia.midp.licensemanager;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public interface PaymentMethod {
    Image getImage();    
    String getName();
    String getPrice(int priceGroup);
    int pay(MIDlet midlet, String gatewayUrl, int priceGroup);
}
