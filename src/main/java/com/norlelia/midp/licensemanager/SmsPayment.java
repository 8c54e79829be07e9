/*
 * Pays by premium SMS through the Wireless Messaging API. The constructor parses configuration
 * text into ConfigEntry objects, and getActiveConfig picks the first entry whose SMSC list
 * LicenseManagerProto.matchesSmsc accepts; prices and payloads come from that entry's PriceGroup
 * array, indexed by the caller's price group. pay confirms with the user, sends SMS_COUNT messages
 * to the group's shortcode, and keeps progress in records handled by LicenseManagerProto, so an
 * interrupted payment can resume. It returns 1 on success, 2 when the user declines, and -1
 * otherwise.
 */
package com.norlelia.midp.licensemanager;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsPayment implements PaymentMethod {
    public static final String ID = "sms";

    public static final String SMS_PAYMENT_ENTRY_PREFIX = "LMP_SMS_";
    public static final String SMS_MSG_SEQ_ENTRY = "LMP_SMS_MSG_SEQ";
    public static final String SMS_PAYMENT_ID_ENTRY = "LMP_SMS_PAYMENT_ID";

    private Command okCommand;
    private Command cancelCommand;
    /**
     * ConfigEntry objects from lines whose first field is "sms", kept in file order.
     */
    private Vector entries;
    
    public SmsPayment(String smsPaymentInfo) {
        this.okCommand = new Command(LocalizationSupport.getMessage("C_OK"), Command.OK, 0);
        this.cancelCommand = new Command(LocalizationSupport.getMessage("C_CANCEL"), Command.CANCEL, 0);
        this.entries = new Vector();

        MicroParser parser = new MicroParser(smsPaymentInfo);
        parser.nextLine();
        while (parser.nextLine()) { 
            String paymentMethodId = parser.nextToken();
            // Lines for other payment methods are left unread here, and the next nextLine discards
            // their fields; "sms;+100,+200;1234;0.5;2;1.0;EUR;KEY" gives one entry with two SMSCs
            // and one price group.
            if (ID.equals(paymentMethodId)) { 
                ConfigEntry next = new ConfigEntry(parser);
                entries.addElement(next);
            }
        }
    }
    
    /**
     * Returns true only when the ok command comes back from the confirmation screen.
     */
    public boolean confirmPaying(MIDlet midlet, PriceGroup priceGroup, int partialCount, int smsCount) { 
        Form confirmForm = new Form(LocalizationSupport.getMessage("T_BUY_SMS_CONFIRMATION"));
        // For a resumed payment the text quotes only what remains: with SMS_COUNT 3, one message
        // already sent and 0.5 per message, it shows 2 messages costing 1.0.
        if (partialCount > 0) {
            confirmForm.append(LocalizationSupport.getMessage("S_PARTIAL_BUY_SMS_CONFIRMATION_1") + priceGroup.TOTAL_PRICE + " " + priceGroup.CURRENCY + LocalizationSupport.getMessage("S_PARTIAL_BUY_SMS_CONFIRMATION_2") + partialCount + LocalizationSupport.getMessage("S_PARTIAL_BUY_SMS_CONFIRMATION_3") + (smsCount - partialCount) + LocalizationSupport.getMessage("S_PARTIAL_BUY_SMS_CONFIRMATION_4") + (smsCount - partialCount) * priceGroup.PRICE_OF_ONE_SMS + " " + priceGroup.CURRENCY + LocalizationSupport.getMessage("S_PARTIAL_BUY_SMS_CONFIRMATION_5"));
        } else {
            confirmForm.append(LocalizationSupport.getMessage("S_BUY_SMS_CONFIRMATION_1") + priceGroup.TOTAL_PRICE + " " + priceGroup.CURRENCY + LocalizationSupport.getMessage("S_BUY_SMS_CONFIRMATION_2") + priceGroup.SMS_COUNT + LocalizationSupport.getMessage("S_BUY_SMS_CONFIRMATION_3"));
        }
        confirmForm.addCommand(okCommand);
        confirmForm.addCommand(MicroUi.back);
        Command command = MicroUi.showAndReadCommand(confirmForm);
        return okCommand.equals(command);
    }
    
    public void deletePartialPayment(int priceGroup) { 
        // Removes both the marker written when sending starts and the count of messages already
        // sent.
        LicenseManagerProto.deleteRecord(LicenseManagerProto.partStoreName(priceGroup));
        LicenseManagerProto.deleteRecord(getSmsEntryName(priceGroup));
    }
    
    /**
     * This returns the first entry, in file order, that has any SMSC accepted by
     * LicenseManagerProto.matchesSmsc, or null if none does.
     */
    public ConfigEntry getActiveConfig() { 
        ConfigEntry config = null;
        Outer:
        for (int i = 0; i < entries.size(); i++) { 
            config = (ConfigEntry) entries.elementAt(i);
            for (int j = 0; j < config.SMSC.length; j++) { 
                if (LicenseManagerProto.matchesSmsc(config.SMSC[j])) {
                    break Outer;
                }
            }
            // Reset here so that an entry with no matching SMSC is not returned when the loop ends
            // after it.
            config = null;
        }
        return config;
    }

    @Override
    public Image getImage() {
        Image icon;
        try { 
            icon = Image.createImage("/icon_phone_bill_42x36.png");
        } catch (Exception e) { 
            icon = null;
        }
        return icon;
    }
    
    @Override
    public String getName() { 
        return LocalizationSupport.getMessage("S_PAYMENT_METHOD_SMS");
    }

    /**
     * Builds one message body: the group's KEYWORD, a space, then slash-separated fields.
     * Precondition: getActiveConfig returns an entry and priceGroup indexes its groups; pay checks
     * both before calling. Each call consumes one sequence number and stores the next.
     */
    public String getPayloadText(int priceGroup, int paymentId) {
        StringBuffer payload = new StringBuffer();
        PriceGroup selectedPriceGroup = getActiveConfig().PRICE_GROUPS[priceGroup];
        payload.append(selectedPriceGroup.KEYWORD);
        payload.append(" ");
        payload.append("V1.4");
        payload.append("/");
        payload.append("0053");
        payload.append("/");
        payload.append(Integer.toString(nextMsgSeqNumber()));
        payload.append("/");
        payload.append(Long.toString(System.currentTimeMillis(), 16));
        payload.append("/");
        payload.append(LicenseManagerProto.getProductId());
        payload.append("/");
        payload.append(LicenseManagerProto.getProviderId());
        payload.append("/");
        // The payment id is written in hexadecimal, so 26 becomes "1a".
        payload.append(Integer.toString(paymentId, 16));
        payload.append("/");
        payload.append("1");
        payload.append("/");
        payload.append(selectedPriceGroup.PRICE_OF_ONE_SMS);
        payload.append("/");
        payload.append(selectedPriceGroup.SMS_COUNT);
        payload.append("/");
        // Together with the slashes around it, this leaves two empty fields before "30".
        payload.append("/"); 
        payload.append("/");
        payload.append("30");
        payload.append("/");
        // The last field stays empty when LicenseManagerProto.getLicenseTag() returns null.
        if (LicenseManagerProto.getLicenseTag() != null) { 
            payload.append(LicenseManagerProto.getLicenseTag());
        }
        return payload.toString();
    }

    public int getPaymentId() { 
        // A missing record means 0; stored text that is not an integer makes parseInt throw
        // NumberFormatException.
        String paymentIdStr = LicenseManagerProto.readRecord(SMS_PAYMENT_ID_ENTRY);
        return paymentIdStr == null ? 0 : Integer.parseInt(paymentIdStr);
    }
    
    @Override
    public String getPrice(int priceGroup) {
        ConfigEntry activeConfig = getActiveConfig();
        // Null when no entry is active or the index lies outside its groups; otherwise total and
        // currency, such as "1.0 EUR".
        PriceGroup pg = (activeConfig == null) || (priceGroup < 0 || priceGroup >= activeConfig.PRICE_GROUPS.length) ? null : activeConfig.PRICE_GROUPS[priceGroup];
        return pg != null ? "" + pg.TOTAL_PRICE + " " + pg.CURRENCY : null;
    }

    public String getSmsEntryName(int priceGroup) { 
        // Price group 2 maps to "LMP_SMS_2", the record holding how many of that group's messages
        // were sent.
        return SMS_PAYMENT_ENTRY_PREFIX + Integer.toString(priceGroup);
    }
    
    public final boolean hasWMA() {
        boolean presence;
        try{
            // Loading a WMA class by name tells whether the API is present; ClassNotFoundException
            // is caught as Exception and gives false.
            Class.forName("javax.wireless.messaging.Message");
            presence = true;
        } catch(Exception c) {            
            presence = false; 
        }
        return presence;
    }
    
    public int nextMsgSeqNumber() { 
        String seqNoStr = LicenseManagerProto.readRecord(SMS_MSG_SEQ_ENTRY);
        int seqNo = seqNoStr == null ? 0 : Integer.parseInt(seqNoStr);
        // Returns the stored number and stores the next one, wrapping at 65536: 0 yields 0 and
        // stores 1, and 65535 yields 65535 and stores 0; a missing record starts at 0.
        LicenseManagerProto.writeRecord(SMS_MSG_SEQ_ENTRY, Integer.toString((seqNo + 1) % (1 << 16)));
        return seqNo;
    }

    @Override
    public int pay(MIDlet midlet, String gatewayUrl, int priceGroup) {
        int returnVal = -1;
        // Without WMA, nothing is shown and -1 is returned.
        if (!hasWMA()) { 
        } else {
            int partialCount = 0;
            // A record under partStoreName marks a payment for this group that was started and not
            // yet cleared.
            boolean partialExists = (LicenseManagerProto.readRecord(LicenseManagerProto.partStoreName(priceGroup)) != null);
            ConfigEntry config = getActiveConfig();
            // An unsupported group still offers to drop an earlier partial payment for it, then
            // returns -1.
            if (config == null || priceGroup < 0 || priceGroup >= config.PRICE_GROUPS.length) { 
                MicroUi.notifyUserWithCodes("T_SMS_PRICE_GROUP_NOT_SUPPORTED", "S_SMS_PRICE_GROUP_NOT_SUPPORTED");
                if (partialExists) { 
                    tryDeletePartialPayment(midlet, priceGroup);
                }
            } else {
                PriceGroup selectedPriceGroup = config.PRICE_GROUPS[priceGroup];
                int count = selectedPriceGroup.SMS_COUNT;
                // Messages already sent in an earlier attempt; sending resumes from this count.
                String partialCountStr = LicenseManagerProto.readRecord(getSmsEntryName(priceGroup));
                if (partialCountStr != null) {
                    partialCount = Integer.parseInt(partialCountStr);
                }
            
                if (!confirmPaying(midlet, selectedPriceGroup, partialCount, count)) { 
                    // Declining also offers to drop a pending partial payment, and 2 is returned
                    // whatever the user answers there.
                    if (partialExists) {
                        tryDeletePartialPayment(midlet, priceGroup);
                    }
                    returnVal = 2;
                } else {
                    // The marker is written before any message goes out, so a later call finds the
                    // partial payment even if sending stops midway.
                    LicenseManagerProto.writeRecord(LicenseManagerProto.partStoreName(priceGroup), ID);
                    // Read once, so every message of this payment carries the same id.
                    int paymentId = getPaymentId();
                    try {
                        final String address = "sms://" + selectedPriceGroup.PSMS_SHORTCODE;
                        MessageConnection connection = (MessageConnection) Connector.open(address);
                        if (connection != null) { 
                            try {
                                // With SMS_COUNT 3 and one message already sent, two more go out.
                                // The count is written after each send, so a failure leaves it
                                // equal to the number of messages actually sent.
                                while (partialCount < count) {
                                    TextMessage txtMsg = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE); 
                                    txtMsg.setPayloadText(getPayloadText(priceGroup, paymentId));
                                    connection.send(txtMsg);
                                    partialCount++;
                                    LicenseManagerProto.writeRecord(getSmsEntryName(priceGroup), Integer.toString(partialCount));
                                }
                            } finally {
                                try {
                                    connection.close();
                                } catch (Exception e2) {
                                }
                            }
                        } 

                        try {
                            // Stores the id reduced modulo 100, so 142 becomes 42.
                            setPaymentId(paymentId % 100);
                            // Clearing both records makes the next payment for this group start
                            // from zero with the full confirmation text.
                            deletePartialPayment(priceGroup);
                            MicroUi.notifyUser(LocalizationSupport.getMessage("T_SMS_PAYMENT_SUCCEEDED"), LocalizationSupport.getMessage("S_SMS_PAYMENT_SUCCEEDED_1") + selectedPriceGroup.TOTAL_PRICE + " " + selectedPriceGroup.CURRENCY);
                            // Set only after the id is stored, the records are cleared and the
                            // user is told; an exception in any of these steps leaves -1.
                            returnVal = 1; 
                        } catch (Exception e3) {
                        }
                    } catch(Exception e) {
                    }
                    // Any exception above arrives here with -1, and the notice reports the
                    // messages sent so far, such as 1 of 3.
                    if (returnVal == - 1) { 
                        MicroUi.notifyUser(LocalizationSupport.getMessage("T_SMS_PAYMENT_FAILED"), LocalizationSupport.getMessage("S_SMS_PAYMENT_FAILED_1") + partialCount + LocalizationSupport.getMessage("S_SMS_PAYMENT_FAILED_2") + count + LocalizationSupport.getMessage("S_SMS_PAYMENT_FAILED_3"));
                    }
                }
            } 
        }
        return returnVal;
    }
    
    public void setPaymentId(int paymentId) { 
        LicenseManagerProto.writeRecord(SMS_PAYMENT_ID_ENTRY, Integer.toString(paymentId));
    }
    
    /**
     * Asks whether to delete the stored partial payment; only the ok command deletes both records
     * and returns true.
     */
    public boolean tryDeletePartialPayment(MIDlet midlet, int priceGroup) {
        Form toDeleteForm = new Form(LocalizationSupport.getMessage("T_DELETING_SMS_PARTIAL_PAYMENT"));
        toDeleteForm.append(LocalizationSupport.getMessage("S_DELETING_SMS_PARTIAL_PAYMENT"));
        toDeleteForm.addCommand(okCommand);
        toDeleteForm.addCommand(cancelCommand);
        Command command = MicroUi.showAndReadCommand(toDeleteForm);
        if (okCommand.equals(command)) {
            deletePartialPayment(priceGroup);
            return true;
        }
        return false;
    }

    public static class ConfigEntry {
        
        public static final char SMSC_SEPARATOR = ',';
        
        public final String[] SMSC; 
        public final PriceGroup[] PRICE_GROUPS;

        public ConfigEntry(MicroParser parser) {
            // The whole SMSC field is parsed again with ',' as the separator; an empty field
            // yields no SMSCs, so the entry never becomes active.
            MicroParser smscParser = new MicroParser(parser.nextToken(), SMSC_SEPARATOR);
            Vector smscList = new Vector();
            if (smscParser.nextLine()) { 
                while (smscParser.hasNextToken()) {
                    smscList.addElement(smscParser.nextToken());
                } 
            }    
            SMSC = new String[smscList.size()];
            smscList.copyInto(SMSC);
            Vector priceGroupList = new Vector();
            // The remaining fields are consumed six at a time; a trailing group with fewer fields
            // makes nextToken throw ParseException.
            while (parser.hasNextToken()) {
                priceGroupList.addElement(new PriceGroup(parser));
            }    
            PRICE_GROUPS = new PriceGroup[priceGroupList.size()];
            priceGroupList.copyInto(PRICE_GROUPS);
        }
    }

    public static class PriceGroup {

        public final String PSMS_SHORTCODE;
        public final float PRICE_OF_ONE_SMS;
        public final int SMS_COUNT;
        public final float TOTAL_PRICE;
        public final String CURRENCY;
        public final String KEYWORD;

        /**
         * Reads six fields in a fixed order; price, count or total text that is not numeric makes
         * the parse methods throw NumberFormatException.
         */
        public PriceGroup(MicroParser parser) {
            PSMS_SHORTCODE = parser.nextToken();
            PRICE_OF_ONE_SMS = Float.parseFloat(parser.nextToken());
            SMS_COUNT = Integer.parseInt(parser.nextToken());
            TOTAL_PRICE = Float.parseFloat(parser.nextToken());
            CURRENCY = parser.nextToken();
            KEYWORD = parser.nextToken();
        }
    }
}
