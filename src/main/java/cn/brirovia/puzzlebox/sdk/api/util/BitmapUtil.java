/*
 * Loads density-prefixed images from assets, makes xdpi images by scaling up the hdpi file,
 * decodes downsampled images from content URIs and encodes bitmaps as PNG bytes. The asset manager
 * is cached in a static field on first use and reused by later calls.
 */
package cn.brirovia.puzzlebox.sdk.api.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
	public static final int MDPI=160;
	public static final int LDPI=120;
	public static final int HDPI=240;
	public static final int XDPI=320;
	/**
	 * Taken from the first context passed in and kept for all later calls.
	 */
	static AssetManager assets = null;
	/**
	 * Maps a density constant to a file-name prefix; any other value, such as 480, falls back to
	 * "hdpi_".
	 */
	public static String assetsFilePrefix(int density){
		
		String prefix = "";
		switch (density) {
		case LDPI:
			prefix = "ldpi_";
			break;
		case MDPI:
			prefix = "mdpi_";
			break;
		case HDPI:
			prefix = "hdpi_";
			break;
		case XDPI:
			prefix = "xdpi_";
			break;
		default:
			prefix = "hdpi_";
			break;
		}
		return prefix;
		
	}
	
	
	public static Bitmap getDipBitmapFromAssets(Context context,String path){
		  
		 	Bitmap bitmap = null;
		 	InputStream is = null;
		 	try {
		 		if (assets == null) {
					assets = context.getAssets();
				}
		 		
		 		// An xdpi name is served from the matching hdpi file scaled by 240/180, so a 72x72
		 		// image becomes 96x96; replace changes every "xdpi_" in the path.
		 		if (path.startsWith("xdpi_")) {
		 			String drPath = path.replace("xdpi_", "hdpi_");
		 			is = assets.open(drPath);
		 			bitmap = BitmapFactory.decodeStream(is);
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					
					float scaleX = 240.0f/180.0f;
					float scaleY = 240.0f/180.0f;
					Matrix matrix = new Matrix();
					matrix.postScale(scaleX, scaleY);
					// scale the hdpi image up to xdpi size
					Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
					// The unscaled source is freed once the scaled copy exists, and only the copy
					// is returned.
					bitmap.recycle();
					bitmap = temp;
					temp = null;
		 			
				}
				else {
					is = assets.open(path);
					bitmap = BitmapFactory.decodeStream(is);
				}
			} catch (Exception e) {
				// Any failure, such as a missing asset, leaves null as the result.
				e.printStackTrace();
			
			}finally{
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
		    return bitmap;
	}
	
	
	/**
	 * Decodes in two passes: first only the size, then the pixels with a power-of-two sample size.
	 */
	public static Bitmap getThumbnail(Activity context, int maxPixels, Uri uri) throws IOException {
		
		InputStream input = context.getContentResolver().openInputStream(uri);
		BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
		// This pass reads dimensions only, and it uses up the stream, so the stream is opened
		// again for the real decode.
		onlyBoundsOptions.inJustDecodeBounds = true;
		onlyBoundsOptions.inDither = true;
		onlyBoundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;//optional
		BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
		input.close();
		// A dimension of -1 means the data could not be read as an image.
		if ((onlyBoundsOptions.outWidth == -1) || (onlyBoundsOptions.outHeight == -1)) {
			return null;
		}
		int originalSize = (onlyBoundsOptions.outHeight > onlyBoundsOptions.outWidth) ? onlyBoundsOptions.outHeight
				: onlyBoundsOptions.outWidth;
		// Integer division: a 3000-pixel side with maxPixels 1000 gives 3.0, which becomes sample
		// size 2.
		double ratio = (originalSize > maxPixels) ? (originalSize / maxPixels) : 1.0;
	
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
		bitmapOptions.inDither = true;
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		input = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(input, null, bitmapOptions);
		input.close();
		return bitmap;

	}
	/**
	 * Returns null for a null bitmap; PNG is lossless, so the quality value 100 does not affect
	 * the output.
	 */
	public static byte[] convertBitmap(Bitmap bitmap) throws IOException{
		byte[] bitmapByte = null;
		if (bitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			bitmapByte  = baos.toByteArray();  
			baos.close();
			baos = null;
		}
		return bitmapByte;
	}
	/**
	* Helper function for making scaled bitmaps.
	* 返回不大于 ratio 的最大2的幂，用作 BitmapFactory.Options 的 inSampleSize（至少为1）。
	*/
	private static int getPowerOfTwoForSampleRatio(double ratio) {

	// Example: ratio 3.0 gives highestOneBit(3) = 2; a ratio below 1 floors to 0 and so returns 1.
	int k = Integer.highestOneBit((int) Math.floor(ratio));
	if (k == 0) return 1;
	else return k;

	}
}
