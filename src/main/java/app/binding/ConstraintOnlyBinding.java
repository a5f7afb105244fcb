package app.binding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * A {@link ViewBinding} whose only view is its root {@link ConstraintLayout}.
 */
public final class ConstraintOnlyBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * getRoot returns the given layout unchanged; this class does no inflation and no view lookup.
     */
    public ConstraintOnlyBinding(@NonNull ConstraintLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return root;
    }
}
