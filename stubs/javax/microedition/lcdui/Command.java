/*
 * Stand-in for the MIDP layer on Android: a command shown as a button of its screen.
 */
package javax.microedition.lcdui;

public class Command {
    public static final int OK = 4;
    public static final int BACK = 2;
    public static final int CANCEL = 3;

    private final String label;

    /** The type and priority place a command in MIDP's menus; here each command is a button. */
    public Command(String label, int commandType, int priority) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
