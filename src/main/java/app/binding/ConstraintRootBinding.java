package app.binding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * A {@link ViewBinding} whose only view is its root {@link ConstraintLayout}.
 */
public final class ConstraintRootBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * The given layout is stored as is; getRoot returns it, and no lookup or inflation happens
     * here.
     */
    public ConstraintRootBinding(@NonNull ConstraintLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return root;
    }
}
