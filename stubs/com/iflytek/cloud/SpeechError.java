// Stand-in for com.iflytek.cloud.SpeechError of the iFlytek MSC speech SDK (not served by any registry).
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode) {
        super(describe(errorCode));
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + ".(错误码:" + errorCode + ")" : getMessage();
    }

    private static String describe(int code) {
        switch (code) {
            case ErrorCode.MSP_ERROR_NO_DATA:
                return "您好像没有说话哦";
            case ErrorCode.ERROR_COMPONENT_NOT_INSTALLED:
                return "语音组件未初始化";
            default:
                return "错误";
        }
    }
}
