// Stand-in for com.ximalaya.ting.android.opensdk.model.tag.Tag of the Ximalaya open SDK (not served by any
// registry): one tag of a category.
package com.ximalaya.ting.android.opensdk.model.tag;

public class Tag {
    private final String tagName;

    public Tag(String tagName) {
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }
}
