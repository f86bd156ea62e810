/*
 * Shows a dialog holding only a spinner, which neither back nor an outside touch can close, and
 * hides it again; dismissLoading ignores a null or already hidden dialog.
 */
package com.ixtatec.assistant.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingDialogUtils {

    public static Dialog showLoading(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissLoading(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
