/*
 * Converts images to and from Base64 strings. A file or bitmap is compressed to JPEG at quality
 * 100 and encoded with Android's default Base64 flags, and decoding reverses the Base64 step
 * before BitmapFactory rebuilds the bitmap.
 */
package com.drarito.IdReader.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class BitmapUtils {

	/**
	 * Returns null when the file cannot be decoded as an image; the decoded bitmap is local to
	 * this call, so it is recycled once its encoding exists.
	 */
	public static String imageToBase64(File file){
		Bitmap bitmap=BitmapFactory.decodeFile(file.getAbsolutePath());
		String base64=bitmapToBase64(bitmap);
		if (bitmap != null) {
			bitmap.recycle();
		}
		return base64;
	}
	
	
	/**
	 * bitmap转字符串
	 * 
	 * @param bitmap
	 * @return
	 */
	public static String bitmapToBase64(Bitmap bitmap) {

		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				// DEFAULT breaks the output into lines, and base64ToBitmap decodes with the same
				// flag, so the two methods round-trip.
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * base64转为bitmap
	 * 
	 * @param base64String
	 * @return
	 */
	public static Bitmap base64ToBitmap(String base64String) {
		byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}
}
