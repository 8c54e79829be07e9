/*
 * Holds a credit card and pays for a priced item with it over HTTPS. parse checks raw user input
 * (Luhn checksum, code length, expiry month and date, email) and builds the card. pay then shows a
 * progress form and calls performPurchase, which posts a form-encoded body through
 * sendPurchaseRequest and reads four numbers from the reply into a ServerResponse; a receipt or an
 * error text is shown last. The connection field is shared by sendPurchaseRequest, performPurchase
 * and closeConnection, and each of them sets it back to null once it closes it.
 */
package com.norlelia.midp.licensemanager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpsConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.norlelia.midp.licensemanager.CreditCardPayment.ConfigEntry;
import com.norlelia.midp.licensemanager.CreditCardPayment.PriceGroup;

/**
 * Represents a credit card payment method.
 */
public class CreditCard implements PaymentMethod {

    private CreditCardType type;

    /**
     * Kept as given; spaces are removed only when the number is sent, by getPackedCardNumber.
     */
    private String cardNumber;

    /**
     * Parsed by parse from a string of three or four characters.
     */
    private int verificationCode;

    private int expirationMonth;

    /**
     * Compared with the full calendar year in validateExpiration.
     */
    private int expirationYear;

    private String receiptEmail;

    public CreditCard(CreditCardType type, String cardNumber, int verificationCode, int expirationMonth, int expirationYear,
            String email) {
        this.type = type;
        this.cardNumber = cardNumber;
        this.verificationCode = verificationCode;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.receiptEmail = email;
    }

    /**
     * Returns the card's official number.
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Returns the card's expiry month (1-12).
     */
    public int getExpirationMonth() {
        return expirationMonth;
    }

    /**
     * Returns the card's expiry year.
     */
    public int getExpirationYear() {
        return expirationYear;
    }

    /**
     * Returns a credit card graphic image.
     */
    @Override
    public Image getImage() {
        return type.getImage();
    }

    /**
     * Returns a human-readable representation of the credit card.
     */
    @Override
    public String getName() {
        return "A " + type.getName() + " Card";
    }

