/*
 * Drives three main-menu entries by simulated keys and checks the app state each one reaches. Buy
 * World Edition must start a view intent and leave the trial flag set. About must scroll by keys
 * and by drags, and its wrapping must keep the whole text. Exit must ask first, stay on No and
 * finish the activity on Yes.
 */
package com.gl.globalfactbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Buy World Edition, About and Exit, each chosen from the main menu. */
@RunWith(MidpTestRunner.class)
public class MainMenuJobsTest {
    @Test
    public void buyNowOpensTheMarketSearchAndUnlocksNothing() {
        try (Device device = Device.startApp()) {
            // The entry names are kept so the test can check that coming back from the buy page
            // shows the same list.
            String[] entries = device.menuNames();
            // Three moves down from the first row reach row 3, Buy World Edition.
            device.keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER");
            assertEquals(FMain.S_SHOW_BUY, device.app().state);
            assertNotNull(FMain.buyImgLogo);
            assertNotNull(FMain.buyImgTextV);
            assertEquals("Buy Now|Back", device.softKeys());
            // MENU stands for the left soft key, here Buy Now; it only starts the intent, so the
            // trial flag stays set afterwards.
            device.key("MENU");
            Intent market = device.nextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://search?q=Global Factbook World Edition", market.getDataString());
            assertTrue(FMIDletEU.TRIAL);
            device.key("BACK");
            device.waitForMenu(Menu.MENU_TYPE_MAIN_MENU);
            assertArrayEquals(entries, device.menuNames());
            // Going back must not start a second activity.
            assertNull(device.nextStartedActivity());
        }
    }

    @Test
    public void aboutPageScrollsByKeysAndByDrag() {
        try (Device device = Device.startApp()) {
            FMain app = device.app();
            device.keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER");
            device.waitFor(FMain.S_ABOUT);
            assertTrue(((Vector<?>) device.appField("contentLines")).contains("support@studio.example"));
            device.key("DPAD_DOWN");
            // Each arrow key moves the first shown line by one.
            assertEquals(1, (int) device.appField("firstLine"));
            device.key("DPAD_UP");
            assertEquals(0, (int) device.appField("firstLine"));

            // Dragging up by 250 px scrolls to the end of the text, where a further arrow down
            // must leave firstLine unchanged.
            device.drag(160, 400, 160, 150);
            assertTrue((Boolean) device.appField("textLastLine"));
            int last = (int) device.appField("firstLine");
            assertTrue(last > 1);
            device.key("DPAD_DOWN");
            assertEquals(last, (int) device.appField("firstLine"));
            // Dragging down by the same distance brings the page back to its top.
            device.drag(160, 150, 160, 400);
            assertEquals(0, (int) device.appField("firstLine"));

            device.key("BACK");
            device.waitForMenu(Menu.MENU_TYPE_MAIN_MENU);
            // A text too long for one line is cut into lines that together hold all of it.
            app.initPage(100, 100);
            @SuppressWarnings("unchecked")
            Vector<String> lines = (Vector<String>) device.appField("contentLines");
            assertTrue(lines.size() > 1);
            // Joining the lines with single spaces gives back the text, so the wrapper breaks only
            // at single spaces and drops just those.
            assertEquals(app.getText(100), String.join(" ", lines));
        }
    }

    @Test
    public void exitAsksFirstThenEndsTheMidlet() {
        try (Device device = Device.startApp()) {
            Menu main = device.menu();
            device.keys("DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "DPAD_DOWN", "ENTER");
            device.waitForMenu(Menu.MENU_TYPE_EXIT);
            assertArrayEquals(new String[] {"Are you sure?", "Yes", "No"}, device.menuNames());
            // Row 0 holds the question, so item 2 means No is preselected.
            assertEquals(2, device.menu().currItem);
            device.key("ENTER");
            // Choosing No returns to the very Menu object the app started with, not a rebuilt one.
            device.until(() -> device.menu() == main && device.menuReady(), 5000);
            assertFalse(device.midlet.isFinishing());

            // BACK on the main menu opens the same confirmation again, and one move up reaches
            // Yes.
            device.key("BACK");
            device.waitForMenu(Menu.MENU_TYPE_EXIT);
            device.keys("DPAD_UP", "ENTER");
            device.until(device.midlet::isFinishing, 5000);
        }
    }
}
