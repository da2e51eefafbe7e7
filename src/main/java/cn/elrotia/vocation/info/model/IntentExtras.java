/*
 * Intent extra keys for passing a subject's id and name between screens.
 */
package cn.elrotia.vocation.info.model;

public class IntentExtras {

    public static final String EXTRA_SUBJECT_ID = "intent_subject_id";
    public static final String EXTRA_SUBJECT_NAME = "intent_subject_name";
}
