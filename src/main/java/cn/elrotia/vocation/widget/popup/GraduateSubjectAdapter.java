/*
 * Feeds the picker a three-level subject cascade: root subjects, then master subjects, then their
 * category children. Each second-level list is the academic list followed by the professional
 * list. A list that is not empty is led by a synthetic header Subject with a negative id. Headers
 * are disabled, ignored when clicked and drawn with their own layout. Children are fetched from
 * SubjectRepository on the first click of their parent and cached in maps keyed by that Subject.
 * An optional "all" root comes first and, when picked, hides the deeper columns.
 */
package cn.elrotia.vocation.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.elrotia.vocation.R;
import cn.elrotia.vocation.news.bean.NamedItem;
import cn.elrotia.vocation.news.bean.Subject;
import cn.elrotia.vocation.news.bean.SubjectRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraduateSubjectAdapter extends CascadeDataSource {
    /**
     * Negative ids mark header rows; isSecondEnabled, onSecondItemSelected and getSecondView all
     * test for id below zero.
     */
    private static final long ACADEMIC_MASTER_ID = -1;
    private static final long PROFESSIONAL_MASTER_ID = -2;
    private Context context;
    private List<Subject> subjects = new ArrayList<>();
    /**
     * A null value means not yet loaded; a loaded non-empty list carries its header at index 0.
     */
    private Map<Subject, List<Subject>> academicChildren = new HashMap<>();
    private Map<Subject, List<Subject>> professionalChildren = new HashMap<>();
    /**
     * Keyed by second-level subject and filled on that subject's first click; getThirdCount and
     * getThirdItem need the entry present.
     */
    private Map<Subject, List<Subject>> categoryChildren = new HashMap<>();
    private boolean showAll = false;
    private SubjectRepository repository = SubjectRepository.getInstance();

    /**
     * 层叠专业适配器
     */
    public GraduateSubjectAdapter(Context context) {
        this.context = context;
    }

    /**
     * 是否包含 '全部'
     */
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    @Override
    public Subject getFirstItem(int firstIndex) {
        return subjects.get(firstIndex);
    }

    /**
     * Second-level indexes run through the academic list and then continue into the professional
     * list. With academic [header, A1, A2] (size 3) and professional [header, P1], index 2 gives
     * A2 and index 4 gives professional index 4 - 3 = 1, which is P1.
     */
    @Override
    public Subject getSecondItem(int firstIndex, int secondIndex) {
        Subject father = getFirstItem(firstIndex);
        List<Subject> academicSubjects = academicChildren.get(father);
        // 学术性硕士数量大于当前位置
        if (academicSubjects.size() > secondIndex) {
            return academicSubjects.get(secondIndex);
        } else {
            List<Subject> professionalSubjects = professionalChildren.get(father);
            return professionalSubjects.get(secondIndex - academicSubjects.size());
        }
    }

    @Override
    public Subject getThirdItem(int firstIndex, int secondIndex, int thirdIndex) {
        Subject secondInstance = getSecondItem(firstIndex, secondIndex);
        return categoryChildren.get(secondInstance).get(thirdIndex);
    }

    @Override
    public int getFirstCount() {
        return subjects.size();
    }

    /**
     * Both lists must be loaded; with the example lists the count is 3 + 2 = 5.
     */
    @Override
    public int getSecondCount(int firstIndex) {
        Subject father = getFirstItem(firstIndex);
        return academicChildren.get(father).size() + professionalChildren.get(father).size();
    }

    @Override
    public int getThirdCount(int firstIndex, int secondIndex) {
        Subject subject = getSecondItem(firstIndex, secondIndex);
        return categoryChildren.get(subject).size();
    }

    /**
     * A click on a header returns without touching the third column. Otherwise category children
     * are fetched once and cached. showThirdList then re-attaches the third adapter for the
     * current pair.
     */
    @Override
    public void onSecondItemSelected(int firstIndex, int secondIndex, SelectorView selectorView) {
        Subject secondInstance = getSecondItem(firstIndex, secondIndex);
        // 标题不可点击
        if (secondInstance.getId() < 0) {
            return;
        }
        List<Subject> subjects = categoryChildren.get(secondInstance);
        if (subjects == null) {
            subjects = repository.getChildren(secondInstance);
            categoryChildren.put(secondInstance, subjects);
        }
        selectorView.showThirdList();
    }

    /**
     * The "all" check runs before any loading; its maps already hold empty lists from
     * loadFirstLevel. A repository null becomes an empty list with no header. A non-empty result
     * gets its header inserted at index 0 of the returned list, so two academic subjects become
     * [header, a, b].
     */
    @Override
    public void onFirstItemSelected(int position, SelectorView selectorView) {
        Subject subject = getFirstItem(position);
        List<Subject> academicSubjects = academicChildren.get(subject);
        List<Subject> professionalSubjects = professionalChildren.get(subject);
        if (showAll && position == 0) {
            selectorView.hideSubLists();
            return;
        }
        if (academicSubjects == null) {
            academicSubjects = repository.getAcademicSubjects(subject);
            if (academicSubjects == null) {
                // 没有子集
                academicSubjects = new ArrayList<>();
            }
            // 有子集才会显示标题
            if (!academicSubjects.isEmpty()) {
                Subject academic = new Subject();
                academic.setId(ACADEMIC_MASTER_ID);
                academic.setName("学术硕士");
                academicSubjects.add(0, academic);
            }
            academicChildren.put(subject, academicSubjects);
        }
        if (professionalSubjects == null) {
            professionalSubjects = repository.getProfessionalSubjects(subject);
            if (professionalSubjects == null) {
                // 没有子集
                professionalSubjects = new ArrayList<>();
            }
            // 有子集才会显示标题
            if (!professionalSubjects.isEmpty()) {
                Subject professional = new Subject();
                professional.setId(PROFESSIONAL_MASTER_ID);
                professional.setName("专业硕士");
                professionalSubjects.add(0, professional);
            }
            professionalChildren.put(subject, professionalSubjects);
        }

        selectorView.showSecondList();
    }

    /**
     * The "all" root gets empty child lists, so its second count is 0. Each real root is mapped to
     * null, marking its children as not yet loaded.
     */
    @Override
    public void loadFirstLevel(SelectorView view) {
        if (showAll) {
            // 显示全部
            Subject subject = new Subject();
            subject.setName(context.getString(R.string.all));
            subject.setId(null);
            subject.setCode(null);
            subjects.add(subject);
            academicChildren.put(subject, new ArrayList<Subject>());
            professionalChildren.put(subject, new ArrayList<Subject>());
        }

        List<Subject> mainList = repository.getRootSubjects();
        for (Subject subject : mainList) {
            subjects.add(subject);
            academicChildren.put(subject, null);
            professionalChildren.put(subject, null);
        }

        view.showFirstList();
    }

    /**
     * index is the row being drawn and thirdIndex the highlighted one; the parent pair is passed
     * on to getThirdItem.
     */
    @Override
    public View getThirdView(int firstIndex, int selectedSecondIndex, int thirdIndex, int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_item, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NamedItem subject = getThirdItem(firstIndex, selectedSecondIndex, index);
        holder.label.setText(subject.getName());

        if (thirdIndex == index) {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.primary));
            holder.label.setBackgroundResource(R.drawable.pop_item_selected);
        } else {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.black_text_secondary));
            holder.label.setBackgroundResource(R.color.transparent);
        }

        return convertView;
    }

    /**
     * Header rows inflate a layout whose root is the TextView itself and are made non-clickable.
     * Selection coloring runs first, and a header's background is then overridden with gray.
     */
    @Override
    public View getSecondView(int firstIndex, int selectedSecondIndex, int secondIndex, View convertView, ViewGroup parent) {
        ViewHolder holder;

        Subject subject = getSecondItem(firstIndex, secondIndex);
        View itemView = convertView;
        // 标题与普通项布局不同，不复用 convertView
        if (itemView != null) {
            itemView = null;
        }
        if (itemView == null) {
            holder = new ViewHolder();
            if (subject.getId() < 0) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_master_subject_title, parent, false);
                holder.label = (TextView) itemView;
                itemView.setClickable(false);
            } else {
                itemView = LayoutInflater.from(context).inflate(R.layout.pop_item, parent, false);
                holder.label = (TextView) itemView.findViewById(R.id.tv_content);
            }
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        if (selectedSecondIndex == secondIndex) {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.primary));
            holder.label.setBackgroundResource(R.drawable.pop_item_selected);
        } else {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.black_text_secondary));
            holder.label.setBackgroundResource(R.color.transparent);
        }

        holder.label.setText(subject.getName());

        if (subject.getId() < 0) {
            holder.label.setBackgroundResource(R.color.gray_300);
        }

        return itemView;
    }

    @Override
    public View getFirstView(int selectedFirstIndex, int firstIndex, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pop_item, parent, false);
            holder.label = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.label.setText(getFirstItem(firstIndex).getName());

        if (selectedFirstIndex == firstIndex) {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.primary));
            holder.label.setBackgroundResource(R.drawable.pop_item_selected);
        } else {
            holder.label.setTextColor(ContextCompat.getColor(context, R.color.black_text_secondary));
            holder.label.setBackgroundResource(R.color.transparent);
        }

        return convertView;
    }

    /**
     * Judged from the row's own subject, not the selected one, so the ListView ignores clicks on
     * either header.
     */
    @Override
    public boolean isSecondEnabled(int firstIndex, int secondIndex, int index) {
        return getSecondItem(firstIndex, index).getId() >= 0;
    }

    /**
     * Caches the label of each inflated row.
     */
    static class ViewHolder {
        public TextView label;
    }
}
