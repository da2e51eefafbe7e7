/*
 * Shows and edits a user's subscriptions: up to two schools and two subjects, each kept in its own
 * slot, with a name, an id and four views. On creation the views are bound, the account id is read
 * and the current subscriptions are fetched in two requests whose results fill the slots. An add
 * slot opens a school or subject popup, and the slot chosen by onClick in selectedTarget decides
 * where the popup's pick lands. A delete button removes one item on the server at once and moves
 * slot two up into slot one. The toolbar confirm action sends every filled slot in one save, then
 * closes the screen.
 */
package cn.elrotia.vocation.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.subscription.SubscriptionModel;
import cn.elrotia.vocation.api.subscription.SubscriptionService;
import cn.elrotia.vocation.common.NavBaseActivity;
import cn.elrotia.vocation.news.bean.Major;
import cn.elrotia.vocation.news.bean.Subject;
import cn.elrotia.vocation.api.ErrorResponse;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.user.UserCache;
import cn.elrotia.vocation.user.bean.User;
import cn.elrotia.vocation.user.image.UserViewHelper;
import cn.elrotia.vocation.widget.popup.CustomPopupWindow;
import cn.elrotia.vocation.widget.popup.GraduateSchoolAdapter;
import cn.elrotia.vocation.widget.popup.GraduateSubjectAdapter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import androidx.core.content.ContextCompat;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * The slot fields below are the shared state between the fetch, the popups, the delete handlers
 * and the save: a slot counts as filled when its name is non-empty, and the visibility of each add
 * layout, text and delete button mirrors that.
 */
public class SubscriptionActivity extends NavBaseActivity implements View.OnClickListener {
    // 选择第一个学校
    private static final int TYPE_SCHOOL_ONE = 1;
    // 选择第二个学校
    private static final int TYPE_SCHOOL_TWO = 2;
    // 选择第一个专业
    private static final int TYPE_SUBJECT_ONE = 3;
    // 选择第二个专业
    private static final int TYPE_SUBJECT_TWO = 4;
    // 从登录界面
    public static final int FROM_LOGIN = 0;
    // 从个人中心选择感兴趣的学校
    public static final int FROM_MINE_SCHOOL = 1;
    // 从个人中心选择感兴趣的专业
    public static final int FROM_MINE_SUBJECT = 2;
    private static final String EXTRA_FROM = "from";
    private int fromType = FROM_LOGIN;
    public static final String EXTRA_TARGET_ONE_SCHOOL = "graduateCollege";
    public static final String EXTRA_TARGET_ONE_SUBJECT = "graduateSubject";
    public static final String EXTRA_TARGET_TWO_SCHOOL = "reserveCollege";
    public static final String EXTRA_TARGET_TWO_SUBJECT = "reserveSubject";
    public static final String EXTRA_TARGET_ONE_SCHOOL_ID = "graduateCollegeId";
    public static final String EXTRA_TARGET_ONE_SUBJECT_ID = "graduateSubjectId";
    public static final String EXTRA_TARGET_TWO_SCHOOL_ID = "reserveCollegeId";
    public static final String EXTRA_TARGET_TWO_SUBJECT_ID = "reserveSubjectId";
    /**
     * Set in initData from the cached account id, or 0 when that id cannot be parsed; passed to
     * every fetch, save and delete request.
     */
    private long userId;
    /**
     * Read once when the activity object is constructed, which happens before onCreate runs.
     */
    private User currentUser;
    /**
     * Ids of the four slots as strings; the popups compare them to reject a second school or
     * subject equal to the first.
     */
    private String schoolOneId, subjectOneId, schoolTwoId, subjectTwoId;
    /**
     * Last subject resolved by the subject popup listener; these fields are never reset, so they
     * keep their values from one pick to the next.
     */
    private String pendingSubjectName, pendingSubjectId;
    /**
     * Emptiness of these names decides whether a slot is filled: submitSubscriptions, the confirm
     * check and the view refresh after fetching all test names, not ids.
     */
    private String schoolOneName, subjectOneName, schoolTwoName, subjectTwoName;
    private Toolbar toolbar;
    private RelativeLayout addSchoolOneLayout, addSchoolTwoLayout, addSubjectOneLayout, addSubjectTwoLayout;
    private TextView schoolOneText, schoolTwoText, subjectOneText, subjectTwoText;
    private ImageButton deleteSchoolOneButton,deleteSchoolTwoButton,deleteSubjectOneButton,deleteSubjectTwoButton;
    /**
     * Holds only the save request's disposable, so onDestroy can cancel a save that is still
     * running.
     */
    private Disposable disposable;
    /**
     * One of the TYPE_ constants, set by onClick just before a popup opens and read by the popup
     * listener when a pick arrives.
     */
    private int selectedTarget;
    /**
     * Built on first use and reused, so its selection listener is attached once only.
     */
    private CustomPopupWindow schoolPopup;
    private GraduateSchoolAdapter schoolAdapter;
    private CustomPopupWindow subjectPopup;
    private GraduateSubjectAdapter subjectAdapter;

