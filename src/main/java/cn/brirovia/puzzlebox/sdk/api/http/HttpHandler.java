/*
 * Runs HTTP GET and POST requests and cached image downloads, each on its own new thread, and
 * hands the outcome back through a Handler. The public methods check their arguments and start an
 * HttpHandlerRunnable. Its run method first tries ImageCacheUtil when caching is on. Otherwise it
 * opens a connection, writes any body, reads the whole response into memory, then posts
 * serverResponse or serverResponseError to the Handler's thread. The body string alone picks the
 * method: null means GET, anything else means POST.
 */
package cn.brirovia.puzzlebox.sdk.api.http;

import android.os.Handler;

import cn.brirovia.puzzlebox.sdk.api.constant.ResultCode;
import cn.brirovia.puzzlebox.sdk.api.util.ImageCacheUtil;
import cn.brirovia.puzzlebox.sdk.api.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHandler {
    /**
     * Bound to the Looper of the thread that constructs this object, so every callback runs on
     * that thread, which must have a Looper.
     */
    private Handler mHandler = new Handler();

    /**
     * An empty param still counts as a body and selects POST; only null is rejected.
     */
    public void post(String path, String param, HttpHandlerCallback callback) {
        if (path == null || param == null) {
            throw new IllegalArgumentException("path or params is null!");
        }
        startTask(path, callback, param);
    }

    /**
     * Passing a null body is what makes the worker choose GET.
     */
    public void get(String path, HttpHandlerCallback callback) {
        if (path == null) {
            throw new IllegalArgumentException("path is null!");
        }
        startTask(path, callback, null);
    }

    /**
     * Unlike get, this checks the image cache before downloading and stores the bytes afterwards,
     * and it always sends an image Content-Type whatever the path ends with.
     */
    public void getPuzzleBoxImage(String path, HttpHandlerCallback callback) {
        if (path == null) {
            throw new IllegalArgumentException("Image path is null!");
        }
        HttpHandlerRunnable task = new HttpHandlerRunnable(true, true, path, null, callback);
        new Thread(task).start();
    }

    private void startTask(String path, HttpHandlerCallback callback, String params) {
        startTask(path, callback, params, false);
    }

    /**
     * Each call starts a fresh thread with no pool or queue, so concurrent requests run in
     * parallel and their callbacks can arrive in any order.
     */
    private void startTask(String path, HttpHandlerCallback callback, String params, boolean isImageCache) {
        HttpHandlerRunnable task = new HttpHandlerRunnable(isImageCache, path, params, callback);
        new Thread(task).start();
    }

    class HttpHandlerRunnable implements Runnable {
        /**
         * A field rather than a local so the runnables posted to the Handler can read it later; it
         * stays null when the request fails.
         */
        byte[] bytes;
        private String           mPath;
        private String           mParam;
        HttpHandlerCallback mCallback;

        HttpHandlerRunnable(boolean isImageCache, String path,
                String param, HttpHandlerCallback callback) {
            this(isImageCache, false, path, param, callback);
        }

        HttpHandlerRunnable(boolean isImageCache, boolean isPuzzleImage, String path,
                String param, HttpHandlerCallback callback) {
            this.mUseImageCache = isImageCache;
            this.isImage = isPuzzleImage;
            mPath = path;
            mParam = param;
            this.mCallback = callback;
        }
        /**
         * These initializers run before the five-argument constructor body even though they appear
         * after it, so the constructor's assignments are the values that stick.
         */
        private boolean          mUseImageCache = false;
        private boolean          isImage = false;
        @Override
        public void run() {

            if (mUseImageCache) {
                // A hit answers at once and skips the network; a null result falls through to a
                // normal download.
                bytes = ImageCacheUtil.getFileDataByName(mPath);
                if (bytes != null) {
                    if (mCallback != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.serverResponse(bytes);
                            }
                        });
                    }
                    return;
                }
            }

            HttpURLConnection conn = null;
            PrintWriter writer = null;
            InputStream is = null;
            ByteArrayOutputStream outStream = null;
            try {
                URL url = new URL(mPath);
                LogUtil.i(mPath);
                conn = (HttpURLConnection) url.openConnection();

                if (mParam == null) {
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(5 * 1000);
                    conn.setRequestProperty("Accept", "*/*");
                } else {
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(5 * 1000);
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setRequestProperty("Accept", "*/*");
                }
                if (isImage || mPath.toLowerCase().endsWith(".jpg")
                        || mPath.toLowerCase().endsWith(".png")
                        || mPath.toLowerCase().endsWith(".gif")
                        || mPath.toLowerCase().endsWith(".jpeg")) {
                    conn.setRequestProperty("Content-Type", "image/*");
                } else {
                    conn.setRequestProperty("Content-Type", "text/html");
                }
                conn.setRequestProperty("Connection", "Keep-Alive");
                if (mParam != null) {
                    // Opening the output stream connects, so every request property must already
                    // be set above this line.
                    writer = new PrintWriter(conn.getOutputStream());
                    writer.print(mParam);
                    writer.flush();
                }

                final int responseCode = conn.getResponseCode();
                // Any code other than ResultCode.HTTP_SUCCESS is passed unchanged to
                // serverResponseError, no body is read and bytes stays null.
                if (responseCode == ResultCode.HTTP_SUCCESS) {

                    outStream = new ByteArrayOutputStream();
                    is = conn.getInputStream();

                    // Reads in 1024-byte chunks until read returns -1, holding the whole body in
                    // memory; a 3000-byte response becomes a 3000-byte array.
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        outStream.write(buffer, 0, len);
                    }
                    bytes = outStream.toByteArray();
                } else {
                    LogUtil.e(mPath + ":" + responseCode);
                    is = null;
                    if (mCallback != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.serverResponseError(responseCode);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Every failure, such as a malformed URL or a connect timeout, is reported with
                // the single code IO_EXCEPTION_CODE.
                LogUtil.e(mPath + ":" + e.toString());
                if (mCallback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.serverResponseError(ResultCode.IO_EXCEPTION_CODE);
                        }
                    });
                }
            } finally {
                if (writer != null) {
                    writer.close();
                }
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Stored under the request path so the next cached request for that path is answered
            // by the lookup at the top of run.
            if (mUseImageCache) {
                ImageCacheUtil.addCache(mPath, bytes);
            }

            // bytes is set only by a successful read, so an error path never also triggers
            // serverResponse.
            if (bytes != null && mCallback != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.serverResponse(bytes);
                    }
                });
            }
        }
    }
}
