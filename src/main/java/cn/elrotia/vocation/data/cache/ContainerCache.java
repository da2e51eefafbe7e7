/*
 * Caches each course's container tree by course id and opens the item after a given one. playNext
 * flattens the cached tree into leaves sorted by nested-set "left", with parents kept at the same
 * index in a parallel list. It picks the next playable leaf after the current one and checks
 * payment. open then fetches whatever that item type needs (a book URL, an exercise link, a
 * recorded video, or a Bjy play token, the last two followed by the video page URL) before
 * starting the screen and finishing the current activity.
 */
package cn.elrotia.vocation.data.cache;

import android.app.Activity;
import android.text.TextUtils;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.famous.api.FamousApi;
import cn.elrotia.vocation.famous.api.FamousService;
import cn.elrotia.vocation.myclassroom.BookActivity;
import cn.elrotia.vocation.myclassroom.ExeActivity;
import cn.elrotia.vocation.myclassroom.course.CourseRepository;
import cn.elrotia.vocation.player.BjyVideoActivity;
import cn.elrotia.vocation.player.VideoActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *<p>NAME: 课程容器结构缓存 </p>
 * Keeps the container tree of each course in memory and opens the item after a given one.
 */
public class ContainerCache {

    /**
     * Course id to the list exactly as stored by putContainers; nothing is copied, so callers
     * share the same list objects.
     */
    private final Map<String, List<FamousService.NewContainer>> containers = new HashMap<>();

    private static class InstanceHolder {
        private static final ContainerCache INSTANCE = new ContainerCache();
    }

    public static ContainerCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ContainerCache() {
    }

    public synchronized List<FamousService.NewContainer> getContainers(String id) {
        return containers.get(id);
    }

    public synchronized void putContainers(String id, List<FamousService.NewContainer> list) {
        containers.put(id, list);
    }

    /**
     * Opens the item that follows current in its course tree (getContainers(current.courseId)):
     * the next video (2, 11), text (5) or exercise (6), in tree order, and closes the current
     * screen. An item that is neither free nor paid for is not opened.
     */
    public void playNext(FamousService.NewContainer current, final Activity activity, final String goodsName, final boolean havePayed) {
        // The two lists are filled in step: parents.get(i) is the parent node of leaves.get(i), or
        // null.
        List<FamousService.NewContainer> leaves = new ArrayList<>();
        List<FamousService.NewContainer> parents = new ArrayList<>();
        List<FamousService.NewContainer> tree = getContainers(current.courseId);
        if (tree != null) {
            collectLeaves(tree, leaves, parents);
        }
        // Stays -1 when the current id is not among the leaves; the next loop then never runs and
        // the "no more" toast is shown.
        int index = -1;
        for (int i = 0; i < leaves.size(); i++) {
            if (TextUtils.equals(leaves.get(i).id, current.id)) {
                index = i;
                break;
            }
        }
        FamousService.NewContainer next = null;
        FamousService.NewContainer parent = null;
        // Skips leaves of other types. For example, with leaves [video c1 (2), a leaf of type 3,
        // text c3 (5)] and current c1, the type 3 leaf is passed over and c3 is chosen.
        for (int i = index + 1; index >= 0 && i < leaves.size(); i++) {
            Integer type = leaves.get(i).type;
            if (type != null && (type == 2 || type == 5 || type == 6 || type == 11)) {
                next = leaves.get(i);
                parent = parents.get(i);
                break;
            }
        }
        if (next == null) {
            ToastUtils.show(activity, R.string.list_no_more);
            return;
        }
        // Payment is checked only on the chosen item; a paid item is refused before any request is
        // made.
        if (!havePayed && !next.free) {
            ToastUtils.show(activity, R.string.course_play_no_buy);
            return;
        }
        // The parent container's name is passed to the next screen as pointName; it is null when
        // the leaf has no known parent.
        open(next, parent == null ? null : parent.name, activity, goodsName, havePayed);
    }

    /**
     * The list may be a tree (children) or flat (treeResult false): all nodes are gathered, a leaf
     * is a node that is nobody's parent, the leaves are put in tree order (left of the nested set)
     * and each gets its parent by parentId.
     */
    private void collectLeaves(List<FamousService.NewContainer> list,
                               List<FamousService.NewContainer> leaves, List<FamousService.NewContainer> parents) {
        // Nodes are keyed by id in discovery order; a repeated id keeps only the last node.
        final Map<String, FamousService.NewContainer> nodes = new LinkedHashMap<>();
        addAll(list, nodes);
        // Parent ids are read from the nodes themselves, so a flat list without children still
        // shows which nodes are parents.
        Set<String> parentIds = new HashSet<>();
        for (FamousService.NewContainer node : nodes.values()) {
            if (node.parentId != null) {
                parentIds.add(node.parentId);
            }
        }
        for (FamousService.NewContainer node : nodes.values()) {
            // A leaf must be nobody's parent and also have no children, which covers both the
            // nested and the flat form.
            if (!parentIds.contains(node.id) && (node.children == null || node.children.isEmpty())) {
                leaves.add(node);
            }
        }
        // Collections.sort is stable, so leaves with equal left keep their discovery order; a
        // missing left counts as 0 and sorts first.
        Collections.sort(leaves, new Comparator<FamousService.NewContainer>() {
            @Override
            public int compare(FamousService.NewContainer a, FamousService.NewContainer b) {
                int left1 = a.left == null ? 0 : a.left;
                int left2 = b.left == null ? 0 : b.left;
                // Compares without subtracting, so large left values cannot overflow.
                return left1 < left2 ? -1 : (left1 == left2 ? 0 : 1);
            }
        });
        for (FamousService.NewContainer leaf : leaves) {
            // A parentId that matches no node gives a null parent entry.
            parents.add(leaf.parentId == null ? null : nodes.get(leaf.parentId));
        }
    }

