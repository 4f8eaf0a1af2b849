/*
 * Renders the calculator's compass into a bitmap with Robolectric's native graphics and samples
 * single pixels to check the ring and disc colours, the red wind marker at the rim and the white
 * and black samples of the airplane figure. Turning runway and wind from 360 to 090 moves the
 * marker from the top rim to the right rim and swaps the white and black samples between the
 * vertical and horizontal axes.
 */
package org.belsavio.commandspeedcalculator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompassViewTest {

    private static Bitmap draw(CompassView compass) {
        // The bitmap takes the laid-out size of the view, so pixel coordinates match the view's
        // own.
        Bitmap bitmap = Bitmap.createBitmap(compass.getWidth(), compass.getHeight(), Bitmap.Config.ARGB_8888);
        compass.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether the wind marker's red shows on the 20 pixels inward from the rim at (x, y). */
    private static boolean redFrom(Bitmap bitmap, int x, int y, int dx, int dy) {
        // Steps 20 times by (dx, dy) from the start; for example (c, c - r) with (0, 1) scans
        // downward from the top of the rim.
        for (int i = 0; i < 20; i++) {
            if (bitmap.getPixel(x + i * dx, y + i * dy) == Color.RED) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void drawsRingDiscWindMarkerAndTheAirplaneTurnedToTheRunway() {
        CalculatorActivity activity = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        CompassView compass = activity.findViewById(R.id.compassView);
        int c = compass.getWidth() / 2;
        int r = (int) compass.compassRadius();

        // Runway and wind are both 360 in a new activity.
        Bitmap north = draw(compass);
        // A point 0.3 r right of and 0.75 r above centre is expected in rgb(37, 37, 37), the
        // colour HelpersTest expects for COLOR_COMPASS.
        assertEquals(Color.rgb(37, 37, 37), north.getPixel(c + r * 3 / 10, c - r * 3 / 4));
        assertEquals(Color.BLACK, north.getPixel(c, c + r / 2 + 5));
        assertTrue(redFrom(north, c, c - r, 0, 1));
        assertEquals(Color.WHITE, north.getPixel(c, c - r / 3));
        assertEquals(Color.BLACK, north.getPixel(c + r / 3, c));

        activity.computer.setRunwayHeading(90);
        activity.computer.setWindDirection(90);
        Bitmap east = draw(compass);
        // The scan starts one pixel inside the right edge, c + r - 1, and moves left.
        assertTrue(redFrom(east, c + r - 1, c, -1, 0));
        assertFalse(redFrom(east, c, c - r, 0, 1));
        // The white sample moves from above the centre to its right, and the black one from the
        // right to above.
        assertEquals(Color.WHITE, east.getPixel(c + r / 3, c));
        assertEquals(Color.BLACK, east.getPixel(c, c - r / 3));
    }
}
