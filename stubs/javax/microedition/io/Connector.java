/*
 * Stand-in for the MIDP layer on Android: opens sms:// and https:// connections. Both reach
 * billing, so neither goes out: premium SMS answers unpaid (send throws) unless a test has set
 * smsToDeliver, and the licensing server, which is not rebuilt, refuses with 403 Forbidden, with
 * no network call.
 */
package javax.microedition.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class Connector {
    /** How many more SMS the stand-in delivers; 0, the default, answers each send unpaid. Only tests set it. */
    public static volatile int smsToDeliver;

    /** The body last written to the licensing server's stand-in, for tests to read. */
    public static volatile ByteArrayOutputStream httpsRequest;

    public static Connection open(String name) throws IOException {
        if (name.startsWith("sms://")) {
            return new SmsConnection();
        }
        if (name.startsWith("https://")) {
            return new RefusingHttpsConnection();
        }
        // MIDP throws ConnectionNotFoundException here, a subclass of IOException; this stub
        // throws a plain IOException.
        throw new IOException("no connection for " + name);
    }

    private static class SmsConnection implements MessageConnection {
        public Message newMessage(String type) {
            return new TextMessage() {
                // The text is dropped, where MIDP keeps it for send.
                public void setPayloadText(String data) {
                }
            };
        }

        public void send(Message msg) throws IOException {
            if (smsToDeliver <= 0) {
                throw new IOException("premium SMS not paid");
            }
            smsToDeliver--;
        }

        public void close() {
        }
    }

    private static class RefusingHttpsConnection implements HttpsConnection {
        public void setRequestMethod(String method) {
        }

        public void setRequestProperty(String key, String value) {
        }

        public OutputStream openOutputStream() {
            httpsRequest = new ByteArrayOutputStream();
            return httpsRequest;
        }

        public int getResponseCode() {
            return 403;
        }

        public String getResponseMessage() {
            return "Forbidden";
        }

        public InputStream openInputStream() throws IOException {
            throw new IOException("403 Forbidden");
        }

        public void close() {
        }
    }
}