    /**
     * Walks depth-first, parent before children; null entries are skipped.
     */
    private void addAll(List<FamousService.NewContainer> list, Map<String, FamousService.NewContainer> nodes) {
        for (FamousService.NewContainer container : list) {
            if (container == null) {
                continue;
            }
            nodes.put(container.id, container);
            if (container.children != null) {
                addAll(container.children, nodes);
            }
        }
    }

    private void open(final FamousService.NewContainer next, final String pointName, final Activity activity,
                      final String goodsName, final boolean havePayed) {
        // Unboxes the type; playNext only passes items whose type is non-null.
        final int type = next.type;
        if (type == 5) {
            CommonApiHelper.getInstance().getUrl("book_url")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<String>() {
                        @Override
                        public void onNext(String url) {
                            // Replaces the template query with the real id. For id 42,
                            // "…?containerId=(containerId)&type=(type)" becomes
                            // "…?containerId=42&type=5". If the template text is absent,
                            // "containerId=" is not inserted, and "42&type=5" is simply appended
                            // to the URL.
                            String targetUrl = url.replace("containerId=(containerId)&type=(type)", "containerId=")
                                    + next.id + "&type=5";
                            BookActivity.start(activity, targetUrl, next.name, next, goodsName, pointName, havePayed);
                            // The current screen is finished only after the next one has been
                            // started, so nothing closes if the request fails.
                            activity.finish();
                        }
                    });
        } else if (type == 6) {
            CourseRepository.getInstance().getExercises(next.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.LinkItem>() {
                        @Override
                        public void onNext(FamousService.LinkItem exercise) {
                            // A link without a URL opens nothing, and the current screen stays
                            // open.
                            if (exercise.url != null) {
                                ExeActivity.start(activity, exercise.url, exercise.name, next, goodsName, pointName, havePayed);
                                activity.finish();
                            }
                        }
                    });
        } else if (type == 2) {
            // For a recorded video, the element is fetched first, and the video page URL is
            // fetched second, inside openWithVideoUrl.
            CourseRepository.getInstance().getRecordedElement(next.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.RecordedVideo>() {
                        @Override
                        public void onNext(final FamousService.RecordedVideo video) {
                            openWithVideoUrl(next, activity, new VideoOpener() {
                                @Override
                                public void open(String url) {
                                    // courseId and the container id go through Long.valueOf, so
                                    // they must be numeric strings, or opening throws
                                    // NumberFormatException.
                                    VideoActivity.start(activity, video.vid, video.name, Long.valueOf(next.courseId), Long.valueOf(next.id),
                                            video.encryption, url, !TextUtils.isEmpty(video.content), next, goodsName, pointName, havePayed);
                                }
                            });
                        }
                    });
        } else if (type == 11) {
            FamousApi.getInstance().getBjyVideo(next.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommonSubscriber<FamousService.VideoPlayInfo>() {
                        @Override
                        public void onNext(final FamousService.VideoPlayInfo info) {
                            // Without a token or vid nothing is opened, and the current screen
                            // stays.
                            if (info.token == null || info.vid == null) {
                                return;
                            }
                            openWithVideoUrl(next, activity, new VideoOpener() {
                                @Override
                                public void open(String url) {
                                    BjyVideoActivity.start(activity, info.vid, next.name, Long.valueOf(next.courseId), Long.valueOf(next.id),
                                            false, url, false, next, goodsName, pointName, havePayed, null, info.token, info.encryption, false);
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Lets each video type start its own player once the page URL is known.
     */
    private interface VideoOpener {
        void open(String url);
    }

    /**
     * The player page URL is the "video_url" config with the container id as query.
     */
    private void openWithVideoUrl(final FamousService.NewContainer next, final Activity activity, final VideoOpener opener) {
        CommonApiHelper.getInstance().getUrl("video_url")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String url) {
                        // Appends the container id as the only query. For id 42, config "…/play"
                        // gives "…/play?containerId=42". The current screen finishes once the
                        // player has been started.
                        opener.open(url + "?containerId=" + next.id);
                        activity.finish();
                    }
                });
    }
}
