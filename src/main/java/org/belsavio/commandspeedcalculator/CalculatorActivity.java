/*
 * Drives the approach-speed calculator screen. Each button handler or compass touch changes one
 * input on the shared VrefComputer and then calls calculateSpeedAdditive, which reruns the
 * computer's calculation and repaints the labels from its results. The computer is the one state
 * object: CompassView reads and writes it through its delegate reference to this activity. The
 * help screen receives it as an extra and may return a replacement that is swapped in. Labels
 * whose text changes get a scale pop, and the flap-limit alert pulses while the approach speed is
 * above the flap limit minus its margin.
 */
package org.belsavio.commandspeedcalculator;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import org.belsavio.helpers.ColorManager;
import org.belsavio.helpers.CuesoftHelper;
import org.belsavio.helpers.VrefComputer;

public class CalculatorActivity extends AppCompatActivity {

    /**
     * View references are held in static fields and rebound on every onCreate, so they point at
     * the layout of the most recently created instance.
     */
    private static TextView labelWindSpeed;
    private static TextView labelGust;

    public static TextView labelHeadwind;
    public static TextView labelCrosswind;
    public static TextView labelSpeedAdditive;
    public static TextView labelApproachSpeed;
    public static TextView labelFlapLimit;

    private static TextView speedLabelHWind;
    private static TextView speedLabelXWind;

    private static TextView speedLabel2;
    private static TextView speedLabel3;

    private static TextView labelRunwayHeading;
    private static TextView labelWindDirection;
    private static TextView labelVref;

    private static TextView labelSpeedUnits;
    private static TextView labelVrefSpeedUnits;
    private static TextView labelDescentRateUnits;
    private static TextView labelGroundSpeedUnits;

    private static TextView labelDescentRate;
    private static TextView labelGroundSpeed;

    private static CompassView compassDisplay;

    /**
     * Request code matched in onActivityResult to recognise the help screen's reply.
     */
    public static final int REQUEST_CODE_HELP_ACTIVITY = 0;
    /**
     * Key under which the help screen returns the VrefComputer; EXTRA_CMD_CALCULATOR is the key
     * used to send it there.
     */
    public static final String EXTRA_ID_HELP_RETURN = "com.belsavio.cmdspeed.extra.return.help";
    public static final String EXTRA_CMD_CALCULATOR = "com.belsavio.cmdspeed.CALCULATOR";

    public static final String KEY_DEFAULTS_PROPERTIES = "cmdspeed.userProperties";
    public static final String KEY_FLAP_LIMIT_SPEED = "cmdspeed.flaplimitspeed";
    public static final String KEY_MEASUREMENT_SYSTEM = "cmdspeed.measurement.system";

    public static final String STRING_NO_GUST = "-";
    /**
     * Pads headings to three digits, e.g. 5 becomes "005".
     */
    public static final String FORMAT_MAGNETIC_VALUE = "%03d";
    public static final String FORMAT_NO_DECIMALS = "%1.0f";
    /**
     * Takes the whole-number increment from retrieveVrefIncrement, e.g. 5 gives "VREF + 5".
     */
    public static final String PATTERN_ADDITIVE = "VREF + %1d";
    /**
     * Headwind and tailwind print the same magnitude with one decimal and the wind units; only the
     * arrow tells them apart, because the value is always passed through Math.abs.
     */
    public static final String PATTERN_HEADWIND = "↓ %1.1f %s";
    public static final String PATTERN_TAILWIND = "↑ %1.1f %s";
    public static final String PATTERN_XWIND = "%s %1.1f %s";
    public static final String PATTERN_VREF = "%1.0f";
    public static final String WIND_VALUE_FORMAT = "%1$,.1f";
    /**
     * Arrow put before the crosswind magnitude by PATTERN_XWIND; a positive crosswind component
     * selects LEFT, any other value RIGHT.
     */
    public static final String RIGHT = "←";
    public static final String LEFT = "→";

    public VrefComputer computer;

    public static final String ERROR_COMPUTER = "Computer ERROR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called again from onConfigurationChanged, so the same rule is reapplied whenever the
        // configuration changes.
        CuesoftHelper.defineScreenRotation(this);

        setContentView(R.layout.activity_calculator);

