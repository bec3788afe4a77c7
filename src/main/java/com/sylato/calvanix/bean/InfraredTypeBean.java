/*
 * Maps an infrared remote type code to a localized appliance name taken from the application's
 * string resources, and carries a selection flag for list use. The name is computed from type only
 * by setName, so code that changes the public type field must call setName again for name to
 * follow it.
 */
package com.sylato.calvanix.bean;

import com.CalvaNixApplication;
import com.sylato.calvanix.R;

public class InfraredTypeBean {

    /**
     * -1 marks an unset type, which matches no case in setName.
     */
    public int type = -1;
    public boolean isSelect;

    public String name;//遥控名字

    public InfraredTypeBean() {
    	
    }
    public InfraredTypeBean(int type) {
        super();
        this.type = type;
        setName();
    }


    /**
     * Codes 0 to 7 each pick one resource string; any other code leaves name as it was, which is
     * null on a fresh instance.
     */
    public void setName() {

        switch (type) {
            case 0:
                name = CalvaNixApplication.getInstance().getString(R.string.appliance_air_condition);
                break;
            case 1:
                name = CalvaNixApplication.getInstance().getString(R.string.appliance_dvd);
                break;
            case 2:
                name = CalvaNixApplication.getInstance().getString(R.string.appliance_tv);
                break;
            case 3:
                name = CalvaNixApplication.getInstance().getString(R.string.appliance_music);
                break;
            case 4:
                name = CalvaNixApplication.getInstance().getString(R.string.appliance_projector);
                break;
            case 5:
                name = CalvaNixApplication.getInstance().getString(R.string.appliance_air_purifier);
                break;
            case 6:
                name = CalvaNixApplication.getInstance().getString(R.string.appliance_other);
                break;
            case 7:
                name = CalvaNixApplication.getInstance().getString(R.string.appliance_television);
                break;
        }
    }

}
