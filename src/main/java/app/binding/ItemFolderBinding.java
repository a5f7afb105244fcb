/*
 * Binds a folder item in two shapes chosen by constructor: variant 0 has a ConstraintLayout root
 * with a CardView, and variant 1 uses a SquareRelativeLayout held in cardView as its root. inflate
 * builds only variant 0. It inflates item_folder against the given parent, checks card_view,
 * img_thumb, txt_name and txt_number in that order, and throws NullPointerException with the
 * resource name of the first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obrinex.videoeditor.videomaker.videotemplate.R;
import com.obrinex.videotemplate.widget.SquareRelativeLayout;
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBindings;

public final class ItemFolderBinding implements androidx.viewbinding.ViewBinding {
  // 0: ConstraintLayout root; 1: SquareRelativeLayout root held in cardView
  public final int variant;

  public final ConstraintLayout rootView;

  /**
   * Typed ViewGroup so it can hold either the variant 0 CardView or the variant 1
   * SquareRelativeLayout root.
   */
  public final ViewGroup cardView;

  public final AppCompatImageView thumbImage;

  public final ConstraintLayout contentLayout;

  public final AppCompatTextView nameText;

  /**
   * Typed View because the variant 1 constructor accepts any view here.
   */
  public final View numberText;

  public ItemFolderBinding(ConstraintLayout rootView, CardView cardView,
      AppCompatImageView thumbImage, ConstraintLayout contentLayout, AppCompatTextView nameText,
      AppCompatTextView numberText) {
    this.variant = 0;
    this.rootView = rootView;
    this.cardView = cardView;
    this.thumbImage = thumbImage;
    this.contentLayout = contentLayout;
    this.nameText = nameText;
    this.numberText = numberText;
  }

  @Override
  public View getRoot() {
    switch (variant) {
      case 0:
        return rootView;
      default:
        // Only the variant 1 constructor puts a SquareRelativeLayout here, and only it sets
        // variant to 1, so the cast holds.
        return (SquareRelativeLayout) cardView;
    }
  }

  public static ItemFolderBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    // parent lets the root's layout attributes resolve against it, and false keeps the view
    // detached so the caller attaches it.
    View rootView = inflater.inflate(R.layout.item_folder, parent, false);
    int id;
    // id is set before each findChildViewById call, so a break leaves it holding the id that was not found,
    // for the message below.
    missingId: {
      id = R.id.card_view;
      CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.img_thumb;
      AppCompatImageView thumbImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (thumbImage == null) {
        break missingId;
      }

      // No lookup is done here: the root itself serves as the content layout, so rootView and
      // contentLayout end up as the same object. The cast throws ClassCastException if
      // item_folder's top element is not a ConstraintLayout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.txt_name;
      AppCompatTextView nameText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.txt_number;
      AppCompatTextView numberText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (numberText == null) {
        break missingId;
      }

      return new ItemFolderBinding(contentLayout, cardView, thumbImage, contentLayout,
          nameText, numberText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Argument order differs from the variant 0 constructor: cardView comes first and becomes the
   * root that getRoot returns.
   */
  public ItemFolderBinding(SquareRelativeLayout cardView, View numberText,
      AppCompatImageView thumbImage, ConstraintLayout rootView, ConstraintLayout contentLayout,
      AppCompatTextView nameText) {
    this.variant = 1;
    this.cardView = cardView;
    this.numberText = numberText;
    this.thumbImage = thumbImage;
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.nameText = nameText;
  }
}
