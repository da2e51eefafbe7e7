// Stand-in for umeng share (not served by any registry): takes activity results meant for a share; none is pending here.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** No share is ever started by this stand-in, so there is no result to deliver. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
