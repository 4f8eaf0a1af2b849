/*
 * Screen that shows and edits two persisted settings of a shared VrefComputer, the measurement
 * system and the flap limit speed, and offers a suggestion email and a store rating link. onCreate
 * takes the computer from the launching intent, and then setupControls syncs the segmented control
 * to it and wires its callback. Segment taps go through measurementSystemChanged, and the plus and
 * minus buttons go through updateFlapLimitSpeed; both write SharedPreferences and then call
 * refreshScreen. backTapped hands the edited computer back as the activity result.
 */
package org.belsavio.commandspeedcalculator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import co.ceryle.segmentedbutton.SegmentedButtonGroup;

import org.belsavio.helpers.CuesoftHelper;
import org.belsavio.helpers.UnitsManager;
import org.belsavio.helpers.VrefComputer;

public class HelpActivity extends AppCompatActivity
{
    /**
     * Calculator state received from the launching activity; the unit and flap handlers edit it in
     * place, and backTapped returns it.
     */
    public VrefComputer computer;

    private SegmentedButtonGroup sbg;
    /**
     * Segment position last tapped; measurementSystemChanged compares it with
     * computer.measurementSystem to detect a real change.
     */
    private int SegmentedSystemChoice;

    /**
     * Prefilled recipient, MIME type, subject and body for the intent built in sendEmailTapped.
     */
    public static final String SUGGESTION_EMAIL_TO = "support@cmdspeed.example";
    public static final String SUGGESTION_EMAIL_TYPE = "text/plain";
    public static final String SUGGESTION_EMAIL_URI = "mailto:";
    public static final String SUGGESTION_EMAIL_SUBJECT = "CMD Speed Android App Suggestion";
    public static final String SUGGESTION_EMAIL_BODY = "I have a suggestion about the App:\n\n";

    /**
     * The store app scheme is tried first, and the web page is used when no app handles it; the
     * package name is appended to each.
     */
    public static final String PLAY_STORE_APP_URI = "market://details?id=";
    public static final String PLAY_STORE_NOAPP_URI = "http://play.google.com/store/apps/details?id=";

    public static final int SBG_ANIMATION_DURATION = 500;
    /**
     * Speed value then unit label, e.g. "170 KT".
     */
    public static final String TEXT_SPEED_FORMAT = "%s %s";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        CuesoftHelper.defineScreenRotation(this);

        setContentView(R.layout.activity_help);

        sbg = findViewById(R.id.segmentedButtonGroup);

        // Must come before setupControls, which reads computer; the cast expects the caller to
        // have put a VrefComputer under this key.
        computer = (VrefComputer)getIntent().getSerializableExtra(CalculatorActivity.EXTRA_CMD_CALCULATOR);

