/*
 * Holds a ConstraintLayout root and the RecyclerView inside it, both passed in by the caller
 * without checks, and getRoot returns that root.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemRecyclerBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout rootView;

    public final RecyclerView rclItem;

    public ItemRecyclerBinding(ConstraintLayout rootView, RecyclerView rclItem) {
        this.rootView = rootView;
        this.rclItem = rclItem;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
