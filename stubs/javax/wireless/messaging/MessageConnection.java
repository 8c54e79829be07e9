/*
 * Stand-in for the MIDP layer on Android (WMA): a connection that sends messages; Connector's
 * stand-in for sms:// answers premium SMS unpaid.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Sending only; MIDP also declares receive and numberOfSegments.
 */
public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
