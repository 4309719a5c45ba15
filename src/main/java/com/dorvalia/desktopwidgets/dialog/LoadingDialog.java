/*
 * Shows a fixed message beside a spinner in a dialog with no title and no frame of its own; the
 * caller must dismiss it, because the user cannot.
 */
package com.dorvalia.desktopwidgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.dorvalia.desktopwidgets.R;

/**
 * A spinner with a message, shown while something loads; it cannot be cancelled by the user.
 */
public class LoadingDialog extends Dialog {

    private final String mMessage;

    /**
     * The message is kept until onCreate, since the text view exists only after the layout is set;
     * back presses and outside taps do not close it.
     */
    public LoadingDialog(Activity activity, String message) {
        super(activity);
        mMessage = message;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView adds content; Android
        // rejects it once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        // A transparent window background lets only the layout's own shapes show, not the default
        // dialog panel.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.tv_dl_message)).setText(mMessage);
    }
}
