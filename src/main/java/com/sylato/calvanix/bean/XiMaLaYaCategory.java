/*
 * Serializable holder for one category record and the albums loaded under it, with an expansion
 * flag for the list. The album list starts empty, so callers can append to it without a null
 * check.
 */
package com.sylato.calvanix.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A Ximalaya category as the category list returns it, with the albums fetched for it.
 */
public class XiMaLaYaCategory implements Serializable {
	private int cat_id;
	private String kind;
	private String category_name;
	private String cover_url_small;
	private String cover_url_middle;
	private String cover_url_large;
	private int order_num;
	/** Whether the category is expanded in the list. */
	public boolean isOpen;
	/**
	 * Both constructors keep this initializer, so the list is never null after construction. It is
	 * filled after the category itself arrives.
	 */
	public List<XiMaLaYaAlbum> mXiMaLaYaAlbumList = new ArrayList<XiMaLaYaAlbum>();

	public XiMaLaYaCategory() {
	}

	/**
	 * Sets every server field, while isOpen stays false and the album list stays empty.
	 */
	public XiMaLaYaCategory(int cat_id, String kind, String category_name, String cover_url_small,
			String cover_url_middle, String cover_url_large, int order_num) {
		this.cat_id = cat_id;
		this.kind = kind;
		this.category_name = category_name;
		this.cover_url_small = cover_url_small;
		this.cover_url_middle = cover_url_middle;
		this.cover_url_large = cover_url_large;
		this.order_num = order_num;
	}

	public int getCat_id() {
		return cat_id;
	}

	public void setCat_id(int cat_id) {
		this.cat_id = cat_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}
}
