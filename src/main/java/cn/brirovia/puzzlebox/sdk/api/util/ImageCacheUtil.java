/*
 * Caches downloaded bytes on external storage in a file named by the MD5 of the URL. Writes run on
 * a new background thread; reads run on the caller's thread. Both do nothing while external
 * storage is not mounted.
 */
package cn.brirovia.puzzlebox.sdk.api.util;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ImageCacheUtil {
	private static final String MENUEAD_CACHE_DIR = "puzzleboxcache/";
	/**
	 * Lies inside the directory above; mkdir makes one level at a time, so the parent is created
	 * first.
	 */
	private static final String IMAGE_CACHE_DIR = "puzzleboxcache/76811a6bc7bc5ed5/";
	
	/**
	 * Returns at once; a read straight after may not find the file yet, and null input writes
	 * nothing.
	 */
	public static void addCache(final String urlStr,final byte[] data) {
		if (urlStr != null && data != null) {
			new Thread() {
				public void run() {
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						try {
							String fileName = getMd5FileName(urlStr);
							if (fileName != null && !fileName.equals("")) {
								File file = new File(Environment.getExternalStorageDirectory(), MENUEAD_CACHE_DIR);
								if (!file.exists()) {
									file.mkdir();
								}
								File fileImage = new File(Environment.getExternalStorageDirectory(), IMAGE_CACHE_DIR);
								if (!fileImage.exists()) {
									fileImage.mkdir();
								}
								File f = new File(Environment.getExternalStorageDirectory(), IMAGE_CACHE_DIR + fileName);
								// An existing entry for the same URL is replaced, not appended to.
								if (f.exists()) {
									f.delete();
								}
								f.createNewFile();
								FileOutputStream fos = new FileOutputStream(f);
								try {
									fos.write(data);
								} finally {
									fos.close();
								}
								fos = null;
									
							}
							
						
						} catch (Exception e) {
							// Write errors are only printed; the caller is never told.
							e.printStackTrace();
						}

					}
				};
			}.start();
		}

	}
	
	
	/**
	 * Returns null when storage is unmounted, the file is missing or reading fails.
	 */
	public static byte[] getFileDataByName(String urlStr) {
		byte[] bytes  = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				String fileName = getMd5FileName(urlStr);
				if (fileName != null && !fileName.equals("")) {
					File file = new File(Environment.getExternalStorageDirectory(), IMAGE_CACHE_DIR + fileName);
					if (file.exists()) {
						FileInputStream fis = new FileInputStream(file);
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						byte[] buffer = new byte[512];
						int count = 0;
						try {
							do {
								// Reads 512-byte chunks until -1; a read of zero bytes adds
								// nothing.
								count = fis.read(buffer);
								if (count > 0) {
									bos.write(buffer,0,count);
								}
							} while (count != -1);
						} finally {
							fis.close();
						}
						bytes = bos.toByteArray();
						bos.close();
						bos = null;
						fis = null;
					}
				}
			} catch (Exception e) {
				LogUtil.e(e.toString());
			}
		}
		return bytes;
	}
	
	  
    /**
     * Returns null for a null name, which both callers check before building a path.
     */
    static String getMd5FileName(String filename){  
        if(filename!=null){  
            return MD5Util.getMD5Encoding(filename);
        }  
        return null;  
    }
	
}
