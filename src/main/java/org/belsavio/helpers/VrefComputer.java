/*
 * Holds one approach calculation's inputs (runway heading, wind, gust, Vref, flap limit) and
 * derives wind components, the Vref additive, ground speed and descent rate from them. The
 * constructor loads the measurement system and flap limit from SharedPreferences, writes them
 * back, and fills the other fields from UnitsManager defaults. performVrefCalculations validates
 * the inputs and stores its results in fields. The retrieve methods read those fields, so they
 * reflect the last call. Serializable so activities can pass it in intents.
 */
package org.belsavio.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import org.belsavio.commandspeedcalculator.CalculatorActivity;

import java.io.Serializable;

public class VrefComputer implements Serializable
{
    private static final long serialVersionUID = 1000001L;

    /**
     * performVrefCalculations returns the message for the first check that fails, and SUCCESS
     * otherwise.
     */
    public static final String ERROR_RUNWAY_HEADING = "Invalid Runway Heading";
    public static final String ERROR_WIND_DIRECTION = "Invalid Wind Direction";
    public static final String ERROR_WIND_SPEED = "Invalid Wind Speed";
    public static final String ERROR_GUST = "Invalid Gust Value";

    public static final String SUCCESS = "SUCCESS";
    /**
     * Glide-path angle in degrees; tan(3°) ≈ 0.0524.
     */
    public static final double DESCENT_ANGLE = 3;

    public static final int DEFAULT_UNITS = 0;
    public static final int DEFAULT_HEADING = 360;
    public static final int DEFAULT_WIND_DIRECTION = 360;
    public static final int DEFAULT_GUST = 0;

    public static final int UNITS_STANDARD = 0;
    public static final int UNITS_METRIC = 1;

    public int measurementSystem;

    public UnitsManager units;

    public int runwayHeading;
    public int windDirection;

    public double windSpeed;
    public double gustValue;

    public double groundSpeed;
    public double descentRate;

    public double vref;
    public int flapLimitSpeed;

    //for Vref
    private double headwindComponent;
    private double crosswindComponent;
    private double approachSpeedIncrement;

    public int getRunwayHeading()
    {
        return runwayHeading;
    }

