/*
 * Maps the infrared remote keys of a TV, an air conditioner and a set-top box to three-digit
 * numeric codes held as Strings. The hundreds digit picks the device family. Within each family
 * the codes rise by one per key, and the temperature ranges use fixed offsets from the degree
 * value.
 */
package com.garrafen.jdsmart.common.entity;

/**
 * JdSmart IR key constants
 * 
 * 100-199:空调红外控制器按键码
 * 200-299:电视红外控制器按键码
 * 300-399:机顶盒红外控制器按键码
 * 
 */
public class JdSmartIRConstant {
	// TV
	public static final String IR_KEY_TV_ON = "200";
	/**
	 * TV codes run from 200 for power on to 207 for mute, one code per key.
	 */
	public static final String IR_KEY_TV_OFF = "201";
	public static final String IR_KEY_TV_VOL_UP = "202";
	public static final String IR_KEY_TV_VOL_DOWN = "203";
	public static final String IR_KEY_TV_CHANNEL_UP = "204";
	public static final String IR_KEY_TV_CHANNEL_DOWN = "205";
	public static final String IR_KEY_TV_OK = "206";
	public static final String IR_KEY_TV_MUTE = "207";

	// AIR CONDITION
	public static final String IR_KEY_AIR_CONDITION_ON = "100";
	public static final String IR_KEY_AIR_CONDITION_OFF = "101";

	/**
	 * The mode codes 102 to 105 follow directly after power on and off.
	 */
	public static final String IR_KEY_AIR_CONDITION_MODE_COOL = "102";
	public static final String IR_KEY_AIR_CONDITION_MODE_HEAT = "103";
	public static final String IR_KEY_AIR_CONDITION_MODE_DEHUMIDIFY = "104";
	public static final String IR_KEY_AIR_CONDITION_MODE_WIND = "105";

	/**
	 * The fan speed codes are 106 to 109. The next defined code is 112, so 110 and 111 have no
	 * constant here.
	 */
	public static final String IR_KEY_AIR_CONDITION_WIND_RATE_LOW = "106";
	public static final String IR_KEY_AIR_CONDITION_WIND_RATE_MIDDLE = "107";
	public static final String IR_KEY_AIR_CONDITION_WIND_RATE_HIGH = "108";
	public static final String IR_KEY_AIR_CONDITION_WIND_RATE_AUTO = "109";

	/**
	 * Each cooling set point from 16 to 30 degrees maps to the degree value plus 96. For example,
	 * 24 degrees gives 24 + 96 = 120. Keep this offset when adding a set point.
	 */
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_COOL_16 = "112";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_COOL_17 = "113";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_COOL_18 = "114";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_COOL_19 = "115";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_COOL_20 = "116";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_COOL_21 = "117";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_COOL_22 = "118";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_COOL_23 = "119";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_COOL_24 = "120";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_COOL_25 = "121";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_COOL_26 = "122";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_COOL_27 = "123";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_COOL_28 = "124";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_COOL_29 = "125";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_COOL_30 = "126";

	/**
	 * Each heating set point is the degree value plus 124. For example, 24 degrees gives 148, so
	 * the cooling and heating codes for the same degree always differ by 28.
	 */
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_HOT_16 = "140";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_HOT_17 = "141";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_HOT_18 = "142";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_HOT_19 = "143";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_HOT_20 = "144";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_HOT_21 = "145";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_HOT_22 = "146";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_HOT_23 = "147";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_HOT_24 = "148";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_HOT_25 = "149";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_HOT_26 = "150";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_HOT_27 = "151";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_HOT_28 = "152";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_HOT_29 = "153";
	public static final String IR_KEY_AIR_CONDITION_TEMPERATURE_HOT_30 = "154";

	/**
	 * The airflow direction codes 160 to 163 come after the heating range, which ends at 154.
	 */
	public static final String IR_KEY_AIR_CONDITION_WIND_DIRECTION_AUTO = "160";
	public static final String IR_KEY_AIR_CONDITION_WIND_DIRECTION_LEFT_RIGHT = "161";
	public static final String IR_KEY_AIR_CONDITION_WIND_DIRECTION_UP_DOWN = "162";
	public static final String IR_KEY_AIR_CONDITION_WIND_DIRECTION_MUTE_DIRECTION = "163";

	// STB
	public static final String IR_KEY_STB_ON = "300";
	/**
	 * Set-top-box keys follow the TV order exactly, so a TV code plus 100 gives the matching
	 * set-top-box code. For example, TV volume up 202 maps to 302.
	 */
	public static final String IR_KEY_STB_OFF = "301";
	public static final String IR_KEY_STB_VOL_UP = "302";
	public static final String IR_KEY_STB_VOL_DOWN = "303";
	public static final String IR_KEY_STB_CHANNEL_UP = "304";
	public static final String IR_KEY_STB_CHANNEL_DOWN = "305";
	public static final String IR_KEY_STB_OK = "306";
	public static final String IR_KEY_STB_MUTE = "307";
}
