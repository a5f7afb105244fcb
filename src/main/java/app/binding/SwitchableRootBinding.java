/*
 * Wraps a container, whose concrete type kind records, together with a divider view. getRoot casts
 * the container back according to kind.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class SwitchableRootBinding implements ViewBinding {

    // 0: the container is a LinearLayout, otherwise a ConstraintLayout
    public final int kind;

    @NonNull
    public final ViewGroup container;

    @NonNull
    public final View divider;

    /**
     * The text view argument is accepted but not stored, and id becomes kind. A kind that does not
     * match the container's type makes getRoot throw ClassCastException.
     */
    public SwitchableRootBinding(
            @NonNull ViewGroup container,
            @NonNull View divider, @NonNull AppCompatTextView unused,
            int id) {
        this.kind = id;
        this.container = container;
        this.divider = divider;
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        switch (kind) {
            case 0:
                return (LinearLayout) container;
            default:
                return (ConstraintLayout) container;
        }
    }
}
