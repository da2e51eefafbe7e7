/*
 * Wraps the Retrofit UserService in one shared repository that callers use for profile, label,
 * year, school, subject, follow and recommendation data. Each method issues one or more requests
 * through a lazily built service proxy, and several unwrap a PageResult so that only its records
 * list is emitted. The profile methods chain a write with either a follow-up read or an echo of
 * the caller's object. They then push the resulting UserInfo into UserViewHelper and, for
 * initStudent and submitNewUserInfo, into UserCache. Those caches change only when the returned
 * Observable is subscribed and the requests succeed.
 */
package cn.elrotia.vocation.user.api;

import cn.elrotia.common.util.IdEncoder;
import cn.elrotia.vocation.api.ServiceGenerator;
import cn.elrotia.vocation.famous.api.RecomListBean;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.CodeItem;
import cn.elrotia.vocation.user.bean.Label;
import cn.elrotia.vocation.user.bean.LabelParent;
import cn.elrotia.vocation.user.bean.PageResult;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.user.bean.UserInfo;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class UserRepository {

    /**
     * Two proxies of the same interface, built by different generator methods: configService
     * serves the school and subject searches and userService serves everything else. Both stay
     * null until first use.
     */
    private UserService configService;
    private UserService userService;

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE when getInstance first touches
     * this class, so construction is lazy and runs once.
     */
    private static class SingletonHolder {
        private static final UserRepository INSTANCE = new UserRepository();
    }

    public static UserRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private UserRepository() {
    }

    /**
     * Builds the proxy on the first call and returns the same instance afterwards.
     */
    private UserService getUserService() {
        if (userService == null) {
            userService = ServiceGenerator.getInstance().createService(UserService.class);
        }
        return userService;
    }

    private UserService getConfigService() {
        if (configService == null) {
            configService = ServiceGenerator.getInstance().createConfigService(UserService.class);
        }
        return configService;
    }

    /**
     * 获取关注的推荐列表
     */
    public Observable<List<RecomListBean>> getRecommendations(Integer cursor, Integer limit) {
        String uid = UserCache.getAccountId();
        // The account id is read from UserCache when this method is called, so the list belongs to
        // whoever is logged in at that moment rather than to a caller-chosen user.
        return getUserService().getRecommendations(uid, cursor, limit, false, "zuc.collect_time", "desc")
                .map(new Function<PageResult<RecomListBean>, List<RecomListBean>>() {
                    @Override
                    public List<RecomListBean> apply(PageResult<RecomListBean> pageResult) throws Exception {
                        return pageResult.records;
                    }
                });
    }

    /**
     * 获取考研年份
     */
    public Observable<List<Integer>> getKaoyanYears() {
        return getUserService().getKaoyanYears();
    }

    /**
     * 获取入学年份
     */
    public Observable<List<Integer>> getEntranceYears() {
        return getUserService().getEntranceYears();
    }

    /**
     * 获取关注列表
     */
    public Observable<List<UserBrief>> getFollowing(Integer cursor, Integer limit, String uid) {
        // Following and follower lists share one endpoint; only the type path segment ("2" here,
        // "1" in getFollowers) selects which list comes back.
        return getUserService().getFollowing(uid, "2", cursor, limit)
                .map(new Function<PageResult<UserBrief>, List<UserBrief>>() {
                    @Override
                    public List<UserBrief> apply(PageResult<UserBrief> pageResult) throws Exception {
                        return pageResult.records;
                    }
                });
    }

    /**
     * 获取粉丝列表
     */
    public Observable<List<UserBrief>> getFollowers(Integer cursor, Integer limit, String uid) {
        return getUserService().getFollowers(uid, "1", cursor, limit)
                .map(new Function<PageResult<UserBrief>, List<UserBrief>>() {
                    @Override
                    public List<UserBrief> apply(PageResult<UserBrief> pageResult) throws Exception {
                        return pageResult.records;
                    }
                });
    }

    /**
     * 获取所有标签
     */
    public Observable<List<LabelParent>> getAllLabels() {
        // Fetches the top-level labels, then makes one child request per parent. concatMap
        // subscribes to these one at a time, so the result keeps the parent order, and toList
        // gathers everything into a single emission. Example: parents A and B give two getLabels
        // calls, A's first, and one list [A with its children, B with its children]. An empty
        // parent list yields an empty list, and any failed child request fails the whole
        // Observable.
        return getParentLabels().flatMap(new Function<List<Label>, Observable<List<LabelParent>>>() {
            @Override
            public Observable<List<LabelParent>> apply(List<Label> list) throws Exception {
                return Observable.fromIterable(list)
                        .concatMap(new Function<Label, Observable<LabelParent>>() {
                            @Override
                            public Observable<LabelParent> apply(final Label label) throws Exception {
                                return getLabels(label.id).map(new Function<List<Label>, LabelParent>() {
                                    @Override
                                    public LabelParent apply(List<Label> labels) throws Exception {
                                        // Each LabelParent takes its id and name from the parent
                                        // label captured by the enclosing function and its
                                        // children from the fetched list.
                                        LabelParent item = new LabelParent();
                                        item.id = label.id;
                                        item.name = label.name;
                                        item.labels = labels;
                                        return item;
                                    }
                                });
                            }
                        }).toList().toObservable();

            }

        });
    }

    /**
     * 获取子标签列表
     */
    public Observable<List<Label>> getLabels(String pid) {
        return getUserService().getLabels(pid);
    }

    /**
     * 获取顶层标签
     */
    public Observable<List<Label>> getParentLabels() {
        return getUserService().getParentLabels();
    }

    /**
     * 搜索学术硕士和专业硕士的学科
     */
    public Observable<List<CodeItem>> searchMasterSubjects(final String key) {
        // Runs two searches in sequence on the config service, type "2" then type "4", both at
        // layer 3 with limit 40 and no cursor (Retrofit leaves out a null @Query value). It merges
        // them into one list, with a name-only CodeItem heading placed before each non-empty
        // group.
        return getConfigService().searchSubjects("2", key, 3, null, 40)
                .map(new Function<PageResult<CodeItem>, List<CodeItem>>() {
                    @Override
                    public List<CodeItem> apply(PageResult<CodeItem> pageResult) throws Exception {
                        List<CodeItem> records = pageResult.records;
                        // The heading is inserted into the deserialized records list itself, so
                        // that list must accept add.
                        if (records.size() > 0) {
                            CodeItem item = new CodeItem();
                            item.name = "学术硕士";
                            records.add(0, item);
                        }
                        return records;
                    }
                })
                .flatMap(new Function<List<CodeItem>, Observable<List<CodeItem>>>() {
                    @Override
                    public Observable<List<CodeItem>> apply(final List<CodeItem> master) throws Exception {
                        // This second request is issued only after the first search has emitted,
                        // because it is created inside flatMap.
                        return getConfigService().searchSubjects("4", key, 3, null, 40)
                                .map(new Function<PageResult<CodeItem>, List<CodeItem>>() {
                                    @Override
                                    public List<CodeItem> apply(PageResult<CodeItem> pageResult) throws Exception {
                                        List<CodeItem> records = pageResult.records;
                                        if (records.size() > 0) {
                                            CodeItem item = new CodeItem();
                                            item.name = "专业硕士";
                                            // Example: 3 academic and 2 professional hits give
                                            // [学术硕士, a1, a2, a3, 专业硕士, p1, p2], 7 items. With no
                                            // academic hits the result is [专业硕士, p1, p2], and with
                                            // neither it is empty.
                                            master.add(master.size(), item);
                                        }
                                        master.addAll(records);
                                        return master;
                                    }
                                });
                    }
                });
    }

    /**
     * 搜索学校
     */
    public Observable<List<CodeItem>> searchSchools(boolean google, boolean wherever, String key, Integer cursor) {
        // Goes through the config service and emits just the page's records for the given key and
        // cursor.
        return getConfigService().searchSchools(key, cursor)
                .map(new Function<PageResult<CodeItem>, List<CodeItem>>() {
                    @Override
                    public List<CodeItem> apply(PageResult<CodeItem> pageResult) throws Exception {
                        return pageResult.records;
                    }
                });
    }

    /**
     * 搜索学科
     */
    public Observable<List<CodeItem>> searchSubjects(String key, Integer cursor) {
        // Searches type "1" at layer 3 with a page size of 20 and a caller-supplied cursor, unlike
        // the fixed 40-item, cursor-less master search.
        return getConfigService().searchSubjects("1", key, 3, cursor, 20)
                .map(new Function<PageResult<CodeItem>, List<CodeItem>>() {
                    @Override
                    public List<CodeItem> apply(PageResult<CodeItem> pageResult) throws Exception {
                        return pageResult.records;
                    }
                });
    }

    /**
     * 获取用户信息
     */
    public Observable<UserInfo> getStudentInfo(String uid) {
        // Callers pass the raw uid; IdEncoder trims it (null becomes "") before it is sent.
        String id = IdEncoder.encode(uid);
        return getUserService().getStudentInfo(id);
    }

    /**
     * 关注或取消关注
     */
    public Observable<String> follow(UserService.FollowRequest body) {
        return getUserService().addFollow(body);
    }

    /**
     * Copies the editable fields of info into a StudentProfile, which is sent with PUT for the
     * given uid.
     */
    public Observable<UserInfo> updateStudent(final String uid, final UserInfo info) {
        UserService.StudentProfile body = new UserService.StudentProfile();
        body.name = info.name;
        body.rxYear = info.rxYear;

        body.sex = info.sex;
        body.labelIds = info.labelIds;
        body.area = info.area;
        body.schoolId = info.schoolId;
        body.schoolName = info.schoolName;
        body.subjectId = info.subjectId;
        body.subjectName = info.subjectName;

        body.masterSchoolId = info.masterSchoolId;
        body.masterSchoolName = info.masterSchoolName;
        body.masterSubjectId = info.masterSubjectId;
        body.masterSubjectName = info.masterSubjectName;

        // The response body is discarded: the Observable emits the same info instance that was
        // passed in, and that object becomes the current user. The view state therefore reflects
        // the local edit once the request succeeds, not a fresh read from the server.
        return getUserService().updateStudent(uid, body)
                .map(new Function<Object, UserInfo>() {
                    @Override
                    public UserInfo apply(Object o) throws Exception {
                        return info;
                    }
                })
                .doOnNext(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo user) throws Exception {
                        UserViewHelper.getInstance().setCurrentUser(user);
                    }
                });

    }

    /**
     * Creates the student record with POST, then reads it back with getStudentInfo so that the
     * emitted UserInfo comes from the server; the first call's response is ignored.
     */
    public Observable<UserInfo> initStudent(final String uid) {
        return getUserService().initStudent(uid)
                .flatMap(new Function<Object, ObservableSource<UserInfo>>() {
                    @Override
                    public ObservableSource<UserInfo> apply(Object ignore) throws Exception {
                        return getStudentInfo(uid);
                    }
                })
                .doOnNext(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo user) throws Exception {
                        // These side effects run for each emitted user before subscribers see it.
                        // They mark the session logged in, store the avatar, stamp updateTime with
                        // the current epoch milliseconds and set the current user. If either
                        // request fails, none of this runs.
                        UserCache.setLoggedInValue(true);
                        UserCache.setAccountAvatar(user.avatar);

                        user.updateTime = System.currentTimeMillis();
                        UserViewHelper.getInstance().setCurrentUser(user);
                    }
                });
    }

    /**
     * Sends uid and avatar, then refetches the full profile by the same uid and applies the same
     * cache updates as initStudent. The cached avatar is the value from the refetch, not the
     * argument.
     */
    public Observable<UserInfo> submitNewUserInfo(final String uid, String avatar) {
        UserService.NewUserInfoRequest body = new UserService.NewUserInfoRequest();
        body.uid = uid;
        body.avatar = avatar;

        return getUserService().submitNewUserInfo(body)
                .flatMap(new Function<Object, ObservableSource<UserInfo>>() {
                    @Override
                    public ObservableSource<UserInfo> apply(Object o) throws Exception {
                        return getStudentInfo(uid);
                    }
                })
                .doOnNext(new Consumer<UserInfo>() {
                    @Override
                    public void accept(UserInfo user) throws Exception {
                        UserCache.setLoggedInValue(true);
                        UserCache.setAccountAvatar(user.avatar);

                        user.updateTime = System.currentTimeMillis();
                        UserViewHelper.getInstance().setCurrentUser(user);
                    }
                });
    }
}
