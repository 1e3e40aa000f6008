/*
 * Computes the MD5 of a string or of a file's contents as 32 lowercase hex characters, returning
 * null if MD5 is unavailable or, for files, on a read error. Both use the same nibble-to-character
 * table.
 */
package cn.brirovia.puzzlebox.sdk.api.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	/**
	 * Indexed by a four-bit value, 0 to 15, to give its lowercase hex digit.
	 */
	static char[] hexChar= {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

	/**
	 * 传入一段字符串，返回32位小写字符串(16进制)
	 * @param str 需要计算摘要的文本
	 */
    public static String getMD5Encoding(String str) {
        // Uses the platform default charset, so the hash depends on how that charset encodes the
        // text.
        byte[] strTemp = str.getBytes();//将字符串转成bytes
		MessageDigest mdTemp = null;

        try {
            mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);//计算字符串的 MD5总摘要
			//获取摘要
            byte[] md = mdTemp.digest();
			//将字节数组中的所有内容都转成32个16进制的字符
            char chars[] = new char[32];
			//通过遍历md,将md中的所有字节转成成16进制的字符
            for (int i=0; i < 16; i++) {
                // Bytes are signed, so the mask matters: 0xAB is -85, and after >>> 4 the mask
                // leaves 0xa, giving 'a'.
                byte byte0 = md[i];
                //byte0>>>4是表示 高四位
                chars[i * 2] = hexChar[byte0 >>> 4 & 0xf];
				//byte0&0xf是表示 低四位
                chars[i * 2 + 1] = hexChar[byte0 & 0xf];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

	/**
	 * 计算传入文件内容的MD5的字符串形式
	 */
	public static String getMD5Encoding(File file) {
		// Reads the file in 2048-byte chunks, so the whole file is never held in memory.
		MessageDigest md = null;
		FileInputStream is = null;

		try {
			md = MessageDigest.getInstance("MD5");
			is = new FileInputStream(file);
			byte[] buffer = new byte[2048];
			int len = 0;
			while ((len = is.read(buffer)) != -1) {
                md.update(buffer, 0, len);
                //如果本次循环读取到的字节数组len=-1，则证明流中的所有字节已经读完，
                // 否则将读取到的字节数组 读取到 md.update() 方法
			}
            //获取总的摘要
			byte[] md5 = md.digest();

			char chars[] = new char[32];
            //将获取到的摘要转成字符 的形式返回
            for (int i=0; i < 16; i++) {
                byte byte0 = md5[i];
                chars[i * 2] = hexChar[byte0 >>> 4 & 0xf];
                chars[i * 2 + 1] = hexChar[byte0 & 0xf];
            }
			return new String(chars);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
	
		} catch (IOException e) {
			e.printStackTrace();
			
		}finally {
			// Runs on every path, so the stream is closed after both success and failure.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
