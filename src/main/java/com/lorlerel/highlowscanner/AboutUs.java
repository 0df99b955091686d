/*
 * Shows a plain centred screen, built in code without a layout file, with the app name and the
 * installed version name.
 */
package com.lorlerel.highlowscanner;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's name and version.
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is only logged, and the screen still opens without a version
            // number.
            e.printStackTrace();
        }
        TextView about = new TextView(this);
        about.setGravity(Gravity.CENTER);
        // The 18 is in scaled pixels, which setTextSize uses when no unit is given.
        about.setTextSize(18);
        about.setText(getString(R.string.app_name) + "\nVersion " + version);
        setContentView(about);
    }
}
