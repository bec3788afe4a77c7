package com.sylato.calvanix.UDPhd.util;

import android.os.Handler;

import com.sylato.calvanix.util.IPUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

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
	public String urlStr = "http://" + IPUtils.getHost() + "/service/getIpInfo.php";
	private String cityName;
	private final int GET_WEATHER = 10;
	public int temp;
	public int hum;
	public int tempmin;
	public int tempmax;
	public String weather_status;
	// Tips of today's forecast, such as what to wear; the home screen shows the first. Each reply's
	// tips are gathered in a list of their own and handed over whole, so a reader never sees it half filled.
	public volatile List<String> suggestInfoList = new ArrayList<String>();
	// City chosen by the user; when empty the city is looked up from the public IP.
	private String city;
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

	public void setCity(String city){
		this.city = city;
	}

	/** The city the weather is for: the one set, else the one found from the IP. */
	public String getCity(){
		return (city == null || city.length() == 0) ? cityName : city;
	}
	
	class LocationWeatherThread extends Thread{
		@Override
		public void run() {
			super.run();
			// A null city, returned on an encoding error, skips the weather request.
			String cityName = (city == null || city.length() == 0) ? getLocationFromIP() : city;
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
		try {
			strUrl = "http://" + IPUtils.getHost() + "/he/freeweather?city=" + URLEncoder.encode(cityName, "UTF-8") + "&appkey=YOUR_APP_KEY";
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
	 * missing key throws JSONException. daily_forecast[0].tmp gives min and max, and the txt of
	 * each suggestion entry goes into suggestInfoList.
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
		JSONArray forecast = jsonObject2.optJSONArray("daily_forecast");
		if(forecast != null && forecast.length() > 0){
			JSONObject today = forecast.getJSONObject(0).getJSONObject("tmp");
			tempmin = today.getInt("min");
			tempmax = today.getInt("max");
		}
		List<String> tips = new ArrayList<String>();
		JSONObject suggestion = jsonObject2.optJSONObject("suggestion");
		if(suggestion != null){
			JSONArray names = suggestion.names();
			for(int i = 0; names != null && i < names.length(); i++){
				JSONObject item = suggestion.optJSONObject(names.getString(i));
				if(item != null && item.has("txt")){
					tips.add(item.getString("txt"));
				}
			}
		}
		suggestInfoList = tips;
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
