/*
 * Gathers every IOCTRL command number as int constants, so senders and reply handlers compare
 * against one shared name instead of a literal. A caller sends a request under a group number and
 * matches the answer under that number plus REPLY. For the grouped features, the chosen
 * sub-command goes into the EDIT head, so the pair of group and sub-command picks the action. The
 * class holds no state and no methods, only constant values sorted by subject.
 */
package com.tutk.IOTC;

/**
 * IOCTRL command numbers between the app and its gateway / cameras, in one place. A request's
 * reply comes back under the request number + 1 (REPLY); pushes have their own numbers. The
 * numbers up to 10275 are the ones the UDP fork (ChannelUdplManagement / UDPHelper) uses; the
 * groups from 10280 on carry the newer features, each with an EDIT head whose first field is one
 * of the sub-commands listed below it. Layouts: /work/tools/channel-notes.md.
 */
public final class Commands {

	/**
	 * The private constructor keeps the class from being instantiated, since it only carries
	 * constants; being final, it cannot be subclassed either.
	 */
	private Commands() {
	}

	/**
	 * Offset added to a request number to find its reply: LOGIN is 8508, so its reply arrives as
	 * 8508 + 1 = 8509. Every field here is a static final int with a constant value, so Java
	 * copies the value into each class that uses it; changing a number needs those classes
	 * recompiled as well.
	 */
	public static final int REPLY = 1;

	// ---- camera stream, audio, playback ----
	public static final int AV_START = 511;
	public static final int LIVE_START = 512;
	public static final int LIVE_STOP = 513;
	public static final int LIVE_START_ERROR = 514;
	public static final int AV_STOP = 767;
	public static final int AUDIO_START = 770;
	public static final int AUDIO_STOP = 771;
	public static final int GET_RECORD = 786;
	public static final int PLAY_RECORD = 796;
	public static final int SPEAKER_START = 848;
	public static final int SPEAKER_STOP = 849;
	public static final int LIST_EVENT = 8480;

	// ---- camera settings ----
	public static final int SET_MOTIONDETECT = 804;
	public static final int SET_PASSWORD = 818;
	public static final int LIST_WIFI_AP = 832;
	public static final int SET_WIFI = 834;
	public static final int SET_ENVIRONMENT = 864;
	public static final int SET_VIDEOMODE = 880;
	public static final int FORMAT_SD = 896;
	public static final int SET_SPEAKER = 902;
	public static final int SET_MIC = 906;
	public static final int SET_OSD = 948;
	public static final int ADVANCE_INFO_OLD = 961;
	public static final int SET_ALARM_MODE = 1030;
	public static final int PTZ = 4097;
	public static final int SET_PIR = 4673;
	public static final int SET_IR = 4689;
	public static final int SET_TIMEZONE = 8484;
	public static final int SET_RECORD_TIME = 8486;
	public static final int GET_RECORD_TIME = 8488;
	public static final int SET_IRLED = 8490;
	public static final int GET_ADVANCE_INFO = 8494;
	public static final int PRESET = 8496;
	public static final int SENSOR_PRESET = 8498;
	public static final int GET_UPDATE_INFO = 8500;
	public static final int SEND_UPDATE_INFO = 8502;
	/**
	 * A request number of its own beside LIST_WIFI_AP (832); both stay defined, so a caller
	 * chooses one explicitly.
	 */
	public static final int LIST_WIFI_AP_NEW = 10240;

	// ---- pushes ----
	public static final int PUSH_ALARM = 8192;
	/**
	 * Pushes arrive without a request, so they are matched by their exact number, not as a request
	 * plus REPLY; 8192 to 8199 run consecutively, so 8192 + 1 is itself PUSH_SENSOR_REPORT.
	 */
	public static final int PUSH_SENSOR_REPORT = 8193;
	public static final int PUSH_USER = 8194;
	public static final int PUSH_DEVICE_STATUS = 8195;
	public static final int PUSH_ARM = 8196;
	public static final int PUSH_KEY_REPORT = 8197;
	public static final int PUSH_CHARGING = 8198;
	public static final int PUSH_SYSTEM_REPORT = 8199;
	public static final int PUSH_MATCH_CODE = 8560;
	public static final int PUSH_DEFENCE_MODE = 8561;
	public static final int PUSH_SCENE_CHANGE = 8982;
	public static final int PUSH_ENV = 8983;

	// ---- session, users, passwords ----
	public static final int USER = 8504;
	/**
	 * Session requests use even numbers two apart (8504, 8506, ...), so each reply, the request
	 * plus 1, falls on an odd value that no constant in this class uses.
	 */
	public static final int CREATE_TEMP_USER = 8506;
	public static final int LOGIN = 8508;
	public static final int APPLY_LOGIN = 8510;
	public static final int LOGIN_TEMP_USER = 8512;
	public static final int SET_SECURITY_PASSWORD = 8544;
	public static final int CHECK_SECURITY_PASSWORD = 8640;
	public static final int PUSH_REGISTER = 8984;
	public static final int SET_PUSH_NAME = 10250;

