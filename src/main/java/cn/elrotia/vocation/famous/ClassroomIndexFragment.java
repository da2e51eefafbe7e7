/*
 * Loads the course tree for the course id given in the fragment arguments and picks a layout from
 * how deep the tree's first branch goes: depth 4 gives tabs of ClassroomStageFragment, depth 3 a
 * grouped list and depth 2 a flat list. The list adapters are handed this fragment, and its
 * package-visible play methods filter a node's children by type. Those methods then check expiry,
 * login and purchase before calling openContainer directly or through ChooseContainerDialog, which
 * answers through onContainerChosen. openContainer switches on the container type, fetches details
 * in the background and starts the matching viewer on the main thread. Each request keeps its
 * Disposable in a field, and onDestroyView disposes all of them.
 */
package cn.elrotia.vocation.famous;

import cn.elrotia.vocation.course.adapter.TabPagerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.base.CommonBaseFragment;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.BaseExpandableAdapter;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.download.dao.DownloadEntity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.CommonPrefs;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.common.banner.UrlSigner;
import cn.elrotia.vocation.downloads.DownloadManager;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.myclassroom.BookActivity;
import cn.elrotia.vocation.myclassroom.ClassroomStageFragment;
import cn.elrotia.vocation.myclassroom.ExeActivity;
import cn.elrotia.vocation.myclassroom.course.CourseRepository;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.player.BjyVideoActivity;
import cn.elrotia.vocation.player.VideoActivity;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.StringUtil;
import cn.elrotia.vocation.widget.LoadingDialog;

import com.baijiayun.live.ui.LiveSDKWithUI;
import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.videoplayer.ui.playback.PBRoomUI;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the dialog listener so that an entry chosen from a multi-item list goes through the
 * same openContainer path as a single item.
 */
public class ClassroomIndexFragment extends CommonBaseFragment implements ChooseContainerDialog.OnContainerChosenListener {

    public static final String EXTRA_FLAG = "extra_flag";
    public static final String EXTRA_FROM = "extra_from";
    /**
     * Argument key for the boolean stored in outdated; when it is true every play entry point
     * shows a course-expired toast and opens nothing.
     */
    public static final String EXTRA_OUTDATE = "extra_outdate";

