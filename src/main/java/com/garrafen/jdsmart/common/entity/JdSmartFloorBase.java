/*
 * Models one floor as a name plus a list of rooms kept unique by name. addRoom enforces that rule
 * and addRooms goes through it, while setRoomList and direct edits to the returned list bypass it.
 * Stored rooms need non-null names for the name matching to work.
 */
package com.garrafen.jdsmart.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼层
 */
public class JdSmartFloorBase {
    //楼层名称
    private String floorName;
    //楼层下房间数据集合
    private List<JdSmartRoomBase> roomList = new ArrayList<>();

    public JdSmartFloorBase(){

    }

    public JdSmartFloorBase(String floorName){
        this.floorName = floorName;
    }

    public String getFloorName() {
        return floorName;
    }

    public List<JdSmartRoomBase> getRoomList() {
        return roomList;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setRoomList(List<JdSmartRoomBase> roomList) {
        this.roomList = roomList;
    }

    //添加房屋
    public boolean addRoom(JdSmartRoomBase room){
        // Linear scan: a room whose name is already present is rejected with false, keeping the
        // first one.
        for(JdSmartRoomBase roomBase: roomList){
            if(roomBase.getName().equals(room.getName())){
                return false;
            }
        }
        roomList.add(room);
        return true;
    }

    /**
     * Duplicate names in the array are dropped silently, since addRoom's result is ignored.
     */
    public void addRooms(JdSmartRoomBase[] rooms){
        for(JdSmartRoomBase roomBase : rooms){
            addRoom(roomBase);
        }
    }

    //删除房间
    public void delRoom(JdSmartRoomBase room){
        boolean exist = false;
        for(JdSmartRoomBase roomBase: roomList){
            if(roomBase.getName().equals(room.getName())){
                exist = true;
                break;

            }
        }
        if(exist){
            // The name check only gates removal; remove(Object) itself matches by
            // JdSmartRoomBase.equals.
            roomList.remove(room);
        }
    }

    //得到房间
    public JdSmartRoomBase getRoom(String roomName){
        for(JdSmartRoomBase roombase : roomList){
            if(roombase.getName().equals(roomName)){
                return roombase;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append("JdSmartFloor{");
        sb.append("floorName='").append(getFloorName()).append('\'');
        // Room entries follow after the closing brace, each prefixed with ",room " and ended by a
        // newline.
        sb.append(", roomList=}");
        // 打印出所有房间的信息
        for (JdSmartRoomBase room : roomList) {
            sb.append(","+"room ").append(room.toString()).append("\n");
        }
        return sb.toString();
    }
}
