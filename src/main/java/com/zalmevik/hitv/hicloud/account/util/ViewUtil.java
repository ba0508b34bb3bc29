/*
 * View and bitmap helpers for the account screens. They blur a quarter-size screenshot of a
 * window, show a single reused custom toast, crop a bitmap to a centred circle, render a string as
 * a black-on-transparent QR bitmap, and pick action bar and button styles by the host package name
 * from MyConstants. The three styling methods follow one rule: only the JHX package gets the jhx
 * resources, and every other package, including unknown ones, gets the jhy set.
 */
package com.zalmevik.hitv.hicloud.account.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zalmevik.hitv.hicloud.account.R;

import java.util.Hashtable;

public class ViewUtil {

	/**
	 * Returns null for a null view or one that is not laid out yet (width 0); otherwise it draws
	 * the view into a full-size ARGB_8888 bitmap, shrinks it and passes the result to Blur.doBlur
	 * with 32 and true.
	 */
	public static Bitmap getBlurBitmap(View decorView) {
		Bitmap bitmapBlur = null;
		if (decorView == null || decorView.getWidth() == 0) {
			return bitmapBlur;
		}
		Bitmap screenBm = Bitmap.createBitmap(decorView.getWidth(), decorView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screenBm);
		decorView.draw(canvas);

		// Shrinking to a quarter of each side leaves 1/16 of the pixels to blur, e.g. 1920x1080
		// becomes 480x270; the full-size capture is recycled right after, since only the thumbnail
		// is used.
		Bitmap thumb = ThumbnailUtils.extractThumbnail(screenBm, screenBm.getWidth() / 4, screenBm.getHeight() / 4);
		screenBm.recycle();
		decorView.destroyDrawingCache();

		bitmapBlur = Blur.doBlur(thumb, 32, true);

		return bitmapBlur;
	}

	 /**
	  * One toast shared by all calls, so repeated calls reuse its view and change the text rather
	  * than building a new toast each time.
	  */
	 private static Toast  toast = null;
	
