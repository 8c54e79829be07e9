/*
 * Unit tests, run without the MIDP runner, for the parts the payment code rests on. They cover the
 * line parser, the SMS and card configuration entries built from it, card parsing and its error
 * codes, URL encoding, the receipt text and the message table. Each error code a check raises must
 * also have a text, since the table answers "???" for codes it does not know.
 */
package com.norlelia.midp.licensemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Calendar;

import org.junit.Test;

/** The rules the payments rest on: parsing, card validation, URL encoding, receipt and messages. */
public class LicenseRulesTest {

    @Test
    public void microParserReadsFieldsLineByLine() {
        // The default separator is ';'. An empty field between two separators comes back as an
        // empty token, and the empty line after "\r\n" is not returned as a line.
        MicroParser p = new MicroParser("a;;b\r\n\nc,d;e;\nf");
        assertTrue(p.nextLine());
        assertEquals("a", p.nextToken());
        assertEquals("", p.nextToken());
        assertEquals("b", p.nextToken());
        assertFalse(p.hasNextToken());
        // At the end of a line peekToken gives null instead of throwing.
        assertNull(p.peekToken());
        assertTrue(p.nextLine());
        assertEquals("c,d", p.nextToken());
        // nextLine drops any tokens left unread on the current line.
        assertTrue(p.nextLine()); // skips the rest of "c,d;e;"
        assertEquals("f", p.nextToken());
        assertFalse(p.nextLine());
        // Once the input is spent, asking for a token throws ParseException, and its message
        // starts with a line number.
        try {
            p.nextToken();
            fail();
        } catch (MicroParser.ParseException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Parse error at line 2"));
        }
        // The second constructor argument replaces the separator, here so comma lists can be read.
        MicroParser commas = new MicroParser("4477,4478", ',');
        commas.nextLine();
        assertEquals("4477", commas.nextToken());
        assertEquals("4478", commas.nextToken());
    }

    private static MicroParser line(String text) {
        MicroParser p = new MicroParser(text);
        p.nextLine();
        // The configuration entries expect the parser to stand just after the method id.
        p.nextToken(); // the method id
        return p;
    }

    @Test
    public void smsAndCardLinesParseIntoPriceGroups() {
        // After the SMSC list, each SMS price group takes six fields: shortcode, price of one SMS,
        // SMS count, total price, currency and keyword. The twelve fields here therefore make two
        // groups.
        SmsPayment.ConfigEntry sms = new SmsPayment.ConfigEntry(
                line("sms;4477,4478;87050;1.50;1;1.50;GBP;BIT;999;0.50;4;2.00;EUR;X"));
        assertArrayEquals(new String[] {"4477", "4478"}, sms.SMSC);
        assertEquals(2, sms.PRICE_GROUPS.length);
        SmsPayment.PriceGroup g = sms.PRICE_GROUPS[1];
        assertEquals("999", g.PSMS_SHORTCODE);
        assertEquals(0.5f, g.PRICE_OF_ONE_SMS, 0);
        assertEquals(4, g.SMS_COUNT);
        assertEquals(2.0f, g.TOTAL_PRICE, 0);
        assertEquals("EUR", g.CURRENCY);
        assertEquals("X", g.KEYWORD);
        try {
            // A group cut short after its price is a parse error rather than a partial group.
            new SmsPayment.ConfigEntry(line("sms;4477;87050;1.50"));
            fail();
        } catch (MicroParser.ParseException expected) {
        }

        // A card line takes UNIVERSAL or an SMSC list, then groups of three fields: total price,
        // currency and keyword.
        CreditCardPayment.ConfigEntry universal = new CreditCardPayment.ConfigEntry(
                line("cc;UNIVERSAL;1.99;USD;BIT;3.00;AUD;Y"));
        assertTrue(universal.IS_UNIVERSAL);
        assertNull(universal.SMSC);
        assertEquals(2, universal.PRICE_GROUPS.length);
        assertEquals(3.0f, universal.PRICE_GROUPS[1].TOTAL_PRICE, 0);
        assertEquals("AUD", universal.PRICE_GROUPS[1].CURRENCY);
        assertEquals("Y", universal.PRICE_GROUPS[1].KEYWORD);
        CreditCardPayment.ConfigEntry bound = new CreditCardPayment.ConfigEntry(line("cc;61411,61412;3.50;AUD;BIT"));
        assertFalse(bound.IS_UNIVERSAL);
        assertArrayEquals(new String[] {"61411", "61412"}, bound.SMSC);
    }