	// ---- gateway data ----
	public static final int SENSOR = 8450;
	public static final int WRITE_433 = 8454;
	public static final int ALARM_STATE = 8458;
	public static final int CODE_433 = 8460;
	public static final int DEVICE_CONTROL = 8518;
	public static final int SCENE = 8520;
	public static final int ROOM = 8528;
	public static final int ALARM_LOG = 8534;
	public static final int ENV = 8536;
	public static final int SET_ALARM_DETECT = 8546;
	public static final int REMOTE = 8548;
	public static final int REMOTE_SWITCH_OFF = 8550;
	public static final int REMOTE_SWITCH_VOICE = 8552;
	public static final int GET_DEV_IP = 8576;
	public static final int DATA_CHANGE_BY_TYPE = 8592;
	public static final int GET_DEFENCE_STATE = 8656;
	public static final int WIFI_LINK_STATE = 8672;
	public static final int LAST_UPDATE_STATE = 8688;
	public static final int SD_CARD_INFO = 8690;
	public static final int GET_SCENE_LIST = 8960;
	public static final int ADD_SCENE = 8962;
	public static final int SET_SCENE = 8964;
	public static final int DEL_SCENE = 8966;
	public static final int ADD_SCENE_TARGET = 8974;
	public static final int DEL_SCENE_ITEM = 8976;
	public static final int EDIT_SCENE_TARGET = 8978;
	public static final int DATA_CHANGE = 8980;
	public static final int SET_POWER_PLUG_ALL = 10244;
	public static final int GET_POWER_PLUG_ALL = 10246;
	public static final int BT_MUSIC_KEY = 10274;

	// sub-commands (EDIT head field 0) of SENSOR that the UDP fork does not use
	public static final int SENSOR_REPLACE = 20;
	// sub-commands of REMOTE for multi-key (air conditioner) codes
	public static final int REMOTE_MULTI_GET_ALL = 12;
	/**
	 * These are sub-commands for EDIT head field 0 of a REMOTE request, not request numbers; 12 to
	 * 15 also equal MUSIC_DEL_DOWNLOAD to MUSIC_ADD_FAVORITE, so the value means something only
	 * together with REMOTE.
	 */
	public static final int REMOTE_MULTI_GET = 13;
	public static final int REMOTE_MULTI_LEARN = 14;
	public static final int REMOTE_MULTI_DELETE = 15;

	// ---- newer features: one request number per group, sub-command in EDIT head field 0 ----
	public static final int MUSIC = 10280;
	/**
	 * Sub-command numbering restarts at 0 in every group and runs without gaps, so
	 * MUSIC_GET_STATUS and BT_GET_SYSTEM_STATUS are both 0; a handler must switch on the group
	 * number first and only then on field 0. A new MUSIC sub-command takes the next free value,
	 * 33.
	 */
	public static final int MUSIC_GET_STATUS = 0;
	public static final int MUSIC_CONTROL = 1;
	public static final int MUSIC_CONTROL_TO_DEVICE = 2;
	public static final int MUSIC_CONTROL_WITH_TIME = 3;
	public static final int MUSIC_SET_PLAY_MODE = 4;
	public static final int MUSIC_PLAY_XMLY_ALBUM = 5;
	public static final int MUSIC_PLAY_XMLY_ALBUM_TYPE = 6;
	public static final int MUSIC_PLAY_BAIDU_ALBUM = 7;
	public static final int MUSIC_PLAY_SELECT = 8;
	public static final int MUSIC_PLAY_SELECT_TYPE = 9;
	public static final int MUSIC_PLAY_HISTORY = 10;
	public static final int MUSIC_DOWNLOAD = 11;
	public static final int MUSIC_DEL_DOWNLOAD = 12;
	public static final int MUSIC_GET_DOWNLOAD = 13;
	public static final int MUSIC_ADD_FAVORITE = 14;
	public static final int MUSIC_DEL_FAVORITE = 15;
	public static final int MUSIC_GET_COLLECTION = 16;
	public static final int MUSIC_GET_HISTORY = 17;
	public static final int MUSIC_DEL_HISTORY = 18;
	public static final int MUSIC_GET_LAST_LIST = 19;
	public static final int MUSIC_DEL_LAST_LIST = 20;
	public static final int MUSIC_DEL_LAST_LIST_TYPE = 21;
	public static final int MUSIC_GET_CATEGORY = 22;
	public static final int MUSIC_GET_RECOMMEND = 23;
	public static final int MUSIC_GET_ALBUM = 24;
	public static final int MUSIC_GET_SONG = 25;
	public static final int MUSIC_GET_TAG = 26;
	public static final int MUSIC_GET_ALBUM_VOICE = 27;
	public static final int MUSIC_GET_LIST = 28;
	public static final int MUSIC_GET_SYNC_LIST = 29;
	public static final int MUSIC_DEL_SYNC_IPC = 30;
	public static final int MUSIC_REFRESH_SUB_DEV = 31;
	public static final int MUSIC_ADD_SYNC_IPC = 32;

