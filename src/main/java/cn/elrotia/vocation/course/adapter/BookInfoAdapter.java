/*
 * Feeds a RecyclerView with one fixed header row followed by one row per ArticleInfo in the list
 * given to the constructor. Adapter positions are shifted by one against the list, so every item
 * lookup reads items.get(position - 1). Each item row inflates one layout holding two alternative
 * blocks, and the recruitmented field decides which block is shown and filled. Item clicks go to
 * the ViewClickListener, which must be set before item holders are created because
 * onCreateViewHolder hands it to each holder at that moment.
 */
package cn.elrotia.vocation.course.adapter;

import android.content.Context;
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
import cn.elrotia.vocation.course.api.CourseApi.ArticleInfo;
import cn.elrotia.vocation.course.listener.ViewClickListener;
import cn.elrotia.vocation.info.api.InfoLabel;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.LabelLayoutUtils;
import cn.elrotia.vocation.widget.ExpandTextView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.util.List;

public class BookInfoAdapter extends RecyclerView.Adapter<BookInfoAdapter.ItemHolder> {
    public static final int TYPE_HEADER=1;
    public static final int TYPE_ITEM=5;

    private Context context;
    private List<ArticleInfo> items;
    /**
     * Only position 0 is the header; the offset of one used when indexing items in
     * onBindViewHolder depends on this staying 0.
     */
    private int headerPosition=0;
    private ViewClickListener clickListener;

    public void setClickListener(ViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public BookInfoAdapter(Context context, List<ArticleInfo> dataList) {
        this.context = context;
        this.items=dataList;
    }



    @Override
    public int getItemCount() {
        // One extra row for the header. Example: three articles give a count of 4, with positions
        // 1 to 3 mapping to list indexes 0 to 2.
        return items.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerPosition==position){
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType==TYPE_HEADER){
            // The header reuses a chapter-section layout: its title is set, its padding is
            // tightened to 2dp top and 12dp bottom, and the flag view is hidden.
            holder.setText(R.id.title_one,"相关书籍 / 资料");
            TextView title=(TextView) holder.getView(R.id.title_one);
            title.setPadding(0,(int)context.getResources().getDimension(R.dimen.dp_2),0,(int)context.getResources().getDimension(R.dimen.dp_12));
            holder.setVisible(R.id.flag,false);
        }else if (viewType==TYPE_ITEM){
          // A non-zero recruitmented shows the book block and hides the info block, and zero does
          // the reverse; both visibilities are set in each branch because holders are recycled
          // between the two kinds.
          if (items.get(position-1).recruitmented!=0){
                holder.setVisible(R.id.book_cl,true);
                holder.setVisible(R.id.info_cl,false);
                //设置标题
                holder.setText(R.id.book_title,items.get(position-1).title);
                //设置图书封面
                ImageView imageView = (ImageView)holder.getView(R.id.book_cover_img);
                UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(imageView.getContext(),imageView,items.get(position-1).cover,
                        R.drawable.default_big_hui,
                        (int) imageView.getContext().getResources().getDimension(R.dimen.dp_2));
                //设置摘要
                ((TextView) holder.getView(R.id.book_excerpt)).setText(items.get(position-1).excerpt);
                //配置标签栏
                LinearLayout linearLayout = (LinearLayout)holder.getView(R.id.label_layout);
                LabelLayoutUtils.fillLabels(context,linearLayout,items.get(position-1).labels);
                //布局点击事件
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports through onItemLongClick with code 1 and the adapter position
                        // captured at bind time, which still includes the header offset.
                        holder.listener.onItemLongClick(view,position,1);
                    }
                });
            }else {
                // In info rows the click target picks the code: the whole info block reports 1,
                // the constrain_group area reports 2, both with the adapter position.
                ConstraintLayout infoLayout=(ConstraintLayout)holder.getView(R.id.info_cl);
                ConstraintLayout constrainGroup=(ConstraintLayout)holder.getView(R.id.constrain_group);
              infoLayout.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      holder.listener.onItemLongClick(view,position,1);
                  }
              });
              constrainGroup.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                      holder.listener.onItemLongClick(view,position,2);
                  }
              });
                holder.setVisible(R.id.book_cl,false);
                holder.setVisible(R.id.info_cl,true);
                //设置标题
                holder.setText(R.id.info_title,items.get(position-1).title);
                //设置 资讯封面
                ImageView imageView = (ImageView)holder.getView(R.id.info_cover_img);
                UserViewHelper.getInstance().loadRoundedImageWithPlaceholder(imageView.getContext(),imageView,items.get(position-1).cover,
                        R.drawable.default_big_hui,
                        (int) imageView.getContext().getResources().getDimension(R.dimen.dp_2));
                //设置摘要
                ExpandTextView tv = (ExpandTextView)holder.getView(R.id.info_excerpt);
                tv.setContent(items.get(position-1).excerpt,false,false,null);
                //配置标签栏
                RecyclerView lable = (RecyclerView) holder.getView(R.id.label_recycler);
                // Labels wrap across lines in row direction; a new layout manager and adapter are
                // built on every bind, so a recycled row gets this article's labels only.
                FlexboxLayoutManager manager=new FlexboxLayoutManager(context, FlexDirection.ROW, FlexWrap.WRAP);
                lable.setLayoutManager(manager);
                BaseListAdapter2<InfoLabel>baseListAdapter2=new BaseListAdapter2<InfoLabel>(R.layout.world_topic_item_label, items.get(position-1).labels) {
                    @Override
                    public void onBindItem(ListViewHolder<InfoLabel>holder, int position) {
                        // Null labels and empty names are skipped without touching the text view.
                        if (getItem(position)!=null&&!TextUtils.isEmpty(getItem(position).name)){
                            String labelText=getItem(position).name;
                            TextView labelTv = (TextView) holder.getView(R.id.label_content);
                            labelTv.setText(labelText);

                        }


                    }
                };
                lable.setAdapter(baseListAdapter2);

            }
          View line = holder.getView(R.id.lin);
          // The divider is hidden only on the last row. With three articles, position 3 equals
          // items.size() and hides it, while positions 1 and 2 show it.
          if (position==items.size()){
              line.setVisibility(View.INVISIBLE);
          }else {
              line.setVisibility(View.VISIBLE);
          }
        }

    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // Header holders get a null listener and so never register a root click handler; item
      // holders take whatever listener is set when they are created.
      if (viewType==TYPE_HEADER){
          View shaderLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.head_courses_chapter_section, parent, false);
          return new ItemHolder(shaderLayout,null,viewType);
      }else {
          View shaderLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.demo_item_book, parent, false);
          return new ItemHolder(shaderLayout,clickListener,viewType);
      }

    }


    /**
     * Binds views with ButterKnife and holds the listener used by the click handlers set in
     * onBindViewHolder. With a listener present it registers itself on the root view, but its own
     * onClick does nothing; book rows replace that handler while binding.
     */
    class ItemHolder extends ListViewHolder implements View.OnClickListener {

        public ViewClickListener listener;

        private int viewType;

        public ItemHolder(View view, ViewClickListener listener,int viewType) {
            super(view);
            ButterKnife.bind(this, view);
            this.listener=listener;
            this.viewType=viewType;
            if (this.listener!=null){
                view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {

        }
    }

}
