package com.norlelia.midp.licensemanager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * All state is static. init must run before buy or getPaymentMethod, because methodsById and
 * methodIds stay null until then.
 */
public class LicenseManagerProto {
	/** UI */
	private static MIDlet midlet = null;
	
	/** Purchase configuration */
	private static String configText = null;

    /** Currently supported SMS payment method */
    private static SmsPayment smsPayment = null;

    /** Currently supported credit card payment method */
    private static CreditCardPayment creditCardPayment = null;

    /** Currently supported payment methods */
	private static java.util.Hashtable methodsById = null;
	private static java.util.Vector methodIds      = null;
	
	/** SMSC */
	private static String smsc = null;

    /** Purchase product ID */
    private static String productId;

    /** Purchase content provider ID */
    private static String providerId;

    /** Optional configurable license tag */
    private static String licenseTag;
	
//***********************************
//        LicenseManagerProto methods
//***********************************
	
	/**
	 * Read string record from RMS.
	 */
	public static final String readRecord(String name) {
		try {
			// false means a missing store is not created. The open then throws, and null is
			// returned, which checkLicense reads as not purchased.
			RecordStore rs = RecordStore.openRecordStore(name, false);
			try {
				RecordEnumeration re = rs.enumerateRecords(null, null, false);
				if (re.hasNextElement()) {
					byte[] data = re.nextRecord();
					// Only the first record is read. A null record becomes "" so that an existing
					// store still counts as present.
					return data != null ? new String(data) : "";
				}
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception ignore) {}
		return null;
	}
	
	/**
	 * Write string record to RMS.
	 */
	public static final boolean writeRecord(String name, String record) {
		// The store is deleted first so that it ends up holding exactly one record, the one
		// readRecord returns. A failed delete, such as for an absent store, is ignored.
		try { RecordStore.deleteRecordStore(name); } catch (Exception ignore) {}
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			try {
				byte[] data = record.getBytes();
				rs.addRecord(data, 0, data.length);
			} finally {
				rs.closeRecordStore();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Delete string record from RMS.
	 */
	public static final boolean deleteRecord(String name) {
		try { RecordStore.deleteRecordStore(name); return true; } catch (Exception e) { return false; }
	}
	
	/**
	 * Parse the header line of the purchase configuration.
	 */
	public static void parseConfig() {
		// The property may be null, and matchesSmsc then accepts only blank SMSC entries.
		smsc = System.getProperty("wireless.messaging.sms.smsc");

		MicroParser parser = new MicroParser(configText);
		// The header is productId, providerId and three tokens that are skipped. An empty
		// configuration throws out of init.
		if (parser.nextLine()) {
            productId   = parser.nextToken();
            providerId  = parser.nextToken();
            parser.nextToken();
            parser.nextToken();
            parser.nextToken();
        } else {
            throw new IllegalArgumentException("Configuration file is empty");
        }
    }
	
	/**
	 * License store name by item no.
	 */
	public static String licenseStoreName(int itemNo) { return "LMP_" + Integer.toString(itemNo); }

	/**
	 * Payment part store name.
	 */
	public static String partStoreName(int itemNo) { return "LMP_PART_" + Integer.toString(itemNo); }

    /**
	 * Normalize phone number.
	 */
	private static String normalizeNumber(String number) {
		// '+' becomes a space and is then trimmed, so "+4412" and "4412" compare equal.
		return number.replace('+', ' ').trim();
	}

    /**
	 * Check if SMSC is supported.
	 */
	public static boolean matchesSmsc(String smsc) {
		// A known device SMSC matches any entry that is a prefix of it. For example, device
		// "+441234" matches entry "4412".
		return getSmsc() == null
			   ? (smsc == null || normalizeNumber(smsc).length() == 0)
			   : normalizeNumber(LicenseManagerProto.smsc).startsWith(normalizeNumber(smsc));
	}
	
//***********************************
//       public static methods
//***********************************

    public static PaymentMethod getPaymentMethod(int index) {
        // The index follows registration order in methodIds.
        return getPaymentMethod(getMethodId(index));
    }
    
    public static PaymentMethod getPaymentMethod(String id) {
        return (PaymentMethod )methodsById.get(id);
    }

	public static String getMethodId(int index) {
		return (String )methodIds.elementAt(index);
	}

    public static String getProductId() {
        return productId;
    }
	
	/**
	 * Check purchase status for certain item.
	 */
	public static boolean checkLicense(int itemNo) {
		String license = readRecord(licenseStoreName(itemNo));
		return license != null;
	}

    /**
     * Check purchase date for certain item.
     */
    public static long checkLicenseDate(int itemNo) {
        String license = readRecord(licenseStoreName(itemNo));
        // The stored value is the purchase time in milliseconds that buy writes. NOT_FOUND (-2) is
        // returned when no record exists.
        return license != null ? Long.parseLong(license) : NOT_FOUND;
    }
	
	/**
	 * Get current license tag.
	 */
	public static String getLicenseTag() {
		return licenseTag;
	}
	
	/**
	 * Delete purchase by item no if present.
	 */
	public static boolean deleteLicense(int itemNo) {
		return deleteRecord(licenseStoreName(itemNo));
	}
	
//***********************************
//     public static constants
//***********************************

	/** Possible paying results */
	public static final int PAY_OK     =  1;
	/**
	 * PAY_FAIL and ALREADY_PURCHASED are both -1, but pay returns one and buy returns the other.
	 */
	public static final int PAY_FAIL   = -1;
    public static final int PAY_BACK   =  2;

    /** Not found result */
	public static final int NOT_FOUND  = -2;

    /** Already purchased */
    public static final int ALREADY_PURCHASED = -1;

	/** Possible buy outcome */
	public static final int PURCHASE_FAILED    = 0;
	public static final int PURCHASE_SUCCEEDED = 1;
	
//***********************************
//       initialization
//***********************************
	
	/**
	 * Initialize the library.
	 */
	public static boolean init(MIDlet midlet, String configText) {
		return init(midlet, configText, null);
	}
	
	/**
	 * Initialize the library.
	 */
	public static boolean init(MIDlet midlet, String configText, String licenseTag) {
		// Messages are loaded first. getMessage would otherwise load them lazily on its first
		// call.
		LocalizationSupport.initLocalizationSupport();

        MicroUi.init(midlet);
		
		// remember midlet and configuration
		LicenseManagerProto.midlet = midlet;
		LicenseManagerProto.configText = configText;

		// parse pre-defined configuration
		parseConfig();

        // init payment methods preference
        try { creditCardPayment = new CreditCardPayment(configText); } catch (Exception e) {}
        // A constructor that throws leaves its field unassigned, so that method is not registered
        // below.
        try { smsPayment        = new SmsPayment(configText); } catch (Exception e) {}

		// init payment methods
		methodsById = new java.util.Hashtable();
		methodIds   = new java.util.Vector();
		
		// Registration order is the order buy lists methods in: sms first, then "cc_Visa",
		// "cc_Master Card" and "cc_AMEX".
		if (smsPayment != null)
			registerMethod("sms", smsPayment);

        if (creditCardPayment != null) {
            CreditCardType[] types = creditCardPayment.getCreditCardTypes();
            if (types != null) {
                for (int i = 0; i < types.length; i++) {
                    registerMethod(CreditCardPayment.ID + "_" + types[i].getName(), types[i]);
                }
            }
        }

		// truncate license tags longer than 15 characters
		boolean successfulInit = true;
		LicenseManagerProto.licenseTag = licenseTag;
		// A tag longer than 15 characters keeps only its first 15, and init then returns false.
		// For example, a 20-character tag keeps characters 0 to 14.
		if (licenseTag != null && licenseTag.length() > 15) {
			LicenseManagerProto.licenseTag = licenseTag.substring(0, 15);
			successfulInit = false;
		}
		
		return successfulInit;
	}

	/**
	 * Register new payment method.
	 */
	public static void registerMethod(String id, PaymentMethod method) {
		// A repeated id replaces the map value but appends to methodIds again, so that id is
		// listed twice.
		methodsById.put(id, method);
		methodIds.addElement(id);
	}

//***********************************
//          buying
//***********************************
	
	/**
	 * Buy certain license by item no.
	 */
	public static int buy(int itemNo) {
		int result = PURCHASE_FAILED;
		
		// check if already purchased and fail if present
		if (checkLicense(itemNo))
            return ALREADY_PURCHASED;

		// try continuing previously started payment
		String partialPayment = readRecord(partStoreName(itemNo));
		// A stored partial payment holds a method id. That method is resumed without showing the
		// method list.
		if (partialPayment != null) {
            PaymentMethod method = getPaymentMethod(partialPayment);
			int payResult = method.pay(midlet, configText, itemNo);
			if (payResult != PAY_OK)
                return result;
			// The license record is the purchase time in milliseconds, which checkLicenseDate
			// parses.
			return writeRecord(licenseStoreName(itemNo), Long.toString(System.currentTimeMillis()))
                   ? PURCHASE_SUCCEEDED : PURCHASE_FAILED;
		} else {
			List list = new List("Payment Method", List.IMPLICIT);

			// Methods with no price for this item are left out of the list. After that, list
			// positions no longer equal method indexes.
			boolean hasUnsupported = false;
			for (int i = 0; i < methodIds.size(); i++) {
				PaymentMethod method = getPaymentMethod(i);
				if (method == null || method.getPrice(itemNo) == null)
					hasUnsupported = true;
				else
					list.append(method.getName(), method.getImage());
			}

			// NOT_FOUND is returned when no registered method prices this item.
			if (list.size() <= 0)
                return NOT_FOUND;

			list.addCommand(MicroUi.cancel);

			boolean successfulBuy = true;
			do {
				Command answer = MicroUi.showAndReadCommand(list);

				// Only a list selection proceeds. Cancel or any other command falls through to
				// failure below.
				if (answer == List.SELECT_COMMAND) {
                    PaymentMethod method;
					if (!hasUnsupported)
						method = getPaymentMethod(list.getSelectedIndex());
					else {
						// map the list position to the index among all methods
						int supportedIndex   = list.getSelectedIndex();
						int unsupportedIndex = 0;
						for (int i = 0, n = 0; i < methodIds.size(); i++) {
							PaymentMethod nextMethod = getPaymentMethod(i);
							if (nextMethod.getPrice(itemNo) != null) {
								if (n == supportedIndex)
									unsupportedIndex = i;
								n++;
							}
						}
						method = getPaymentMethod(unsupportedIndex);
					}

					int payResult = method.pay(midlet, configText, itemNo);
					if (payResult == PAY_OK) {
						successfulBuy = writeRecord(licenseStoreName(itemNo),
    					    Long.toString(System.currentTimeMillis()));
						break;
					} else if (payResult == PAY_BACK) {
						// PAY_BACK shows the method list again. PAY_FAIL falls through and ends
						// the purchase as failed.
						continue;
					}
				}

                successfulBuy = false;
				break;
        	} while (true);

			return successfulBuy ? PURCHASE_SUCCEEDED : PURCHASE_FAILED;
		}
	}

    /**
     * Get SMS Center for the SMS payment method.
     */
    public static String getSmsc() {
        return smsc;
    }

    /**
     * Get provider ID for the SMS payment method.
     */
    public static String getProviderId() {
        return providerId;
    }

    /**
     * Get application ID (the product ID) for the credit card payment method.
     */
    public static String getApplicationId() {
        return productId;
    }

    /**
     * Get reseller ID (the provider ID) for the credit card payment method.
     */
    public static String getResellerId() {
        return providerId;
    }

    /**
     * Get user ID (the license tag, null when none) for the credit card payment method.
     */
    public static String getUserId() {
        return licenseTag;
    }
}
