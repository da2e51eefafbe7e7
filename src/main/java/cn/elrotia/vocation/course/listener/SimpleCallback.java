/*
 * Argument-free callback; PlayChecker.showCouponPopup fires it once a coupon is claimed.
 */
package cn.elrotia.vocation.course.listener;

public interface SimpleCallback {
    void onAction();
}
