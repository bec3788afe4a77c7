/*
 * Shows fingerprint-lock push events as a timeline of text rows, each reading the event time
 * followed by a description. setData copies the events into the adapter's own list and redraws.
 * getView recycles rows through a view holder and builds each row's text from
 * DateUtils.getStringTime and alarmEventText, which maps the event's main and sub codes to string
 * resources. getLocalTime is a separate formatter that getView does not call.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.CalvaNixApplication;
import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.FingerprintLockPushEvent;
import com.sylato.calvanix.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class FingerLockLogAdapter extends BaseAdapter {
	private Context mContext;
	
	private List<FingerprintLockPushEvent> mFingerLockLogList = new ArrayList<FingerprintLockPushEvent>();
	public FingerLockLogAdapter(Context context){
		super();
		this.mContext = context;
	}
	public void setData(List<FingerprintLockPushEvent> AlarmingLogList){
		mFingerLockLogList.clear();
		mFingerLockLogList.addAll(AlarmingLogList);
		notifyDataSetChanged();
		
	}
	@Override
	public int getCount() {
		return mFingerLockLogList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFingerLockLogList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FingerLockLogViewHolder holder = null;
		if (convertView == null) {
			View.inflate(mContext, R.layout.item_log, null);
			convertView = View.inflate(mContext, R.layout.event_list_item, null);
			holder = new FingerLockLogViewHolder();
			holder.messageText = (TextView) convertView.findViewById(R.id.message_context);
			holder.bottomLine = convertView.findViewById(R.id.timetask_line_bottom);
			holder.topLine = convertView.findViewById(R.id.timetask_line_top);
			convertView.setTag(holder);
		}else{
			holder = (FingerLockLogViewHolder) convertView.getTag();
		}
		FingerprintLockPushEvent alarmingLog = mFingerLockLogList.get(position);
		
		// The top connector line is hidden only for the first row, so the timeline starts at the
		// first event; every other row shows it, which also resets recycled rows.
		if(position==0){
			holder.topLine.setVisibility(View.INVISIBLE);
		}else{
			holder.topLine.setVisibility(View.VISIBLE);
		}
		
		//时间
		if(alarmingLog!=null){
			// Event time is in seconds; multiplying by the long 1000L keeps the product in long
			// arithmetic, so 1,700,000,000 s becomes 1,700,000,000,000 ms instead of overflowing
			// an int.
			holder.messageText.setText(DateUtils.getStringTime(alarmingLog.getEventTime()*1000L)+"  "+alarmEventText(alarmingLog));
		}

		return convertView;
	}
	/**
	 * Builds the description from the main event code. Code 1 formats the fingerlockhasopen string
	 * with the user name and numeric user id, and code 3 appends a request text after them. Codes
	 * 2 and 4 pick one resource per sub code. Unlisted main or sub codes return an empty string,
	 * leaving only the time in the row.
	 */
	private String alarmEventText(FingerprintLockPushEvent fingerlockpust){
		String str = "";
		switch (fingerlockpust.getCmainEvent()) {
		case 1:
			str = new String();
			String free = mContext.getText(R.string.fingerlockhasopen)+"";
			// The resource text is used as a format pattern with one argument; for user name A and
			// id 7 the argument is "A: 7  ".
			str+=String.format(free,fingerlockpust.getcLockUserName()+": "+(int)fingerlockpust.getWuserID()+"  ");
			break;
		case 2:
			switch (fingerlockpust.getCsubEvent()) {
			case 0:
				str +=mContext.getText(R.string.eLOCK_DESTORY);
				break;
			case 1:
				str +=mContext.getText(R.string.eFORCE_UNLOCK);
				break;
			case 2:
				str +=mContext.getText(R.string.eFINGERPRINTF_FREEZE);
				break;
			case 3:
				str +=mContext.getText(R.string.ePASSWD_FREEZE);
				break;
			case 4:
				str +=mContext.getText(R.string.eCARD_FREEZE);
				break;
			case 5:
				str +=mContext.getText(R.string.eKEY_FREEZE);
				break;
			case 6:
				str +=mContext.getText(R.string.eREMOTE_FREEZE);
				break;
			case 8:
				str +=mContext.getText(R.string.eMENACE_UNLOCK);
				break;
			default:
				break;
			}
			break;
		case 3:
			//请求
			String reqOpen = mContext.getText(R.string.fingerlock_req_open)+"";
			// Unlike case 1, the resource text is appended after the name and id rather than used
			// as a pattern.
			str += fingerlockpust.getcLockUserName()+": "+(int)fingerlockpust.getWuserID()+"  "+reqOpen;
			break;
		case 4:
			switch (fingerlockpust.getCsubEvent()) {
			case 0:
				str +=mContext.getText(R.string.eFORGET_PULL_OUT_KEY);
				break;

			case 1:
				str +=mContext.getText(R.string.eLOCKED_WARM);
				break;
			case 2:
				str +=mContext.getText(R.string.eKNOCK_WARM);
				break;
			case 3:
				str +=mContext.getText(R.string.eSOS_WARM);
				break;
			case 4:
				str +=mContext.getText(R.string.eDOOR_NOT_CLOSE);
				break;
			case 5:
				str +=mContext.getText(R.string.eDOOR_IS_DOUBLE_LOCKED);
				break;
			case 6:
				str +=mContext.getText(R.string.eDOOR_IS_UNLOCKED);
				break;
			case 7:
				str +=mContext.getText(R.string.eDOOR_ALL_OPENED);
				break;
			case 8:
				str +=mContext.getText(R.string.eLOCK_POWER_TOO_LOW);
				break;
			default:
				break;
			}
			
			break;
		default:
			break;
		}
		return str;
	}
	
	class FingerLockLogViewHolder{
		TextView messageText;
		View topLine;
		View bottomLine;
	}
	/**
	 * 获取本地时间
	 */
	public String getLocalTime(long timeMillis){
		// The calendar's GMT zone does not affect the result: getTime yields the same instant, and
		// the formatter below renders it in the device's default zone.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		
		calendar.setTimeInMillis(timeMillis);
		
		SimpleDateFormat format; 
		// Non-Chinese locales get month-first order with an AM/PM marker after the 24-hour time;
		// Chinese locales get year-first order.
		if(!CalvaNixApplication.isChineseLocale()){
			format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss a");
		}else{
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		
		
		format.setTimeZone(TimeZone.getDefault());

		return format.format(calendar.getTime());
	}
}