    /**
     * Runs at object construction, before onCreate, so the current user is taken from
     * UserViewHelper at that point.
     */
    public SubscriptionActivity() {
        currentUser = UserViewHelper.getInstance().getCurrentUser();
    }
    /**
     * 提交订阅信息
     */
    private void submitSubscriptions() {
        // Each slot gets an item, but only slots with a non-empty name have their id, name and
        // type filled in; schools use type 1 and subjects type 2.
        ArrayList<SubscriptionModel.SubscriptionItem> subscriptions = new ArrayList<>();
        SubscriptionModel.SubscriptionItem itemSchool1 = new SubscriptionModel.SubscriptionItem();
        SubscriptionModel.SubscriptionItem itemSchool2 = new SubscriptionModel.SubscriptionItem();
        SubscriptionModel.SubscriptionItem itemSubject1 = new SubscriptionModel.SubscriptionItem();
        SubscriptionModel.SubscriptionItem itemSubject2 = new SubscriptionModel.SubscriptionItem();
        // 学校1
        if(!TextUtils.isEmpty(schoolOneName)){
            itemSchool1.id = schoolOneId;
            itemSchool1.name = schoolOneName;
            itemSchool1.type = 1;
        }
        // 学校2
        if(!TextUtils.isEmpty(schoolTwoName)){
            itemSchool2.id = schoolTwoId;
            itemSchool2.name = schoolTwoName;
            itemSchool2.type = 1;
        }
        // 专业1
        if(!TextUtils.isEmpty(subjectOneName)){
            itemSubject1.id = subjectOneId;
            itemSubject1.name = subjectOneName;
            itemSubject1.type = 2;
        }
        // 专业2
        if(!TextUtils.isEmpty(subjectTwoName)){
            itemSubject2.id = subjectTwoId;
            itemSubject2.name = subjectTwoName;
            itemSubject2.type = 2;
        }
        // Only items whose name was set are sent, in the order school one, school two, subject
        // one, subject two. For example, with only schoolOneName "A" and subjectOneName "B"
        // filled, the list holds two items: A with type 1, then B with type 2.
        if (itemSchool1.name != null){
            subscriptions.add(itemSchool1);
        }
        if (itemSchool2.name != null){
            subscriptions.add(itemSchool2);
        }
        if (itemSubject1.name != null){
            subscriptions.add(itemSubject1);
        }
        if (itemSubject2.name != null){
            subscriptions.add(itemSubject2);
        }
        // One save call carries the whole list; both onNext and onError finish the activity, so
        // the screen closes whatever the outcome.
        SubscriptionService.getInstance().saveSubscriptions(userId, subscriptions).subscribe(new CommonSubscriber<Object>() {
            @Override
            public void onServerError(int code, @NonNull ErrorResponse error) {
                // Server errors go only to the base subscriber's handling; no toast is added here.
                super.onServerError(code, error);
            }

            @Override
            public void onError(Throwable e) {
                // These toasts use the base context, and this activity is finished once the save
                // reports its result.
                ToastUtils.show(getBaseContext(), R.string.subscrib_fail);
                // The base handler runs after the failure toast, and finish comes last.
                super.onError(e);
                finish();
            }

            @Override
            public void onNext(Object o) {
                ToastUtils.show(getBaseContext(), R.string.subscrib_success);
                finish();
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Kept so onDestroy can dispose the save if the activity is destroyed before the
                // result arrives.
                disposable = d;
            }
        });


    }

    private void loadSubscriptions() {
        // Delegates to fetchSubscriptions.
        fetchSubscriptions();
    }

