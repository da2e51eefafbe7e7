/*
 * Shows a user's clubs and member feeds in a paged, swipe-refreshable list, loading only once the
 * view exists and the page is visible. loadClubs observes the club items from the view model, then
 * the member feeds, and hands both to setupAdapter, which builds the adapter once and wires its
 * click, data-change and follow callbacks. After that, subscribeEvents listens on the event bus
 * for Category events that refresh the list, remove a feed, or patch like and comment counts in
 * place. observeUserFollow pushes follow-state changes into matching rows. mAdapter, mClubList and
 * mDisposable are shared by these paths, and onDestroyView releases the bound views and the
 * subscription.
 */
package cn.elrotia.vocation.user.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.ClubStyleDetailActivity;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.model.Feed;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.masterMatrix.widget.OnlyVerticalSwipeRefreshLayout;
import cn.elrotia.vocation.seastars.widget.BetterRecyclerView;
import cn.elrotia.vocation.user.adapter.ClubShowAdapter;
import cn.elrotia.vocation.user.bean.UserBrief;
import cn.elrotia.vocation.user.follow.OnClubActionListener;
import cn.elrotia.vocation.user.follow.OnDataChangedListener;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.user.viewmodel.ClubViewModel;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class OtherUserClubFragment extends BaseFragment<ClubViewModel> {

	/**
	 * With no arguments, onViewCreated finds no bundle and mUserId stays null.
	 */
	public static OtherUserClubFragment newInstance(){
		return new OtherUserClubFragment();
	}

	/**
	 * The user id travels in the "user_id" argument, which Android restores on fragment
	 * re-creation; onViewCreated reads it back.
	 */
	public static OtherUserClubFragment newInstanceForUser(String userId){
		OtherUserClubFragment fragment = new OtherUserClubFragment();
		Bundle bundle = new Bundle();
		bundle.putString("user_id",userId);
		fragment.setArguments(bundle);
		return  fragment;
	}

	@BindView(R.id.info_more_recycler)
	BetterRecyclerView mAssociationTopic;

	@BindView(R.id.swiperefreshLayout)
	OnlyVerticalSwipeRefreshLayout mRefreshLayout;

	private Unbinder mUnbinder;
	private String mUserId;

	private ClubShowAdapter mAdapter;

	/**
	 * The single event-bus subscription. It is set in onSubscribe and disposed before
	 * resubscribing and in onDestroyView.
	 */
	private Disposable mDisposable;
	/**
	 * Latest member feed list. While it is non-empty, the follow observer ignores updates.
	 */
	private List<Feed> mClubList;

	/**
	 * mUserVisible and mViewCreated must both be true before loadClubs fetches. mFollowChanged,
	 * once set by the adapter's data-change callback, stops every later fetch.
	 */
	private boolean mUserVisible;
	private boolean mViewCreated;
	private boolean mFollowChanged;


	@Override
	public ClubViewModel createViewModel() {
		// Scoped to this fragment instance, so all lookups here share one ClubViewModel.
		return new ViewModelProvider(this).get(ClubViewModel.class);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.include_world_info,container,false);
		// The Unbinder is kept so onDestroyView can clear the bound view fields.
		mUnbinder = ButterKnife.bind(this,root);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding nulls mAssociationTopic and mRefreshLayout; disposing stops bus callbacks that
		// would otherwise reach them.
		if (mUnbinder != null) mUnbinder.unbind();
		if (mDisposable != null)  mDisposable.dispose();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set before loadClubs so its gate can pass when the fragment is already visible.
		mViewCreated = true;
		Bundle bundle = getArguments();
		if (bundle != null) {
			mUserId = bundle.getString("user_id");
		}
		loadClubs();
		observeUserFollow();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mUserVisible = isVisibleToUser;
		// This can arrive before the view exists; loadClubs then returns early and runs again from
		// onViewCreated.
		loadClubs();
	}

	private void setupAdapter(List<AssociationItem> items,List<Feed> clubList){
		// The arguments are used only on the first call; later calls just ask the existing adapter
		// to redraw.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
			return;
		}
		mAdapter = new ClubShowAdapter(getActivity(),mUserId,items,clubList);
		mAdapter.setPageSize(10);
		mAdapter.setSwipeRefreshLayout(mRefreshLayout);
		// A non-empty member feed list passes true to bindRecyclerView; a null or empty list
		// passes false.
		if(clubList != null && clubList.size() > 0){
			mAdapter.bindRecyclerView(mAssociationTopic,true);
		}else{
			mAdapter.bindRecyclerView(mAssociationTopic,false);
		}
		mAdapter.setLoadMoreEnabled(true);
		mAdapter.refresh();

		mAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Nothing opens unless the login-and-online check passes.
				if(LoginUtils.ensureLoggedInAndOnline(getActivity())){
					ClubStyleDetailActivity.start(getActivity(),mAdapter.getItem(position).id,1000,true);
				}
			}
		});

		mAdapter.setLoadListener(new OnDataChangedListener() {
			@Override
			public void onDataChanged() {
				// After this, loadClubs returns early even when visibility changes again.
				mFollowChanged = true;
			}
		});

		mAdapter.setFollowListener(new OnClubActionListener() {
			@Override
			public void onAction(int position, int action, String id) {
				// Only action code 2 reaches the view model, which receives the code as well;
				// other codes are ignored.
				if(action == 2){
					if(getViewModel() != null)  getViewModel().toggleFollow(getActivity(),id,action);
				}
			}
		});
		// Called after mAdapter is assigned, so the null check in subscribeEvents does not skip
		// the subscription.
		subscribeEvents();
	}

	private void loadClubs(){
		// For example, if setUserVisibleHint(true) comes first, mViewCreated is still false and
		// nothing loads until onViewCreated calls again.
		if( !mViewCreated || !mUserVisible || mFollowChanged ){
			return;
		}
		// Two-step fetch: each emission of club items starts observing the member feeds, and both
		// lists reach setupAdapter together.
		getViewModel().getClubs(mUserId).observe(this, new Observer<List<AssociationItem>>() {
			@Override
			public void onChanged(List<AssociationItem> items) {
				// A detached fragment has no activity to serve as the owner of the inner observer.
				if(getActivity() == null)
					return;
				getViewModel().getMemberClubs(mUserId).observe(getActivity(), new Observer<List<Feed>>() {
					@Override
					public void onChanged(List<Feed> feedList) {
						mClubList = feedList;
						setupAdapter(items,feedList);
					}
				});
			}
		});
	}

	/**
	 * Returns the data index of the feed with this id, header rows not counted. It yields -1 for a
	 * null or empty id, no adapter, no data, no match, or any exception, so callers then skip the
	 * event.
	 */
	private int findPositionById(String id) {
		try {
			if(id == null || id.length()<= 0 || mAdapter == null )
				return -1;
			List<Feed> dataSource = mAdapter.getData();
			if (null == dataSource || dataSource.size() <= 0) {
				return -1;
			}
			int sourceSize = dataSource.size();
			// Linear scan in which the first match wins, so duplicate ids resolve to the lowest
			// index.
			for (int i = 0; i < sourceSize; i++) {
				if(dataSource.get(i).id.equals(id)){
					return i;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return -1;
	}

	private void subscribeEvents(){
		// Disposing first means repeated setup never leaves two live subscriptions.
		if(mDisposable != null) mDisposable.dispose();
		if(mAdapter == null) return;
		EventBus.getInstance().toObservable(Category.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<Category>(){
			@Override
			public void onNext(Category event) {
				try {
					// Dispatch on type2: 1 scrolls to the top and refreshes; 2 removes the feed
					// whose id is in the title; 5 or 6 updates likes; 3 or 8 updates comments. Any
					// other type is ignored.
					int type = event.getType2();
					if (1 == type) {
						if (null != mAssociationTopic) {
							mAssociationTopic.scrollToPosition(0);
						}
						mAdapter.refresh();
						return;
					} else if (2 == type ) {
						if(mAdapter != null){
							int position = findPositionById(event.getTitle());
							if (position >= 0 && mAdapter.getData().get(position) != null) {
								mAdapter.removeItem(position);
							}
						}
						return;
					} else if (5 == type || 6 == type) {
						updateLikeCount(event);
						return;
					} else if (8 == type || 3 == type){
						updateCommentCount(event);
						return;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

			@Override
			public void onSubscribe(Disposable d) {
				super.onSubscribe(d);
				// Kept so onDestroyView and the next subscribeEvents call can dispose it.
				mDisposable = d;
			}
		});
	}

	/**
	 * The title carries the feed id and the level the new like count. Type 5 marks the item liked
	 * with the highlighted icon and colour; any other type reaching here clears the mark.
	 */
	private void updateLikeCount(Category event) {
		if (mAdapter == null) {
			return;
		}
		int position = findPositionById(event.getTitle());
		if (position < 0) {
			return;
		}
		// data index shifted past the header rows
		position += mAdapter.getHeaderCount();

		// With one header row, a feed at data index 3 is read and looked up at adapter position 4.
		if(mAdapter.getItem(position) != null){
			mAdapter.getItem(position).approveCount = event.getLevel();
			ListViewHolder holder = null;
			if (mAssociationTopic != null) {
				holder = (ListViewHolder) mAssociationTopic.findViewHolderForAdapterPosition(position);
			}

			// A visible row is patched in place; an off-screen row is only marked changed, so it
			// rebinds from the updated item.
			if (holder != null) {
				TextView like = (TextView) holder.getView(R.id.study_circle_item_like);
				like.setText(NumberFormatUtil.formatCount(mAdapter.getItem(position).approveCount));
				if(event.getType2() == 5){
					mAdapter.getItem(position).flag = true;
					like.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable
							.icon_like_default),null,null,null);
					like.setTextColor(getResources().getColor(R.color.color_d82d4b));
				}else{
					mAdapter.getItem(position).flag = false;
					like.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_like_default_new),null,null,null);
					like.setTextColor(getResources().getColor(R.color.gray_a200));
				}

			}else{
				mAdapter.notifyItemChanged(position);
			}
		}else{
			mAdapter.notifyItemChanged(position);
		}
	}

	/**
	 * Sets the comment count from event.getCount() and clamps it at zero, so -1 is stored as 0.
	 */
	private void updateCommentCount(Category event) {
		if (mAdapter == null) {
			return;
		}
		int position = findPositionById(event.getTitle());
		if (position < 0) {
			return;
		}
		// data index shifted past the header rows
		position += mAdapter.getHeaderCount();

		if(mAdapter.getItem(position) != null){
			mAdapter.getItem(position).commentCount = event.getCount();
			if(mAdapter.getItem(position).commentCount <= 0 ){
				mAdapter.getItem(position).commentCount = 0;
			}
		}
		// This runs even when the item is null, in which case a visible row shows 0.
		ListViewHolder holder = null;
		if (mAssociationTopic != null) {
			holder = (ListViewHolder) mAssociationTopic.findViewHolderForAdapterPosition(position);
		}

		if (holder != null) {
			TextView comment = (TextView) holder.getView(R.id.study_circle_item_comment);
			if (mAdapter.getItem(position) != null)
				comment.setText(""+NumberFormatUtil.formatCount(mAdapter.getItem(position).commentCount));
			else {
				comment.setText(0+"");
			}

		} else {
			mAdapter.notifyItemChanged(position);
		}
	}

	/**
	 * Observed with the view's lifecycle, so the observer is dropped along with the view.
	 */
	private void observeUserFollow() {
		if (getActivity() == null) {
			return;
		}
		getViewModel().getFollowLiveData().observe(getViewLifecycleOwner(), new Observer<UserBrief>() {
			@Override
			public void onChanged(UserBrief userBrief) {
				if (mAdapter == null || mAdapter.getData() == null) {
					return;
				}
				// Follow states are applied only while the member feed list is null or empty.
				if (mClubList != null && mClubList.size() >0 ) {
					return;
				}
				// Checks every adapter position against the updated user's uid. Each matching
				// creator gets the new follow status; its button is restyled when the row is
				// visible and has one, and the row is rebound otherwise.
				for (int i = 0; i < mAdapter.getItemCount(); i++) {
					if (userBrief != null && mAdapter.getItem(i) != null && TextUtils.equals(userBrief.uid, mAdapter.getItem(i).createUid)) {
						if (mAdapter.getItem(i) != null)
							mAdapter.getItem(i).followStatus = userBrief.followStatus;
						ListViewHolder holder = null;
						if (mAssociationTopic != null)
							holder = (ListViewHolder) mAssociationTopic.findViewHolderForAdapterPosition(i);

						if (holder != null) {
							TextView followButton = (TextView) holder.getView(R.id.user_attention);
							if (followButton != null) {
								UserViewHelper.getInstance().setFollowButtonState(getActivity(), userBrief.followStatus, userBrief.uid, followButton, true);
							} else {
								mAdapter.notifyItemChanged(i);
							}
						} else {
							mAdapter.notifyItemChanged(i);
						}
					}
				}
			}
		});
	}

}
