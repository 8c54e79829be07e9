/*
 * Checks that taps and drags reach the same actions as keys on the soft-key bar halves, menu rows,
 * the About slider, the country list, the map and the quiz answer zones. The steps run in one
 * order, and each leaves the app on the screen the next step expects. tapRow finds a row's
 * position from the static layout fields of Menu.
 */
package com.gl.globalfactbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class TouchTest {
    @Test
    public void tapsAndDragsActLikeTheirKeys() {
        try (Device device = Device.startApp()) {
            FMain app = device.app();
            device.tap(300, 470); // right half of the soft-key bar: Exit
            device.waitForMenu(Menu.MENU_TYPE_EXIT);
            device.tap(20, 470); // left half on the preselected No: back
            device.waitForMenu(Menu.MENU_TYPE_MAIN_MENU);

            // A first tap on a row only moves the cursor there; a second tap on the same row opens
            // it.
            tapRow(device, 4);
            assertEquals(4, device.menu().currItem);
            assertEquals(FMain.S_MAIN_MENU, app.state);
            tapRow(device, 4);
            device.waitFor(FMain.S_ABOUT);
            int sliderX = (int) device.appField("pSliderX") + 2;
            int sliderY = (int) device.appField("pSliderY");
            // A tap near the slider's bottom end scrolls one line down, and a tap near its top
            // scrolls one line up.
            device.tap(sliderX, sliderY + (int) device.appField("PSLIDER_TOTALHEIGHT") - 5);
            assertEquals(1, device.appField("firstLine"));
            device.tap(sliderX, sliderY + 5);
            assertEquals(0, device.appField("firstLine"));
            device.tap(300, 470);
            device.waitForMenu(Menu.MENU_TYPE_MAIN_MENU);

            tapRow(device, 0);
            tapRow(device, 0);
            device.waitForMenu(Menu.MENU_TYPE_CHOOSE_COUNTRY);
            // Dragging up in the country list moves the cursor past the first country.
            device.drag(160, 400, 160, 150);
            assertTrue(device.menu().currItem > 1);
            device.key("ENTER");
            device.waitForMenu(Menu.MENU_TYPE_SELECT_COUNTRY_INFO);
            device.keys("DPAD_DOWN", "ENTER"); // Show map
            device.waitFor(FMain.S_SHOW_COUNTRY_MAP);
            device.tap(300, 470); // closes the hint
            int mapX = (int) device.appField("mapX");
            int mapY = (int) device.appField("mapY");
            // Dragging right and up by 100 px each increases both map offsets.
            device.drag(100, 300, 200, 200);
            assertTrue((int) device.appField("mapX") > mapX);
            assertTrue((int) device.appField("mapY") > mapY);
            mapX = (int) device.appField("mapX");
            device.tap(315, 250); // right edge
            // A tap at the right edge shifts the map by a fixed 20 px.
            assertEquals(mapX - 20, device.appField("mapX"));

            // Three right-soft taps step back through the country info menu and the country list
            // to the main menu.
            device.tap(300, 470);
            device.waitForMenu(Menu.MENU_TYPE_SELECT_COUNTRY_INFO);
            device.tap(300, 470);
            device.waitForMenu(Menu.MENU_TYPE_CHOOSE_COUNTRY);
            device.tap(300, 470);
            device.waitForMenu(Menu.MENU_TYPE_MAIN_MENU);
            device.keys("DPAD_DOWN", "DPAD_DOWN", "ENTER"); // Play Quiz
            device.until(() -> app.state == FMain.S_SHOW_QUIZ && app.isQuizZoneAnswersDeclared
                    && (Boolean) device.appField("isQuizWFrameDone"), 15000);
            device.frame(); // the answer zones move into place on the paint after the frame is done
            short[] x = (short[]) device.appField("quizAnswerZonesX");
            short[] y = (short[]) device.appField("quizAnswerZonesY");
            // The tap lands 10 px right of and 5 px below the corner of zone 1, which gives answer
            // 1.
            device.tap(x[1] + 10, y[1] + 5);
            assertTrue((Boolean) device.appField("isAnswerGiven"));
            assertEquals(1, app.current_user_answer);
        }
    }

    /** Taps the middle of a shown menu row. */
    private static void tapRow(Device device, int row) {
        // The layout values are static, so they are read with a null target. With firstStringY
        // 100, firstVisibleItem 0 and lineHeight 40, row 4 is tapped at y 100 + 160 + 20 = 280.
        int first = (Integer) Device.field(null, Menu.class, "firstStringY");
        int top = (Integer) Device.field(null, Menu.class, "firstVisibleItem");
        int height = (Integer) Device.field(null, Menu.class, "lineHeight");
        device.tap(160, first + (row - top) * height + height / 2);
    }
}
