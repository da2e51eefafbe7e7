package cn.elrotia.vocation.home.view;

import cn.elrotia.vocation.api.CommonService;
import cn.elrotia.vocation.common.banner.ActivityResponse;
import cn.elrotia.vocation.home.presenter.BasePresenter;

public interface HomeContract {
    public interface HomeView extends BaseView<HomePresenter> {

        /**
         * 返回未读消息的条数
         */
        void getMessageAllMsgCountSuccess(int allMsgCount);

        /**
         * 获取总未读消息失败
         */
        void getMessageAllMsgCountError();

        /**
         * 开始检查更新
         */
        void startCheckUpdate();

        /**
         * 有版本更新
         *
         * @param request
         */
        void hasUpdateVersion(CommonService.CheckVersionRequest request);

        /**
         * 当前是最新版本，无需更新
         */
        void noUpdateVersion();

        /**
         * 获取App活动成功.
         *
         * @param activityInfo
         */
        void haveAPPActivity(ActivityResponse.ActivityInfo activityInfo);

        /**
         * 获取App活动失败或数据为空.
         */
        void noAppActivity();
    }

    public interface HomePresenter extends BasePresenter {

        /**
         * 直接获取消息总数.
         *
         */
        void loadMessageCount();

        /**
         * 检查应用是否需要更新.
         *
         * @param version
         */
        void checkUpdate(String version);
        /**
         * 检查App是否有活动.
         */
        void checkAppActivity();

        void onDestroy();
    }
}
