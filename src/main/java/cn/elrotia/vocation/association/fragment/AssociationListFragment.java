/*
 * Shows a paged, swipe-refreshable list of associations in one of two modes chosen by the "type"
 * argument. onViewCreated reads the mode from the arguments first. initAdapter then builds an
 * adapter whose loadPage picks the repository query by that mode, and whose onBindItem picks each
 * row's badge or action button by the same mode. subscribeEvents listens on the app event bus for
 * Category events and reloads the list for certain event codes, keeping one subscription handle
 * that can be replaced or disposed. onCreateView binds the views through ButterKnife, and
 * onDestroyView releases both the subscription and the bindings.
 */
package cn.elrotia.vocation.association.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.association.AssociationDetailActivity;
import cn.elrotia.vocation.association.AssociationManagerActivity;
import cn.elrotia.vocation.association.club.AssociationRepository;
import cn.elrotia.vocation.association.model.AssociationItem;
import cn.elrotia.vocation.association.model.Category;
import cn.elrotia.vocation.common.LazyLoadFragment;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LoginUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public class AssociationListFragment extends LazyLoadFragment {
    /**
     * Bundle key under which callers pass the mode read in onViewCreated; it is a mutable static
     * field, not a final constant.
     */
    public static String TYPE_ASSOCIATION_KEY = "type_association";

    private Unbinder unbinder;
    /**
     * Holds the live Category event subscription so subscribeEvents and onDestroyView can dispose
     * it.
     */
    private Disposable disposable;
    private BaseListAdapter2<AssociationItem> adapter;

    @BindView(R.id.recycle_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    /**
     * Both mode checks test only for 0, so any other value takes the manage branches.
     */
    private int type;  //0 组织   1 管理


    public static AssociationListFragment newInstance() {
        return new AssociationListFragment();
    }

    public static AssociationListFragment newInstanceWithArgs(Bundle bundle) {
        AssociationListFragment fragment = new AssociationListFragment();
        // A null bundle leaves the fragment without arguments, so type stays at 0.
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }


    private void initAdapter() {
        (adapter = new BaseListAdapter2<AssociationItem>(R.layout.item_association_my_list) {
            @Override
            public Observable<List<AssociationItem>> loadPage(int pageNum, int pageSize) {
                // Clamps the page so a zero or negative number still requests the first page, e.g.
                // pageNum 0 becomes 1; the repository takes the page size before the page number.
                if (pageNum < 1) {
                    pageNum = 1;
                }
                if (type == 0) {
                    return AssociationRepository.getInstance().listPopularItems(pageSize, pageNum);
                } else {
                    return AssociationRepository.getInstance().listLatestItems(pageSize, pageNum);
                }
            }

            @Override
            @SuppressLint("UseCompatLoadingForDrawables")
            public void onBindItem(ListViewHolder holder, int position) {
                final AssociationItem item = getItem(position);

                // The corner size comes from a dimension resource truncated to whole pixels, and
                // default_big is the fallback image for the logo.
                UserViewHelper.getInstance().loadRoundedImageWithRing(holder.itemView.getContext(), (ImageView) holder.getView(R.id.image_item),
                        item.logoUrl, R.drawable.default_big, (int) AssociationListFragment.this.getResources().getDimension(R.dimen.size_dp_5));

                holder.setText(R.id.item_name, item.name);
                holder.setText(R.id.item_school, item.schoolName);

                TextView tvContent = (TextView) holder.getView(R.id.item_content);
                // The member count is formatted into the string resource, not shown as a bare
                // number.
                tvContent.setText(getString(R.string.association_join_number, item.memberCount));
                if (item.hot) {
                    holder.setVisible(R.id.flag_tv, true);
                } else {
                    holder.setVisible(R.id.flag_tv, false);
                }

                if (item.isNews) {
                    holder.setVisible(R.id.new_msg, true);
                } else {
                    holder.setVisible(R.id.new_msg, false);
                }
                TextView tvJoinAssociation = (TextView) holder.getView(R.id.join_association);
                TextView tvType = (TextView) holder.getView(R.id.identity_type);
                // In mode 0 the action button is hidden and an identity badge shows only for
                // identityType 1 or 2, each with its own text and background; other values hide
                // the badge. In any other mode the badge is hidden and the button shows the
                // manager label.
                if (type == 0) {
                    tvJoinAssociation.setVisibility(View.GONE);


                    if (item.identityType == 1 || item.identityType == 2) {
                        tvType.setVisibility(View.VISIBLE);
                        if (item.identityType == 1) {
                            tvType.setText(getString(R.string.association_department_7));
                            tvType.setBackground(getResources().getDrawable(R.drawable.rectangle_round_fe3271_2));
                        } else {
                            tvType.setText(getString(R.string.association_department_8));
                            tvType.setBackground(getResources().getDrawable(R.drawable.rectangle_round_00d8da_2));
                        }

                    } else {
                        tvType.setVisibility(View.GONE);

                        tvType.setVisibility(View.GONE);

                    }

                } else {
                    tvJoinAssociation.setVisibility(View.VISIBLE);
                    tvType.setVisibility(View.GONE);
                    tvJoinAssociation.setText(getString(R.string.association_manager));
                }


                // A new listener is set on every bind; it uses the position captured at bind time
                // and checks login and online state before opening a screen. Outside mode 0 it
                // opens the manager screen with the extra argument 1.
                tvJoinAssociation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                            return;
                        }
                        if (type == 0) {
                            AssociationDetailActivity.startActivity(getActivity(), getItem(position).id);

                        } else {
                            AssociationManagerActivity.startActivity(getActivity(), getItem(position).id, 1);
                        }


                    }
                });

            }

            @Override
            public void onBindEmptyView(ListViewHolder holder, boolean isLoaded) {
                super.onBindEmptyView(holder, isLoaded);

                // After the base empty view is bound, the two hint texts and the image are
                // replaced with association-specific ones.
                holder.setText(R.id.hint, getString(R.string.association_empty));
                holder.setText(R.id.hint_2, getString(R.string.association_empty_2));

                ((ImageView) holder.getView(R.id.img)).setImageResource(R.mipmap.ic_club_empty);
            }

            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);

                // The footer text shows only once the list holds at least 5 items, e.g. 3 items
                // leaves it empty and hidden while 12 items shows it.
                if (adapter.getData().size() >= 5) {
                    holder.setText(R.id.tv_content, getString(R.string.list_no_more));
                    holder.setVisible(R.id.tv_content, true);
                } else {
                    holder.setText(R.id.tv_content, "");
                    holder.setVisible(R.id.tv_content, false);

                }
            }

            @Override
            public int getEmptyLayoutId(boolean isLoaded) {
                return R.layout.adapter_empty_layout;
            }

            @Override
            public int getFooterLayoutId() {
                return R.layout.famous_activity_course_stage_item_footer;
            }
        }).setPageSize(10);
        // Load-more and swipe refresh are wired before refresh() so the first page uses them.
        this.adapter.setLoadMoreEnabled(true);
        this.adapter.bindRecyclerView(this.mRecyclerView, true);
        this.adapter.setSwipeRefreshLayout(this.mSwipeRefresh);
        this.adapter.refresh();

        // A row tap opens the detail screen in every mode after the login check, while the action
        // button opens the manager screen outside mode 0; this listener is set after refresh() has
        // been called.
        this.adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!LoginUtils.ensureLoggedInAndOnline(getActivity())) {
                    return;
                }
                AssociationDetailActivity.startActivity(getActivity(), adapter.getItem(position).id);
            }
        });
    }


    private void subscribeEvents() {
        // Disposing the previous subscription keeps a second call, after the view is recreated,
        // from leaving two listeners that both refresh the list.
        if (disposable != null) {
            disposable.dispose();
        }
        EventBus.getInstance().toObservable(Category.class).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CommonSubscriber<Category>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Subscribing with an observer returns nothing, so this callback is the only place
                // the handle can be captured for later disposal.
                disposable = d;
            }

            @Override
            public void onNext(@NotNull Category event) {
                try {
                    // This local shadows the type field; it is the event code, not the list mode.
                    int type = event.getType2();
                    // Only these event codes reload the list, and the null check guards against a
                    // missing adapter. Any exception thrown while reading the event or refreshing
                    // is printed and not rethrown.
                    if (type == 11 || type == 16 || type == 17 || type == 18 || type == 19) {
                        if (adapter != null) {
                            adapter.refresh();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycle_layout, container, false);

        // The Unbinder is kept so onDestroyView can null the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops event-driven refreshes once the views are gone; unbinding then
        // clears the view references.
        if (disposable != null) {
            disposable.dispose();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Type must be read before initAdapter(), because loadPage and onBindItem read it. Without
        // arguments it stays at its default of 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The mode is also 0 when the bundle exists but lacks the key.
            type = bundle.getInt(TYPE_ASSOCIATION_KEY, 0);
        }
        initAdapter();
        subscribeEvents();
    }


}
