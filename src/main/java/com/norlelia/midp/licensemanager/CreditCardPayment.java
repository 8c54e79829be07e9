package com.norlelia.midp.licensemanager;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * CreditCardPayment class provides credit card payment services.
 */
public class CreditCardPayment implements PaymentMethod {

    /**
     * CreditCardPayment payment method id
     */
    public static final String ID = "cc";

    /**
     * Credit card types.
     */
    private Vector types = new Vector();

    /**
     * Current credit card payment configurations.
     */
    private Vector configs;

    //***********************************
    //        CreditCardPayment methods
    //***********************************

    /**
     * Create CreditCardPayment payment method for give payment configuration {@code configText}.
     *
     * @param configText payment method configuration text
     */
    public CreditCardPayment(String configText) {
        // The order added here is the order of the selection list and of the "cc_<name>" ids that
        // LicenseManagerProto.init registers. An icon that fails to load leaves that type with a
        // null image.
        types.addElement(new CreditCardType(this, "Visa",       getImage("/icon_visa_42x36.png")));
        types.addElement(new CreditCardType(this, "Master Card",getImage("/icon_mastercard_42x36.png") ));
        types.addElement(new CreditCardType(this, "AMEX",       getImage("/icon_amex_42x36.png")));

        configs = new Vector();
        // The first line is the header that LicenseManagerProto.parseConfig reads. Each later line
        // starts with a method id.
        MicroParser parser = new MicroParser(configText);
        // skip the header line
        parser.nextLine();
        while (parser.nextLine()) {
            String id = parser.nextToken();
            // Only rows with the id "cc" are kept, in file order, and getActiveConfig relies on
            // that order. Rows for other methods add nothing here.
            if (ID.equals(id))
                configs.addElement(new ConfigEntry(parser));
        }
    }

    //***********************************
    //               ConfigEntry
    //***********************************

    /**
     * ConfigEntry class represents a single row from credit card payment configuration.
     */
    public static class ConfigEntry
    {
        /**
         * Is this config applicable for any terminal?
         */
        public final boolean IS_UNIVERSAL;

        /**
         * SMSC for which this entry holds, or null
         * if the entry is for any terminal.
         */
        public final String[] SMSC;

        /**
         * An array of price groups of this entry.
         */
        public final PriceGroup[] PRICE_GROUPS;

        /**
         * The token which must be put instead of SMSC array
         * in order to denote that this config is not SMSC-bound.
         */
        public static final String TOKEN_UNIVERSAL = "UNIVERSAL";

        /**
         * Separator for SMSC numbers list.
         */
        public static final char SMSC_SEPARATOR = ',';

        /**
         * Create ConfigEntry using given parser.
         *
         * @param parser parser positioned at the tokens of this entry
         */
        public ConfigEntry(MicroParser parser) {
            // check for UNIVERSAL entry
            if (TOKEN_UNIVERSAL.equals(parser.peekToken())) {
                // The UNIVERSAL token is consumed only after the peek has matched it, so the price
                // groups always start at the next token.
                parser.nextToken();
                IS_UNIVERSAL = true;
                SMSC = null;
            } else {
                // The SMSC token is split on commas, so "+4412,+4413" gives two prefixes. If the
                // split yields no line, SMSC is an empty array and this entry can never match in
                // getActiveConfig.
                IS_UNIVERSAL = false;
                // parse the SMSC list
                MicroParser smscParser = new MicroParser(parser.nextToken(), SMSC_SEPARATOR);
                Vector smscs = new Vector();
                if (smscParser.nextLine()) {
                    while (smscParser.hasNextToken()) {
                        smscs.addElement(smscParser.nextToken());
                    }
                }
                SMSC = new String[smscs.size()];
                smscs.copyInto(SMSC);
            }

            // parse price groups
            Vector priceGroups = new Vector();
            // All remaining tokens are read as groups of three: price, currency, keyword. A
            // group's position in PRICE_GROUPS is the item number that getPrice and pay index by.
            while (parser.hasNextToken()) {
                PriceGroup nextPriceGroup = new PriceGroup(parser);
                priceGroups.addElement(nextPriceGroup);
            }

            PRICE_GROUPS = new PriceGroup[priceGroups.size()];
            priceGroups.copyInto(PRICE_GROUPS);
        }
    }

    //***********************************
    //               PriceGroup
    //***********************************

    /**
     * PriceGroup class represents a single price group from
     * credit card payment configuration.
     */
    public static class PriceGroup {

        /**
         * Total price to be paid for this group
         */
        public final float TOTAL_PRICE;

        /**
         * Currency in which this price is calculated
         */
        public final String CURRENCY;

        /**
         * Keyword associated with this price group
         */
        public final String KEYWORD;

        /**
         * Construct new PriceGroup from given parser.
         *
         * @param parser parser positioned at the tokens of this price group
         */
        public PriceGroup(MicroParser parser) {
            // A price that is not a number throws NumberFormatException out of the
            // CreditCardPayment constructor. LicenseManagerProto.init catches it and then
            // registers no card types.
            TOTAL_PRICE = Float.parseFloat(parser.nextToken());
            CURRENCY    = parser.nextToken();
            KEYWORD     = parser.nextToken();
        }
    }

