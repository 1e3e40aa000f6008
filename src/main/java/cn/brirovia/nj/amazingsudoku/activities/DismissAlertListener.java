/*
 * Handles the cancel button of SetupActivity's clear-history alert by only dismissing that alert,
 * so the recorded history is left untouched.
 */
package cn.brirovia.nj.amazingsudoku.activities;

import android.app.AlertDialog;
import android.view.View;

class DismissAlertListener implements View.OnClickListener {

    final SetupActivity activity;
    private final AlertDialog dialog;

    DismissAlertListener(SetupActivity setupActivity, AlertDialog alert) {
        activity = setupActivity;
        dialog = alert;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
