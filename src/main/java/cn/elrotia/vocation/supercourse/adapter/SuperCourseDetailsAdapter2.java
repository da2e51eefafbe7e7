/*
 * Binds each procedure item as a list row and routes taps on its child steps. Each row gets a
 * title with a leading icon, a description, a lock or status icon, and a nested list of child
 * procedures shown through SuperCourseDetailsItemNodeAdapter. The icon is a built-in drawable
 * chosen by actionType when the item has no icon URL; otherwise it is loaded through Glide. Taps
 * on nested rows go to handleItemAction, which stops locked items and otherwise dispatches on
 * actionType: to an activity, to the optional ActionListener, or to the invite popup after a
 * storage-permission request. The courseId and sourceId given to the constructor are passed
 * through only to the invite popup.
 */
package cn.elrotia.vocation.supercourse.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.masterMatrix.widget.CenteredImageSpan;
import cn.elrotia.vocation.practice.PracticeCreateActivity;
import cn.elrotia.vocation.practice.PracticeSubjectActivity;
import cn.elrotia.vocation.practice.SelectIndustryActivity;
import cn.elrotia.vocation.practice.share.InviteSharePopup;
import cn.elrotia.vocation.supercourse.b.ProcedureGroup;
import cn.elrotia.vocation.api.CommonSubscriber;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class SuperCourseDetailsAdapter2 extends BaseListAdapter2<ProcedureGroup.ProcedureItem> {

    /**
     * Used both for resources and as the host for the permission request and popup, so on API 23
     * and above it must be a FragmentActivity, and below that an Activity, or the casts in
     * startPracticeWithPermission fail.
     */
    private Context context;

    private String courseId;
    private String sourceId;
    private String subtitle;
    /**
     * Optional; while it is null, invite-locked and type 4 taps do nothing.
     */
    private ActionListener listener;

    public SuperCourseDetailsAdapter2(Context context, String courseId, String sourceId) {
        super(R.layout.item_super_course_details_item, false);
        this.context = context;
        this.courseId = courseId;
        this.sourceId = sourceId;
    }

    /**
     * 处理各类型的项点击操作
     */
    private void handleItemAction(View view, ProcedureGroup.ProcedureItem itemData) {
        //是否解锁
        if (itemData.sortLock) {
            //请按照顺序 去完成细分步骤
            ToastUtils.show(context, "请按顺序完成细分步骤");
            // sortLock is checked first, so an item with both locks shows the toast and never
            // reaches the listener.
            return;
        } else if (itemData.inviteLock) {
            //是否邀请
            if (listener != null) {
                listener.onLockedItemClick(view, itemData);
            }
            return;
        }
        // Types 1, 2 and 3 all open PracticeCreateActivity and differ only in the third argument
        // (1, 2 and -1 for type 3). Type 4 goes to the listener, types 5 and 6 open their own
        // activities, and type 7 opens the invite popup. Any other value does nothing.
        switch (itemData.actionType) {
            case 3:
                PracticeCreateActivity.start(context, null, -1, itemData.id, itemData.name,2,itemData.status);
                break;
            case 2:
                PracticeCreateActivity.start(context, null, 2, itemData.id, itemData.name,2,itemData.status);
                break;
            case 1:
                PracticeCreateActivity.start(context, null, 1, itemData.id, itemData.name,2,itemData.status);
                break;
            case 4:
                //视频
                if (listener != null) {
                    listener.onActionItemClick(view, itemData);
                }
                break;
            case 5:
                //学科知识
                PracticeSubjectActivity.start(context, itemData.id, itemData.name,2);
                break;
            case 6:
                SelectIndustryActivity.start(context, itemData.id, itemData.name,2);
                break;
            case 7:
                // The fast-click check guards only type 7; when it reports a fast click, no
                // permission request or popup is started.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                startPracticeWithPermission(view, itemData);
                break;
        }
    }

    private void startPracticeWithPermission(View view, ProcedureGroup.ProcedureItem itemData) {
        if (context == null) {
            return;
        }

        // Storage permission is requested at runtime only from API 23; on older systems it is
        // granted at install time, so the popup opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            new RxPermissions((FragmentActivity) context)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new CommonSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean aBoolean) {
                            super.onNext(aBoolean);
                            // RxPermissions emits true only when the permission is granted; a
                            // denial shows a toast and no popup.
                            if (aBoolean) {
                                //邀请他人
                                InviteSharePopup.getInstance().attachActivity((Activity) context);
                                // The popup gets the item's target, an empty string, the item id
                                // and the adapter's courseId and sourceId.
                                InviteSharePopup.getInstance().showInvitePopup(view, itemData.target, "",  itemData.id, courseId, sourceId);
                            } else {
                                ToastUtils.show(context, "暂无权限执行相关操作！");
                            }
                        }
                    });
        } else {
            //邀请他人
            InviteSharePopup.getInstance().attachActivity((Activity) context);
            InviteSharePopup.getInstance().showInvitePopup(view,itemData.target, "",  itemData.id, courseId, sourceId);
        }
    }


    /**
     * 加载项图标
     */
    private void loadItemIcon(TextView name, String title, String iconUrl, int type) {
        // The leading "0 " reserves character 0 for the image span set over range 0..1. For
        // example, the title "Intro" becomes "0 Intro", and the icon replaces the "0", leaving a
        // space before the text.
        StringBuilder imageSpan = new StringBuilder("0 " + title);
        SpannableString sp = new SpannableString(imageSpan);
        // The row's title is tagged with this bind's text, so an icon that arrives after the row
        // was bound again is dropped.
        name.setTag(sp);
        Drawable drawable;
        // Without a URL the icon comes from the action type: types 1–3 get the upload icon, 4 the
        // video icon, 7 the invite icon, and 5, 6 and any other value the industry icon.
        if (TextUtils.isEmpty(iconUrl)) {
            switch (type) {
                case 1:
                case 2:
                case 3:
                    drawable = context.getResources().getDrawable(R.mipmap.ic_super_course_upload);
                    break;
                case 4:
                    drawable = context.getResources().getDrawable(R.mipmap.ic_super_course_video);
                    break;
                case 5:
                case 6:
                    drawable = context.getResources().getDrawable(R.mipmap.ic_super_course_industry);
                    break;
                case 7:
                    drawable = context.getResources().getDrawable(R.mipmap.ic_super_course_invite);
                    break;
                default:
                    drawable = context.getResources().getDrawable(R.mipmap.ic_super_course_industry);
                    break;
            }
            // An image span draws its drawable at its bounds, so without this step the icon would
            // have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            CenteredImageSpan imgSpan = new CenteredImageSpan(drawable);
            sp.setSpan(imgSpan, 0, 1, 1);
            name.setText(sp);
        } else {
            // Both Glide caches are turned off, so every bind fetches the icon from the URL again.
            Glide.with(context)
                    .load(iconUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            if (name.getTag() != sp) {
                                return;
                            }
                            if (resource != null) {
                                resource.setBounds(0, 0, resource.getMinimumWidth(), resource.getMinimumHeight());
                                CenteredImageSpan imgSpan = new CenteredImageSpan(resource);
                                sp.setSpan(imgSpan, 0, 1, 1);
                                name.setText(sp);
                            } else {
                                name.setText(sp.toString().replace("0 ", ""));
                            }
                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            // Until the icon arrives, the title shows as plain text with the "0 "
                            // removed, so the reserved character is never visible.
                            name.setText(sp.toString().replace("0 ", ""));
                        }
                    });
        }
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * onActionItemClick receives type 4 items and onLockedItemClick receives invite-locked items;
     * in both, the view passed in is the tapped nested row.
     */
    public interface ActionListener {
        void onActionItemClick(View mask, ProcedureGroup.ProcedureItem itemData);

        void onLockedItemClick(View mask, ProcedureGroup.ProcedureItem itemData);
    }


    @Override
    public void onBindItem(ListViewHolder<ProcedureGroup.ProcedureItem> holder, int position) {
        ProcedureGroup.ProcedureItem itemData = holder.getItem();


        //描述
        holder.setText(R.id.tv_des, itemData.target);
        //名称
        TextView name = holder.getView(R.id.tv_title);
        // The title colour is reset on every bind because rows are reused; locked leaf rows
        // override it below.
        name.setTextColor(context.getResources().getColor(R.color.gray_a200));
        //补默认的图
        loadItemIcon(name, itemData.name, itemData.icon, itemData.actionType);
        //是否有子节点
        if (itemData.procedures != null) {
            holder.setVisible(R.id.rv_node, true);
            holder.setVisible(R.id.tv_des, false);
            holder.setVisible(R.id.img_status, false);
        } else {
            holder.setVisible(R.id.rv_node, false);
            holder.setVisible(R.id.tv_des, !TextUtils.isEmpty(itemData.target));
            holder.setVisible(R.id.img_status, true);
            // Both lock kinds look the same: a lock icon and the darker title colour.
            if (itemData.sortLock){
                holder.setImageResource(R.id.img_status,R.mipmap.ic_super_course_lock);
                name.setTextColor(context.getResources().getColor(R.color.gray_a700));
            }else if (itemData.inviteLock){
                holder.setImageResource(R.id.img_status,R.mipmap.ic_super_course_lock);
                name.setTextColor(context.getResources().getColor(R.color.gray_a700));
            }else{
                int status = itemData.status;
                // Only status 2 gets the finished icon; status 1 and every other value get the
                // grey arrow.
                if (status==1){
                    holder.setImageResource(R.id.img_status,R.mipmap.ic_super_course_right_gray);
                }else if (status==2){
                    holder.setImageResource(R.id.img_status,R.mipmap.ic_super_course_step_finish);
                }else{
                    holder.setImageResource(R.id.img_status,R.mipmap.ic_super_course_right_gray);
                }
            }
        }
        // A new nested adapter is created on every bind, so its click handler always refers to
        // this bind's item.
        BaseListAdapter2<ProcedureGroup.ProcedureItem> groupAdapter = new SuperCourseDetailsItemNodeAdapter(context);

        groupAdapter.setOnItemClickListener((v, position1) -> {

            // position1 indexes itemData.procedures, which holds data only when procedures is
            // non-null, so this handler only fires for group rows.
            handleItemAction(v, itemData.procedures.get(position1));
        });
        RecyclerView node = holder.getView(R.id.rv_node);
        node.setHasFixedSize(true);
        // Nested scrolling is disabled so the inner list scrolls with the outer one instead of on
        // its own.
        node.setNestedScrollingEnabled(false);
        if (itemData.procedures != null) {
            groupAdapter.setData(itemData.procedures);
        }
        // The adapter is set even when it has no data, so a reused row drops the children it
        // showed on an earlier bind.
        node.setAdapter(groupAdapter);
    }
}
