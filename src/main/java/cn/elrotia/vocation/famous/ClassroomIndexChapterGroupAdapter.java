/*
 * Each root is bound twice. onBindGroup draws the header and decides what a tap does. onBindChild
 * draws the same root's body: a nested BaseListAdapter2 of its live and playback entries, and exe,
 * text and video buttons. Every tap reads the shared gate state on fragment (outdated,
 * purchasedGoodsIds, goodsId) and then calls openContainer or one of its play methods, passing the
 * root as the parent.
 */
package cn.elrotia.vocation.famous;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.BaseExpandableAdapter;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.famous.api.FamousService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Chapter list for the flat layout. A group row is a root, and its only child row is the same
 * root. That row shows the root's live and playback entries in a nested list, plus three buttons
 * that hand the root's children to the fragment's play methods.
 */
class ClassroomIndexChapterGroupAdapter extends BaseExpandableAdapter<FamousService.NewContainer, FamousService.NewContainer> {
	/**
	 * This is the host fragment. Its gate fields are read on every tap, so purchase changes apply
	 * without rebinding.
	 */
	final ClassroomIndexFragment fragment;
	
	ClassroomIndexChapterGroupAdapter(ClassroomIndexFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public int getGroupLayoutId(int viewType) {
		return R.layout.adapter_course_detail_classroom_index_group_item;
	}

	@Override
	public int getChildLayoutId(int viewType) {
		return R.layout.element_item_two_layer;
	}


	@Override
	public void onBindChild(ListViewHolder<FamousService.NewContainer> holder, int groupPosition, int childPosition) {


		// The child item is the root itself, so its children are the root's entries.
		FamousService.NewContainer container = holder.getItem();
		// children may be null here; the loop below then finds no live entries.
		final List<FamousService.NewContainer> list = container.children;
		RecyclerView recyclerView = holder.getView(R.id.live_recycler);
		RelativeLayout layout = holder.getView(R.id.element_layout);
		TextView text = holder.getView(R.id.text);
		TextView video = holder.getView(R.id.video);
		TextView exe = holder.getView(R.id.exe);
		List<FamousService.NewContainer> liveList = new ArrayList<>();

		// Only live-room and playback entries go into the nested list, and their relative order is
		// kept.
		for (FamousService.NewContainer c : list != null ? list : new ArrayList<FamousService.NewContainer>()){
			if (c.type == ClassroomIndexFragment.TYPE_LIVE_ROOM || c.type == ClassroomIndexFragment.TYPE_PLAYBACK) {
				liveList.add(c);
			}
		}
		// A new nested adapter is built on every bind, so the live list always reflects the
		// current children.
		final BaseListAdapter2<FamousService.NewContainer> liveAdapter = new BaseListAdapter2<FamousService.NewContainer>(R.layout.element_live_item, liveList) {
			@Override
			public void onBindItem(ListViewHolder holder, int position) {
				FamousService.NewContainer container = getItem(position);
				// Start and end are millisecond strings, shown as "MM月dd日 HH:mm-HH:mm" in the
				// device time zone.
				SimpleDateFormat dateformat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
				SimpleDateFormat startTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
				SimpleDateFormat endTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
				// Every live entry must carry extra.live with numeric start and end strings.
				// Long.parseLong throws on non-numeric text, and a missing extra or live throws on
				// access.
				String date = dateformat.format(new Date(Long.parseLong(container.extra.live.startTime)));
				String startTime = startTimeFormat.format(new Date(Long.parseLong(container.extra.live.startTime)));
				String endTime = endTimeFormat.format(new Date(Long.parseLong(container.extra.live.endTime)));

				holder.setText(R.id.live_name, container.name);
				holder.setText(R.id.live_time, date + " " + startTime + "-" + endTime);
				// Badges use the device clock while openContainer uses ServerConfig.getServerTime, so near a
				// boundary a badge and the result of a tap can differ. Live icon shows from start
				// to end inclusive, "over" strictly after end. The playback badge shows after
				// start when playback is enabled, so it also shows while live.
				long currentTime = System.currentTimeMillis();
				long startLiveTime = Long.parseLong(container.extra.live.startTime);
				long endLiveTime = Long.parseLong(container.extra.live.endTime);
				// Example: with start 1000 and end 2000, the live icon shows at 1500 and still
				// shows at 2000, and at 2500 it hides while live_over shows.
				if (currentTime >= startLiveTime && currentTime <= endLiveTime) {
					holder.setVisible(R.id.live_icon, true);
				} else {
					holder.setVisible(R.id.live_icon, false);
				}
				holder.setVisible(R.id.live_over,(currentTime > endLiveTime)?true:false);
				// Continuing the example: at 1000 the playback badge hides, at 1500 it shows if
				// canPlayback is set, and it keeps showing after the end.
				holder.setVisible(R.id.live_playback,(currentTime <= startLiveTime  || !container.extra.live.canPlayback)?false:true);
			}
		};
		recyclerView.setAdapter(liveAdapter);
		liveAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Same gates as the fragment's play methods: outdated, then login, then free or
				// purchased.
				FamousService.NewContainer container = liveAdapter.getItem(position);
				// The outdated check comes first, so an expired course shows its toast even to a
				// signed-out user.
				if (fragment.outdated) {
					ToastUtils.show(fragment.getActivity(), R.string.course_outdate);
					return;
				}

				if (MyApplication.getApp().isLogined()) {
					if (container.free || fragment.purchasedGoodsIds.contains(fragment.goodsId)) {
						// The third argument tells openContainer whether the goods were bought,
						// which is separate from the entry being free.
						fragment.openContainer(container, getGroup(groupPosition),fragment.purchasedGoodsIds.contains(fragment.goodsId));
					} else {
						ToastUtils.show(fragment.getContext(), fragment.getString(R.string.classroom_play_video_no_pay));
					}
				} else {
					LoginSelectActivity.start(fragment.getActivity());
				}
			}
		});

		// Each button sends the root's raw children, which may be null, together with the root as
		// the parent.
		exe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fragment.playExeList(list,getGroup(groupPosition));
			}
		});

		// The text button sends the children to playVideoList.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fragment.playVideoList(list,getGroup(groupPosition));
			}
		});

		// The video button sends the children to playSubContainers.
		video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fragment.playSubContainers(list,getGroup(groupPosition));
			}
		});

	}

	@Override
	public void onBindGroup(ListViewHolder<FamousService.NewContainer> holder, final int groupPosition) {
		// The group item is a root, and its free flag marks the whole root as a trial.
		final FamousService.NewContainer container = holder.getItem();
		// The try badge shows only for a free group when goodsId is not purchased.
		if (container.free && !fragment.purchasedGoodsIds.contains(fragment.goodsId)){
			holder.setVisible(R.id.pay_index_group_try, true);
		}else {
			holder.setVisible(R.id.pay_index_group_try, false);
		}
		holder.setText(R.id.pay_index_group_name, container.name);
		ImageView imageView = holder.getView(R.id.pay_index_group_arrow);
		ConstraintLayout layout = holder.getView(R.id.pay_index_group_layout);
		// True when there are no children or every child is a live or playback item
		boolean liveOnly = true;
		// One entry of any other type is enough to make the group not all-live, so the loop stops
		// at that entry.
		if (container != null && container.children != null) {
			for (FamousService.NewContainer child : container.children) {
				if (child.type != ClassroomIndexFragment.TYPE_LIVE_ROOM && child.type != ClassroomIndexFragment.TYPE_PLAYBACK) {
					liveOnly = false;
					break;
				}
			}
		}
		// The result is copied into a final local so that the click listener can read it.
		final boolean allLive = liveOnly;

		// All-live groups hide the arrow and toggle expansion on tap. Other groups pass their
		// children to playSubContainers and never expand from a tap.
		if (allLive) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
		}
		// The play icon is set on every bind, even when the arrow is hidden.
		imageView.setImageResource(R.drawable.ic_play);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only all-live groups expand. Example: a group with one live room and one
				// exercise is sent to playSubContainers, and its child row never opens from this
				// tap.
				if (allLive) {
					if (!isGroupExpanded(groupPosition))
						expandGroup(groupPosition);

					else
						collapseGroup(groupPosition);
				}else{
					List<FamousService.NewContainer> list = container.children;
					fragment.playSubContainers(list,container);
				}

			}
		});
	}
}
