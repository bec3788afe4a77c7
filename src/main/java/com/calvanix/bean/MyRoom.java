package com.calvanix.bean;

import com.sylato.calvanix.bean.RoomInfo;

/**
 * 房间
 * @ClassName: MyRoom
 *
 */
public class MyRoom extends RoomInfo {

}
