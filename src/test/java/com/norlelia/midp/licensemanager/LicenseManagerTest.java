/*
 * Tests the licence library's setup, SMS payload and stored licences inside a bare MIDlet. The
 * SMSC system property selects which configuration lines apply, so host sets it before building
 * the MIDlet. tearDown clears it along with the Connector delivery count so tests do not affect
 * each other. Results are read back from static LicenseManagerProto state.
 */
package com.norlelia.midp.licensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.io.Connector;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.gl.globalfactbook.MidpTestRunner;
import com.gl.globalfactbook.openbitConf;

/** Jobs 11 and 14: init and its payment methods, the SMS payload, the licence records. */
@RunWith(MidpTestRunner.class)
public class LicenseManagerTest {
    private static final String UK = "+447700900123";

    /** A MIDlet that only hosts the library. */
    public static class Host extends MIDlet {
        public void startApp() {
        }

        public void pauseApp() {
        }

        public void destroyApp(boolean unconditional) {
        }
    }

    /**
     * The MIDlet is built as an activity and taken through setup, so its life-cycle calls have run
     * before it is returned.
     */
    private static MIDlet host(String smsc) {
        System.setProperty("wireless.messaging.sms.smsc", smsc);
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void tearDown() {
        Connector.smsToDeliver = 0;
        System.clearProperty("wireless.messaging.sms.smsc");
    }

    @Test
    public void initRegistersSmsAndOneMethodPerCardTypePricedForTheDevicesNetwork() {
        MIDlet midlet = host(UK);
        // With this SMSC the SMS method comes first, then one method per card type. All are priced
        // in pounds for PRICE_GROUP and have no price for group 1.
        assertTrue(LicenseManagerProto.init(midlet, openbitConf.CONFIGURATION, "user42"));
        String[] ids = {"sms", "cc_Visa", "cc_Master Card", "cc_AMEX"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(ids[i], LicenseManagerProto.getMethodId(i));
            assertEquals("1.5 GBP", LicenseManagerProto.getPaymentMethod(i).getPrice(openbitConf.PRICE_GROUP));
            assertNull(LicenseManagerProto.getPaymentMethod(i).getPrice(1));
        }
        assertEquals("0440001", LicenseManagerProto.getApplicationId());
        assertEquals("035", LicenseManagerProto.getResellerId());
        assertEquals("user42", LicenseManagerProto.getUserId());

        // another network: no SMS price, the cards take the UNIVERSAL line; a long tag is cut
        System.setProperty("wireless.messaging.sms.smsc", "+15550100");
        // With this SMSC init reports false, and the 21-character tag is cut to its first 15
        // characters.
        assertFalse(LicenseManagerProto.init(midlet, openbitConf.CONFIGURATION, "a tag of twenty chars"));
        assertEquals("a tag of twenty", LicenseManagerProto.getUserId());
        assertNull(LicenseManagerProto.getPaymentMethod("sms").getPrice(0));
        assertEquals("1.99 USD", LicenseManagerProto.getPaymentMethod("cc_AMEX").getPrice(0));
        // The two-argument init sets no user tag and clears the earlier one.
        LicenseManagerProto.init(midlet, openbitConf.CONFIGURATION);
        assertNull(LicenseManagerProto.getUserId());
    }

    @Test
    public void smsPayloadCarriesKeywordIdsPriceAndAWrappingSequenceNumber() {
        LicenseManagerProto.init(host(UK), openbitConf.CONFIGURATION, "user42");
        SmsPayment sms = (SmsPayment) LicenseManagerProto.getPaymentMethod(SmsPayment.ID);
        // Payment id 26 shows up in the payload as hex 1a.
        sms.setPaymentId(26);
        String payload = sms.getPayloadText(0, sms.getPaymentId());
        assertTrue(payload, payload.matches("BIT V1\\.4/0053/0/[0-9a-f]+/0440001/035/1a/1/1\\.5/1///30/user42"));
        // Passing 0 instead of the payment id as the second argument turns the third field from 0
        // to 1.
        assertTrue(sms.getPayloadText(0, 0).startsWith("BIT V1.4/0053/1/"));
        LicenseManagerProto.writeRecord(SmsPayment.SMS_MSG_SEQ_ENTRY, "65535");
        // The stored sequence number is returned and then advanced, wrapping from 65535 to 0.
        assertEquals(65535, sms.nextMsgSeqNumber());
        assertEquals(0, sms.nextMsgSeqNumber());
    }

    @Test
    public void aPurchaseKeepsItsLicenceAndDateUntilDeleted() {
        // One SMS is let through, so the SMS purchase succeeds.
        Connector.smsToDeliver = 1;
        long before = System.currentTimeMillis();
        Screens.example(UK).press("Pay by SMS").press("OK").press("OK").assertShows("Purchase succeeded.");
        long date = LicenseManagerProto.checkLicenseDate(openbitConf.PRICE_GROUP);
        assertTrue(before <= date && date <= System.currentTimeMillis());
        assertTrue(LicenseManagerProto.checkLicense(openbitConf.PRICE_GROUP));
        assertFalse(LicenseManagerProto.checkLicense(1));

        // A fresh set of screens finds the stored licence and reports it as already bought.
        Screens.example(UK).assertShows("Already purchased.", "Licensed: yes");

        assertTrue(LicenseManagerProto.deleteLicense(openbitConf.PRICE_GROUP));
        assertFalse(LicenseManagerProto.checkLicense(openbitConf.PRICE_GROUP));
        assertEquals(LicenseManagerProto.NOT_FOUND, LicenseManagerProto.checkLicenseDate(openbitConf.PRICE_GROUP));
        // A second delete finds no record and returns false.
        assertFalse(LicenseManagerProto.deleteLicense(openbitConf.PRICE_GROUP));
    }
}
