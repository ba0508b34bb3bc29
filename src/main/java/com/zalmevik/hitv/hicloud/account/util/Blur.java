package com.zalmevik.hitv.hicloud.account.util;

import android.graphics.Bitmap;

/**
 * Box blur of a bitmap: a horizontal and a vertical pass of a moving average over 2 * radius + 1
 * pixels, three times over, which comes close to a Gaussian blur.
 */
public class Blur {

	private static final int PASSES = 3;

	/**
	 * Blurs the bitmap with the radius (in pixels; below 1 leaves the image as it is). With
	 * {@code canReuseInBitmap} a mutable bitmap is blurred in place, else a copy is blurred.
	 * Returns null for a null bitmap.
	 */
	public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (sentBitmap == null) {
			return null;
		}
		Bitmap bitmap;
		if (canReuseInBitmap && sentBitmap.isMutable()) {
			bitmap = sentBitmap;
		} else {
			bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		if (radius < 1) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < PASSES; pass++) {
			blurLines(pix, tmp, w, h, radius, true);
			blurLines(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * One pass of moving averages along the rows (horizontal) or the columns, with the edge
	 * pixels repeated beyond the border.
	 */
	private static void blurLines(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		int window = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int start = horizontal ? line * w : line;
			long a = 0, r = 0, g = 0, b = 0;
			for (int i = -radius; i <= radius; i++) {
				int p = in[start + clamp(i, length) * step];
				a += (p >>> 24);
				r += (p >> 16) & 0xff;
				g += (p >> 8) & 0xff;
				b += p & 0xff;
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = (int) ((a / window) << 24 | (r / window) << 16
						| (g / window) << 8 | (b / window));
				int oldP = in[start + clamp(i - radius, length) * step];
				int newP = in[start + clamp(i + radius + 1, length) * step];
				a += (newP >>> 24) - (oldP >>> 24);
				r += ((newP >> 16) & 0xff) - ((oldP >> 16) & 0xff);
				g += ((newP >> 8) & 0xff) - ((oldP >> 8) & 0xff);
				b += (newP & 0xff) - (oldP & 0xff);
			}
		}
	}

	private static int clamp(int i, int length) {
		return i < 0 ? 0 : (i >= length ? length - 1 : i);
	}
}
