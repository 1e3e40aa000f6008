package cn.brirovia.puzzlebox.sdk.api;

/**
 * Result of a launch, score or award request: success, or the failure code.
 */
public interface TacotyBoxListener {

	public void listenerSucceed();

	public void launchFailed(int errorCode);
}
