/*
 * A four-box entry widget for a dotted address (IP, subnet mask, gateway or DNS). The layout is
 * inflated once, and each box's TextWatcher checks its own octet as the user types. A value above
 * 255 loses its last digit and a toast is shown; otherwise the value is mirrored into a string
 * field and the shared address array. Focus moves forward after three digits or a typed dot, and
 * moves back when a box is emptied. setData fills all four boxes from one group of a DevIpInfo,
 * and getText and getAddressInfo later read the mirrored strings, returning null with a toast if
 * any is empty.
 */
package com.sylato.calvanix.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sylato.calvanix.R;
import com.sylato.calvanix.bean.DevIpInfo;
import com.sylato.calvanix.util.ToastUtils;

public class IPInputView extends LinearLayout {
	private EditText mFirstAddress, mSecondAddress, mThirdAddress,mFourthAddress;

    /**
     * Last accepted text of each box. The watchers and setData write these, and getText and
     * getAddressInfo build their results from them, not from the EditText contents.
     */
    private String mFirstData, mSecondData,mThirdData,mFourthData;

    
    /**
     * A watcher updates an entry only when it accepts an octet. getAddressInfo returns this same
     * array instance, so a caller holding it sees later edits.
     */
    private int[] address = { 0, 0, 0, 0 };  // 1 2 3 4个ip输入框的值
    
    /**
     * Values for setData's iptype. Any other value leaves the four strings as they were, and they
     * are then written back into the boxes unchanged.
     */
    public static final int IP_TYPE=0;
    public static final int SUBNETMASK_TYPE=1;
    public static final int GATEWAY_TYPE=2;
    public static final int DNS_TYPE=3;
    
    
    public IPInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the four boxes as children, so
        // findViewById on the returned view finds them.
        View v = inflater.inflate(R.layout.ip_edittext, IPInputView.this);

        mFirstAddress = (EditText) v.findViewById(R.id.ip_first);
        mSecondAddress = (EditText) v.findViewById(R.id.ip_second);
        mThirdAddress = (EditText) v.findViewById(R.id.ip_third);
        mFourthAddress = (EditText) v.findViewById(R.id.ip_fourth);
        
