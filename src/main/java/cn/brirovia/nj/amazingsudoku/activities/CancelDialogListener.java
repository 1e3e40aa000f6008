/*
 * Cancels the dialog whose button was pressed, whatever the button index; the held IndexActivity
 * reference is not read by this handler.
 */
package cn.brirovia.nj.amazingsudoku.activities;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener {

    final IndexActivity activity;

    CancelDialogListener(IndexActivity indexActivity) {
        activity = indexActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
