/*
 * Builds one scrolling course page from three sections: recommended chapters, recommended books,
 * and a single row that holds a nested company list. getItemViewType maps each position to a
 * title, chapter, book or enterprise row. It does this from title positions derived from the
 * chapter and book list sizes. onCreateViewHolder inflates one layout per type, and
 * onBindViewHolder fills it, passing book rows to bindBookItem and the company row to a nested
 * EnterpriseAdapter2. The title positions must be recomputed whenever the chapter or book list is
 * replaced, which setChapters and setBooks do. Taps on chapter and book rows reach the
 * ViewClickListener as an index within their own list.
 */
package cn.elrotia.vocation.course.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.api.CourseApi;
import cn.elrotia.vocation.course.listener.ViewClickListener;
import cn.elrotia.vocation.info.api.InfoLabel;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LabelLayoutUtils;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.widget.ExpandTextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

public class CourseChapterAdapter2 extends RecyclerView.Adapter<CourseChapterAdapter2.ChapterViewHolder> {

    /**
     * View types returned by getItemViewType. TYPE_EMPTY appears only when all three lists are
     * null or empty, and it is then the only row.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_CHAPTER = 2;
    public static final int TYPE_BOOK = 3;
    public static final int TYPE_ENTERPRISE = 4;
    public static final int TYPE_EMPTY = 0;

    /**
     * chapterTitlePos is never reassigned, so the chapter section always starts at row 0. The
     * other two title positions follow from the list sizes.
     */
    private int chapterTitlePos = 0;
    private int bookTitlePos = 0;
    private int enterpriseTitlePos = 0;
    /**
     * The lists are kept by reference as passed in, so later changes to them change what is drawn
     * once the adapter is refreshed.
     */
    private List<CourseApi.RecommendCourse> chapters;
    private List<CourseApi.ArticleInfo> books;
    private List<CourseApi.CompanyInfo> enterprises;
    private Activity activity;
    private String courseId;
    /**
     * Each holder gets the value this field has when onCreateViewHolder runs, so the listener
     * should be set before the first rows are created.
     */
    private ViewClickListener listener;

    public CourseChapterAdapter2(Activity activity, String courseId, List<CourseApi.RecommendCourse> chapters, List<CourseApi.ArticleInfo> books, List<CourseApi.CompanyInfo> enterprises){
        this.activity = activity;
        this.courseId = courseId;
        this.chapters = chapters;
        this.books = books;
        this.enterprises = enterprises;
        // Title positions are worked out here from the list sizes and again whenever chapters or
        // books are set, so chapters and books must be non-null when the adapter is built.
        bookTitlePos = chapters.size() + 1;
        enterpriseTitlePos = chapters.size() + books.size() + 2;
    }

