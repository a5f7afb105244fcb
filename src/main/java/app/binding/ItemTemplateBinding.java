/*
 * Holds a ConstraintLayout root with a divider, three image icons and a content layout, plus a
 * caller-chosen variant number that getRoot does not consult.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

public final class ItemTemplateBinding implements androidx.viewbinding.ViewBinding {
  public final int variant;

  public final ConstraintLayout rootView;

  public final View divider;

  public final AppCompatImageView iconFirst;

  public final AppCompatImageView iconSecond;

  public final AppCompatImageView iconThird;

  public final ConstraintLayout layoutContent;

  /**
   * The variant comes last here, unlike ItemLayoutBinding, which takes it first. The three icon
   * parameters share one type, so swapping two of them still compiles.
   */
  public ItemTemplateBinding(ConstraintLayout rootView, View divider,
      AppCompatImageView iconFirst, AppCompatImageView iconSecond,
      AppCompatImageView iconThird, ConstraintLayout layoutContent, int variant) {
    this.variant = variant;
    this.rootView = rootView;
    this.divider = divider;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.iconThird = iconThird;
    this.layoutContent = layoutContent;
  }

  @Override
  public View getRoot() {
    return rootView;
  }
}
