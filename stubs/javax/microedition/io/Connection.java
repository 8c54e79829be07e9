/*
 * Stand-in for the MIDP layer on Android: a connection that Connector opens.
 */
package javax.microedition.io;

import java.io.IOException;

public interface Connection {
    void close() throws IOException;
}
