/*
 * onBindGroup draws the point header. It hides learn_status, shows the try badge, and makes a tap
 * either toggle the child row (all-live points) or hand the children to playSubContainers.
 * onBindChild draws the point's entries as a nested live list plus exe, text and video buttons.
 * Every path reaches the host fragment through knowledgeAdapter.fragment, applies the same
 * outdated, login and purchase gates, and passes the point as the parent.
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
 * Single-group adapter: the group is the knowledge point, mapped to itself as its only child, so
 * the child row shows the point's entries.
 */
class ClassroomIndexPointAdapter extends BaseExpandableAdapter<FamousService.NewContainer, FamousService.NewContainer> {
	
	/**
	 * This is the outer adapter. Only its fragment field is used, for gate state and play methods.
	 */
	final ClassroomIndexKnowledgePointAdapter knowledgeAdapter;

	ClassroomIndexPointAdapter(ClassroomIndexKnowledgePointAdapter knowledgeAdapter) {
		this.knowledgeAdapter = knowledgeAdapter;
	}
	
	@Override
	public int getGroupLayoutId(int viewType) {
		return R.layout.point_item;
	}

	@Override
	public int getChildLayoutId(int viewType) {
		return R.layout.element_item;
	}


	@Override
	public void onBindGroup(ListViewHolder<FamousService.NewContainer> holder, final int groupPosition) {


		// The group item is the knowledge point.
		final FamousService.NewContainer container = holder.getItem();

		holder.setText(R.id.point_name, container.name);
		// The learn status is hidden on every bind.
		holder.setVisible(R.id.learn_status, false);


		ImageView imageView = holder.getView(R.id.pay_index_group_arrow);

		// The whole header body takes the tap, not just the arrow.
		ConstraintLayout layout = holder.getView(R.id.item_click_body);


		// True when there are no children or every child is a live or playback item
		boolean liveOnly = true;
		// A point with no children counts as all-live, so its arrow hides and a tap only toggles
		// the row.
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

		// The try badge shows only for a free point when goodsId is not purchased.
		if (container.free && !knowledgeAdapter.fragment.purchasedGoodsIds.contains(knowledgeAdapter.fragment.goodsId)) {
			holder.setVisible(R.id.free_try, true);
		} else {
			holder.setVisible(R.id.free_try, false);
		}

		// All-live points hide the arrow and toggle on tap. Other points pass their children to
		// playSubContainers without expanding, so their entry row appears only through the
		// expansion set by KnowledgePointAdapter.
		if (allLive) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
		}

