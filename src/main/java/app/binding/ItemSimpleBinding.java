/*
 * Holds a ConstraintLayout root, a containerMusic view and a caller-supplied variant number.
 * getRoot returns the root whatever the variant, and nothing is null-checked.
 */
package app.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ItemSimpleBinding implements androidx.viewbinding.ViewBinding {
  public final int variant;

  public final ConstraintLayout rootView;

  public final View containerMusic;

  public ItemSimpleBinding(ConstraintLayout rootView, View containerMusic, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.containerMusic = containerMusic;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
