/*
 * Links a scene number to the list of control commands it contains. The list starts empty and can
 * be replaced.
 */
package com.garrafen.jdsmart.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景绑定: 场景编号及其下的设备控制命令
 */
public class JdSmartSceneBind {
    //场景编号
    private String sceneNo;
    //场景下的控制命令
    private List<JdSmartCtrlCmd> cmdList = new ArrayList<>();

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public List<JdSmartCtrlCmd> getCmdList() {
        return cmdList;
    }

    public void setCmdList(List<JdSmartCtrlCmd> cmdList) {
        // This stores the given list itself. Passing null makes getCmdList return null afterwards.
        this.cmdList = cmdList;
    }
}
