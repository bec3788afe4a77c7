/*
 * Saves the given data center through ObjectFileStore.saveManager and does nothing else.
 */
package com.bravinix;

/**
 * Writes the data center to the current gateway's file, after a list has changed.
 */
public class DataCenterStorage {

    public static void save(DataCenterManager manager) {
        ObjectFileStore.saveManager(manager);
    }
}
