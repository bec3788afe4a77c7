/*
 * Temporary login account: a name and key decoded from the first 64 bytes of a buffer that must be
 * at least 68 bytes long, with both raw 32-byte arrays kept. The string and array setters are
 * independent, so changing one form does not update the other. result stays -1 until setResult is
 * called.
 */
package com.calvanix.bean;

import com.sylato.calvanix.util.LogHelper;
import com.sylato.calvanix.util.StringUtils;

import java.io.Serializable;

/**
 * 临时用户信息
 */
public class tempUser implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 臨時登錄帳號
     */
    private String cTempUserName;
    /**
     * 臨時登錄帳號秘鑰
     */
    private String cTempUserKey;

    private byte[] cTempUserNamebyteA = new byte[32];
    private byte[] cTempUserKeybyteA=new byte[32];
    private byte result = -1;

    /**
     * Static, so setLog changes logging for every instance.
     */
    public static boolean isLog = true;

    public tempUser(){

    }

    public tempUser(byte[] data){

        // 32*2+4 = 68 bytes are required although only 64 are read; a shorter buffer leaves both
        // strings null and both arrays zero-filled.
        if(data.length >= 32*2+4){
            System.arraycopy(data, 0, cTempUserNamebyteA, 0, 32);
            System.arraycopy(data, 32, cTempUserKeybyteA, 0, 32);
            // If decoding the name throws, the key is not attempted and both strings can stay
            // null; the exception is only printed.
            try {
                cTempUserName = StringUtils.getStringFromByte(cTempUserNamebyteA);
                cTempUserKey = StringUtils.getStringFromByte(cTempUserKeybyteA);
            }catch (Exception e){
                e.printStackTrace();
            }

            // The key is masked in the log.
            if(isLog)
                LogHelper.d(getClass().getSimpleName(), "临时用户cUserInfo:  cUserName="+ cTempUserName +"  cUserKey:***");
        }
    }

    public String getcTempUserName() {
        return cTempUserName;
    }

    public void setcTempUserName(String cTempUserName) {
        this.cTempUserName = cTempUserName;
    }

    public byte[] getcTempUserNamebyteA() {
        return cTempUserNamebyteA;
    }

    public void setcTempUserNamebyteA(byte[] cTempUserNamebyteA) {
        this.cTempUserNamebyteA = cTempUserNamebyteA;
    }

    public String getcTempUserKey() {
        return cTempUserKey;
    }

    public void setcTempUserKey(String cTempUserKey) {
        this.cTempUserKey = cTempUserKey;
    }

    public byte[] getcTempUserKeybyteA() {
        return cTempUserKeybyteA;
    }

    public void setcTempUserKeybyteA(byte[] cTempUserKeybyteA) {
        this.cTempUserKeybyteA = cTempUserKeybyteA;
    }

    public static boolean isLog() {
        return isLog;
    }

    public static void setLog(boolean isLog) {
        tempUser.isLog = isLog;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public byte getResult() {
        return result;
    }

    public void setResult(byte result) {
        this.result = result;
    }

}
