/*
 * Handles the three actions of the win dialog, each of which first dismisses the dialog if one
 * exists. onNext starts a new puzzle at the same difficulty, and onReplay replays the current
 * puzzle from zero time. onIndex clears the score-changed flag and opens the main menu through
 * Game's static context.
 */
package cn.brirovia.nj.amazingsudoku;

import android.content.Intent;

import cn.brirovia.nj.amazingsudoku.activities.IndexActivity;
import cn.brirovia.nj.amazingsudoku.views.SuccessView;

class SuccessActionListener implements SuccessView.SuccessListener {
    final Game controller;

    SuccessActionListener(Game controller) {
        this.controller = controller;
    }

    @Override
    public void onNext() {
        if (controller.dialog != null) {
            controller.dialog.dismiss();
        }
        controller.restartGame();
    }

    @Override
    public void onReplay() {
        if (controller.dialog != null) {
            controller.dialog.dismiss();
        }
        controller.reloadGame();
    }

    @Override
    public void onIndex() {
        if (controller.dialog != null) {
            controller.dialog.dismiss();
        }
        GameStatus.scoreChanged = false;
        Intent intent = new Intent(Game.context, IndexActivity.class);
        Game.context.startActivity(intent);
    }
}
