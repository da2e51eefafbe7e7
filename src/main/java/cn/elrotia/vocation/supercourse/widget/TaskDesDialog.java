package cn.elrotia.vocation.supercourse.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.vocation.R;

/**
 * The task description of a practice step, shown as a web page in a panel anchored to the bottom
 * of the screen. The panel is as tall as the offset given (the room below the edit box), or wraps
 * its content when the offset is not positive.
 */
public class TaskDesDialog extends DialogFragment {

    private static final String ARG_URL = "task_des_url";
    private static final String ARG_OFFSET = "task_des_offset";

    public TaskDesDialog() {
    }

    public TaskDesDialog(Context context, String url, int offset) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putInt(ARG_OFFSET, offset);
        setArguments(args);
    }

    public String getUrl() {
        return getArguments() == null ? null : getArguments().getString(ARG_URL);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_task_des, container, false);
        WebView webView = view.findViewById(R.id.task_des_web);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = getUrl();
        if (url != null) {
            webView.loadUrl(url);
        }
        view.findViewById(R.id.task_des_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window == null) {
            return;
        }
        int offset = getArguments() == null ? 0 : getArguments().getInt(ARG_OFFSET);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                offset > 0 ? offset : WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
