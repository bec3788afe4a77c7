/*
 * Holds fixed display strings for the English and Simplified Chinese language choices.
 */
package com.sylato.calvanix.bean;

public class LanguageBean {

    public static final String ENGLISH = "English";
    public static final String CHINESE = "简体中文";
}
