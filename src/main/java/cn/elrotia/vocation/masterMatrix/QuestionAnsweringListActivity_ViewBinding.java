package cn.elrotia.vocation.masterMatrix;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.a1;
import androidx.annotation.i_2;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.c.c_2;
import butterknife.c.g_2;

import cn.elrotia.vocation.R;

/**
 * Binds the three view fields and the back and search click handlers. a() undoes all of them.
 */
public class QuestionAnsweringListActivity_ViewBinding implements Unbinder {

    private QuestionAnsweringListActivity target;
    private View backView,searchView;

    @a1
    public QuestionAnsweringListActivity_ViewBinding(QuestionAnsweringListActivity target) {
        // Views are looked up under the window's decor view, so the content layout must already be
        // set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @a1
    public QuestionAnsweringListActivity_ViewBinding(QuestionAnsweringListActivity target, View source) {
        this.target = target;

        target.mClassroomChildRv = g_2.f(source, R.id.classroom_child_rv, "field 'mClassroomChildRv'", RecyclerView.class);
        target.mClassroomToolbar = g_2.f(source, R.id.study_circle_toolbar, "field 'mClassroomToolbar'", Toolbar.class);
        target.title_tv = g_2.f(source, R.id.title_tv, "field 'title_tv'", TextView.class);

        backView = g_2.e(source, R.id.back_img, "method 'payBackOnclick'");
        backView.setOnClickListener(new c_2() {
            @Override
            public void a(View p0) {
                target.payBackOnclick();
            }
        });

        searchView = g_2.e(source, R.id.search_img, "method 'searchOnclick'");
        searchView.setOnClickListener(new c_2() {
            @Override
            public void a(View p0) {
                target.searchOnclick();
            }
        });
    }

    @i_2
    @Override
    public void a() {
        QuestionAnsweringListActivity target = this.target;
        // target is cleared first, so a second call throws instead of unbinding twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mClassroomChildRv = null;
        target.mClassroomToolbar = null;
        target.title_tv = null;

        // Removing the listeners stops the views from keeping the activity reachable after
        // unbinding.
        backView.setOnClickListener(null);
        backView = null;

        searchView.setOnClickListener(null);
        searchView = null;
    }
}
