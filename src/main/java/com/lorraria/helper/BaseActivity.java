/*
 * Lets subclass activities request a single runtime permission in one of two ways. If the system
 * says a rationale should be shown, a dialog explains it and its OK button sends the request;
 * otherwise the request goes out at once. Either way, the result reaches the subclass through the
 * usual permission callback with the given request code. The most recently shown dialog is stored
 * so onStop can close it.
 */
package com.lorraria.helper;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.lorraria.R;

/**
 * Activity class with helper methods for handling the runtime permission
 * request flow.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Holds only the latest dialog from showAlertDialog; a dialog shown before that is no longer
     * referenced here.
     */
    private AlertDialog mAlertDialog;

    /**
     * The cancel button is given a null listener, so cancelling just closes the dialog and no
     * request is sent.
     */
    protected void requestPermissionWithRationale(final String permission, final String rationale,
                                                  final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(BaseActivity.this, permission)) {
            showAlertDialog(getString(R.string.permission_title_rationale), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After the user sees the explanation, try again to request permission.
                            ActivityCompat.requestPermissions(BaseActivity.this,
                                    new String[]{permission}, requestCode);
                        }
                    }, getString(R.string.label_ok), null, getString(R.string.label_cancel));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * builder.show() creates and displays the dialog in one step. A null button listener leaves
     * that button only closing the dialog.
     */
    protected void showAlertDialog(@Nullable String title, @Nullable String message,
                                   @Nullable DialogInterface.OnClickListener okListener,
                                   @NonNull String positiveText,
                                   @Nullable DialogInterface.OnClickListener negativeListener,
                                   @NonNull String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, okListener);
        builder.setNegativeButton(negativeText, negativeListener);
        mAlertDialog = builder.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the dialog when the activity stops keeps it from staying open after the activity
        // leaves the screen.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

}
