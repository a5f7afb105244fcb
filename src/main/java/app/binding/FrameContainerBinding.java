/*
 * Holds a ConstraintLayout root and a FrameLayout that the caller finds and passes in. Nothing
 * here inflates or looks up views, and getRoot returns the root given to the constructor.
 */
package app.binding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * A {@link ViewBinding} with a root {@link ConstraintLayout} and a {@link FrameLayout}.
 */
public final class FrameContainerBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final FrameLayout frame;

    public FrameContainerBinding(@NonNull ConstraintLayout root, @NonNull FrameLayout frame) {
        this.root = root;
        this.frame = frame;
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return root;
    }
}