	public static void showToast(Context mcontext,String msg){
		if(toast==null){
			// Built on the application context so the static cached toast does not hold on to the
			// calling activity; the text size is dimen_18 in pixels.
			TextView  tv = new TextView(mcontext.getApplicationContext());
			tv.setBackgroundResource(R.drawable.toast_frame);
			tv.setTextColor(0xffffffff);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mcontext.getResources().getDimensionPixelSize(R.dimen.dimen_18));
			tv.setPadding(20, 10, 20, 10);
			tv.setGravity(Gravity.CENTER);
			
			tv.setText(msg);
			toast = new Toast(mcontext.getApplicationContext());
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM|Gravity.CENTER, 0, 30);
			toast.setView(tv);
		}else{
			// Relies on the view set in the first branch being a TextView.
			TextView tv = (TextView)toast.getView();
			tv.setText(msg);
		}
		toast.show();
	}
	
	
	/**
	 * Crops the centred square whose side is the shorter dimension, then masks it to a circle;
	 * e.g. a 300x200 bitmap is cropped at x 50..250 and gives a 200x200 result.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int radius=0;
        Bitmap scaleBitmap=null;
        // crop the centre square
        if(width>=height){
        	radius=height;
        	scaleBitmap=Bitmap.createBitmap(bitmap, (width-radius)/2, 0, radius, radius);
        }else{
        	radius=width;
        	scaleBitmap=Bitmap.createBitmap(bitmap, 0, (height-radius)/2, radius, radius);
        }
        // ARGB_4444 keeps an alpha channel for the transparent corners at half the memory of
        // ARGB_8888.
        Bitmap output = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, radius, radius);
        final RectF rectF = new RectF(rect);
        final float roundPx = radius;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The grey shape is only a mask: radii as large as the side clamp it to a circle, and
        // SRC_IN then keeps the picture's pixels only where the mask is opaque, so the grey itself
        // never shows.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaleBitmap, rect, rect, paint);

        return output;
    }
	
	public static Bitmap createQRCode(String str, int widthAndHeight) {
		Bitmap bitmap = null;
		try {
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			MultiFormatWriter writer = new MultiFormatWriter();
			
			
			
			// The UTF-8 hint lets non-ASCII text be encoded; the matrix is requested at
			// widthAndHeight on both sides, so the pixel loops below cover it exactly.
			BitMatrix matrix = writer.encode(str, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
			int width = widthAndHeight;
			int height = widthAndHeight;
			int[] pixels = new int[width * height];
			// Set modules become opaque black; unset pixels stay 0, which is fully transparent
			// rather than white.
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (matrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					}
				}
			}
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Colours the action bar background and title and sets the back icon; the Log.v call writes
	 * under the tag "tiaoshi" with no level check, unlike MyLog.
	 */
	public static void setActionBarColor(Context context,View viewlayout,ImageView imageview,TextView textview){
		String packageName=context.getPackageName();
		Log.v("tiaoshi", "packAge--"+packageName);
		if(MyConstants.JHY_PACKAGENAME.equals(packageName)){
			viewlayout.setBackgroundColor(context.getResources().getColor(R.color.color_actionbar_back_jhy));
			imageview.setBackgroundResource(R.drawable.ic_ab_back_jhy);
			textview.setTextColor(context.getResources().getColor(R.color.color_actionbar_title_jhy));
		}else if(MyConstants.JHX_PACKAGENAME.equals(packageName)){
			viewlayout.setBackgroundColor(context.getResources().getColor(R.color.color_actionbar_back_jhx));
			imageview.setBackgroundResource(R.drawable.ic_ab_back_jhx);
			textview.setTextColor(context.getResources().getColor(R.color.color_actionbar_title_jhx));
		}else if(MyConstants.JHW_PACKAGENAME.equals(packageName)){
			viewlayout.setBackgroundColor(context.getResources().getColor(R.color.color_actionbar_back_jhy));
			imageview.setBackgroundResource(R.drawable.ic_ab_back_jhy);
			textview.setTextColor(context.getResources().getColor(R.color.color_actionbar_title_jhy));
		}else{
			viewlayout.setBackgroundColor(context.getResources().getColor(R.color.color_actionbar_back_jhy));
			imageview.setBackgroundResource(R.drawable.ic_ab_back_jhy);
			textview.setTextColor(context.getResources().getColor(R.color.color_actionbar_title_jhy));
		};
	}
	
	
	/**
	 * Sets the logout button selector from the same jhx or jhy set that setActionBarColor picks.
	 */
	public static void setBtnBack(Context context,Button btn){
		String packageName=context.getPackageName();
		if(MyConstants.JHY_PACKAGENAME.equals(packageName)){
			btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.logout_btn_selector_jhy));
		}else if(MyConstants.JHX_PACKAGENAME.equals(packageName)){
			btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.logout_btn_selector_jhx));
		}else if(MyConstants.JHW_PACKAGENAME.equals(packageName)){
			btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.logout_btn_selector_jhy));
		}else{
			btn.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.logout_btn_selector_jhy));
		};
	}
	
	/**
	 * Returns a colour resource id, not a colour value; callers must resolve it through
	 * getResources().getColor.
	 */
	public static int getctionBarColor(Context context){
		int color=R.color.color_actionbar_back_jhy;
		String packageName=context.getPackageName();
		if(MyConstants.JHY_PACKAGENAME.equals(packageName)){
			 color=R.color.color_actionbar_back_jhy;
		}else if(MyConstants.JHX_PACKAGENAME.equals(packageName)){
			 color=R.color.color_actionbar_back_jhx;
		}else if(MyConstants.JHW_PACKAGENAME.equals(packageName)){
			 color=R.color.color_actionbar_back_jhy;
		}else{
			 color=R.color.color_actionbar_back_jhy;
		};
		return color;
	}
	
	
	
	
}
