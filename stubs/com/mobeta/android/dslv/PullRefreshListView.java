// Stand-in for com.mobeta.android.dslv.PullRefreshListView, the pullable list of the "PullToRefreshLayout"
// code the app keeps in this package (not served by any registry): a ListView that SteRefreshLayout can
// pull down once it is scrolled to its top.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullRefreshListView extends ListView {

    public PullRefreshListView(Context context) {
        super(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
