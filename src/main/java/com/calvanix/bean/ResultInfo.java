package com.calvanix.bean;

/**
 * Pairs a success flag with a message; the no-argument constructor leaves false and null.
 */
public class ResultInfo {
    public boolean success;
    public String message;

    public ResultInfo(){
        super();
    }

    public ResultInfo(boolean success, String message){
        this.success = success;
        this.message = message;
    }
}
