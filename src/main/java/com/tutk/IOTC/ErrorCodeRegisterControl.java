/*
 * Defines negative integer error codes, grouped into numeric ranges, and turns a code into a
 * localized message for display. The int constants are public compile-time values that callers
 * compare results against. getErrorTipByErrorCode first drops every code that is not below -1. It
 * then switches on the code and reads the matching string resource through the application
 * instance's context. Nothing is cached or shared between calls, so each lookup reads its string
 * again under the current locale.
 */
package com.tutk.IOTC;

import com.CalvaNixApplication;
import com.sylato.calvanix.R;

/**
 * All members are static. The int fields are compile-time constants, so the Java compiler copies
 * their values into each class that uses them; a changed value only takes effect in classes that
 * are rebuilt.
 */
public final class ErrorCodeRegisterControl {
    /**
     * Zero is the success value. The lookup never yields text for it, because only codes strictly
     * below -1 reach the switch.
     */
    public final static int SYS_NO_ERROR= 0;
    /**
     * Generic failure, -1. It is also the boundary of the guard in getErrorTipByErrorCode: the
     * test is a strict less-than against this constant, so changing its value changes which codes
     * are looked up at all.
     */
    public final static int SYS_ERROR = -1;
    /**
     * Codes -2 through -12 form the system and P2P block. Of these, only -2, -3, -4 and -12 have a
     * case in the switch. Values -5 through -11 pass the guard, reach default and come back as
     * null.
     */
    public final static int SYS_ERROR_TIMEOUT = -2;
    public final static int SYS_ERROR_P2P_MISC_START_LINK_VIDEO_RESULT_LIMIT = -3;
    public final static int SYS_ERROR_P2P_MISC_STOP_LINK_VIDEO_CURRENT_IS_SAVE_MODE = -4;
    public final static int SYS_ERROR_P2P_MISC_LOGIN_USER_NO_EXIST = -5;
    public final static int SYS_ERROR_P2P_MISC_ALREADY_START_LIVE_VIDEO = -6;
    public final static int SYS_ERROR_P2P_MISC_ALREADY_START_LIVE_AUDIO = -7;
    public final static int SYS_ERROR_P2P_MISC_USER_ACCESS_LIMIT = -8;
    public final static int SYS_ERROR_P2P_DATA_NODE_NO_DATA = -9;
    public final static int SYS_ERROR_P2P_MALLOC_MEMORY_FAIL = -10;
    public final static int SYS_ERROR_P2P_THIS_DEVICE_IS_NOT_IP_CAMERA = -11;
    /**
     * The mixed-case name matches a string resource with the same spelling, which the switch
     * reads. Because R.string is generated from the resources, renaming one without the other
     * stops the build.
     */
    public final static int SYS_ERROR_P2P_Privacy_model_CAMERA = -12;

    /**
     * User-management block, -200 through -209 with no gaps. Every value here has a case except
     * -209. For example, -201 passes the guard and resolves to the resource named
     * SYS_ERROR_USER_MANAGE_LOGIN_PASSWORD_ERROR.
     */
    public final static int SYS_ERROR_USER_MANAGE_USER_IS_NOT_EXIST = -200;
    public final static int SYS_ERROR_USER_MANAGE_LOGIN_PASSWORD_ERROR = -201;
    public final static int SYS_ERROR_USER_MANAGE_IS_WAIT_REGISTER_USER = -202;
    public final static int SYS_ERROR_USER_MANAGE_PARAM = -203;
    public final static int SYS_ERROR_USER_MANAGE_OLD_PASSWORD = -204;
    public final static int SYS_ERROR_USER_MANAGE_IS_NOT_ADMIN_USER = -205;
    public final static int SYS_ERROR_USER_MANAGE_USER_IS_EXIST = -206;
    public final static int SYS_ERROR_USER_MANAGE_IS_NOT_INIT = -207;
    public final static int SYS_ERROR_USER_MANAGE_IS_TIMEOUT = -208;
    public final static int SYS_ERROR_USER_MANAGE_IS_UNKNOW = -209;

    /**
     * -210 and -211 continue the user-management numbering and both have cases, so the whole run
     * -200..-211 is mapped apart from -209.
     */
    public final static int FINGERPRINT_SECURITY_PASSWD_ERROR = -210;
    public final static int SYS_ERROR_USER_MANAGE_USER_IS_DISABLE = -211;