    @Test
    public void cardParseChecksLuhnCodeMonthExpiryAndEmail() {
        // The two numbers differ only in their last digit; one must pass the check and the other
        // fail.
        assertTrue(CreditCard.prevalidateNumber("79927398713"));
        assertFalse(CreditCard.prevalidateNumber("79927398710"));
        String ok = "4111111111111111";
        String[][] invalid = {
            {"0000", "123", "12", "2099", "a@b.com", "E_ILLEGAL_CREDIT_CARD_NUMBER"},
            {"4111 1111", "123", "12", "2099", "a@b.com", "E_ILLEGAL_CREDIT_CARD_NUMBER"},
            {ok, "12345", "12", "2099", "a@b.com", "E_ILLEGAL_VERIFICATION_CODE"},
            {ok, "12a", "12", "2099", "a@b.com", "E_ILLEGAL_VERIFICATION_CODE"},
            {ok, "123", "0", "2099", "a@b.com", "E_ILLEGAL_EXPIRATION_MONTH"},
            {ok, "123", "12", "20x", "a@b.com", "E_ILLEGAL_EXPIRATION_YEAR"},
            {ok, "123", "12", "2000", "a@b.com", "E_ILLEGAL_EXPIRATION_DATETIME"},
            {ok, "123", "12", "2099", ".a@b.com", "E_ILLEGAL_EMAIL"},
            {ok, "123", "12", "2099", "a.@b.com", "E_ILLEGAL_EMAIL"},
            {ok, "123", "12", "2099", "a@b@c.com", "E_ILLEGAL_EMAIL"},
            {ok, "123", "12", "2099", "a@.b.com", "E_ILLEGAL_EMAIL"},
            {ok, "123", "12", "2099", "a@b.com.", "E_ILLEGAL_EMAIL"},
        };
        for (String[] c : invalid) {
            try {
                // The last entry of each row is the exception message, a code that
                // LocalizationSupport must also know.
                CreditCard.parse(null, c[0], c[1], c[2], c[3], c[4]);
                fail(String.join(";", c));
            } catch (IllegalArgumentException e) {
                assertEquals(String.join(";", c), c[5], e.getMessage());
                assertNotEquals("???", LocalizationSupport.getMessage(c[5]));
            }
        }
        CreditCard card = CreditCard.parse(null, ok, "1234", "12", "2099", "a.b@c.co");
        assertEquals(1234, card.getVerificationCode());

        Calendar now = Calendar.getInstance();
        int month = now.get(Calendar.MONTH) + 1;
        int year = now.get(Calendar.YEAR);
        // A card is still valid during its expiry month, while December of last year is already
        // past.
        assertTrue(CreditCard.validateExpiration(month, year));
        assertFalse(CreditCard.validateExpiration(12, year - 1));
    }

    @Test
    public void urlEncodingKeepsUnreservedCharactersAndJoinsParams() {
        // Unreserved characters and the double quote pass through unchanged. Every other char
        // becomes %XX of its low byte only, so é gives %E9 and the euro sign gives %AC.
        assertEquals("Az09-_.!~*'()\"%20%40%26%3D%2B%E9%AC", CreditCard.urlEncode("Az09-_.!~*'()\" @&=+\u00e9\u20ac"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes);
        // A null value is written as empty, and only writeLastParam leaves out the trailing '&'.
        CreditCard.writeParam(out, "a", "x y");
        CreditCard.writeParam(out, "b", null);
        CreditCard.writeLastParam(out, "c", "1");
        out.flush();
        assertEquals("a=x%20y&b=&c=1", bytes.toString());
    }

    @Test
    public void receiptShowsEuroAmountConversionAndVat() {
        // Amounts come in hundredths and the VAT rate in thousandths of a percent: 1205 is 12.05,
        // 205 is 2.05 and 19000 is 19.0%.
        assertEquals("Thank you for your purchase.\nAmount charged: \u20ac 12.05 = USD 1.99\n"
                + "Including VAT (19.0%): 2.05 \u20ac\nA receipt has been sent to your e-mail address.\n",
                CreditCard.generateReceipt("BIT", "USD", 1.99f, 1205, 19000, 205));
        // When the currency is already EUR, the line ends after the euro amount with no
        // conversion.
        assertTrue(CreditCard.generateReceipt("BIT", "EUR", 2.0f, 200, 20000, 33).contains("\u20ac 2.00\n"));
    }

    @Test
    public void everyServerStatusHasAText() {
        assertEquals("OK", LocalizationSupport.getMessage("C_OK"));
        assertEquals("???", LocalizationSupport.getMessage("NO_SUCH_CODE"));
        // Every status from 0 through 15 must map to a known error text.
        for (int status = 0; status <= 15; status++) {
            assertNotEquals("???", CreditCard.getErrorText(status));
        }
    }
}