        labelCrosswind = findViewById(R.id.labelCrosswind);
        labelHeadwind = findViewById(R.id.labelHeadwind);
        labelSpeedAdditive = findViewById(R.id.labelSpeedAdditive);
        labelApproachSpeed = findViewById(R.id.labelApproachSpeed);

        speedLabel2 = findViewById(R.id.textSpeed2);
        speedLabel3 = findViewById(R.id.textSpeed3);

        // These look up the same ids as labelHeadwind and labelCrosswind, so the units text
        // refreshScreen writes into them is overwritten by the wind components later in the same
        // calculateSpeedAdditive call.
        speedLabelHWind = findViewById(R.id.labelHeadwind);
        speedLabelXWind = findViewById(R.id.labelCrosswind);

        labelRunwayHeading = findViewById(R.id.textRunwayHeading);
        labelWindDirection = findViewById(R.id.textWindDirection);
        labelVref = findViewById(R.id.textVref);
        labelWindSpeed = findViewById(R.id.textWindSpeed);
        labelGust = findViewById(R.id.textGustSpeed);

        labelSpeedUnits = findViewById(R.id.textAppSpeedUnits);
        labelVrefSpeedUnits = findViewById(R.id.textVrefUnits);
        labelDescentRateUnits = findViewById(R.id.textDescentRateUnits);
        labelGroundSpeedUnits = findViewById(R.id.textGroundSpeedUnits);

        labelDescentRate = findViewById(R.id.textDescentRateValue);
        labelGroundSpeed = findViewById(R.id.textGroundSpeedValue);

        // The flap alert starts invisible; only animatePulseRed makes it opaque.
        this.labelFlapLimit = findViewById(R.id.textFlapAlert);
        this.labelFlapLimit.setAlpha(0);

        compassDisplay = findViewById(R.id.compassView);
        compassDisplay.delegate = this;

        // Creates the calculator only when none exists; every handler and the compass mutate this
        // one object.
        if (this.computer == null) {
            this.computer = new VrefComputer(this);
        }

