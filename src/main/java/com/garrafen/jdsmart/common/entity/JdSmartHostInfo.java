/*
 * Holds four host settings: two switches for login and its prompt text, and two permission flags.
 * Booleans default to false and the prompt to null until they are set.
 */
package com.garrafen.jdsmart.common.entity;

/**
 * 主机信息
 */
public class JdSmartHostInfo {
    //是否需要用户登录
    private boolean supportLogin;
    //登录提示文案
    private String loginPrompt;
    //是否允许终端APP编辑场景
    private boolean enableSceneEdit;
    //是否允许显示传感器详情
    private boolean showSensorDetail;

    /**
     * This is an is-prefixed accessor because the field is a boolean. It returns false when the
     * value was never set.
     */
    public boolean isSupportLogin() {
        return supportLogin;
    }

    public void setSupportLogin(boolean supportLogin) {
        this.supportLogin = supportLogin;
    }

    public String getLoginPrompt() {
        return loginPrompt;
    }

    public void setLoginPrompt(String loginPrompt) {
        this.loginPrompt = loginPrompt;
    }

    public boolean isEnableSceneEdit() {
        return enableSceneEdit;
    }

    public void setEnableSceneEdit(boolean enableSceneEdit) {
        this.enableSceneEdit = enableSceneEdit;
    }

    public boolean isShowSensorDetail() {
        return showSensorDetail;
    }

    public void setShowSensorDetail(boolean showSensorDetail) {
        this.showSensorDetail = showSensorDetail;
    }
}
