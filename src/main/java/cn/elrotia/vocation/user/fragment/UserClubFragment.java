/*
 * Shows a user's clubs in a paged, swipe-refreshable list, defaulting to the id from
 * UserCache.getAccountId(). The adapter is built only once the view exists, the page is visible,
 * and the shown user id equals that account id. The adapter's page-1 load callback replaces its
 * clubs from AssociationRepository. subscribeEvents starts in onViewCreated and applies Category
 * bus events for refresh, removal, likes and comments once the adapter exists. mAdapter,
 * mDataRequested and mDisposable are shared across these paths, and onDestroyView releases the
 * bindings and the subscription.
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
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.association.model.Feed;
import cn.elrotia.vocation.common.base.BaseFragment;
import cn.elrotia.vocation.masterMatrix.widget.OnlyVerticalSwipeRefreshLayout;
import cn.elrotia.vocation.seastars.widget.BetterRecyclerView;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.adapter.UserClubListAdapter;
import cn.elrotia.vocation.user.follow.OnLoadListener;
import cn.elrotia.vocation.user.viewmodel.ClubViewModel;
import cn.elrotia.vocation.util.LoginUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class UserClubFragment extends BaseFragment<ClubViewModel> {

	public static UserClubFragment newInstance(){
		// Defaults to the same account id that loadClubs compares against before building the
		// adapter.
		return newInstanceForUser(UserCache.getAccountId());
	}

	public static UserClubFragment newInstanceForUser(String userId){
		UserClubFragment fragment = new UserClubFragment();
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

	private UserClubListAdapter mAdapter;

	/**
	 * The single bus subscription, replaced on resubscribe and disposed in onDestroyView.
	 */
	private Disposable mDisposable;

	private boolean mUserVisible;
	private boolean mViewCreated;
	/**
	 * Set by any load callback from the adapter; once true, loadClubs no longer fetches.
	 */
	private boolean mDataRequested;


	@Override
	public ClubViewModel createViewModel() {
		// Scoped to this fragment instance.
		return new ViewModelProvider(this).get(ClubViewModel.class);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.include_world_info,container,false);
		mUnbinder = ButterKnife.bind(this,root);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mUnbinder != null) mUnbinder.unbind();
		// Unbinding nulls the bound views; disposing stops bus callbacks that would otherwise
		// reach them.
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
		// Subscribes before any adapter exists; onNext drops events until setupAdapter has run.
		subscribeEvents();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mUserVisible = isVisibleToUser;
		// This may arrive before the view exists; loadClubs then waits for onViewCreated.
		loadClubs();
	}

	private void setupAdapter(List<AssociationItem> items){
		// Only the first call uses the items; later calls just redraw the existing adapter.
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
			return;
		}
		mAdapter = new UserClubListAdapter(getActivity(),mUserId,items);
		mAdapter.setPageSize(10);
		mAdapter.setSwipeRefreshLayout(mRefreshLayout);
		mAdapter.bindRecyclerView(mAssociationTopic,true);
		mAdapter.setLoadMoreEnabled(true);
		mAdapter.refresh();

		mAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if(LoginUtils.ensureLoggedInAndOnline(getActivity())){
					ClubStyleDetailActivity.start(getActivity(),mAdapter.getItem(position).id,1000,true);
				}
			}
		});

		// Every load callback sets mDataRequested. Only page 1 refetches the filtered clubs
		// through the repository and replaces the adapter's clubs; other page numbers only set the
		// flag.
		mAdapter.setCallback(new OnLoadListener() {
			@Override
			public void onLoad(int pageNumber) {
				mDataRequested = true;
				if(pageNumber == 1){
					AssociationRepository.getInstance().listFiltered(mUserId, 6,1).subscribe(new CommonSubscriber<List<AssociationItem>>() {
						@Override
						public void onNext(@io.reactivex.annotations.NonNull List<AssociationItem> items) {
							// The adapter is checked again because the result arrives later.
							if(mAdapter != null){
								mAdapter.setClubs(items);
								mAdapter.notifyDataSetChanged();
							}
						}

						// A failed fetch leaves the adapter's current clubs unchanged.
						@Override
						public void onError(Throwable t) {

						}

					});
				}
			}
		});
	}

	private void loadClubs(){
		if( !mViewCreated || !mUserVisible || mDataRequested ){
			return;
		}
		getViewModel().getClubs(mUserId).observe(this, new Observer<List<AssociationItem>>() {
			@Override
			public void onChanged(List<AssociationItem> items) {
				// For any user id other than the account id, the adapter is never built and bus
				// events are dropped.
				if(TextUtils.equals(mUserId, UserCache.getAccountId()))
					setupAdapter(items);
			}
		});
	}

	/**
	 * Returns the data index of the feed with this id, header rows not counted. It yields -1 for a
	 * null or empty id, no adapter, no data, no match, or an exception.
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
			// The first match wins, so duplicate ids resolve to the lowest index.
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
		// Disposing first keeps at most one live subscription.
		if(mDisposable != null) mDisposable.dispose();
		EventBus.getInstance().toObservable(Category.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<Category>(){
			@Override
			public void onNext(Category event) {
				try {
					// Required because the subscription starts in onViewCreated, before
					// setupAdapter assigns mAdapter.
					if (mAdapter == null) {
						return;
					}
					// Type 1 scrolls to the top and refreshes; 2 removes the feed named in the
					// title; 5 or 6 updates likes; 3 or 8 updates comments. Other types are
					// ignored.
					int type = event.getType2();
					if (1 == type) {
						if (null != mAssociationTopic) {
							mAssociationTopic.scrollToPosition(0);
						}
						mAdapter.refresh();
						return;
					} else if (2 == type ) {
						int position = findPositionById(event.getTitle());
						if (position >= 0 && mAdapter.getData().get(position) != null) {
							mAdapter.removeItem(position);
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
	 * The title names the feed and the level holds the new like count. Type 5 sets the liked mark
	 * and highlight; other types clear it.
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

		// With two header rows, data index 0 maps to adapter position 2.
		if(mAdapter.getItem(position) != null){
			mAdapter.getItem(position).approveCount = event.getLevel();
			ListViewHolder holder = null;
			if (mAssociationTopic != null) {
				holder = (ListViewHolder) mAssociationTopic.findViewHolderForAdapterPosition(position);
			}

			// A visible row is patched directly; otherwise notifyItemChanged rebinds it later from
			// the updated item.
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
	 * Applies event.getCount() as the comment count, clamped at zero so a negative value such as
	 * -3 becomes 0.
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
		// This runs even for a null item, whose visible row then shows 0.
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

}
