/*
 * Has no members, and the private constructor blocks instantiation.
 */
package cn.elrotia.vocation.common;

public class CommonUtils {

    private CommonUtils() {
    }

}
