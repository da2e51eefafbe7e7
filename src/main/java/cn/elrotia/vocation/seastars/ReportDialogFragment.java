/*
 * Shows a confirm/cancel AlertDialog. On confirm, it builds a TrendApi.ReportRequest from the
 * arguments stored by newInstance and passes it to TrendRepository. The result is shown as a toast
 * on the activity captured at creation, or on the current activity when none was captured.
 */
package cn.elrotia.vocation.seastars;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.arch.bus.EventBus;
import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.EventKeys;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.api.CommonSubscriber;
import cn.elrotia.vocation.seastars.trend.TrendApi;
import cn.elrotia.vocation.seastars.trend.TrendRepository;

/**
 * Asks the user to confirm a report, then sends it (POST v1/trend/report/add). On success it posts
 * "report_success_time_start" on the bus, which starts the report screen's closing countdown.
 */
public class ReportDialogFragment extends DialogFragment {
    private static final String KEY_CONTENT = "content";
    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";

    /**
     * Set only by newInstance and kept outside the arguments bundle, so a fragment the framework
     * restores has it null and falls back to getActivity.
     */
    private Activity host;

    public static ReportDialogFragment newInstance(Activity activity, String content, String id, int type) {
        ReportDialogFragment fragment = new ReportDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_ID, id);
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        fragment.host = activity;
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached. The negative button has no
        // listener, so cancel just closes the dialog.
        return new AlertDialog.Builder(requireActivity())
                .setMessage(R.string.sea_starts_report_confirm)
                .setNegativeButton(R.string.sea_starts_report_cancel, null)
                .setPositiveButton(R.string.sea_starts_report_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendReport();
                    }
                })
                .create();
    }

    private void sendReport() {
        Bundle args = getArguments();
        // A fragment created without newInstance has no arguments and sends nothing.
        if (args == null) {
            return;
        }
        // Captured before the request, so the callbacks do not depend on getActivity after the
        // dialog has been dismissed.
        final Activity activity = host != null ? host : getActivity();
        TrendApi.ReportRequest request = new TrendApi.ReportRequest();
        request.content = args.getString(KEY_CONTENT);
        request.trendId = args.getString(KEY_ID);
        // The type defaults to 1 only when the key is absent; newInstance always stores one.
        request.type = args.getInt(KEY_TYPE, 1);
        TrendRepository.getInstance().reportTrend(request)
                .subscribe(new CommonSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        if (activity != null) {
                            ToastUtils.show(activity, activity.getString(R.string.sea_starts_report_done));
                        }
                        EventBus.getInstance().post(EventKeys.REPORT_SUCCESS_TIME_START);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super runs first so the base subscriber's error handling still happens;
                        // no event is posted on failure.
                        super.onError(e);
                        if (activity != null) {
                            ToastUtils.show(activity, activity.getString(R.string.sea_starts_report_failed));
                        }
                    }
                });
    }
}
