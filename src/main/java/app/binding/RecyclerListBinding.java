/*
 * Pairs a ConstraintLayout root with its RecyclerView, either through the constructor or by
 * inflating layout_fragment_transition in inflate. getRoot returns the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obrinex.videoeditor.videomaker.videotemplate.R;

/**
 * A {@link ViewBinding} with a root {@link ConstraintLayout} and a {@link RecyclerView}.
 */
public final class RecyclerListBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final RecyclerView recyclerView;

    public RecyclerListBinding(
            @NonNull ConstraintLayout root,
            @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    /**
     * Inflates layout_fragment_transition, a list alone.
     */
    @NonNull
    public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root's layout_ attributes are not applied as layout params
        // until the root is added to a container.
        View root = inflater.inflate(R.layout.layout_fragment_transition, null, false);
        // findViewById is generic, so the result for rcl is typed as RecyclerView by inference,
        // without an explicit cast.
        return new RecyclerListBinding((ConstraintLayout) root, root.findViewById(R.id.rcl));
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return root;
    }
}
