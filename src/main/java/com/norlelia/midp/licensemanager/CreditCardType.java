package com.norlelia.midp.licensemanager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * A credit card type usable as payment method.
 */
public class CreditCardType implements PaymentMethod {

    /**
     * Card number length.
     */
    public static final int CARD_NUMBER_LENGTH = 16;

    /**
     * Card verification number length.
     */
    public static final int VERIFICATION_NUMBER_LENGTH = 4;

    /**
     * CreditCardType payment information.
     */
    private CreditCardPayment payment;

    /**
     * CreditCardType name
     */
    private String name;

    /**
     * CreditCardType icon
     */
    private Image image;

    //***********************************
    //       CreditCardType methods
    //***********************************

    /**
     * Create new CreditCardType with given name.
     *
     * @param payment CreditCardType payment information
     * @param name    CreditCardType name
     * @param image   CreditCardType icon
     */
    public CreditCardType(CreditCardPayment payment, String name, Image image) {
        this.payment = payment;
        this.name    = name;
        this.image   = image;
    }

    /**
     * Ask for credit card number to be paid with.
     *
     * @param midlet the MIDlet instance
     * @param price the price group to be paid
     * @return the credit card for this credit card type that was
     *           given or null if none was given
     */
    public CreditCard askCreditCard(MIDlet midlet, CreditCardPayment.PriceGroup price) {
        Form form = new Form(LocalizationSupport.getMessage("T_SELECT_CREDIT_CARD"));

        StringItem priceItem  =
                new StringItem(null, LocalizationSupport.getMessage("T_CREDIT_CARD_PRICE") + ": " +
                    price.CURRENCY + " " + Float.toString(price.TOTAL_PRICE));

        // The item keeps its current font face but is forced to plain style and medium size.
        priceItem.setFont(Font.getFont(priceItem.getFont().getFace(), Font.STYLE_PLAIN, Font.SIZE_MEDIUM));

        // The maxSize arguments cap the input at 16 digits for the number, 4 for the code, 2 for
        // the month, 4 for the year and 256 for the email. NUMERIC restricts the first four fields
        // to digits.
        TextField cardNumberField =
                new TextField(LocalizationSupport.getMessage("T_CREDIT_CARD_NUMBER"),
                    "", CARD_NUMBER_LENGTH, TextField.NUMERIC);
        TextField verificationNumberField =
                new TextField(LocalizationSupport.getMessage("T_CREDIT_CARD_VERIFICATION_CODE"),
                    "", VERIFICATION_NUMBER_LENGTH, TextField.NUMERIC);
        TextField expirationMonthField =
                new TextField(LocalizationSupport.getMessage("T_CREDIT_CARD_EXPIRATION_MONTH"),
                    "", 2, TextField.NUMERIC);
        TextField expirationYearField =
                new TextField(LocalizationSupport.getMessage("T_CREDIT_CARD_EXPIRATION_YEAR"),
                    "", 4, TextField.NUMERIC);
        TextField emailField =
                new TextField(LocalizationSupport.getMessage("T_CREDIT_CARD_RECEIPT_EMAIL"),
                    "", 256, TextField.EMAILADDR);
        form.append(priceItem);
        form.append(cardNumberField);
        form.append(verificationNumberField);
        form.append(expirationMonthField);
        form.append(expirationYearField);
        form.append(emailField);
        form.addCommand(MicroUi.ok);
        form.addCommand(MicroUi.back);

        CreditCard card = null;
        boolean cancel = false;
        // The same form and fields are shown again after a rejected entry, so what the user typed
        // stays in place. Only back leaves the loop without a card.
        while (!cancel) {

	        Command reply = MicroUi.showAndReadCommand(form);

            if (reply == MicroUi.back) {
                cancel = true;
            } else {
                try {
	                card =
	                  CreditCard.parse(
	                      this,                        // card type
                          cardNumberField.getString(), // card number
                          verificationNumberField.getString(), // verification number
                          expirationMonthField.getString(),    // expiration month
                          expirationYearField.getString(),     // expiration year
                          emailField.getString()               // email address
	                  );
                } catch (IllegalArgumentException e) {
                    // After the notice, continue shows the form again instead of returning.
                    MicroUi.notifyUserWithCodes("T_CREDIT_CARD_INFO_INVALID", e.getMessage());
                    continue;
                }
            }

            // This is reached only after CreditCard.parse returned without throwing. Whatever it
            // returned is passed back.
            return card;
        }

        return null;
    }

    //***********************************
    //          PaymentMethod
    //***********************************

    /**
     * Return credit card type image.
     *
     * @return image for this credit card type
     */
    public Image getImage() {
        return image;
    }

    /**
     * Return payment method information associated with
     * this credit card type.
     *
     * @return the payment method information associated
     *         with this credit card type
     */
    public CreditCardPayment getMethod() {
        return payment;
    }

    /**
     * Return name of this credit card type.
     *
     * @return name of this credit card type
     */
    public String getName() {
        return name;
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
        return payment.getPrice(itemNo);
    }

    /**
     * Initiate paying process with suitable UI.
     *
     * @param midlet    the MIDlet instance
     * @param productId    the purchase configuration text
     * @param itemNo item number in LicenseManagerProto.
     * @return payment result: either PAY_OK, or PAY_BACK,
     *         or PAY_FAIL; PAY_FAIL is also returned if
     *         given itemNo does not have active payment
     *         configuration.
     */
    public int pay(MIDlet midlet, String productId, int itemNo) {
        int payResult = LicenseManagerProto.PAY_FAIL;
		
        CreditCardPayment.ConfigEntry activeConfig = payment.getActiveConfig();
        // The check is repeated here because each card type is also registered as its own method
        // and can be paid directly. LicenseManagerProto.buy does this when it resumes a stored
        // method id.
        if (activeConfig != null && itemNo >= 0 && itemNo < activeConfig.PRICE_GROUPS.length) {
			// The price group at itemNo supplies the price that the form shows.
			CreditCard card = askCreditCard(midlet, activeConfig.PRICE_GROUPS[itemNo]);
			
			if (card != null)
                payResult = card.pay(midlet, productId, itemNo);
			else
                payResult = LicenseManagerProto.PAY_BACK;
		} else {
            payResult = LicenseManagerProto.PAY_FAIL;
		}
		
        return payResult;
    }
}
