/*
 * Exercises VrefComputer directly on the Robolectric application: the order of input checks, the
 * clamped speed additive, the wind components, heading wrap-around in the setters, and the
 * preferences read and written when it is built. Tests set the public fields and then call
 * performVrefCalculations, through wind() where success is expected.
 */
package org.belsavio.helpers;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import org.belsavio.commandspeedcalculator.CalculatorActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class VrefComputerTest {

    private Application application;
    private VrefComputer computer;

    @Before
    public void create() {
        application = RuntimeEnvironment.getApplication();
        computer = new VrefComputer(application);
    }

    private void wind(int runway, int direction, double speed, double gust) {
        computer.runwayHeading = runway;
        computer.windDirection = direction;
        computer.windSpeed = speed;
        computer.gustValue = gust;
        // Stops the test at once if the inputs were rejected, so later assertions read the results
        // of a successful run.
        assertEquals(VrefComputer.SUCCESS, computer.performVrefCalculations());
    }

    @Test
    public void validationChecksDirectionRunwayWindThenGustAndKeepsEarlierResults() {
        // Every field is then made invalid at once; each call reports only the first failing
        // check, in the order direction, runway, wind speed, gust, and each correction exposes the
        // next.
        wind(360, 360, 15, 0);
        computer.windDirection = 361;
        computer.runwayHeading = -1;
        computer.windSpeed = 100;
        computer.gustValue = -1;

        assertEquals(VrefComputer.ERROR_WIND_DIRECTION, computer.performVrefCalculations());
        // A rejected run leaves the increment and ground speed of the preceding successful run in
        // place.
        assertEquals(5, computer.retrieveVrefIncrement());
        assertEquals(133, computer.groundSpeed, 0);
        computer.windDirection = 360;
        assertEquals(VrefComputer.ERROR_RUNWAY_HEADING, computer.performVrefCalculations());
        computer.runwayHeading = 0;
        assertEquals(VrefComputer.ERROR_WIND_SPEED, computer.performVrefCalculations());
        // 100 KT is rejected but 99 accepted; a gust of -1 is rejected and 99 accepted.
        computer.windSpeed = 99;
        assertEquals(VrefComputer.ERROR_GUST, computer.performVrefCalculations());
        computer.gustValue = 99;
        assertEquals(VrefComputer.SUCCESS, computer.performVrefCalculations());
    }

    @Test
    public void additiveIsClampedRoundedAndOnlyTheMinimumInATailwind() {
        // A 15 KT headwind halves to 7.5 and rounds to 8; 40 KT is capped at 15, and 4 KT, halving
        // to 2, is raised to the minimum of 5.
        wind(360, 360, 15, 15);
        assertEquals(8, computer.retrieveVrefIncrement());
        wind(360, 360, 40, 40);
        assertEquals(15, computer.retrieveVrefIncrement());
        assertEquals(115, computer.groundSpeed, 0);
        wind(360, 360, 4, 4);
        assertEquals(5, computer.retrieveVrefIncrement());

        // Exactly 90 degrees off either way the gust excess still counts; past that is a tailwind.
        wind(90, 0, 10, 30);
        assertEquals(15, computer.retrieveVrefIncrement());
        wind(270, 0, 10, 30);
        assertEquals(15, computer.retrieveVrefIncrement());
        wind(91, 0, 10, 30);
        assertEquals(5, computer.retrieveVrefIncrement());
        wind(0, 180, 10, 30);
        assertEquals(5, computer.retrieveVrefIncrement());
        // Wind 60 degrees off gives a 5.0 KT headwind, half of which, 2.5, is raised to the
        // minimum 5.
        wind(300, 0, 10, 10);
        assertEquals(5, computer.retrieveVrefIncrement());
        assertEquals(5.0, computer.retrieveHeadwindComponent(), 0);
    }

    @Test
    public void componentsRoundToOneDecimalAndCrosswindUsesTheGust() {
        // Wind 20 degrees off runway 360 at 10 KT: 10 cos 20 is about 9.397, so 9.4 headwind, and
        // 10 sin 20 about 3.42, giving -3.4 crosswind, negative on this side.
        wind(0, 20, 10, 10);
        assertEquals(9.4, computer.retrieveHeadwindComponent(), 0);
        assertEquals(-3.4, computer.retrieveCrosswindComponent(), 0);

        // A 20 KT gust doubles the crosswind to -6.8 (20 sin 20 is about 6.84), while the headwind
        // still uses the steady 10 KT.
        wind(0, 20, 10, 20);
        assertEquals(9.4, computer.retrieveHeadwindComponent(), 0);
        assertEquals(-6.8, computer.retrieveCrosswindComponent(), 0);
    }

    @Test
    public void settersWrapHeadingsIntoZeroTo359() {
        // The setters wrap modulo 360: -10 becomes 350, 360 becomes 0 and 719 becomes 359.
        computer.setRunwayHeading(-10);
        assertEquals(350, computer.runwayHeading);
        computer.setRunwayHeading(360);
        assertEquals(0, computer.runwayHeading);
        computer.setWindDirection(719);
        assertEquals(359, computer.windDirection);
    }

    @Test
    public void storedSystemAndFlapLimitAreReadAtStartAndWrittenBack() {
        SharedPreferences prefs = application.getSharedPreferences(CalculatorActivity.KEY_DEFAULTS_PROPERTIES, Context.MODE_PRIVATE);
        // Building the computer in create() has already stored standard units and a flap limit of
        // 170.
        assertEquals(VrefComputer.UNITS_STANDARD, prefs.getInt(CalculatorActivity.KEY_MEASUREMENT_SYSTEM, -1));
        assertEquals(170, prefs.getInt(CalculatorActivity.KEY_FLAP_LIMIT_SPEED, -1));

        // Metric units with no stored flap limit, so the next computer has to supply one.
        prefs.edit().putInt(CalculatorActivity.KEY_MEASUREMENT_SYSTEM, VrefComputer.UNITS_METRIC)
                .remove(CalculatorActivity.KEY_FLAP_LIMIT_SPEED).commit();
        VrefComputer metric = new VrefComputer(application);

        assertEquals("M/S", metric.units.windUnitsText);
        // The 170 KT default is converted to 87 M/S and written back; VREF and wind start at 72
        // and 7 in metric.
        assertEquals(87, metric.flapLimitSpeed);
        assertEquals(72, metric.vref, 0);
        assertEquals(7, metric.windSpeed, 0);
        assertEquals(87, prefs.getInt(CalculatorActivity.KEY_FLAP_LIMIT_SPEED, -1));
    }
}
