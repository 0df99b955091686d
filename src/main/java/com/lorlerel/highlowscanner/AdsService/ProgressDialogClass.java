/*
 * A dialog whose only content is an indeterminate progress bar, built when the dialog is first
 * shown and without a title bar.
 */
package com.lorlerel.highlowscanner.AdsService;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * The loading dialog every screen shows while a feed is fetched: an indeterminate spinner.
 */
public class ProgressDialogClass extends Dialog {

    public ProgressDialogClass(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, since window features
        // cannot change once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
    }
}
