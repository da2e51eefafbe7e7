/*
 * Bottom sheet built on BottomDialogFragment that keeps the chosen gender in a field and mirrors
 * it onto two views through markSelection. The field can change before the views exist, through a
 * constructor or setGender, or while they show, and markSelection runs at both points. The view
 * references are cleared in onDestroyView, so a later setGender touches no stale views.
 */
package cn.elrotia.vocation.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.elrotia.vocation.R;

/**
 * Bottom sheet to pick the gender: female (0) or male (1), with the current one marked. A pick
 * closes the sheet and is reported to the listener; cancel only closes it.
 */
public class GenderDialog extends BottomDialogFragment {

    public static final int GENDER_FEMALE = 0;
    public static final int GENDER_MALE = 1;

    /**
     * GENDER_FEMALE or GENDER_MALE; any other value marks neither row.
     */
    private int gender;
    private GenderListener genderListener;
    private TextView femaleView;
    private TextView maleView;

    /**
     * Male is marked when no gender is given.
     */
    public GenderDialog() {
        this(GENDER_MALE);
    }

    public GenderDialog(int gender) {
        this.gender = gender;
    }

    public interface GenderListener {
        void onFemaleSelected();

        void onMaleSelected();
    }

    public void setGenderListener(GenderListener genderListener) {
        this.genderListener = genderListener;
    }

    /**
     * Marks gender as the current one, also while the sheet is showing.
     */
    public void setGender(int gender) {
        this.gender = gender;
        // Before the view exists, this only stores the value, and onCreateContentView marks it
        // later.
        markSelection();
    }

    @Override
    protected View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        View view = inflater.inflate(R.layout.widget_gender_dialog, container, false);
        femaleView = view.findViewById(R.id.gender_female);
        maleView = view.findViewById(R.id.gender_male);
        markSelection();
        femaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is updated before dismissing, so if this same instance is shown again
                // the new pick is marked.
                gender = GENDER_FEMALE;
                // dismiss comes before the callback, so the listener runs with the sheet already
                // closing.
                dismiss();
                if (genderListener != null) {
                    genderListener.onFemaleSelected();
                }
            }
        });
        maleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gender = GENDER_MALE;
                dismiss();
                if (genderListener != null) {
                    genderListener.onMaleSelected();
                }
            }
        });
        view.findViewById(R.id.gender_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the references stops markSelection from touching views of a destroyed layout.
        femaleView = null;
        maleView = null;
    }

    /**
     * The views are null before creation and after destruction, and then nothing is marked.
     */
    private void markSelection() {
        if (femaleView != null) {
            femaleView.setSelected(gender == GENDER_FEMALE);
        }
        if (maleView != null) {
            maleView.setSelected(gender == GENDER_MALE);
        }
    }
}
