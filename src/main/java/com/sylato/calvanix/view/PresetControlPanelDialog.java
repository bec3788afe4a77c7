/*
 * Shows a dialog listing preset names and routes every user action to a PresetControl callback.
 * Tapping a row moves to that preset, its delete label removes it, the add button reveals a name
 * row, and that row's button sends the trimmed name to addPreset. The caller pushes new data
 * through setPresetList and calls changeAddStatus after an add, which clears and hides the name
 * row. At most 10 presets can be added from here, and an empty list shows a tip text instead of
 * the list.
 */
package com.sylato.calvanix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.PresetInfo;
import com.sylato.calvanix.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PresetControlPanelDialog extends Dialog implements View.OnClickListener{
	private PresetControl presetControl;
	private ListView presetListLv;
	private TextView preset_info_tip_tv;

	private TextView add_preset_bt;


	private EditText presetNameET;
	/**
	 * Built in a field initializer; getContext() works here because the Dialog constructor has
	 * already run. The adapter reads presetList directly, not its own copy.
	 */
	private PresetAdapter mPresetAdapter = new PresetAdapter(getContext());

	private List<PresetInfo> presetList = new ArrayList<PresetInfo>();


	/**
	 * True while the name-entry row is shown, so repeated add taps do not toggle it again.
	 */
	private boolean isAddStatus =  false;

	private RelativeLayout add_row_rl;

	public PresetControlPanelDialog(Context context) {
		super(context, R.style.preset_dialog);
	}
	public PresetControlPanelDialog(Context context,PresetControl pc, List<PresetInfo> list) {
		super(context, R.style.preset_dialog);
		presetControl = pc;
		// Copies the caller's list, so later changes to the caller's list do not reach the dialog
		// until setPresetList.
		presetList.addAll(list);
	}
	public void addAll(PresetControl pc){
		presetControl = pc;
	}

	/**
	 * Calls updateUi, which uses views assigned in onCreate, so it needs the dialog to have been
	 * created.
	 */
	public void setPresetList(List<PresetInfo> list) {
		presetList.clear();
		presetList.addAll(list);
		mPresetAdapter.notifyDataSetChanged();
		updateUi();
	}

	/**
	 * Resets the add state and posts the UI work to the main looper, so it can be called from any
	 * thread.
	 */
	public void changeAddStatus(){
		isAddStatus = false;
		mHandler.sendEmptyMessage(1);
	}

	/**
	 * Bound to the main looper so that message 1 always touches the views on the UI thread.
	 */
	Handler mHandler = new Handler(getContext().getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				presetNameET.setText("");
				// Scrolls to the last preset, which shows the newly added one when it was appended
				// at the end.
				presetListLv.setSelection(presetList.size() - 1);
				add_row_rl.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_preset_control_panel);
		// Touches outside do not cancel the dialog; only bn_cancel or the back key close it.
		setCanceledOnTouchOutside(false);
		findViewById(R.id.bn_cancel).setOnClickListener(this);
		findViewById(R.id.bn_add).setOnClickListener(this);
		presetListLv = (ListView)findViewById(R.id.preset_list);
		preset_info_tip_tv = (TextView)findViewById(R.id.preset_info_tip_tv);
		presetListLv.setAdapter(mPresetAdapter);

		add_row_rl = (RelativeLayout)findViewById(R.id.add_row_rl);
		presetNameET = (EditText)findViewById(R.id.et_preset_name);
		add_preset_bt= (TextView)findViewById(R.id.add_preset_bt);
		add_preset_bt.setOnClickListener(this);

		updateUi();
	}

	private void updateUi(){
		if(presetList.size()>0){
			presetListLv.setVisibility(View.VISIBLE);
			preset_info_tip_tv.setVisibility(View.GONE);
		}else{
			presetListLv.setVisibility(View.GONE);
			preset_info_tip_tv.setVisibility(View.VISIBLE);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bn_cancel:
			dismiss();
			break;
		case R.id.bn_add:
			// Caps the list at 10. For example, with 10 presets a toast is shown and the name row
			// stays hidden.
			if(presetList.size()>=10){
				ToastUtils.showLong(getContext(), R.string.preset_top_up);
				break;
			}
			presetListLv.setSelection(mPresetAdapter.getCount()-1);
			if(!isAddStatus){
				add_row_rl.setVisibility(View.VISIBLE);
				isAddStatus =true;
			}
			break;
		case R.id.preset_info_tip_tv:
			if (presetControl != null) {
				presetControl.refreshPresetList();
			}
			break;
		case R.id.add_preset_bt:
			if (presetControl != null) {
				String presetName = presetNameET.getText().toString().trim();
				// Trimming first makes a name of only spaces count as empty, which shows the tip
				// toast instead of calling addPreset.
				if(presetName!=null&&presetName.length()>0){
					presetControl.addPreset(presetName);
				}else{
					ToastUtils.showShort(getContext(), getContext().getString(R.string.input_preset_name_tip));
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Callbacks that carry out the preset actions; the indices passed are each PresetInfo's preset
	 * index, not the list position.
	 */
	public interface PresetControl {
		// 删除预置位
		public void delOnePreset(int index);

		/**
		 * 刷新列表
		 */
		public void refreshPresetList();
		/**
		 * 添加预置位
		 * @param presetName
		 */
		public void addPreset(String presetName);
		/**
		 * 调用某一个预置位
		 * @param index
		 */
		public void goPreset(int index);
	}

	/**
	 * 预置位列表适配器
	 */
	class PresetAdapter extends BaseAdapter {

		private Context context;

		public PresetAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return (presetList == null) ? 0 : presetList.size();
		}

		@Override
		public Object getItem(int position) {
			return presetList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PresetViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_preset, null);
				holder = new PresetViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.preset_name_tv);
				holder.deleteView = (TextView) convertView.findViewById(R.id.del_tv);
				convertView.setTag(holder);
			} else {
				holder = (PresetViewHolder) convertView.getTag();
			}
			// The row click and the delete label both pass this preset's own index, so they keep
			// working even if list order and preset indices differ.
			final PresetInfo presetInfo = presetList.get(position);

			holder.nameView.setText(presetInfo.getPresetName());
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(presetControl!=null){
						presetControl.goPreset(presetInfo.getPresetIndex());
					}
				}
			});
			holder.deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
	
					if (presetControl != null) {
						presetControl.delOnePreset(presetInfo.getPresetIndex());
					}
				}
			});

			return convertView;
		}

		class PresetViewHolder {
			TextView nameView;
			TextView deleteView;
		}
	}
}
