/*
 * Holds the bundle key under which a user id is passed to fragments.
 */
package cn.elrotia.vocation.user.image;

/**
 * 公共常量
 */
public class BundleKeys {
    public static final String USER_ID_KEY = "user_id"; //用户的id
}
