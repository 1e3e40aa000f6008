/*
 * Receives the result of an HttpHandler request: either the body bytes or an error code.
 */
package cn.brirovia.puzzlebox.sdk.api.http;

public interface HttpHandlerCallback {
    void serverResponse(byte[] value);
    
    void serverResponseError(int errorCode);

    void onProgressUpdate(int percent);
}
