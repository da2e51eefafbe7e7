/*
 * Displays a group number taken from the fragment arguments and, on the join button, opens a view
 * intent built from the fixed link prefix plus the android key. Create it with newInstance,
 * because onCreateView reads both values back from the arguments bundle. The dialog closes only
 * when an app accepted the intent; otherwise it stays open and shows a not-installed toast.
 */
package cn.elrotia.vocation.myclassroom;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;

/**
 * Shows the course's QQ group number; "join" hands the group key to the QQ app.
 */
public class QqGroupDialog extends DialogFragment {

    /**
     * Argument keys written by newInstance and read in onCreateView; the two must stay in step.
     */
    private static final String KEY_GROUP = "group";
    private static final String KEY_ANDROID_KEY = "android_key";
    /**
     * QQ's join-group link; the group key goes at the end.
     */
    private static final String JOIN_GROUP_URI = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";

    /**
     * Both values go into the arguments bundle, which the framework keeps when it recreates the
     * fragment, so they are still there after a rotation.
     */
    public static QqGroupDialog newInstance(String group, String androidKey) {
        QqGroupDialog dialog = new QqGroupDialog();
        Bundle args = new Bundle();
        args.putString(KEY_GROUP, group);
        args.putString(KEY_ANDROID_KEY, androidKey);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_classroom_dialog_qq_group, container, false);
        final String group = getArguments().getString(KEY_GROUP);
        final String androidKey = getArguments().getString(KEY_ANDROID_KEY);
        TextView number = view.findViewById(R.id.qq_group_number);
        // A missing group number is shown as an empty string rather than the text null.
        number.setText(getString(R.string.classroom_qq_group_number, group == null ? "" : group));
        view.findViewById(R.id.qq_group_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(JOIN_GROUP_URI + androidKey));
                try {
                    startActivity(intent);
                    dismiss();
                } catch (ActivityNotFoundException e) {
                    ToastUtils.show(getContext(), R.string.classroom_qq_not_installed);
                }
            }
        });
        return view;
    }
}
