/*
 * Stand-in for the MIDP layer on Android: the failure of a record store, such as a missing one.
 */
package javax.microedition.rms;

public class RecordStoreException extends Exception {
    /**
     * MIDP also has a no-argument constructor.
     */
    public RecordStoreException(String message) {
        super(message);
    }
}
