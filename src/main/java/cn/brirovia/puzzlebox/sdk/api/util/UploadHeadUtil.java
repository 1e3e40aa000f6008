package cn.brirovia.puzzlebox.sdk.api.util;

import cn.brirovia.puzzlebox.sdk.api.constant.ApiConstant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * Uploads a user's head image to the portal server.
 */
public class UploadHeadUtil {

	/**
	 * Posts the image for the user and returns the reply body, a JSON holding resultCode and, on
	 * success, logoUrl. Network failures are thrown to the caller.
	 */
	public static String startUpload(byte[] image, int userId) throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(userId));
		HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.appendParameter(ApiConstant.UPLOAD_USER_HEAD, params)).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5 * 1000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "image/*");
			OutputStream os = conn.getOutputStream();
			os.write(image);
			os.close();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			is.close();
			return new String(outStream.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
