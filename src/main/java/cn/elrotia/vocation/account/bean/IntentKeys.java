/*
 * Holds only string keys for intent extras. An extra is found only when the reader uses the same
 * constant as the writer; e.g. SMSInputActivity both writes and reads KEY_CODE_TYPE.
 */
package cn.elrotia.vocation.account.bean;

/**
 * Extra names of the account screens' launching intents. Each screen writes and reads its own
 * extras under these names.
 */
public class IntentKeys {

    /**
     * Private, so this constants holder cannot be instantiated.
     */
    private IntentKeys() {
    }

    public static final String EXTRA_PHONE = "extra_phone";
    public static final String EXTRA_LOGIN_TYPE = "extra_login_type";
    public static final String EXTRA_AGREEMENT_CHECKED = "extra_agreement_checked";
    public static final String EXTRA_SOURCE = "extra_source";
    public static final String EXTRA_ACCOUNT = "extra_account";

    public static final String KEY_CODE_TYPE = "key_code_type";
    public static final String KEY_AGREEMENT_CHECKED = "key_agreement_checked";
    public static final String KEY_PHONE = "key_phone";
}