        // The watchers are attached after all four lookups because each watcher refers to its
        // neighbouring boxes.
        OperatingEditText(context);
    }

	 

    /**
     * 加载拿到的wifi的数据
     * @param info
     * @param iptype 0:IP 1:子网掩码 2:网关 3:dns
     */
    
    public void setData(DevIpInfo info,int iptype)
    {
    	// Each case turns one octet group into text by string concatenation. For example, gateway
    	// 192,168,1,1 gives "192", "168", "1" and "1".
    	switch (iptype) {
		case IP_TYPE:
	    	mFirstData = ""+info.ipAddress1;
	    	mSecondData = ""+info.ipAddress2;
	    	mThirdData = ""+info.ipAddress3;
	    	mFourthData = ""+ info.ipAddress4;
			break;
		case SUBNETMASK_TYPE:
			mFirstData = ""+info.subNetMask1;
	    	mSecondData = ""+info.subNetMask2;
	    	mThirdData = ""+info.subNetMask3;
	    	mFourthData = ""+ info.subNetMask4;
			break;
			
		case GATEWAY_TYPE:
			mFirstData = ""+info.gateway1;
	    	mSecondData = ""+info.gateway2;
	    	mThirdData = ""+info.gateway3;
	    	mFourthData = ""+ info.gateway4;
			break;
			
		case DNS_TYPE:
			mFirstData = ""+info.dns1;
	    	mSecondData = ""+info.dns2;
	    	mThirdData = ""+info.dns3;
	    	mFourthData = ""+ info.dns4;
			break;
		}
    	
    	// setText fires each box's watcher. So a three-digit value such as "192" updates
    	// address[0] and moves focus to the next box, just as typing it would.
    	mFirstAddress.setText(mFirstData);
    	mSecondAddress.setText(mSecondData);
    	mThirdAddress.setText(mThirdData);
    	mFourthAddress.setText(mFourthData);
    	
    	mFourthAddress.setFocusable(true);
    	// Puts the cursor after the last character of the fourth box so that further typing
    	// appends.
    	mFourthAddress.setSelection(mFourthAddress.getText().toString().length());
    }
    /**
     * 对输入框的监听，防止输入值过大、或者输入为空白、null等情况
     */
    private void OperatingEditText(final Context context) {
      
    	mFirstAddress.addTextChangedListener(new TextWatcher() {
              
              @Override
              public void onTextChanged(CharSequence s, int start, int before,
                      int count) {
   
            	
            	  // A box holding only a dot is emptied. The setText call re-enters this watcher
            	  // with empty text, which the length check below lets fall through.
            	  if(".".equals(s.toString().trim())){  //防止输入"."数据，将其初始化为空白数据
            		  mFirstAddress.setText("");
            	  }else if (!"".equals(s) && s!=null && s.length() > 0) { 
                      // Two or more characters with a dot: the last character is dropped as the
                      // dot. For "19.", setText("19") re-enters the watcher and only mirrors "19";
                      // then address[0]=19 and focus moves to the second box.
                      if(s.length()>1 && s.toString().trim().contains(".")){ 
                    	  mFirstData = s.toString().substring(0,s.length()-1);
                    	  mFirstAddress.setText(mFirstData);
            			  address[0] = Integer.parseInt(mFirstData);
                    	  mSecondAddress.setFocusable(true);
                    	  mSecondAddress.requestFocus();
                      }else if(s.length()>2 || s.toString().trim().contains(".")){ // 输入满三位或输入"."后跳转至第二格输入框
                    	  if(s.toString().trim().contains(".")){
                    		  mFirstData = s.toString().substring(0,s.length()-1);
                    		  mFirstAddress.setText(mFirstData);
                    	  }else{
                    		  mFirstData = s.toString().trim();
                    	  }
                    	  
                    	  // For "256" the last digit is cut to give "25" (the re-entrant setText
                    	  // mirrors that), the cursor goes to its end and a toast is shown. Focus
                    	  // stays here and address[0] is unchanged.
                    	  if(Integer.parseInt(mFirstData)>255)
                    	  {
                    		  mFirstData = s.toString().substring(0,s.length()-1);
                    		  mFirstAddress.setText(mFirstData);
                    		  mFirstAddress.setSelection(mFirstData.length());
                              
                    		  ToastUtils.showShort(context,
          	                          R.string.ip_error_tip);
                    	  }else{
                    		  address[0] = Integer.parseInt(mFirstData);
                    		  mSecondAddress.setFocusable(true);
                    		  mSecondAddress.requestFocus();
                    	  }
                      }else{
                    	  // Shorter input is only mirrored; address[0] keeps its old value until
                    	  // the octet is completed or getAddressInfo reparses it.
                    	  mFirstData = s.toString().trim();
                      }
                      
                      
                  }
              }
              
              // Only onTextChanged does any work; the other two callbacks exist because
              // TextWatcher requires them.
              @Override
              public void beforeTextChanged(CharSequence s, int start, int count,
                      int after) {
             
              }
              
              @Override
              public void afterTextChanged(Editable s) {
                 
              }
      });
      // -------------------------------------------第二个输入框--------------------------------------------------------//
      mSecondAddress.addTextChangedListener(new TextWatcher() {
          
          @Override
          public void onTextChanged(CharSequence s, int start, int before,
                  int count) {
            
              if(".".equals(s.toString().trim()))     //防止输入"."数据，将其初始化为空白数据
              {
            	  mSecondAddress.setText("");
            	  
              }else if (!"".equals(s) && s!=null && s.length() > 0) {
              // Same rules as the first box, but without its separate two-characters-with-dot
              // branch. A dot or a third digit completes the octet, and a value over 255 loses its
              // last digit with a toast.
              if (s.length() > 2 || s.toString().trim().contains(".")) {
            	  // For "10.": the text becomes "10", setText re-enters and mirrors it, then 10 is
            	  // stored in address[1] and focus moves to the third box.
            	  if(s.toString().trim().contains(".")){
                	  mSecondData = s.toString().substring(0,s.length()-1);
                	  mSecondAddress.setText(mSecondData);
        		  }else{
        			  mSecondData = s.toString().trim();
        		  }
                      
                  if(Integer.parseInt(mSecondData)>255)
            	  {
                	  mSecondData = s.toString().substring(0,s.length()-1);
                	  mSecondAddress.setText(mSecondData);
                	  mSecondAddress.setSelection(mSecondData.length());
                      ToastUtils.showShort(context,
                              R.string.ip_error_tip);
            	  }else{
            		  address[1] = Integer.parseInt(mSecondData);
                      mThirdAddress.setFocusable(true);
                      mThirdAddress.requestFocus();
            	  }
              }else{
            	  mSecondData = s.toString().trim();
              }
              }
              
              // This runs on every change, outside the checks above. When the box is left empty
              // from position 0, for example after backspacing its only digit, focus returns to
              // the first box with the cursor at its end. Clearing a lone dot above also lands
              // here through the re-entrant setText.
              if(start==0&&s.length()==0){
                  mFirstAddress.setFocusable(true);
                  mFirstAddress.requestFocus();
                  mFirstAddress.setSelection(mFirstAddress.getText().toString().trim().length());
              }
          }
          
          
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count,
                  int after) {
          
          }
          
          @Override
          public void afterTextChanged(Editable s) {
           
          }
      });
      mThirdAddress.addTextChangedListener(new TextWatcher() {
          
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
       
             
              if(".".equals(s.toString().trim()))
              {
            	  mThirdAddress.setText("");
            	  
              }else if (!"".equals(s) && s!=null && s.length() > 0) {
              // Third octet: the same completion and 255 rules as the second box, storing into
              // address[2] and advancing to the fourth box.
              if ((s.length() > 2) || s.toString().trim().contains(".")) {
            	  if(s.toString().trim().contains("."))
            	  {
            		  mThirdData = s.toString().substring(0,s.length()-1);
            		  mThirdAddress.setText(mThirdData);
            	  }else{
            		  mThirdData = s.toString().trim();
            	  }
                  if(Integer.parseInt(mThirdData)>255)
            	  {
            		  mThirdData = s.toString().substring(0,s.length()-1);
            		  mThirdAddress.setText(mThirdData);
            		  mThirdAddress.setSelection(mThirdData.length());
                      ToastUtils.showShort(context,
                              R.string.ip_error_tip);
            	  }else{
            		  address[2] = Integer.parseInt(mThirdData);
                      mFourthAddress.setFocusable(true);
                      mFourthAddress.requestFocus();
            	  }
              }else{
            	  mThirdData = s.toString().trim();
              }
              }
              // Emptying the third box sends focus back to the second box, with its cursor at the
              // end.
              if(start==0&&s.length()==0){
                  mSecondAddress.setFocusable(true);
                  mSecondAddress.requestFocus();
                  mSecondAddress.setSelection(mSecondAddress.getText().toString().trim().length());
              }
          }
          
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
              
          }
          
          @Override
          public void afterTextChanged(Editable s) {
              
          }
      });
      // -----------------------------------------------第四个
      mFourthAddress.addTextChangedListener(new TextWatcher() {
          
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
              // The last box drops any typed dot and never moves forward; it rejects values
              // above 255 and records the octet.
              if (!"".equals(s) && s!=null && s.length() > 0) {
              // 获取输入第四位
            	  mFourthData = s.toString().trim();
            	  // Dots are removed wherever they appear, and return skips the checks here. The
            	  // setText call re-enters with the dot-free text, which is checked then. A lone
            	  // dot therefore empties the box, and the re-entrant call moves focus back to the
            	  // third box.
            	  if(mFourthData.contains(".")){
            		  mFourthData = mFourthData.replace(".", "");
            		  mFourthAddress.setText(mFourthData);
            		  mFourthAddress.setSelection(mFourthData.length());
            		  return;
            	  }
            	  // For "300" the text is cut to "30" and a toast is shown; address[3] keeps its
            	  // previous value.
            	  if(Integer.parseInt(mFourthData)>255)
            	  {
            		  mFourthData = s.toString().substring(0,s.length()-1);
            		  mFourthAddress.setText(mFourthData);
            		  mFourthAddress.setSelection(mFourthData.length());
                      ToastUtils.showShort(context,
                              R.string.ip_error_tip);
            	  }else{
            		  address[3] = Integer.parseInt(mFourthData);
            	  }
              }
              if(start==0&&s.length()==0){  //若第四个框backspace到第一位数,则焦点转至第三个框
                  mThirdAddress.setFocusable(true);
                  mThirdAddress.requestFocus();
                  mThirdAddress.setSelection(mThirdAddress.getText().toString().trim().length());
              }
          }
          
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
              
          }
          
          @Override
          public void afterTextChanged(Editable s) {
              
          }
      });
  }
	    
    
    /**
     * 设置的IP地址数据的形式为 192.168.2.234 若是输入框中存在某些地方为空白的情况，则返回null
     */
    
	public String getText(Context context) {
		String ip = null;
		if (!TextUtils.isEmpty(mFirstData) && !TextUtils.isEmpty(mSecondData)
				&& !TextUtils.isEmpty(mThirdData)
				&& !TextUtils.isEmpty(mFourthData)) {
			ip = mFirstData + "." + mSecondData + "." + mThirdData + "."
					+ mFourthData;
		} else {
			ToastUtils.showShort(context, R.string.ip_error_tip);
		}
		return ip;
	}
	
	/**
	 * Reparses all four mirrored strings into address[] and returns that array itself, or null
	 * with the error toast if any box is empty. If a string fails to parse, the empty catch stops
	 * the parsing there, so that entry and those after it keep their earlier values.
	 */
	public int[] getAddressInfo(Context context) {
		int[] mAddress = null;
		if (!TextUtils.isEmpty(mFirstData) && !TextUtils.isEmpty(mSecondData)
				&& !TextUtils.isEmpty(mThirdData)
				&& !TextUtils.isEmpty(mFourthData)) {
			try {
				address[0] = Integer.parseInt(mFirstData);
				address[1] = Integer.parseInt(mSecondData);
				address[2] = Integer.parseInt(mThirdData);
				address[3] = Integer.parseInt(mFourthData);
			} catch (Exception e) {

			}
			mAddress = address;
		} else {
			ToastUtils.showShort(context, R.string.ip_error_tip);
		}
		return mAddress;
	}
    
}
