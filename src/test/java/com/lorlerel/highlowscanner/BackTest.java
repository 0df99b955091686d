/*
 * Checks under Robolectric that pressing back on each listed screen leaves it finishing.
 * Market.route() runs before the test, and every screen is built the same way, with no intent
 * extras.
 */
package com.lorlerel.highlowscanner;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackTest {

    @Before
    public void route() throws Exception {
        Market.route();
    }

    @Test
    public void backFinishesEachScreen() {
        for (Class<? extends Activity> screen : List.of(MainPage.class, StockSearch.class,
                StockSearchDetails.class, IndicesOhl.class, Chart.class, Movers.class, ValueMovers.class,
                Setting.class, MoreApps.class, AboutUs.class)) {
            // setup() takes the activity through create, start and resume, so back is pressed on a
            // screen that is fully shown.
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            activity.onBackPressed();
            // The simple name is the failure message, so a failure names the screen that did not
            // finish.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }
}
