// Stand-in for JPay (WeChat Pay / Alipay, not served by any registry): no payment app is available, so every payment answers cancelled; only a test may make the next one answer paid.
package com.jpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.VisibleForTesting;

public class JPay {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static boolean nextPaidForTest;

    private JPay(Activity activity) {
    }

    public static JPay getIntance(Activity activity) {
        return new JPay(activity);
    }

    /**
     * Test hook, for tests only: the next payment (one only) answers onPaySuccess instead of
     * onPayCancel. No app code calls it.
     */
    @VisibleForTesting
    public static synchronized void payNextForTest() {
        nextPaidForTest = true;
    }

    private static synchronized boolean takePaidForTest() {
        boolean paid = nextPaidForTest;
        nextPaidForTest = false;
        return paid;
    }

    /** Pays with Alipay, given the order string signed by the server. */
    public void toAliPay(String payParameters, JPayListener listener) {
        answer(listener);
    }

    /** Pays with WeChat Pay, given the prepay order fields signed by the server. */
    public void toWxPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp,
                        String sign, JPayListener listener) {
        answer(listener);
    }

    /**
     * Every payment ends here: the order fields are ignored, no payment app opens, and the
     * listener gets onPayCancel on the main thread. JPay itself hands the order to the WeChat or
     * Alipay SDK and reports the outcome, which can include onPayError.
     */
    private static void answer(final JPayListener listener) {
        final boolean paid = takePaidForTest();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (paid) {
                    listener.onPaySuccess();
                } else {
                    listener.onPayCancel();
                }
            }
        });
    }

    public interface JPayListener {

        void onPaySuccess();

        void onPayError(int errorCode, String message);

        void onPayCancel();

        /** UnionPay's answer (not used by WeChat Pay or Alipay). */
        void onUUPay(String dataOrg, String sign, String mode);
    }
}
