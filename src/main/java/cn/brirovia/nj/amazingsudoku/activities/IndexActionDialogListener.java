/*
 * Dialog button handler that asks IndexActivity to send feedback, ignoring both the dialog and
 * which button was pressed.
 */
package cn.brirovia.nj.amazingsudoku.activities;

import android.content.DialogInterface;

class IndexActionDialogListener implements android.content.DialogInterface.OnClickListener {

    final IndexActivity activity;

    IndexActionDialogListener(IndexActivity indexActivity) {
        activity = indexActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sendFeedback();
    }

}