    /**
     * Sensor block, -10002 through -10009. The values -10000 and -10001 sit just above it but are
     * declared further down, so check the whole list before choosing a new number. Two equal
     * constants used as labels in the switch would be a duplicate case label and fail to compile.
     */
    public final static int SENSOR_INDEX_TOO_BIG_ERROR = -10002;
    public final static int SENSOR_INDEX_INVALID = -10003;
    public final static int SENSOR_CHANNEL_INDEX_TOO_BIG_ERROR = -10004;
    public final static int SENSOR_INDEX_INTAB_TOO_BIG_ERROR = -10005;
    public final static int SAVE_NEW_SENSOR_INDEX_IS_FULL = -10006;
    public final static int SAVE_NEW_SENSOR_INDEX_EXIST = -10007;
    public final static int SAVE_NEW_SENSOR_NAME_IS_NULL = -10008;
    public final static int SENSOR_NAME_IS_NULL = -10009;

    /**
     * IR key table block, -10051 through -10056. Each value has a case that reads a resource of
     * the same name.
     */
    public final static int IR_KEY_TAB_INDEX_TOO_BIG_ERROR = -10051;
    public final static int IR_KEY_TAB_DISABLE = -10052;
    public final static int IR_KEY_TAB_NAME_IS_NULL = -10053;
    public final static int IR_KEY_TAB_TYPE_TOO_BIG_ERROR = -10054;
    public final static int IR_KEY_TAB_ADD_KEY_FAILED = -10055;
    public final static int IR_KEY_TAB_IS_FULL = -10056;

    /**
     * SUBDEV block, -10101 through -10103, all mapped by name the same way.
     */
    public final static int SUBDEV_TAB_IS_FULL = -10101;
    public final static int SUBDEV_INDEX_IS_TOO_BIG_ERROR = -10102;
    public final static int SUBDEV_INDEX_IS_DISABLE = -10103;

    /**
     * Scene block, -10201 through -10219 with no gaps. Every value has a case whose resource
     * shares the constant's name.
     */
    public final static int SCENE_INDEX_TOO_BIG_ERROR = -10201;
    public final static int SCENE_INDEX_DISABLE = -10202;
    public final static int SCENE_INDEX_INVALID = -10203;
    public final static int SAME_SCENE_ACT_TOO_OFTEN = -10204;
    public final static int DIFFERENT_SCENE_ACT_TOO_OFTEN = -10205;
    public final static int SCENE_TYPE_ERROR = -10206;
    public final static int SCENE_ADD_SENSOR_EXIST = -10207;
    public final static int CREATE_NEW_SCENE_INDEX_IS_FULL = -10208;
    public final static int SCENE_MODIFY_SENSOR_EXIST = -10209;
    public final static int LINKSCENE_ADD_LIVESCENE_EXIST = -10210;
    public final static int SCENE_NEW_NAME_IS_NULL = -10211;
    public final static int SCENE_NEW_NAME_TOO_LONG = -10212;
    public final static int LINKSCENE_ACTIVATE_SENSOR_NS_ERROR = -10213;
    public final static int SCENE_ADD_SENSOR_INDEX_IS_FULL = -10214;
    public final static int CREATE_NEW_SCENE_NODE_ERROR = -10215;
    public final static int ACT_TARGET_TYPE_ERROR = -10216;
    public final static int ACT_TARGET_INDEX_NO_EXIST = -10217;
    public final static int ADD_SAME_ACT_TARGET_NOT_ALLOW_IN_SAME_TIME = -10218;
    public final static int ADD_DIFFERENT_ACT_TARGET_NOT_ALLOW_IN_SAME_TIME = -10219;

    /**
     * DEFENCE block, -10301 through -10310, all mapped to resources of the same name.
     */
    public final static int DEFENCE_SUBDEV_UID_IS_NULL = -10301;
    public final static int DEFENCE_SUBDEV_NAME_IS_NULL = -10302;
    public final static int DEFENCE_SUBDEV_USER_NAME_IS_NULL = -10303;
    public final static int DEFENCE_SUBDEV_USER_PASSWD_IS_NULL = -10304;
    public final static int DEFENCE_INDEX_TOO_BIG_ERROR = -10305;
    public final static int DEFENCE_INDEX_IS_DISABLE = -10306;
    public final static int DEFENCE_ADD_SUBDEV_HAVE_BEEN_USED = -10307;
    public final static int DEFENCE_NAME_IS_NULL = -10308;
    public final static int DEFENCE_INDEX_IS_FULL = -10309;
    public final static int SENSOR_INDEX_NOT_IN_DEFENCE = -10310;

