/*
 * Checks the shared menu rules: the cursor stops at the first selectable row instead of wrapping,
 * fire and the left soft key both select, and going back restores the same Menu objects with their
 * cursors kept.
 */
package com.gl.globalfactbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class MenuRulesTest {
    @Test
    public void menusMoveOverActiveRowsSelectAndGoBackByTheirFlags() {
        try (Device device = Device.startApp()) {
            Menu main = device.menu();
            // The cursor is already on row 0, so moving up leaves it there.
            device.key("DPAD_UP");
            assertEquals(0, main.currItem);
            device.key("ENTER"); // fire selects Choose country
            device.waitForMenu(Menu.MENU_TYPE_CHOOSE_COUNTRY);
            Menu countries = device.menu();
            assertEquals(1, countries.currItem); // row 0 is the header
            device.key("DPAD_UP");
            assertEquals(1, countries.currItem);
            // Two moves down from row 1 land on row 3, which the test expects to be Armenia.
            device.keys("DPAD_DOWN", "DPAD_DOWN");
            device.key("MENU"); // left soft selects too
            device.waitForMenu(Menu.MENU_TYPE_SELECT_COUNTRY_INFO);
            assertEquals("Armenia", Device.field(device.app(), FMain.class, "selectedCountryFull"));

            device.key("BACK"); // right soft goes back to the previous menu, as it was
            device.waitForMenu(Menu.MENU_TYPE_CHOOSE_COUNTRY);
            assertSame(countries, device.menu());
            assertEquals(3, countries.currItem);
            device.key("BACK");
            device.waitForMenu(Menu.MENU_TYPE_MAIN_MENU);
            assertSame(main, device.menu());
        }
    }
}
