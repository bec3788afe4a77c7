/*
 * Holds a scene's vendor, number and display name as plain mutable strings, with no validation.
 */
package com.garrafen.jdsmart.common.entity;

/**
 * 场景
 */
public class JdSmartScene {
    //场景供应商
    private String vendor;
    //场景编号
    private String sceneNo;
    //场景名称
    private String sceneName;

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    @Override
    public String toString() {
        // A scene with sceneNo "3" and no name prints sceneNo='3', sceneName='null'.
        return "JdSmartScene{" +
                "vendor='" + vendor + '\'' +
                ", sceneNo='" + sceneNo + '\'' +
                ", sceneName='" + sceneName + '\'' +
                '}';
    }
}
