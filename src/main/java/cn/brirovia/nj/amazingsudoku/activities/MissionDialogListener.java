/*
 * Confirms abandoning the current game from IndexActivity. It closes the abandon dialog, erases
 * the saved game in the shared progress, and opens the difficulty selection screen.
 */
package cn.brirovia.nj.amazingsudoku.activities;

import android.content.DialogInterface;
import android.content.Intent;

class MissionDialogListener implements android.content.DialogInterface.OnClickListener {

    final IndexActivity activity;

    MissionDialogListener(IndexActivity indexActivity) {
        activity = indexActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // abandonDialog must be non-null here. It is cleared only if it was showing.
        if (activity.abandonDialog.isShowing()) {
            activity.abandonDialog.dismiss();
            activity.abandonDialog = null;
        }
        // The saved game is cleared before the launch, so the new screen starts with no saved game
        // to resume.
        IndexActivity.progress.clearSavedGame();
        activity.startActivity(new Intent(activity, MissonActivity.class));
    }

}
