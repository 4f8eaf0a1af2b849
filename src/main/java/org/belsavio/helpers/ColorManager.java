/*
 * Maps small integer color codes to packed ARGB ints from android.graphics.Color, for callers that
 * choose drawing colors by code. The codes are only switch keys; COLOR_BACKGROUND and any code not
 * listed give black.
 */
package org.belsavio.helpers;

import android.graphics.Color;

public class ColorManager
{
    public static final int COLOR_WHITE = 0;
    public static final int COLOR_GRAY_LINES = 1;
    public static final int COLOR_BLUE_WIND = 2;
    public static final int COLOR_YELLOW_CAUTION = 3;
    public static final int COLOR_RED_WARNING = 4;
    public static final int COLOR_BACKGROUND = 5;
    public static final int COLOR_RED_WDI = 6;
    public static final int COLOR_COMPASS = 7;
    public static final int COLOR_GREEN = 8;

    /**
     * Two codes can map to the same color: COLOR_RED_WARNING and COLOR_RED_WDI both give pure red.
     */
    public static int getColor(int colorType)
    {
        int newColor;

        switch (colorType)
        {
            case COLOR_WHITE:
                newColor = android.graphics.Color.WHITE;
                break;
            case COLOR_GRAY_LINES:
                newColor = android.graphics.Color.rgb(163,163,163);
                break;
            case COLOR_BLUE_WIND:
                newColor = android.graphics.Color.rgb(42,127,254);
                break;
            case COLOR_YELLOW_CAUTION:
                newColor = android.graphics.Color.YELLOW;
                break;
            case COLOR_RED_WARNING:
                newColor = android.graphics.Color.RED;
                break;
            case COLOR_RED_WDI:
                newColor = android.graphics.Color.rgb(255,0,0);
                break;
            case COLOR_COMPASS:
                newColor = android.graphics.Color.rgb(37,37,37);
                break;
            case COLOR_GREEN:
                newColor = android.graphics.Color.rgb(0,255,0);
                break;
            // The default shares the background branch, so an out-of-range code draws black.
            case COLOR_BACKGROUND:
            default:
                newColor = android.graphics.Color.BLACK;
                break;
        }

        return newColor;
    }
}
