/*
 * When a dialog is cancelled, this closes the board's menu dialog if it is still showing and then
 * restarts the game timer.
 */
package cn.brirovia.nj.amazingsudoku.views;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

	CancelListener(ChessBoardView board) {
		this.board = board;
	}

	@Override
	public void onCancel(DialogInterface d) {
		if (board.menuDialog.isShowing()) {
			board.menuDialog.dismiss();
		}
		board.game.startTimer();
	}

	final ChessBoardView board;
}
