/*
 * Drives MainPage's option menu under Robolectric and checks where each item leads. The channel
 * setting is stored in Preference and changes the spinner's entries on MainPage screens built
 * afterwards. Share wraps an ACTION_SEND in a chooser. Update tries the store app and, when no
 * activity resolves that intent, falls back to the store web page. Rate opens a dialog. More apps
 * and About show a page or a text. Started activities are read back from the activity's shadow,
 * one at a time in the order they were started.
 */
package com.lorlerel.highlowscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorlerel.highlowscanner.preferences.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Share, update and rate all build their store addresses from this path, so they are compared
     * against it.
     */
    private static final String STORE_PAGE = "details?id=com.lorlerel.highlowscanner";

    private static MainPage mainPage() {
        // A fresh MainPage per call, so each one reads the channel preference as it stands at that
        // moment.
        return Robolectric.buildActivity(MainPage.class).setup().get();
    }

    @Test
    public void theChosenChannelIsSavedAndUsedByScreensOpenedAfter() {
        Setting setting = MainPageTest.fromMenu(R.id.setting, Setting.class);
        // NSE is the channel that is checked before any choice is made.
        assertTrue(((RadioButton) setting.findViewById(R.id.channel_nse)).isChecked());

        setting.findViewById(R.id.channel_old).performClick();
        // The click alone saves the choice, and reading it back through Preference shows that it
        // is stored.
        assertEquals("OLD", new Preference(setting).getCHANNEL());
        // A MainPage built after the switch lists 28 spinner entries on OLD, against 31 after
        // switching back to NSE below.
        assertEquals(28, ((Spinner) mainPage().findViewById(R.id.spinner)).getCount());
        // A new Setting activity shows OLD checked, so the radio group is restored from the saved
        // preference rather than from a default.
        Setting again = Robolectric.buildActivity(Setting.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.channel_old)).isChecked());

        again.findViewById(R.id.channel_nse).performClick();
        assertEquals(31, ((Spinner) mainPage().findViewById(R.id.spinner)).getCount());
    }

    @Test
    public void shareOffersAChooserWithTheTextAndStoreLink() {
        MainPage page = mainPage();
        shadowOf(page).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT, so its action, type and text
        // are checked there.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Let me recommend you this Application.\n \nhttps://play.google.com/store/apps/" + STORE_PAGE,
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void updateOpensTheStoreAppOrElseTheStoreWebPage() {
        MainPage page = mainPage();
        shadowOf(page).clickMenuItem(R.id.update);
        assertEquals("market://" + STORE_PAGE, shadowOf(page).getNextStartedActivity().getDataString());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + STORE_PAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(page).clickMenuItem(R.id.update);
        assertEquals(web.getDataString(), shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateUsDialogOpensTheStoreOnARatingAndIgnoreNowClosesIt() {
        MainPage page = mainPage();
        shadowOf(page).clickMenuItem(R.id.rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.appRating)).setRating(5);
        assertFalse(dialog.isShowing());
        assertEquals("market://" + STORE_PAGE, shadowOf(page).getNextStartedActivity().getDataString());

        shadowOf(page).clickMenuItem(R.id.rate);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.igoneNow).performClick();
        assertFalse(second.isShowing());
        // The queue was emptied by the read above, so null here means that ignoring started
        // nothing.
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void moreAppsShowsThePublishersAppsAndAboutUsTheNameAndVersion() {
        MoreApps moreApps = MainPageTest.fromMenu(R.id.moreApps, MoreApps.class);
        // The WebView is the content view's only child, so the activity sets it directly as its
        // content.
        WebView web = (WebView) ((ViewGroup) moreApps.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://play.google.com/store/search?q=pub:EXAMPLE-PUBLISHER", shadowOf(web).getLastLoadedUrl());

        AboutUs about = MainPageTest.fromMenu(R.id.about, AboutUs.class);
        // About shows a single TextView as its content, holding the app name and version on two
        // lines.
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("High Low Scanner\nVersion 1.0", text.getText().toString());
    }
}
