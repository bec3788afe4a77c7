/*
 * Extends the SDK Album with a numeric imgType that picks a drawable and decides whether a menu is
 * shown. typeTag and baiduType are only stored and returned. The ALBUMTYPE constants are the
 * values the switches compare against imgType, and the TAGTYPE constants supply imgType's default.
 */
package com.sylato.calvanix.bean;

import com.sylato.calvanix.R;
import com.ximalaya.ting.android.opensdk.model.album.Album;

/**
 * @ClassName: CustomAlbum
 * @Description: 自定义专辑
 */
public class CustomAlbum extends Album{
	
	/**
	 * These values are matched against imgType, not typeTag.
	 */
	public static final int ALBUMTYPE_NEWSONG =1;
	public static final int ALBUMTYPE_OLDSONG =2;
	public static final int ALBUMTYPE_EUSONG =3;
	public static final int ALBUMTYPE_PURESONG =4;
	public static final int ALBUMTYPE_RADIOSONG =5;
	public static final int ALBUMTYPE_CHILSONG =6;
	public static final int ALBUMTYPE_MORE = 7;
	public static final int ALBUMTYPE_FAVORITE = 8;
	public static final int ALBUMTYPE_HISTORY = 9;
	
	public static final int TAGTYPE_DEFALUT = 0;
	public static final int TAGTYPE_FAVORITE = 1;
	public static final int TAGTYPE_HISTORY = 2;
	
	public int baiduType = 0;
	
	public int getBaiduType() {
		return baiduType;
	}

	public void setBaiduType(int baiduType) {
		this.baiduType = baiduType;
	}

	private int typeTag = 0;
	/**
	 * The default 0 matches no ALBUMTYPE case, so a new album gets the fallback drawable and no
	 * menu until setImgType is called.
	 */
	private int imgType= TAGTYPE_DEFALUT;
	
	/**
	 * @return the typeTag
	 */
	public int getTypeTag() {
		return typeTag;
	}

	/**
	 * @param typeTag the typeTag to set
	 */
	public void setTypeTag(int typeTag) {
		this.typeTag = typeTag;
	}

	/**
	 * @return the imgType
	 */
	public int getImgType() {
		return imgType;
	}

	/**
	 * @param imgType the imgType to set
	 */
	public void setImgType(int imgType) {
		this.imgType = imgType;
	}
	
	/**
	 * @return the image resource for the album type
	 */
	public int getImageSource() {
		// Fallback drawable, kept for any imgType outside 1–9, such as 0 or 10.
		int imag = R.drawable.home_bg_06;
		switch (this.imgType) {
		case ALBUMTYPE_NEWSONG:
			imag = R.drawable.music_classification_new;
			break;
		case ALBUMTYPE_OLDSONG:
			imag = R.drawable.music_classification_old;
			break;
		case ALBUMTYPE_EUSONG:
			imag = R.drawable.music_classification_europe;
			break;
		case ALBUMTYPE_PURESONG:
			imag = R.drawable.music_classification_pure;
			break;
		case ALBUMTYPE_RADIOSONG:
			imag = R.drawable.music_classification_radio;
			break;
		case ALBUMTYPE_CHILSONG:
			imag = R.drawable.music_classification_children;
			break;
		case ALBUMTYPE_MORE:
			imag = R.drawable.music_classification_more;
			break;
		case ALBUMTYPE_FAVORITE:
			imag = R.drawable.music_classification_favorite;
			break;
		case ALBUMTYPE_HISTORY:
			imag = R.drawable.music_classification_record;
			break;
		default:
			break;
		}
		return imag;
	}

	/**
	 * @return 是否显示menu
	 */
	public boolean isShowMenu() {
		// True only for types 1–6. Types 7, 8 and 9 and any unknown value all return false.
		boolean menu = false;
		switch (this.imgType) {
		case ALBUMTYPE_NEWSONG:
		case ALBUMTYPE_OLDSONG:
		case ALBUMTYPE_EUSONG:
		case ALBUMTYPE_PURESONG:
		case ALBUMTYPE_RADIOSONG:
		case ALBUMTYPE_CHILSONG:
			menu = true;
			break;
		case ALBUMTYPE_MORE:
			break;
		case ALBUMTYPE_FAVORITE:
			
			break;
		case ALBUMTYPE_HISTORY:
			
			break;
		default:
			break;
		}
		return menu;
	}
}
