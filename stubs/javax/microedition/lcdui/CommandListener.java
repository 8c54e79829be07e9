/*
 * Stand-in for the MIDP layer on Android: receives the commands chosen on a screen.
 */
package javax.microedition.lcdui;

public interface CommandListener {
    void commandAction(Command c, Displayable d);
}
