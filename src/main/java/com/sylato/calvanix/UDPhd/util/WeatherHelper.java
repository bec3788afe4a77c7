package com.sylato.calvanix.UDPhd.util;

import android.os.Handler;

import com.sylato.calvanix.util.IPUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that looks up the city for the public IP and then fetches current weather on a
 * background thread.
 */
public class WeatherHelper {
	private static WeatherHelper mWeatherHelper = null; 
	IPUtils mIPUtils = new IPUtils();
	private BufferedReader buffer;
	private String line;
	private String strUrl;
	private URL url;
	//用于获取IP地址对应的城市名称
	private String ip;
	public String urlStr = "http://ip.taobao.com/service/getIpInfo.php";
	private String cityName;
	private final int GET_WEATHER = 10;
	public int temp;
	public int hum;
	public String weather_status;
	private Handler mHandler;
	
	private WeatherHelper(){
	}
	
	public static WeatherHelper getInstance(){
		synchronized (WeatherHelper.class) {
			if(mWeatherHelper == null){
				mWeatherHelper = new WeatherHelper();
				return mWeatherHelper;
			}
		}
		return mWeatherHelper;
	} 
	
	private LocationWeatherThread mMyThread = null;
	public void start(){
		mMyThread = new LocationWeatherThread();
		mMyThread.start();
	}
	
	public void setHandler(Handler mHandler){
		this.mHandler = mHandler;
	}
	
	class LocationWeatherThread extends Thread{
		@Override
		public void run() {
			super.run();
			// A null city, returned on an encoding error, skips the weather request.
			String cityName = getLocationFromIP();
			if(cityName != null){
				getWeather(cityName);
			} 
		}
	}
	
	public String getLocationFromIP(){
		ip = IPUtils.getPublicIP();
		String param = "ip="+ip;
		String json = mIPUtils.getResult(urlStr, param, "utf-8");
		try {
			cityName = mIPUtils.getAddresses(param, "utf-8", json);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		return cityName;
	}
	
	public void getWeather(String cityName){
		// the city is fixed; the cityName argument is not used
		strUrl = "https://way.jd.com/he/freeweather?city=深圳&appkey=YOUR_APP_KEY";
		try {
			url = new URL(strUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			buffer = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			StringBuffer sb = new StringBuffer();
			while ((line = buffer.readLine()) != null) {
				sb.append(line);
			}
			// Any network or parse error is caught here. The weather fields then keep their old
			// values and no message is sent.
			jieXIData(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The reply is expected to contain result.HeWeather5[0].now with tmp, hum and cond.txt. A
	 * missing key throws JSONException.
	 */
	public void jieXIData(String data) throws JSONException{
		JSONObject jsonObject = new JSONObject(data).getJSONObject("result");
		JSONArray summary = jsonObject.getJSONArray("HeWeather5");
		JSONObject jsonObject2 = summary.getJSONObject(0);
		JSONObject now = jsonObject2.getJSONObject("now");
		temp = now.getInt("tmp");
		hum = now.getInt("hum");
		JSONObject cond = now.getJSONObject("cond");
		weather_status = cond.getString("txt");
		// All fields are set before the handler is notified, so the receiver reads the new values.
		if(mHandler != null){
			mHandler.sendEmptyMessage(GET_WEATHER);
		}
	}
	
	public void quit(){
		if(mMyThread != null){
			mMyThread.interrupt();
			// The reference is cleared so that the next start creates a fresh thread.
			mMyThread = null;
		}
	}
}
