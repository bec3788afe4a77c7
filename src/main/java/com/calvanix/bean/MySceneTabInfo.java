/*
 * Adds nothing to SceneTabInfo; all state and behaviour are inherited.
 */
package com.calvanix.bean;

public class MySceneTabInfo extends SceneTabInfo{

}
