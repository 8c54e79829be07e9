/*
 * These tests check CountryIndex's lookup tables. The first test checks that the coordinate table
 * fits the full country list, and that mapping a full-list index to a trial index lands on the
 * same entry string. The second test checks the ISO-to-custom country-code lookup after init.
 */
package com.gl.globalfactbook;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidpTestRunner.class)
public class CountryIndexTest {
    @Test
    public void fullToTrialIndexFindsEachTrialCountry() {
        String[] full = CountryIndex.getFullCountryList();
        double[] coords = CountryIndex.country_coords;
        // country_coords holds COUNTRY_COORDS_RECORD_SIZE doubles for each full-list entry, so its
        // length is the product of the two.
        assertEquals(full.length * CountryIndex.COUNTRY_COORDS_RECORD_SIZE, coords.length);
        int found = 0;
        for (int i = 0; i < full.length; i++) {
            int trial = CountryIndex.countryIdxFullToTrial(i);
            // Full-list countries outside the trial list map to GPS_COUNTRY_NOT_SUPPORTED, the
            // value the GPS screen also checks for.
            if (trial != FMain.GPS_COUNTRY_NOT_SUPPORTED) {
                assertEquals(full[i], CountryIndex.countryIndexTrial[trial]);
                found++;
            }
        }
        // Every trial entry has to be reached from the full list, so the number of hits equals the
        // trial list's length.
        assertEquals(CountryIndex.countryIndexTrial.length, found);
        assertEquals(FMain.GPS_COUNTRY_NOT_SUPPORTED, CountryIndex.countryIdxFullToTrial(Arrays.asList(full).indexOf("Egypt|eg")));
    }

    @Test
    public void isoCodesFindTheirCustomCodes() {
        CountryIndex.init();
        assertEquals("pl", CountryIndex.countryCodeIsoToCustom("pl"));
        assertEquals("la", CountryIndex.countryCodeIsoToCustom("la")); // Laos
        // A custom code can differ from the ISO one.
        assertEquals("bm", CountryIndex.countryCodeIsoToCustom("mm")); // Burma
    }
}
