/*
 * Stand-in for the MIDP layer on Android (WMA): a text message.
 */
package javax.wireless.messaging;

/**
 * MIDP also declares getPayloadText.
 */
public interface TextMessage extends Message {
    void setPayloadText(String data);
}
