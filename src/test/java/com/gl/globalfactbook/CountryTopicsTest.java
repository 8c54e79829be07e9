/*
 * These tests walk a country's topics through the Device harness and read the app's private state
 * with Device.appField. One test checks a font glyph width. The other opens France's flag and map,
 * rebuilds the Geography page from the shown lines and compares it with the data file, checks how
 * far the map pans and the page scrolls, and ends on Svalbard's Military topic, which has no data.
 */
package com.gl.globalfactbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A country's topics: flag, map with its hint and panning, a text page that scrolls, a topic without data. */
@RunWith(MidpTestRunner.class)
public class CountryTopicsTest {
    @Test
    public void anAccentedLetterIsMeasuredByItsGlyph() throws Exception {
        try (Device device = new Device(FMIDletEU.class)) {
            byte[] widths;
            try (InputStream in = getClass().getResourceAsStream("/assets/ui/240/second_font.bin")) {
                widths = in.readAllBytes();
            }
            // The test compares against the asset's width byte at index 173.
            FMain.bf.setFont(bitmapFont.BIG_FONT);
            // \u00d3 is the eleventh accented letter: glyph 163 + 10, then one pixel of spacing.
            assertEquals(widths[173] + 1, FMain.bf.getStringWidth("\u00d3"));
        }
    }

    @Test
    public void flagMapScrollingTextAndNoInformationPopup() throws Exception {
        try (Device device = Device.startApp()) {
            FMain app = device.app();
            device.key("ENTER");
            device.waitForMenu(Menu.MENU_TYPE_CHOOSE_COUNTRY);
            // Typing f then r jumps the list to the country whose flag and data files are named
            // fr.
            device.keys("f", "r", "ENTER");
            device.waitForMenu(Menu.MENU_TYPE_SELECT_COUNTRY_INFO);

            open(device, FMain.S_SHOW_COUNTRY_FLAG);
            // Image keeps its Android Bitmap in the private field bitmap, and sameAs compares it
            // pixel by pixel with the decoded asset.
            Bitmap shown = (Bitmap) Device.field(FMain.flag, Image.class, "bitmap");
            try (InputStream in = device.midlet.getAssets().open("db/flags/fr.png")) {
                assertTrue(shown.sameAs(BitmapFactory.decodeStream(in)));
            }
            back(device);

            device.key("DPAD_DOWN");
            open(device, FMain.S_SHOW_COUNTRY_MAP);
            // Opening the map first shows a hint popup, and BACK closes only that popup, leaving
            // the map up for panning.
            assertTrue((Boolean) device.appField("isActivePPupWindow"));
            assertEquals(Texts.texts[28], device.appField("ppupMsg"));
            device.key("BACK");
            assertFalse((Boolean) device.appField("isActivePPupWindow"));
            // The map area runs from below the logo down to the top of the soft-key bar.
            int top = (Integer) device.appField("logoAreaOffsetY") + (Integer) device.appField("logoAreaHeight");
            int bottom = app.getHeight() - (Integer) device.appField("softkeyBarHeight");
            int x = (int) device.appField("mapX");
            int y = (int) device.appField("mapY");
            // A direction key moves the view, so the map itself moves the other way, 20 pixels per
            // press: RIGHT lowers mapX by 20, and UP raises mapY by 20.
            device.key("DPAD_RIGHT");
            device.key("DPAD_UP");
            assertEquals(x - 20, (int) device.appField("mapX"));
            assertEquals(y + 20, (int) device.appField("mapY"));
            // Panning stops at the map's edges: it never shows past them, nor under the logo or the bar.
            press(device, KeyEvent.KEYCODE_DPAD_RIGHT, 40);
            // At the right-hand stop the map's right edge meets the screen's, so mapX is the
            // screen width minus the map width, which is negative when the map is wider.
            assertEquals(app.getWidth() - FMain.map.getWidth(), (int) device.appField("mapX"));
            press(device, KeyEvent.KEYCODE_DPAD_LEFT, 40);
            assertEquals(0, (int) device.appField("mapX"));
            press(device, KeyEvent.KEYCODE_DPAD_UP, 40);
            assertEquals(top, (int) device.appField("mapY"));
            press(device, KeyEvent.KEYCODE_DPAD_DOWN, 40);
            assertEquals(bottom - FMain.map.getHeight(), (int) device.appField("mapY"));
            back(device);

            // Geography: one subtitle line per record, then its text wrapped into body lines.
            device.keys("DPAD_DOWN", "DPAD_DOWN");
            // From Show map, two rows down, past Introduction, is Geography.
            open(device, FMain.S_SHOW_COUNTRY_INFO);
            // contentLines and contentFlags run in parallel: a true flag marks a subtitle line
            // that starts a record, and false marks a wrapped body line.
            Vector<?> lines = (Vector<?>) device.appField("contentLines");
            Vector<?> flags = (Vector<?>) device.appField("contentFlags");
            List<String> shownRecords = new ArrayList<>();
            for (int i = 0; i < lines.size(); i++) {
                if ((Boolean) flags.get(i)) {
                    shownRecords.add((String) lines.get(i));
                } else {
                    // A body line joins the last record. The page must therefore start with a
                    // subtitle, or last would be -1.
                    int last = shownRecords.size() - 1;
                    // Spaces, bars, slashes and hyphens are stripped, so the line breaks the wrap
                    // adds don't affect the comparison.
                    shownRecords.set(last, shownRecords.get(last) + ((String) lines.get(i)).replaceAll("[ |/-]", ""));
                }
            }
            assertEquals(records("fr", 'g'), shownRecords);
            // The page scrolls a line per press until its last line shows, and back.
            device.key("DPAD_DOWN");
            assertEquals(1, (int) device.appField("firstLine"));
            // The loop is bounded by the number of lines, so a textLastLine that is never set
            // cannot keep the test pressing forever.
            for (int i = 0; i < lines.size() && !(Boolean) device.appField("textLastLine"); i++) {
                device.key("DPAD_DOWN");
            }
            int end = (int) device.appField("firstLine");
            device.key("DPAD_DOWN");
            // Once the last line shows, DOWN leaves firstLine where it is, while UP still moves
            // back one line.
            assertEquals(end, (int) device.appField("firstLine"));
            device.key("DPAD_UP");
            assertEquals(end - 1, (int) device.appField("firstLine"));
            back(device);

            // Svalbard has no Military topic: the "no information" popup, then back to its topics.
            device.key("BACK");
            device.waitForMenu(Menu.MENU_TYPE_CHOOSE_COUNTRY);
            // Two DEL presses clear the earlier "fr" before "sv" is typed.
            device.keys("DEL", "DEL", "s", "v", "ENTER");
            device.waitForMenu(Menu.MENU_TYPE_SELECT_COUNTRY_INFO);
            assertEquals("Svalbard", device.appField("selectedCountryFull"));
            // Nine rows down from Show flag lead past the map and seven text topics to Military.
            for (int i = 0; i < 9; i++) {
                device.key("DPAD_DOWN");
            }
            assertEquals("Military", device.menuNames()[device.menu().currItem]);
            // Military has no data here, so it opens the popup state with texts[30] instead of a
            // text page.
            open(device, FMain.S_SHOW_POPUP);
            assertTrue((Boolean) device.appField("isActivePPupWindow"));
            assertEquals(Texts.texts[30], device.appField("ppupMsg"));
            back(device);
            assertFalse((Boolean) device.appField("isActivePPupWindow"));
        }
    }