    /**
     * PRESET block, -10401 and -10402, both mapped.
     */
    public final static int  PRESET_INDEX_TOO_BIG_ERROR = -10401;
    public final static int  PRESET_INDEX_IS_DISABLE = -10402;

    /**
     * These two fill the top of the -100xx range, above the sensor block that starts at -10002.
     */
    public final static int  DEVICE_NOT_SUPPORT_ZIGBEE = -10001;
    public final static int  FUN_PARAMETERS_IS_NULL = -10000;
    /**
     * At -100001 this is the lowest code here, one digit longer than the -10xxx values. It still
     * satisfies the guard (-100001 < -1) and has its own case.
     */
    public final static int  DATA_ERROR = -100001;
    /**
     * Returns the localized tip for errorCode, or null. It is null when the code is 0 or above,
     * when it is exactly -1, and when it has no case below. Callers must handle null before
     * displaying the result. Every hit reads the string through
     * CalvaNixApplication.getInstance(), so the application instance must already exist when this
     * runs.
     */
    public static String getErrorTipByErrorCode(int errorCode){
        // Starts as null and is only replaced inside a matching case, so any path that matches
        // nothing returns null.
        String errorTip = null;
        // Strict guard: only codes below -1 enter the switch. For example, 0 and -1 both fail it
        // and return null without calling getInstance() at all, while -2 passes.
        if(errorCode < SYS_ERROR) {
            // The labels are distinct constants, so the order of the cases does not change which
            // one runs. Each case ends in break. Removing a break would let control fall into the
            // next case and overwrite errorTip with that case's string.
            switch (errorCode) {
                case SYS_ERROR_TIMEOUT:
                    // Each hit calls getString on the application context, which returns the text
                    // for the current locale configuration. Codes -2, -3 and -4 use error_tip_N
                    // resources, where N is the absolute value of the code (-2 → error_tip_2).
                    // Later cases mostly use a resource named like the constant.
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.error_tip_2);
                    break;
                case SYS_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.error_tip_1);
                    break;
                case SYS_ERROR_P2P_MISC_START_LINK_VIDEO_RESULT_LIMIT:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.error_tip_3);
                    break;
                case SYS_ERROR_P2P_MISC_STOP_LINK_VIDEO_CURRENT_IS_SAVE_MODE:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.error_tip_4);
                    break;

                // Sensor cases. A new code needs three matching changes: the constant, a string
                // resource and a case here. Without the case, the code passes the guard and
                // returns null.
                case SENSOR_INDEX_TOO_BIG_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SENSOR_INDEX_TOO_BIG_ERROR);
                    break;
                case SENSOR_INDEX_INVALID:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SENSOR_INDEX_INVALID);
                    break;
                case SENSOR_CHANNEL_INDEX_TOO_BIG_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SENSOR_CHANNEL_INDEX_TOO_BIG_ERROR);
                    break;
                case SENSOR_INDEX_INTAB_TOO_BIG_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SENSOR_INDEX_INTAB_TOO_BIG_ERROR);
                    break;
                case SAVE_NEW_SENSOR_INDEX_IS_FULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SAVE_NEW_SENSOR_INDEX_IS_FULL);
                    break;
                case SAVE_NEW_SENSOR_INDEX_EXIST:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SAVE_NEW_SENSOR_INDEX_EXIST);
                    break;
                case SAVE_NEW_SENSOR_NAME_IS_NULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SAVE_NEW_SENSOR_INDEX_EXIST);
                    break;
                // The -12 case sits after the sensor cases. Its position has no effect, because a
                // switch dispatches on value, not on order.
                case SYS_ERROR_P2P_Privacy_model_CAMERA:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SYS_ERROR_P2P_Privacy_model_CAMERA);
                    break;
                // User-management cases for -200 through -208. -209 has no label and reaches
                // default.
                case SYS_ERROR_USER_MANAGE_USER_IS_NOT_EXIST:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SYS_ERROR_USER_MANAGE_USER_IS_NOT_EXIST);
                    break;
                case SYS_ERROR_USER_MANAGE_LOGIN_PASSWORD_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SYS_ERROR_USER_MANAGE_LOGIN_PASSWORD_ERROR);
                    break;
                case SYS_ERROR_USER_MANAGE_IS_WAIT_REGISTER_USER:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SYS_ERROR_USER_MANAGE_IS_WAIT_REGISTER_USER);
                    break;
                case SYS_ERROR_USER_MANAGE_PARAM:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SYS_ERROR_USER_MANAGE_PARAM);
                    break;
                case SYS_ERROR_USER_MANAGE_OLD_PASSWORD:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SYS_ERROR_USER_MANAGE_OLD_PASSWORD);
                    break;
                case SYS_ERROR_USER_MANAGE_IS_NOT_ADMIN_USER:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SYS_ERROR_USER_MANAGE_IS_NOT_ADMIN_USER);
                    break;
                case SYS_ERROR_USER_MANAGE_USER_IS_EXIST:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SYS_ERROR_USER_MANAGE_USER_IS_EXIST);
                    break;
                case SYS_ERROR_USER_MANAGE_IS_NOT_INIT:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SYS_ERROR_USER_MANAGE_IS_NOT_INIT);
                    break;
                case SYS_ERROR_USER_MANAGE_IS_TIMEOUT:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SYS_ERROR_USER_MANAGE_IS_TIMEOUT);
                    break;
                // -210 is handled with the user-management cases, matching its value.
                case FINGERPRINT_SECURITY_PASSWD_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.FINGERPRINT_SECURITY_PASSWD_ERROR);
                    break;
                case SYS_ERROR_USER_MANAGE_USER_IS_DISABLE:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SYS_ERROR_USER_MANAGE_USER_IS_DISABLE);
                    break;

                // IR key table cases, -10051 through -10056.
                case IR_KEY_TAB_INDEX_TOO_BIG_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.IR_KEY_TAB_INDEX_TOO_BIG_ERROR);
                    break;
                case IR_KEY_TAB_DISABLE:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.IR_KEY_TAB_DISABLE);
                    break;
                case IR_KEY_TAB_NAME_IS_NULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.IR_KEY_TAB_NAME_IS_NULL);
                    break;

                case IR_KEY_TAB_TYPE_TOO_BIG_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.IR_KEY_TAB_TYPE_TOO_BIG_ERROR);
                    break;
                case IR_KEY_TAB_ADD_KEY_FAILED:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.IR_KEY_TAB_ADD_KEY_FAILED);
                    break;
                case IR_KEY_TAB_IS_FULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.IR_KEY_TAB_IS_FULL);
                    break;

                // SUBDEV cases, -10101 through -10103.
                case SUBDEV_TAB_IS_FULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SUBDEV_TAB_IS_FULL);
                    break;
                case SUBDEV_INDEX_IS_TOO_BIG_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SUBDEV_INDEX_IS_TOO_BIG_ERROR);
                    break;
                case SUBDEV_INDEX_IS_DISABLE:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SUBDEV_INDEX_IS_DISABLE);
                    break;

                // Scene cases, -10201 through -10219.
                case SCENE_INDEX_TOO_BIG_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SCENE_INDEX_TOO_BIG_ERROR);
                    break;
                case  SCENE_INDEX_DISABLE:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SCENE_INDEX_DISABLE);
                    break;
                case SCENE_INDEX_INVALID:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SCENE_INDEX_INVALID);
                    break;
                // Worked example: a result of -10204 passes the guard and resolves to the resource
                // SAME_SCENE_ACT_TOO_OFTEN. -10205 is a separate case that reads
                // DIFFERENT_SCENE_ACT_TOO_OFTEN.
                case SAME_SCENE_ACT_TOO_OFTEN:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SAME_SCENE_ACT_TOO_OFTEN);
                    break;
                case DIFFERENT_SCENE_ACT_TOO_OFTEN:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.DIFFERENT_SCENE_ACT_TOO_OFTEN);
                    break;
                case  SCENE_TYPE_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SCENE_TYPE_ERROR);
                    break;
                case  SCENE_ADD_SENSOR_EXIST:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SCENE_ADD_SENSOR_EXIST);
                    break;
                case CREATE_NEW_SCENE_INDEX_IS_FULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.CREATE_NEW_SCENE_INDEX_IS_FULL);
                    break;
                case  SCENE_MODIFY_SENSOR_EXIST:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SCENE_MODIFY_SENSOR_EXIST);
                    break;
                case LINKSCENE_ADD_LIVESCENE_EXIST:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.LINKSCENE_ADD_LIVESCENE_EXIST);
                    break;
                case SCENE_NEW_NAME_IS_NULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SCENE_NEW_NAME_IS_NULL);
                    break;
                case SCENE_NEW_NAME_TOO_LONG:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SCENE_NEW_NAME_TOO_LONG);
                    break;
                case LINKSCENE_ACTIVATE_SENSOR_NS_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.LINKSCENE_ACTIVATE_SENSOR_NS_ERROR);
                    break;
                case SCENE_ADD_SENSOR_INDEX_IS_FULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SCENE_ADD_SENSOR_INDEX_IS_FULL);
                    break;
                case CREATE_NEW_SCENE_NODE_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.CREATE_NEW_SCENE_NODE_ERROR);
                    break;
                case ACT_TARGET_TYPE_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.ACT_TARGET_TYPE_ERROR);
                    break;
                case ACT_TARGET_INDEX_NO_EXIST:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.ACT_TARGET_INDEX_NO_EXIST);
                    break;
                case ADD_SAME_ACT_TARGET_NOT_ALLOW_IN_SAME_TIME:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.ADD_SAME_ACT_TARGET_NOT_ALLOW_IN_SAME_TIME);
                    break;
                case ADD_DIFFERENT_ACT_TARGET_NOT_ALLOW_IN_SAME_TIME:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.ADD_DIFFERENT_ACT_TARGET_NOT_ALLOW_IN_SAME_TIME);
                    break;

                // DEFENCE cases, -10301 through -10310.
                case DEFENCE_SUBDEV_UID_IS_NULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.DEFENCE_SUBDEV_UID_IS_NULL);
                    break;
                case DEFENCE_SUBDEV_NAME_IS_NULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.DEFENCE_SUBDEV_NAME_IS_NULL);
                    break;
                case DEFENCE_SUBDEV_USER_NAME_IS_NULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.DEFENCE_SUBDEV_USER_NAME_IS_NULL);
                    break;
                case DEFENCE_SUBDEV_USER_PASSWD_IS_NULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.DEFENCE_SUBDEV_USER_PASSWD_IS_NULL);
                    break;
                case DEFENCE_INDEX_TOO_BIG_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.DEFENCE_INDEX_TOO_BIG_ERROR);
                    break;
                case DEFENCE_INDEX_IS_DISABLE:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.DEFENCE_INDEX_IS_DISABLE);
                    break;
                case DEFENCE_ADD_SUBDEV_HAVE_BEEN_USED:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.DEFENCE_ADD_SUBDEV_HAVE_BEEN_USED);
                    break;
                case DEFENCE_NAME_IS_NULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.DEFENCE_NAME_IS_NULL);
                    break;
                case DEFENCE_INDEX_IS_FULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.DEFENCE_INDEX_IS_FULL);
                    break;
                case SENSOR_INDEX_NOT_IN_DEFENCE:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SENSOR_INDEX_NOT_IN_DEFENCE);
                    break;

                // PRESET cases, -10401 and -10402.
                case PRESET_INDEX_TOO_BIG_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.PRESET_INDEX_TOO_BIG_ERROR);
                    break;
                case PRESET_INDEX_IS_DISABLE:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.PRESET_INDEX_IS_DISABLE);
                    break;

                // SENSOR_NAME_IS_NULL (-10009) is handled here, apart from the other sensor cases.
                // The result is the same wherever the label sits.
                case SENSOR_NAME_IS_NULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.SENSOR_NAME_IS_NULL);
                    break;

                // -10001, -10000 and -100001 close the switch, each reading the resource that
                // shares its name.
                case DEVICE_NOT_SUPPORT_ZIGBEE:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.DEVICE_NOT_SUPPORT_ZIGBEE);
                    break;
                case FUN_PARAMETERS_IS_NULL:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.FUN_PARAMETERS_IS_NULL);
                    break;
                case DATA_ERROR:
                    errorTip = CalvaNixApplication.getInstance().getApplicationContext().getString(R.string.DATA_ERROR);
                    break;
                // Any code below -1 without a label lands here and leaves errorTip null. This
                // covers the declared but unmapped values -5 to -11 and -209, and any undeclared
                // value such as -13 or -300.
                default:
                    break;
            }
        }
        // Returns either a resource string or null. Nothing is stored, so repeated calls with the
        // same code read the resource again through the application context.
        return errorTip;
    }
}
