/*
 * Pairs a root ViewGroup with one extra view, viewNew, and a caller-chosen variant that decides
 * how getRoot casts the root.
 */
package app.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obrinex.videotemplate.widget.SquareRelativeLayout;

public final class ItemLayoutBinding implements androidx.viewbinding.ViewBinding {
    public final int variant;
    public final ViewGroup root;
    public final View viewNew;

    @Override
    public final View getRoot() {
        int variant = this.variant;
        ViewGroup root = this.root;
        switch (variant) {
            case 0:
                // Variant 0 expects a SquareRelativeLayout and any other value expects a
                // ConstraintLayout; a root of the other type throws ClassCastException here.
                return (SquareRelativeLayout) root;
            default:
                return (ConstraintLayout) root;
        }
    }

    public ItemLayoutBinding(int variant, View view, ViewGroup root) {
        this.variant = variant;
        this.root = root;
        this.viewNew = view;
    }
}
