/*
 * Picks the controller view for a room device and caches one of them. A call builds a new
 * controller unless the device's tab index and tab type match the pair remembered from an earlier
 * build that ran with callbacks allowed; on a match it returns that remembered controller. Only
 * builds made with the callback flag set update the remembered pair and controller. A call without
 * the flag can still receive the cached controller on a match, but it never changes the cache. The
 * Context given at construction is passed to every controller built.
 */
package com.sylato.calvanix.p2phd.view;

import android.content.Context;
import android.os.Handler;

import com.sylato.calvanix.base.BaseContentFragment;
import com.sylato.calvanix.bean.RoomDeviceInfo;

public class ApplianceView {
	
	Context mContext;		
	
	/**
	 * Tab index of the cached controller; -1 means nothing has been cached yet.
	 */
	public int bTabIndex=-1;
	/**
	 * Tab type of the cached controller; -1 means nothing has been cached yet.
	 */
	public int bTabType=-1;
	/**
	 * Result of the latest call that built a controller. It is set to null when the type is
	 * unknown, and it is left as it was when a cache hit returns early.
	 */
	public ApplianceInterface mApplianceInterface = null;
	/**
	 * Controller remembered for the bTabIndex/bTabType pair. It is written only when a build ran
	 * with callbacks allowed.
	 */
	ApplianceInterface mMyApplianceInterface;
	public ApplianceView(Context mContext){
		this.mContext = mContext;
	
	}
	

	
	/**
	 * Devices with originalType 27 that are not keys get the Bluetooth music view whatever their
	 * bTabType. All others are chosen by bTabType: 0 air conditioning, 1 DVD, 2 set-top box, 3
	 * background music, 5 fresh air, 7 TV. For an unknown type, null is returned.
	 */
	public ApplianceInterface getApplianceView(RoomDeviceInfo mRoomDeviceInfo,Handler mHandeler,boolean mApplianceCanSetCallBack,BaseContentFragment fragment)
	{
		if(!mRoomDeviceInfo.isKey && (mRoomDeviceInfo.originalType==27))
		{
			// A rebuild happens when nothing is cached or either key differs. For example, with
			// the cache at index 2 and type 1, a device at index 3 and type 1 builds a new view,
			// while index 2 and type 1 returns the cached one.
			if(bTabIndex ==-1 || bTabType == -1 || mRoomDeviceInfo.bTabIndex!=bTabIndex || mRoomDeviceInfo.bTabType!=bTabType)
			{
				mApplianceInterface = new BlutoothMusicView(mContext, mRoomDeviceInfo, mHandeler,mApplianceCanSetCallBack,fragment);
				// Only callback-enabled builds become the cached controller. Other builds are
				// returned once and are not remembered.
				if(mApplianceCanSetCallBack)
				{		
					bTabIndex = mRoomDeviceInfo.bTabIndex;
					bTabType = mRoomDeviceInfo.bTabType;
					mMyApplianceInterface = mApplianceInterface;
				}
			}
			else {
					return mMyApplianceInterface;
			}
		}
		else {
			// Every case below repeats the same cache test. Only the constructed class differs
			// between them.
			switch (mRoomDeviceInfo.bTabType) {
			case 0:
			{
				if(bTabIndex ==-1 || bTabType == -1 || mRoomDeviceInfo.bTabIndex!=bTabIndex || mRoomDeviceInfo.bTabType!=bTabType)
				{
					mApplianceInterface = new AppliancesAirConditioningControlView(mContext, mRoomDeviceInfo, mHandeler,mApplianceCanSetCallBack,fragment);
					if(mApplianceCanSetCallBack)
					{
						bTabIndex = mRoomDeviceInfo.bTabIndex;
						bTabType = mRoomDeviceInfo.bTabType;
						mMyApplianceInterface = mApplianceInterface;
					}
				}
				else {
					return mMyApplianceInterface;
				}	
				
				break;
			}
	
			case 5:
					if(bTabIndex ==-1 || bTabType == -1 || mRoomDeviceInfo.bTabIndex!=bTabIndex || mRoomDeviceInfo.bTabType!=bTabType)
					{
						mApplianceInterface = new AppliancesFreshAirView(mContext, mRoomDeviceInfo, mHandeler,mApplianceCanSetCallBack,fragment);
						if(mApplianceCanSetCallBack)
						{
							bTabIndex = mRoomDeviceInfo.bTabIndex;
							bTabType = mRoomDeviceInfo.bTabType;
							mMyApplianceInterface = mApplianceInterface;
						}
					}
					else {
						return mMyApplianceInterface;
					}
				break;
			case 7:
					if(bTabIndex ==-1 || bTabType == -1 || mRoomDeviceInfo.bTabIndex!=bTabIndex || mRoomDeviceInfo.bTabType!=bTabType)
					{
						mApplianceInterface = new AppliancesTVView(mContext, mRoomDeviceInfo, mHandeler,mApplianceCanSetCallBack,fragment);
						if(mApplianceCanSetCallBack)
						{
							bTabIndex = mRoomDeviceInfo.bTabIndex;
							bTabType = mRoomDeviceInfo.bTabType;
							mMyApplianceInterface = mApplianceInterface;
						}
					}
					else {
						return mMyApplianceInterface;
					}	
				break;
			case 2:
					
					if(bTabIndex ==-1 || bTabType == -1 || mRoomDeviceInfo.bTabIndex!=bTabIndex || mRoomDeviceInfo.bTabType!=bTabType)
					{
						mApplianceInterface = new AppliancesSTBView(mContext, mRoomDeviceInfo, mHandeler,mApplianceCanSetCallBack,fragment);
						if(mApplianceCanSetCallBack)
						{
							bTabIndex = mRoomDeviceInfo.bTabIndex;
							bTabType = mRoomDeviceInfo.bTabType;
							mMyApplianceInterface = mApplianceInterface;
						}
					}
					else {
						return mMyApplianceInterface;
					}	
				break;
			case 1:
					
					if(bTabIndex ==-1 || bTabType == -1 || mRoomDeviceInfo.bTabIndex!=bTabIndex || mRoomDeviceInfo.bTabType!=bTabType)
					{
						mApplianceInterface = new AppliancesDVDView(mContext, mRoomDeviceInfo, mHandeler,mApplianceCanSetCallBack,fragment);
						if(mApplianceCanSetCallBack)
						{
							bTabIndex = mRoomDeviceInfo.bTabIndex;
							bTabType = mRoomDeviceInfo.bTabType;
							mMyApplianceInterface = mApplianceInterface;
						}
					}
					else {
						return mMyApplianceInterface;
					}	

				break;
			case 3:
					
					if(bTabIndex ==-1 || bTabType == -1 || mRoomDeviceInfo.bTabIndex!=bTabIndex || mRoomDeviceInfo.bTabType!=bTabType)
					{
						mApplianceInterface = new AppliancesBackgroundMusicView(mContext, mRoomDeviceInfo, mHandeler,mApplianceCanSetCallBack,fragment);
						if(mApplianceCanSetCallBack)
						{
							bTabIndex = mRoomDeviceInfo.bTabIndex;
							bTabType = mRoomDeviceInfo.bTabType;
							mMyApplianceInterface = mApplianceInterface;
						}
					}
					else {
						return mMyApplianceInterface;
					}	
				break;
			default:
				// For an unknown type the cached pair is left untouched, so a later call for the
				// cached pair still hits the cache.
				mApplianceInterface = null;
				break;
			}
		}
		// This line is reached only after a fresh build or the default case. Cache hits have
		// already returned.
		return mApplianceInterface;
	}

}
