/*
 * Dismisses the activity's abandon dialog rather than the dialog passed in, then drops the
 * activity's reference to it.
 */
package cn.brirovia.nj.amazingsudoku.activities;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {

    final IndexActivity activity;

    DismissDialogListener(IndexActivity indexActivity) {
        activity = indexActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // abandonDialog must be non-null here.
        if (activity.abandonDialog.isShowing()) {
            activity.abandonDialog.dismiss();
            // The field is nulled only after a showing dialog is dismissed; a dialog that is
            // already hidden stays referenced.
            activity.abandonDialog = null;
        }
    }

}
