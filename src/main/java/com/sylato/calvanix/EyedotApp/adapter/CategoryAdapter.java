/*
 * Backs a list of music categories whose rows work in one of two modes chosen by misKeerPerLive.
 * When the flag is false, each row holds a nested album list that a tap opens or closes, and a
 * first open with no albums starts a fetch. The fetch goes either through the device channel or
 * through the CommonRequest SDK call, and the SDK result goes back to the host activity's handler.
 * When the flag is true, a tap opens AlbumPlaylistActivity for that category instead. Album mode
 * casts the context to MusicLibraryActivity, so the adapter must be created from one.
 */
package com.sylato.calvanix.EyedotApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.tutk.IOTC.ChannelManagement;
import com.sylato.calvanix.AlbumPlaylistActivity;
import com.sylato.calvanix.EyedotApp.MusicLibraryActivity;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DeviceInfo;
import com.sylato.calvanix.bean.XiMaLaYaCategory;
import com.sylato.calvanix.view.MyProgressBar;
import com.sylato.calvanix.view.ScrollViewOfListView;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CategoryAdapter extends BaseAdapter
{
    Context mContext;
    List<XiMaLaYaCategory> mCategoryList;
    DeviceInfo mDevice;
    public XiMaLaYaCategory mCurXiMaLaYaCategory;
    public MyProgressBar mProgressBar;
    /**
     * Number of albums asked for per page when the category is fetched through the device channel.
     */
    private final int ACTEGORY_GETSIZE = 5;
    /**
     * Read in both getView and the click listener, so call isKeerPerLive before the rows are drawn
     * to get a consistent mode.
     */
    private boolean misKeerPerLive;
    /**
     * Bound to the thread that builds the adapter; its only use here is to dismiss the progress
     * bar 3000 ms after it is shown.
     */
    Handler mHandler = new Handler();

    /**
     * Views looked up once per inflated row and kept in the row's tag, so recycled rows skip
     * findViewById.
     */
    class CategoryViewHolder {
        TextView categoryNameTv;
        ImageView categoryIcon;
        ListView albumsListView;
        LinearLayout albumsLayout;
    }
    public void isKeerPerLive(boolean isKeerPerLive)
    {
        misKeerPerLive = isKeerPerLive;
    }
    /**
     * The list starts empty, so getCount returns 0 until setData is called.
     */
    public CategoryAdapter(Context context, DeviceInfo deviceInfo) {
        mCategoryList = new ArrayList<>();
        mContext = context;
        mDevice = deviceInfo;
    }

    /**
     * Copies the element references into the adapter's own list, so later changes to the caller's
     * list do not change the rows until setData runs again.
     */
    public void setData(List<XiMaLaYaCategory> categoryInfoList) {
        mCategoryList.clear();
        mCategoryList.addAll(categoryInfoList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder hold;
        if (convertView == null) {
            hold = new CategoryViewHolder();
            convertView = View.inflate(mContext, R.layout.item_category, null);
            hold.categoryNameTv = (TextView) convertView
                    .findViewById(R.id.category_name_tv);
            hold.categoryIcon = (ImageView) convertView
                    .findViewById(R.id.img);
            // The cast checks that the layout holds a ScrollViewOfListView; the holder keeps it as
            // a plain ListView.
            hold.albumsListView = (ScrollViewOfListView) convertView
                    .findViewById(R.id.albums_listview);
            hold.albumsLayout = (LinearLayout) convertView
                    .findViewById(R.id.albums_ll);
            convertView.setTag(hold);
        } else {
            hold = (CategoryViewHolder) convertView.getTag();
        }
        final XiMaLaYaCategory category = mCategoryList.get(position);
        // The colour is only changed when isNewerApp is false; otherwise the colour from the
        // layout stays.
        if(!ChannelManagement.isNewerApp){
            hold.categoryNameTv.setTextColor(mContext.getResources().getColor(R.color.color_shadow));
        }
        if(misKeerPerLive == false) {
            // A new AlbumsAdapter is built on every bind from the activity's current play info and
            // play state, so the nested list shows the state as it was at the last redraw.
            AlbumsAdapter albumsAdapter = new AlbumsAdapter(mContext, mDevice, ((MusicLibraryActivity) mContext).mCurPlayMusicInfo, ((MusicLibraryActivity) mContext).playState);
            hold.albumsListView.setAdapter(albumsAdapter);
            if (category.mXiMaLaYaAlbumList != null)
                albumsAdapter.setData(category.mXiMaLaYaAlbumList);
            // Open or closed is stored on the category object, not on the view, so a recycled row
            // shows the state of whichever category it is bound to.
            if (category.isOpen) {
                hold.albumsListView.setVisibility(View.VISIBLE);
            } else {
                hold.albumsListView.setVisibility(View.GONE);
            }
        }
        else
        {
            hold.categoryIcon.setImageResource(R.drawable.control_icon_edit_arrow_right);
        }

        hold.categoryNameTv.setText(category.getCategory_name());
        // A new listener is attached on every bind, and it captures the category of this position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(misKeerPerLive == false) {
                    // The flag is flipped before the data check. If albums are already loaded, a
                    // redraw is enough to show or hide them; otherwise the row is marked open
                    // while the fetch runs.
                    category.isOpen = !category.isOpen;
                    if (category.mXiMaLaYaAlbumList != null && category.mXiMaLaYaAlbumList.size() != 0) {
                        notifyDataSetChanged();
                    } else {
                        // While a progress bar is showing, later taps only toggle isOpen and send
                        // no new request.
                        if (mProgressBar == null || !mProgressBar.isShowing()) {
                            mProgressBar = new MyProgressBar(mContext);
                            mProgressBar.show();
                            // The bar closes on the timer whether or not a response has come back.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressBar.dismiss();
                                }
                            }, 3000);
                            // cacheEnabled false sends the query through the device channel (and
                            // does nothing when there is no device); true calls the SDK directly.
                            if (!CalvaNixApplication.cacheEnabled) {
                                if (mDevice != null) {
                                    Random random = new Random();
                                    // nextInt(10) returns a page from 0 to 9, so opening the same
                                    // category again can show a different set of 5 albums.
                                    int page = random.nextInt(10);
                                    ((MusicLibraryActivity) mContext).mChannelManagement.getMusicAlbumList(
                                            mDevice.UID,                        //UID
                                            category.getCat_id(),                  //需要查询分类的ID
                                            "",                              //搜寻关键字
                                            3,                               //查询的类型
                                            page,                           //所需查询的页码
                                            ACTEGORY_GETSIZE
                                    );                                     //查询分类内容条数
                                }
                            } else {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("category_id", "" + category.getCat_id());
                                map.put("calc_dimension", "1");
                                CommonRequest.getAlbumList(map, new IDataCallBack() {
                                    @Override
                                    public void onSuccess(Object object) {
                                        // The SDK result is cast to AlbumList with no type check.
                                        handleAlbumList((AlbumList) object);
                                    }

                                    public void handleAlbumList(AlbumList albumList) {
                                        // The albums are passed to the activity in a message with
                                        // what 4446, so they are handled on that handler's thread;
                                        // this adapter does not store them itself.
                                        Message msg = ((MusicLibraryActivity) mContext).mXiMaLaYaHandler.obtainMessage(4446);
                                        msg.obj = albumList.getAlbums();
                                        ((MusicLibraryActivity) mContext).mXiMaLaYaHandler.sendMessage(msg);
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        // Errors are only printed. The progress bar still closes
                                        // through the 3-second timer.
                                        System.out.println("code = [" + code + "], message = [" + message + "]");
                                    }
                                });
                            }
                        }
                    }
                }
                else
                {
                    // Passes the device and category as Serializable extras, plus the music label
                    // as tagName.
                    Intent intent = new Intent(mContext,AlbumPlaylistActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceInfo", mDevice);
                    bundle.putSerializable("XiMaLaYaCategory",category);
                    bundle.putString("tagName",mContext.getString(R.string.music_text));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