    /**
     * Ask for credit card type to be paid with.
     *
     * @param midlet the MIDlet instance
     * @return credit card type that was chosen,
     *         or null if none was selected.
     */
    public CreditCardType askCreditCardType(MIDlet midlet) {
        // Any command other than back, whether buy or the implicit select, takes the currently
        // selected row.
        List list = new List(LocalizationSupport.getMessage("T_SELECT_CREDIT_CARD_TYPE"), List.IMPLICIT);
        for (int i = 0; i < countCreditCardTypes(); i++)
            list.append(getCreditCardType(i).getName(), getCreditCardType(i).getImage());

        list.addCommand(MicroUi.buy);
        list.addCommand(MicroUi.back);

        Command reply = MicroUi.showAndReadCommand(list);
        return (reply == MicroUi.back) ?
                null : getCreditCardType(list.getSelectedIndex());
    }

    /**
     * Return number of available credit card types.
     *
     * @return number of available credit card types
     */
    public int countCreditCardTypes() {
        return types.size();
    }

    /**
     * Return active payment configuration entry for this device.
     * The first entry matching the device SMSC wins; otherwise
     * the last universal entry is used.
     *
     * @return active configuration ConfigEntry or
     *         null if none found.
     */
    public ConfigEntry getActiveConfig() {
        ConfigEntry active = null;
        // The first entry whose SMSC matches returns at once. A universal entry is only
        // remembered, and a later universal entry replaces it. For rows UNIVERSAL A, SMSC X,
        // UNIVERSAL B, a device on X gets X and any other device gets B.
        for (int i = 0; i < configs.size(); i++) {
            ConfigEntry nextEntry = (ConfigEntry )configs.elementAt(i);

            if (nextEntry.IS_UNIVERSAL) {
                active = nextEntry;
                continue;
            }

            // SMSC cannot be null here, because only universal entries leave it null.
            for (int j = 0; j < nextEntry.SMSC.length; j++) {
                if (LicenseManagerProto.matchesSmsc(nextEntry.SMSC[j])) {
                    return nextEntry;
                }
            }
        }

        return active;
    }

    /**
     * Return credit card type for the given index.
     *
     * @param index the index of the credit card type
     * @return the credit card type at the given index
     */
    public CreditCardType getCreditCardType(int index) {
        return (CreditCardType )types.elementAt(index);
    }

    /**
     * Return an array of credit card types.
     *
     * @return an array of credit card types
     */
    public CreditCardType[] getCreditCardTypes() {
        // Each call returns a fresh array, so changing the array does not change the registered
        // types.
        CreditCardType[] typesArray = new CreditCardType[types.size()];
        types.copyInto(typesArray);
        return typesArray;
    }

    //***********************************
    //          PaymentMethod
    //***********************************

    /**
     * Credit card types provide their own images.
     *
     * @return null
     */
    public Image getImage() {
        return null;
    }


    /**
     * Return specific credit card type image at the given url.
     *
     * @param url the location of the image source
     * @return the image specific to the credit card type
     *         at the given url or null if the image could not
     *         be retrieved
     */
    public Image getImage(String url) {
        Image image = null;
        // A failed load is printed and yields null instead of aborting construction of the payment
        // method.
        try {
            image = Image.createImage(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Return name of this payment method.
     *
     * @return name of this payment method
     */
    public String getName() {
        return LocalizationSupport.getMessage("S_PAYMENT_METHOD_CC");
    }

    /**
     * Get the price for certain item.
     *
     * @param itemNo item number in LicenseManagerProto.
     * @return full money amount (including currency )that
     *         should be payed by user or null if this payment
     *         method is not suitable for payments at this time
     *         or this payment method does not support given item.
     */
    public String getPrice(int itemNo) {
        String price = null;

        ConfigEntry activeConfig = getActiveConfig();
        PriceGroup priceGroup = null;
        // itemNo indexes PRICE_GROUPS. An index out of range or a missing config yields null, and
        // LicenseManagerProto.buy then leaves this method out of the list.
        if (activeConfig != null && itemNo >= 0 && itemNo < activeConfig.PRICE_GROUPS.length)
            priceGroup  = activeConfig.PRICE_GROUPS[itemNo];
        if (priceGroup != null)
            price = priceGroup.TOTAL_PRICE + " " + priceGroup.CURRENCY;

        return price;
    }

    /**
     * Initiate paying process with suitable UI.
     *
     * @param midlet   the MIDlet instance
     * @param productId the purchase configuration text
     * @param itemNo item number in LicenseManagerProto.
     * @return payment result: either PAY_OK, or PAY_BACK,
     *         or PAY_FAIL; PAY_FAIL is also returned if
     *         given itemNo does not have active payment
     *         configuration.
     */
    public int pay(MIDlet midlet, String productId, int itemNo) {
        int payResult;

        ConfigEntry activeConfig = getActiveConfig();
        // This is the same check as getPrice. Backing out of the card type list gives PAY_BACK,
        // while a missing price group gives PAY_FAIL without showing any UI.
        if (activeConfig != null && itemNo >= 0 && itemNo < activeConfig.PRICE_GROUPS.length) {
            CreditCardType type = askCreditCardType(midlet);
            if (type != null)
                payResult = type.pay(midlet, productId, itemNo);
            else
                payResult = LicenseManagerProto.PAY_BACK;
        } else {
            payResult = LicenseManagerProto.PAY_FAIL;
        }

        return payResult;
    }
}
