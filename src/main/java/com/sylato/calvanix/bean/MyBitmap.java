/*
 * Holds a bitmap and its file path as two independent values; setting one never changes the other,
 * and setting the path also logs it.
 */
package com.sylato.calvanix.bean;

import android.graphics.Bitmap;

import com.sylato.calvanix.util.LogHelper;

public class MyBitmap {
    private Bitmap bmp1=null;
    private String bmppath=null;
	public Bitmap getBmp1() {
		return bmp1;
	}
	public void setBmp1(Bitmap bmp1) {
		this.bmp1 = bmp1;
	}
	public String getBmppath() {
		return bmppath;
	}
	public void setBmppath(String bmppath) {
		this.bmppath = bmppath;
		 LogHelper.d("添加图片路径 this.bmppath = "+bmppath);
	}

   
}
