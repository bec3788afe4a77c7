/*
 * Chooses and builds the control panel for a room device and returns it as an ApplianceInterface.
 * A device that is not a key and has originalType 27 gets a BlutoothMusicView. Every other device
 * is dispatched on its bTabType to an air-conditioning, TV, set-top box, DVD, background-music or
 * fresh-air panel, and any other type yields null. Panels built with callbacks enabled are cached
 * in one slot keyed by tab index and type. Repeated requests for that same device then return the
 * same panel object instead of building a new one.
 */
package com.sylato.calvanix.UDPhd.view;

import android.content.Context;
import android.os.Handler;

import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.RoomDeviceInfo;

/**
 * 调用getApplianceView即可插入各种控制面板
 *
 */
public class ApplianceView {
	Context mContext;
	/**
	 * bTabIndex and bTabType identify the device whose panel sits in the cache slot; -1 in either
	 * means nothing has been cached yet.
	 */
	public int bTabIndex = -1;
	public int bTabType = -1;
	/**
	 * The cached panel, set only when a panel is built with callbacks enabled; it is reused while
	 * the requested device matches bTabIndex and bTabType.
	 */
	ApplianceInterface mMyApplianceInterface;
	/**
	 * The panel produced by the most recent build, or null after an unlisted type; a cache hit
	 * returns mMyApplianceInterface without updating this field.
	 */
	public ApplianceInterface mApplianceInterface = null;

	public ApplianceView(Context context) {
		mContext = context;
	}

	/**
	 * roomDeviceInfo must not be null, since its fields are read first. The caller still has to
	 * ask the returned interface for its view through getApplianceView(boolean). With
	 * applianceCanSetCallBack false, a fresh panel is built whenever there is no cache hit, and
	 * the cache is left untouched.
	 */
	public ApplianceInterface getApplianceView(RoomDeviceInfo roomDeviceInfo,
			Handler handler, boolean applianceCanSetCallBack,
			BaseContentFragment mFragment) {
		if (!roomDeviceInfo.isKey && roomDeviceInfo.originalType == 27) {
			// The cache match uses only tab index and type, not the branch that built the panel,
			// so the same pair returns the cached panel in either branch.
			if (bTabIndex != -1 && bTabType != -1) {
				if (roomDeviceInfo.bTabIndex == bTabIndex
						&& roomDeviceInfo.bTabType == bTabType) {
					return mMyApplianceInterface;
				}
			}
			mApplianceInterface = new BlutoothMusicView(mContext,
					roomDeviceInfo, handler, applianceCanSetCallBack, mFragment);
			if (applianceCanSetCallBack) {
				bTabIndex = roomDeviceInfo.bTabIndex;
				bTabType = roomDeviceInfo.bTabType;
				mMyApplianceInterface = mApplianceInterface;
			}
		} else {
			// Maps bTabType 0, 7, 2, 1, 3 and 5 to the air-conditioning, TV, set-top box, DVD,
			// background-music and fresh-air panels; each case repeats the same cache check and
			// cache update.
			switch (roomDeviceInfo.bTabType) {
			case 0:
				if (bTabIndex != -1 && bTabType != -1) {
					if (roomDeviceInfo.bTabIndex == bTabIndex
							&& roomDeviceInfo.bTabType == bTabType) {
						return mMyApplianceInterface;
					}
				}
				mApplianceInterface = new AppliancesAirConditioningControlView(
						mContext, roomDeviceInfo, handler,
						applianceCanSetCallBack, mFragment);
				if (applianceCanSetCallBack) {
					bTabIndex = roomDeviceInfo.bTabIndex;
					bTabType = roomDeviceInfo.bTabType;
					mMyApplianceInterface = mApplianceInterface;
				}
				break;
			case 7:
				if (bTabIndex != -1 && bTabType != -1) {
					if (roomDeviceInfo.bTabIndex == bTabIndex
							&& roomDeviceInfo.bTabType == bTabType) {
						return mMyApplianceInterface;
					}
				}
				mApplianceInterface = new AppliancesTVView(mContext,
						roomDeviceInfo, handler, applianceCanSetCallBack,
						mFragment);
				if (applianceCanSetCallBack) {
					bTabIndex = roomDeviceInfo.bTabIndex;
					bTabType = roomDeviceInfo.bTabType;
					mMyApplianceInterface = mApplianceInterface;
				}
				break;
			case 2:
				if (bTabIndex != -1 && bTabType != -1) {
					if (roomDeviceInfo.bTabIndex == bTabIndex
							&& roomDeviceInfo.bTabType == bTabType) {
						return mMyApplianceInterface;
					}
				}
				mApplianceInterface = new AppliancesSTBView(mContext,
						roomDeviceInfo, handler, applianceCanSetCallBack,
						mFragment);
				if (applianceCanSetCallBack) {
					bTabIndex = roomDeviceInfo.bTabIndex;
					bTabType = roomDeviceInfo.bTabType;
					mMyApplianceInterface = mApplianceInterface;
				}
				break;
			case 1:
				if (bTabIndex != -1 && bTabType != -1) {
					if (roomDeviceInfo.bTabIndex == bTabIndex
							&& roomDeviceInfo.bTabType == bTabType) {
						return mMyApplianceInterface;
					}
				}
				mApplianceInterface = new AppliancesDVDView(mContext,
						roomDeviceInfo, handler, applianceCanSetCallBack,
						mFragment);
				if (applianceCanSetCallBack) {
					bTabIndex = roomDeviceInfo.bTabIndex;
					bTabType = roomDeviceInfo.bTabType;
					mMyApplianceInterface = mApplianceInterface;
				}
				break;
			case 3:
				if (bTabIndex != -1 && bTabType != -1) {
					if (roomDeviceInfo.bTabIndex == bTabIndex
							&& roomDeviceInfo.bTabType == bTabType) {
						return mMyApplianceInterface;
					}
				}
				mApplianceInterface = new AppliancesBackgroundMusicView(
						mContext, roomDeviceInfo, handler,
						applianceCanSetCallBack, mFragment);
				if (applianceCanSetCallBack) {
					bTabIndex = roomDeviceInfo.bTabIndex;
					bTabType = roomDeviceInfo.bTabType;
					mMyApplianceInterface = mApplianceInterface;
				}
				break;
			case 5:
				if (bTabIndex != -1 && bTabType != -1) {
					if (roomDeviceInfo.bTabIndex == bTabIndex
							&& roomDeviceInfo.bTabType == bTabType) {
						return mMyApplianceInterface;
					}
				}
				mApplianceInterface = new AppliancesFreshAirView(mContext,
						roomDeviceInfo, handler, applianceCanSetCallBack,
						mFragment);
				if (applianceCanSetCallBack) {
					bTabIndex = roomDeviceInfo.bTabIndex;
					bTabType = roomDeviceInfo.bTabType;
					mMyApplianceInterface = mApplianceInterface;
				}
				break;
			// An unlisted type builds nothing, so null is returned.
			default:
				mApplianceInterface = null;
				break;
			}
		}
		return mApplianceInterface;
	}
}
