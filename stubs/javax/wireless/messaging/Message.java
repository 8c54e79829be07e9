/*
 * Stand-in for the MIDP layer on Android (WMA): a message; its presence tells that WMA is there.
 */
package javax.wireless.messaging;

/**
 * MIDP's getAddress, setAddress and getTimestamp are absent.
 */
public interface Message {
}
