/*
 * Zoomable image view that also carries a photo's name and file path set by its user; both start
 * as empty strings rather than null.
 */
package com.calvanix.bean;

import android.content.Context;

import uk.co.senab.photoview.PhotoView;

public class PhotoItemView extends PhotoView {

    private String photoName = "";
    private String photoPath = "";

    public PhotoItemView(Context context) {
        super(context);
    }

    public String getmPhotoName() {
        return photoName;
    }

    public void setmPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getmPhotoPath() {
        return photoPath;
    }

    public void setmPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

}
