/*
 * Callback passed with the score submission in SuccessView.submitResults. It keeps that view but
 * acts on neither outcome.
 */
package cn.brirovia.nj.amazingsudoku.views;

import cn.brirovia.puzzlebox.sdk.api.TacotyBoxListener;

class ScoreListener implements TacotyBoxListener {

	final SuccessView successView;
	ScoreListener(SuccessView successView){
		this.successView = successView;
	}
	@Override
	public void listenerSucceed() {
		
	}

	@Override
	public void launchFailed(int errorCode) {
		
	}

}
