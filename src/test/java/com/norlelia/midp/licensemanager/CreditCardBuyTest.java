/*
 * Walks the example MIDlet's card payment screens with no SMSC set. It checks that the payment
 * choice offers only cards and that each card field is validated on its own with its own message.
 * It then checks that a valid card passes the connecting screens, ends in a failed payment, and
 * sends a request body with the expected fields.
 */
package com.norlelia.midp.licensemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.io.Connector;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.gl.globalfactbook.MidpTestRunner;

/** Job 13: buying by credit card through the example MIDlet; the licensing server's stand-in refuses. */
@RunWith(MidpTestRunner.class)
public class CreditCardBuyTest {
    /**
     * These are the form labels in the order fill types them, so each value array passed to fill
     * must follow the same order.
     */
    private static final String[] FIELDS = {"Card number", "Security code", "Expiry month (1-12)",
        "Expiry year (e.g. 2030)", "E-mail for the receipt"};

    private static void fill(Screens s, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            s.type(FIELDS[i], values[i]);
        }
    }

    @Test
    public void cardFormNoticesEachInvalidFieldThenTheServerRefuses() {
        // no SMSC: no SMS price, and the cards take the UNIVERSAL line
        Screens s = Screens.example(null);
        s.assertShows("Payment Method", "Visa", "Master Card", "AMEX");
        assertFalse(s.current().contains("Pay by SMS"));
        s.press("Visa").assertShows("Card details", "Price: USD 1.99");
        s.assertShows(FIELDS);
        s.press("Back").press("AMEX").assertShows("Card details");

        // Each row differs from the valid card in one field only, and its last entry is the
        // message that field must raise.
        String[][] invalid = {
            {"4111111111111112", "123", "12", "2099", "a@b.com", "The card number is not valid."},
            {"4111111111111111", "12", "12", "2099", "a@b.com", "The security code must have 3 or 4 digits."},
            {"4111111111111111", "123", "13", "2099", "a@b.com", "The expiry month must be a number from 1 to 12."},
            {"4111111111111111", "123", "12", "", "a@b.com", "The expiry year must be a number."},
            {"4111111111111111", "123", "12", "2000", "a@b.com", "The card has expired."},
            {"4111111111111111", "123", "12", "2099", "a@b", "The e-mail address is not valid."},
        };
        for (String[] card : invalid) {
            fill(s, card);
            s.press("OK").assertShows("Invalid card details", card[5]);
            // OK on the error returns to the form, so the next row is typed over the same fields.
            s.press("OK").assertShows("Card details");
        }

        fill(s, "4111111111111111", "123", "12", "2099", "a@b.com");
        s.press("OK");
        assertTrue(s.seen.contains("Connecting"));
        assertTrue(s.seen.contains("Connecting to the payment server..."));
        s.assertShows("Payment failed", "The card payment could not be completed.");
        // The body is form-encoded: the @ of the e-mail becomes %40, a price of 1.99 is sent as
        // 199, and smsc stays empty because the property is unset.
        assertEquals("card_number=4111111111111111&cvc=123&exp_month=12&exp_year=2099&email=a%40b.com&smsc=&aid=044001"
                + "&rid=035&price=199&currency=USD&language=&license_type=0&license_length=0&platform=30",
                Connector.httpsRequest.toString());
        s.press("OK").assertShows("Purchase failed.", "Licensed: no");
    }
}
