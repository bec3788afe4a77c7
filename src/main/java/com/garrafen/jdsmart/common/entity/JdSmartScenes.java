/*
 * Wraps a mutable list of scenes. The list starts empty and can be replaced or appended to.
 */
package com.garrafen.jdsmart.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景列表
 */
public class JdSmartScenes {

    //场景列表
    private List<JdSmartScene> scenes = new ArrayList<>();

    public List<JdSmartScene> getScenes() {
        return scenes;
    }

    public void setScenes(List<JdSmartScene> scenes) {
        this.scenes = scenes;
    }

    public void addScene(JdSmartScene scene){
        // This appends to whichever list is currently held. After setScenes(null) it throws
        // NullPointerException.
        scenes.add(scene);
    }

    @Override
    public String toString() {
        return "JdSmartScenes{" +
                "scenes=" + scenes +
                '}';
    }
}