    /**
     * Units must be built before the flap limit is read, because its fallback default depends on
     * them: 170 in standard, 87 in metric.
     */
    public VrefComputer(Context context)
    {
        SharedPreferences userProps = context.getSharedPreferences(CalculatorActivity.KEY_DEFAULTS_PROPERTIES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = userProps.edit();

        measurementSystem = userProps.getInt(CalculatorActivity.KEY_MEASUREMENT_SYSTEM, DEFAULT_UNITS);

        editor.putInt(CalculatorActivity.KEY_MEASUREMENT_SYSTEM, measurementSystem);

        editor.commit();

        units = new UnitsManager(measurementSystem);

        flapLimitSpeed = userProps.getInt(CalculatorActivity.KEY_FLAP_LIMIT_SPEED, units.defaultFlapLimitSpeed);

        editor.putInt(CalculatorActivity.KEY_FLAP_LIMIT_SPEED, flapLimitSpeed);

        editor.commit();

        vref = units.defaultVref;
        windSpeed = units.defaultWindSpeed;

        runwayHeading = DEFAULT_HEADING;
        windDirection = DEFAULT_WIND_DIRECTION;

        gustValue = DEFAULT_GUST;
    }

    /**
     * Folds -360..-1 into 0..359 and maps 360 to 0, e.g. -10 → 350; values below -360 stay
     * negative.
     */
    public void setRunwayHeading(int runwayHeading)
    {
        this.runwayHeading = (runwayHeading + 360) % 360;
    }

    public void setWindDirection(int windDirection)
    {
        this.windDirection = (windDirection + 360) % 360;
    }

    /**
     * Checks run in the order wind direction, heading, wind speed, gust, each with inclusive
     * bounds: 0..360 for angles and 0..99 for speeds.
     */
    public String performVrefCalculations()
    {
        //MARK: Set default values and Calculate
        approachSpeedIncrement = units.minimumAdditive;

        //MARK: Validate Ranges

        if ((0 <= windDirection) && (windDirection <= 360))
        {
            if ((0 <= runwayHeading) && (runwayHeading <= 360))
            {
                if ((!(windSpeed < 0) && !(windSpeed > 99)))
                {
                    if (!(gustValue < 0) && !(gustValue > 99))
                    {
                        int angle = runwayHeading - windDirection;

                        double radians = UnitsManager.radiansFromDegrees(angle);

                        // Example: runway 360 and wind 330 at 20 give an angle of 30 and a
                        // headwind of 20·cos30° ≈ 17.32.
                        headwindComponent = windSpeed * Math.cos(radians);

                        double gustGreaterThanWind = Math.max(windSpeed, gustValue);

                        // Uses the larger of steady wind and gust; the sign of the sine shows
                        // which side the wind comes from.
                        crosswindComponent = gustGreaterThanWind * Math.sin(radians);

                        // Half the headwind plus any gust excess, e.g. 17.32/2 + (28 − 20) ≈
                        // 16.66, which is then clamped to 5..15 in standard units, giving 15.
                        double approachSpeedAdditive = (headwindComponent/2) + Math.max((gustValue - windSpeed), 0);

                        double withMaximum = Math.min(approachSpeedAdditive, units.maximumAdditive);

                        withMaximum = Math.max(withMaximum, units.minimumAdditive);

                        int angleInt = Math.abs(angle);

                        // An |angle| strictly between 90 and 270 puts the wind behind, e.g. runway
                        // 360 with wind 180; 300 counts as headwind since cos(300°) > 0.
                        if ((angleInt > 90) && (angleInt < 270))
                        {
                            // tailwind: only the minimum additive applies
                            withMaximum = units.minimumAdditive;
                        }

                        approachSpeedIncrement = withMaximum;

                        //MARK: Ground speed and descent rate
                        double ktsHeadwindComponent = retrieveHeadwindComponent();

                        double appspeed = retrieveApproachSpeed();

                        groundSpeed = appspeed - ktsHeadwindComponent;

                        // e.g. 137.7 × 101.2687 × 0.0524 ≈ 731 fpm.
                        descentRate = groundSpeed * units.speedToDescentRateRatio *
                                Math.tan(UnitsManager.radiansFromDegrees(DESCENT_ANGLE));
                    }
                    else
                    {
                        return ERROR_GUST;
                    }
                }
                else
                {
                    return ERROR_WIND_SPEED;
                }
            }
            else
            {
                return ERROR_RUNWAY_HEADING;
            }
        }
        else
        {
            return ERROR_WIND_DIRECTION;
        }

        return SUCCESS;
    }

    public int retrieveVrefIncrement()
    {
        double retrieved = approachSpeedIncrement;

        // Clamps again and rounds half up, e.g. 7.5 → 8.
        if (retrieved > units.maximumAdditive) retrieved = units.maximumAdditive;
        if (retrieved < units.minimumAdditive) retrieved = units.minimumAdditive;

        return (int)Math.round(retrieved);
    }

    public double retrieveApproachSpeed()
    {
        // The int cast drops any fraction of vref, e.g. 140.9 + 15 = 155.
        return ((int)vref) + retrieveVrefIncrement();
    }

    public double retrieveHeadwindComponent()
    {
        // one decimal round
        return (Math.round(headwindComponent * 10)) / 10.0;
    }

    /**
     * Negative halves round toward positive infinity, e.g. -4.25 → -42.5 → -42 → -4.2.
     */
    public double retrieveCrosswindComponent()
    {
        // one decimal round
        return (Math.round(crosswindComponent * 10)) / 10.0;
    }
}
