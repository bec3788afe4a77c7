package com.sylato.calvanix.bean;

/**
 * Disk report of an NVR host, passed to callBackGetNvrDiskInfo; the screens read none of it.
 */
public class NvrDiskInfo {
}
