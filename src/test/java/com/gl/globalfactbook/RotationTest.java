/*
 * Turns the device between portrait and landscape on three screens and checks each one is rebuilt
 * in place. The main menu takes the new width and keeps its cursor. The Introduction page rewraps
 * to fewer lines when wider and gets its count back on turning again. The quiz goes from one
 * answer column to two and still takes answers by key.
 */
package com.gl.globalfactbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class RotationTest {
    @Test
    public void turningRebuildsMenuCountryPageAndQuizInPlace() {
        try (Device device = Device.startApp()) {
            FMain app = device.app();
            // In both orientations the menu area and working frame are 24 px narrower than the
            // screen: 480 gives 456 and 320 gives 304.
            turn(device, 480, 456);
            assertEquals(456, Device.field(device.menu(), Menu.class, "menuWidthArea"));
            device.key("DPAD_DOWN");
            assertEquals(1, device.menu().currItem);
            turn(device, 320, 304);
            assertEquals(304, Device.field(device.menu(), Menu.class, "menuWidthArea"));

            device.key("DPAD_UP");
            press(device, "ENTER", Menu.MENU_TYPE_CHOOSE_COUNTRY);
            press(device, "ENTER", Menu.MENU_TYPE_SELECT_COUNTRY_INFO); // Albania
            device.keys("DPAD_DOWN", "DPAD_DOWN", "ENTER"); // Introduction
            device.waitFor(FMain.S_SHOW_COUNTRY_INFO);
            int portraitLines = lines(device);
            turn(device, 480, 456);
            // A wider page fits more words per line, so it needs fewer lines.
            assertTrue(lines(device) < portraitLines);
            Bitmap screen = device.frame();
            // The landscape frame must show the same colour at x 1 and x 478 on row 150.
            assertEquals(screen.getPixel(1, 150), screen.getPixel(478, 150));
            turn(device, 320, 304);
            assertEquals(portraitLines, lines(device));
            press(device, "BACK", Menu.MENU_TYPE_SELECT_COUNTRY_INFO);
            press(device, "BACK", Menu.MENU_TYPE_CHOOSE_COUNTRY);
            press(device, "BACK", Menu.MENU_TYPE_MAIN_MENU);

            device.keys("DPAD_DOWN", "DPAD_DOWN", "ENTER"); // Play Quiz
            device.until(() -> app.state == FMain.S_SHOW_QUIZ && (Boolean) device.appField("isQuizWFrameDone"), 15000);
            assertEquals(1, device.appField("quizAnswerCols"));
            turn(device, 480, 456);
            assertEquals(2, device.appField("quizAnswerCols"));
            // Key 2 picks the second answer, which is stored zero-based as 1.
            device.key("2");
            assertTrue((Boolean) device.appField("isAnswerGiven"));
            assertEquals(1, app.current_user_answer);
        }
    }

    /** Turns the device and waits until the layout has been rebuilt for the new width. */
    private static void turn(Device device, int width, int frameWidth) {
        device.rotate();
        // The wait needs both the new width and the end of the frame rebuild, so the checks after
        // it read the finished layout.
        device.until(() -> device.app().scrWidth == width && !device.app().isWFramePerformed(), 5000);
        assertEquals(frameWidth, device.app().workingFrameWidth);
    }

    private static void press(Device device, String key, int menuType) {
        device.key(key);
        device.waitForMenu(menuType);
    }

    private static int lines(Device device) {
        return ((Vector<?>) device.appField("contentLines")).size();
    }
}
