/*
 * Keeps the MIDlet, shared commands with localized labels and one Blocker in static fields, so
 * init must run before any other method here reads them. Each show method makes the given screen
 * current on the MIDlet's display; the wait and read variants then pass that screen to the
 * Blocker.
 */
package com.norlelia.midp.licensemanager;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class MicroUi {
    public static MIDlet midlet;
    public static Command buy;
    public static Command ok;
    public static Command back;
    public static Command cancel;
    public static Blocker blocker;
    
    public static void init(MIDlet midlet) {
        MicroUi.midlet = midlet;
        buy = new Command(LocalizationSupport.getMessage("C_BUY"), Command.OK, 0);
        ok = new Command(LocalizationSupport.getMessage("C_OK"), Command.OK, 0);
        back = new Command(LocalizationSupport.getMessage("C_BACK"), Command.BACK, 0);
        cancel = new Command(LocalizationSupport.getMessage("C_CANCEL"), Command.CANCEL, 0);
        blocker = new Blocker();
    }
    
    /**
     * Shows a message form whose only command is the shared ok command, and hands it to
     * showAndWaitCommand with ok as the command to wait for.
     */
    public static void notifyUser(String caption, String message) {
        Form form = new Form(caption);
        form.append(message);
        form.addCommand(ok);
        showAndWaitCommand(form, ok);
    }
    
    public static void notifyUserWithCodes(String captionCode, String messageCode) {
        notifyUser(LocalizationSupport.getMessage(captionCode), LocalizationSupport.getMessage(messageCode));
    }
    
    public static void show(Displayable displayable) { 
        Display.getDisplay(midlet).setCurrent(displayable);
    }
    
    /**
     * Returns whatever Command blocker.readCommand yields for this screen.
     */
    public static Command showAndReadCommand(Displayable displayable) {
        Display.getDisplay(midlet).setCurrent(displayable);
        return blocker.readCommand(displayable);
    }
    
    public static void showAndWaitCommand(Displayable displayable, Command toWaitFor) { 
        Display.getDisplay(midlet).setCurrent(displayable);
        blocker.waitCommand(displayable, toWaitFor);
    }
}
