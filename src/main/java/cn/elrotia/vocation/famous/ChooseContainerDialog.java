/*
 * newInstance packs the containers, parent, goods name and the two flags into arguments, and
 * onCreateView reads them back to build the title and the list. ContainerListAdapter draws each
 * row and shows a free tag only when the flag and the item's free field are both set. A tap is
 * checked against havePayed and free: a locked item only shows a toast and the dialog stays open.
 * An allowed item closes the dialog and goes to the listener that findListener resolves.
 */
package cn.elrotia.vocation.famous;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.elrotia.common.util.ToastUtils;
import cn.elrotia.vocation.R;
import cn.elrotia.vocation.famous.api.FamousService;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of several containers (videos, texts or exercises) of a group. The pick
 * goes to the host that implements OnContainerChosenListener: the target fragment, else the parent
 * fragment, else the activity. An item that is neither free nor paid for is not opened.
 */
public class ChooseContainerDialog extends DialogFragment {

    /**
     * The parent passed on is whatever newInstance received, so it may be null.
     */
    public interface OnContainerChosenListener {
        void onContainerChosen(FamousService.NewContainer container, FamousService.NewContainer parent);
    }

    /**
     * Argument keys shared by newInstance and onCreateView.
     */
    private static final String KEY_CONTAINERS = "containers";
    private static final String KEY_PARENT = "parent";
    private static final String KEY_GOODS_NAME = "goods_name";
    private static final String KEY_SHOW_FREE = "show_free";
    private static final String KEY_HAVE_PAYED = "have_payed";

    /**
     * showFreeTag marks the free items (for goods not bought yet); havePayed opens every item.
     */
    public static ChooseContainerDialog newInstance(List<FamousService.NewContainer> containers, FamousService.NewContainer parent,
                                                    String goodsName, boolean showFreeTag, boolean havePayed) {
        // containers must be non-null, because the ArrayList copy throws on null.
        ChooseContainerDialog dialog = new ChooseContainerDialog();
        Bundle args = new Bundle();
        // The list is copied because putParcelableArrayList needs an ArrayList, and later changes
        // to the caller's list do not reach the dialog.
        args.putParcelableArrayList(KEY_CONTAINERS, new ArrayList<>(containers));
        args.putParcelable(KEY_PARENT, parent);
        args.putString(KEY_GOODS_NAME, goodsName);
        args.putBoolean(KEY_SHOW_FREE, showFreeTag);
        args.putBoolean(KEY_HAVE_PAYED, havePayed);
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_container, container, false);
        // The arguments are only set through newInstance, so creating the dialog any other way
        // leaves args null here.
        Bundle args = getArguments();
        final List<FamousService.NewContainer> containers = args.getParcelableArrayList(KEY_CONTAINERS);
        final FamousService.NewContainer parent = args.getParcelable(KEY_PARENT);
        final boolean showFreeTag = args.getBoolean(KEY_SHOW_FREE);
        final boolean havePayed = args.getBoolean(KEY_HAVE_PAYED);

        TextView title = view.findViewById(R.id.choose_container_title);
        // The title uses the parent's name when there is one, and the goods name otherwise.
        title.setText(parent != null && parent.name != null ? parent.name : args.getString(KEY_GOODS_NAME));

        ListView list = view.findViewById(R.id.choose_container_list);
        // The adapter and the click handler share the same containers list, so a position maps
        // straight to an item.
        list.setAdapter(new ContainerListAdapter(containers, showFreeTag));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
                FamousService.NewContainer chosen = containers.get(position);
                // Example: if havePayed is false and the item is not free, only the toast shows
                // and the dialog stays open. If havePayed is true, every item passes.
                if (!havePayed && !chosen.free) {
                    ToastUtils.show(getContext(), R.string.course_play_no_buy);
                    return;
                }
                // The host is resolved before dismiss, and the callback runs after dismiss.
                OnContainerChosenListener listener = findListener();
                dismiss();
                if (listener != null) {
                    listener.onContainerChosen(chosen, parent);
                }
            }
        });
        return view;
    }

    /**
     * The target fragment wins over the parent fragment, which wins over the activity. If none
     * implements the interface, null is returned and the pick is dropped.
     */
    private OnContainerChosenListener findListener() {
        if (getTargetFragment() instanceof OnContainerChosenListener) {
            return (OnContainerChosenListener) getTargetFragment();
        }
        if (getParentFragment() instanceof OnContainerChosenListener) {
            return (OnContainerChosenListener) getParentFragment();
        }
        if (getActivity() instanceof OnContainerChosenListener) {
            return (OnContainerChosenListener) getActivity();
        }
        return null;
    }

    /**
     * This adapter renders the rows only; it does not enforce locking.
     */
    private static class ContainerListAdapter extends BaseAdapter {
        private final List<FamousService.NewContainer> containers;
        private final boolean showFreeTag;

        ContainerListAdapter(List<FamousService.NewContainer> containers, boolean showFreeTag) {
            this.containers = containers;
            this.showFreeTag = showFreeTag;
        }

        @Override
        public int getCount() {
            return containers.size();
        }

        @Override
        public FamousService.NewContainer getItem(int position) {
            return containers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id because the list never changes while the dialog is
            // shown.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused, and a new one is inflated only when none is given.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_container, parent, false);
            FamousService.NewContainer item = getItem(position);
            ((TextView) view.findViewById(R.id.choose_container_name)).setText(item.name);
            TextView tag = view.findViewById(R.id.choose_container_tag);
            // The tag is hidden explicitly in every other case, because a recycled row may still
            // show the tag from an earlier item.
            if (showFreeTag && item.free) {
                tag.setVisibility(View.VISIBLE);
                tag.setText(R.string.classroom_item_free);
            } else {
                tag.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
