/*
 * Names the four corners of a rounded image as int constants; the annotation is kept only in
 * source.
 */
package com.zalmevik.hiphone.base.view.roundimageview;

import com.zalmevik.hiphone.base.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE) @IntDef({Corner.TOP_LEFT,Corner.TOP_RIGHT,Corner.BOTTOM_LEFT,Corner.BOTTOM_RIGHT}) 
public @interface Corner {
	int TOP_LEFT = 0;
    int TOP_RIGHT = 1;
    // Bottom left is 3 and bottom right is 2, so the numbers run clockwise from top left.
    int BOTTOM_LEFT = 3;
    int BOTTOM_RIGHT = 2;   
}
