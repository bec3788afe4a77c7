/*
 * Reads a scene type and index from the first two bytes of a record whose size is given by LENGTH
 * as 8; the other bytes are not read.
 */
package com.calvanix.bean;

import com.sylato.calvanix.util.LogHelper;

/**
 *	联动任务场景
 */
public class SceneInfo {
    public static int LENGTH = 8;

    int sceneType;						///< 场景类型
    int sceneIndex;		///< 场景索引

    public SceneInfo(byte[] data){
        // Signed widening: a raw 0x80 becomes -128.
        sceneType = data[0];
        sceneIndex = data[1];
        LogHelper.d(getClass().getSimpleName(), "联动任务场景：bSceneType  :"+sceneType +"   bSceneIndex ="+sceneIndex);
    }

    public int getSceneType(){
        return sceneType;
    }
    public int getSceneIndex(){
        return sceneIndex;
    }
}
