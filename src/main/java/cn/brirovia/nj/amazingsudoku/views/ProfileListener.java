/*
 * Callback for opening the profile page. On success it resubmits the score and awards through
 * SuccessView.submitResults.
 */
package cn.brirovia.nj.amazingsudoku.views;

import cn.brirovia.puzzlebox.sdk.api.TacotyBoxListener;

class ProfileListener implements TacotyBoxListener {

	final SuccessView successView;
	ProfileListener(SuccessView successView){
		this.successView = successView;
	}
	@Override
	public void listenerSucceed() {
		successView.submitResults();
	}

	@Override
	public void launchFailed(int errorCode) {
		
	}

}
