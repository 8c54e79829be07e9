package com.gl.globalfactbook;

import java.io.File;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start command: starts FMIDletEU (or the MIDlet named by -Dmidlet=), lets the start-up run,
 * then plays the steps of -Dsteps= and writes a screenshot after each under target/screens/, which it
 * first empties; steps stop once the MIDlet has ended.
 * Steps, separated by spaces: a key name (DPAD_DOWN, ENTER, MENU, BACK, a digit or letter),
 * wait:MILLIS, tap:X,Y, drag:X1,Y1,X2,Y2, rotate; on screens of plain views, choose:TEXT (the list
 * entry or button that reads TEXT) and type:TEXT (into the focused field), '_' standing for a space. -Dlocation=LAT,LON is the location fix that the
 * device gives when the app asks for one; -Dlocation=off switches the location providers off.
 */
@RunWith(MidpTestRunner.class)
public class Launch {
    @Test
    public void run() throws Exception {
        String midletName = System.getProperty("midlet", FMIDletEU.class.getName());
        String steps = System.getProperty("steps", "").trim();
        File dir = new File("target/screens");
        // listFiles gives null when the folder does not exist yet.
        File[] earlier = dir.listFiles();
        for (File file : earlier == null ? new File[0] : earlier) {
            // Only files directly inside are removed, and failed deletes are ignored.
            file.delete();
        }
        // A -Dmidlet class that is not a MIDlet fails here in asSubclass.
        try (Device device = start(Class.forName(midletName).asSubclass(MIDlet.class))) {
            String location = System.getProperty("location");
            // The location is set after start-up and delivered once the app starts listening.
            if ("off".equals(location)) {
                device.locationOff();
            } else if (location != null) {
                // The form is "LAT,LON", e.g. 52.23,21.01; anything else fails to parse.
                String[] latLon = location.split(",");
                device.locate(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
            }
            // Shot 0 shows the screen before any step.
            shot(device, dir, 0, "start");
            int n = 1;
            // Empty steps give only the start shot; steps are split on runs of whitespace.
            for (String step : steps.isEmpty() ? new String[0] : steps.split("\\s+")) {
                play(device, step);
                shot(device, dir, n++, step);
                // Steps after this would act on a finished activity.
                if (device.midlet.isFinishing()) {
                    System.out.println("  the MIDlet ended: its activity finished");
                    break;
                }
            }
        }
    }

    private static Device start(Class<? extends MIDlet> midletClass) {
        // FMIDletEU waits for its main menu; any other MIDlet gets 1 s of frames.
        if (midletClass == FMIDletEU.class) {
            return Device.startApp();
        }
        Device device = new Device(midletClass);
        device.frames(1000);
        return device;
    }

    private static void play(Device device, String step) {
        // Limit 2 keeps text after the first colon whole. choose and type use parts[1], so commas
        // and colons in TEXT survive.
        String[] parts = step.split(":", 2);
        String[] args = parts.length > 1 ? parts[1].split(",") : new String[0];
        switch (parts[0]) {
            case "wait":
                device.frames(Long.parseLong(args[0]));
                break;
            case "tap":
                device.tap(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
                break;
            case "drag":
                device.drag(Integer.parseInt(args[0]), Integer.parseInt(args[1]),
                        Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                break;
            case "choose":
                device.choose(parts[1].replace('_', ' '));
                break;
            case "type":
                device.type(parts[1].replace('_', ' '));
                break;
            case "rotate":
                device.rotate();
                break;
            default:
                // Anything else is a key name; an unknown one throws IllegalArgumentException.
                device.key(step);
        }
    }

    private static void shot(Device device, File dir, int n, String step) throws Exception {
        // Step 3 "tap:10,20" is saved as "03-tap_10_20.png".
        File file = device.screenshot(new File(dir, String.format("%02d-%s.png", n, step.replaceAll("[^A-Za-z0-9]+", "_"))));
        System.out.println("step " + n + " " + step + " -> " + file.getPath());
        // Reports an activity the step started, then takes it off the queue.
        android.content.Intent started = device.nextStartedActivity();
        if (started != null) {
            System.out.println("  started activity: " + started);
        }
    }
}
