/*
 * Binds each news row: cover image, title, a one-line-cleaned excerpt, label chips, and like,
 * comment, collect and share buttons. A like or collect tap checks the item's current flag and
 * calls the matching request method. That method disables the button, sends the request and, on
 * success, changes the same Info object (flag and count) and redraws just that button instead of
 * rebinding the row. Share goes through ShareClickListener and ShareUrlSubscriber: it fetches a
 * base URL first, then builds the link from the item at the stored position. Other taps open the
 * source link in a web page, or the topic detail screen when there is no link.
 */
package cn.elrotia.vocation.practice.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.util.ClickUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonApiHelper;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.course.model.ResourceRef;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.info.api.InfoLabel;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.ShareUtil;
import cn.elrotia.vocation.widget.ExpandTextView;
import cn.elrotia.vocation.widget.LoadingDialog;
import cn.elrotia.vocation.webview.BaseWebActivity;
import cn.elrotia.vocation.worldtopic.WorldTopicDetailActivity;
import cn.elrotia.vocation.worldtopic.api.WorldTopicRepository;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;

public class NewsAdapter extends BaseListAdapter2<Info> {

    /**
     * Used for resources, toasts, analytics and starting screens; sharing casts it to
     * AppCompatActivity, so the adapter must be built with such an activity for sharing to work.
     */
    Context context;

