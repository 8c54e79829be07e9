/*
 * Starts the app and checks that it opens on the trial main menu with its six entries in order.
 */
package com.gl.globalfactbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTheTrialMainMenu() {
        try (Device device = Device.startApp()) {
            // The first menu shown must be of the main-menu type.
            assertEquals(Menu.MENU_TYPE_MAIN_MENU, device.menu().getMenuType());
            assertArrayEquals(new String[] {"Choose country", "Check your position using GPS", "Play Quiz",
                "Buy World Edition", "About", "Exit"}, device.menuNames());
            assertNull(ResourceManager.getPath(13)); // a slot that this screen's set leaves empty
        }
    }
}