        setupControls();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfiguration)
    {
        CuesoftHelper.defineScreenRotation(this);
        super.onConfigurationChanged(newConfiguration);
    }

    public void setupControls()
    {
        SegmentedSystemChoice = computer.measurementSystem;

        // The segment index is used as the units constant (UNITS_STANDARD 0, UNITS_METRIC 1), so
        // the segment order must match those values.
        sbg.setPosition(SegmentedSystemChoice,SBG_ANIMATION_DURATION);

        sbg.setOnClickedButtonPosition(new SegmentedButtonGroup.OnClickedButtonPosition()
        {
            @Override
            public void onClickedButtonPosition(int position)
            {
                // Stored before the handler runs because measurementSystemChanged reads this field
                // rather than a parameter.
                SegmentedSystemChoice = position;

                measurementSystemChanged();
            }
        });

        refreshScreen();
    }

    public void updateFlapLimitSpeed(int stepValue)
    {
        // Takes any int with no range check; the value is in whatever unit computer.units
        // currently names.
        computer.flapLimitSpeed = stepValue;

        SharedPreferences userProps = getSharedPreferences(CalculatorActivity.KEY_DEFAULTS_PROPERTIES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = userProps.edit();

        editor.putInt(CalculatorActivity.KEY_FLAP_LIMIT_SPEED, computer.flapLimitSpeed);

        // commit writes synchronously, so the value is saved before the screen refreshes.
        editor.commit();

        refreshScreen();
    }

    public void refreshScreen()
    {
        TextView flapLimitSpeed = findViewById(R.id.txtFlapLimit);

        flapLimitSpeed.setText(String.format(TEXT_SPEED_FORMAT, computer.flapLimitSpeed, computer.units.windUnitsText));
    }

    public void measurementSystemChanged()
    {
        SharedPreferences userProps = getSharedPreferences(CalculatorActivity.KEY_DEFAULTS_PROPERTIES, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = userProps.edit();

        // Tapping the segment that is already selected skips conversion and only refreshes.
        if(SegmentedSystemChoice != computer.measurementSystem)
        {
            // Any position other than UNITS_STANDARD is treated as metric.
            if(SegmentedSystemChoice == VrefComputer.UNITS_STANDARD)
            {
                editor.putInt(CalculatorActivity.KEY_MEASUREMENT_SYSTEM, VrefComputer.UNITS_STANDARD);

                editor.commit();

                computer.units = new UnitsManager(VrefComputer.UNITS_STANDARD);
                computer.measurementSystem = VrefComputer.UNITS_STANDARD;

                // Each speed is converted and rounded to a whole unit, e.g. a flap limit of 87 M/S
                // becomes round(169.11) = 169 KT.
                computer.windSpeed = UnitsManager.KTfromMS(computer.windSpeed);
                computer.gustValue = UnitsManager.KTfromMS(computer.gustValue);
                computer.flapLimitSpeed = UnitsManager.KTfromMS(computer.flapLimitSpeed);
                computer.vref = UnitsManager.KTfromMS(computer.vref);
            }
            else
            {
                editor.putInt(CalculatorActivity.KEY_MEASUREMENT_SYSTEM, VrefComputer.UNITS_METRIC);

                editor.commit();

                computer.units = new UnitsManager(VrefComputer.UNITS_METRIC);
                computer.measurementSystem = VrefComputer.UNITS_METRIC;

                // e.g. a flap limit of 170 KT becomes round(87.46) = 87 M/S.
                computer.windSpeed = UnitsManager.msFromKT(computer.windSpeed);
                computer.gustValue = UnitsManager.msFromKT(computer.gustValue);
                computer.flapLimitSpeed = UnitsManager.msFromKT(computer.flapLimitSpeed);
                computer.vref = UnitsManager.msFromKT(computer.vref);
            }

            // The converted flap limit replaces the stored one, so the next start reads it in the
            // new unit.
            editor.putInt(CalculatorActivity.KEY_FLAP_LIMIT_SPEED, computer.flapLimitSpeed);

            editor.commit();
        }

        refreshScreen();
    }

    public void sendEmailTapped(View view)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);

        emailIntent.setType(SUGGESTION_EMAIL_TYPE);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {SUGGESTION_EMAIL_TO});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, SUGGESTION_EMAIL_SUBJECT);
        emailIntent.putExtra(Intent.EXTRA_TEXT,SUGGESTION_EMAIL_BODY);

        try
        {
            // The chooser lets the user pick the mail app; when no app can take the intent, the
            // ActivityNotFoundException is caught and a toast is shown.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        }
        catch (android.content.ActivityNotFoundException ex)
        {
            Toast.makeText(this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
        }
    }

    public void rateUsTapped(View view)
    {
        Uri uri = Uri.parse(PLAY_STORE_APP_URI + getPackageName());

        Intent goToMarket = new Intent(Intent.ACTION_VIEW,uri);

        // NO_HISTORY keeps the store page off the back stack; NEW_DOCUMENT with MULTIPLE_TASK
        // opens it in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK );

        try
        {
            startActivity(goToMarket);
        }
        catch (ActivityNotFoundException e)
        {
            // Reached only when no app handles the store scheme; opens the web listing instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(PLAY_STORE_NOAPP_URI + getPackageName())));
        }
    }

    public void flapLimitStepUp(View v)
    {
        // Stored for the next start, and backTapped returns it to the caller.
        updateFlapLimitSpeed(computer.flapLimitSpeed + 1);
    }

    public void flapLimitStepDown(View v)
    {
        updateFlapLimitSpeed(computer.flapLimitSpeed - 1);
    }

    public void backTapped(View v)
    {
        Intent returnIntent = new Intent();

        returnIntent.putExtra(CalculatorActivity.EXTRA_ID_HELP_RETURN,computer);

        // RESULT_OK with the computer lets the caller pick up the unit and flap limit changes.
        setResult(RESULT_OK,returnIntent);
        finish();
    }
}