    /**
     * Returns the card's number without whitespace.
     */
    public String getPackedCardNumber() {
        // Only the space character is dropped, so "4111 1111" becomes "41111111" while tabs or
        // dashes would stay.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < cardNumber.length(); ++i) {
            if (cardNumber.charAt(i) != ' ')
                buf.append(cardNumber.charAt(i));
        }
        return buf.toString();
    }

    /**
     * Returns the price for the specified price group, as given by the card's
     * type.
     */
    @Override
    public String getPrice(int priceGroup) {
        return type.getPrice(priceGroup);
    }

    /**
     * Returns the email address a receipt must be sent to.
     */
    public String getReceiptEmail() {
        return receiptEmail;
    }

    /**
     * Returns the card's type.
     */
    public CreditCardType getType() {
        return type;
    }

    /**
     * Returns the card's verification code.
     */
    public int getVerificationCode() {
        return verificationCode;
    }

    /**
     * Pays for the priced item at <code>priceIndex</code> using the credit
     * card, showing a progress screen and then the receipt or an error.
     * 
     * @param currentMidlet
     *            an application's MIDlet, used to reach its display.
     * @param commandLine
     *            a command line specifying the application's options; not used
     *            here.
     * @param priceIndex
     *            an index in the price table specifying the particular priced
     *            item to purchase.
     * @return 1 if the payment succeeded, -1 otherwise
     */
    @Override
    public int pay(MIDlet currentMidlet, String commandLine, int priceIndex) {

        // The price table comes from the active configuration of this card type's payment method;
        // with no configuration or an index outside the table, the method returns -1 before any
        // screen or network work.
        ConfigEntry cfg = type.getMethod().getActiveConfig();
        if (cfg == null || priceIndex < 0 || priceIndex >= cfg.PRICE_GROUPS.length)
            return -1;

        PriceGroup group = cfg.PRICE_GROUPS[priceIndex];

        String receiptText;

        Display display = Display.getDisplay(currentMidlet);
        display.getCurrent();

        try {
            // The progress form is put on screen before the blocking network call, which runs on
            // this same thread, so the user sees activity while performPurchase waits.
            Form formConnecting = new ConnectingForm(this).getForm();

            display.setCurrent(formConnecting);

            ServerResponse resp = performPurchase(cfg, group);

            // A server status of 0 leads to the receipt, built from the item's keyword, local
            // currency and price plus the euro amounts the server returned.
            if (resp == null || resp.STATUS_CODE == 0)
                receiptText = generateReceipt(group.KEYWORD, group.CURRENCY, group.TOTAL_PRICE, resp.PRICE_IN_EURO_CENTS,
                        resp.VAT_PERCENT_THREE_DECIMALS, resp.VAT_AMOUNT_IN_EURO_CENTS);
            else {
                // Any other status is turned into text by getErrorText; for example status 3
                // appends the E_RESPONSE_AUTH_FAILED message after the error-code label.
                MicroUi.notifyUser(LocalizationSupport.getMessage("T_CREDIT_CARD_PAYMENT_FAILED"),
                        LocalizationSupport.getMessage("S_CREDIT_CARD_PAYMENT_ERRORCODE") + " "
                                + getErrorText(resp.STATUS_CODE));
                return -1;
            }

            MicroUi.notifyUser(LocalizationSupport.getMessage("T_CREDIT_CARD_PAYMENT_SUCCEEDED"), receiptText);
            return 1;
        } catch (Exception e) {
            // Every exception ends here, including the IOException thrown for a non-200 reply or a
            // bad response, and the user sees only the generic failure message.
            e.printStackTrace();
            MicroUi.notifyUser(LocalizationSupport.getMessage("T_CREDIT_CARD_PAYMENT_FAILED"),
                    LocalizationSupport.getMessage("S_CREDIT_CARD_PAYMENT_FAILED"));
            return -1;
        }

    }

    /**
     * Kept as a field so closeConnection can close a request opened by sendPurchaseRequest or
     * performPurchase.
     */
    private HttpsConnection connection;

    /**
     * Closes the current connection.
     */
    public void closeConnection() {
        // A failure while closing is ignored; in that case the field is not set to null.
        try {
            if (connection != null) {
                connection.close();
                connection = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Generates the receipt.
     */
    public static String generateReceipt(String itemName, String currencyName, float totalPrice, int amountInEurocents,
            int vatPercentThreeDecimals, int vatAmountInEuroCents) {

        // Builds four lines of localized text: a heading, the euro price, the VAT rate and amount,
        // and a closing line.
        StringBuffer receiptText = new StringBuffer();

        // Line 1
        receiptText.append(LocalizationSupport.getMessage("S_CREDIT_CARD_PAYMENT_SUCCEEDED_1"));
        receiptText.append("\n");

        // Line 2
        receiptText.append(LocalizationSupport.getMessage("S_CREDIT_CARD_PAYMENT_SUCCEEDED_2"));
        receiptText.append(": \u20ac ");
        // Cents are split into euros and a two-digit remainder: 1234 gives "12.34", and 5 gives
        // whole 0 and remainder 5, padded to "0.05".
        int wholePart = amountInEurocents / 100;
        int subunitPart = amountInEurocents % 100;
        String stringSubunitPart = subunitPart < 10 ? "0" + subunitPart : subunitPart + "";
        receiptText.append(wholePart + "." + stringSubunitPart);
        // The local price is added only for currencies other than EUR, printed with the default
        // float format, so 4.5 in USD shows " = USD 4.5".
        if (!currencyName.equals("EUR"))
            receiptText.append(" = " + currencyName + " " + totalPrice);

        // Line 3
        receiptText.append("\n").append(LocalizationSupport.getMessage("S_CREDIT_CARD_PAYMENT_SUCCEEDED_3")).append(" (")
                .append(vatPercentThreeDecimals / 1000).append('.').append(vatPercentThreeDecimals % 1000).append("%): ");
        // The VAT rate just appended is written as value/1000, a dot, then value%1000 with no
        // padding, so 19000 shows "19.0" and 7500 shows "7.500"; the VAT amount below is formatted
        // like the price.
        wholePart = vatAmountInEuroCents / 100;
        subunitPart = vatAmountInEuroCents % 100;
        stringSubunitPart = subunitPart < 10 ? "0" + subunitPart : subunitPart + "";
        receiptText.append(wholePart + "." + stringSubunitPart).append(" \u20ac\n");

        // Line 4
        receiptText.append(LocalizationSupport.getMessage("S_CREDIT_CARD_PAYMENT_SUCCEEDED_4"));
        receiptText.append("\n");

        return receiptText.toString();

    }

    /**
     * Form field names used in the purchase request body.
     */
    public static final String CCBI_IMEI = "imei";

    public static final String CCBI_IMSI = "imsi";

    public static final String CCBI_RESELLER_ID = "rid";

    public static final String CCBI_APPLICATION_ID = "aid";

    public static final String CCBI_PHONE_MODEL = "phone_model";

    public static final String CCBI_CURRENCY = "currency";

    public static final String CCBI_PRICE = "price";

    public static final String CCBI_LANGUAGE = "language";

    public static final String CCBI_COUNTRY = "country";

    public static final String CCBI_LICENSE_TYPE = "license_type";

    public static final String CCBI_CARD_NUMBER = "card_number";

    public static final String CCBI_CARD_EXPIRATION_MONTH = "exp_month";

    public static final String CCBI_CARD_EXPIRATION_YEAR = "exp_year";

    public static final String CCBI_CARD_VERIFICATION_CODE = "cvc";

    public static final String CCBI_HOLDER_NAME = "holder_name";

    public static final String CCBI_RECEIPT_EMAIL = "email";

    public static final String CCBI_SMSC = "smsc";

    public static final String CCBI_LICENSE_LENGTH = "license_length";

    public static final String CCBI_USER_ID = "user_id";

    public static final String CCBI_PLATFORM = "platform";

    /**
     * Endpoint that sendPurchaseRequest opens and POSTs to.
     */
    public static final String TARGET_URL = "https://shop.licensing.example/LMProMM/Msg";

    /**
     * URL-encodes a string for use in a form request body.
     */
    public static String urlEncode(String s) {
        // ASCII letters and digits are copied unchanged; a space becomes "%20" rather than '+'.
        StringBuffer sbuf = new StringBuffer();

        int len = s.length();
        for (int i = 0; i < len; i++) {
            int ch = s.charAt(i);
            if (('A' <= ch && ch <= 'Z') || ('a' <= ch && ch <= 'z') || ('0' <= ch && ch <= '9')) {
                sbuf.append((char) ch);
            } else if (ch == ' ') {
                sbuf.append("%20");
            } else if (ch == '-' || ch == '_' // unreserved
                    || ch == '.' || ch == '!' || ch == '~' || ch == '*' || ch == '\'' || ch == '(' || ch == ')'
                    || ch == '"') {
                sbuf.append((char) ch);
            } else {
                // Any other character becomes '%' and two hex digits, for example '&' (0x26) gives
                // "%26" and '@' (0x40) gives "%40".
                sbuf.append('%');
                /*
                 * Only the lowest 8 bits of the character are encoded.
                 */
                sbuf.append(HEXES[(ch & 0x00F0) >> 4]);
                sbuf.append(HEXES[ch & 0x000F]);
            }
        }
        return sbuf.toString();
    }

    /**
     * Hex digits for fast URL encoding
     */
    private static final char[] HEXES = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
            'F' };

    /**
     * Writes a name=value pair followed by the '&' separator.
     */
    public static void writeParam(PrintStream out, String name, String value) {
        // A null value is sent as empty, the name itself is not encoded, and the trailing '&'
        // means the body must be ended with writeLastParam; writeParam(out, "cvc", "123") prints
        // "cvc=123&".
        out.print(name + "=" + urlEncode(value != null ? value : "") + "&");
    }

    /**
     * A simple email address check: exactly one '@', a dot after it, and no
     * leading, trailing or adjacent '.' and '@' characters.
     */
    private static boolean isValidEmail(String str) {
        if (str == null || str.length() < 5)
            return false;

        boolean expectFirstChar = true;
        char lastChar = ' ';
        boolean expectAtSeen = false;
        boolean expectDotSeenAfterAt = false;

        for (int i = 0; i < str.length(); ++i) {
            char c = str.charAt(i);

            // The first character may be neither '.' nor '@'; every later character is checked
            // against the one before it.
            if (!expectFirstChar) {

                // Dot checkup
                if (c == '.') {
                    if (lastChar == '.' || lastChar == '@')
                        return false;
                    // A dot counts toward the domain check only after the '@', so "a.b@cd" fails
                    // for lack of a dot after it.
                    if (expectAtSeen)
                        expectDotSeenAfterAt = true;
                }

                // At-sign checkup
                if (c == '@') {
                    if (lastChar == '.')
                        return false;
                    // A second '@' anywhere fails the check.
                    if (expectAtSeen)
                        return false;
                    expectAtSeen = true;
                }

            } else {
                if (c == '.' || c == '@')
                    return false;
                expectFirstChar = false;
            }

            lastChar = c;
        }

        // The last character may not be a dot; a trailing '@' also fails, since no dot can follow
        // it.
        return (lastChar != '.'
                && expectAtSeen && expectDotSeenAfterAt);
    }

    /**
     * Writes the final name=value pair, without a trailing '&'.
     */
    public static void writeLastParam(PrintStream out, String name, String value) {
        // Same as writeParam but without the '&', so it must be the final field written.
        out.print(name + "=" + urlEncode(value != null ? value : ""));
    }

    /**
     * Reads the whole response body in 256-byte chunks until end of stream; both streams are
     * closed in finally blocks, the input stream even when a read throws, while the connection
     * itself is left for the caller to close.
     */
    public static byte[] readResponse(HttpsConnection conn) throws IOException {

        InputStream responseIn = conn.openInputStream();

        try {

            ByteArrayOutputStream bufferingOut = new ByteArrayOutputStream();

            try {

                int bytesRead;
                byte[] buf = new byte[256];

                while ((bytesRead = responseIn.read(buf)) != -1)
                    bufferingOut.write(buf, 0, bytesRead);

                return bufferingOut.toByteArray();

            } finally {
                bufferingOut.close();
            }

        } finally {
            responseIn.close();
        }

    }

    /**
     * Maps a server status code to a localized message; codes without a case, such as 6, 7, 11 or
     * 13, get the unspecified-error text.
     */
    public static String getErrorText(int errorCode) {

        switch (errorCode) {
        case 1:
            return LocalizationSupport.getMessage("E_RESPONSE_CC_EXPIRED");
        case 2:
            return LocalizationSupport.getMessage("E_RESPONSE_CC_INVALID");
        case 3:
            return LocalizationSupport.getMessage("E_RESPONSE_AUTH_FAILED");
        case 4:
            return LocalizationSupport.getMessage("E_RESPONSE_VERI_INVALID");
        case 5:
            return LocalizationSupport.getMessage("E_RESPONSE_CC_BANNED");
        case 8:
            return LocalizationSupport.getMessage("E_RESPONSE_CONNECT_FAIL");
        case 9:
            return LocalizationSupport.getMessage("E_RESPONSE_ALREADY_PAID");
        case 10:
            return LocalizationSupport.getMessage("E_RESPONSE_SYSTEM_FAIL");
        case 12:
            return LocalizationSupport.getMessage("E_RESPONSE_CC_TEMP_BANNED");
        case 14:
            return LocalizationSupport.getMessage("E_RESPONSE_INVALID_PRICE");

        default:
            return LocalizationSupport.getMessage("E_RESPONSE_UNSPECIFIED");
        }

    }

    /**
     * Checks fields in order (number, verification code, month, year, expiry, email) and throws
     * IllegalArgumentException whose message is a localization key, so the first failing field
     * decides the message.
     */
    public static CreditCard parse(CreditCardType type, String cardNumber, String productCode, String expirationMonth,
            String expirationYear, String email) {

        try {
            // A non-digit makes prevalidateNumber or Long.parseLong throw NumberFormatException,
            // as does an empty string or one too long for a long; an all-zero number passes the
            // checksum with sum 0, so it is rejected here.
            if (!prevalidateNumber(cardNumber) || Long.parseLong(cardNumber) == 0)
                throw new IllegalArgumentException("E_ILLEGAL_CREDIT_CARD_NUMBER");
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("E_ILLEGAL_CREDIT_CARD_NUMBER");
        }

        int verificationCode = 0;

        try {
            // Length is checked before parsing, so "12a" passes the length test but fails parseInt
            // with the same key.
            if (productCode.length() < 3 || productCode.length() > 4)
                throw new IllegalArgumentException("E_ILLEGAL_VERIFICATION_CODE");
            verificationCode = Integer.parseInt(productCode);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("E_ILLEGAL_VERIFICATION_CODE");
        }

        int monthNumber = 0;

        try {
            // Values such as "0" or "13" and non-numeric input all give the month error.
            monthNumber = Integer.parseInt(expirationMonth);
            if (monthNumber > 12 || monthNumber < 1)
                throw new IllegalArgumentException("E_ILLEGAL_EXPIRATION_MONTH");
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("E_ILLEGAL_EXPIRATION_MONTH");
        }

        int yearNumber = 0;

        try {
            // No range is checked here; a year already past is caught by validateExpiration.
            yearNumber = Integer.parseInt(expirationYear);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("E_ILLEGAL_EXPIRATION_YEAR");
        }

        if (!validateExpiration(monthNumber, yearNumber))
            throw new IllegalArgumentException("E_ILLEGAL_EXPIRATION_DATETIME");

        if (email == null || !isValidEmail(email))
            throw new IllegalArgumentException("E_ILLEGAL_EMAIL");

        return new CreditCard(type, cardNumber, verificationCode, monthNumber, yearNumber, email);

    }

    /**
     * Returns true if the number given passes the Luhn checksum.
     */
    public static boolean prevalidateNumber(String number) throws NumberFormatException {
        // Walks digits from the right, doubling every second one and subtracting 9 when the double
        // exceeds 9; for "59", 9 is added as is, 5 doubles to 10 and becomes 1, and the sum 10 is
        // divisible by 10, so it passes.
        int sumOfDigits = 0;
        boolean doubleOrNothing = false;
        int digitValue;

        for (int i = number.length() - 1; i >= 0; --i) {
            // Each character is parsed on its own, so any non-digit throws NumberFormatException
            // to the caller.
            digitValue = Integer.parseInt("" + number.charAt(i));
            if (doubleOrNothing) {
                digitValue *= 2;
                if (digitValue > 9)
                    digitValue -= 9;
            }
            sumOfDigits += digitValue;
            doubleOrNothing = doubleOrNothing ? false : true;
        }

        return sumOfDigits % 10 == 0;

    }

    /**
     * Returns true if the given expiry month and year are not yet past,
     * relative to the current system time.
     */
    public static boolean validateExpiration(int monthNumber, int yearNumber) {
        // Calendar months are 0-based, hence the +1; if it is now March of year Y, March Y passes,
        // February Y fails, and any month of a later year passes.
        Calendar now = Calendar.getInstance();
        now.setTime(new Date(System.currentTimeMillis()));
        int currentMonth = now.get(Calendar.MONTH) + 1;
        int currentYear = now.get(Calendar.YEAR);
        return currentYear < yearNumber ? true : currentYear == yearNumber ? currentMonth <= monthNumber : false;
    }

    /**
     * Opens the connection into the field, writes the whole request body and returns the open
     * connection without reading the reply; on an IOException or RuntimeException the connection
     * is closed and the field cleared before the exception is rethrown.
     */
    public final HttpsConnection sendPurchaseRequest(PriceGroup group) throws IOException {

        connection = (HttpsConnection) Connector.open(TARGET_URL);

        try {

            connection.setRequestMethod(HttpsConnection.POST);

            // The body is built in memory first so its length is known before the Content-Length
            // header is set and the output stream is opened.
            ByteArrayOutputStream bufferingOut = new ByteArrayOutputStream();
            PrintStream dataOut = new PrintStream(bufferingOut);

            writeParam(dataOut, CCBI_CARD_NUMBER, getPackedCardNumber());
            writeParam(dataOut, CCBI_CARD_VERIFICATION_CODE, Integer.toString(getVerificationCode()));
            writeParam(dataOut, CCBI_CARD_EXPIRATION_MONTH, Integer.toString(getExpirationMonth()));
            writeParam(dataOut, CCBI_CARD_EXPIRATION_YEAR, Integer.toString(getExpirationYear()));
            writeParam(dataOut, CCBI_RECEIPT_EMAIL, getReceiptEmail());
            writeParam(dataOut, CCBI_SMSC, LicenseManagerProto.getSmsc());
            // The application id must be at least four characters long; a shorter one throws
            // StringIndexOutOfBoundsException, which the RuntimeException handler catches.
            String aidString = LicenseManagerProto.getApplicationId();
            aidString = aidString.substring(0, 3) + aidString.substring(4); // drop the fourth character
            writeParam(dataOut, CCBI_APPLICATION_ID, aidString);
            writeParam(dataOut, CCBI_RESELLER_ID, LicenseManagerProto.getResellerId());
            // The price is sent in hundredths as an integer, with the cast dropping any fraction:
            // 2.5 becomes "250".
            writeParam(dataOut, CCBI_PRICE, Integer.toString((int) (group.TOTAL_PRICE * 100.0f)));
            writeParam(dataOut, CCBI_CURRENCY, group.CURRENCY);
            writeParam(dataOut, CCBI_LANGUAGE, System.getProperty("microedition.locale"));
            writeParam(dataOut, CCBI_LICENSE_TYPE, "0");
            writeParam(dataOut, CCBI_LICENSE_LENGTH, "0");
            // The user id field is left out entirely when null, while the other fields send an
            // empty value for null.
            if (LicenseManagerProto.getUserId() != null)
                writeParam(dataOut, CCBI_USER_ID, LicenseManagerProto.getUserId());
            // Written last because only it omits the trailing separator.
            writeLastParam(dataOut, CCBI_PLATFORM, "30");

            dataOut.flush();

            String requestBody = new String(bufferingOut.toByteArray());

            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // urlEncode emits only ASCII characters and the field names are ASCII, so the
            // character count matches the bytes written below.
            connection.setRequestProperty("Content-Length", Integer.toString(requestBody.length()));

            OutputStream dataToSend = connection.openOutputStream();
            dataToSend.write(requestBody.getBytes());
            dataToSend.close();

        } catch (RuntimeException e) {
            connection.close();
            connection = null;
            throw e;
        } catch (IOException e) {
            connection.close();
            connection = null;
            throw e;
        }

        return connection;

    }

    /**
     * Sends the request, rejects any HTTP status other than 200 with an IOException naming the
     * code, and reads from the reply, in order, the server status, the price in euro cents, the
     * VAT rate times 1000 and the VAT amount in cents. The connection is closed and the field
     * cleared in finally, on success as well, so callers get only the parsed values.
     */
    public ServerResponse performPurchase(ConfigEntry cfg, PriceGroup group) throws IOException {

        connection = sendPurchaseRequest(group);

        try {
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpsConnection.HTTP_OK)
                throw new IOException(LocalizationSupport.getMessage("E_CREDIT_CARD_SERVER_SENT_FAILURE") + " "
                        + responseCode + " " + connection.getResponseMessage());

            byte[] responseBytes = readResponse(connection);
            MicroParser responseParser = new MicroParser(new String(responseBytes));
            // The raw reply is also written to standard output.
            System.out.println(new String(responseBytes));

            try {

                // A ParseException is turned into a localized IOException; a NumberFormatException
                // from a non-numeric token is not caught here and reaches pay's general handler.
                responseParser.nextLine();
                int statusCode = Integer.parseInt(responseParser.nextToken());
                int priceInCents = Integer.parseInt(responseParser.nextToken());
                int vatPercent = Integer.parseInt(responseParser.nextToken());
                int vatInCents = Integer.parseInt(responseParser.nextToken());

                // Return the result
                return new ServerResponse(responseCode, statusCode, priceInCents, vatPercent, vatInCents);

            } catch (MicroParser.ParseException e) {
                e.printStackTrace();
                throw new IOException(LocalizationSupport.getMessage("E_CREDIT_CARD_BAD_SERVER_RESPONSE"));
            }
        } finally {
            connection.close();
            connection = null;
        }

    }

    /**
     * A structured response from the purchase server.
     */
    public static class ServerResponse {

        /**
         * Always 200 when built by performPurchase, since other codes throw before this object is
         * made.
         */
        public final int HTTP_RESPONSE;

        public final int STATUS_CODE;

        public final int PRICE_IN_EURO_CENTS;

        /**
         * The VAT rate scaled by 1000, so 19000 means 19 percent.
         */
        public final int VAT_PERCENT_THREE_DECIMALS;

        public final int VAT_AMOUNT_IN_EURO_CENTS;

        public ServerResponse(int httpResponseCode, int statusCode, int amountInEurocents, int vatPercentThreeDecimals,
                int vatAmount) {
            HTTP_RESPONSE = httpResponseCode;
            STATUS_CODE = statusCode;
            PRICE_IN_EURO_CENTS = amountInEurocents;
            VAT_PERCENT_THREE_DECIMALS = vatPercentThreeDecimals;
            VAT_AMOUNT_IN_EURO_CENTS = vatAmount;
        }

    }
}