        // Runs once so every label shows the computer's starting values.
        calculateSpeedAdditive();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration) {
        CuesoftHelper.defineScreenRotation(this);
        super.onConfigurationChanged(newConfiguration);
    }

    /**
     * The computer travels as a serializable extra; edits made on the help screen come back
     * through onActivityResult.
     */
    public void helpTapped(View view) {
        Intent intentTo = new Intent(this, HelpActivity.class);

        intentTo.putExtra(EXTRA_CMD_CALCULATOR, this.computer);

        startActivityForResult(intentTo, REQUEST_CODE_HELP_ACTIVITY);
    }

    /**
     * Recomputes and repaints from the computer's current fields. Every input handler, the compass
     * and the help-screen return all end here, and while the compass is dragged it runs once per
     * touch point.
     */
    public void calculateSpeedAdditive() {

        refreshScreen();

        // Returns VrefComputer.SUCCESS or an error message; on error only the two wind labels
        // change, and every other label keeps its previous value.
        String calculationSuccessfulOrError = this.computer.performVrefCalculations();

        if (!calculationSuccessfulOrError.equals(VrefComputer.SUCCESS)) {
            this.labelHeadwind.setText(ERROR_COMPUTER);
            this.labelCrosswind.setText(calculationSuccessfulOrError);

            return;
        }

        String crosswindDirection;

        if (this.computer.retrieveCrosswindComponent() > 0) {
            crosswindDirection = LEFT;
        } else {
            crosswindDirection = RIGHT;
        }

        // Direction is carried by the arrow, so only the magnitude is printed, e.g. a component of
        // -7.24 shows RIGHT and 7.2.
        this.labelCrosswind.setText(String.format(PATTERN_XWIND, crosswindDirection, Math.abs(this.computer.retrieveCrosswindComponent()), this.computer.units.windUnitsText));

        double frontWind = this.computer.retrieveHeadwindComponent();

        // If there IS a tailwind
        if (frontWind < 0) {
            this.labelHeadwind.setText(String.format(PATTERN_TAILWIND, Math.abs(frontWind), this.computer.units.windUnitsText));
        }
        // If there IS a headwind
        else {
            this.labelHeadwind.setText(String.format(PATTERN_HEADWIND, Math.abs(frontWind), this.computer.units.windUnitsText));
        }
        this.labelSpeedAdditive.setText(String.format(PATTERN_ADDITIVE, this.computer.retrieveVrefIncrement()));

        double appSpeed = this.computer.retrieveApproachSpeed();
        // The alert threshold is the flap limit minus the unit-specific margin, e.g. a limit of
        // 170 and a margin of 5 give 165, so 166 turns the speed red and pulses the alert while
        // 165 stays green.
        int appSpeedMaxValue = this.computer.flapLimitSpeed - this.computer.units.flapMarginSpeed;

        animateLabelChangingToText(this.labelApproachSpeed, String.format(FORMAT_NO_DECIMALS, appSpeed));
        if (appSpeed > appSpeedMaxValue) {
            animatePulseRed(this.labelFlapLimit);

            this.labelApproachSpeed.setTextColor(ColorManager.getColor(ColorManager.COLOR_RED_WARNING));
        } else {
            stopAnimatePulseRed(this.labelFlapLimit);

            this.labelApproachSpeed.setTextColor(ColorManager.getColor(ColorManager.COLOR_GREEN));
        }

        // The hard limit is tested before the normal limit, so a value above both is red, not
        // yellow.
        double xwindIntensity = Math.abs(this.computer.retrieveCrosswindComponent());
        if (xwindIntensity > this.computer.units.maxLimitCrosswind) {
            this.labelCrosswind.setTextColor(ColorManager.getColor(ColorManager.COLOR_RED_WARNING));
        } else if (xwindIntensity > this.computer.units.maxNormalCrosswind) {
            this.labelCrosswind.setTextColor(ColorManager.getColor(ColorManager.COLOR_YELLOW_CAUTION));
        } else {
            this.labelCrosswind.setTextColor(ColorManager.getColor(ColorManager.COLOR_GREEN));
        }

        // Red covers a headwind above its limit or a value below the tailwind limit. Any other
        // negative value, meaning any tailwind, is yellow, so green means only a headwind up to
        // the normal limit.
        if (this.computer.retrieveHeadwindComponent() > this.computer.units.maxLimitHeadwind
                || this.computer.retrieveHeadwindComponent() < this.computer.units.maxLimitTailwind) {
            this.labelHeadwind.setTextColor(ColorManager.getColor(ColorManager.COLOR_RED_WARNING));
        } else if (this.computer.retrieveHeadwindComponent() > this.computer.units.maxNormalHeadwind
                || this.computer.retrieveHeadwindComponent() < 0) {
            this.labelHeadwind.setTextColor(ColorManager.getColor(ColorManager.COLOR_YELLOW_CAUTION));
        } else {
            this.labelHeadwind.setTextColor(ColorManager.getColor(ColorManager.COLOR_GREEN));
        }

        // The compass reads heading and wind from the computer when it redraws, so this picks up
        // the new values.
        compassDisplay.postInvalidate();

        animateLabelChangingToText(this.labelRunwayHeading, String.format(FORMAT_MAGNETIC_VALUE, this.computer.runwayHeading));
        animateLabelChangingToText(this.labelWindDirection, String.format(FORMAT_MAGNETIC_VALUE, this.computer.windDirection));
        animateLabelChangingToText(this.labelVref, String.format(FORMAT_NO_DECIMALS, this.computer.vref));
        animateLabelChangingToText(this.labelWindSpeed, String.format(FORMAT_NO_DECIMALS, this.computer.windSpeed));

        // A gust not above the steady wind shows "-" and is raised to equal the wind; this clamp
        // runs after performVrefCalculations, so the calculation sees it on the next call.
        if (computer.gustValue <= computer.windSpeed) {
            animateLabelChangingToText(this.labelGust, STRING_NO_GUST);

            this.computer.gustValue = this.computer.windSpeed;

        } else {
            animateLabelChangingToText(this.labelGust, String.format(FORMAT_NO_DECIMALS, this.computer.gustValue));
        }

        this.labelSpeedUnits.setText(this.computer.units.windUnitsText);
        this.labelVrefSpeedUnits.setText(this.computer.units.windUnitsText);
        this.labelDescentRateUnits.setText(this.computer.units.descentRateText);
        this.labelGroundSpeedUnits.setText(this.computer.units.groundSpeedText);

        labelDescentRate.setText(String.format(FORMAT_NO_DECIMALS, this.computer.descentRate));
        labelGroundSpeed.setText(String.format(FORMAT_NO_DECIMALS, this.computer.groundSpeed));
    }

    /**
     * Keeps the gust from falling below the wind: with wind 10 and gust 10, stepping up gives 11
     * and 11, while a gust of 15 is left as it is.
     */
    public void windStepUp(View v) {
        this.computer.windSpeed = this.computer.windSpeed + 1;

        if (this.computer.windSpeed >= this.computer.gustValue) {
            this.computer.gustValue = this.computer.windSpeed;
        }

        calculateSpeedAdditive();
    }

    public void windStepDown(View v) {
        this.computer.windSpeed = this.computer.windSpeed - 1;

        // windSpeed + 1 is the value before the decrement, so the gust follows the wind down only
        // when it was not above it: wind 10 and gust 10 give 9 and 9, but wind 10 and gust 15 give
        // 9 and 15.
        if ((this.computer.windSpeed + 1) >= this.computer.gustValue) {
            this.computer.gustValue = this.computer.windSpeed;
        }

        calculateSpeedAdditive();
    }

    public void gustStepUp(View v) {
        this.computer.gustValue = this.computer.gustValue + 1;

        calculateSpeedAdditive();
    }

    /**
     * If the gust drops below the wind here, calculateSpeedAdditive shows "-" and raises it back
     * to the wind speed.
     */
    public void gustStepDown(View v) {
        this.computer.gustValue = this.computer.gustValue - 1;

        calculateSpeedAdditive();
    }

    public void windDirectionStepUp(View v) {
        // Goes through the setter, whereas the compass assigns windDirection directly.
        this.computer.setWindDirection(this.computer.windDirection + 1);

        calculateSpeedAdditive();
    }

    public void windDirectionStepDown(View v) {
        this.computer.setWindDirection(this.computer.windDirection - 1);

        calculateSpeedAdditive();
    }

    public void runwayStepUp(View v) {
        // Goes through the setter, whereas the compass assigns runwayHeading directly.
        this.computer.setRunwayHeading(this.computer.runwayHeading + 1);

        calculateSpeedAdditive();
    }

    public void runwayStepDown(View v) {
        this.computer.setRunwayHeading(this.computer.runwayHeading - 1);

        calculateSpeedAdditive();
    }

    public void vrefStepUp(View v) {
        this.computer.vref = this.computer.vref + 1;

        calculateSpeedAdditive();
    }

    public void vrefStepDown(View v) {
        this.computer.vref = this.computer.vref - 1;

        calculateSpeedAdditive();
    }

    /**
     * Runs at the start of every calculation, so the units of a replaced computer reach these
     * labels.
     */
    public void refreshScreen() {

        this.speedLabel2.setText(this.computer.units.windUnitsText);
        this.speedLabel3.setText(this.computer.units.windUnitsText);

        this.speedLabelHWind.setText(this.computer.units.windUnitsText);
        this.speedLabelXWind.setText(this.computer.units.windUnitsText);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply carrying data replaces the computer; any other result keeps the
        // current one. The compass reads delegate.computer on each use, so it follows the new
        // object without being told.
        if ((requestCode == REQUEST_CODE_HELP_ACTIVITY) && (resultCode == Activity.RESULT_OK)) {
            if (data != null) {
                this.computer = (VrefComputer) data.getSerializableExtra(EXTRA_ID_HELP_RETURN);

                calculateSpeedAdditive();
            }
        }
    }

    /* ANIMATION */

    public void animateLabelChangingToText(TextView label, String newText) {

        // Unchanged labels neither pop nor get their text reset on each recalculation.
        if (!label.getText().equals(newText)) {
            animatePopScale(label);

            label.setText(newText);
        }

    }

    private void animatePopScale(TextView textv) {
        // Clearing first restarts the pop from its beginning when a label changes again before the
        // previous animation ends.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale);
        animation.reset();
        textv.clearAnimation();
        textv.startAnimation(animation);
    }

    private void animatePulseRed(TextView textv) {
        // Starts the pulse only when no animation is attached, so repeated over-limit
        // recalculations do not restart it.
        if (textv.getAnimation() == null) {
            this.labelFlapLimit.setAlpha(1);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha);
            textv.startAnimation(animation);
        }
    }

    private void stopAnimatePulseRed(TextView textv) {
        // Hiding by alpha and clearing the animation lets the next over-limit call start a fresh
        // pulse.
        this.labelFlapLimit.setAlpha(0);
        textv.clearAnimation();
    }

}
