/*
 * Result codes passed to JdbaseCallback: zero means success and negatives mean failure;
 * checkServiceAlive reports -1000 when unbound.
 */
package com.garrafen.support.jdbase;

public class JdbaseContant {
    /**
     * 运行结果
     */
    public static final int RESULT_SUCCESS = 0;//成功
    public static final int RESULT_FAIL = -1;//失败
    public static final int RESULT_TIMEOUT = -2;//超时
    public static final int RESULT_ERR_NETWORK = -3;//网络错误
    public static final int RESULT_SERVICE_UNBIND = -1000;//服务未绑定
}
