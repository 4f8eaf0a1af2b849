/*
 * Opens HelpActivity as the calculator does, with a new VrefComputer in the intent extra, and
 * checks the flap-limit stepper, the measurement-system segments and the two intents the screen
 * sends. Whether a value was stored is checked by building another VrefComputer on the same
 * application, which reads what the help screen saved. The mail and rating tests make Robolectric
 * resolve intents strictly, so they can observe what the screen does when no activity handles the
 * first intent.
 */
package org.belsavio.commandspeedcalculator;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.belsavio.helpers.VrefComputer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    private Application application;
    private HelpActivity help;

    @Before
    public void openFromTheCalculator() {
        application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(application, HelpActivity.class)
                .putExtra(CalculatorActivity.EXTRA_CMD_CALCULATOR, new VrefComputer(application));
        help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    }

    private String flapLimit() {
        return ((TextView) help.findViewById(R.id.txtFlapLimit)).getText().toString();
    }

    @Test
    public void flapLimitIsShownAndKeptForTheNextStart() {
        assertEquals("170 KT", flapLimit());

        // From 170: +1, +1, -1, +1 ends at 172.
        help.findViewById(R.id.flapLimitStepUp).performClick();
        help.findViewById(R.id.flapLimitStepUp).performClick();
        help.findViewById(R.id.flapLimitStepDown).performClick();
        help.findViewById(R.id.flapLimitStepUp).performClick();

        assertEquals("172 KT", flapLimit());
        // A computer built afterwards reads the stored 172, so the stepper writes each change
        // through.
        assertEquals(172, new VrefComputer(application).flapLimitSpeed);
    }

    @Test
    public void measurementSystemConvertsOnlyOnARealChangeAndIsStored() {
        ViewGroup segments = help.findViewById(R.id.segmentedButtonGroup);

        // The second segment is metric: 170 KT becomes 87 M/S.
        segments.getChildAt(1).performClick();
        assertEquals("87 M/S", flapLimit());
        // Tapping the segment already selected converts nothing, so the limit stays 87 and is not
        // converted twice.
        segments.getChildAt(1).performClick();
        assertEquals("87 M/S", flapLimit());
        assertEquals(VrefComputer.UNITS_METRIC, new VrefComputer(application).measurementSystem);

        // Each conversion rounds: 87 M/S comes back as 169 KT.
        segments.getChildAt(0).performClick();
        assertEquals("169 KT", flapLimit());
        // VREF returns to 140 even though the flap limit loses a knot on the round trip.
        assertEquals(140, help.computer.vref, 0);
        VrefComputer restarted = new VrefComputer(application);
        assertEquals(VrefComputer.UNITS_STANDARD, restarted.measurementSystem);
        assertEquals(169, restarted.flapLimitSpeed);
    }

    @Test
    public void suggestionMailOpensAChooserOrToastsWithoutAMailApp() {
        // Without strict checking Robolectric accepts any intent, so the chooser is started.
        help.findViewById(R.id.sendEmailTapped).performClick();

        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("text/plain", mail.getType());
        assertArrayEquals(new String[] {HelpActivity.SUGGESTION_EMAIL_TO}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(HelpActivity.SUGGESTION_EMAIL_SUBJECT, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(HelpActivity.SUGGESTION_EMAIL_BODY, mail.getStringExtra(Intent.EXTRA_TEXT));

        // With checking on, starting an intent nothing resolves throws ActivityNotFoundException,
        // which the help screen answers with this toast.
        shadowOf(application).checkActivities(true);
        help.findViewById(R.id.sendEmailTapped).performClick();
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rateUsOpensTheStoreOrFallsBackToTheWebPage() {
        help.findViewById(R.id.rateUsTapped).performClick();
        Intent store = shadowOf(help).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=org.belsavio.commandspeedcalculator"), store.getData());
        // The store link must carry the new-document flag; other flags are masked out.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_DOCUMENT, store.getFlags() & Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=org.belsavio.commandspeedcalculator");
        // A browser is registered only for the web address, so after strict checking the market
        // link fails and the web page is opened.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(application).checkActivities(true);

        help.findViewById(R.id.rateUsTapped).performClick();
        assertEquals(web, shadowOf(help).getNextStartedActivity().getData());
    }
}
