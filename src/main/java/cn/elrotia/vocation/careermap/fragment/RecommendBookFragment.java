/*
 * Shows the recommended books for one subject. onCreateView binds the RecyclerView with
 * ButterKnife, then onViewCreated builds a list adapter whose loader asks CareerMapRepository for
 * the subject's books and triggers the first load. The subject id comes from the arguments bundle
 * under SUBJECT_ID_KEY, or later from setSubjectId, which reloads the list. Each row shows a badge
 * chosen from the book's level, the title with an optional version, the author and a publisher
 * line.
 */
package cn.elrotia.vocation.careermap.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.careermap.model.BookItem;
import cn.elrotia.vocation.careermap.service.CareerMapRepository;
import cn.elrotia.vocation.common.LazyLoadFragment;

import io.reactivex.Observable;

import java.util.List;

public class RecommendBookFragment extends LazyLoadFragment {
    /**
     * Arguments key whose string value setupAdapter reads as the subject id.
     */
    public static String SUBJECT_ID_KEY = "bundle_subject_id";
    /**
     * Created in setupAdapter during onViewCreated and null before that, so anything that calls
     * refresh on it must run after the view is created.
     */
    private BaseListAdapter2<BookItem> adapter;

    @BindView(R.id.career_recommend_book_rv)
    RecyclerView mBookRv;

    /**
     * Read by loadPage at each refresh rather than captured once, so changing it and then
     * refreshing loads the new subject's books.
     */
    private String subjectId;
    private Unbinder unbinder;

    public static RecommendBookFragment newInstance() {
        return new RecommendBookFragment();
    }

    /**
     * When arguments exist, a subject id set before this runs is replaced by the argument value,
     * which Bundle.getString returns as null if the key is absent. The adapter is then built and
     * attached to the already bound mBookRv.
     */
    private void setupAdapter() {
        if (getArguments() != null) {
            subjectId = getArguments().getString(SUBJECT_ID_KEY);
        }
        adapter = new BaseListAdapter2<BookItem>() {
            @Override
            public int getHeaderCount() {
                return super.getHeaderCount();
            }


            @Override
            public void onBindFooter(ListViewHolder holder) {
                super.onBindFooter(holder);
            }

            @Override
            public void onBindItem(ListViewHolder<BookItem> holder, int position) {
                BookItem bookItem = holder.getItem();
                // A null item leaves the row's views as they are.
                if (bookItem == null) return;
                // Levels map to three badges: 1 to 3 get the first label, 4 to 6 the second and 7
                // to 9 the third. For example, level 5 shows the second label with its background,
                // while 0, 10 or a negative level hides the badge.
                int level = bookItem.level;
                // 根据推荐度展示
                if (level >= 1 && level <= 3) {
                    holder.setText(R.id.career_book_level, getString(R.string.career_book_level_1));
                    holder.setBackgroundRes(R.id.career_book_level, R.drawable.rectangle_round_8dbdea_3);
                    // Visibility is set in every branch because rows are recycled, and a badge
                    // hidden for one item must be shown again for the next.
                    holder.setVisible(R.id.career_book_level, true);
                } else if (level >= 4 && level <= 6) {
                    holder.setText(R.id.career_book_level, getString(R.string.career_book_level_2));
                    holder.setBackgroundRes(R.id.career_book_level, R.drawable.rectangle_round_9f8dde_3);
                    holder.setVisible(R.id.career_book_level, true);
                } else if (level >= 7 && level <= 9) {
                    holder.setText(R.id.career_book_level, getString(R.string.career_book_level_3));
                    holder.setBackgroundRes(R.id.career_book_level, R.drawable.rectangle_round_f18c6c_3);
                    holder.setVisible(R.id.career_book_level, true);
                } else holder.setVisible(R.id.career_book_level, false);

                // 设置书名
                holder.setText(R.id.career_book_name, "《" + bookItem.name + "》 " + (TextUtils.isEmpty(bookItem.bookVersion) ? "" : bookItem.bookVersion));

                // 设置作者
                if (TextUtils.isEmpty(bookItem.author)) {
                    // With no author the line is hidden rather than left empty with only the
                    // header text.
                    holder.setVisible(R.id.career_book_author, false);
                } else {
                    holder.setText(R.id.career_book_author, getString(R.string.career_book_header) + bookItem.author);
                    holder.setVisible(R.id.career_book_author, true);
                }

                // 设置出版信息
                if (TextUtils.isEmpty(bookItem.press) && TextUtils.isEmpty(bookItem.bookYear)) {
                    // With neither a publisher nor a year, the whole publication line is hidden.
                    holder.setVisible(R.id.career_book_press, false);
                } else if (!TextUtils.isEmpty(bookItem.press) && !TextUtils.isEmpty(bookItem.bookYear)) {
                    holder.setVisible(R.id.career_book_press, true);
                    // Both parts present are joined with a middle dot, e.g. press "P" and year "Y"
                    // give "P · Y".
                    holder.setText(R.id.career_book_press, bookItem.press + " · " + bookItem.bookYear);
                } else {
                    // Only one part is present, so it is shown alone without the separator. A year
                    // with no press shows just the year.
                    holder.setVisible(R.id.career_book_press, true);
                    holder.setText(R.id.career_book_press, (TextUtils.isEmpty(bookItem.press) ? "" : bookItem.press)
                            + (TextUtils.isEmpty(bookItem.bookYear) ? "" : bookItem.bookYear));
                }

            }

            @Override
            public Observable<List<BookItem>> loadPage(int page, int pageSize) {
                // page and pageSize are not passed on, so every page request makes the same call,
                // keyed only by the current subjectId.
                return CareerMapRepository.getInstance().getRecommendBooks(subjectId);
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.item_career_recommendbook;
            }
        };
        // mBookRv must already be bound by onCreateView at this point.
        adapter.bindRecyclerView(mBookRv, false);

    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_career_recommendbook, container, false);
        // Kept so onDestroyView can clear the bound view field.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skips unbinding when no binding was ever made.
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: setupAdapter needs mBookRv, which onCreateView has bound by now, and
        // refresh needs the adapter that setupAdapter creates.
        setupAdapter();
        adapter.refresh();//请求数据
    }

    /**
     * Stores the new subject and reloads at once, so this may only be called after onViewCreated
     * has created the adapter.
     */
    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
        adapter.refresh();//请求数据
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
