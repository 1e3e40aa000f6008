/*
 * Appends map entries to a URL as query parameters, without encoding, in the map's iteration
 * order; a null or blank URL gives "".
 */
package cn.brirovia.puzzlebox.sdk.api.util;

import java.util.HashMap;
import java.util.Set;

public class HttpUtil {

	public static String appendParameter(String url, HashMap<String, String> params) {
		String result = "";
		if (url == null || url.trim().equals("")) {
			return result;
		}
		StringBuffer sb = new StringBuffer(url);
		if (params != null && params.size() > 0) {
			Set<String> paramsKey = params.keySet();
			for (String key : paramsKey) {
				String value = params.get(key);
				// The first parameter gets "?" unless the URL already has one past its first
				// character; every later one gets "&".
				if (sb.indexOf("?") > 0) {
					sb.append("&").append(key).append("=").append(value);
				}else{
					sb.append("?").append(key).append("=").append(value);
				}
			}
		}
		result = sb.toString();
		
		return result;
	}
	
}
