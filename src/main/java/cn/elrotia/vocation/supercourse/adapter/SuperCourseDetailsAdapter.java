/*
 * Renders a course's procedure list as a RecyclerView adapter whose rows take their layout from
 * each item's taskType: 0 shows a group with a nested SuperCourseDetailsAdapter2 tree, 1 shows a
 * procedure step with its own nested node list, and 2 shows a score line. Two header rows come
 * first, and the first lists the headerItems set through setHeaderItems. Clicks on leaf steps from
 * all three row kinds meet in handleItemClick, which checks the lock flags and then routes by
 * actionType to an activity, the permission-gated invite popup or the OnProcedureClickListener.
 * setCourseParams must be called before binding, because the ids it stores go into page URLs, the
 * invite popup and the tree adapter.
 */
package cn.elrotia.vocation.supercourse.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.widget.CenteredImageSpan;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.practice.PracticeCreateActivity;
import cn.elrotia.vocation.practice.PracticeSubjectActivity;
import cn.elrotia.vocation.practice.SelectIndustryActivity;
import cn.elrotia.vocation.practice.share.InviteSharePopup;
import cn.elrotia.vocation.supercourse.b.ItemDescriptor;
import cn.elrotia.vocation.supercourse.b.ProcedureGroup;
import cn.elrotia.vocation.webview.CustomWebActivity;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import cn.elrotia.vocation.api.CommonSubscriber;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;

/**
 * Nested adapters are created afresh on every bind, so their state lasts only as long as that
 * row's binding.
 */
public class SuperCourseDetailsAdapter extends BaseListAdapter2<ProcedureGroup.ProcedureItem> {

    /**
     * These three values serve twice: as header view types in getHeaderLayoutId, and as item view
     * types, which equal the item's taskType.
     */
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_PLACEHOLDER = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    private final Context context;
    /**
     * When this is null or empty, the first header row is hidden instead of listing entries.
     */
    private List<ItemDescriptor> headerItems;
    /**
     * Both reach the invite popup and the SuperCourseDetailsAdapter2 built for taskType 0 rows.
     */
    private String projectId, courseId;
    private String sectionId, detailId;
    /**
     * Sent as the type query parameter, next to detailId, on both header pages.
     */
    private int detailType;
    /**
     * Optional. Every call site checks for null, so when none is set, actionType 4 clicks and
     * invite-locked clicks do nothing.
     */
    private OnProcedureClickListener listener;

    public SuperCourseDetailsAdapter(Context context) {
        this.context = context;
    }

    // Handles the click event for procedure items
    private void handleItemClick(View view, ProcedureGroup.ProcedureItem item) {
        // Check if the item is locked
        if (item.sortLock) {
            // sortLock is tested first, so an item locked both by order and by invite shows only
            // this toast and the listener is not told.
            ToastUtils.show(context, "请按顺序完成细分步骤");
            return;
        }

        // Handle invite-locked item
        if (item.inviteLock) {
            if (this.listener != null) {
                this.listener.onInviteLockClick(view, item);
            }
            return;
        }

        // Handle specific actions based on item.actionType
        switch (item.actionType) {
            // Types 1, 2 and 3 open the same screen and differ only in the third argument, 1, 2 or
            // -1. An actionType outside 1 to 7 matches no case, and the click does nothing.
            case 1:
                PracticeCreateActivity.start(context, null, 1, item.id, item.name, 2, item.status);
                break;
            case 2:
                PracticeCreateActivity.start(context, null, 2, item.id, item.name, 2, item.status);
                break;
            case 3:
                PracticeCreateActivity.start(context, null, -1, item.id, item.name, 2, item.status);
                break;
            case 4:
                if (this.listener != null) {
                    this.listener.onTaskActionClick(view, item);
                }
                break;
            case 5:
                PracticeSubjectActivity.start(context, item.id, item.name, 2);
                break;
            case 6:
                SelectIndustryActivity.start(context, item.id, item.name, 2);
                break;
            case 7:
                // Prevent rapid clicks
                if (ClickUtils.isFastClick()) {
                    // Returning here drops a repeated tap before a second permission request or
                    // popup is started.
                    return;
                }
                requestPermissionAndPractice(view, item);
                break;
        }
    }

