/*
 * Keeps the device's MiPush user-account registrations in step with the app through a singleton.
 * setContext must run first, because every MiPushClient call uses that context. The cached
 * userAccounts list is refreshed only by loadUserAccounts and emptied by removeAllUserAccounts.
 */
package com.calmedor;

import android.content.Context;

import com.sylato.calvanix.util.LogHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PushAccountManager {

	private Context context;
	private List<String> userAccounts = Collections.synchronizedList(new ArrayList<String>());
	private static PushAccountManager instance;

	private PushAccountManager() {
	}

	public static PushAccountManager getInstance() {
		if(instance == null) {
			instance = new PushAccountManager();
		}
		return instance;
	}

	/**
	 * Only the first non-null context is kept, and later calls are ignored.
	 */
	public void setContext(Context context) {
		if(this.context == null) {
			this.context = context;
		}
	}

	public void loadUserAccounts() {
		userAccounts = MiPushClient.getAllUserAccount(context);
	}

	public void addUserAccount(String userAccount) {
		// addUserAccount never updates the cache, so duplicates are caught only against the last
		// loaded list.
		if(!userAccounts.contains(userAccount)) {
			MiPushClient.setUserAccount(context, userAccount, null);
			LogHelper.i("huhu","xiaomi setUserAccount tag："+userAccount+
					"====RegId="+MiPushClient.getRegId(context)+
					"=size="+MiPushClient.getAllUserAccount(context).size());
		}
	}

	public void removeUserAccount(String userAccount) {
		LogHelper.i("huhu","xiaomi unsetUserAccount tag："+userAccount+
				"====RegId="+MiPushClient.getRegId(context)+
				"=size="+MiPushClient.getAllUserAccount(context).size());
		MiPushClient.unsetUserAccount(context, userAccount, null);
	}

	public void removeAllUserAccounts() {
		userAccounts=MiPushClient.getAllUserAccount(context);
		// Unsets each SDK-reported account from last to first, then empties the cache.
		for(int i = userAccounts.size() -1; i >= 0; i--) {
			removeUserAccount(userAccounts.get(i));
		}
		userAccounts = Collections.synchronizedList(new ArrayList<String>());
	}
}
