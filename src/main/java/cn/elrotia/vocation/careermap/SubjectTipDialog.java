/*
 * A titled tip dialog whose text can be replaced while it is shown. The two strings live in fields
 * that can be set by the constructor, by update, or by onCreate from saved state. bind copies them
 * into the two TextViews whenever those views exist. onSaveInstanceState and onDestroyView keep
 * the fields and views consistent across recreation, so a reused instance can be updated whether
 * or not its view is alive.
 */
package cn.elrotia.vocation.careermap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.vocation.R;

/**
 * Tip of the career map: a heading and the explanation of the tapped ability or activity. The
 * fragment keeps one instance and calls update() before showing it again.
 */
public class SubjectTipDialog extends DialogFragment {

    private String text;
    private String title;

    private TextView titleView;
    private TextView textView;

    /**
     * The system rebuilds the fragment through this no-argument constructor; the strings then come
     * from the saved Bundle in onCreate.
     */
    public SubjectTipDialog() {
    }

    /**
     * @param text  the explanation shown in the body
     * @param title the heading above it
     */
    public SubjectTipDialog(String text, String title) {
        this.text = text;
        this.title = title;
    }

    /** Replaces the content; a dialog on screen shows the new content at once. */
    public void update(String text, String title) {
        this.text = text;
        this.title = title;
        // When no view exists yet, bind does nothing; the new strings are kept and applied later
        // by onCreateView.
        bind();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the strings saved under "text" and "title" in onSaveInstanceState; on a fresh
        // start the constructor values remain.
        if (savedInstanceState != null) {
            text = savedInstanceState.getString("text");
            title = savedInstanceState.getString("title");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View root = inflater.inflate(R.layout.dialog_subject_tip, container, false);
        titleView = root.findViewById(R.id.subject_tip_title);
        textView = root.findViewById(R.id.subject_tip_text);
        root.findViewById(R.id.subject_tip_close).setOnClickListener(v -> dismiss());
        // Runs after the views are looked up, so strings set before the view existed are shown
        // now.
        bind();
        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("text", text);
        outState.putString("title", title);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references makes a later update() skip the dead views instead of writing
        // into a destroyed layout.
        titleView = null;
        textView = null;
    }

    private void bind() {
        if (titleView != null) {
            titleView.setText(title);
        }
        if (textView != null) {
            textView.setText(text);
        }
    }
}
