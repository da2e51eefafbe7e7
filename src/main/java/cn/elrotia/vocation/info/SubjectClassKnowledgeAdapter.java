/*
 * Lists knowledge books, each with a rounded cover, a title, an excerpt and a wrapping row of
 * labels. It chooses between two item layouts by position. Every complete row of three except the
 * last uses the normal layout, and items from the last row on use the full layout. Each bind
 * builds a new label adapter on a flexbox manager that lays out rows and wraps them.
 */
package cn.elrotia.vocation.info;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.info.api.InfoLabel;
import cn.elrotia.vocation.info.model.SubjectKnowledge;
import cn.elrotia.vocation.user.image.UserViewHelper;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

public class SubjectClassKnowledgeAdapter extends BaseListAdapter2<SubjectKnowledge.SubjectKnowledgeBook> {

  private static final int TYPE_NORMAL = 1;
  private static final int TYPE_FULL = 2;
  private Context context;

  public SubjectClassKnowledgeAdapter(Context context) {
    this.context = context;
  }


  // number of complete rows of three shown with the normal layout; the last row uses the full layout
  private int computeFullRowCount() {
    // For 7 items: remain 1 and fullRow 2, so positions 0–5 are normal and 6 is full. For 6 items,
    // fullRow drops to 1, so 3–5 are full. For 0 items the result is -1.
    int remain = getData().size() % 3;
    int fullRow = getData().size() / 3;
    if (remain == 0){
       fullRow--;
    }
    return fullRow;
  }


  @Override
  public int getItemViewType(int position) {
    // The count is recomputed on each call, so the view types follow the current data size.
    if (computeFullRowCount() * 3 > position){
      return TYPE_NORMAL;
    }
    return TYPE_FULL;
  }



  @Override
  public void onBindItem(ListViewHolder<SubjectKnowledge.SubjectKnowledgeBook> holder, int position) {
    final SubjectKnowledge.SubjectKnowledgeBook info = getItem(position);
    ImageView imageView = (ImageView) holder.getView(R.id.cover_img);
    // The dp_4 dimension is converted to whole pixels for the corner radius.
    UserViewHelper.getInstance().loadRoundedImageWithRing(context, imageView, info.cover, R.drawable.default_big,
        (int)context.getResources().getDimension(R.dimen.dp_4));
    holder.setText( R.id.title, info.title);
    holder.setText(R.id.excerpt, info.excerpt);
    RecyclerView labelRecycler = (RecyclerView) holder.getView(R.id.label_recycler);
    FlexboxLayoutManager linearLayoutManager = new FlexboxLayoutManager(context, FlexDirection.ROW,
        FlexWrap.WRAP);
    labelRecycler.setLayoutManager(linearLayoutManager);
    // A new label adapter and layout manager replace the previous ones on every bind of a recycled
    // holder.
    BaseListAdapter2<InfoLabel> adapter = new BaseListAdapter2<InfoLabel>(R.layout.world_topic_item_label, info.labels) {
      @Override
      public void onBindItem(ListViewHolder<InfoLabel> holder, int position) {
        // Labels that are null or have an empty name are skipped, and their text view is left
        // untouched.
        if (getItem(position) != null && !TextUtils.isEmpty(getItem(position).name)) {
          String label_string = getItem(position).name;
          TextView tvLabel = (TextView) holder.getView(R.id.label_content);
          tvLabel.setText(label_string);
        }
      }
    };
    labelRecycler.setAdapter(adapter);
  }

  @Override
  public int getItemLayoutId(int viewType) {
    // Any view type other than TYPE_NORMAL gets the full layout.
    if (viewType == TYPE_NORMAL){
      return R.layout.item_subject_class_knowledge;
    }else {
      return R.layout.item_subject_class_knowledge_full;
    }
  }

}
