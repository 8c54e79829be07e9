package com.norlelia.midp.licensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.io.Connector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.gl.globalfactbook.MidpTestRunner;

/** Job 12: buying by SMS through the example MIDlet; premium SMS answers unpaid unless a test lets it deliver. */
@RunWith(MidpTestRunner.class)
public class SmsBuyTest {
    private static final String UK = "+447700900123"; // one SMS of 1.50 GBP
    private static final String FRANCE = "+33609123456"; // four SMS of 0.50 EUR

    @After
    public void tearDown() {
        // smsToDeliver is static, so it is reset after each test; otherwise unspent deliveries
        // would let the next test's sends succeed.
        Connector.smsToDeliver = 0;
        System.clearProperty("wireless.messaging.sms.smsc");
    }

    @Test
    public void unpaidSmsFailsAndItsPartialPaymentIsKeptResumedAndDeleted() {
        Screens s = Screens.example(UK);
        s.assertShows("Payment Method", "Pay by SMS", "Visa", "Master Card", "AMEX", "Cancel");
        s.press("Pay by SMS").assertShows("Confirm SMS payment",
                "You will pay 1.5 GBP by sending 1 SMS message(s). Continue?");
        s.press("OK").assertShows("Payment failed",
                "The SMS payment failed: 0 of 1 SMS messages were sent. You can resume the payment later.");
        s.press("OK").assertShows("Purchase failed.", "Licensed: no");
        assertEquals("sms", LicenseManagerProto.readRecord("LMP_PART_0"));

        // the next buy resumes the payment at once; going back offers to delete it
        s = Screens.example(UK);
        s.assertShows("Confirm SMS payment");
        s.press("Back").assertShows("Unfinished payment", "Delete the unfinished SMS payment?");
        s.press("Cancel").assertShows("Purchase failed.");
        assertEquals("sms", LicenseManagerProto.readRecord("LMP_PART_0"));

        // Back from the resumed confirmation, then OK at the delete prompt, removes the partial
        // payment.
        Screens.example(UK).press("Back").press("OK").assertShows("Purchase failed.");
        assertNull(LicenseManagerProto.readRecord("LMP_PART_0"));
    }

    @Test
    public void smsSentInPartsResumesWithTheRestToSuccess() {
        Connector.smsToDeliver = 1;
        Screens s = Screens.example(FRANCE);
        // Four SMS of 0.50 EUR each make the 2.0 EUR.
        s.press("Pay by SMS").assertShows("You will pay 2.0 EUR by sending 4 SMS message(s). Continue?");
        s.press("OK").assertShows(
                "The SMS payment failed: 1 of 4 SMS messages were sent. You can resume the payment later.");
        s.press("OK");
        assertEquals("1", LicenseManagerProto.readRecord("LMP_SMS_0"));

        // Three deliveries match the 3 SMS still to send, 3 × 0.50 = 1.5 EUR; the check below that
        // the count reaches 0 proves all three were sent.
        Connector.smsToDeliver = 3;
        s = Screens.example(FRANCE);
        s.assertShows("A payment of 2.0 EUR was started earlier. SMS messages sent: 1. Still to send: 3, costing 1.5 EUR. Continue?");
        s.press("OK").assertShows("Payment succeeded", "Thank you. You have paid 2.0 EUR");
        s.press("OK").assertShows("Purchase succeeded.", "Licensed: yes");
        assertEquals(0, Connector.smsToDeliver);
        assertNull(LicenseManagerProto.readRecord("LMP_PART_0"));
        assertNull(LicenseManagerProto.readRecord("LMP_SMS_0"));
    }
}
