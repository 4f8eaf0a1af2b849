/*
 * Drives CalculatorActivity under Robolectric through its stepper buttons, compass touches and
 * help-screen result, then reads label texts, text colours and the activity's computer fields to
 * check the wind, additive and speeds it shows. Each test starts from a newly set-up activity, so
 * it begins with a 15 KT headwind, VREF 140 and runway 360. Several tests write activity.computer
 * fields directly and then call calculateSpeedAdditive or tap a stepper, because only those calls
 * refresh the labels.
 */
package org.belsavio.commandspeedcalculator;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.belsavio.helpers.ColorManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CalculatorActivityTest {

    /**
     * Kept beside the activity so a test can push a configuration change into the same instance.
     */
    private ActivityController<CalculatorActivity> controller;
    private CalculatorActivity activity;

    @Before
    public void start() {
        // setup() runs create, start and resume, so the views are laid out and the first
        // calculation has already filled the labels.
        controller = Robolectric.buildActivity(CalculatorActivity.class).setup();
        activity = controller.get();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int color(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void opensAsTheLauncherWithTheDefaultsComputed() {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(CalculatorActivity.class.getName(), launch.getComponent().getClassName());

        // Wind 15 KT straight down runway 360: half of it, 7.5, rounds to an additive of 8, so the
        // approach speed is 140 + 8 = 148.
        assertEquals("↓ 15.0 KT", text(R.id.labelHeadwind));
        assertEquals("← 0.0 KT", text(R.id.labelCrosswind));
        assertEquals("VREF + 8", text(R.id.labelSpeedAdditive));
        assertEquals("148", text(R.id.labelApproachSpeed));
        assertEquals("133", text(R.id.textGroundSpeedValue));
        assertEquals("706", text(R.id.textDescentRateValue));
        // A dash means no gust above the steady wind.
        assertEquals("-", text(R.id.textGustSpeed));
        assertEquals("360", text(R.id.textRunwayHeading));
        assertEquals("KT GS", text(R.id.textGroundSpeedUnits));
        assertEquals("FPM", text(R.id.textDescentRateUnits));
        assertEquals("KT", text(R.id.textVrefUnits));
    }

    @Test
    public void windSteppersCarryTheGustOnlyWhenItIsNotAboveTheWind() {
        // While the gust equals the wind, each wind step moves the gust with it (15 to 16 and
        // back). Once two gust steps lift it to 17, a wind step down leaves it at 17.
        tap(R.id.windStepUp);
        assertEquals("16", text(R.id.textWindSpeed));
        assertEquals("↓ 16.0 KT", text(R.id.labelHeadwind));
        assertEquals(16, activity.computer.gustValue, 0);

        tap(R.id.windStepDown);
        assertEquals(15, activity.computer.gustValue, 0);

        tap(R.id.gustStepUp);
        tap(R.id.gustStepUp);
        tap(R.id.windStepDown);
        assertEquals("14", text(R.id.textWindSpeed));
        assertEquals("17", text(R.id.textGustSpeed));
    }

    @Test
    public void gustSteppersShowTheGustOnlyAboveTheWind() {
        tap(R.id.gustStepUp);
        assertEquals("16", text(R.id.textGustSpeed));
        // Half the 15 KT headwind plus the 1 KT gust excess: 8.5 rounds to 9.
        assertEquals("VREF + 9", text(R.id.labelSpeedAdditive));

        // Two steps down from 16 would reach 14, yet the gust stays at 15, the wind speed, and
        // shows as a dash once it is no longer above the wind.
        tap(R.id.gustStepDown);
        tap(R.id.gustStepDown);
        assertEquals("-", text(R.id.textGustSpeed));
        assertEquals(15, activity.computer.gustValue, 0);
    }

    @Test
    public void headingSteppersWrapAt360() {
        // Wind direction 360 steps up to 001, and two steps down pass 000 to reach 359. Runway 360
        // steps down to 359 and back up to 000, always shown with three digits.
        tap(R.id.windDirectionStepUp);
        assertEquals("001", text(R.id.textWindDirection));
        tap(R.id.windDirectionStepDown);
        tap(R.id.windDirectionStepDown);
        assertEquals("359", text(R.id.textWindDirection));

        tap(R.id.runwayStepDown);
        assertEquals("359", text(R.id.textRunwayHeading));
        tap(R.id.runwayStepUp);
        assertEquals("000", text(R.id.textRunwayHeading));
    }

    @Test
    public void vrefSteppersMoveTheApproachSpeed() {
        // Each step moves VREF by one and the approach speed with it, since the additive stays at
        // 8.
        tap(R.id.vrefStepUp);
        assertEquals("141", text(R.id.textVref));
        assertEquals("149", text(R.id.labelApproachSpeed));

        tap(R.id.vrefStepDown);
        assertEquals("148", text(R.id.labelApproachSpeed));
    }

    @Test
    public void compassTouchesSetRunwayOnTheDiscAndWindOnTheRing() {
        CompassView compass = activity.findViewById(R.id.compassView);
        // Touch coordinates are relative to the view, so half its width and height is the compass
        // centre.
        int cx = compass.getWidth() / 2;
        int cy = compass.getHeight() / 2;

        // Ten pixels right of centre lies on the inner disc and sets the runway to 090.
        touch(compass, cx + 10, cy);
        assertEquals("090", text(R.id.textRunwayHeading));
        // Wind from 360 on runway 090: all crosswind, from the left.
        assertEquals("→ 15.0 KT", text(R.id.labelCrosswind));

        // Just inside the radius, straight below the centre, lands on the ring and sets the wind
        // to 180 while the runway stays at 090.
        touch(compass, cx, cy + (int) compass.compassRadius() - 2);
        assertEquals("180", text(R.id.textWindDirection));
        assertEquals("090", text(R.id.textRunwayHeading));
    }

    private void touch(View view, int x, int y) {
        // A down and an up at the same point, both at time zero, make one tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void flapAlertPulsesOnlyAboveTheLimitLessItsMargin() {
        View alert = activity.findViewById(R.id.textFlapAlert);
        // Written directly without a refresh; the stepper tap that follows recomputes from 153.
        activity.computer.vref = 152;

        // 153 + 8 = 161 is above 170 - 10.
        tap(R.id.vrefStepUp);
        assertEquals(1, alert.getAlpha(), 0);
        assertNotNull(alert.getAnimation());
        assertEquals(Color.RED, color(R.id.labelApproachSpeed));

        // 152 + 8 = 160 equals the limit less its margin and is not above it, so the alert goes
        // transparent, its animation is cleared and the approach speed turns green again.
        tap(R.id.vrefStepDown);
        assertEquals(0, alert.getAlpha(), 0);
        assertNull(alert.getAnimation());
        assertEquals(ColorManager.getColor(ColorManager.COLOR_GREEN), color(R.id.labelApproachSpeed));
    }

    @Test
    public void windLabelsTakeTheMilderBandAtEachLimit() {
        int green = ColorManager.getColor(ColorManager.COLOR_GREEN);

        // A 15 KT crosswind is at the normal limit; 16 KT is above it.
        activity.computer.windDirection = 90;
        // Wind from 090 on runway 360 puts all 15 KT across the runway.
        activity.calculateSpeedAdditive();
        assertEquals(green, color(R.id.labelCrosswind));
        // The stepper raises the wind, and the gust that follows it, to 16 KT.
        tap(R.id.windStepUp);
        assertEquals(Color.YELLOW, color(R.id.labelCrosswind));
        // 25 KT set directly stays yellow; the step to 26 KT turns it red.
        activity.computer.windSpeed = 25;
        activity.calculateSpeedAdditive();
        assertEquals(Color.YELLOW, color(R.id.labelCrosswind));
        tap(R.id.windStepUp);
        assertEquals(Color.RED, color(R.id.labelCrosswind));

        // Any tailwind is a caution, and one beyond 5 KT a warning.
        activity.computer.windDirection = 180;
        activity.computer.windSpeed = 5;
        activity.computer.gustValue = 5;
        activity.calculateSpeedAdditive();
        assertEquals("↑ 5.0 KT", text(R.id.labelHeadwind));
        assertEquals(Color.YELLOW, color(R.id.labelHeadwind));
        tap(R.id.windStepUp);
        assertEquals(Color.RED, color(R.id.labelHeadwind));

        // Headwind: 25 KT is normal, 26 KT a caution, 46 KT a warning.
        activity.computer.windDirection = 0;
        activity.computer.windSpeed = 25;
        activity.calculateSpeedAdditive();
        assertEquals(green, color(R.id.labelHeadwind));
        tap(R.id.windStepUp);
        assertEquals(Color.YELLOW, color(R.id.labelHeadwind));
        // Set to 45 so that the next step reaches 46 KT.
        activity.computer.windSpeed = 45;
        tap(R.id.windStepUp);
        assertEquals(Color.RED, color(R.id.labelHeadwind));
    }

    @Test
    public void windBelowZeroShowsTheErrorAndKeepsTheOtherValues() {
        activity.computer.windSpeed = 0;
        activity.computer.gustValue = 0;

        // With wind and gust at zero this step asks for -1 KT.
        tap(R.id.windStepDown);

        // The calculation is rejected: the headwind label shows the error text and the crosswind
        // label the reason, while the wind text and approach speed keep their last valid values.
        assertEquals(CalculatorActivity.ERROR_COMPUTER, text(R.id.labelHeadwind));
        assertEquals("Invalid Wind Speed", text(R.id.labelCrosswind));
        assertEquals("15", text(R.id.textWindSpeed));
        assertEquals("148", text(R.id.labelApproachSpeed));
    }

    @Test
    public void helpScreenSwitchedToMetricHandsBackAComputerInMetres() {
        tap(R.id.helpTapped);
        // The help screen is started for a result, so the calculator can read back what it
        // changed.
        ShadowActivity.IntentForResult toHelp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HelpActivity.class.getName(), toHelp.intent.getComponent().getClassName());

        // Built from the very intent the calculator started, so the help screen receives the
        // computer passed in its extra.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, toHelp.intent).setup().get();
        // The segment group's second child is the metric choice.
        View metric = ((android.view.ViewGroup) help.findViewById(R.id.segmentedButtonGroup)).getChildAt(1);
        metric.performClick();
        help.findViewById(R.id.backTapped).performClick();

        // Hands the help screen's result code and intent back to the calculator, as the system
        // would on return.
        shadowOf(activity).receiveResult(toHelp.intent, shadowOf(help).getResultCode(), shadowOf(help).getResultIntent());

        // After the switch the calculator shows the 15 KT wind as 8 M/S and VREF 140 as 72 M/S,
        // with every unit label changed.
        assertEquals("8", text(R.id.textWindSpeed));
        assertEquals("72", text(R.id.textVref));
        assertEquals("M/S", text(R.id.textVrefUnits));
        assertEquals("M/S GS", text(R.id.textGroundSpeedUnits));
        assertEquals("↓ 8.0 M/S", text(R.id.labelHeadwind));
    }

    @Test
    public void orientationFollowsPortraitOnlyOnCreateAndOnEachConfigurationChange() {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());

        // Cleared first, so the final assertion proves the configuration-change handler requested
        // portrait again.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);

        // The controller still holds the same instance, so the activity handles the change itself
        // instead of being recreated.
        assertEquals(activity, controller.get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
    }
}
