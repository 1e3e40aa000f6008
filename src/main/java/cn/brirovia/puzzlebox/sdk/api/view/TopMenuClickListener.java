/*
 * Callback that receives the id of a clicked top-menu view.
 */
package cn.brirovia.puzzlebox.sdk.api.view;

public interface TopMenuClickListener {
	public void onClick(int viewId);
}
