/*
 * Bundles the wind limits, default speeds, additive bounds, descent-rate ratio and unit labels for
 * one measurement system. The constructor picks them once, from the _S constants (standard, knots)
 * or the _M constants (metric, m/s). VrefComputer keeps an instance and reads these public fields
 * during its calculations, and HelpActivity replaces the instance when the user switches systems.
 * Static helpers convert speeds between knots and m/s, rounding to whole numbers, and convert
 * angles between degrees and radians. Serializable because it travels inside VrefComputer through
 * intents.
 */
package org.belsavio.helpers;

import java.io.Serializable;

public class UnitsManager implements Serializable
{
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1000002L;

    /***************** WIND *******************/

    public static final String SPEED_UNITS_STD = "KT";
    public static final String SPEED_UNITS_METRIC = "M/S";

    public static final String GROUND_SPEED_S = "KT GS";
    public static final String GROUND_SPEED_M = "M/S GS";

    public static final String DESCENT_RATE_S = "FPM";
    /**
     * Descent rate stays in feet per minute in both systems; only speedToDescentRateRatio differs.
     */
    public static final String DESCENT_RATE_M = "FPM";

    // Default values for no user setting
    public static final int DEFAULT_WIND_SPEED_S = 15;
    public static final int DEFAULT_WIND_SPEED_M = 7;

    // Wind limits
    public static final int MAX_NORM_HEADWIND_S = 25;
    public static final int MAX_LIMIT_HEADWIND_S = 45;
    public static final int MAX_NORM_HEADWIND_M = 13;
    public static final int MAX_LIMIT_HEADWIND_M = 23;

    public static final int MAX_NORM_XWIND_S = 15;
    public static final int MAX_LIMIT_XWIND_S = 25;
    public static final int MAX_NORM_XWIND_M = 8;
    public static final int MAX_LIMIT_XWIND_M = 13;

    /**
     * Negative because a tailwind appears as a negative headwind component.
     */
    public static final int MAX_LIMIT_TAILWIND_S = -5;
    public static final int MAX_LIMIT_TAILWIND_M = -3;

    /**
     * These instance fields are filled by the constructor from one constant set.
     */
    public int defaultWindSpeed;
    public int maxLimitHeadwind;
    public int maxNormalHeadwind;
    public int maxNormalCrosswind;
    public int maxLimitCrosswind;
    public int maxLimitTailwind;

    /***************** APPROACH SPEEDS *******************/

    // Values for flap limit

    public static final int DEFAULT_FLAP_LIMIT_SPEED_S = 170;
    public static final int DEFAULT_FLAP_LIMIT_SPEED_M = 87;
    public static final int DEFAULT_VREF_S = 140;
    public static final int DEFAULT_VREF_M = 72;

    public static final int MINIMUM_ADDITIVE_S = 5;
    public static final int MINIMUM_ADDITIVE_M = 3;

    public static final int MAXIMUM_ADDITIVE_S = 15;
    public static final int MAXIMUM_ADDITIVE_M = 8;

    public static final int FLAP_MARGIN_SPEED_S = 10;
    public static final int FLAP_MARGIN_SPEED_M = 6;

    // feet per minute per knot
    public static final double SPEED_TO_DESCENT_RATE_RATIO_S = 101.26866666666666;
    // feet per minute per meter per second
    public static final double SPEED_TO_DESCENT_RATE_RATIO_M = 196.8504;

    /**
     * Bounds for the Vref additive; VrefComputer clamps its increment to this range.
     */
    public int minimumAdditive;
    public int maximumAdditive;

    // If not Adjusted
    public int defaultFlapLimitSpeed;
    public int defaultVref;

    public int flapMarginSpeed;

    /***************** CONVERSIONS *******************/

    public static final double KT_TO_MS_RATIO = +0.514444;
    /**
     * About 1 / KT_TO_MS_RATIO, so the two helpers are near inverses apart from rounding.
     */
    public static final double MS_TO_KT_RATIO = +1.943845;

    /**
     * VrefComputer multiplies this by ground speed and by tan of the descent angle to get feet per
     * minute.
     */
    public double speedToDescentRateRatio;

    public String descentRateText;
    public String groundSpeedText;
    public String windUnitsText;

    /**
     * Math.round then an int cast gives whole m/s, e.g. 140 KT → round(72.02) = 72.
     */
    public static int msFromKT(double speed)
    {
        return ((int)Math.round(speed * KT_TO_MS_RATIO));
    }

    /**
     * e.g. 7 M/S → round(13.61) = 14 KT.
     */
    public static int KTfromMS(double speed)
    {
        return ((int)Math.round(speed * MS_TO_KT_RATIO));
    }

    public static double radiansFromDegrees(double degrees)
    {
        return (degrees * Math.PI / 180);
    }

    public static double degreesFromRadians(double radians)
    {
        return (radians * 180 / Math.PI);
    }

    /**
     * Only UNITS_STANDARD selects the _S set; every other value, including UNITS_METRIC, selects
     * _M.
     */
    public UnitsManager(int units)
    {
        if (units == VrefComputer.UNITS_STANDARD)
        {
            maxNormalHeadwind = MAX_NORM_HEADWIND_S;
            maxLimitHeadwind = MAX_LIMIT_HEADWIND_S;
            maxNormalCrosswind = MAX_NORM_XWIND_S;
            maxLimitCrosswind = MAX_LIMIT_XWIND_S;
            maxLimitTailwind = MAX_LIMIT_TAILWIND_S;

            defaultWindSpeed = DEFAULT_WIND_SPEED_S;
            defaultFlapLimitSpeed = DEFAULT_FLAP_LIMIT_SPEED_S;
            defaultVref = DEFAULT_VREF_S;

            minimumAdditive = MINIMUM_ADDITIVE_S;
            maximumAdditive = MAXIMUM_ADDITIVE_S;
            flapMarginSpeed = FLAP_MARGIN_SPEED_S;

            speedToDescentRateRatio= SPEED_TO_DESCENT_RATE_RATIO_S;

            descentRateText = DESCENT_RATE_S;
            groundSpeedText = GROUND_SPEED_S;
            windUnitsText = SPEED_UNITS_STD;
        }
        else
        {
            maxNormalHeadwind = MAX_NORM_HEADWIND_M;
            maxLimitHeadwind = MAX_LIMIT_HEADWIND_M;
            maxNormalCrosswind = MAX_NORM_XWIND_M;
            maxLimitCrosswind = MAX_LIMIT_XWIND_M;
            maxLimitTailwind = MAX_LIMIT_TAILWIND_M;

            defaultWindSpeed = DEFAULT_WIND_SPEED_M;
            defaultFlapLimitSpeed = DEFAULT_FLAP_LIMIT_SPEED_M;
            defaultVref = DEFAULT_VREF_M;

            minimumAdditive = MINIMUM_ADDITIVE_M;
            maximumAdditive = MAXIMUM_ADDITIVE_M;
            flapMarginSpeed = FLAP_MARGIN_SPEED_M;

            speedToDescentRateRatio= SPEED_TO_DESCENT_RATE_RATIO_M;

            descentRateText = DESCENT_RATE_M;
            groundSpeedText = GROUND_SPEED_M;
            windUnitsText = SPEED_UNITS_METRIC;
        }
    }

}
