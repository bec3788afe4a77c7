package com.sylato.calvanix.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AntsImageDownloader extends BaseImageDownloader{
	public AntsImageDownloader(Context context) {
		super(context);
	}
	
	@Override
	protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        String filePath =  imageUri.toString();
        InputStream iis = null;
         if(filePath.startsWith("video://")) {
            filePath = filePath.substring("video://".length());
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Images.Thumbnails.MINI_KIND);
            // If no thumbnail can be made, iis stays null and the method returns null instead of
            // throwing.
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();  
                // The whole bitmap is encoded into memory before the input stream is built over
                // the bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos ); 
                iis = new ByteArrayInputStream(baos.toByteArray());
            }
        } else {
        	iis = super.getStreamFromOtherSource(imageUri, extra);
        }
        
        return iis;
    }
}
