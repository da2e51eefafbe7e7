/*
 * Turns a list of ClassSection items into course outline rows. getItemViewType picks one of seven
 * row layouts from each item's isFirst flag and groupType, and each bind fills in names, title,
 * introduction, handout and link buttons, duration or play-count text, and live-state icons.
 * onBindItem chooses between two binding paths using isRestricted and the global
 * MyApplication.isHideCourse flag. Both paths share bindSectionInfo, bindLiveState for items whose
 * videoLive.type is not 1, applyTitleColors and applyLinkStyle. Selection and playing state are
 * stored on the items themselves; selectItem and clearPlayingState change them and then redraw the
 * whole list. Taps are reported to the registered TypeSelectListener.
 */
package cn.elrotia.vocation.course.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elrotia.common.list.BaseListAdapter2;
import cn.elrotia.common.list.ListViewHolder;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.ServerConfig;
import cn.elrotia.vocation.course.api.CourseApi.ClassSection;
import cn.elrotia.vocation.course.listener.TypeSelectListener;
import cn.elrotia.vocation.course.util.PlayChecker;
import cn.elrotia.vocation.util.NumberFormatUtil;
import cn.elrotia.vocation.util.TimeUtil;

public class CourseSectionAdapter2 extends BaseListAdapter2<ClassSection> {

    /**
     * Receives onPageChanged(position) from handout taps and onNamesChanged(liveLinks) from link
     * taps. It stays null until setOnSectionClickListener is called; the course path checks for
     * null before each callback, but the hidden-course path calls it directly.
     */
    private TypeSelectListener clickListener;
    private boolean isLive;

    /**
     * Resolves a color resource through the adapter's context; used by applyTitleColors and the
     * free-position title highlight.
     */
    private int getColor(int id) {
        return this.context.getResources().getColor(id);
    }

    /**
     * Values returned by getItemViewType and turned into layouts by getItemLayoutId. SECTION is
     * used for group-first rows, 1 to 5 follow groupType, and NONE is used for groupType -1.
     */
    private static final int VIEW_TYPE_SECTION = 0;
    private static final int VIEW_TYPE_SECTION_1 = 1;
    private static final int VIEW_TYPE_SECTION_2 = 2;
    private static final int VIEW_TYPE_SECTION_3 = 3;
    private static final int VIEW_TYPE_SECTION_4 = 4;
    private static final int VIEW_TYPE_SECTION_5 = 5;
    private static final int VIEW_TYPE_NONE = -1;

    /**
     * With isRestricted true, every row binds through bindCourseItem and every row passes the
     * free-or-restricted gate that enables handouts and links. isLocked is read only by
     * applyTitleColors. Neither setter redraws the list, so set them before binding or refresh
     * afterwards.
     */
    private boolean isRestricted;
    private boolean isLocked;

    /**
     * Source of every string, color and dimension lookup; it is assigned only in the constructor.
     */
    private Context context;

    /**
     * isLive is only stored; the shown methods do not read it.
     */
    public CourseSectionAdapter2(Context context, boolean isLive) {
        this.context = context;
        this.isLive = isLive;
    }

