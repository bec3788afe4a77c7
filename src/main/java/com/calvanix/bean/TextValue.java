/*
 * Mutable string holder that starts as an empty string rather than null.
 */
package com.calvanix.bean;

public class TextValue {
    public String value = "";
}
