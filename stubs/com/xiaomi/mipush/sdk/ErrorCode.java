// Stand-in for com.xiaomi.mipush.sdk.ErrorCode of the Xiaomi push SDK (not served by any registry): the
// result codes carried by MiPushCommandMessage.
package com.xiaomi.mipush.sdk;

/**
 * Holds only two codes; the SDK's ErrorCode defines more.
 */
public class ErrorCode {
    public static final long SUCCESS = 0L;
    /** A command whose argument is missing or empty. */
    public static final long ERROR_INVALID_PAYLOAD = 70000003L;
}