    @SuppressWarnings("unchecked")
    private void fetchSubscriptions() {
        // concat subscribes to the school query ("1") and only after it completes to the subject
        // query ("2"), so onNext sees the school list first. Each list is wrapped in a Pair tagged
        // 1 or 2 so one subscriber can tell them apart. Work runs on the io scheduler and results
        // come back on the main thread because onNext changes views.
        Observable.concat(
                SubscriptionService.getInstance().getSubscribedTargets(String.valueOf(userId), "1")
                        .map(new Function<List<SubscriptionModel.SubscribedTarget>, Pair<Integer, List<SubscriptionModel.SubscribedTarget>>>() {
                            @Override
                            public Pair<Integer, List<SubscriptionModel.SubscribedTarget>> apply(List<SubscriptionModel.SubscribedTarget> targets) {
                                return new Pair<>(1, targets);
                            }
                        }),
                SubscriptionService.getInstance().getSubscribedTargets(String.valueOf(userId),"2")
                        .map(new Function<List<SubscriptionModel.SubscribedTarget>, Pair<Integer, List<SubscriptionModel.SubscribedTarget>>>() {
                            @Override
                            public Pair<Integer, List<SubscriptionModel.SubscribedTarget>> apply(List<SubscriptionModel.SubscribedTarget> targets) {
                                return new Pair<>(2, targets);
                            }
                        }))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonSubscriber<Pair<Integer, ?>>() {
                    @Override
                    public void onNext(Pair<Integer, ?> value) {
                        // The tag picks which pair of slots to fill; any other tag changes no
                        // fields and only reruns the view refresh below.
                        switch (value.first) {
                            case 1:
                                List<SubscriptionModel.SubscribedTarget> targets = (List<SubscriptionModel.SubscribedTarget>) value.second;
                                if(targets != null && targets.size() > 0){
                                    // Only the first two entries are used: entry 0 fills slot one
                                    // and entry 1 fills slot two; a list of three or more ignores
                                    // the rest, and an empty or null list leaves the slots as they
                                    // were.
                                    schoolOneId = String.valueOf(targets.get(0).id);
                                    schoolOneName = String.valueOf(targets.get(0).name);
                                    if(targets.size() > 1){
                                        schoolTwoId = String.valueOf(targets.get(1).id);
                                        schoolTwoName = String.valueOf(targets.get(1).name);
                                    }
                                }
                                break;
                            case 2:
                                List<SubscriptionModel.SubscribedTarget> targets2 = (List<SubscriptionModel.SubscribedTarget>) value.second;
                                if(targets2 != null && targets2.size() > 0){
                                    subjectOneId = String.valueOf(targets2.get(0).id);
                                    subjectOneName = String.valueOf(targets2.get(0).name);
                                    if(targets2.size() > 1){
                                        subjectTwoId = String.valueOf(targets2.get(1).id);
                                        subjectTwoName = String.valueOf(targets2.get(1).name);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        // The refresh runs after each emission and checks all four slots each
                        // time. After the school emission, only the school slots can change. A
                        // filled slot one also reveals the add layout of slot two, so slot two can
                        // be added only once slot one holds a value.
                        if(!TextUtils.isEmpty(schoolOneName)){
                            addSchoolOneLayout.setVisibility(View.GONE);
                            deleteSchoolOneButton.setVisibility(View.VISIBLE);
                            schoolOneText.setVisibility(View.VISIBLE);
                            schoolOneText.setText(schoolOneName);
                            addSchoolTwoLayout.setVisibility(View.VISIBLE);
                        }
                        if(!TextUtils.isEmpty(schoolTwoName)){
                            addSchoolTwoLayout.setVisibility(View.GONE);
                            schoolTwoText.setVisibility(View.VISIBLE);
                            schoolTwoText.setText(schoolTwoName);
                            deleteSchoolTwoButton.setVisibility(View.VISIBLE);
                        }
                        if(!TextUtils.isEmpty(subjectOneName)){
                            addSubjectOneLayout.setVisibility(View.GONE);
                            subjectOneText.setVisibility(View.VISIBLE);
                            deleteSubjectOneButton.setVisibility(View.VISIBLE);
                            subjectOneText.setText(subjectOneName);
                            addSubjectTwoLayout.setVisibility(View.VISIBLE);
                        }
                        if(!TextUtils.isEmpty(subjectTwoName)){
                            addSubjectTwoLayout.setVisibility(View.GONE);
                            subjectTwoText.setVisibility(View.VISIBLE);
                            subjectTwoText.setText(subjectTwoName);
                            deleteSubjectTwoButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A fetch failure only shows a toast; the slots keep whatever state they
                        // had.
                        ToastUtils.show(SubscriptionActivity.this, "获取订阅失败！");
                        super.onError(e);
                    }
                });
    }

    /**
     * The first call builds a two-level popup with a white list background and manual submit,
     * attaches the listener and shows it. Each later call shows the same popup and returns early.
     * One listener serves both school slots because it reads selectedTarget at the moment of
     * selection.
     */
    private void showSchoolPopup() {
        if (schoolPopup != null) {
            schoolPopup.show();
            return;
        } else {
            schoolPopup = new CustomPopupWindow(this);
            if (schoolAdapter == null) {
                schoolAdapter = new GraduateSchoolAdapter(this);
            }
            schoolPopup.setDisabledSelectable(false);
            schoolPopup.setListBackgroundColor(ContextCompat.getColor(this, R.color.white));
            schoolPopup.setAutoSubmit(false);
            schoolPopup.showSecondLevel(schoolAdapter);
        }
        schoolPopup.setOnSelectedListener(new CustomPopupWindow.OnSelectedListener() {
            @Override
            public void onSelected(Map<String, String> selMap) {
                // The popup reports positions as strings under the keys firstSel and secondSel. A
                // pick counts only when a second-level position is present; both are parsed as
                // ints to look up a Major in the adapter.
                String firstSel = selMap.get("firstSel");
                String secondSel = selMap.get("secondSel");
                if (!TextUtils.isEmpty(secondSel)) {
                    Major old = schoolAdapter.getMajor(Integer.parseInt(firstSel), Integer.parseInt(secondSel));
                    if (old != null) {
                        // oldId takes the major's name and newId its id as a string; the name is
                        // what the slot displays and stores as its name.
                        String oldId = old.getName();
                        String newId = String.valueOf(old.getId());
                        // Slot one accepts any pick and overwrites its old value; it also reveals
                        // the add layout for slot two.
                        if(!TextUtils.isEmpty(oldId) && selectedTarget == TYPE_SCHOOL_ONE){
                            schoolOneText.setVisibility(View.VISIBLE);
                            deleteSchoolOneButton.setVisibility(View.VISIBLE);
                            addSchoolOneLayout.setVisibility(View.GONE);
                            addSchoolTwoLayout.setVisibility(View.VISIBLE);
                            schoolOneText.setText(oldId);
                            schoolOneName = oldId;
                            schoolOneId = newId;
                        }else if(!TextUtils.isEmpty(oldId) && selectedTarget == TYPE_SCHOOL_TWO){
                            // Slot two rejects a pick whose id equals slot one's id, showing a
                            // toast and leaving slot two unchanged.
                            if(newId.equals(schoolOneId)){
                                ToastUtils.show(SubscriptionActivity.this,"关注学校已存在,请重新选择!");
                            }else {
                                addSchoolTwoLayout.setVisibility(View.GONE);
                                schoolTwoText.setVisibility(View.VISIBLE);
                                deleteSchoolTwoButton.setVisibility(View.VISIBLE);
                                schoolTwoText.setText(oldId);
                                schoolTwoName = oldId;
                                schoolTwoId = newId;
                            }
                        }

                    }
                }
            }
        });
        schoolPopup.show();
    }

    /**
     * Same build-once pattern as showSchoolPopup, but with a three-level list, so a subject can
     * come from any depth.
     */
    private void showSubjectPopup() {
        if (subjectPopup != null) {
            subjectPopup.show();
            return;
        } else {
            subjectPopup = new CustomPopupWindow(this);
            if (subjectAdapter == null) {
                subjectAdapter = new GraduateSubjectAdapter(this);
            }
            subjectPopup.setDisabledSelectable(false);
            subjectPopup.setAutoSubmit(false);
            subjectPopup.showThirdLevel(subjectAdapter);
        }
        subjectPopup.setOnSelectedListener(new CustomPopupWindow.OnSelectedListener() {
            @Override
            public void onSelected(Map<String, String> selMap) {
                // The deepest level that was picked wins. For example, firstSel "0", secondSel "2"
                // and an empty thirdSel resolve to the second-level subject at (0, 2). When only
                // firstSel is set, the first-level subject is used. A null lookup leaves the
                // pending fields as they were.
                String firstSel = selMap.get("firstSel");
                String secondSel = selMap.get("secondSel");
                String thirdSel = selMap.get("thirdSel");
                if (!TextUtils.isEmpty(thirdSel)) {
                    Subject target = subjectAdapter.getThirdLevelSubject(Integer.parseInt(firstSel), Integer.parseInt(secondSel),
                            Integer.parseInt(thirdSel));
                    if (target != null) {
                        pendingSubjectName = target.getName();
                        pendingSubjectId = target.getId();
                    }
                } else if (!TextUtils.isEmpty(secondSel)) {
                    Subject target = subjectAdapter.getSecondLevelSubject(Integer.parseInt(firstSel), Integer.parseInt(secondSel));
                    if (target != null) {
                        pendingSubjectName = target.getName();
                        pendingSubjectId = target.getId();
                    }
                } else {
                    if (!TextUtils.isEmpty(firstSel)) {
                        Subject target = subjectAdapter.getFirstLevelSubject(Integer.parseInt(firstSel));
                        if (target != null) {
                            pendingSubjectName = target.getName();
                            pendingSubjectId = target.getId();
                        }
                    }
                }
                if(!TextUtils.isEmpty(firstSel) && !TextUtils.isEmpty(secondSel) && !TextUtils.isEmpty(thirdSel)){
                    Subject target = subjectAdapter.getThirdLevelSubject(Integer.parseInt(firstSel), Integer.parseInt(secondSel),
                                                      Integer.parseInt(thirdSel));
                    if(target != null){
                        pendingSubjectName = target.getName();
                        pendingSubjectId = target.getId();
                    }
                }
                // The pending subject goes to the slot chosen in onClick; an empty pending id
                // makes no change to either slot.
                if(selectedTarget == TYPE_SUBJECT_ONE){
                    if(!TextUtils.isEmpty(pendingSubjectId)){
                        subjectOneName = pendingSubjectName;
                        subjectOneId = pendingSubjectId;
                        addSubjectOneLayout.setVisibility(View.GONE);
                        // As with schools, filling subject slot one reveals the add layout of
                        // subject slot two.
                        addSubjectTwoLayout.setVisibility(View.VISIBLE);
                        subjectOneText.setVisibility(View.VISIBLE);
                        deleteSubjectOneButton.setVisibility(View.VISIBLE);
                        subjectOneText.setText(subjectOneName);
                    }
                }else if(selectedTarget == TYPE_SUBJECT_TWO){
                    if(!TextUtils.isEmpty(pendingSubjectId)){
                        // Subject slot two rejects the same id as subject slot one with a toast;
                        // only ids are compared, not names.
                        if(pendingSubjectId.equals(subjectOneId)){
                            ToastUtils.show(SubscriptionActivity.this,"关注专业已存在,请重新选择!");
                        }else {
                            subjectTwoName = pendingSubjectName;
                            subjectTwoId = pendingSubjectId;
                            subjectTwoText.setText(subjectTwoName);
                            subjectTwoText.setVisibility(View.VISIBLE);
                            deleteSubjectTwoButton.setVisibility(View.VISIBLE);
                            addSubjectTwoLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        subjectPopup.show();
    }

    /**
     * Starting an activity from a non-Activity context such as an application context needs
     * FLAG_ACTIVITY_NEW_TASK; an Activity context gets the plain intent.
     */
    public static Intent getIntent(Context context){
        Intent intent = new Intent(context, SubscriptionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * All eight controls share this activity's onClick, which tells them apart by view id.
     */
    protected void setListeners() {
        addSchoolOneLayout.setOnClickListener(this);
        addSchoolTwoLayout.setOnClickListener(this);
        addSubjectOneLayout.setOnClickListener(this);
        addSubjectTwoLayout.setOnClickListener(this);
        deleteSchoolOneButton.setOnClickListener(this);
        deleteSchoolTwoButton.setOnClickListener(this);
        deleteSubjectOneButton.setOnClickListener(this);
        deleteSubjectTwoButton.setOnClickListener(this);
    }

    /**
     * Must run after initView, since the fetch it starts updates the bound views when results
     * arrive.
     */
    protected void initData() {
        try {
            // A non-numeric or null account id makes Long.valueOf throw; the catch falls back to
            // user id 0 and the fetch still goes ahead.
            userId = Long.valueOf(UserCache.getAccountId());
        } catch (Exception e) {
            e.printStackTrace();
            userId = 0L;
        }
        setTitle(R.string.subscrip);
        loadSubscriptions();
    }

    /**
     * Binds the toolbar and the four slots' text views, delete buttons and add layouts; every
     * later method uses these fields, so this must run first.
     */
    protected void initView() {
        toolbar = getToolBar();
        schoolOneText = (TextView) findViewById(R.id.tv_add_college1);
        schoolTwoText = (TextView) findViewById(R.id.tv_add_college2);
        subjectOneText = (TextView) findViewById(R.id.tv_add_subject1);
        subjectTwoText = (TextView) findViewById(R.id.tv_add_subject2);
        deleteSchoolOneButton = (ImageButton) findViewById(R.id.btn_delete_college1);
        deleteSchoolTwoButton = (ImageButton) findViewById(R.id.btn_delete_college2);
        deleteSubjectOneButton = (ImageButton) findViewById(R.id.btn_delete_subject1);
        deleteSubjectTwoButton = (ImageButton) findViewById(R.id.btn_delete_subject2);
        addSchoolOneLayout = (RelativeLayout)findViewById(R.id.rl_add_college1);
        addSchoolTwoLayout = (RelativeLayout)findViewById(R.id.rl_add_college2);
        addSubjectOneLayout = (RelativeLayout)findViewById(R.id.rl_add_subject1);
        addSubjectTwoLayout = (RelativeLayout)findViewById(R.id.rl_add_subject2);
    }


    @Override
    public void onClick(View v) {
        // Add layouts record which slot is being edited and open the matching popup; delete
        // buttons send a delete for that slot's id with type 1 for schools or 2 for subjects.
        switch (v.getId()) {
            case R.id.rl_add_college1:
                selectedTarget = TYPE_SCHOOL_ONE;
                showSchoolPopup();
                break;
            case R.id.rl_add_college2:
                selectedTarget = TYPE_SCHOOL_TWO;
                showSchoolPopup();
                break;
            case R.id.rl_add_subject1:
                selectedTarget = TYPE_SUBJECT_ONE;
                showSubjectPopup();
                break;
            case R.id.rl_add_subject2:
                selectedTarget = TYPE_SUBJECT_TWO;
                showSubjectPopup();
                break;
            case R.id.btn_delete_college1:
                SubscriptionModel.SubscriptionItem school1= new SubscriptionModel.SubscriptionItem();
                school1.id = schoolOneId;
                school1.type = 1;
                // The delete goes to the server right away, not at confirm; the view changes only
                // in onNext, so a failed delete leaves the slot as shown.
                SubscriptionService.getInstance().deleteSubscription(userId,school1).subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(getBaseContext(),R.string.delete_subscrib_fail);
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // With slot two empty, slot one is cleared and both slots hide except the
                        // first add layout. Otherwise slot two moves up: for example, schools "A"
                        // and "B" become "B" in slot one, and slot two shows its add layout again.
                        if (TextUtils.isEmpty(schoolTwoName)) {
                            schoolOneName = null;
                            addSchoolOneLayout.setVisibility(View.VISIBLE);
                            addSchoolTwoLayout.setVisibility(View.GONE);
                            deleteSchoolOneButton.setVisibility(View.GONE);
                            deleteSchoolTwoButton.setVisibility(View.GONE);
                            schoolOneText.setVisibility(View.GONE);
                            schoolTwoText.setVisibility(View.GONE);
                        } else {
                            schoolOneText.setText(schoolTwoName);
                            schoolOneName = schoolTwoName;
                            schoolOneId = schoolTwoId;
                            schoolTwoName = null;
                            addSchoolOneLayout.setVisibility(View.GONE);
                            addSchoolTwoLayout.setVisibility(View.VISIBLE);
                            deleteSchoolOneButton.setVisibility(View.VISIBLE);
                            deleteSchoolTwoButton.setVisibility(View.GONE);
                            schoolOneText.setVisibility(View.VISIBLE);
                            schoolTwoText.setVisibility(View.GONE);
                        }
                        ToastUtils.show(getBaseContext(),R.string.delete_subscrib_success);
                    }
                });
                break;
            case R.id.btn_delete_college2:
                SubscriptionModel.SubscriptionItem school2 = new SubscriptionModel.SubscriptionItem();
                // Deleting slot two never touches slot one; afterwards the add layout for slot two
                // is shown again.
                school2.id = schoolTwoId;
                school2.type = 1;
                SubscriptionService.getInstance().deleteSubscription(userId,school2).subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(getBaseContext(),R.string.delete_subscrib_fail);
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        schoolTwoName = null;
                        addSchoolTwoLayout.setVisibility(View.VISIBLE);
                        deleteSchoolTwoButton.setVisibility(View.GONE);
                        schoolTwoText.setVisibility(View.GONE);
                        ToastUtils.show(getBaseContext(),R.string.delete_subscrib_success);
                    }
                });
                break;
            case R.id.btn_delete_subject1:
                SubscriptionModel.SubscriptionItem subject1 = new SubscriptionModel.SubscriptionItem();
                subject1.id = subjectOneId;
                subject1.type = 2;
                SubscriptionService.getInstance().deleteSubscription(userId,subject1).subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(getBaseContext(),R.string.delete_subscrib_fail);
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        // Same shift as deleting school slot one: subject slot two, if filled,
                        // moves into subject slot one.
                        if (TextUtils.isEmpty(subjectTwoName)) {
                            subjectOneName = null;
                            addSubjectOneLayout.setVisibility(View.VISIBLE);
                            addSubjectTwoLayout.setVisibility(View.GONE);
                            deleteSubjectOneButton.setVisibility(View.GONE);
                            deleteSubjectTwoButton.setVisibility(View.GONE);
                            subjectOneText.setVisibility(View.GONE);
                            subjectTwoText.setVisibility(View.GONE);
                        } else {
                            subjectOneText.setText(subjectTwoName);
                            subjectOneName = subjectTwoName;
                            subjectOneId = subjectTwoId;
                            subjectTwoName = null;
                            addSubjectOneLayout.setVisibility(View.GONE);
                            addSubjectTwoLayout.setVisibility(View.VISIBLE);
                            deleteSubjectOneButton.setVisibility(View.VISIBLE);
                            deleteSubjectTwoButton.setVisibility(View.GONE);
                            subjectOneText.setVisibility(View.VISIBLE);
                            subjectTwoText.setVisibility(View.GONE);
                        }
                        ToastUtils.show(getBaseContext(),R.string.delete_subscrib_success);
                    }
                });
                break;
            case R.id.btn_delete_subject2:
                SubscriptionModel.SubscriptionItem subject2 = new SubscriptionModel.SubscriptionItem();
                // Clears only subject slot two and shows its add layout again.
                subject2.id = subjectTwoId;
                subject2.type = 2;
                SubscriptionService.getInstance().deleteSubscription(userId,subject2).subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(getBaseContext(),R.string.delete_subscrib_fail);
                        super.onError(e);
                    }

                    @Override
                    public void onNext(Object o) {
                        subjectTwoName = null;
                        addSubjectTwoLayout.setVisibility(View.VISIBLE);
                        deleteSubjectTwoButton.setVisibility(View.GONE);
                        subjectTwoText.setVisibility(View.GONE);
                        ToastUtils.show(getBaseContext(),R.string.delete_subscrib_success);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are bound before initData starts the fetch that writes to them,
        // and listeners are attached last.
        super.onCreate(savedInstanceState);
        setDisplayHomeAsUp(true);
        initView();
        initData();
        setListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the confirm action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.ensure, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancels the save request if it is still pending; fetch and delete requests keep no
        // disposable here.
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Confirm refuses to save when all four names are empty, showing a toast; the event is
        // still reported as handled by returning true.
        if (item.getItemId() == R.id.action_ensure) {
            if (TextUtils.isEmpty(schoolOneName) && TextUtils.isEmpty(schoolTwoName)
                    && TextUtils.isEmpty(subjectOneName) && TextUtils.isEmpty(subjectTwoName)) {
                ToastUtils.show(getApplicationContext(), "您还未订阅哦！");
                return true;
            }
            // The screen is finished by submitSubscriptions once the save result arrives. Success
            // or failure is reported by its toasts.
            submitSubscriptions();
            return true;
        }
        // Any other item, such as the home-as-up arrow enabled in onCreate, goes to the base
        // class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getContentLayoutRes() {
        // Layout holding the four slot views bound in initView.
        return R.layout.user_activity_select_target;
    }
}
