/*
 * Handles the confirm button of the clear-history alert that SetupActivity builds. It resets the
 * history in the shared game progress, shows a short confirmation toast, then dismisses that
 * alert.
 */
package cn.brirovia.nj.amazingsudoku.activities;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import cn.brirovia.nj.amazingsudoku.R;

class ClearHistoryListener implements View.OnClickListener {

    final SetupActivity activity;
    private final AlertDialog dialog;

    ClearHistoryListener(SetupActivity setupActivity, AlertDialog alert) {
        activity = setupActivity;
        dialog = alert;
    }

    @Override
    public void onClick(View view) {
        IndexActivity.getProgress().resetHistory();
        Toast.makeText(activity, R.string.clear_history_record, Toast.LENGTH_SHORT)
                .show();
        dialog.dismiss();
    }

}
