/*
 * Shows a two-option radio group preset from the stored channel, and writes the new value through
 * Preference on every change.
 */
package com.lorlerel.highlowscanner;

import android.os.Bundle;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlerel.highlowscanner.preferences.Preference;

/**
 * Chooses the channel: the newer NSE API or the older feeds. The choice is saved at once and
 * read by every screen opened after it.
 */
public class Setting extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        final Preference preference = new Preference(this);
        RadioGroup channel = findViewById(R.id.channel);
        // Any stored value other than exactly "NSE" checks the old option.
        channel.check(preference.getCHANNEL().equals("NSE") ? R.id.channel_nse : R.id.channel_old);
        // The listener is attached after the initial check, so presetting the button does not
        // write the preference back.
        channel.setOnCheckedChangeListener((group, checkedId) ->
                preference.setCHANNEL(checkedId == R.id.channel_nse ? "NSE" : "OLD"));
    }
}
