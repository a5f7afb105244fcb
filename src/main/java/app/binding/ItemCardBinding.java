/*
 * Holds a card item's views in one of two shapes chosen by which constructor is used: variant 0
 * takes a SquareRelativeLayout root, and variant 1 takes a ConstraintLayout root plus a separate
 * view. getRoot reads variant to pick which stored field is the root. imgPro is typed View because
 * it is an image view in one shape and a ConstraintLayout in the other.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obrinex.videotemplate.widget.SquareRelativeLayout;

public final class ItemCardBinding implements androidx.viewbinding.ViewBinding {
  // 0: SquareRelativeLayout root in rootView; 1: layoutItemCard is the root
  public final int variant;

  public final View rootView;

  public final CardView cardView;

  public final AppCompatImageView imgThumb;

  public final View imgPro;

  public final ConstraintLayout layoutItemCard;

  public final AppCompatTextView txtName;

  public ItemCardBinding(SquareRelativeLayout rootView, CardView cardView,
      AppCompatImageView imgThumb, AppCompatImageView imgPro, ConstraintLayout layoutItemCard,
      AppCompatTextView txtName) {
    this.variant = 0;
    this.rootView = rootView;
    this.cardView = cardView;
    this.imgThumb = imgThumb;
    this.imgPro = imgPro;
    this.layoutItemCard = layoutItemCard;
    this.txtName = txtName;
  }

  @Override
  public View getRoot() {
    switch (variant) {
      case 0:
        // The cast holds because only the variant 0 constructor sets variant to 0, and it accepts
        // only a SquareRelativeLayout for rootView.
        return (SquareRelativeLayout) rootView;
      default:
        return layoutItemCard;
    }
  }

  /**
   * The argument order differs here: layoutItemCard comes first and becomes the root, while
   * rootView is just another held view.
   */
  public ItemCardBinding(ConstraintLayout layoutItemCard, View rootView, CardView cardView,
      AppCompatImageView imgThumb, ConstraintLayout imgPro, AppCompatTextView txtName) {
    this.variant = 1;
    this.layoutItemCard = layoutItemCard;
    this.rootView = rootView;
    this.cardView = cardView;
    this.imgThumb = imgThumb;
    this.imgPro = imgPro;
    this.txtName = txtName;
  }
}
