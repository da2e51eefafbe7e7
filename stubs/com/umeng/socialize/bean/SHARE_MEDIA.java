// Stand-in for umeng share (not served by any registry): the share targets the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only QQ and QZONE exist here, while the real enum lists many platforms.
     */
    QQ,
    QZONE
}
