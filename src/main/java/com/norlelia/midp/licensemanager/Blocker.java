package com.norlelia.midp.licensemanager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * This class is used to block thread from which it was called until command
 * received.
 * 
 */
public class Blocker implements CommandListener {

    private Command lastCommand;

    public synchronized void commandAction(Command cmd, Displayable disp) {
        lastCommand = cmd;
        // Detaching here means only the first command after readCommand is recorded, until the
        // listener is attached again.
        disp.setCommandListener(null);
        notify();
    }

    /**
     * This method blocks a thread from which it was called until command
     * received.
     * 
     * @param disp
     *            - the displayable to listen commands to
     * @return - received command
     */
    public synchronized Command readCommand(Displayable disp) {
        disp.setCommandListener(this);
        lastCommand = null;
        // Loops because wait() can return on an interrupt or a spurious wakeup; only a delivered
        // command ends the wait.
        while (lastCommand == null)
            try {
                wait();
            } catch (Exception e) {
            }
        Command result = lastCommand;
        lastCommand = null;
        return result;
    }

    public void waitCommand(Displayable disp, Command cmd) {
        // Commands other than cmd are read and thrown away; each pass attaches the listener again.
        while (readCommand(disp) != cmd)
            ;
    }

}
