/*
 * Holds an md5 string that carries no check logic of its own.
 */
package com.garrafen.jdsmart.common.entity.base;

/**
 * 带md5校验值的实体
 */
public class BaseMd5Entity {
    //数据的md5值
    private String md5;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
