/*
 * Feeds a RecyclerView in which each item is a row of up to four articles, shown through a nested
 * list adapter inside that row. loadPage fetches 40 articles per page, splits them into rows of
 * four and appends them. cycleFirstRow advances the display by removing the front row, rotating it
 * to the back once reachedEnd is set, and requesting the next page when fewer than 6 rows remain.
 * page, reachedEnd, rows and the last bound holder are shared between these paths. Tapping an
 * article opens its detail screen, or the login screen when no user is logged in.
 */
package cn.elrotia.vocation.famous.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.util.DensityUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.account.LoginSelectActivity;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.info.InfoDetailActivity;
import cn.elrotia.vocation.info.api.Info;
import cn.elrotia.vocation.worldtopic.api.WorldTopicRepository;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.image.UserViewHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FamousWorldHeadlinesAdapter extends RecyclerView.Adapter {
    /**
     * Holds the subscription of the most recent loadPage call, exposed through getDisposable.
     */
    private Disposable disposable;
    private List<List<Info>> rows = new ArrayList<>();

    /**
     * Last requested page number. cycleFirstRow increments it before each follow-up request;
     * loadPage itself never changes it.
     */
    private int page = 1;
    /**
     * Set once a page returns fewer than 40 articles, which switches cycleFirstRow from dropping
     * rows to rotating them.
     */
    private boolean reachedEnd;

    private Context context;

    /**
     * The holder passed to the latest onBindViewHolder. cycleFirstRow uses it to check that
     * something has been laid out.
     */
    private WorldRecommendViewHolder currentHolder;

    public FamousWorldHeadlinesAdapter(Context context) {
        this.context = context;
    }

    // Once every page is loaded the first row is rotated to the end; otherwise it is dropped
    // and the next page is requested when only a few rows remain.
    public void cycleFirstRow() {
        // A layout position of -1 means the holder is not currently laid out.
        if (currentHolder == null || currentHolder.getLayoutPosition() < 0) {
            return;
        }
        try {
            if (reachedEnd) {
                List<Info> info = getRows().remove(0);
                getRows().add(getRows().size(), info);
                notifyDataSetChanged();
            } else {
                getRows().remove(0);
                notifyDataSetChanged();
                // Example: 6 rows before a drop leave 5, so page becomes 2 and that page is
                // requested.
                if (getRows().size() < 6) {
                    loadPage(++page);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (reachedEnd) {
                List<Info> info = getRows().remove(currentHolder.getLayoutPosition());
                getRows().add(getRows().size(), info);
                notifyDataSetChanged();
            } else {
                getRows().remove(currentHolder.getLayoutPosition());
                notifyDataSetChanged();
                if (getRows().size() < 6) {
                    loadPage(++page);
                }
            }
        }
    }

    /**
     * Requests 40 articles for the given page, passing null as the first argument, and appends the
     * resulting rows on the main thread.
     */
    public void loadPage(int page) {
        WorldTopicRepository.getInstance().getArticles(null, page, 40).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<List<Info>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        super.onSubscribe(d);
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<Info> list) {
                        List<List<Info>> data = new ArrayList<>();

                        // Groups the page into rows of four items
                        int count = list.size();
                        // Ceiling division: 10 articles give 2 full rows plus 1, so 3 rows, and
                        // the last row holds articles 8 and 9.
                        int row = count / 4;
                        if (count%4 != 0) {
                            row += 1;
                        }
                        for (int i=0,j=0;i<row;i++,j+=4) {
                            List<Info> temp = new ArrayList<>();
                            // The bounds checks let the last row hold fewer than four articles.
                            if (j<count) {
                                temp.add(list.get(j));
                            }
                            if (j+1<count) {
                                temp.add(list.get(j+1));
                            }
                            if (j+2<count) {
                                temp.add(list.get(j+2));
                            }
                            if (j+3<count) {
                                temp.add(list.get(j+3));
                            }
                            data.add(temp);
                        }
                        appendRows(data);
                        // Only a short page marks the end. A page of exactly 40 leaves reachedEnd
                        // false even if no more articles exist.
                        if (list.size() < 40) {
                            reachedEnd = true;
                        }
                    }
                });
    }

    public void appendRows(List<List<Info>> items) {
        this.rows.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Behaves the same as appendRows.
     */
    public void addRows(List<List<Info>> rows) {
        this.rows.addAll(rows);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Creates a new nested adapter for the row on every bind and attaches it to the row's
        // inner list.
        currentHolder  = (WorldRecommendViewHolder) holder;
        BaseListAdapter2<Info> adapter = new BaseListAdapter2<Info>(R.layout.famous_classroom_fragment_world_recommend_item, rows.get(position)) {
            @Override
            public void onBindItem(ListViewHolder<Info> holder, int position) {
                Info info = getItem(position);
                ImageView cover = (ImageView) holder.getView(R.id.cover);
                holder.setText(R.id.title, info.title);
                holder.setText(R.id.desc, info.excerpt);
                UserViewHelper.getInstance().loadImageWithDefault(FamousWorldHeadlinesAdapter.this.context, cover, info.cover);
            }
        };
        // Holders are recycled, so the spacing decoration is added only when the inner list has
        // none; adding it on every bind would stack the spacing.
        if (currentHolder.recyclerView.getItemDecorationCount()==0) {
            currentHolder.recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(12.0F), DensityUtils.dp2px(11.0F)));
        }
        adapter.bindRecyclerView(currentHolder.recyclerView, false);
        adapter.setOnItemClickListener(new ListViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Without a login, the tap opens the login screen instead of the article.
                if (!MyApplication.getApp().isLogined()) {
                    LoginSelectActivity.start(context);
                    return;
                }
                Info info = adapter.getItem(position);
                InfoDetailActivity.startInfo(context, info, true);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.famous_classroom_fragment_world_itme, parent, false);
        return new WorldRecommendViewHolder(itemView);
    }

    public Disposable getDisposable() {
        return disposable;
    }

    public List<List<Info>> getRows() {
        return rows;
    }

    /**
     * Row holder whose inner RecyclerView shows the up to four articles of one row.
     */
    static class WorldRecommendViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;

        WorldRecommendViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.world_recommend_recycler);
        }
    }
}
