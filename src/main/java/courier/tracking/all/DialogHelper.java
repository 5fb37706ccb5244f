/*
 * Keeps at most one app-wide progress dialog in a static field and converts dp values to pixels.
 * showProgress builds and shows a dialog only while the field is null, and dismissProgress clears
 * the field and dismisses the dialog. Each show therefore has to be followed by a dismiss before
 * another dialog can appear. dpToPx uses the application context's display metrics and returns 0
 * if that lookup throws.
 */
package courier.tracking.all;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.TypedValue;

public class DialogHelper {
    public static ProgressDialog progressDialog;

    public static int dpToPx(float dp) {
        int value = 0;
        try {
            value = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dp, MyApplication.getAppContext().getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Clears the field first, so a dialog that was cancelled, or whose screen has closed, no
     * longer blocks showProgress, then dismisses it if it is still showing.
     */
    public static void dismissProgress(Context context) {
        try {
            if (context != null && progressDialog != null) {
                ProgressDialog dialog = progressDialog;
                progressDialog = null;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showProgress(Context context, Boolean cancelable) {
        try {
            // A non-null field means a dialog is already up or was never dismissed, so this call
            // then does nothing.
            if (context != null && progressDialog == null) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Please wait...");
                progressDialog.setCancelable(cancelable);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
