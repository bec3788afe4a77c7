// Stand-in for com.ximalaya.ting.android.opensdk.model.tag.TagList of the Ximalaya open SDK (not served by
// any registry).
package com.ximalaya.ting.android.opensdk.model.tag;

import java.util.List;

public class TagList {
    private final List<Tag> tagList;

    public TagList(List<Tag> tagList) {
        this.tagList = tagList;
    }

    public List<Tag> getTagList() {
        return tagList;
    }
}
