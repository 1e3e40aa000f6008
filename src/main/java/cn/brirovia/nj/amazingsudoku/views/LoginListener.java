/*
 * Callback for the login launch from the results screen. It keeps the SuccessView but acts on
 * neither outcome.
 */
package cn.brirovia.nj.amazingsudoku.views;

import cn.brirovia.puzzlebox.sdk.api.TacotyBoxListener;

class LoginListener implements TacotyBoxListener {

	final SuccessView successView;
	LoginListener(SuccessView successView){
		this.successView = successView;
	}
	@Override
	public void listenerSucceed() {
		
	}

	@Override
	public void launchFailed(int errorCode) {
		
	}

}
