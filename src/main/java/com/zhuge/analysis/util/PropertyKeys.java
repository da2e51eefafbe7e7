/*
 * Holds property-name constants for an element's id, type, content and position, and a page's
 * screen name, title and URL; each name starts with a dollar sign.
 */
package com.zhuge.analysis.util;

public class PropertyKeys {
    public final static String ELEMENT_ID = "$element_id";
    public final static String ELEMENT_TYPE = "$element_type";
    public final static String ELEMENT_CONTENT = "$element_content";
    public final static String ELEMENT_POSITION = "$element_position";
    public static final String SCREEN_NAME = "$screen_name";
    public static final String PAGE_TITLE = "$page_title";
    public static final String PAGE_URL = "$page_url";
}
