/*
 * Describes one device or scene action inside a room or global list. The constructor fixes which
 * item it is and its delay, and setData later fills the switch, end time, delay enable, save slot
 * and state. A type of 0 means channel is a device channel, and 1 means it is a scene type.
 */
package com.sylato.calvanix.bean;

import com.sylato.calvanix.util.LogHelper;

import java.io.Serializable;

public class SceneOrDevDistinguish implements Serializable {

	private static final long serialVersionUID = 1L;
    public int bSwitch;
    public int endTime;
    public int delayTimeEnable;
    public int saveIndex;
    //房间  全局设备
    public int bIndex;
    public int type;//0 设备类型 1 场景
    public int channel;//设备就是channel 场景就是场景类型
    public int delayTime;
    //状态
    public int state;
    public SceneOrDevDistinguish() {
		super();
	}
	public SceneOrDevDistinguish(int bIndex, int type, int channel,int delayTime) {
		this.bIndex = bIndex;
		this.type = type;
		this.channel = channel;
		this.delayTime = delayTime;
		 LogHelper.tipOutPut(getClass().getSimpleName(),"bIndex = "+bIndex+" , type = "+type+" , channel = "+channel+" , delayTime = "+delayTime);
	}
	public void setData(int bSwitch,int endTime, int delayTimeEnable, int saveIndex,int state) {
		this.bSwitch = bSwitch;
		this.endTime = endTime;
		this.saveIndex = saveIndex;
		this.delayTimeEnable = delayTimeEnable;
		this.state = state;
	}
	

  
}