    /**
     * context must be a FragmentActivity, because it is cast to one for RxPermissions on API 23
     * and up and to Activity for the popup. A null context returns with nothing shown.
     */
    private void requestPermissionAndPractice(View view, ProcedureGroup.ProcedureItem item) {
        // Request permission for API >= 23
        if (context == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new RxPermissions((FragmentActivity) context)
                    .request("android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe(new CommonSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean granted) {
                            super.onNext(granted);
                            if (granted) {
                                // The popup is a shared instance, so the current activity is
                                // attached before every show. The item's target and id, plus the
                                // stored projectId and courseId, go to the popup.
                                InviteSharePopup.getInstance().attachActivity((Activity) context);
                                InviteSharePopup.getInstance().showInvitePopup(view, item.target, "", item.id, projectId, courseId);
                            } else {
                                // The result arrives through the subscriber after the user
                                // answers. A denial shows this toast and leaves the popup closed.
                                ToastUtils.show(context, "暂无权限执行相关操作！");
                            }
                        }
                    });
        } else {
            // Below API 23 the storage permission is granted at install time, so the popup opens
            // without a request.
            InviteSharePopup.getInstance().attachActivity((Activity) context);
            InviteSharePopup.getInstance().showInvitePopup(view, item.target, "", item.id, projectId, courseId);
        }
    }

    /**
     * Prefixes the title with a placeholder character "0" and a space, then puts an image span
     * over index 0 so the icon takes that character's place. For the title "Step" the text is "0
     * Step", and only the "0" becomes the icon. An empty iconUrl takes a bundled icon chosen by
     * actionType; otherwise Glide fetches the icon.
     */
    private void bindTitleIcon(TextView textView, String title, String iconUrl, int actionType) {
        StringBuilder stringBuilder = new StringBuilder("0 " + title);
        SpannableString spannableString = new SpannableString(stringBuilder);
        // The title is tagged with this bind's text, so an icon that arrives after the row was
        // bound again is dropped.
        textView.setTag(spannableString);

        // Bundled icons: upload for action types 1 to 3, video for 4, invite for 7, and the
        // industry icon for 5, 6 and any other value.
        if (TextUtils.isEmpty(iconUrl)) {
            Drawable imageView;
            switch (actionType) {
                case 1:
                case 2:
                case 3:
                    imageView = context.getResources().getDrawable(R.mipmap.ic_super_course_upload);
                    break;
                case 4:
                    imageView = context.getResources().getDrawable(R.mipmap.ic_super_course_video);
                    break;
                case 5:
                case 6:
                    imageView = context.getResources().getDrawable(R.mipmap.ic_super_course_industry);
                    break;
                case 7:
                    imageView = context.getResources().getDrawable(R.mipmap.ic_super_course_invite);
                    break;
                default:
                    imageView = context.getResources().getDrawable(R.mipmap.ic_super_course_industry);
                    break;
            }
            // An ImageSpan sizes itself from its drawable's bounds, so the bounds are set to the
            // drawable's own minimum size before wrapping.
            imageView.setBounds(0, 0, imageView.getMinimumWidth(), imageView.getMinimumHeight());
            CenteredImageSpan imageSpan = new CenteredImageSpan(imageView);
            spannableString.setSpan(imageSpan, 0, 1, 1);
            textView.setText(spannableString);
        } else {
            // Both caches are skipped, so every bind loads the icon again rather than reusing an
            // earlier result.
            RequestBuilder<Drawable> request = Glide.with(context).load(iconUrl).skipMemoryCache(true);
            request.diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // If a newer bind has put a different SpannableString in the tag, this result
                    // belongs to an earlier item and must not overwrite the row.
                    if (textView.getTag() != spannableString) {
                        return;
                    }
                    if (resource != null) {
                        resource.setBounds(0, 0, resource.getMinimumWidth(), resource.getMinimumHeight());
                        CenteredImageSpan imageSpan = new CenteredImageSpan(resource);
                        spannableString.setSpan(imageSpan, 0, 1, 1);
                        textView.setText(spannableString);
                    } else {
                        // Without an icon, the placeholder is removed and the bare title is shown.
                        textView.setText(spannableString.toString().replace("0 ", ""));
                    }
                }

                @Override
                public void onLoadStarted(@Nullable Drawable errorDrawable) {
                    super.onLoadStarted(errorDrawable);
                    // Until the icon arrives, the title shows without the placeholder, so a
                    // literal "0" never appears in the row.
                    textView.setText(spannableString.toString().replace("0 ", ""));
                }
            });
        }
    }

    @Override
    public int getHeaderCount() {
        // Two header rows always come before the items, and only header position 0 gets content in
        // onBindHeader.
        return 2;
    }

    @Override
    public int getHeaderLayoutId(int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return R.layout.item_super_course_details_header;
        } else if (viewType == VIEW_TYPE_PLACEHOLDER) {
            return R.layout.head_no_view;
        }
        return super.getHeaderLayoutId(viewType);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // taskType 0 gives the group layout with a tree list, 1 the step layout with a node list,
        // and 2 the score layout. Any other taskType falls back to the base class, and onBindItem
        // binds nothing for it.
        if (viewType == VIEW_TYPE_HEADER) {
            return R.layout.item_super_course_details;
        } else if (viewType == VIEW_TYPE_PLACEHOLDER) {
            return R.layout.item_super_course_details2;
        } else if (viewType == VIEW_TYPE_ITEM) {
            return R.layout.item_super_course_details3;
        }
        return super.getItemLayoutId(viewType);
    }

    public void setHeaderItems(List<ItemDescriptor> headerItems) {
        this.headerItems = headerItems;
    }

    /**
     * Parameter names and fields do not line up: courseName goes to courseId and detailName to
     * sectionId. detailId and detailType build the task description and supporting-material page
     * URLs.
     */
    public void setCourseParams(String projectId, String courseName, String detailName, String detailId, int detailType) {
        this.projectId = projectId;
        this.courseId = courseName;
        this.sectionId = detailName;
        this.detailId = detailId;
        this.detailType = detailType;
    }

    public void setOnProcedureClickListener(OnProcedureClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's taskType, which is why the constants above also name task
        // kinds. A missing item falls back to the base class's type.
        if (getItem(position) != null) {
            ProcedureGroup.ProcedureItem item = getItem(position);
            if (item != null) {
                return item.taskType;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindHeader(ListViewHolder holder, int position) {
        super.onBindHeader(holder, position);
        if (position == 0) {
            if (headerItems != null && headerItems.size() != 0) {
                holder.setVisible(R.id.ll_header, true);

                // The inner adapter is rebuilt on each bind from the current headerItems, so a
                // later setHeaderItems call shows only after this header is bound again.
                BaseListAdapter2<ItemDescriptor> headerAdapter = new SuperCourseDetailsHeaderAdapter(context);
                headerAdapter.setData(headerItems);

                headerAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // position here is the inner list's index. Type 0 opens the task
                        // description page and type 1 the supporting-material page, and other
                        // types are ignored. For example, detailId
                        // "a1" with detailType 2 gives "?id=a1&type=2".
                        if (headerItems.get(position).type == 0) {
                            CustomWebActivity.start(context, ServerConfig.getUrlCourseTaskExplain() + "?id=" + detailId + "&type=" + detailType);
                        } else if (headerItems.get(position).type == 1) {
                            CustomWebActivity.start(context, ServerConfig.getUrlCourseMatchingData() + "?id=" + detailId + "&type=" + detailType);
                        }
                    }
                });

                RecyclerView recyclerView = holder.getView(R.id.rv_header);
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                recyclerView.setAdapter(headerAdapter);
            } else {
                holder.setVisible(R.id.ll_header, false);
            }
        }
    }

    @Override
    public void onBindItem(ListViewHolder<ProcedureGroup.ProcedureItem> holder, int position) {
        int viewType = getItemViewType(position);
        ProcedureGroup.ProcedureItem item = holder.getItem();
        // A null item leaves the row showing whatever it was bound to before.
        if (item == null) {
            return;
        }
        if (viewType == VIEW_TYPE_ITEM) {
            holder.setText(R.id.tv_model_name, item.name);
            TextView tvTitle = holder.getView(R.id.tv_title);

            // For curr_score 30 and total_score 100 this builds "0 获得积分: 30 / 100". scoreStart and
            // scoreEnd bound the digits "30", which get the highlight colour, and index 0 gets the
            // score icon.
            StringBuilder stringBuilder = new StringBuilder("0 获得积分: ");
            int scoreStart = stringBuilder.length();
            stringBuilder.append(item.curr_score + "");
            int scoreEnd = stringBuilder.length();
            stringBuilder.append(" / ");
            stringBuilder.append(item.total_score + "");

            SpannableString spannableString = new SpannableString(stringBuilder);
            Drawable drawable = context.getResources().getDrawable(R.mipmap.ic_super_course_score);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
            spannableString.setSpan(imageSpan, 0, 1, 1);

            if (scoreStart < scoreEnd && scoreEnd <= stringBuilder.length()) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_ff542b)), scoreStart, scoreEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvTitle.setText(spannableString);
        } else if (viewType == VIEW_TYPE_PLACEHOLDER) {
            // The spacer view shows only at adapter position 2.
            holder.setVisible(R.id.view_placeholder, position == 2);

            holder.setText(R.id.tv_des, item.target);

            TextView tvTitle = holder.getView(R.id.tv_title);
            // The normal colour is reset on each bind because a recycled row may still carry the
            // locked colour set below.
            tvTitle.setTextColor(context.getResources().getColor(R.color.gray_a200));
            bindTitleIcon(tvTitle, item.name, item.icon, item.actionType);

            // A non-null procedures list makes this a group row: its steps show in rv_node, and
            // the description and status icon are hidden. An empty list still counts as a group
            // here, but the click handler below treats an empty list as a leaf.
            if (item.procedures != null) {
                holder.setVisible(R.id.rv_node, true);
                holder.setVisible(R.id.tv_des, false);
                holder.setVisible(R.id.img_status, false);
            } else {
                holder.setVisible(R.id.rv_node, false);
                holder.setVisible(R.id.tv_des, !TextUtils.isEmpty(item.target));
                holder.setVisible(R.id.img_status, true);
                // Both lock kinds share the lock icon and the dimmed title; they differ only when
                // clicked, in handleItemClick.
                if (item.sortLock) {
                    holder.setImageResource(R.id.img_status, R.mipmap.ic_super_course_lock);
                    tvTitle.setTextColor(context.getResources().getColor(R.color.gray_a700));
                } else if (item.inviteLock) {
                    holder.setImageResource(R.id.img_status, R.mipmap.ic_super_course_lock);
                    tvTitle.setTextColor(context.getResources().getColor(R.color.gray_a700));
                } else {
                    // Status 2 shows the finished icon, while 1 and any other value show the grey
                    // arrow.
                    if (item.status == 1) {
                        holder.setImageResource(R.id.img_status, R.mipmap.ic_super_course_right_gray);
                    } else if (item.status == 2) {
                        holder.setImageResource(R.id.img_status, R.mipmap.ic_super_course_step_finish);
                    } else {
                        holder.setImageResource(R.id.img_status, R.mipmap.ic_super_course_right_gray);
                    }
                }
            }

            holder.setOnClickListener(R.id.ConstraintLayout, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only leaf rows react to a tap, and group rows leave clicks to their nested
                    // node list.
                    if (item.procedures == null || item.procedures.isEmpty()) {
                        handleItemClick(view, item);
                    }
                }
            });

            // The nested adapter is attached even when procedures is null, in which case it shows
            // nothing. Its click position indexes item.procedures.
            BaseListAdapter2<ProcedureGroup.ProcedureItem> itemAdapter = new SuperCourseDetailsItemNodeAdapter(context);
            itemAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    handleItemClick(view, item.procedures.get(position));
                }
            });
            RecyclerView recyclerView = holder.getView(R.id.rv_node);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            if (item.procedures != null) {
                itemAdapter.setData(item.procedures);
            }
            recyclerView.setAdapter(itemAdapter);
        } else if (viewType == VIEW_TYPE_HEADER) {
            holder.setText(R.id.tv_model_name, item.name);
            // The tree receives the stored projectId and courseId, so setCourseParams must have
            // run before this bind.
            SuperCourseDetailsAdapter2 tree = new SuperCourseDetailsAdapter2(context, projectId, courseId);
            tree.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // As in step rows, tree rows that have sub-procedures are ignored here. Leaves
                    // go through the same lock checks and actionType routing.
                    if (item.assembleGroupProcedures.get(position).procedures == null || item.assembleGroupProcedures.get(position).procedures.isEmpty()) {
                        handleItemClick(view, item.assembleGroupProcedures.get(position));
                    }
                }
            });
            // The tree's own lock and action callbacks are forwarded to this adapter's listener,
            // so one listener serves every nesting level.
            tree.setActionListener(new SuperCourseDetailsAdapter2.ActionListener() {
                @Override
                public void onLockedItemClick(View view, ProcedureGroup.ProcedureItem procedureItem) {
                    if (SuperCourseDetailsAdapter.this.listener != null) {
                        listener.onInviteLockClick(view, procedureItem);
                    }
                }

                @Override
                public void onActionItemClick(View view, ProcedureGroup.ProcedureItem procedureItem) {
                    if (SuperCourseDetailsAdapter.this.listener != null) {
                        listener.onTaskActionClick(view, procedureItem);
                    }
                }
            });
            RecyclerView recyclerView = holder.getView(R.id.rv_tree_node);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            if (item.assembleGroupProcedures != null) {
                tree.setData(item.assembleGroupProcedures);
            }
            recyclerView.setAdapter(tree);
        }
    }

    /**
     * onTaskActionClick fires for actionType 4 and for the tree's action callback.
     * onInviteLockClick fires for invite-locked items and for the tree's locked callback.
     */
    public interface OnProcedureClickListener {
        void onTaskActionClick(View view, ProcedureGroup.ProcedureItem item);

        void onInviteLockClick(View view, ProcedureGroup.ProcedureItem item);
    }
}
