/*
 * Shows one association's activities as a paged, swipe-refreshable list and lets each row be
 * shared to a WeChat chat as a mini program card. onViewCreated looks up the SwipeRefreshLayout
 * and then runs initAdapter, whose anonymous BaseListAdapter2 loads pages through AssociationApi
 * with the associationId read in onCreateView. The list is refreshed when the adapter is built, on
 * each onResume, on swipe or retry, and through loadDataIfReady once the page is reported visible.
 * A row's share button opens showSharePopup, and the popup's WeChat button calls shareMiniProgram,
 * which sends the request through MyApplication.WXapi.
 */
package cn.elrotia.vocation.association;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.association.api.AssociationApi;
import cn.elrotia.vocation.association.model.ActivityItem;
import cn.elrotia.vocation.association.util.BitmapCompressor;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.user.image.UserViewHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.util.List;
import com.bumptech.glide.request.target.CustomTarget;

public class AssociationActivityFragment extends LazyLoadFragment {

    /**
     * Not bound by ButterKnife: onViewCreated fills it with findViewById before calling
     * initAdapter, which hands it to the adapter and sets its refresh listener, so that order must
     * be kept.
     */
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.classroom_child_rv)
    RecyclerView mClassroomChildRv;

    private BaseListAdapter2<ActivityItem> adapter;
    private Unbinder unbinder;

    /**
     * Set to true before a swipe or retry refresh and cleared again whenever loadPage's observable
     * emits a page.
     */
    private boolean forceRefresh;
    /**
     * Holds the popup built by the latest showSharePopup call; the cancel and share listeners
     * dismiss whatever this field holds at click time.
     */
    private PopupWindow sharePopup;

    /**
     * Stops with a toast when WeChat is not installed. With a non-empty url the cover image is
     * fetched through Glide and the request is sent later, from onResourceReady; with a null or
     * empty url the request is sent at once, using the launcher icon as the thumbnail.
     */
    private void shareMiniProgram(String activityId,String title,String url) {
        // 判断是否安装了微信客户端
        if (!MyApplication.WXapi.isWXAppInstalled()) {
            ToastUtils.show(getContext(), "您还未安装微信");
            return;
        }

        //如果地址不空，则执行调用信息
        if(url!=null && url.length()>0){
            // Glide.with(this) ties the load to this fragment's lifecycle, so a load still pending
            // when the fragment is destroyed is cancelled and no share is sent.
            Glide.with(this)
                    .asBitmap()
                    .load(url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The fetched bitmap is handed to BitmapCompressor as JPEG with a
                            // 32*1024 = 32768-byte target, and the result becomes the thumbnail.
                            byte[] bytes = BitmapCompressor.compressToSize(resource,32*1024, Bitmap.CompressFormat.JPEG);

                            // 构建小程序对象集
                            WXMiniProgramObject miniObject = new WXMiniProgramObject();
                            miniObject.webpageUrl ="/pages/index";
                            // The activity id goes in the query string, so id "42" gives
                            // "/pages/activityInfo/index?id=42".
                            miniObject.path = "/pages/activityInfo/index?id="+activityId;
                            miniObject.userName = "YOUR_MINI_PROGRAM_ID";

                            // 构建消息在微信显示时，对应的标题、描述和缩略图
                            WXMediaMessage message = new WXMediaMessage(miniObject);
                            message.title = title;
                            message.description = getContext().getResources().getString(R.string.share_description);
                            message.thumbData = bytes;

                            // 构建发起请求
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // Tagged "webpage" followed by the current millisecond time; see
                            // buildTransaction.
                            req.transaction = buildTransaction("webpage");
                            req.message = message;
                            req.scene = SendMessageToWX.Req.WXSceneSession; // 分享场景为聊天场景
                            MyApplication.WXapi.sendReq(req);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                            // Nothing keeps the bitmap beyond onResourceReady, so there is nothing
                            // to release here.
                            ;
                        }
                    });
        } else{
            // Same request as in onResourceReady, built synchronously because there is no image to
            // wait for.
            WXMiniProgramObject miniObject = new WXMiniProgramObject();
            miniObject.webpageUrl ="/pages/index";
            miniObject.path = "/pages/activityInfo/index?id="+activityId;
            miniObject.userName = "YOUR_MINI_PROGRAM_ID";

            // 构建消息在微信显示时，对应的标题、描述和缩略图
            WXMediaMessage message = new WXMediaMessage(miniObject);
            message.title = title;
            message.description = getResources().getString(R.string.share_description);
            // The decoded launcher icon is recycled right after PNG encoding, since only its bytes
            // are needed.
            message.thumbData = compressToPngBytes(BitmapFactory.decodeResource(getResources(),  R.mipmap.ic_launcher),true);

            // 构建发起请求
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = message;
            req.scene = SendMessageToWX.Req.WXSceneSession; // 分享场景为聊天场景
            MyApplication.WXapi.sendReq(req);
        }
    }

    /**
     * A new PopupWindow replaces sharePopup on every call. Cancel only dismisses; the WeChat image
     * first calls shareMiniProgram with the same three arguments, then dismisses.
     */
    private void showSharePopup(String activityId,String title,String url){
        this.sharePopup = new PopupWindow();

        // With clipping off, the MATCH_PARENT window may extend past the screen bounds.
        this.sharePopup.setClippingEnabled(false);
        this.sharePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.sharePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View wxView = LayoutInflater.from(getContext()).inflate(R.layout.popup_wx, null);
        wxView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopup.dismiss();
            }
        });
        wxView.findViewById(R.id.wx_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareMiniProgram(activityId,title,url);
                sharePopup.dismiss();
            }
        });
        this.sharePopup.setContentView(wxView);
        this.sharePopup.setBackgroundDrawable(null);
        this.sharePopup.setOutsideTouchable(true);
        this.sharePopup.setFocusable(true);
        // The host activity must be a NavBaseActivity; its toolbar only supplies the window to
        // show in, and NO_GRAVITY at 0,0 places the popup at the top-left.
        NavBaseActivity activity = (NavBaseActivity) getActivity();
        this.sharePopup.showAtLocation(activity.getToolBar(), Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Encodes the bitmap as PNG at quality 100 and returns the bytes. With recycle true the bitmap
     * is recycled after encoding, so the caller must not use it afterwards. An exception from
     * close is printed and ignored, because the bytes were already copied out.
     */
    private byte[] compressToPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (recycle) {
            bitmap.recycle();
        }

        byte[] bytes = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }



    /**
     * Returns the type followed by System.currentTimeMillis(), or only the time when type is null;
     * two calls within the same millisecond get the same tag.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    public static AssociationActivityFragment newInstance() {
        return new AssociationActivityFragment();
    }

    /**
     * Read from the "association_id" argument in onCreateView and passed to getActivityList on
     * every page load.
     */
    private String associationId;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be set before the view is created; a Bundle without "association_id"
        // leaves associationId null.
        associationId = getArguments().getString("association_id");
        View view = inflater.inflate(R.layout.fragment_famous_classroom_child, container, false);

        // ButterKnife.bind fills mClassroomChildRv through
        // AssociationActivityFragment_ViewBinding; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume; adapter stays null until onViewCreated has run
        // initAdapter.
        if (adapter!=null){
            adapter.refresh();
        }

    }

    /**
     * Builds the activity adapter, binds it to the RecyclerView and SwipeRefreshLayout and starts
     * the first load, so both views must already be set.
     */
    private void initAdapter() {
        adapter = new BaseListAdapter2<ActivityItem>(R.layout.adapter_item_association_list) {

            @Override
            public int getLoadingLayoutId(boolean isFirstPage) {
                return R.layout.recycler_default_loading;
            }

            @Override
            public int getLoadingMoreLayoutId() {
                return R.layout.recycler_default_loading_more;
            }

            @Override
            public int getEmptyLayoutId(boolean isError) {
                return R.layout.layout_master_matrix_empty;
            }

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean showEmpty) {
                super.onBindEmptyView(holder, showEmpty);

                ImageView imageView = (ImageView) holder.getView(R.id.study_circle_empty_image);
                // The cast requires the empty image's parent in layout_master_matrix_empty to be a
                // ConstraintLayout; the top margin is rewritten on each bind.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.topMargin = (int) getResources().getDimension(R.dimen.dp_60);
                imageView.setLayoutParams(layoutParams);

                TextView textView = (TextView) holder.getView(R.id.study_circle_empty_tv);
                textView.setText(R.string.not_activity);

                imageView.setImageDrawable(getResources().getDrawable(R.mipmap.activity_not_img));
            }

            @Override
            public int getErrorLayoutId() {
                return R.layout.app_error_layout;
            }

            @Override
            public void onBindErrorView(ListViewHolder holder) {
                super.onBindErrorView(holder);
                TextView reload = (TextView) holder.getView(R.id.load_retry);
                reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forceRefresh = true;
                        adapter.refresh();
                    }
                });
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }

            // With a page size of 10, fewer than 10 loaded items means the first page was not
            // full, so the spinner and text are hidden; 7 items hides them, 10 or more shows them.
            @Override
            public void onBindLoadMoreView(ListViewHolder holder, int itemCount) {
                super.onBindLoadMoreView(holder, itemCount);
                List<ActivityItem> data = adapter.getData();
                if(data.size()<10){
                    holder.setVisible(R.id.progress_view,false);
                    holder.setVisible(R.id.tv_content,false);
                }else{
                    holder.setVisible(R.id.progress_view,true);
                    holder.setVisible(R.id.tv_content,true);
                }
            }

            // The "no more" text appears only once at least 20 items are loaded; at 15 the text is
            // cleared and hidden.
            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
                List<ActivityItem> data = adapter.getData();
                if(data.size()>=20){
                    holder.setText(R.id.tv_content,getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content,true);
                }else{
                    holder.setText(R.id.tv_content,"");
                    holder.setVisible(R.id.tv_content,false);
                }
            }

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public void onBindItem(ListViewHolder<ActivityItem> holder, int position) {
                holder.setText(R.id.title_tv, holder.getItem().title);
                ActivityItem activityItem = getItem(position);
                if (activityItem.university){
                    holder.setVisible(R.id.university_tv,true);
                }else{
                    holder.setVisible(R.id.university_tv,false);
                }
                // The name row is shown only when associationId is non-null and non-empty,
                // although its text comes from associationName.
                if(activityItem.associationId !=null){
                    if(activityItem.associationId.length()==0){
                        holder.setVisible(R.id.association_name_tv,false);
                    }else{
                        holder.setVisible(R.id.association_name_tv,true);
                        holder.setText(R.id.association_name_tv,holder.getItem().associationName);
                    }
                }else{
                    holder.setVisible(R.id.association_name_tv,false);
                }

                TextView addressTv = (TextView)holder.getView(R.id.address_tv);
                // activityType 0 shows the on_line_activity label plus "｜" and the address when
                // address is non-empty, so "Room 3" gives label｜Room 3 and "" gives the label
                // alone; address must not be null. Any other type gets the live icon and the
                // offline_live text.
                if (activityItem.activityType==0){
                    holder.setText(R.id.address_tv, getString(R.string.on_line_activity)+(activityItem.address.length()==0? "" :("｜"+activityItem.address)));
                    Drawable drawable = getResources().getDrawable(R.drawable.address_image);
                    // setCompoundDrawables draws with the drawable's current bounds, so they are
                    // set to its minimum size first, or the icon would have no size.
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    addressTv.setCompoundDrawables(drawable,null,null,null);
                }else {
                    Drawable drawable = getResources().getDrawable(R.drawable.live_image);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    addressTv.setCompoundDrawables(drawable,null,null,null);
                    holder.setText(R.id.address_tv, getString(R.string.offline_live));
                }

                ImageView imageView = (ImageView) holder.getView(R.id.top_image);

                UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(imageView.getContext(), imageView, activityItem.imageUrl, R.drawable.default_big,(int) getResources().getDimension(R.dimen.size_dp_2));

                // The listener captures this row's activityItem, so the popup shares that item's
                // id, title and imageUrl.
                holder.setOnClickListener(R.id.shape_fl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSharePopup(activityItem.id,activityItem.title,activityItem.imageUrl);
                    }
                });

            }

            // Page numbers below 1 are clamped, so page 0 requests page 1. getActivityList
            // receives association id, page size, then page.
            @Override
            public Observable<List<ActivityItem>> loadPage(int page, int pageSize) {
                if (page < 1) {
                    page = 1;
                }

                return AssociationApi.getInstance()
                        .getActivityList(associationId,pageSize,page)
                        .doOnNext(new Consumer<List<ActivityItem>>() {
                            @Override
                            public void accept(List<ActivityItem> activityRecordLists) throws Exception {
                                forceRefresh = false;
                            }
                        });
            }
        };

        // onBindLoadMoreView and onBindFooter compare the loaded count against this size of 10.
        adapter.setPageSize(10);

        adapter.setSwipeRefreshLayout(this.swipeRefreshLayout);
        adapter.bindRecyclerView(this.mClassroomChildRv, true);
        adapter.setLoadMoreEnabled(true);
        adapter.refresh();

        // Swipes go through refreshList so forceRefresh is set before the reload.
        this.swipeRefreshLayout.setOnRefreshListener(() -> {
            refreshList();
        });
    }

    private void refreshList() {
        this.forceRefresh = true;
        adapter.refresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // loadDataIfReady is not called here, so the visibility-based load waits for
        // setUserVisibleHint.
        viewCreated = true;
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh);

        mClassroomChildRv.setBackgroundColor(getResources().getColor(R.color.gray_200));

        initAdapter();
    }

    /**
     * Guards for loadDataIfReady; this fragment never resets dataLoaded, so the visibility-based
     * refresh runs at most once per instance.
     */
    private boolean viewCreated;
    private boolean userVisible;
    private boolean dataLoaded;

    // Loads the list once, after the view exists and the page has become visible
    private void loadDataIfReady() {
        if (viewCreated && userVisible && !dataLoaded) {
            adapter.refresh();
            dataLoaded = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Only the latest visibility is kept; hiding the page leaves dataLoaded set, so showing it
        // again does not reload through this path.
        userVisible = isVisibleToUser;

        loadDataIfReady();
    }
}
