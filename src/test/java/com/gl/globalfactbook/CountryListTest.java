package com.gl.globalfactbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Choose country: the list moves, typed letters and multi-tap digits jump to a name, select opens its topics. */
@RunWith(MidpTestRunner.class)
public class CountryListTest {
    @Test
    public void listMovesJumpsByTypingAndOpensTheCountry() {
        try (Device device = Device.startApp()) {
            FMain app = device.app();
            device.key("ENTER");
            device.waitForMenu(Menu.MENU_TYPE_CHOOSE_COUNTRY);
            String[] rows = device.menuNames();
            // There is one more row than trial countries, because row 0 is the title.
            assertEquals(CountryIndex.countryIndexTrial.length + 1, rows.length);
            assertEquals("Choose country:", rows[0]);
            assertEquals("Albania", selected(device));
            device.key("DPAD_DOWN");
            assertEquals("Andorra", selected(device));

            // Typed letters gather in inputField, and the selection jumps to a matching name.
            device.keys("p", "o");
            assertEquals("Poland", selected(device));
            device.keys("DEL", "DEL");
            // Two deletes empty the field again.
            assertEquals("", app.inputField.toString());

            // Multi-tap: the same digit within TAP_TIMEOUT cycles its letters, another digit starts a new one.
            tapQuickly(device, "7", "6", "6", "6");
            // 7 gives p, and three quick 6s cycle m, n, o, so the field reads "po".
            assertEquals("po", app.inputField.toString());
            assertEquals("Poland", selected(device));
            // After the timeout the same digit starts a new letter; backspace ends the sequence too.
            device.until(() -> System.currentTimeMillis() - app.timestamp > app.TAP_TIMEOUT, 5000);
            // TAP_TIMEOUT has passed since app.timestamp, so this 6 adds a new m: "pom".
            tapQuickly(device, "6");
            assertEquals("pom", app.inputField.toString());
            // DEL takes off the m and ends the cycle, so 6, 6 gives a fresh n: "pon".
            tapQuickly(device, "DEL", "6", "6");
            assertEquals("pon", app.inputField.toString());
            // Three deletes empty "pon"; 7 three times gives r and 6 three times gives o: "ro".
            tapQuickly(device, "DEL", "DEL", "DEL", "7", "7", "7", "6", "6", "6");
            assertEquals("ro", app.inputField.toString());
            assertEquals("Romania", selected(device));

            device.key("ENTER");
            device.waitForMenu(Menu.MENU_TYPE_SELECT_COUNTRY_INFO);
            assertEquals("Romania", device.appField("selectedCountryFull"));
            assertEquals("ro", device.appField("selectedCountryShort"));
            assertArrayEquals(new String[] {"Select category:", "Show flag", "Show map", "Introduction", "Geography",
                "People", "Government", "Economy", "Communications", "Transportation", "Military", "Transnational Issues"},
                device.menuNames());
        }
    }

    /**
     * currItem counts the title row too, just as menuNames does.
     */
    private static String selected(Device device) {
        return device.menuNames()[device.menu().currItem];
    }

    /** Presses the keys back to back, well within TAP_TIMEOUT, then lets the list act on them. */
    static void tapQuickly(Device device, String... names) {
        // The frame waits until the game thread is idle, so the next tick sees the whole key
        // sequence.
        device.frame();
        for (String name : names) {
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
            device.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            device.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        device.settle();
    }
}
