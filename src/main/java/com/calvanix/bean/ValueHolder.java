/*
 * Int wrapper whose value is fixed at construction; SensorList returns it as the row at position
 * 0.
 */
package com.calvanix.bean;

public class ValueHolder {
    private int value;

    public int getValue() {
        return value;
    }

    public ValueHolder(int value) {
        this.value = value;
    }
}
