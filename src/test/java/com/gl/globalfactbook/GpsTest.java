/*
 * The GPS screen is tested with a Geocoder that finds no address, so the country must come from
 * country_coords. A fix near Warsaw resolves to Poland and leads to its topics. A fix in Egypt is
 * found but refused as outside the trial list. With location off, the screen ends in the error
 * state, and the test returns to the main menu each time.
 */
package com.gl.globalfactbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.location.Address;
import android.location.Geocoder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The geocoder gives no address list, as over open sea, so the country comes from country_coords. */
@RunWith(MidpTestRunner.class)
@Config(shadows = GpsTest.NoAddressGeocoder.class)
public class GpsTest {
    /**
     * This shadow replaces Geocoder.getFromLocation for every test in the class.
     */
    @Implements(Geocoder.class)
    public static class NoAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    @Test
    public void gpsScreenShowsTheCountryOrWhyNotAndReturns() {
        try (Device device = Device.startApp()) {
            FMain app = device.app();
            // locate only stores the fix; Device delivers it on a later frame, once the app has a
            // location listener.
            device.locate(52.23, 21.01); // Warsaw
            openGps(device);
            device.until(() -> app.currentGpsCountryId != FMain.GPS_COUNTRY_SEARCHING, 5000);
            assertArrayEquals(new String[] {"Poland", "Warsaw", "8 km (4 miles)"}, app.gps_infos);
            // For a supported country, MENU opens that country's topics, as the selected code pl
            // shows.
            assertEquals("Info|Menu", device.softKeys());
            device.key("MENU");
            device.waitForMenu(Menu.MENU_TYPE_SELECT_COUNTRY_INFO);
            assertEquals("pl", device.appField("selectedCountryShort"));
            device.key("BACK");
            device.waitForMenu(Menu.MENU_TYPE_MAIN_MENU);

            device.locate(27.18, 31.18); // Asyut, Egypt: not in the trial list
            openGps(device);
            device.until(() -> app.currentGpsCountryId == FMain.GPS_COUNTRY_NOT_SUPPORTED, 5000);
            assertEquals("Egypt", device.appField("selectedCountryFull"));
            // An unsupported country has no left soft key, and MENU leaves the app on the GPS
            // screen.
            assertEquals("|Menu", device.softKeys());
            device.key("MENU");
            assertEquals(FMain.S_MAIN_GPS, app.state);
            backToMenu(device);

            device.locationOff();
            openGps(device);
            device.until(() -> app.currentGpsCountryId == FMain.GPS_COUNTRY_ERROR, 5000);
            backToMenu(device);
        }
    }

    private static void openGps(Device device) {
        // After returning from the GPS screen, the selection may already be on its row, which is
        // the second one, so the down press happens only from the first row.
        if (device.menu().currItem == 0) {
            device.key("DPAD_DOWN");
        }
        device.key("ENTER");
        device.waitFor(FMain.S_MAIN_GPS);
    }

    private static void backToMenu(Device device) {
        device.key("BACK");
        device.waitForMenu(Menu.MENU_TYPE_MAIN_MENU);
    }
}
