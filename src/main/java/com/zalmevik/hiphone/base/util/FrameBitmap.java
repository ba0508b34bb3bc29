/*
 * Composites a photo into a frame drawable on a square bitmap. framePhoto first has
 * getSmartScaledBitmap resize the photo by how fully its opaque content fills its own bounding
 * box. It then draws the frame and lays the resized photo over it. Bitmap allocation goes through
 * createBitmap and scaledBitmap, which retry once after a garbage collection and return null if
 * memory still runs out. The static Canvas and Rect are shared across calls, so framePhoto uses
 * them only while holding the Canvas lock.
 */
package com.zalmevik.hiphone.base.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FrameBitmap {
	private static final Canvas sCanvas = new Canvas();
	static {
		// The filter clears dithering and turns on bitmap filtering for everything drawn on this
		// shared canvas.
		sCanvas.setDrawFilter(new PaintFlagsDrawFilter(
				Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));
	}
	
	 /**
	  * Returns null for a null bitmap, and the input unscaled when the frame drawable is null or
	  * memory for the scaled or framed copy runs out.
	  * Otherwise the result is a square whose side is the input's width. The frame is drawn first
	  * and the scaled photo after it with SRC_ATOP, so the photo shows only where the frame is
	  * already opaque.
	  */
	 public static Bitmap framePhoto(Bitmap bitmap, int frameResId,int photoSmallBitmapSize,Context mContext) {
         if (bitmap == null)
             return null;
         synchronized (sCanvas) { // In case multiple threads are using
                                  // sCanvas.
        	 //设置需要边框的大小
             int size = 60;
             Resources mResources = mContext.getResources();
             Drawable frame = mResources.getDrawable(frameResId);
             if (frame != null) {
            	 //按图片宽读取，图片宽度同图片高度
                 size = bitmap != null ? bitmap.getWidth() : size;
                 Bitmap original = bitmap;
                 bitmap = getSmartScaledBitmap(mContext,bitmap);
                 if (bitmap == null)
                     return original;
                 // Only the input width sets the square's side, and width, height and frame size
                 // are all equal. Left and top below are therefore 0, the frame fills the output,
                 // and a taller photo loses its top and bottom to the centred draw.
                 int width = size;
                 int height = size;
                 // 设置图片大小
                 frame.setBounds(0, 0, size, size);
                 Rect padding = new Rect();
                 frame.getPadding(padding);
                 int frameWidth = size;
                 int frameHeight = size;
                 // Calculate the left and top of the drawing of the bitmap and
                 // frame.
                 int left = (frameWidth - width) / 2;
                 int top = (frameHeight - height) / 2;
                 
                 Bitmap b = createBitmap(frameWidth, frameHeight,
                         Bitmap.Config.ARGB_8888);
                 if (b == null)
                     return original;
                 Canvas canvas = sCanvas;
                 canvas.setBitmap(b);
                 // Draw the mask.
                 sOldBounds.set(frame.getBounds());
                 // sOldBounds is static scratch space, touched only inside this synchronized
                 // block. It holds the frame's bounds from before drawing, and they are put back
                 // once the photo is drawn.
                 frame.setBounds(left, top, left + width, top + height);
                 frame.draw(canvas);
                 // Now draw the photo.
                 int deltaWidth = 2;
                 int deltaHeight = 2;
                 Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                 paint.setColor(0xffff0000);
                 paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                 // Centres the photo, and the offsets go negative when it is larger than the
                 // square. For example, a 158x158 photo in a 100 square is drawn at -29, so only
                 // its middle shows.
                 canvas.drawBitmap(bitmap,
                         (size - bitmap.getWidth()) / deltaWidth,
                         (size - bitmap.getHeight()) / deltaHeight, paint);
                 frame.setBounds(sOldBounds);
                 bitmap = b;
             }
         }
         return bitmap;
	 }
	private static final Rect sOldBounds = new Rect();
	
	//实现根据图片的大小缩放，样式匹配
	 private static double RETANGLE_SAME_PERCENT = 0.63;
     /**
      * Reads pixels one at a time with getPixel, so a fully transparent bitmap costs four full
      * passes. Returns a new scaled bitmap, or null when memory runs out.
      */
     public static Bitmap getSmartScaledBitmap(Context context,Bitmap originalBitmap)
     {
             int picw = originalBitmap.getWidth();
             int pich = originalBitmap.getHeight();
             int topPointIndex =0,bottomPointIndex=0,leftPointIndex=0,rightPointIndex=0;
             int [] pixPoints = {topPointIndex,rightPointIndex,bottomPointIndex,leftPointIndex};
             int [] pixNumArry = {0,0,0,0};
         //Scan the top
         for (int i =0; i< pich; i++)
         {
             for (int j = 0; j < picw; j++)
             {
                                           //Color.TRANSPARENT == Color.argb(0.0f,0.0f,0.0f,0.0f)
                 if (originalBitmap.getPixel(j,i) != 0)
                     topPointIndex++;
             }
             // The counter is never reset, but the loop stops at the first row that holds any
             // non-zero pixel. The counter therefore ends as that row's count and i as the top
             // edge, and the other three scans work the same way.
             if (topPointIndex > 0)
             {
                 pixPoints[0] = i;
                 break;
             }
         }
         pixNumArry[0] = topPointIndex;
         //Scan the bottom
         for (int i = pich-1; i>= 0; i--)
         {
             for (int j = 0; j < picw; j++)
             {
                                           //Color.TRANSPARENT == Color.argb(0.0f,0.0f,0.0f,0.0f)
                 if (originalBitmap.getPixel(j,i) != 0)
                     bottomPointIndex++;
             }
             if (bottomPointIndex > 0)
             {
                 pixPoints[2] = i;
                 break;
             }
         }
         pixNumArry[1] = bottomPointIndex;
         //Scan the left
         for (int i =0; i< picw; i++)
         {
             for (int j = 0; j < pich; j++)
             {
                                           //Color.TRANSPARENT == Color.argb(0.0f,0.0f,0.0f,0.0f)
                 if (originalBitmap.getPixel(i,j) != 0)
                     leftPointIndex++;
             }
             if (leftPointIndex > 0)
             {
                 pixPoints[3] = i;
                 break;
             }
         }
         pixNumArry[2] = leftPointIndex;
         //Scan the right
         for (int i = picw-1; i>= 0; i--)
         {
             for (int j = 0; j < pich; j++)
             {
                                           //Color.TRANSPARENT == Color.argb(0.0f,0.0f,0.0f,0.0f)
                 if (originalBitmap.getPixel(i,j) != 0)
                     rightPointIndex++;
             }
             if (rightPointIndex > 0)
             {
                 pixPoints[1] = i;
                 break;
             }
         }
         pixNumArry[3] = rightPointIndex;
          
          // This is the content bounding box; a fully transparent bitmap leaves every edge at 0,
          // giving a 1x1 box.
          int tempWidth = pixPoints[1]-pixPoints[3] +1;
             int tempHeight = pixPoints[2]-pixPoints[0] +1;
             // Counts the opaque pixels on the four edge lines and divides by the box perimeter. A
             // solid rectangle scores about 1.0, while a round shape that touches the box at few
             // points scores near 0.
             double tempArea = (topPointIndex+bottomPointIndex+leftPointIndex+rightPointIndex);
             double areaPercent = tempArea/((tempWidth+tempHeight)*2);
             
          float widthScale = (float)picw/tempWidth;
          float heightScale = (float)pich/tempHeight;
          // Takes the smaller of the two ratios that would stretch the content box to the full
          // bitmap.
          float defaultScale = widthScale >= heightScale? heightScale:widthScale;
    
        int remWidth = 105;
        int remHeight = 70;
 
         float widthRemScale = remWidth>0?remWidth/100.0f:1.1f;
         float heightRemScale = remHeight>0?remHeight/100.0f:1.0f;
         float scale = 1.0f;
 
         float tempMin = tempWidth>=tempHeight?tempHeight:tempWidth;
         float tempMax= tempWidth>=tempHeight?tempWidth:tempHeight;
         float diffWidthHeightPrecent =    tempMax/tempMin;
          boolean isShouldScaled = tempMin < picw?true:false;
          float precentImageView = picw/tempMin ;
         // From 0.63 up the content counts as rectangular, and boxes whose shorter side reaches
         // the bitmap width, or whose aspect is 1.4 or more, stay at 1.0. Example: a 100x100
         // bitmap with a solid 80x80 box gives defaultScale 1.25 and scale 1.25 * (1.25 + 0.02) =
         // 1.5875, so the output is 158x158. Other content is shrunk to 0.70.
         if(areaPercent >= RETANGLE_SAME_PERCENT)
         {
             if(!isShouldScaled)
             {
                 scale = 1.0f;
             }
             else if(diffWidthHeightPrecent >= 1.4f)
             {
                 scale = 1.0f ;
             }
             else if(widthRemScale >= 1.0f && defaultScale != 1.0f )
             {
                 scale = defaultScale * (precentImageView+0.02f);
             }
             else
             {
                 scale = defaultScale * widthRemScale ;
             }
         }
         else
         {
             scale = heightRemScale ;
         }
         Bitmap scalePicBitmap = scaledBitmap(originalBitmap, scale);
         return scalePicBitmap;
     }

 	/**
 	 * Convenience method to create a bitmap
 	 */
 	public static Bitmap createBitmap(int width, int height,
 			Bitmap.Config config) {
 		Bitmap b = null;
 		try {
 			b = Bitmap.createBitmap(width, height, config);
 		} catch (OutOfMemoryError ex) {
 			handleOutOfMemory();
 			// A second OutOfMemoryError is swallowed and null is returned, so callers must check
 			// the result.
 			try {
 				b = Bitmap.createBitmap(width, height, config);
 			} catch (OutOfMemoryError ex2) {
 			}
 		}
 		return b;
 	}

 	/**
 	 * Asks for a garbage collection before an allocation is retried.
 	 */
 	public static void handleOutOfMemory() {
 		System.gc();
 	}


 	public static Bitmap scaledBitmap(Bitmap src, float scale) {
       // Target sizes are truncated to int, so 100 * 1.5875 gives 158.
       return scaledBitmap(src, (int) (src.getWidth() * scale),
                            (int) (src.getHeight() * scale),
                            true);
    }

 	public static Bitmap scaledBitmap(Bitmap src, int dstWidth,
 			int dstHeight, boolean smooth) {
 		Bitmap b = null;
 		try {
 			b = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, smooth);
 		} catch (OutOfMemoryError ex) {
 			handleOutOfMemory();
 			try {
 				b = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, smooth);
 			} catch (OutOfMemoryError ex2) {
 			}
 		}
 		return b;
 	}
}
