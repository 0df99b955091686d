package com.lorlerel.highlowscanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    @Test
    public void startsWithIndexSpinnerFilledAndGetDataDisabled() {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        Spinner spinner = page.findViewById(R.id.spinner);
        assertEquals(31, spinner.getCount());
        assertEquals("NIFTY 50", spinner.getItemAtPosition(1));
        assertEquals("SECURITIES IN F&O", spinner.getItemAtPosition(30));
        assertFalse(((Button) page.findViewById(R.id.data)).isEnabled());
    }
}
