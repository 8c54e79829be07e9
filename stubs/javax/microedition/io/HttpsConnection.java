/*
 * Stand-in for the MIDP layer on Android: an HTTPS connection, here only to the licensing server,
 * whose stand-in (in Connector) refuses.
 */
package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Directly a Connection; MIDP's extends HttpConnection.
 */
public interface HttpsConnection extends Connection {
    String POST = "POST";
    int HTTP_OK = 200;

    void setRequestMethod(String method) throws IOException;

    void setRequestProperty(String key, String value) throws IOException;

    OutputStream openOutputStream() throws IOException;

    int getResponseCode() throws IOException;

    String getResponseMessage() throws IOException;

    InputStream openInputStream() throws IOException;
}
