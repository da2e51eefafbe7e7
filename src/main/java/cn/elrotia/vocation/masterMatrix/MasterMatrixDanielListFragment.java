/*
 * Shows a paged list of question items in a RecyclerView and keeps the rows on screen in step with
 * events posted on the app EventBus. The first page loads only once the view exists and the tab is
 * visible; later reloads come from refresh events or the retry button. Likes go through
 * ApproveViewModel, whose results are posted back as TriStateItem events and applied by
 * updateApproveState. A like therefore updates the list the same way wherever it started. The
 * adapter and its click and touch listeners share state through this fragment's package-visible
 * fields.
 */
package cn.elrotia.vocation.masterMatrix;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.base.BaseApplication;
import cn.elrotia.common.util.NetworkUtils;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.analytics.AnalyticsTracker;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.api.bean.CommentParams;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.masterMatrix.api.MasterMatrixRepository;
import cn.elrotia.vocation.masterMatrix.model.ForumRefreshEvent;
import cn.elrotia.vocation.masterMatrix.model.ItemStats;
import cn.elrotia.vocation.masterMatrix.model.LabelCount;
import cn.elrotia.vocation.masterMatrix.model.QuestionDetail;
import cn.elrotia.vocation.masterMatrix.model.TitledFlag;
import cn.elrotia.vocation.masterMatrix.model.TriStateItem;
import cn.elrotia.vocation.masterMatrix.widget.Lin2ExpandTextView;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.viewmodel.ApproveViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MasterMatrixDanielListFragment extends BaseFragment<ApproveViewModel> {
	private String flag;
	private Unbinder unbinder;
	/**
	 * Holds the MasterMatrixListAdapter built in initAdapter. It stays null until onViewCreated,
	 * which is why the update helpers check it.
	 */
	BaseListAdapter2<QuestionDetail> adapter;
	@BindView(R.id.classroom_child_rv)
	RecyclerView mClassroomChildRv;
	/**
	 * Set true by LoadSuccessConsumer after a page arrives and reset when a new view is created;
	 * loadIfReady loads only while it is false.
	 */
	boolean loaded;
	/**
	 * Set before each explicit refresh and cleared by LoadSuccessConsumer once a page arrives.
	 */
	boolean refreshing;

	/**
	 * Together with userVisible, this must be true before the first page loads; the two can become
	 * true in either order.
	 */
	private boolean viewCreated;

	private boolean userVisible;

	/**
	 * One disposable per EventBus subscription, filled in from onSubscribe, so subscribeEvents and
	 * onDestroyView can end each of them.
	 */
	private Disposable commentEventDisposable;
	private Disposable refreshDisposable;
	private Disposable approveEventDisposable;
	private Disposable countEventDisposable;
	private Disposable removeEventDisposable;
	/**
	 * Finger-down position written by ItemTouchListener and read back on finger-up to tell a tap
	 * from a drag; all rows share it.
	 */
	float touchX = 0;
	float touchY = 0;
	/**
	 * Passed to every page request. When it is non-empty, the adapter shows the industry label as
	 * plain text with no click handler.
	 */
	String keyword;

	public MasterMatrixDanielListFragment(String keyword){
		this.keyword = keyword;
	}

	/**
	 * Sends the cancel request through the view model. The row is updated later, when
	 * cancelApproveResult fires in initViewObservable and is re-posted as a TriStateItem event.
	 */
	final void cancelApprove(String id, TextView textView) {
		getViewModel().cancelApproveComment(id, null, 1, 4);
	}

	/**
	 * Counterpart of cancelApprove; its outcome arrives through approveResult.
	 */
	final void requestApprove(String id, TextView textView) {
		getViewModel().approveComment(id, null, 1, 4);
	}

	public static MasterMatrixDanielListFragment newInstance(String keyword){
		MasterMatrixDanielListFragment fragment = new MasterMatrixDanielListFragment(keyword);

		return fragment;
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		// The same event name is logged when the tab becomes visible, and again through the
		// no-context variant in onInvisible.
		AnalyticsTracker.getInstance().trackEvent("2_102_matrix_tab_Niu");
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
		AnalyticsTracker.getInstance().trackEventNoContext("2_102_matrix_tab_Niu");

	}

	/**
	 * Linear search for the first item whose id equals title. A null or empty title, no adapter,
	 * an empty list, no match or any exception all return 0, the same result as a real match at
	 * the head. Callers therefore have to compare the id at the returned index.
	 */
	private int indexOfId(String title){
		try {
			if(title != null && title.length() > 0 && adapter != null){
				List<QuestionDetail> itemsList = adapter.getData();

				if(itemsList != null && itemsList.size() > 0){
					for (int i = 0; i < itemsList.size(); i++){
						if(TextUtils.equals(itemsList.get(i).id, title)){
							return i;
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Builds the adapter and attaches it to the RecyclerView. It must run before loadIfReady,
	 * which calls adapter.refresh(). The page size of 10 matches the threshold used in the
	 * adapter's onBindLoadMoreView.
	 */
	private void initAdapter() {
		adapter = new MasterMatrixListAdapter(this, R.layout.adapter_item_master_matrix_list);
		adapter.setPageSize(10);
		adapter.bindRecyclerView(mClassroomChildRv, true);
		adapter.setLoadMoreEnabled(true);

		// Whole-row tap: same network check as the other listeners, then opens
		// ForumDetailsActivity with the item's id and position.
		adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {

				if (!NetworkUtils.isNetworkAvailable(MasterMatrixDanielListFragment.this.getContext().getApplicationContext())) {
					ToastUtils.show(
							getContext(),
							getString(R.string.api_error_network_not_available)
					);
					return;
				}

				ForumDetailsActivity.start(MasterMatrixDanielListFragment.this.getContext(), adapter.getItem(position).id, position);

			}
		});

	}

	/**
	 * Loads the first page only when the view exists, the tab is visible and nothing has loaded
	 * yet. It is called from both onViewCreated and setUserVisibleHint, so whichever comes last
	 * triggers the load. A later call after loaded is set does nothing.
	 */
	private void loadIfReady() {
		if (viewCreated && userVisible && !loaded) {
			adapter.refresh();
		}
	}

	/**
	 * Applies an added comment (isVisible true) or a removed one (false) to the item whose id is
	 * title, then redraws its count. Counts are clamped: -2 becomes 0 and then 1 on an add, and 0
	 * stays 0 on a removal. Only the first matching row changes, and any exception is printed and
	 * swallowed.
	 */
	private void updateCommentCount(String title, boolean isVisible){
		try {
			if(title != null && title.length() > 0 && adapter != null){
				List<QuestionDetail> itemsList = adapter.getData();

				if(itemsList != null && itemsList.size() > 0){

					for (int i = 0; i < itemsList.size(); i++){
						QuestionDetail item = itemsList.get(i);

						if(item.id.equals(title)){

							if(isVisible){
								if(item.commentCount < 0){
									item.commentCount = 0;
								}
								item.commentCount = item.commentCount + 1;
							}else{
								if(item.commentCount > 0){
									item.commentCount = item.commentCount - 1;
								}
							}

							// Updates the count text directly on the row's current view holder
							// instead of rebinding the whole row.
							ListViewHolder holder = (ListViewHolder) mClassroomChildRv.findViewHolderForAdapterPosition(i);
							TextView commentCountTv = holder.getView(R.id.study_circle_item_comment);
							commentCountTv.setText("" + item.commentCount);

							//没有评论时隐藏评论区，否则加载最新的评论
							if(item.commentCount <= 0){
								// Zero comments hides the preview section. Otherwise the section
								// is shown and the newest comment is fetched to fill it.
								holder.setVisible(R.id.content, false);
							}else{
								holder.setVisible(R.id.content, true);

								loadLatestComment(item.industryId, title, i);
							}

							break;
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites both counts with the totals from a LabelCount event. A row on screen gets its
	 * text set directly. An off-screen row is marked changed, so onBindItem shows the new numbers
	 * when the row is bound again.
	 */
	private void updateCounts(String title, int commentTotal, int likeTotal){
		try {
			if(title != null && title.length() > 0 && adapter != null){
				List<QuestionDetail> itemsList = adapter.getData();

				if(itemsList != null && itemsList.size() > 0){

					for (int i = 0; i < itemsList.size(); i++){
						QuestionDetail item = itemsList.get(i);

						if(item.id.equals(title)){
							item.commentCount = commentTotal;
							item.approveCount = likeTotal;

							ListViewHolder holder = (ListViewHolder) mClassroomChildRv.findViewHolderForAdapterPosition(i);
							if(holder != null){
								TextView commentCountTv = holder.getView(R.id.study_circle_item_comment);
								TextView approveCountTv = holder.getView(R.id.study_circle_item_like);

								commentCountTv.setText("" + item.commentCount);
								approveCountTv.setText("" + item.approveCount);
							}else{
								adapter.notifyItemChanged(i);
							}
							break;
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Same clamping as updateCommentCount, applied to approveCount. The approve flag is stored on
	 * the item so a later onBindItem draws the same icon and color as set here.
	 */
	private void updateApproveState(String title, boolean isVisible){
		try {
			if(title != null && title.length() > 0 && adapter != null){
				List<QuestionDetail> itemsList = adapter.getData();

				if(itemsList != null && itemsList.size() > 0){

					for (int i = 0; i < itemsList.size(); i++){
						QuestionDetail item = itemsList.get(i);

						if(item.id.equals(title)){

							if(isVisible){
								if(item.approveCount < 0){
									item.approveCount = 0;
								}
								item.approveCount = item.approveCount + 1;
							}else{
								if(item.approveCount > 0){
									item.approveCount = item.approveCount - 1;
								}
							}
							item.alreadyApproveQuestion = isVisible;
							ListViewHolder holder = (ListViewHolder) mClassroomChildRv.findViewHolderForAdapterPosition(i);
							if(holder != null){
								TextView approveCount = holder.getView(R.id.study_circle_item_like);
								// Filled icon with find_image marks a liked item, and the outline
								// icon with gray_800 an unliked one. This is the same pair
								// onBindItem picks from alreadyApproveQuestion.
								if(isVisible){
									approveCount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default),null,null,null);
									approveCount.setTextColor(getResources().getColor(R.color.find_image));
								}else{
									approveCount.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default_new),null,null,null);
									approveCount.setTextColor(getResources().getColor(R.color.gray_800));
								}
								approveCount.setText(String.valueOf(item.approveCount));
							}else{
								adapter.notifyItemChanged(i);
							}

							break;
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Subscribes to the five EventBus event types this list reacts to. Earlier subscriptions are
	 * disposed first, so a call after a new view is created leaves one handler per type. Each
	 * handler runs on the main thread because it touches views.
	 */
	private void subscribeEvents() {

		if (commentEventDisposable != null) {
			commentEventDisposable.dispose();
		}

		if (refreshDisposable != null) {
			refreshDisposable.dispose();
		}

		if (approveEventDisposable != null) {
			approveEventDisposable.dispose();
		}

		if (countEventDisposable != null) {
			countEventDisposable.dispose();
		}

		if (removeEventDisposable != null) {
			removeEventDisposable.dispose();
		}

		EventBus.getInstance()
				.toObservable(TitledFlag.class)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CommonSubscriber<TitledFlag>() {

					@Override
					public void onNext(TitledFlag event) {
						// The title is matched against item ids, and isFlagged tells whether a
						// comment was added or removed.
						updateCommentCount(event.getTitle(), event.isFlagged());
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);

						commentEventDisposable = d;
					}
				});

		EventBus.getInstance()
				.toObservable(ForumRefreshEvent.class)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CommonSubscriber<ForumRefreshEvent>() {

					@Override
					public void onNext(ForumRefreshEvent event) {
						// A refresh marked as coming from the detail screen applies only when the
						// host activity's class name contains MasterMatrixDetailActivity. Any
						// other refresh event always reloads and scrolls back to the top.
						if (event != null) {
							if ((adapter != null) && (mClassroomChildRv != null)) {
								if(event.isFromDetail()){
									if(MasterMatrixDanielListFragment.this.getActivity().getLocalClassName().indexOf("MasterMatrixDetailActivity") != -1){
										refreshing = true;
										adapter.refresh();
										mClassroomChildRv.scrollToPosition(0);
									}
								}else{
									refreshing = true;
									adapter.refresh();
									mClassroomChildRv.scrollToPosition(0);
								}
							}
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);

						refreshDisposable = d;
					}
				});

		EventBus.getInstance()
				.toObservable(TriStateItem.class)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CommonSubscriber<TriStateItem>() {

					@Override
					public void onNext(TriStateItem event) {
						try {
							if(event != null){
								if(adapter != null){
									updateApproveState(event.getTitle(), event.isVisible());
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);

						approveEventDisposable = d;
					}
				});

		EventBus.getInstance()
				.toObservable(LabelCount.class)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CommonSubscriber<LabelCount>() {

					@Override
					public void onNext(LabelCount event) {
						try {
							if(event != null){
								if(adapter != null){
									// Name is matched against item ids; count becomes the comment
									// total and total the like total, in that order.
									updateCounts(event.getName(), event.getCount(), event.getTotal());
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);

						countEventDisposable = d;
					}
				});

		EventBus.getInstance()
				.toObservable(ItemStats.class)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new CommonSubscriber<ItemStats>() {

					@Override
					public void onNext(ItemStats event) {
						try {
							// Only status 2 removes the item; other statuses are ignored.
							if(2 == event.getStatus()){
								int index = indexOfId(event.getTitle());
								// indexOfId 找不到时返回 0，需确认该位置确实是目标条目
								if(adapter != null && adapter.getData().get(index) != null
										&& TextUtils.equals(adapter.getData().get(index).id, event.getTitle())){
									adapter.removeItem(index);
								}
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}

					@Override
					public void onSubscribe(Disposable d) {
						super.onSubscribe(d);

						removeEventDisposable = d;
					}
				});

	}

	@Override
	public ApproveViewModel createViewModel() {

		// ViewModelProvider(this) scopes the view model to this fragment, so it lasts across
		// configuration changes but not beyond the fragment.
		return new ViewModelProvider(this).get(ApproveViewModel.class);

	}

	/**
	 * Fetches the latest comment summary for the item at position and fills its preview; a null
	 * result hides the preview. The row is found again by matrixId when the result arrives; an
	 * off-screen row keeps the summary for its next bind.
	 */
	public void loadLatestComment(String industryId, String matrixId, int position){
		try {
			MasterMatrixRepository
					.getInstance()
					.fetchExpertProfile(matrixId, industryId)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new CommonSubscriber<QuestionDetail.CommentSummary>() {
						@Override
						public void onNext(QuestionDetail.CommentSummary dto) {
							// Looks the row up again by id because the list can change between
							// request and reply, so the passed position is not reused.
							int index = indexOfId(matrixId);
							List<QuestionDetail> items = adapter.getData();
							// Drops the reply when the id is no longer in the list. The id
							// comparison also rejects the 0 that indexOfId returns on a miss.
							if(items == null || index >= items.size() || !TextUtils.equals(items.get(index).id, matrixId)){
								return;
							}
							ListViewHolder holder = (ListViewHolder) mClassroomChildRv.findViewHolderForAdapterPosition(index);
							// For a row not on screen, the summary is stored and the row marked
							// changed so onBindItem draws the preview; a null summary is ignored
							// here.
							if(holder == null){
								if(dto != null){
									items.get(index).commentDTO = dto;
									adapter.notifyItemChanged(index);
								}
								return;
							}
							Lin2ExpandTextView contentTv = (Lin2ExpandTextView) holder.getView(R.id.study_circle_item_content);
							if(dto != null && adapter.getItem(index) != null){
								adapter.getItem(index).commentDTO = dto;
								holder.setVisible(R.id.content, true);
								contentTv.setContent(adapter.getItem(index).commentDTO.content, false, false, null);
								contentTv.requestLayout();
								contentTv.invalidate();
								UserViewHelper.getInstance().loadAvatarOrDefault(
										BaseApplication.getContext().getApplicationContext(),
										adapter.getItem(index).commentDTO.avatar,
										(ImageView) holder.getView(R.id.study_circle_item_avatar));
								holder.setText(R.id.study_circle_item_name, adapter.getItem(index).commentDTO.name);
								TextView tv = holder.getView(R.id.study_circle_item_name);
								// The expert badge needs explicit bounds because
								// setCompoundDrawables, unlike the WithIntrinsicBounds variant,
								// draws with the bounds as given.
								Drawable d = getResources().getDrawable(R.drawable.daniel);
								if (d != null) {
									d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
								}

								if(adapter.getItem(index).commentDTO.expert){
									tv.setCompoundDrawables(null, null, d, null);
								}else{
									tv.setCompoundDrawables(null, null, null, null);
								}
							}else{
								// A null summary hides the preview on a visible row.
								holder.setVisible(R.id.content, false);
							}

						}

						@Override
						public void onError(Throwable e) {
							// Errors only go to CommonSubscriber's onError; the row stays as it
							// was.
							super.onError(e);
						}
					});
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void initViewObservable() {
		super.initViewObservable();

		// Like results are turned into TriStateItem events rather than applied here, so
		// updateApproveState and any other subscriber update the same way. Only the second
		// argument differs between the two observers: false here, true for approveResult.
		getViewModel().cancelApproveResult.observe(this, new Observer<CommentParams>() {
			@Override
			public void onChanged(CommentParams data) {
				if (data == null) {
					return;
				}
				EventBus.getInstance().post(new TriStateItem(data.parentCommentId, false, false));

				// When hosted by MasterMatrixListActivity, asks it to reload its message count
				// after each like change.
				if(getActivity() != null && getActivity() instanceof MasterMatrixListActivity){
					((MasterMatrixListActivity)(getActivity())).getMessageReadNum();
				}
			}
		});

		getViewModel().approveResult.observe(this, new Observer<CommentParams>() {
			@Override
			public void onChanged(CommentParams data) {
				if (data == null) {
					return;
				}
				EventBus.getInstance().post(new TriStateItem(data.parentCommentId, true, false));

				if(getActivity() != null && getActivity() instanceof MasterMatrixListActivity){
					((MasterMatrixListActivity)(getActivity())).getMessageReadNum();
				}
			}
		});
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			// Optional "FLAG" argument; without arguments flag stays null.
			flag = getArguments().getString("FLAG");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_recycler_view_child, container, false);
		// Binds the @BindView fields such as mClassroomChildRv. They are usable from here until
		// unbind in onDestroyView.
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Unbinds the views and ends all five subscriptions, so no event handler reaches the
		// destroyed view.
		super.onDestroyView();
		if (unbinder != null) {
			unbinder.unbind();
		}

		if (commentEventDisposable != null) {
			commentEventDisposable.dispose();
		}

		if (refreshDisposable != null) {
			refreshDisposable.dispose();
		}

		if (approveEventDisposable != null) {
			approveEventDisposable.dispose();
		}

		if (countEventDisposable != null) {
			countEventDisposable.dispose();
		}

		if (removeEventDisposable != null) {
			removeEventDisposable.dispose();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Resetting loaded lets a recreated view load its first page again.
		viewCreated = true;
		loaded = false;

		// Order matters: the adapter must exist before loadIfReady may call refresh, and the
		// subscriptions start afterwards so their handlers find it.
		initAdapter();
		loadIfReady();
		subscribeEvents();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		userVisible = isVisibleToUser;
		loadIfReady();
	}

	/**
	 * No-argument constructor for when the system recreates the fragment. keyword stays null, so
	 * the list loads without a keyword and shows the clickable label.
	 */
	public MasterMatrixDanielListFragment() {
	}

}