    /**
     * 绑定推荐书籍
     */
    private void bindBookItem(ChapterViewHolder holder,int position){
        // Book index is the row minus the book title row minus one. With 3 chapters, bookTitlePos
        // is 4, so row 5 shows books[0].
        CourseApi.ArticleInfo item = books.get(position - bookTitlePos - 1);
        if (item == null){
            return;
        }
        // A non-zero recruitmented shows the book layout (book_cl). Zero shows the info layout
        // (info_cl), and the other layout is hidden in each case because holders are reused.
        if (item.recruitmented != 0){
            holder.setVisible(R.id.book_cl,true);
            holder.setVisible(R.id.info_cl,false);
            holder.setText(R.id.book_title,item.title);
            ImageView view = (ImageView) holder.getView(R.id.book_cover_img);
            UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(view.getContext(),view,item.cover,R.drawable.default_big_hui,(int) view.getContext().getResources().getDimension(R.dimen.dp_2));
            TextView excerpt = (TextView) holder.getView(R.id.book_excerpt);
            excerpt.setText(item.excerpt);
            LinearLayout labelLayout = (LinearLayout) holder.getView(R.id.label_layout);
            LabelLayoutUtils.fillLabels(activity,labelLayout,item.labels);
            // This replaces the listener the holder put on itemView. It reports kind 1 with the
            // book index fixed at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.listener.onItemLongClick(v,position - bookTitlePos - 1,1);
                }
            });
        }
        else {
            ConstraintLayout informationView = (ConstraintLayout) holder.getView(R.id.info_cl);
            ConstraintLayout cl_view = (ConstraintLayout) holder.getView(R.id.constrain_group);
            // The info layout has two tap targets: info_cl reports kind 1 and constrain_group
            // reports kind 2, both with the same book index.
            informationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.listener.onItemLongClick(v,position - bookTitlePos - 1,1);
                }
            });
            cl_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.listener.onItemLongClick(v,position - bookTitlePos - 1,2);
                }
            });
            holder.setVisible(R.id.book_cl,false);
            holder.setVisible(R.id.info_cl,true);
            holder.setText(R.id.info_title,item.title);
            ImageView view = (ImageView) holder.getView(R.id.info_cover_img);
            UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(view.getContext(),view,item.cover,R.drawable.default_big_hui,(int) view.getContext().getResources().getDimension(R.dimen.dp_2));
            ExpandTextView excerpt = (ExpandTextView) holder.getView(R.id.info_excerpt);
            excerpt.setContent(item.excerpt,false,false,null);
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.label_recycler);
            // Labels flow left to right and wrap onto new lines.
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(activity, FlexDirection.ROW, FlexWrap.WRAP);
            recyclerView.setLayoutManager(layoutManager);
            // A new label adapter is made on every bind. Labels that are null or have an empty
            // name get no text set.
            BaseListAdapter2<InfoLabel> labelAdapter = new BaseListAdapter2<InfoLabel>(R.layout.world_topic_item_label, item.labels) {
                @Override
                public void onBindItem(ListViewHolder<InfoLabel> holder, int position) {
                    if (getItem(position) == null || TextUtils.isEmpty(getItem(position).name)) {
                        return;
                    }

                    String content = getItem(position).name;
                    ((TextView) holder.getView(R.id.label_content)).setText(content);
                }
            };
            recyclerView.setAdapter(labelAdapter);
        }
        View withImg = holder.getView(R.id.lin);
        // The divider is hidden under the last book. With bookTitlePos 4 and 2 books, rows 5 and 6
        // are books, and 6 equals 4 + 2.
        if (position == bookTitlePos + books.size()){
            withImg.setVisibility(View.INVISIBLE);
        }
        else{
            withImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every title row is always present, so an empty section is hidden by collapsing the header to
     * height 0. WRAP_CONTENT must be restored on rebind because holders are reused across
     * sections.
     */
    private void setHeaderVisible(ChapterViewHolder holder,boolean show){
        ConstraintLayout headerBgLayout = (ConstraintLayout) holder.getView(R.id.header_bg_layout);
        ViewGroup.LayoutParams params = headerBgLayout.getLayoutParams();
        if (!show){
            params.height = 0 ;
        }
        else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        headerBgLayout.setLayoutParams(params);
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_TITLE){
            holder.setVisible(R.id.title_one,true);
            // All three titles share one view type and are told apart by position. Only the
            // chapter title shows the flag view.
            if (position == chapterTitlePos){
                setHeaderVisible(holder,chapters.size() > 0 ? true : false);
                holder.setText(R.id.title_one,activity.getString(R.string.course_recommend_video));
                holder.setVisible(R.id.flag,true);
            }
            else if (position == bookTitlePos){
                setHeaderVisible(holder,books.size() > 0 ? true : false);
                holder.setText(R.id.title_one,activity.getString(R.string.course_recommend_book));
                holder.setVisible(R.id.flag,false);
            }
            else if (position == enterpriseTitlePos){
                setHeaderVisible(holder,enterprises != null && enterprises.size() > 0 ? true : false);
                holder.setText(R.id.title_one,activity.getString(R.string.world_topic_enterprise));
                holder.setVisible(R.id.flag,false);
            }
        }
        else if (viewType == TYPE_CHAPTER){
            // The chapter index is the row minus one, since the chapter title is row 0.
            CourseApi.RecommendCourse item = chapters.get(position - chapterTitlePos - 1);
            if (item == null) {
                return;
            }
            holder.setText(R.id.title_tv,item.name);
            holder.setText(R.id.num_tv,activity.getString(R.string.course_stage_course_time,item.classHours));
            holder.setText(R.id.num_time_tv,activity.getString(R.string.course_learn_number_1,NumberFormatUtil.formatCount(item.learnNumber)));
            ImageView imageView = (ImageView) holder.getView(R.id.image);
            UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(activity,imageView,item.coverMap,R.drawable.default_big,(int) activity.getResources().getDimension(R.dimen.dp_4));
            View withImg = holder.getView(R.id.lin);
            // Hides the divider under the last chapter. With 3 chapters, that is row 3.
            if (position == chapterTitlePos + chapters.size()){
                withImg.setVisibility(View.INVISIBLE);
            }
            else{
                withImg.setVisibility(View.VISIBLE);
            }
        }
        else if (viewType == TYPE_BOOK){
            bindBookItem(holder, position);
        }
        else if (viewType == TYPE_ENTERPRISE){
            // A new nested adapter is made on each bind. The course id is what it receives as its
            // name argument.
            EnterpriseAdapter2 adapter = new EnterpriseAdapter2(activity,courseId,enterprises);
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
            recyclerView.setAdapter(adapter);
        }
        else if (viewType == TYPE_EMPTY){
            holder.setImageResource(R.id.empty_img, R.drawable.ic_info_list_empty);
            holder.setText(R.id.empty_hint,activity.getString(R.string.normal_no_suggestion));
        }
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Title, enterprise and empty holders get no listener, so their whole row is not
        // clickable. Chapter and book holders get the current listener.
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_courses_chapter_section, parent, false);
            return new ChapterViewHolder(view,null,viewType);
        } else if (viewType == TYPE_CHAPTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.demo_item_video, parent, false);
            return new ChapterViewHolder(view,listener,viewType);
        } 
        else if (viewType == TYPE_BOOK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.demo_item_book, parent, false);
            return new ChapterViewHolder(view,listener,viewType); 
        }
        else if (viewType == TYPE_ENTERPRISE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.demo_item_enterprise, parent, false);
            return new ChapterViewHolder(view,null,viewType);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_empty_layout_margin_50, parent, false);
            return new ChapterViewHolder(view,null,viewType);
        }
    }

    /**
     * Replacing books moves the enterprise title, so the positions are recomputed here. The
     * adapter is not notified, so the caller must refresh it.
     */
    public void setBooks(List<CourseApi.ArticleInfo> books){
        this.books = books;
        updateTitlePositions();
    }

    private void updateTitlePositions(){
        int chapterSize = chapters == null ? 0 : chapters.size();
        int bookSize = books == null ? 0 : books.size();
        bookTitlePos = chapterSize + 1;
        enterpriseTitlePos = chapterSize + bookSize + 2;
    }

    /**
     * Title positions do not depend on the enterprise list, so nothing is recomputed here.
     */
    public void setEnterprises(List<CourseApi.CompanyInfo> enterprises){
        this.enterprises = enterprises;
    }

    public void setListener(ViewClickListener listener) {
        this.listener = listener;
    }

    public void setChapters(List<CourseApi.RecommendCourse> chapters){
        this.chapters = chapters;
        updateTitlePositions();
    }

    @Override
    public int getItemCount() {
        // The count is 1 (the empty row) when every list is empty.
        boolean isEmptyChapter = (chapters == null || chapters.size() <= 0);
        boolean isEmptyBook = (books == null || books.size() <= 0);
        boolean isEmptyEnterprise = (enterprises == null || enterprises.size() <= 0);
        if (isEmptyChapter && isEmptyBook && isEmptyEnterprise){
            return 1;
        }
        int chapterSize = chapters == null ? 0 : chapters.size();
        int bookSize = books == null ? 0 : books.size();
        // Otherwise the count is three title rows plus one enterprise row plus the chapters and
        // books. With 3 chapters and 2 books that is 9 rows: title 0, chapters 1 to 3, title 4,
        // books 5 and 6, title 7, enterprise 8.
        return (4+ chapterSize + bookSize);
    }

    @Override
    public int getItemViewType(int position) {
        boolean isEmptyChapter = (chapters == null || chapters.size() <= 0);
        boolean isEmptyBook = (books == null || books.size() <= 0);
        boolean isEmptyEnterprise = (enterprises == null || enterprises.size() <= 0);

        if (isEmptyChapter && isEmptyBook && isEmptyEnterprise){
            return TYPE_EMPTY;
        }

        // The checks run in order. With no chapters, bookTitlePos is 1, so no row falls in the
        // chapter range and row 1 becomes the book title.
        if (position == chapterTitlePos){
            return TYPE_TITLE;
        }
        else if (position > 0 && position < bookTitlePos){
            return TYPE_CHAPTER;
        }
        else if (position == bookTitlePos){
            return TYPE_TITLE;
        }
        else if (position > bookTitlePos && position < enterpriseTitlePos){
            return TYPE_BOOK;
        }
        else if (position == enterpriseTitlePos){
            return  TYPE_TITLE;
        }
        else return TYPE_ENTERPRISE;
    }

    /**
     * The row's own tap handler, used when the row has a listener and bind has not replaced it.
     */
    class ChapterViewHolder extends ListViewHolder implements View.OnClickListener {

        public ViewClickListener listener;
        private int type;

        public ChapterViewHolder(View itemView ,ViewClickListener listener,int type) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            this.type = type;
            if (listener!= null){
                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            if(this.listener!= null){
                if (type == TYPE_CHAPTER) {
                    // The index is worked out from the layout position at tap time, not from the
                    // position at bind time.
                    this.listener.onItemChildClick(view, getLayoutPosition() - chapterTitlePos - 1);
                }
                else if (type == TYPE_BOOK){
                    this.listener.onItemLongClick(view,getLayoutPosition() - bookTitlePos - 1,1);
                }
            }
        }
    }


}