    /**
     * Sends a collect request for the item. On success it sets collected, adds one to collectCount
     * and swaps the button to the collected icon. On error it only re-enables the button and shows
     * a failure toast, so the item stays unchanged.
     */
    private void collectInfo(Info item, final TextView textView) {

        // Checks the login here and again through the account id, because an empty id would make
        // the request meaningless; either failing returns before the button is disabled.
        if (!LoginUtils.ensureLoggedInAndOnline(context)) {
            return;
        }

        if (TextUtils.isEmpty(UserCache.getAccountId())) {
            return;
        }

        if (textView != null) {
            // Disabled while the request is pending so repeated taps cannot send duplicate
            // collects; both onNext and onError turn it back on.
            textView.setEnabled(false);
        }
        WorldTopicRepository.getInstance().collectArticle(UserCache.getAccountId(),
                item.id)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        ToastUtils.show(context, context.getString(R.string.world_topic_collect_success));
                        if(context!=null){
                            AnalyticsTracker.getInstance().trackPageWithIdAndType(context,"2_101_news_list_collect",item.id,1);
                        }
                        item.collected = true;
                        item.collectCount+=1;
                        if (textView != null) {
                            textView.setEnabled(true);
                            // The count is read after the increment, so 4 becomes 5 and shows
                            // formatCount(5); the "1" fallback is used only if the count was still
                            // zero or below after adding one.
                            textView.setText(item.collectCount>0?NumberFormatUtil.formatCount(item.collectCount):"1");
                            textView.setCompoundDrawablesWithIntrinsicBounds(
                                    context.getResources().getDrawable(
                                            R.mipmap.ic_world_collect) ,
                                    null,
                                    null,
                                    null);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (textView != null) {
                            textView.setEnabled(true);
                        }
                        ToastUtils.show(context, context.getString(R.string.world_topic_collect_error));
                    }
                });
    }

    /**
     * Unlike collectInfo, this has no login check of its own; the like listener in onBindItem runs
     * ensureLoggedInAndOnline before calling it.
     */
    private void likeInfo(Info item, final TextView textView) {

        if (textView != null) {
            textView.setEnabled(false);
        }

        // The request identifies the item by its id together with fixed resource and module type
        // codes; cancelLike builds the same reference, so both requests must keep these values in
        // step.
        ResourceRef ref = new ResourceRef();
        ref.resourceId = item.id;
        ref.resourceType = 1;
        ref.moduleType = 7;

        CommonApiHelper.getInstance().commentHand(ref)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        if(context!=null){
                            AnalyticsTracker.getInstance().trackPageWithIdAndType(context,"2_101_news_list_favour",item.id,1);
                        }
                        if (textView != null) {
                            textView.setEnabled(true);
                        }
                        item.starred = true;
                        item.starCount+=1;
                        if (textView != null) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(
                                    context.getResources().getDrawable(
                                            R.mipmap.ic_world_like), null, null,
                                    null);
                            textView.setText(item.starCount>0?NumberFormatUtil.formatCount(item.starCount):"1");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed like only re-enables the button, with no toast, and leaves
                        // starred and starCount as they were.
                        super.onError(e);
                        if (textView != null) {
                            textView.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Mirror of collectInfo: same two guards and button disabling, but on success it clears
     * collected, takes one from collectCount and shows the uncollected icon.
     */
    private void cancelCollect(Info item, final TextView textView) {

        if (!LoginUtils.ensureLoggedInAndOnline(context)) {
            return;
        }

        if (TextUtils.isEmpty(UserCache.getAccountId())) {
            return;
        }

        if (textView != null) {
            textView.setEnabled(false);
        }

        WorldTopicRepository.getInstance().discollectArticle(UserCache.getAccountId(),
                item.id)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        if(context!=null){
                            AnalyticsTracker.getInstance().trackPageWithIdAndType(context,"2_101_news_list_collect",item.id,0);
                        }
                        if (textView != null) {
                            textView.setEnabled(true);
                        }
                        ToastUtils.show(context, context.getString(R.string.world_topic_collect_cancel_success));
                        item.collected = false;
                        item.collectCount-=1;
                        if (textView != null) {
                            // When the count drops to zero, the placeholder label text is shown
                            // instead of "0"; for example, 1 becomes 0 and the button shows the
                            // collect string.
                            textView.setText(item.collectCount>0?NumberFormatUtil.formatCount(item.collectCount):context.getString(R.string.world_topic_collect));
                            textView.setCompoundDrawablesWithIntrinsicBounds(
                                    context.getResources().getDrawable(
                                            R.mipmap.ic_world_uncollect) ,
                                    null,
                                    null,
                                    null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (textView != null) {
                            textView.setEnabled(true);
                        }
                        ToastUtils.show(context, context.getString(R.string.world_topic_collect_cancel_error));
                    }
                });
    }

    /**
     * Mirror of likeInfo for removing a like; it also relies on the caller's login check.
     */
    private void cancelLike(Info item, final TextView textView) {

        if (textView != null) {
            textView.setEnabled(false);
        }

        ResourceRef ref = new ResourceRef();
        ref.resourceId = item.id;
        ref.resourceType = 1;
        ref.moduleType = 7;

        CommonApiHelper.getInstance().cancelCommentHand(ref)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        if(context!=null){
                            AnalyticsTracker.getInstance().trackPageWithIdAndType(context,"2_101_news_list_favour",item.id,0);
                        }
                        if (textView != null) {
                            textView.setEnabled(true);
                        }
                        item.starred = false;
                        item.starCount-=1;
                        if (textView != null) {
                            textView.setCompoundDrawablesWithIntrinsicBounds(
                                    context.getResources().getDrawable(
                                            R.mipmap.ic_world_unlike) ,
                                    null,
                                    null,
                                    null);
                            // Same zero rule as onBindItem: a count that falls to 0 or below shows
                            // the like placeholder string instead of a number.
                            textView.setText(item.starCount>0?NumberFormatUtil.formatCount(item.starCount):context.getString(R.string.world_topic_like));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (textView != null) {
                            textView.setEnabled(true);
                        }
                    }
                });
    }

    /**
     * Keeps the adapter and the bound position rather than the Info itself, so the item is looked
     * up again only when the share URL arrives.
     */
    class ShareClickListener implements View.OnClickListener {

        final NewsAdapter adapter;
        final int position;

        ShareClickListener(NewsAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Drops rapid repeated taps so only one loading dialog and URL request start at a
            // time.
            if (ClickUtils.isFastClick()) {
                return;
            }

            // The dialog shown here is dismissed in both onNext and onError of ShareUrlSubscriber;
            // the request runs on the io scheduler and the result comes back on the main thread.
            LoadingDialog.show(adapter.context, R.string.progress_msg);
            CommonApiHelper.getInstance()
                    .getUrl("world_info_url")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ShareUrlSubscriber(this));
        }

    }

    /**
     * Static, so it reaches the adapter and position only through the listener it is given.
     */
    static class ShareUrlSubscriber extends CommonSubscriber<String> {

        final ShareClickListener shareListener;

        ShareUrlSubscriber(ShareClickListener listener) {
            this.shareListener = listener;
        }

        @Override
        public void onNext(String s) {
            // Dismissed first so the dialog closes even when the item lookup below finds nothing.
            LoadingDialog.dismiss();

            NewsAdapter.ShareClickListener listener = shareListener;
            Info item = listener.adapter.getItem(listener.position);

            // The position may no longer hold an item by the time the URL returns; in that case
            // nothing is shared.
            if (item == null) {
                return;
            }
            String sourceLink = item.sourceLink;
            if (TextUtils.isEmpty(sourceLink)) {
                // A null or empty link becomes "", so the baseurl parameter is sent empty rather
                // than failing on null.
                sourceLink = "";
            }

            // The original source link travels Base64-encoded in the share URL
            String baseUrl = Uri.encode(Base64.encodeToString(sourceLink.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            // The fetched base URL gets the item id, the fixed type and share flags, and the
            // encoded source link appended as query parameters.
            String url = s + "?sourceId=" + item.id + "&type=3&customShare=true&baseurl=" + baseUrl;
            ShareUtil.share(((AppCompatActivity) listener.adapter.context), url, item.title, item.cover, item.excerpt, item.id, 3);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            LoadingDialog.dismiss();
        }
    }

    public NewsAdapter(Context context) {
        // Every news row uses this single item layout.
        super(R.layout.item_world_topic_no_shadow);
        this.context = context;
    }

    @Override
    public void onBindItem(final ListViewHolder<Info> holder, final int position) {
        Info item = getItem(position);

        final ImageView imageView = holder.getView(R.id.cover_img);
        UserViewHelper.getInstance().loadRoundedImageWithRing(context, imageView,
                item.cover, R.drawable.default_big_hui,
                (int) context.getResources().getDimension(R.dimen.dp_2));

        holder.setText(R.id.title, item.title);

        ExpandTextView expandTextView = holder.getView(R.id.excerpt);
        final ConstraintLayout constraintLayout = holder.getView(R.id.constrain_group);
        View labelBody = holder.getView(R.id.label_body);
        final TextView likeTextV = holder.getView(R.id.world_topic_item_like);
        final TextView commentTextV = holder.getView(R.id.world_topic_item_comment);
        LinearLayout commentBody = holder.getView(R.id.world_topic_item_comment_body);
        final TextView markTextV = holder.getView(R.id.world_topic_item_mark);
        TextView shareTextV = holder.getView(R.id.world_topic_item_share);

        // Icons and counts are set on every bind because rows are recycled; each branch overwrites
        // whatever the previous item left behind.
        if (item.starred) {
            likeTextV.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(
                            R.mipmap.ic_world_like) ,null, null, null);
        } else {
            likeTextV.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(
                            R.mipmap.ic_world_unlike) ,null, null, null);
        }

        if (item.collected) {
            markTextV.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(
                            R.mipmap.ic_world_collect),null, null, null);
        } else {
            markTextV.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(
                            R.mipmap.ic_world_uncollect) ,null, null, null);
        }

        // A count of zero or less shows the placeholder string instead of a number; the same rule
        // holds for comments and collects below.
        if (item.starCount > 0) {
            likeTextV.setText(NumberFormatUtil.formatCount(item.starCount));
        } else {
            likeTextV.setText(context.getString(R.string.world_topic_like));
        }
        if (item.commentCount > 0) {
            commentTextV.setText(NumberFormatUtil.formatCount(item.commentCount));
        } else {
            commentTextV.setText(context.getString(R.string.world_topic_comment));
        }
        if (item.collectCount > 0) {
            markTextV.setText(NumberFormatUtil.formatCount(item.collectCount));
        } else {
            markTextV.setText(context.getString(R.string.world_topic_collect));
        }


        if (!TextUtils.isEmpty(getItem(position).excerpt)) {

            // All carriage returns, line breaks and spaces are removed, including spaces between
            // words; for example "a b\nc" becomes "abc".
            String str = getItem(position).excerpt.replaceAll("\\r", "").replaceAll("\\n", "").replaceAll(" ", "").trim();
            expandTextView.setContent(str, false, false, null);
        } else {
            // A null or empty excerpt is passed through unchanged.
            expandTextView.setContent(getItem(position).excerpt, false, false, null);
        }

        RecyclerView labelRecycler = holder.getView(R.id.label_recycler);
        // A new Flexbox layout manager and label adapter are created on each bind. Labels flow
        // left to right and wrap onto new lines.
        labelRecycler.setLayoutManager(new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP));
        BaseListAdapter2<InfoLabel> labelAdapter2 = new BaseListAdapter2<InfoLabel>(R.layout.world_topic_item_label, item.labels) {
            @Override
            public void onBindItem(ListViewHolder<InfoLabel> holder, int position) {
                // Null labels, or labels without a name, return before the text is set.
                if (getItem(position) == null || TextUtils.isEmpty(getItem(position).name)) {
                    return;
                }

                String data = getItem(position).name;

                TextView labelText = holder.getView(R.id.label_content);
                labelText.setText(data);
            }
        };

        labelRecycler.setAdapter(labelAdapter2);

        // All listeners capture position at bind time and read getItem(position) again when
        // clicked, so they act on whatever item holds that position at that moment.
        shareTextV.setOnClickListener(new ShareClickListener(this, position));
        // Tapping the excerpt always opens the detail screen, even when the item has a source
        // link.
        expandTextView.setOnClickListener(view -> {
            Info clickedInfo = getItem(position);

            WorldTopicDetailActivity.startInfo(context, clickedInfo, 0, position, 1);
        });
        constraintLayout.setOnClickListener(view -> {
            Info clickedInfo = getItem(position);
            // The card body and label area open the source link in a web page when one exists, and
            // the detail screen otherwise.
            if (!TextUtils.isEmpty(clickedInfo.sourceLink)) {
                BaseWebActivity.start(context, clickedInfo.sourceLink, 0);
            } else {
                WorldTopicDetailActivity.startInfo(context, clickedInfo, 0, position, 1);
            }
        });
        labelBody.setOnClickListener(view -> {
            Info clickedInfo = getItem(position);
            if (!TextUtils.isEmpty(clickedInfo.sourceLink)) {
                BaseWebActivity.start(context, clickedInfo.sourceLink, 0);
            } else {
                WorldTopicDetailActivity.startInfo(context, clickedInfo, 0, position, 1);
            }
        });
        likeTextV.setOnClickListener(view -> {

            // The current starred flag decides between like and cancel; both paths require the
            // login check to pass first.
            if (getItem(position).starred) {
                if (LoginUtils.ensureLoggedInAndOnline(context)) {
                    cancelLike(getItem(position), likeTextV);
                }
            } else {
                if (LoginUtils.ensureLoggedInAndOnline(context)) {
                    likeInfo(getItem(position), likeTextV);
                }
            }
        });
        commentBody.setOnClickListener(view -> {
            Info clickedInfo = getItem(position);
            // Analytics are recorded only when both context and item are present, but the detail
            // screen is opened either way.
            if(context!=null&&clickedInfo!=null){
                AnalyticsTracker.getInstance().trackPageWithId(context,"2_101_news_list_comment",clickedInfo.id);
            }
            WorldTopicDetailActivity.startInfo(context, clickedInfo, 0, position, 1);
        });
        markTextV.setOnClickListener(view -> {

            // Same toggle pattern as the like button, driven by the collected flag.
            if (getItem(position).collected) {
                if (LoginUtils.ensureLoggedInAndOnline(context)) {
                    cancelCollect(getItem(position), markTextV);
                }
            } else {
                if (LoginUtils.ensureLoggedInAndOnline(context)) {
                    collectInfo(getItem(position), markTextV);
                }
            }
        });
    }
}
