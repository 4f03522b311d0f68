/*
 * Shows a two-button confirmation dialog and reports the user's choice to a callback.
 */
package util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {
    public static void showConfirmDialog(Context context, String title, String message, String positiveText, String negativeText, final ConfirmCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Each button dismisses the dialog before calling back, with true for the positive button
        // and false for the negative one; closing the dialog any other way, such as with the back
        // key, calls nothing. callback must not be null.
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onResult(true);
            }
        });
        builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onResult(false);
            }
        });
        builder.show();

    }

    public interface ConfirmCallback {
        void onResult(boolean confirmed);
    }
}