    /**
     * Marks a single row as selected. With isPlay true, the target row becomes selected and
     * playing, and every other row loses both flags. With isPlay false, the target becomes
     * selected but not playing, and other rows lose only isSelect. Example: if row 2 is playing
     * and selectItem(4, false) is called, row 4 is selected and row 2 keeps isPlaying. A position
     * outside the list leaves no row selected.
     */
    public void selectItem(int position, boolean isPlay) {
        // An empty list returns early, so no redraw is requested.
        if (getSize() <= 0) return;
        if (isPlay) {
            //设置所有位置是否为点击状态
            for (int i = 0; i < getSize(); i++) {
                // Null items are skipped, so they never carry selection state.
                if (getItem(i) == null) continue;
                if (i == position) {
                    getItem(i).isSelect = true;
                    getItem(i).isPlaying = true;
                } else {
                    getItem(i).isSelect = false;
                    getItem(i).isPlaying = false;
                }
            }
        } else {
            for (int i = 0; i < getSize(); i++) {
                if (getItem(i) == null) continue;
                if (i == position) {
                    getItem(i).isSelect = true;
                    getItem(i).isPlaying = false;
                } else {
                    getItem(i).isSelect = false;
                }
            }
        }
        // Any exception thrown by the redraw is printed and swallowed; the flag changes made above
        // are kept either way.
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears isPlaying on every non-null item but leaves isSelect alone, so the selected row stays
     * highlighted without a playing icon. This redraw is not wrapped in a try block the way
     * selectItem's is.
     */
    public void clearPlayingState() {
        if (getSize() <= 0) return;
        for (int i = 0; i < getSize(); i++) {
            if (getItem(i) == null)
                continue;
            getItem(i).isPlaying = false;
        }
        notifyDataSetChanged();
    }

    public void setOnSectionClickListener(TypeSelectListener listener) {
        this.clickListener = listener;
    }

    public void setRestricted(boolean isRestricted) {
        this.isRestricted = isRestricted;
    }

    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    /**
     * isFirst is checked before groupType. A first row of group 4 or 6 uses the type 4 layout, and
     * any other first row uses the base layout. Non-first rows map groupType 1 to 5 to the
     * matching type and -1 to NONE, and every other value falls back to type 5. Example: groupType
     * 6 with isFirst false gives type 5, while groupType 6 with isFirst true gives type 4. A null
     * item defers to the base class.
     */
    @Override
    public int getItemViewType(int position) {
        ClassSection classSection = getItem(position);
        if (classSection != null) {
            if (classSection.isFirst) {
                if (classSection.groupType == 4 || classSection.groupType == 6) {
                    return VIEW_TYPE_SECTION_4;
                } else {
                    return VIEW_TYPE_SECTION;
                }
            } else if (classSection.groupType == 1) {
                return VIEW_TYPE_SECTION_1;
            } else if (classSection.groupType == 2) {
                return VIEW_TYPE_SECTION_2;
            } else if (classSection.groupType == 3) {
                return VIEW_TYPE_SECTION_3;
            } else if (classSection.groupType == 4) {
                return VIEW_TYPE_SECTION_4;
            } else if (classSection.groupType == 5) {
                return VIEW_TYPE_SECTION_5;
            } else if (classSection.groupType == -1) {
                return VIEW_TYPE_NONE;
            } else {
                return VIEW_TYPE_SECTION_5;
            }

        }
        return super.getItemViewType(position);

    }

    /**
     * Type NONE maps to the type_10 layout. Any type not listed here is left to the base class.
     */
    @Override
    public int getItemLayoutId(int viewType) {
        if (viewType == VIEW_TYPE_SECTION) {
            return R.layout.item_course_section;
        } else if (viewType == VIEW_TYPE_SECTION_1) {
            return R.layout.item_course_section_type_1;
        } else if (viewType == VIEW_TYPE_SECTION_2) {
            return R.layout.item_course_section_type_2;
        } else if (viewType == VIEW_TYPE_SECTION_3) {
            return R.layout.item_course_section_type_3;
        } else if (viewType == VIEW_TYPE_SECTION_4) {
            return R.layout.item_course_section_type_4;
        } else if (viewType == VIEW_TYPE_SECTION_5) {
            return R.layout.item_course_section_type_5;
        } else if (viewType == VIEW_TYPE_NONE) {
            return R.layout.item_course_section_type_10;
        }
        return super.getItemLayoutId(viewType);
    }

    /**
     * The hidden-course path runs only when isRestricted is false and MyApplication.isHideCourse
     * is true. Any other combination takes the full course path.
     */
    @Override
    public void onBindItem(ListViewHolder<ClassSection> holder, int position) {
        if (isRestricted || !MyApplication.isHideCourse) {
            bindCourseItem(holder, position);
        } else {
            bindHideCourseItem(holder, position);
        }
    }

    /**
     * Binds a row in hidden-course mode. Live rows go through bindLiveState. Video rows, and rows
     * with no videoLive, get a link button, duration, play count and teacher text. After that,
     * title color, the class icon, handout style and the free badge are applied to every row,
     * overriding what the first step set. A null item, or a layout without a handout view, leaves
     * the row unbound.
     */
    private void bindHideCourseItem(ListViewHolder<ClassSection> holder, int position) {
        ClassSection section = getItem(position);
        if (section == null)
            return;
        TextView handout = (TextView) holder.getView(R.id.course_section_handout);
        if (handout == null) {
            return;
        }
        bindSectionInfo(holder, section, position, handout);
        // This is only an initial reset; the final badge and play-icon visibility are decided near
        // the end of this method.
        holder.setVisible(R.id.course_free_video, false);
        holder.setVisible(R.id.course_section_play, true);
        // videoLive.type 1 is bound as recorded video (video flag, duration, play count). Any
        // other type is bound as a live session; a missing videoLive also takes the video branch.
        if (section.videoLive != null && section.videoLive.type != 1) {
            bindLiveState(holder, handout, section);
        } else {
            holder.setVisible(R.id.course_section_play, false);

            TextView linkView = (TextView) holder.getView(R.id.course_section_link);
            if (linkView != null) {
                if (section.videoLive != null) {
                    // The link is hidden when the video has no links. It stays visible when the
                    // row has no videoLive at all.
                    if (section.videoLive.liveLinks == null || section.videoLive.liveLinks.size() == 0) {
                        linkView.setVisibility(View.GONE);
                    } else {
                        linkView.setVisibility(View.VISIBLE);
                    }
                } else {
                    linkView.setVisibility(View.VISIBLE);
                }
            }
            holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_video_flag);
            if (section.videoLive != null) {
                holder.setText(R.id.course_section_class_hours, TimeUtil.formatDurationClock(section.videoLive.videoDuration));

                // Below 200 plays the count is left out by using the format without a count
                // argument. From 200 upward the count is formatted by NumberFormatUtil. Example:
                // 199 shows no number, 200 shows one.
                if (section.videoLive.numberPlays < 200) {
                    holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_video_hours_time_1, context.getString(R.string.course_type_video)));
                } else {
                    holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_video_hours_time, context.getString(R.string.course_type_video),
                            NumberFormatUtil.formatLongCount(section.videoLive.numberPlays)));
                }

                // An empty teacher name or introduction is replaced by the course_none string, so
                // the two-argument teacher format always gets text.
                String teacherName = TextUtils.isEmpty(section.videoLive.teacherName)//无讲师
                        ? this.context.getString(R.string.course_none) : section.videoLive.teacherName;

                String teacherIntroduce = TextUtils.isEmpty(section.videoLive.teacherIntroduce)//无讲师介绍
                        ? this.context.getString(R.string.course_none) : section.videoLive.teacherIntroduce;

                holder.setText(R.id.course_section_teacher, this.context.getString(R.string.course_teacher_2, teacherName, teacherIntroduce));

            } else {
                // Without videoLive, the duration is formatted from "0", the count-free label is
                // used, and the teacher text is not set.
                holder.setText(R.id.course_section_class_hours, TimeUtil.formatDurationClock("0"));
                holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_video_hours_time_1, context.getString(R.string.course_type_video)));
            }
            // The bottom area and the time line are shown only on the selected row.
            if (section.isSelect) {
                holder.setVisible(R.id.course_section_bottom, true);
                holder.setVisible(R.id.item_course_time_line, true);
            } else {
                holder.setVisible(R.id.course_section_bottom, false);
                holder.setVisible(R.id.item_course_time_line, false);
            }
            // Style type 2 means a link (blue text and link icon); type 1 means handout text.
            applyLinkStyle(linkView, position, section, 2);

            if (linkView != null) {
                linkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap forwards the section's live link list; nothing is sent when the
                        // row has no videoLive.
                        if (section != null && section.videoLive != null) {
                            clickListener.onNamesChanged(section.videoLive.liveLinks);
                        }
                    }
                });
            }
        }
        // This runs after bindLiveState, so in this mode the final title colors follow isPlaying
        // even for live rows that have not started.
        applyTitleColors(holder, section.isPlaying);
        if (section.videoLive != null && section.videoLive.type != 1) {
            // For a live row at the configured free position (one-based, as in applyLinkStyle),
            // the title color follows selection instead of playing state.
            if (position == MyApplication.freePosition - 1) {

                if (section.isSelect) {
                    holder.setTextColor(R.id.course_section_title, getColor(R.color.color_ca4b61));
                } else {
                    holder.setTextColor(R.id.course_section_title, getColor(R.color.gray_a200));
                }
            }
        }

        // This overwrites the class icon for every row, including the live icons set by
        // bindLiveState, so in this mode live rows end up showing the video flag.
        if (section.isPlaying) {
            holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_video_flag_select);
        } else {
            holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_video_flag);
        }
        // The handout is styled last, so its enabled state and color come only from the
        // free-position and canPlay rules.
        applyLinkStyle(handout, position, section, 1);
        // The free badge appears only on the first row, and only when it is a video. Every other
        // row shows the play icon, including video rows whose play icon was hidden above.
        if (position == 0 && section.videoLive != null && section.videoLive.type == 1) {
            holder.setVisible(R.id.course_free_video, true);
            holder.setVisible(R.id.course_section_play, false);
        } else {
            holder.setVisible(R.id.course_free_video, false);
            holder.setVisible(R.id.course_section_play, true);
        }
        // The handout tap reports the bound position without any free or restriction check.
        // Disabled handouts come only from applyLinkStyle's enabled flag.
        handout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onPageChanged(position);
            }
        });

    }

    /**
     * Binds a row in full course mode. Free rows show a badge when not restricted. Live rows go
     * through bindLiveState. Video rows get handout and link enablement from the free gate and
     * PlayChecker, plus duration, play count and teacher text. The tap handlers at the end forward
     * only video rows.
     */
    private void bindCourseItem(ListViewHolder<ClassSection> holder, int position) {
        final ClassSection section = getItem(position);
        if (section == null)
            return;
        TextView handout = (TextView) holder.getView(R.id.course_section_handout);
        bindSectionInfo(holder, section, position, handout);

        //设置免费视频区块
        if (section.isFree && !isRestricted) {
            if (section.isPlaying) {
                holder.setVisible(R.id.course_free_video, true);
                holder.setVisible(R.id.course_section_play, true);
            } else {
                holder.setVisible(R.id.course_free_video, true);
                holder.setVisible(R.id.course_section_play, false);
            }
        } else {
            holder.setVisible(R.id.course_free_video, false);
            holder.setVisible(R.id.course_section_play, true);
        }

        // Live rows leave handout styling and the play icon to bindLiveState, which disables the
        // handout in this mode.
        if (section.videoLive != null && section.videoLive.type != 1) {
            bindLiveState(holder, handout, section);
        } else {
            // Video rows never show the play icon here, whatever the free-badge branch above
            // chose.
            holder.setVisible(R.id.course_section_play, false);

            TextView linkView = (TextView) holder.getView(R.id.course_section_link);
            if (linkView != null) {
                if (section.videoLive != null) {
                    if (section.videoLive.liveLinks == null || section.videoLive.liveLinks.size() == 0) {
                        linkView.setVisibility(View.GONE);
                    } else {
                        linkView.setVisibility(View.VISIBLE);
                    }
                } else {
                    linkView.setVisibility(View.VISIBLE);
                }
            }
            applyTitleColors(holder, section.isPlaying);
            holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_video_flag);
            // PlayChecker decides whether the video may be opened; its answer is used only for
            // rows that pass the restricted-or-free gate below.
            boolean canPlay = PlayChecker.getInstance().isLiveStarted(section.videoLive);
            if (section.isPlaying) {
                holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_video_flag_select);
            } else {
                holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_video_flag);
            }
            // A non-free row in unrestricted mode is always disabled and grey. When this method is
            // reached from onBindItem with isRestricted false, isHideCourse is false, so the link
            // is disabled too.
            if (!isRestricted && !section.isFree) {
                if (handout != null) {
                    handout.setEnabled(false);
                    handout.setTextColor(this.context.getResources().getColor(R.color.gray_800));
                }
                if (linkView != null) {
                    linkView.setEnabled(MyApplication.isHideCourse);
                    linkView.setTextColor(this.context.getResources().getColor(R.color.gray_800));
                    Drawable drawable = linkView.getContext().getResources().getDrawable(R.mipmap.link_grey);
                    linkView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                }

            } else {
                // Rows that pass the gate follow canPlay: pink handout and blue link with the
                // normal icon, or grey text with the grey link icon.
                if (canPlay) {
                    if (handout != null) {
                        handout.setEnabled(true);
                        handout.setTextColor(this.context.getResources().getColor(R.color.color_ca4b61));
                    }
                    if (linkView != null) {
                        linkView.setEnabled(true);
                        linkView.setTextColor(this.context.getResources().getColor(R.color.color_277bbf));
                        Drawable drawable = linkView.getContext().getResources().getDrawable(R.mipmap.link);
                        linkView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }

                } else {
                    if (handout != null) {
                        handout.setEnabled(false);
                        handout.setTextColor(this.context.getResources().getColor(R.color.gray_800));
                    }
                    if (linkView != null) {
                        // A non-playable row's link stays enabled only while isHideCourse is true,
                        // which on this path means isRestricted is also true.
                        linkView.setEnabled(MyApplication.isHideCourse);
                        linkView.setTextColor(this.context.getResources().getColor(R.color.gray_800));
                        Drawable drawable = linkView.getContext().getResources().getDrawable(R.mipmap.link_grey);
                        linkView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                }
            }
            if (linkView != null) {
                // The gap between the link icon and its text is set from the dp_4 dimension.
                linkView.setCompoundDrawablePadding((int) handout.getResources().getDimension(R.dimen.dp_4));
            }
            // Same duration, play-count and teacher rules as the hidden-course path: counts below
            // 200 are left out, and empty teacher fields become course_none.
            if (section.videoLive != null) {
                holder.setText(R.id.course_section_class_hours, TimeUtil.formatDurationClock(section.videoLive.videoDuration));

                if (section.videoLive.numberPlays < 200) {
                    holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_video_hours_time_1, context.getString(R.string.course_type_video)));
                } else {
                    holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_video_hours_time, context.getString(R.string.course_type_video),
                            NumberFormatUtil.formatLongCount(section.videoLive.numberPlays)));
                }

                String teacherName = TextUtils.isEmpty(section.videoLive.teacherName)//无讲师
                        ? this.context.getString(R.string.course_none) : section.videoLive.teacherName;

                String teacherIntroduce = TextUtils.isEmpty(section.videoLive.teacherIntroduce)//无讲师介绍
                        ? this.context.getString(R.string.course_none) : section.videoLive.teacherIntroduce;

                holder.setText(R.id.course_section_teacher, this.context.getString(R.string.course_teacher_2, teacherName, teacherIntroduce));

            } else {
                holder.setText(R.id.course_section_class_hours, TimeUtil.formatDurationClock("0"));
                holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_video_hours_time_1, context.getString(R.string.course_type_video)));
            }
            // The bottom area and the time line are shown only on the selected row.
            if (section.isSelect) {
                holder.setVisible(R.id.course_section_bottom, true);
                holder.setVisible(R.id.item_course_time_line, true);
            } else {
                holder.setVisible(R.id.course_section_bottom, false);
                holder.setVisible(R.id.item_course_time_line, false);
            }
            // The link tap forwards live links only for video rows. A non-free row is ignored
            // unless the adapter is restricted.
            if (linkView != null) {
                linkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            if (section.videoLive != null && section.videoLive.type == 1) {
                                if (!isRestricted) {
                                    if (!section.isFree) {

                                        return;
                                    }
                                }
                                clickListener.onNamesChanged(section.videoLive.liveLinks);
                            }
                        }
                    }
                });
            }

        }

        // Every row with a handout gets this handler, but only video rows report a tap. Non-free
        // rows are ignored unless restricted, and live rows never report. The position is the one
        // captured at bind time.
        if (handout != null) {
            handout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        if (section.videoLive != null && section.videoLive.type == 1) {
                            if (!isRestricted) {
                                if (!section.isFree) {
                                    return;
                                }
                            }
                            clickListener.onPageChanged(position);
                        }
                    }
                }
            });
        }
    }

    private void applyLinkStyle(TextView textView, int position, ClassSection section, int type) {
        // MyApplication.freePosition is compared as one-based: a value of 3 matches position 2.
        // The matching row is enabled and highlighted whatever canPlay, isRestricted or
        // section.isFree say.
        if (MyApplication.freePosition - 1 == position) {

            textView.setEnabled(true);
            textView.setTextColor(this.context.getResources().getColor(R.color.color_ca4b61));

            // Handouts keep the pink color set just above; links switch to blue and get the link
            // icon and padding.
            if (type == 1) {
                textView.setTextColor(this.context.getResources().getColor(R.color.color_ca4b61));
            } else {
                Drawable drawable = textView.getContext().getResources().getDrawable(R.mipmap.link);
                textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                textView.setCompoundDrawablePadding((int) textView.getResources().getDimension(R.dimen.dp_4));
                textView.setTextColor(this.context.getResources().getColor(R.color.color_277bbf));
            }
        } else {
            // Rows off the free position that are restricted or free follow PlayChecker. Example:
            // a free row whose check returns false is disabled and grey, and a link also gets the
            // grey icon.
            if (isRestricted || section.isFree) {
                boolean canPlay = PlayChecker.getInstance().isLiveStarted(section.videoLive);

                textView.setEnabled(canPlay);

                if (type == 1) {
                    textView.setTextColor(this.context.getResources().getColor(canPlay ? R.color.color_ca4b61 : R.color.gray_800));
                } else {
                    textView.setTextColor(this.context.getResources().getColor(canPlay ? R.color.color_277bbf : R.color.gray_800));
                    Drawable drawable = textView.getContext().getResources().getDrawable(canPlay ? R.mipmap.link : R.mipmap.link_grey);
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    textView.setCompoundDrawablePadding((int) textView.getResources().getDimension(R.dimen.dp_4));
                }

            } else {
                // Every other row is disabled and grey; only links get the grey icon, since
                // handouts have no icon.
                textView.setEnabled(false);
                textView.setTextColor(this.context.getResources().getColor(R.color.gray_800));

                if (type == 2) {
                    Drawable drawable = textView.getContext().getResources().getDrawable(R.mipmap.link_grey);
                    textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    textView.setCompoundDrawablePadding((int) textView.getResources().getDimension(R.dimen.dp_4));
                }
            }
        }
    }

    /**
     * A playing row gets a pink title with grey detail text. A non-playing row that is locked or
     * restricted gets a gray_a200 title with a gray_500 separator. Otherwise the title is
     * gray_a200 when isHideCourse is false or the row sits at layout position 0, and gray_800 for
     * other rows in hide mode. Class hours are gray_800 in every non-playing case.
     */
    private void applyTitleColors(ListViewHolder<ClassSection> holder, boolean isPlaying) {
        if (isPlaying) {
            holder.setTextColor(R.id.course_section_title, getColor(R.color.color_ca4b61));
            holder.setTextColor(R.id.course_section_class_type, getColor(R.color.gray_800));
            holder.setTextColor(R.id.course_section_class_line, getColor(R.color.gray_500));
            holder.setTextColor(R.id.course_section_class_hours, getColor(R.color.gray_800));
        } else {
            if (isLocked || isRestricted) {
                holder.setTextColor(R.id.course_section_title, getColor(R.color.gray_a200));
                holder.setTextColor(R.id.course_section_class_type, getColor(R.color.gray_800));
                holder.setTextColor(R.id.course_section_class_line, getColor(R.color.gray_500));
            } else {
                // This check uses holder.getLayoutPosition(), not the bound position, so the first
                // row on screen in hide mode gets the lighter title.
                if (MyApplication.isHideCourse && holder.getLayoutPosition() == 0) {
                    holder.setTextColor(R.id.course_section_title, getColor(R.color.gray_a200));
                } else {
                    if (!MyApplication.isHideCourse) {
                        holder.setTextColor(R.id.course_section_title, getColor(R.color.gray_a200));
                    } else {
                        holder.setTextColor(R.id.course_section_title, getColor(R.color.gray_800));
                    }
                }
                holder.setTextColor(R.id.course_section_class_type, getColor(R.color.gray_800));
                holder.setTextColor(R.id.course_section_class_line, getColor(R.color.gray_800));
            }
            holder.setTextColor(R.id.course_section_class_hours, getColor(R.color.gray_800));
        }
    }

    /**
     * Sets the live label, icons and times. In course or restricted mode, the handout is disabled,
     * the play icon reflects playback, and title colors are applied. In hide mode, only the class
     * icon, the type label and the start-time text change.
     */
    private void bindLiveState(ListViewHolder<ClassSection> holder, TextView handout, ClassSection section) {
        if (isRestricted || !MyApplication.isHideCourse) {
            holder.setVisible(R.id.course_section_play, true);
            if (handout != null) {
                handout.setEnabled(false);
                handout.setTextColor(this.context.getResources().getColor(R.color.gray_800));
            }
            if (section.videoLive != null) {
                // Start and end times are compared with ServerConfig's server time only when both
                // are non-empty digit strings. Any other value, including a missing videoLive,
                // shows the not-started state.
                long serverTime = ServerConfig.getServerTime();
                String liveStartTime = section.videoLive.liveStartTime;
                String liveEndTime = section.videoLive.liveEndTime;
                if (!TextUtils.isEmpty(liveStartTime) && !TextUtils.isEmpty(liveEndTime) && TextUtils.isDigitsOnly(liveEndTime)
                        && TextUtils.isDigitsOnly(liveStartTime)) {
                    // The boundaries count as in progress. Example: with start 1000 and end 2000,
                    // server time 2000 is live, 2001 is ended, and 999 is not started.
                    if (serverTime < Long.parseLong(liveStartTime)) {
                        holder.setImageResource(R.id.course_section_play, R.mipmap.ic_pause_unselect);
                        holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_live_default);
                        holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_live_hours_time, context.getString(
                                R.string.course_type_live)));
                        holder.setText(R.id.course_section_class_hours, this.context.getString(R.string.course_live_hours_time_1, TimeUtil.formatTimestampString(section.videoLive.
                                liveStartTime)));
                        applyTitleColors(holder, false);
                    } else {
                        if (serverTime > Long.parseLong(liveEndTime)) {
                            holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_live_hours_time, context.getString(
                                    R.string.course_type_live_2)));
                            holder.setText(R.id.course_section_class_hours, this.context.getString(R.string.course_live_hours_time_1, TimeUtil.formatTimestampString(section.
                                    videoLive.liveStartTime)));
                            // An ended session shows the playing or pause icon only when
                            // livePlayback is available. Without it, the unselected pause icon and
                            // plain title colors are used, whatever isPlaying says.
                            if (section.videoLive.livePlayback) {

                                if (section.isPlaying) {
                                    holder.setImageResource(R.id.course_section_play, R.mipmap.ic_playing);
                                    holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_live_end);
                                } else {
                                    holder.setImageResource(R.id.course_section_play, R.mipmap.ic_pause);
                                    holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_live_end);
                                }
                                applyTitleColors(holder, section.isPlaying);
                            } else {
                                applyTitleColors(holder, false);
                                holder.setImageResource(R.id.course_section_play, R.mipmap.ic_pause_unselect);
                                holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_live_end);
                            }
                        } else {
                            holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_live_hours_time, context.getString(
                                    R.string.course_type_live_1)));
                            holder.setText(R.id.course_section_class_hours, this.context.getString(R.string.course_live_hours_time_1, TimeUtil.formatTimestampString(section.
                                    videoLive.liveStartTime)));
                            // A running session shows the playing or pause icon according to
                            // isPlaying, and its title color follows isPlaying.
                            if (section.isPlaying) {
                                holder.setImageResource(R.id.course_section_play, R.mipmap.ic_playing);
                                holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_live_start);
                            } else {
                                holder.setImageResource(R.id.course_section_play, R.mipmap.ic_pause);
                                holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_live_start);
                            }
                            applyTitleColors(holder, section.isPlaying);
                        }
                    }
                } else {
                    // Malformed times still pass liveStartTime to the timestamp formatter for the
                    // hours text.
                    applyTitleColors(holder, false);
                    holder.setImageResource(R.id.course_section_play, R.mipmap.ic_pause_unselect);
                    holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_live_default);
                    holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_live_hours_time, context.getString(
                            R.string.course_type_live)));
                    holder.setText(R.id.course_section_class_hours, this.context.getString(R.string.course_live_hours_time_1, TimeUtil.formatTimestampString(section.videoLive.
                            liveStartTime)));
                }
            } else {
                applyTitleColors(holder, false);
                holder.setImageResource(R.id.course_section_play, R.mipmap.ic_pause_unselect);
                holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_live_default);
                holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_live_hours_time, context.getString(
                        R.string.course_type_live)));
                // With no videoLive, an empty string fills the start-time slot.
                holder.setText(R.id.course_section_class_hours, this.context.getString(R.string.course_live_hours_time_1, ""));
            }
        } else {
            // Hide mode only shows the play icon here. Its image and the title colors are left to
            // bindHideCourseItem.
            holder.setVisible(R.id.course_section_play, true);
            if (section.videoLive != null) {
                long serverTime = ServerConfig.getServerTime();
                String liveStartTime = section.videoLive.liveStartTime;
                String liveEndTime = section.videoLive.liveEndTime;
                if (!TextUtils.isEmpty(liveStartTime) && !TextUtils.isEmpty(liveEndTime) && TextUtils.isDigitsOnly(liveEndTime)
                        && TextUtils.isDigitsOnly(liveStartTime)) {
                    if (serverTime < Long.parseLong(liveStartTime)) {
                        holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_live_default);
                        holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_live_hours_time, context.getString(
                                R.string.course_type_live)));
                    } else {
                        if (serverTime > Long.parseLong(liveEndTime)) {
                            holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_live_hours_time, context.getString(
                                    R.string.course_type_live_2)));
                            holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_live_end);
                        } else {
                            holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_live_hours_time, context.getString(
                                    R.string.course_type_live_1)));
                            holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_live_start);
                        }
                    }
                } else {
                    holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_live_default);
                    holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_live_hours_time, context.getString(
                            R.string.course_type_live)));
                }
                // The start time is formatted for every row that has videoLive, whether or not the
                // times parsed.
                holder.setText(R.id.course_section_class_hours, this.context.getString(R.string.course_live_hours_time_1, TimeUtil.formatTimestampString(section.videoLive.
                        liveStartTime)));
            } else {
                holder.setImageResource(R.id.course_section_class_image, R.mipmap.ic_live_default);
                holder.setText(R.id.course_section_class_type, this.context.getString(R.string.course_live_hours_time, context.getString(
                        R.string.course_type_live)));
                holder.setText(R.id.course_section_class_hours, this.context.getString(R.string.course_live_hours_time_1, ""));
            }
        }
    }

    /**
     * The handout is shown only for video rows that have a handoutUrl. A live row without one also
     * hides its bottom area and time line; for video rows those are set later from isSelect.
     */
    private void bindSectionInfo(ListViewHolder<ClassSection> holder, ClassSection section, int position, TextView handout) {
        if (section == null)
            return;

        if (handout != null) {
            if (section.videoLive != null && section.videoLive.type == 1 && !TextUtils.isEmpty(section.videoLive.handoutUrl)) {
                handout.setVisibility(View.VISIBLE);
            } else {
                handout.setVisibility(View.GONE);
                if (section.videoLive != null && section.videoLive.type != 1) {
                    holder.setVisible(R.id.course_section_bottom, false);
                    holder.setVisible(R.id.item_course_time_line, false);
                }
            }
        }

        TextView details = (TextView) holder.getView(R.id.course_section_detail);
        if (details != null) {
            details.setVisibility(View.GONE);
            holder.setVisible(R.id.course_section_detail_tv, false);
            // The introduction and its label are shown only when videoIntroduce is non-empty, and
            // the text is trimmed before display.
            if (section.videoLive != null && !TextUtils.isEmpty(section.videoLive.videoIntroduce)) {
                holder.setVisible(R.id.course_section_detail_tv, true);
                details.setVisibility(View.VISIBLE);
                details.setText(section.videoLive.videoIntroduce.trim());
            } else {
                holder.setVisible(R.id.course_section_detail_tv, false);
                details.setVisibility(View.GONE);
            }
        }

        bindSectionNames(holder, position);
    }

    /**
     * Hides all three name views, then shows the ones the row's view type calls for. Types 2, 3
     * and 5 show none.
     */
    private void bindSectionNames(ListViewHolder<ClassSection> holder, int position) {
        int type = getItemViewType(position);
        ClassSection section = getItem(position);
        if (section == null)
            return;
        holder.setVisible(R.id.course_section_name, false);
        holder.setVisible(R.id.course_small_section_name, false);
        holder.setVisible(R.id.item_course_section_line, false);
        // Video rows, and rows with no videoLive, show names by layout. The base type shows the
        // group header. Type 4 adds the small name and divider unless groupType is 6. Type 1 shows
        // only the small name. NONE puts section.name in the header view. Example: a first row of
        // group 6 shows just the header.
        if (section.videoLive == null || section.videoLive.type == 1) {
            if (type == VIEW_TYPE_SECTION) {
                holder.setVisible(R.id.course_section_name, !TextUtils.isEmpty(section.sectionName));
                holder.setText(R.id.course_section_name, section.sectionName);
            } else if (type == VIEW_TYPE_SECTION_4) {
                holder.setVisible(R.id.course_section_name, !TextUtils.isEmpty(section.sectionName));
                holder.setText(R.id.course_section_name, section.sectionName);
                holder.setVisible(R.id.course_small_section_name, section.groupType != 6);
                holder.setVisible(R.id.item_course_section_line, section.groupType != 6);
                holder.setText(R.id.course_small_section_name, section.name);
            } else if (type == VIEW_TYPE_SECTION_1) {
                holder.setVisible(R.id.course_small_section_name, true);
                holder.setVisible(R.id.item_course_section_line, true);
                holder.setText(R.id.course_small_section_name, section.name);
            }
            if (type == VIEW_TYPE_NONE) {
                holder.setVisible(R.id.course_section_name, !TextUtils.isEmpty(section.name));
                holder.setText(R.id.course_section_name, section.name);
            }

            //视频标题，没有时用小节名称
            if (section.videoLive != null && !TextUtils.isEmpty(section.videoLive.videoName)) {
                holder.setText(R.id.course_section_title, section.videoLive.videoName);
            } else {
                holder.setText(R.id.course_section_title, section.name);
            }
        } else {
            // Live rows show only the group header, when sectionName is non-empty; this branch
            // does not set the title text.
            holder.setVisible(R.id.course_section_name, !TextUtils.isEmpty(section.sectionName));
            holder.setText(R.id.course_section_name, section.sectionName);
        }
    }
}
