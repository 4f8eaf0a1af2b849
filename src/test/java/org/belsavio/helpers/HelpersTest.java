/*
 * Checks the static helpers: speed unit conversions, rounding to multiples of five and the
 * colour-code table.
 */
package org.belsavio.helpers;

import android.graphics.Color;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HelpersTest {

    @Test
    public void speedConversionsRoundToWholeNumbers() {
        assertEquals(87, UnitsManager.msFromKT(170));
        // 170 KT becomes 87 M/S, but 87 M/S comes back as 169 KT, so a round trip can lose a unit.
        assertEquals(169, UnitsManager.KTfromMS(87));
        assertEquals(90.0, UnitsManager.degreesFromRadians(UnitsManager.radiansFromDegrees(90)), 1e-9);
    }

    @Test
    public void roundsToTheNearestMultipleOfFive() {
        // 12 rounds down to 10 and 13 up to 15; -13 gives -15, so negatives mirror positives.
        assertEquals(10, CuesoftHelper.roundNumberToNearest5(12));
        assertEquals(15, CuesoftHelper.roundNumberToNearest5(13));
        assertEquals(-15, CuesoftHelper.roundNumberToNearest5(-13));
    }

    @Test
    public void colorCodesMapToTheirColorsAndUnknownToBlack() {
        assertEquals(Color.YELLOW, ColorManager.getColor(ColorManager.COLOR_YELLOW_CAUTION));
        assertEquals(0xFF00FF00, ColorManager.getColor(ColorManager.COLOR_GREEN));
        assertEquals(0xFF252525, ColorManager.getColor(ColorManager.COLOR_COMPASS));
        // 42 is no defined code, and unknown codes fall back to black.
        assertEquals(Color.BLACK, ColorManager.getColor(42));
    }
}
