package cn.elrotia.vocation.course;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.common.util.StatusBarUtils;
import cn.elrotia.vocation.MainActivity;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.common.MyApplication;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.practice.bean.PracticeStepBean;
import cn.elrotia.vocation.supercourse.SuperCourseDetailsActivity;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.util.JumpUtil;

import cn.elrotia.vocation.api.CommonSubscriber;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class CourseQrActivity extends NavBaseActivity {
    @BindView(R.id.course_qr_body)
    ConstraintLayout mCourseQrBody;
    @BindView(R.id.course_qr_img)
    ImageView mCourseQrImg;
    @BindView(R.id.course_qr_content)
    TextView mCourseQrContent;
    @BindView(R.id.course_qr_title)
    ConstraintLayout mTitleLayout;
    private int qrType;

    private boolean isRelevancyPractice;
    private String projectId;
    private String qrUrl;
    private String courseId;
    private String chapterId;
    private int fromSuperChapterDetail;
    public static final String INTENT_COURSE_QR_TYPE = "intent_course_qr_type";
    public static final int INTENT_TYPE_SHARE = 1;
    private static final String INTENT_COURSE_QR_URL = "intent_course_qr_url";

    private static final String INTENT_COURSE_ID = "intent_course_id";
    private static final String INTENT_COURSE_CHAPTER_ID = "intent_course_chapter_id";
    private static final String INTENT_IS_RELEVANCY_PRACTICE = "intent_is_relevancy_practice";
    private static final String INTENT_PROJECT_ID="intent_project_id";
    private static final String INTENT_IS_FROM_SUPER_COURSE="intent_is_from_super_chapter_detail";

    //0 not 1 From super train detail 2 form super course questionTestPage
    public static void start(Context context, String url, int qrType, String courseId, String chapterId, boolean isRelevancyPractice, String projectId,int isFromSuperCourse) {
        Intent intent = new Intent(context, CourseQrActivity.class);
        intent.putExtra(INTENT_COURSE_QR_TYPE, qrType);
        intent.putExtra(INTENT_COURSE_QR_URL, url);
        intent.putExtra(INTENT_COURSE_ID, courseId);
        intent.putExtra(INTENT_COURSE_CHAPTER_ID, chapterId);
        intent.putExtra(INTENT_IS_RELEVANCY_PRACTICE,isRelevancyPractice);
        intent.putExtra(INTENT_PROJECT_ID,projectId);
        intent.putExtra(INTENT_IS_FROM_SUPER_COURSE,isFromSuperCourse);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_course_qrcode;
    }

    @Override
    protected boolean hasToolbar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        mTitleLayout.setPadding(0, statusBarHeight, 0, 0);
        qrType = getIntent().getIntExtra(INTENT_COURSE_QR_TYPE, INTENT_TYPE_SHARE);
        qrUrl = getIntent().getStringExtra(INTENT_COURSE_QR_URL);
        courseId = getIntent().getStringExtra(INTENT_COURSE_ID);
        chapterId = getIntent().getStringExtra(INTENT_COURSE_CHAPTER_ID);
        isRelevancyPractice=getIntent().getBooleanExtra(INTENT_IS_RELEVANCY_PRACTICE,false);
        projectId=getIntent().getStringExtra(INTENT_PROJECT_ID);
        fromSuperChapterDetail=getIntent().getIntExtra(INTENT_IS_FROM_SUPER_COURSE,0);

        if (qrType == INTENT_TYPE_SHARE) {
            mCourseQrContent.setText(getString(R.string.course_qr_content));
        } else {
            mCourseQrContent.setText(getString(R.string.course_qr_content_1));
        }

        UserViewHelper.getInstance().loadRoundedImageWithRing(
                CourseQrActivity.this, mCourseQrImg, qrUrl, R.drawable.default_big,
                (int) getResources().getDimension(R.dimen.dp_0));
        mCourseQrImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                new RxPermissions(CourseQrActivity.this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new CommonSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        super.onNext(aBoolean);
                        if (aBoolean) {
                            if (mCourseQrBody != null) {
                                JumpUtil.saveViewImage(CourseQrActivity.this, mCourseQrBody);
                                return;
                            }
                        }
                        ToastUtils.show(CourseQrActivity.this, getString(R.string.normal_permission));
                    }
                });
                return false;
            }
        });
    }

    @OnClick(R.id.back_img)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.course_study_tv)
    void courseStudyClick() {

        if(isRelevancyPractice&& !TextUtils.isEmpty(projectId)){
            PracticeStepBean practiceStepBean = new PracticeStepBean(1, "", -2);
            practiceStepBean.setFinished(true);
            practiceStepBean.setImageUrl(projectId);
            EventBus.getInstance().post(practiceStepBean);

            if (fromSuperChapterDetail == 1) {
                SuperCourseDetailsActivity.startActivity(this);
            } else {
                MainActivity.start(this, 1);
            }

        }else {
            if (TextUtils.equals(MyApplication.COURSEID, courseId)) {
                EventBus.getInstance().post("buy_the_same_lesson");
            } else {
                CourseChapterNewActivity.startActivity(CourseQrActivity.this, courseId, chapterId);
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if(fromSuperChapterDetail==2){
            PracticeStepBean practiceStepBean = new PracticeStepBean(1, "", -2);
            practiceStepBean.setFinished(true);
            EventBus.getInstance().post(practiceStepBean);
        }
        finish();
    }
}
