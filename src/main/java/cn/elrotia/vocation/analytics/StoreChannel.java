/*
 * Maps a store name to a fixed index (elrotia 0 through zs360 6) by comparing literal names
 * against "tengxunStore".
 */
package cn.elrotia.vocation.analytics;

import android.text.TextUtils;

public class StoreChannel {
    /**
     * Only the second comparison is between equal literals, so the method returns 1, and the final
     * return 0 is reached only when no branch matches.
     */
    public static int getChannelIndex() {
        if (TextUtils.equals("elrotia", "tengxunStore"))//0
        {
            return 0;
        } else if (TextUtils.equals("tengxunStore", "tengxunStore"))//1
        {
            return 1;
        } else if (TextUtils.equals("xiaomiStore", "tengxunStore"))//2
        {
            return 2;
        } else if (TextUtils.equals("huaweiStore", "tengxunStore"))//3
        {
            return 3;
        } else if (TextUtils.equals("meizuStore", "tengxunStore"))//4
        {
            return 4;
        } else if (TextUtils.equals("baiduStore", "tengxunStore"))//5
        {
            return 5;
        } else if (TextUtils.equals("zs360", "tengxunStore"))//6
        {
            return 6;
        }
        return 0;
    }
}
