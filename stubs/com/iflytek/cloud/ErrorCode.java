// Stand-in for com.iflytek.cloud.ErrorCode of the iFlytek MSC speech SDK (not served by any registry).
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** Nothing was said: the words handed to the recognizer were empty. */
    public static final int MSP_ERROR_NO_DATA = 10118;
    /** SpeechUtility.createUtility has not been called in this process. */
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
}