		// A tap on a point that is not all-live plays its children directly and leaves its
		// expansion unchanged.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (allLive) {
					if (!isGroupExpanded(groupPosition)) {
						expandGroup(groupPosition);
					} else {
						collapseGroup(groupPosition);
					}
				} else {
					List<FamousService.NewContainer> list = container.children;
					knowledgeAdapter.fragment.playSubContainers(list, container);
				}

			}
		});


	}


	@Override
	public void onBindChild(ListViewHolder<FamousService.NewContainer> holder, int groupPosition, int childPosition) {
		// The child is the point itself, so list holds the point's entries.
		FamousService.NewContainer container = holder.getItem();
		// list may be null for a point without children. The check below stops binding before it
		// is used.
		final List<FamousService.NewContainer> list = container.children;
		RecyclerView recyclerView = holder.getView(R.id.live_recycler);
		RelativeLayout layout = holder.getView(R.id.element_layout);
		TextView text = holder.getView(R.id.text);
		TextView video = holder.getView(R.id.video);
		TextView exe = holder.getView(R.id.exe);
		List<FamousService.NewContainer> liveList = new ArrayList<>();
		// A point without children leaves the row with no live list and no button listeners.
		if (list == null) {
			return;
		}
		// Only live-room and playback entries go into the nested list, and their relative order is
		// kept.
		for (FamousService.NewContainer c : list) {
			if (c.type == ClassroomIndexFragment.TYPE_LIVE_ROOM || c.type == ClassroomIndexFragment.TYPE_PLAYBACK) {
				liveList.add(c);
			}
		}
		// A new nested adapter is built per bind from the filtered entries.
		final BaseListAdapter2<FamousService.NewContainer> liveAdapter = new BaseListAdapter2<FamousService.NewContainer>(R.layout.element_live_item, liveList) {
			@Override
			public void onBindItem(ListViewHolder holder, int position) {
				FamousService.NewContainer container = getItem(position);
				// The formatters use the device time zone with Locale.CHINA.
				SimpleDateFormat dateformat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
				SimpleDateFormat startTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
				SimpleDateFormat endTimeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);
				// Entries missing extra, live or either time get no name or time text.
				if (container != null) {
					if (container.extra != null) {
						if (container.extra.live != null) {
							if (container.extra.live.startTime != null && container.extra.live.endTime != null) {
								// Times are millisecond strings. A non-numeric value still throws
								// in Long.parseLong, because only null is checked.
								String date = dateformat.format(new Date(Long.parseLong(container.extra.live.startTime)));
								String startTime = startTimeFormat.format(new Date(Long.parseLong(container.extra.live.startTime)));
								String endTime = endTimeFormat.format(new Date(Long.parseLong(container.extra.live.endTime)));

								holder.setText(R.id.live_name, container.name);

								holder.setText(R.id.live_time, date + " " + startTime + "-" + endTime);
								// Same badge rules as the chapter list, again on the device clock.
								long currentTime = System.currentTimeMillis();
								long startLiveTime = Long.parseLong(container.extra.live.startTime);
								long endLiveTime = Long.parseLong(container.extra.live.endTime);
								// Example: with start 1000 and end 2000, at 2000 the live icon
								// still shows and live_over hides, and at 2001 the reverse holds.
								if (currentTime >= startLiveTime && currentTime <= endLiveTime) {
									holder.setVisible(R.id.live_icon, true);
								} else {
									holder.setVisible(R.id.live_icon, false);
								}
								holder.setVisible(R.id.live_over, (currentTime > endLiveTime) ? true : false);
								// With canPlayback false, playback stays hidden at every time.
								// With it true, playback shows from start plus 1 onward.
								holder.setVisible(R.id.live_playback, (currentTime <= startLiveTime || !container.extra.live.canPlayback) ? false : true);
							}
						}
					}
				}

			}
		};
		// The listener is attached after setAdapter. Both act on the same liveAdapter instance.
		recyclerView.setAdapter(liveAdapter);
		liveAdapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// Same gates as the play methods. The parent passed on is this adapter's only
				// group, the point.
				FamousService.NewContainer container = liveAdapter.getItem(position);
				// The outdated toast comes before the login check, so it also reaches signed-out
				// users.
				if (knowledgeAdapter.fragment.outdated) {
					ToastUtils.show(knowledgeAdapter.fragment.getActivity(), R.string.course_outdate);
					return;
				}

				if (MyApplication.getApp().isLogined()) {
					if (container.free || knowledgeAdapter.fragment.purchasedGoodsIds.contains(knowledgeAdapter.fragment.goodsId)) {
						// The purchase check is repeated for the third argument, which tells
						// openContainer whether the goods were bought.
						knowledgeAdapter.fragment.openContainer(container, getGroup(groupPosition), knowledgeAdapter.fragment.purchasedGoodsIds.contains(knowledgeAdapter.fragment.goodsId));
					} else {
						ToastUtils.show(knowledgeAdapter.fragment.getContext(), knowledgeAdapter.fragment.getString(R.string.classroom_play_video_no_pay));
					}
				} else {
					LoginSelectActivity.start(knowledgeAdapter.fragment.getActivity());
				}
			}
		});

			// The buttons are wired only when list is non-null, because of the early return above.
			// Each sends the entries together with the point.
			exe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					knowledgeAdapter.fragment.playExeList(list, getGroup(groupPosition));
				}
			});

			// The text button sends the entries to playVideoList.
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					knowledgeAdapter.fragment.playVideoList(list, getGroup(groupPosition));
				}
			});

			// The video button sends the entries to playSubContainers, as a header tap on a point
			// that is not all-live does.
			video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					knowledgeAdapter.fragment.playSubContainers(list, getGroup(groupPosition));
				}
			});

	}
}
