/*
 * Wraps a room name with an empty constructor and a constructor that takes the name.
 */
package com.garrafen.jdsmart.common.entity;

/**
 * 房间
 */
public class JdSmartRoomBase {
    //房间名称
    private String name;

    public JdSmartRoomBase(){

    }

    public JdSmartRoomBase(String name){
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The label is JdSmartRoom. For example, name "Kitchen" prints as
        // JdSmartRoom{name='Kitchen'}.
        return "JdSmartRoom{" +
                "name='" + name + '\'' +
                '}';
    }
}
