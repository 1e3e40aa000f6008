/*
 * Receives the outcome of a user fetch: failure, no stored user, or the user found.
 */
package cn.brirovia.puzzlebox.sdk.api.user.share;

import cn.brirovia.puzzlebox.sdk.api.http.model.User;

public interface AccountShareListener {

	public void synchUserFailed();
	public void synchUserNoExist();
	public void synchUserExist(User user);
}