	/**
	 * Group numbers go up by two from 10280, so a group's reply (MUSIC 10280 + 1 = 10281) sits
	 * between it and the next group (BT_PLAYER 10282); a new group should take the next even
	 * number, 10304, to keep that spacing.
	 */
	public static final int BT_PLAYER = 10282;
	public static final int BT_GET_SYSTEM_STATUS = 0;
	public static final int BT_GET_MUSIC_STATUS = 1;
	public static final int BT_GET_LIST = 2;
	public static final int BT_SELECT_FILE = 3;
	public static final int BT_SET_INPUT_MODE = 4;
	public static final int BT_SET_PLAY_MODE = 5;
	public static final int BT_CONTROL_PLAY_MODE = 6;
	public static final int BT_SET_PROGRESS = 7;
	public static final int BT_SET_VOICE = 8;

	public static final int LIGHT = 10284;
	public static final int LIGHT_GET_CONTROL_INFO = 0;
	public static final int LIGHT_GET_STATE = 1;
	public static final int LIGHT_SET_STATE = 2;
	public static final int LIGHT_SET_COLOR_STATE = 3;
	public static final int LIGHT_SET_RGB_MODE = 4;
	public static final int LIGHT_SET_DELAY = 5;
	public static final int LIGHT_ADD_NORMAL_MODE = 6;
	public static final int LIGHT_SET_NORMAL_MODE = 7;
	public static final int LIGHT_COLOR_USE_ALL = 8;
	public static final int LIGHT_SWITCH_COLOR = 9;

	public static final int DEFENCE = 10286;
	public static final int DEFENCE_GET_ALL_CAMERA = 0;
	public static final int DEFENCE_SET_ALL_CAMERA = 1;
	public static final int DEFENCE_SET_ONE_CAMERA = 2;
	public static final int DEFENCE_SET_SENSOR_ATTR = 3;
	public static final int DEFENCE_SET_SENSOR_RECORD = 4;
	public static final int DEFENCE_GET_SELF = 5;
	public static final int DEFENCE_SET_SELF = 6;
	public static final int DEFENCE_CAMERA_ALARM_INFO = 7;
	public static final int DEFENCE_SOS = 8;

	public static final int SYNC = 10288;
	public static final int SYNC_CREATE_GROUP = 0;
	public static final int SYNC_ADD_SENSORS = 1;
	public static final int SYNC_DEL_SENSOR = 2;
	public static final int SYNC_DEL_GROUP = 3;
	public static final int SYNC_GET_TABLES = 4;
	public static final int SYNC_GET_GROUPS = 5;

	public static final int FINGER_LOCK = 10290;
	public static final int FINGER_OPEN = 0;
	public static final int FINGER_SET_NAME = 1;
	public static final int FINGER_GET_LOG = 2;

	public static final int AUTH_ROOM = 10292;
	public static final int AUTH_ROOM_GET = 0;
	public static final int AUTH_ROOM_SET = 1;

	public static final int GATEWAY_NET = 10294;
	public static final int NET_GET_GPS = 0;
	public static final int NET_SET_GPS = 1;
	public static final int NET_GET_IP_TYPE = 2;
	public static final int NET_SET_IP = 3;

	public static final int BULK_CONTROL = 10296;
	public static final int BULK_ALL_ROOM = 0;
	public static final int BULK_SAME_TYPE = 1;

	public static final int CAMERA_EXTRA = 10298;
	public static final int CAM_SET_DST = 0;
	public static final int CAM_SET_ALARM_SOUND = 1;
	public static final int CAM_GET_PRIVATE = 2;
	public static final int CAM_SET_PRIVATE = 3;
	public static final int CAM_ADD_PRESET_GUARD = 4;
	public static final int CAM_RE_PRESET_GUARD = 5;

	public static final int RECORD_BITMAP = 10300;
	public static final int BITMAP_GET = 0;
	public static final int BITMAP_SEEK = 1;
	public static final int BITMAP_PAUSE = 2;
	public static final int BITMAP_RESUME = 3;

	/**
	 * TRIGGER is the last group, so its reply comes back as 10303 and 10304 is the next free group
	 * number.
	 */
	public static final int TRIGGER = 10302;
	public static final int TRIGGER_GET = 0;
	public static final int TRIGGER_ADD = 1;
	public static final int TRIGGER_DEL = 2;
	public static final int TRIGGER_SELECT = 3;
}