    /**
     * Container type codes. Live room and playback both take the live branch of openContainer,
     * where server time decides whether the room can still be entered.
     */
    public static final int TYPE_LIVE_ROOM = 1;
    public static final int TYPE_STAGE = 2;
    public static final int TYPE_PLAYBACK = 10;
    @BindView(R.id.course_tab)
    TabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.pay_index_list)
    RecyclerView mPayIndexRv;
    /**
     * Set in onViewCreated; openContainer uses it for types 2, 5 and 6, so those branches need the
     * view to have been created first.
     */
    private CourseRepository courseService;
    private String courseId;
    /**
     * Purchase state is always derived as purchasedGoodsIds.contains(goodsId); playBjyVideo also
     * parses this id with Long.parseLong, so it must be numeric there.
     */
    String goodsId;
    private String goodsName;
    boolean outdated;
    /**
     * Depth of the first top-level container; only the values 2, 3 and 4 select a layout.
     */
    private int courseLevel;
    private Unbinder unbinder;
    /**
     * Holds whichever grouped adapter the last load installed, either the knowledge-point adapter
     * or the chapter adapter.
     */
    private BaseExpandableAdapter<FamousService.NewContainer, FamousService.NewContainer> groupAdapter;
    private BaseListAdapter2<FamousService.ContainerItem> listAdapter;

    private Disposable pendingDisposable;
    /**
     * One Disposable per kind of request. onSubscribe stores it, and onDestroyView disposes it;
     * the video, book and exercise fields are also disposed before a new request of the same kind.
     */
    private Disposable videoDisposable;
    private Disposable bookDisposable;
    private Disposable exeDisposable;
    private Disposable liveDisposable;
    private Disposable bjyDisposable;

    private Disposable loadDisposable;

    /**
     * Download tasks keyed by task id; refreshDownloads rebuilds it from scratch.
     */
    private Map<String, DownloadEntity> downloadMap = new HashMap<>();
    /**
     * Top-level containers from the last non-empty load; an empty response leaves the previous
     * list in place.
     */
    private List<FamousService.NewContainer> containers = new ArrayList<>();

    /**
     * Replaced in onViewCreated with the ids stored in CommonPrefs, before the tree loads, so tab
     * arguments and purchase checks see the stored list.
     */
    List<String> purchasedGoodsIds = new ArrayList<>();

    /**
     * Fetches the configured "book_url" template and opens BookActivity for the container with the
     * parent's name. parent must be non-null because parent.name is read.
     */
    private void openBook(FamousService.NewContainer container,FamousService.NewContainer parent,boolean havePayed) {
        CommonApiHelper.getInstance().getUrl("book_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String userId) {
                        // The placeholder query part is cut back to "containerId=" and the id and
                        // type are appended: a template ending in
                        // "?containerId=(containerId)&type=(type)" with container id 42 becomes
                        // "...?containerId=42&type=5". If the template lacks that exact text,
                        // replace changes nothing and the id is appended to the unchanged string.
                        String url = userId.replace("containerId=(containerId)&type=(type)", "containerId=");
                        BookActivity.start(getActivity(), url + container.id+"&type=5", container.name,container,goodsName,parent.name,havePayed);
                    }
                });
    }

    /**
     * Dispatches on container.type: 2 fetches a recorded video, 5 a text element, 6 exercises, 1
     * and 10 a live or playback room, and 11 video play info. Any other type does nothing. The
     * first three branches dispose the previous request of their kind, so only the latest tap's
     * callback can open a screen.
     */
    final void openContainer(FamousService.NewContainer container, FamousService.NewContainer parent,boolean havePayed) {
        if (container.type == 2) {
            if (videoDisposable != null) {
                videoDisposable.dispose();
            }

            // Dismissed in onNext once the video info arrives, or on error or view destruction.
            LoadingDialog.show(getActivity(), false, getString(R.string.recycler_loading));
            courseService.getRecordedElement(container.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.RecordedVideo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            videoDisposable = d;
                        }

                        @Override
                        public void onNext(FamousService.RecordedVideo video) {
                            // The dialog is closed here because playVideoInfo goes on to a second
                            // request that shows no dialog of its own.
                            LoadingDialog.dismiss();
                            playVideoInfo(video, container,parent,havePayed);
                        }
                    });


        } else if (container.type == 5) {
            if (bookDisposable != null) {
                bookDisposable.dispose();
            }

            // The returned content item is not read; a successful response only triggers openBook,
            // which builds the URL from the container id.
            courseService.getTextElement(container.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.ContentItem>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            bookDisposable = d;
                        }

                        @Override
                        public void onNext(FamousService.ContentItem book) {

                            openBook(container,parent,havePayed);
                        }
                    });


        } else if (container.type == 6) {
            if (exeDisposable != null) {
                exeDisposable.dispose();
            }
            courseService.getExercises(container.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.LinkItem>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            exeDisposable = d;
                        }

                        @Override
                        public void onNext(FamousService.LinkItem exe) {


                            // An exercise response without a url opens nothing and shows no
                            // message.
                            if (exe.url != null) {
                                ExeActivity.start(getContext(),
                                        exe.url, exe.name, container,goodsName,parent.name,havePayed);
                            }
                        }
                    });
        } else if(container.type==TYPE_PLAYBACK || container.type ==TYPE_LIVE_ROOM){
            // extra.live must be present, and startTime and endTime must be numeric
            // millisecond strings, or parseLong throws. They are compared with ServerConfig.getServerTime, not
            // the device clock.
            FamousService.LiveRoom liveInfo = container.extra.live;
            long start = Long.parseLong(liveInfo.startTime);
            long end = Long.parseLong(liveInfo.endTime);
            long now = ServerConfig.getServerTime();
            // Example with start 1000 and end 5000: now 500 shows the not-started toast; now 3000
            // goes on; now 6000 goes on only when canPlayback is true, otherwise it shows the
            // no-playback toast.
            if (now < start) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.live_video_not_start));
                return;
            }
            if (now > end && liveInfo.canPlayback == false) {
                ToastUtils.show(getActivity(), getResources().getString(R.string.live_video_no_playback));
                return;
            }

            // The user's avatar thumbnail URL, with the user token appended as "&t=" for the room
            // request only.
            String baseUrl = UrlSigner.buildImageUrl(StringUtil.thumbnailUrl(StringUtil.avatarPath(UserCache.getAccountId())));
            String userToken = "&t=" + UserCache.getAccountToken();
            String liveUrl = baseUrl + userToken;
            // The token-bearing liveUrl goes only to the room-info request; the SDK calls below
            // receive baseUrl without the token.
            FamousApi.getInstance().getLiveRoomInfo(container.id, liveUrl).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<FamousService.LiveLoginInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    liveDisposable = d;
                }

                @Override
                public void onNext(FamousService.LiveLoginInfo room) {
                    // With no token this is a live room: a numeric roomId with a sign is
                    // used first, then studentCode, and with neither nothing opens. A token
                    // opens the playback room with roomId and sessionId.
                    if(room.token == null){
                        if ((room.roomId != null) && (room.sign != null)) {
                            LiveSDKWithUI.LiveRoomUserModel model = new LiveSDKWithUI.LiveRoomUserModel(
                                    UserCache.getAccountId(),
                                    baseUrl, UserCache.getAccountId(), LPConstants.LPUserType.Student);

                            // roomId is parsed with Long.parseLong here, so a non-numeric roomId
                            // throws inside onNext.
                            LiveSDKWithUI.enterRoom(getActivity(), Long.parseLong(room.roomId), room.sign, model, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                                @Override
                                public void onError(String msg) {

                                }
                            });

                        } else if (room.studentCode != null) {
                            LiveSDKWithUI.enterRoom(getActivity(), room.studentCode,
                                    UserCache.getAccountId(),
                                    baseUrl, new LiveSDKWithUI.LiveSDKEnterRoomListener() {
                                        @Override
                                        public void onError(String msg) {

                                        }
                                    });
                        }
                    }else{
                        // The playback path passes roomId as a string, unlike the live path above.
                        PBRoomUI.enterPBRoom(getActivity(), room.roomId, room.token, room.sessionId, new PBRoomUI.OnEnterPBRoomFailedListener() {
                            @Override
                            public void onEnterPBRoomFailed(String s) {

                            }
                        });
                    }


                }
            });
        } else if(container.type == 11){
            // Type 11 fetches play info, and playBjyVideo then fetches the video URL base;
            // bjyDisposable tracks only this first request.
            FamousApi.getInstance().getBjyVideo(container.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.VideoPlayInfo>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            bjyDisposable = d;
                        }

                        @Override
                        public void onNext(FamousService.VideoPlayInfo response) {
                            // Both token and vid are required, otherwise the tap ends with
                            // nothing shown.
                            if (response.token == null) {
                                return;
                            }
                            if (response.vid == null) {
                                return;
                            }
                            playBjyVideo(response, container,havePayed);
                        }
                    });
        }

    }

    /**
     * An entry picked in the ChooseContainerDialog opened by playExeList / playVideoList.
     */
    @Override
    public void onContainerChosen(FamousService.NewContainer container, FamousService.NewContainer parent) {
        // Purchase state is read again at the moment of choice, using the list loaded in
        // onViewCreated.
        openContainer(container, parent, purchasedGoodsIds.contains(goodsId));
    }

    /**
     * The caller must set arguments with course_id, goods_id, goods_name and the outdate flag,
     * because onViewCreated reads getArguments() without a null check.
     */
    public static ClassroomIndexFragment newInstance() {
        return new ClassroomIndexFragment();
    }

    /**
     * Counts levels by following the first child at each level; siblings are not inspected.
     * Example: a root whose child has a child with null children gives 3. A null or empty
     * children list ends the walk.
     */
    private int getDepth(FamousService.NewContainer container) {
        int deep = 1;
        FamousService.NewContainer tmp = container;
        while (tmp.children != null && !tmp.children.isEmpty()) {
            deep += 1;
            tmp = tmp.children.get(0);
        }

        return deep;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_classroom_pay_index, container, false);
        // The binding is released in onDestroyView, after which the bound views must not be
        // touched.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Disposes every request this fragment started, so no callback reaches views that were
        // unbound or a detached activity.
        super.onDestroyView();
        if (pendingDisposable != null) {
            pendingDisposable.dispose();
        }

        if (videoDisposable != null) {
            // The loading dialog is dismissed only while the video request is undisposed, which
            // covers leaving the screen while the first video request is still pending.
            if (!videoDisposable.isDisposed()) {
                LoadingDialog.dismiss();
            }
            videoDisposable.dispose();
        }

        if (bookDisposable != null) {
            bookDisposable.dispose();
        }

        if (exeDisposable != null) {
            exeDisposable.dispose();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }

        if (loadDisposable != null) {
            loadDisposable.dispose();
        }

        if (liveDisposable != null) {
            liveDisposable.dispose();
        }

        if (bjyDisposable != null) {
            bjyDisposable.dispose();
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same argument keys are passed on unchanged to each ClassroomStageFragment in
        // setupTabs.
        courseId = getArguments().getString("course_id");
        goodsId = getArguments().getString("goods_id");
        goodsName = getArguments().getString("goods_name");
        outdated = getArguments().getBoolean(EXTRA_OUTDATE);
        courseService = CourseRepository.getInstance();

        mPayIndexRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        purchasedGoodsIds = CommonPrefs.getInstance().getBuyCourseIds();

        // Stops before loading if the fragment is no longer attached, so no request starts for a
        // screen that has gone.
        if (!isAdded()) {
            return;
        }

        loadCourseTree();
    }


    /**
     * Disposes any earlier load, shows a loading indicator and requests the containers for
     * courseId. The indicator is hidden on both success and error; the error itself goes to
     * CommonSubscriber's handling.
     */
    private void loadCourseTree() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }

        showLoading("正在加载...");

        FamousApi.getInstance().getContainers(courseId, null, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<FamousService.NewContainer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        loadDisposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoading();
                    }

                    @Override
                    public void onNext(List<FamousService.NewContainer> newContainers) {
                        hideLoading();
                        // An empty list leaves containers, courseLevel and the visible views as
                        // they were.
                        if (newContainers.isEmpty()) {
                            return;
                        }
                        containers = newContainers;
                        // The depth of the course tree decides between tabs, a grouped list and a flat list
                        courseLevel = getDepth(newContainers.get(0));
                        if (courseLevel == 4) {
                            mTabLayout.setVisibility(View.VISIBLE);
                            mViewPager.setVisibility(View.VISIBLE);
                            mPayIndexRv.setVisibility(View.GONE);
                            setupTabs(newContainers);
                        } else if (courseLevel == 3) {
                            mViewPager.setVisibility(View.GONE);
                            mTabLayout.setVisibility(View.GONE);
                            mPayIndexRv.setVisibility(View.VISIBLE);
                            setupGroupedList(newContainers);
                        } else if (courseLevel == 2) {
                            mViewPager.setVisibility(View.GONE);
                            mTabLayout.setVisibility(View.GONE);
                            mPayIndexRv.setVisibility(View.VISIBLE);
                            setupFlatList(newContainers);
                        }
                    }
                });
    }

    /**
     * Rebuilds the map from DownloadManager's full task list; a later task with the same id
     * overwrites an earlier one.
     */
    private void refreshDownloads() {
        downloadMap.clear();
        for (DownloadEntity task : DownloadManager.getInstance().listAll()) {
            downloadMap.put(task.getTaskId(), task);
        }
    }

    /**
     * Builds one ClassroomStageFragment per top-level container, with that container's children as
     * its stage list. The purchase flag is the same for every tab because it depends only on
     * goodsId.
     */
    private void setupTabs(List<FamousService.NewContainer> containers) {

        List<Fragment> fragments = new ArrayList<>();

        List<String> titles = new ArrayList<>();


        for (int i = 0; i < containers.size(); i++) {
            titles.add(containers.get(i).name);
            Fragment fragment = ClassroomStageFragment.newInstance();
            Bundle arguments = new Bundle();
            // The raw cast requires the children list to really be an ArrayList of Parcelable
            // objects at runtime.
            arguments.putParcelableArrayList("stage_list", (ArrayList) containers.get(i).children);
            arguments.putString("course_id", courseId);
            arguments.putString("goods_id", goodsId);
            arguments.putString("goods_name", goodsName);
            arguments.putBoolean("from_detail", true);
            if (purchasedGoodsIds.contains(goodsId)) {
                arguments.putBoolean("have_buy", true);
            } else {
                arguments.putBoolean("have_buy", false);
            }
            fragment.setArguments(arguments);
            fragments.add(fragment);
        }

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), getContext(), fragments, titles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);

        // Each tab's text is set again from the adapter's page title; null tabs are skipped.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null) {
                tab.setText(adapter.getPageTitle(i));
            }
        }
    }

    /**
     * Maps each top-level container to its own children. The HashMap uses NewContainer's equals
     * and hashCode, so two equal containers share one entry.
     */
    private void setupGroupedList(List<FamousService.NewContainer> containers) {
        Map<FamousService.NewContainer, List<FamousService.NewContainer>> groupMap = new HashMap<>();
        for (FamousService.NewContainer container : containers) {
            groupMap.put(container, container.children);
        }

        ClassroomIndexKnowledgePointAdapter knowledgePointAdapter = new ClassroomIndexKnowledgePointAdapter(this, containers);
        groupAdapter = knowledgePointAdapter;
        groupAdapter.setData(containers, groupMap);
        mPayIndexRv.setAdapter(groupAdapter);
        // The container list is never empty here, because loadCourseTree returns early on an empty
        // list, so group 0 exists.
        groupAdapter.expandGroup(0);

    }

    /**
     * Used for two-level trees, where top-level containers are the leaves; the chapter adapter
     * receives this fragment to call back into it.
     */
    private void setupFlatList(List<FamousService.NewContainer> containers) {
        Map<FamousService.NewContainer, List<FamousService.NewContainer>> groupMap = new HashMap<>();
        if (containers != null) {
            // Each group is its own single child
            for (FamousService.NewContainer container : containers) {
                List<FamousService.NewContainer> children = new ArrayList<>();
                children.add(container);
                groupMap.put(container, children);
            }
        }

        groupAdapter = new ClassroomIndexChapterGroupAdapter(this);
        groupAdapter.setData(containers, groupMap);
        mPayIndexRv.setAdapter(groupAdapter);
    }

    /**
     * Keeps only type 6 entries. None opens nothing; one opens directly if it is free or the goods
     * is bought, and otherwise shows the unpaid toast; several open ChooseContainerDialog. The
     * expiry check comes before the login check.
     */
    final void playExeList(List<FamousService.NewContainer> list, FamousService.NewContainer parent) {

            if (outdated) {
                ToastUtils.show(getActivity(), R.string.course_outdate);
                return;
            }

            if (MyApplication.getApp().isLogined()) {
                    List<FamousService.NewContainer> exeList = new ArrayList<>();

                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).type == 6) {
                            exeList.add(list.get(i));
                        }
                    }

                    if (exeList.size() == 1) {
                        // Example: one free exercise with the goods not bought opens with
                        // havePayed false; the same exercise not free shows the toast.
                        if (exeList.get(0).free || purchasedGoodsIds.contains(goodsId)) {
                            openContainer(exeList.get(0), parent,purchasedGoodsIds.contains(goodsId));
                        } else {
                            ToastUtils.show(getContext(), getString(R.string.classroom_play_video_no_pay));
                        }
                    } else if (exeList.size() > 1) {
                        ChooseContainerDialog dialog = ChooseContainerDialog.newInstance(exeList, parent, goodsName, true,purchasedGoodsIds.contains(goodsId));
                        dialog.show(getChildFragmentManager(), "");
                    }

            } else {
                LoginSelectActivity.start(getActivity());
            }
    }

    /**
     * Keeps only type 5 entries, which openContainer opens through getTextElement and openBook.
     * The one-versus-many handling matches playExeList.
     */
    final void playVideoList(List<FamousService.NewContainer> list, FamousService.NewContainer parent) {

            if (outdated) {
                ToastUtils.show(getActivity(), R.string.course_outdate);
                return;
            }

            if (MyApplication.getApp().isLogined()) {
                    List<FamousService.NewContainer> videoList = new ArrayList<>();

                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).type == 5) {
                            videoList.add(list.get(i));
                        }
                    }

                    if (videoList.size() == 1) {
                        if (videoList.get(0).free || purchasedGoodsIds.contains(goodsId)) {
                            openContainer(videoList.get(0), parent,purchasedGoodsIds.contains(goodsId));
                        } else {
                            ToastUtils.show(getContext(), getString(R.string.classroom_play_video_no_pay));
                        }
                    } else if (videoList.size() > 1) {
                        ChooseContainerDialog dialog = ChooseContainerDialog.newInstance(videoList, parent, goodsName, true,purchasedGoodsIds.contains(goodsId));
                        dialog.show(getChildFragmentManager(), "");
                    }
            } else {
                LoginSelectActivity.start(getActivity());
            }
    }

    /**
     * Keeps type 2 and type 11 entries, so one list can mix recorded and video-play-info items;
     * each is sent to its own branch in openContainer.
     */
    final void playSubContainers(List<FamousService.NewContainer> list, FamousService.NewContainer parent) {

            if (outdated) {
                ToastUtils.show(getActivity(), R.string.course_outdate);
                return;
            }

            if (MyApplication.getApp().isLogined()) {
                    List<FamousService.NewContainer> videoList = new ArrayList<>();

                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).type == 2 || list.get(i).type == 11 ) {
                            videoList.add(list.get(i));
                        }
                    }

                    if (videoList.size() == 1) {
                        if (videoList.get(0).free || purchasedGoodsIds.contains(goodsId)) {
                            openContainer(videoList.get(0), parent,purchasedGoodsIds.contains(goodsId));
                        } else {
                            ToastUtils.show(getContext(), getString(R.string.classroom_play_video_no_pay));
                        }
                    } else if (videoList.size() > 1) {
                        ChooseContainerDialog dialog = ChooseContainerDialog.newInstance(videoList, parent, goodsName, true,purchasedGoodsIds.contains(goodsId));
                        dialog.show(getChildFragmentManager(), "");
                    }
            } else {
                LoginSelectActivity.start(getActivity());
            }
    }

    /**
     * The fetched "video_url" string, named userId here, becomes repeatId with "?containerId=" and
     * the container id appended. courseId, container.id and goodsId are each parsed with
     * Long.parseLong, so all three must be numeric.
     */
    private void playBjyVideo(FamousService.VideoPlayInfo video, FamousService.NewContainer container,boolean havePayed) {
        CommonApiHelper.getInstance().getUrl("video_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String userId) {

                        String repeatId = userId + "?containerId=" + container.id;
                        // container.name is passed both as the title and in the parent-name
                        // position.
                        BjyVideoActivity.start(getActivity(), video.vid, container.name, Long.parseLong(courseId), Long.parseLong(container.id), false, repeatId, false, container,goodsName,container.name,havePayed,Long.parseLong(goodsId),video.token,false,false);
                    }
                });
    }

    /**
     * repeatId and the id passed on come from video.id, not from the container. The handout flag
     * is true when video.content is non-empty.
     */
    private void playVideo(String vid, FamousService.NewContainer container, FamousService.RecordedVideo video,FamousService.NewContainer parent,boolean havePayed) {

        CommonApiHelper.getInstance().getUrl("video_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String userId) {

                        String repeatId = userId + "?containerId=" + video.id;
                        // courseId and video.id go through Long.parseLong, so both must be numeric
                        // strings.
                        VideoActivity.start(getActivity(), vid, video.name, Long.parseLong(courseId), Long.parseLong(video.id), video.encryption, repeatId, !TextUtils.isEmpty(video.content), container,goodsName,parent.name,havePayed);
                    }
                });
    }

    /**
     * Pulls the vid out of a URL-like string. Example: "x?vid=abc123&siteid=7" gives "abc123"; a
     * string without "vid" is used as it is. A null video opens nothing; its loading dialog was
     * already dismissed in onNext.
     */
    private void playVideoInfo(FamousService.RecordedVideo video, FamousService.NewContainer container,FamousService.NewContainer parent,boolean havePayed) {
        if (video != null) {
            String url = video.vid;

            String vid = url;
            // Once "vid" appears, the string must contain "vid=" followed by "&siteid=", because
            // otherwise an index is -1 or out of order and substring throws.
            if (url.contains("vid")) {
                int start = url.indexOf("vid=");
                int end = url.indexOf("&siteid=");
                vid = url.substring(start + 4, end);
            }

            playVideo(vid, container, video,parent, havePayed);
        }
    }
}
