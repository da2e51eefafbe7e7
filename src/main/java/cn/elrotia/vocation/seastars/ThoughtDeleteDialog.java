package cn.elrotia.vocation.seastars;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.seastars.trend.TrendRepository;

/**
 * Asks before deleting one of the user's own posts, then deletes it (DELETE v1/trend/delete/{id})
 * and tells the host, when it implements ThoughtRefreshCallback, to reload its list.
 */
public class ThoughtDeleteDialog extends DialogFragment {

    private static final String EXTRA_ID = "extra_id";

    public interface ThoughtRefreshCallback {
        void refreshThoughtCallBack();
    }

    public static ThoughtDeleteDialog newInstance(String thoughtId) {
        ThoughtDeleteDialog dialog = new ThoughtDeleteDialog();
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, thoughtId);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(R.string.normal_delete)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteThought(getArguments() == null ? null : getArguments().getString(EXTRA_ID));
                    }
                })
                .create();
    }

    private void deleteThought(String thoughtId) {
        final FragmentActivity activity = getActivity();
        TrendRepository.getInstance().deleteTrend(thoughtId)
                .subscribe(new CommonSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        if (activity == null) {
                            return;
                        }
                        ToastUtils.show(activity, R.string.my_thought_delete_success);
                        if (activity instanceof ThoughtRefreshCallback) {
                            ((ThoughtRefreshCallback) activity).refreshThoughtCallBack();
                        }
                    }
                });
    }
}
