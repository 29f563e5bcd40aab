package com.synoria.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.synoria.booking.R;

/**
 * Tells the user that GPS is off and offers a button to the location settings.
 */
public class ShowGpsDialog extends AlertDialog {

    public ShowGpsDialog(final Context context) {
        super(context);
        setMessage(context.getString(R.string.utils_gps_off));
        setButton(BUTTON_POSITIVE, context.getString(R.string.utils_location_settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}
