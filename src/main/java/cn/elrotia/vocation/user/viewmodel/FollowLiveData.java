/*
 * Holds one process-wide, lazily created live value for the last follow result, so a result posted
 * from one screen reaches observers on any other.
 */
package cn.elrotia.vocation.user.viewmodel;

import androidx.lifecycle.MutableLiveData;

import cn.elrotia.vocation.user.bean.UserBrief;

/**
 * 关注账户信息
 */
public class FollowLiveData extends MutableLiveData<UserBrief> {
    private static FollowLiveData instance;

    public static FollowLiveData getInstance() {
        if (instance == null) {
            instance = new FollowLiveData();
        }
        return instance;
    }
}
