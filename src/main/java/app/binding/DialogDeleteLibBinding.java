/*
 * Inflates the layout_dialog_delete_lib layout, checks that six child views exist and keeps
 * references to the title text and the two button containers. inflate checks the children one by
 * one and stops at the first absent one, throwing a NullPointerException that names its resource.
 * It builds the binding only when all six are found. getRoot returns the ConstraintLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.obrinex.videoeditor.videomaker.videotemplate.R;
import androidx.viewbinding.ViewBindings;

/**
 * A {@link ViewBinding} for `layout_dialog_delete_lib.xml`.
 */
public final class DialogDeleteLibBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final AppCompatTextView txtTitle;

    @NonNull
    public final ConstraintLayout btnNo;

    @NonNull
    public final ConstraintLayout btnYes;

    /**
     * Arguments are stored as given; inflate supplies them in the order root, btn_no, btn_yes,
     * txt_title.
     */
    public DialogDeleteLibBinding(
            @NonNull ConstraintLayout root,
            @NonNull ConstraintLayout btnNo,
            @NonNull ConstraintLayout btnYes,
            @NonNull AppCompatTextView txtTitle) {
        this.root = root;
        this.btnNo = btnNo;
        this.btnYes = btnYes;
        this.txtTitle = txtTitle;
    }

    @NonNull
    public static DialogDeleteLibBinding inflate(@NonNull LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.layout_dialog_delete_lib, null, false);

        int id = R.id.btn_no;

        ConstraintLayout btnNo = (ConstraintLayout) ViewBindings.findChildViewById(root, id);

        if (btnNo != null) {
            id = R.id.btn_yes;
            ConstraintLayout btnYes = (ConstraintLayout) ViewBindings.findChildViewById(root, id);

            if (btnYes != null) {
                // ic_restore, txt_content and txt_yes are looked up only as presence checks. Each
                // one is required, yet none is stored, so code that needs them must find them
                // again from the root.
                id = R.id.ic_restore;
                AppCompatImageView icRestore = (AppCompatImageView) ViewBindings.findChildViewById(root, id);

                if (icRestore != null) {
                    id = R.id.txt_content;
                    AppCompatTextView txtContent = (AppCompatTextView) ViewBindings.findChildViewById(root, id);

                    if (txtContent != null) {
                        id = R.id.txt_title;
                        AppCompatTextView txtTitle = (AppCompatTextView) ViewBindings.findChildViewById(root, id);

                        if (txtTitle != null) {
                            id = R.id.txt_yes;
                            AppCompatTextView txtYes = (AppCompatTextView) ViewBindings.findChildViewById(root, id);

                            if (txtYes != null) {
                                return new DialogDeleteLibBinding(
                                        (ConstraintLayout) root, btnNo, btnYes, txtTitle);
                            }
                        }
                    }
                }
            }
        }

        // id still holds the ID of the lookup that failed; for example, if btn_yes is absent, id
        // was set to R.id.btn_yes just before and the message names that resource.
        throw new NullPointerException("Missing required view with ID: " +
                root.getResources().getResourceName(id));
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return root;
    }
}
