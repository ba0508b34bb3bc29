package com.ju.lib.utils;

/** 
* R.java
* com.ju.lib.utils 
* 资源ID常量
*/
public final class R {

	public static final class string {
		public static final int app_name = 2131230742;
	}

}
