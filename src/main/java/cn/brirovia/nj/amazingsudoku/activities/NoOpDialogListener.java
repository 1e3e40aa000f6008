/*
 * Dialog button handler with an empty body: the press triggers no action of its own, and the held
 * activity is not read.
 */
package cn.brirovia.nj.amazingsudoku.activities;

import android.content.DialogInterface;

class NoOpDialogListener implements android.content.DialogInterface.OnClickListener {

    final IndexActivity activity;

    NoOpDialogListener(IndexActivity indexActivity) {
        activity = indexActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

}
