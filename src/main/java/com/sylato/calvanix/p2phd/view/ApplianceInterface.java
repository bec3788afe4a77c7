/*
 * Lets a caller get any appliance controller's view through one method.
 */
package com.sylato.calvanix.p2phd.view;

import android.view.View;

public interface ApplianceInterface {

	public View getApplianceView(boolean mCanSetCallback);
	
}
