package org.belsavio.helpers;

import android.content.pm.ActivityInfo;
import android.support.v7.app.AppCompatActivity;

import org.belsavio.commandspeedcalculator.R;

/**
 * Static helper methods
 *
 */
public class CuesoftHelper
{
    /**
     *
     * @param number
     * @return round number to the nearest multiple of five
     */
    public static int roundNumberToNearest5(int number)
    {
        // Rounds to the nearest multiple of five; ties cannot occur for an int. For example, 12
        // gives 10, 13 gives 15, and -13 gives -15.
        return (int)Math.floor(((double)number)/5 + 0.5) * 5;
    }

    /**
     *
     * @param act
     * apply the rotation defined by the portrait_only bool resource to the current activity
     */
    public static void defineScreenRotation(AppCompatActivity act)
    {
        // The orientation follows the portrait_only bool resource, so it can differ by device
        // configuration.
        if (act.getResources().getBoolean(R.bool.portrait_only))
        {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        else
        {
            act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }
}
