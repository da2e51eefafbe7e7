/*
 * Binds the views of a course chapter screen to the fields of a CourseChapterNewActivity and sends
 * clicks on seven views to its handler methods, under ButterKnife's Unbinder contract. The
 * two-argument constructor finds each view by resource id under a root view, casts it to the
 * field's type where one is given, and assigns it. Views that get a click handler are also kept in
 * this object's own fields so their listeners can be removed later. unbind() undoes all of this
 * exactly once: it clears the activity fields, detaches every listener and drops the stored views,
 * and a second call throws.
 */
package cn.elrotia.vocation.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elrotia.player.PlayerView;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.course.widget.CourseCoverImageView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.tencent.smtt.sdk.WebView;

public class CourseChapterNewActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. unbind() sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private CourseChapterNewActivity target;

  /**
   * This field and the six below hold the views that received click listeners, kept only so
   * unbind() can detach them. Back, share and finish-introduction have no matching activity field,
   * so they are reachable only through here.
   */
  private View courseBottomView;

  private View downloadView;

  private View buyChapterView;

  private View downloadIvView;

  private View backView;

  private View shareView;

  private View finishIntroductionView;

  /**
   * Uses the window's decor view as the lookup root, so every id is searched across the whole
   * activity layout. Call it after the content view is set; a view missing from the layout makes
   * its required lookup throw.
   */
  @UiThread
  public CourseChapterNewActivity_ViewBinding(CourseChapterNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. If an id is absent under source, or a typed lookup finds a view of
   * another class, the call throws and binding stops partway, leaving the earlier fields already
   * assigned. The quoted string only names the field or method in that error message.
   */
  @UiThread
  public CourseChapterNewActivity_ViewBinding(final CourseChapterNewActivity target, View source) {
    this.target = target;

    target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.course_video_view, "field 'mPlayerView'", PlayerView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'appBarLayout'", AppBarLayout.class);
    target.mCourseRecycle = Utils.findRequiredViewAsType(source, R.id.course_recycle_view, "field 'mCourseRecycle'", RecyclerView.class);
    target.mCourseChapterTv = Utils.findRequiredViewAsType(source, R.id.course_chapter_tv, "field 'mCourseChapterTv'", TextView.class);
    // This line, the next one and mTopView bind a plain View with no cast, so any view class is
    // accepted for those ids.
    target.mCourseChapterTvLine = Utils.findRequiredView(source, R.id.course_chapter_tv_line, "field 'mCourseChapterTvLine'");
    target.mCourseShowLine = Utils.findRequiredView(source, R.id.course_show_line, "field 'mCourseShowLine'");
    target.mCourseChapterRecycle = Utils.findRequiredViewAsType(source, R.id.course_chapter_recycle_view, "field 'mCourseChapterRecycle'", RecyclerView.class);
    target.mCourseChapterNumber = Utils.findRequiredViewAsType(source, R.id.course_chapter_number, "field 'mCourseChapterNumber'", TextView.class);
    // A view that both fills a field and carries a handler is looked up once as a plain View, then
    // cast to the field's type. The same object is kept in this binding so unbind() can remove its
    // listener.
    View courseBottomView = Utils.findRequiredView(source, R.id.course_bottom, "field 'courseBottom' and method 'onClickSend'");
    target.courseBottom = Utils.castView(courseBottomView, R.id.course_bottom, "field 'courseBottom'", ConstraintLayout.class);
    this.courseBottomView = courseBottomView;
    // The debouncing listener ignores further clicks on any debounced view until the main thread
    // runs its re-enable step, so a fast double tap calls onClickSend once.
    courseBottomView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSend();
      }
    });
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mCourseChapterDetailBody = Utils.findRequiredViewAsType(source, R.id.course_chapter_detail_body, "field 'mCourseChapterDetailBody'", LinearLayout.class);
    target.mCourseIntroductionDetails = Utils.findRequiredViewAsType(source, R.id.course_introduction_details, "field 'mCourseIntroductionDetails'", ConstraintLayout.class);
    target.mCourseLinkDetails = Utils.findRequiredViewAsType(source, R.id.course_link_details, "field 'mCourseLinkDetails'", ConstraintLayout.class);
    target.mLinkRv = Utils.findRequiredViewAsType(source, R.id.course_link_rv, "field 'mLinkRv'", RecyclerView.class);
    target.mCourseTitleBody = Utils.findRequiredViewAsType(source, R.id.course_title_body, "field 'mCourseTitleBody'", ConstraintLayout.class);
    target.mCourseDetailCover = Utils.findRequiredViewAsType(source, R.id.course_detail_cover, "field 'mCourseDetailCover'", ImageView.class);
    target.mCourseDetailTitle = Utils.findRequiredViewAsType(source, R.id.course_detail_title, "field 'mCourseDetailTitle'", TextView.class);
    target.mCourseDetailClassNumber = Utils.findRequiredViewAsType(source, R.id.course_detail_class_number, "field 'mCourseDetailClassNumber'", TextView.class);
    target.mCourseChapterTopTitle = Utils.findRequiredViewAsType(source, R.id.course_chapter_top_title, "field 'mCourseChapterTopTitle'", TextView.class);
    target.mCourseDetailRecycleView = Utils.findRequiredViewAsType(source, R.id.course_chapter_detail, "field 'mCourseDetailRecycleView'", RecyclerView.class);
    target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.course_handout_body, "field 'mNestedScrollView'", NestedScrollView.class);
    // The handout view is the com.tencent.smtt.sdk WebView, not android.webkit.WebView, so the
    // layout must declare that class or the cast fails.
    target.mHandoutWebView = Utils.findRequiredViewAsType(source, R.id.handout_web_view, "field 'mHandoutWebView'", WebView.class);
    // The cover must be a CourseCoverImageView in the layout, not just any ImageView.
    target.mCoverImg = Utils.findRequiredViewAsType(source, R.id.course_cover, "field 'mCoverImg'", CourseCoverImageView.class);
    target.mCourseBuyBody = Utils.findRequiredViewAsType(source, R.id.course_buy_body, "field 'mCourseBuyBody'", ConstraintLayout.class);
    target.mCourseChapterPrice = Utils.findRequiredViewAsType(source, R.id.course_chapter_price, "field 'mCourseChapterPrice'", TextView.class);
    // The view is chosen by the resource id passed here, not by the field name; these ids use a
    // course_money_ prefix unlike their fields.
    target.mCourseChapterPriceUnit = Utils.findRequiredViewAsType(source, R.id.course_money_unit_red, "field 'mCourseChapterPriceUnit'", TextView.class);
    target.mCourseChapterOriginalPrice = Utils.findRequiredViewAsType(source, R.id.course_money_original_price, "field 'mCourseChapterOriginalPrice'", TextView.class);
    // The download text and the download icon bound further down are separate targets, calling
    // onClickDownload and onClickDownloadIv respectively.
    View downloadView = Utils.findRequiredView(source, R.id.course_chapter_download, "field 'mCourseChapterDownload' and method 'onClickDownload'");
    target.mCourseChapterDownload = Utils.castView(downloadView, R.id.course_chapter_download, "field 'mCourseChapterDownload'", TextView.class);
    this.downloadView = downloadView;
    downloadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDownload();
      }
    });
    View buyChapterView = Utils.findRequiredView(source, R.id.course_buy_chapter, "field 'mCourseBuyChapter' and method 'onClickBuyChapter'");
    target.mCourseBuyChapter = Utils.castView(buyChapterView, R.id.course_buy_chapter, "field 'mCourseBuyChapter'", TextView.class);
    this.buyChapterView = buyChapterView;
    buyChapterView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBuyChapter();
      }
    });
    target.mTopView = Utils.findRequiredView(source, R.id.course_top_line, "field 'mTopView'");
    target.mTopBody = Utils.findRequiredViewAsType(source, R.id.course_top_body, "field 'mTopBody'", ConstraintLayout.class);
    View downloadIvView = Utils.findRequiredView(source, R.id.download_course_iv, "field 'downloadCourseIv' and method 'onClickDownloadIv'");
    target.downloadCourseIv = Utils.castView(downloadIvView, R.id.download_course_iv, "field 'downloadCourseIv'", ImageView.class);
    this.downloadIvView = downloadIvView;
    downloadIvView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDownloadIv();
      }
    });
    // Back, share and finish-introduction only trigger methods: no activity field is assigned, and
    // the lookup text names just the method.
    View backview = Utils.findRequiredView(source, R.id.course_back, "method 'onClickBack'");
    this.backView = backview;
    backview.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
    View shareview = Utils.findRequiredView(source, R.id.course_share, "method 'onClickShare'");
    this.shareView = shareview;
    shareview.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare();
      }
    });
    View finishIView = Utils.findRequiredView(source, R.id.finish_introduction, "method 'onClickFinishIntroduction'");
    this.finishIntroductionView = finishIView;
    finishIView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFinishIntroduction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before any clearing, so a repeated
    // call reaches the null check and throws instead of clearing twice.
    CourseChapterNewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's references into the view tree; from here on, activity code that reads
    // these fields gets null.
    target.mPlayerView = null;
    target.appBarLayout = null;
    target.mCourseRecycle = null;
    target.mCourseChapterTv = null;
    target.mCourseChapterTvLine = null;
    target.mCourseShowLine = null;
    target.mCourseChapterRecycle = null;
    target.mCourseChapterNumber = null;
    target.courseBottom = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mCourseChapterDetailBody = null;
    target.mCourseIntroductionDetails = null;
    target.mCourseLinkDetails = null;
    target.mLinkRv = null;
    target.mCourseTitleBody = null;
    target.mCourseDetailCover = null;
    target.mCourseDetailTitle = null;
    target.mCourseDetailClassNumber = null;
    target.mCourseChapterTopTitle = null;
    target.mCourseDetailRecycleView = null;
    target.mNestedScrollView = null;
    target.mHandoutWebView = null;
    target.mCoverImg = null;
    target.mCourseBuyBody = null;
    target.mCourseChapterPrice = null;
    target.mCourseChapterPriceUnit = null;
    target.mCourseChapterOriginalPrice = null;
    target.mCourseChapterDownload = null;
    target.mCourseBuyChapter = null;
    target.mTopView = null;
    target.mTopBody = null;
    target.downloadCourseIv = null;

    // Each anonymous listener captures the activity, so every view's listener is set to null
    // before the stored view is dropped. Otherwise a view that outlives the screen would keep the
    // activity reachable. The order matches the order of binding in the constructor.
    this.courseBottomView.setOnClickListener(null);
    this.courseBottomView = null;
    this.downloadView.setOnClickListener(null);
    this.downloadView = null;
    this.buyChapterView.setOnClickListener(null);
    this.buyChapterView = null;
    this.downloadIvView.setOnClickListener(null);
    this.downloadIvView = null;
    this.backView.setOnClickListener(null);
    this.backView = null;
   this.shareView.setOnClickListener(null);
    this.shareView = null;
    this.finishIntroductionView.setOnClickListener(null);
    this.finishIntroductionView = null;
  }
}