    /**
     * This helper waits for the state and for its frame effect to finish, so the next key isn't
     * taken by the transition.
     */
    private static void open(Device device, int state) {
        device.key("ENTER");
        device.waitFor(state);
    }

    private static void back(Device device) {
        device.key("BACK");
        device.waitForMenu(Menu.MENU_TYPE_SELECT_COUNTRY_INFO);
    }

    /** Key presses back to back: map panning and page scrolling act on each at once. */
    private static void press(Device device, int code, int times) {
        // Unlike Device.key, no frame runs between presses; settle then draws frames after all of
        // them are dispatched.
        for (int i = 0; i < times; i++) {
            device.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            device.midlet.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        device.settle();
    }

    /** The topic's records as the data file holds them, "Word:" and text, with the wrap's breaks taken out. */
    static List<String> records(String code, char topic) throws Exception {
        String data;
        // Reading the file as ISO-8859-1 turns each byte into one char, so the section and record
        // markers stay single characters.
        try (InputStream in = CountryTopicsTest.class.getResourceAsStream("/assets/db/" + code + ".dat")) {
            data = new String(in.readAllBytes(), "ISO-8859-1");
        }
        List<String> result = new ArrayList<>();
        // The section starts after the section sign and the topic letter, and it runs up to the
        // next section sign.
        String body = data.substring(data.indexOf("\u00a7" + topic) + 2).split("\u00a7")[0];
        for (String record : body.substring(1).split("\u00b0")) {
            // A record's first char indexes WordList.words for its subtitle. For example, a record
            // holding char 5 followed by "a b-c" becomes words[5] + ":abc", stripped the same way
            // as the shown lines.
            result.add(WordList.words[record.charAt(0)] + ":" + record.substring(1).replaceAll("[ |/-]", ""));
        }
        return result;
    }
}
