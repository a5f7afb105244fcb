/*
 * Holds a container plus header and footer views; kind records whether the container is a
 * LinearLayout or a SquareRelativeLayout. inflate builds one from the item_category layout through
 * the first constructor. The second constructor lets callers supply any container with an explicit
 * kind. getRoot uses kind to cast the container back to its concrete type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.obrinex.videoeditor.videomaker.videotemplate.R;
import com.obrinex.videotemplate.widget.SquareRelativeLayout;

public final class LinearSwitchBinding implements ViewBinding {

    // 0 and 1: the container is a LinearLayout, otherwise a SquareRelativeLayout
    public final int kind;

    @NonNull
    public final ViewGroup container;

    @NonNull
    public final View header;

    @NonNull
    public final View footer;

    /**
     * Sets kind to 1. The footer comes before the header in the arguments, while the second
     * constructor takes the header first.
     */
    public LinearSwitchBinding(
            @NonNull LinearLayout container,
            @NonNull AppCompatTextView footer,
            @NonNull View header) {
        this.kind = 1;
        this.container = container;
        this.footer = footer;
        this.header = header;
    }

    public LinearSwitchBinding(
            @NonNull ViewGroup container,
            @NonNull View header,
            @NonNull View footer,
            int kindId) {
        this.kind = kindId;
        this.container = container;
        this.header = header;
        this.footer = footer;
    }

    /**
     * Inflates item_category, a tag: its name as footer over the selection mark as header.
     */
    @NonNull
    public static LinearSwitchBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_category, parent, attachToParent);
        return new LinearSwitchBinding((LinearLayout) root,
                (AppCompatTextView) root.findViewById(R.id.name),
                root.findViewById(R.id.view_selected));
    }

    /**
     * Both branches cast to LinearLayout, so the container must be a LinearLayout whatever kind
     * holds, or the cast throws ClassCastException.
     */
    @NonNull
    public LinearLayout getContainer() {
        switch (kind) {
            case 0:
                return ((LinearLayout) container);
            default:
                return ((LinearLayout) container);
        }
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        // Kinds 0 and 1 go through getContainer; any other value casts to SquareRelativeLayout. A
        // kind that does not match the container's type throws ClassCastException.
        switch (kind) {
            case 0:
                return getContainer();
            case 1:
                return getContainer();
            default:
                return (SquareRelativeLayout) container;
        }
    }

}
