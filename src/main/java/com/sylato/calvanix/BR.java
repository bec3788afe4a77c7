/*
 * Integer ids for data-binding variables; _all is 0 and each variable has its own number.
 */
package com.sylato.calvanix;

/**
 * databinding gen class
 */
public class BR {
  public static final int _all = 0;
  public static final int mEyedotSynDeviceTable = 1;
  public static final int mSensorInfoType = 2;
  public static final int roomInfo = 3;
}
