/*
 * Inflates the item_load_more layout and exposes its animation, border, image, image container,
 * loading and name views. Three constructors accept different concrete view types for the same
 * fields, so fields whose types disagree are declared as View, and each constructor records in
 * kind which one ran. inflate finds the six children in order and passes them to the constructor
 * that sets kind to 2. getRoot returns the root whatever kind holds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.obrinex.videoeditor.videomaker.videotemplate.R;
import androidx.viewbinding.ViewBindings;

/**
 * A {@link ViewBinding} for `item_load_more.xml`.
 */
public final class ItemLoadMoreBinding implements ViewBinding {

    // which constructor built this binding
    public final int kind;

    @NonNull
    public final ConstraintLayout root;

    /**
     * Typed as View because one constructor passes a CardView here and the others a
     * LottieAnimationView; kind tells which concrete type it holds.
     */
    @NonNull
    public final View anim;

    @NonNull
    public final AppCompatImageView image;

    /**
     * Typed as View for the same reason: kinds 0 and 1 store an AppCompatImageView, and kind 2
     * stores a RelativeLayout.
     */
    @NonNull
    public final View loading;

    @NonNull
    public final ConstraintLayout imageLayout;

    @NonNull
    public final View background;

    @NonNull
    public final View nameLabel;

    @NonNull
    public static ItemLoadMoreBinding inflate(
            @NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Passing parent with attach set to false lets the root's layout_ attributes produce
        // layout params for that parent, while attaching the view is left to the caller.
        View root = inflater.inflate(R.layout.item_load_more, parent, false);

        int id = R.id.anim;

        LottieAnimationView anim = (LottieAnimationView) ViewBindings.findChildViewById(root, id);

        if (anim != null) {
            id = R.id.bg_border;

            View bgBorder = ViewBindings.findChildViewById(root, id);

            if (bgBorder != null) {
                id = R.id.img;
                AppCompatImageView img = (AppCompatImageView) ViewBindings.findChildViewById(root, id);

                if (img != null) {
                    id = R.id.layout_img;

                    ConstraintLayout layoutImg = (ConstraintLayout) ViewBindings.findChildViewById(root, id);

                    if (layoutImg != null) {
                        ConstraintLayout rootLayout = (ConstraintLayout) root;
                        id = R.id.loading;
                        RelativeLayout loading = (RelativeLayout) ViewBindings.findChildViewById(root, id);

                        if (loading != null) {
                            id = R.id.name;

                            AppCompatTextView name = (AppCompatTextView) ViewBindings.findChildViewById(root, id);

                            if (name != null) {
                                // The argument types (LottieAnimationView, View, RelativeLayout,
                                // AppCompatTextView) match only the kind 2 constructor, so a
                                // binding from inflate always has kind 2. bg_border becomes
                                // background and name becomes nameLabel.
                                return new ItemLoadMoreBinding(rootLayout, anim,
                                        bgBorder, img, layoutImg, loading, name);
                            }
                        }
                    }
                }
            }
        }
        // id names the lookup that returned null; for example, if loading is absent, id equals
        // R.id.loading and the message reports it.
        throw new NullPointerException("Missing required view with ID: " +
                root.getResources().getResourceName(id));
    }

    /**
     * Kind 0: unlike the other constructors, the second argument is the background and the last is
     * the image container, and nameLabel holds an image view.
     */
    public ItemLoadMoreBinding(
            @NonNull ConstraintLayout root,
            @NonNull View background,
            @NonNull CardView anim,
            @NonNull AppCompatImageView image,
            @NonNull AppCompatImageView loading,
            @NonNull AppCompatImageView nameLabel,
            @NonNull ConstraintLayout imageLayout) {
        this.kind = 0;
        this.root = root;
        this.background = background;
        this.anim = anim;
        this.image = image;
        this.loading = loading;
        this.nameLabel = nameLabel;
        this.imageLayout = imageLayout;
    }

    /**
     * Kind 1: background must be a ConstraintLayout and nameLabel a text view.
     */
    public ItemLoadMoreBinding(
            @NonNull ConstraintLayout root,
            @NonNull CardView anim,
            @NonNull AppCompatImageView image,
            @NonNull AppCompatImageView loading,
            @NonNull ConstraintLayout imageLayout,
            @NonNull ConstraintLayout background,
            @NonNull AppCompatTextView nameLabel) {
        this.kind = 1;
        this.root = root;
        this.anim = anim;
        this.image = image;
        this.loading = loading;
        this.imageLayout = imageLayout;
        this.background = background;
        this.nameLabel = nameLabel;
    }

    public ItemLoadMoreBinding(
            @NonNull ConstraintLayout root,
            @NonNull LottieAnimationView anim,
            @NonNull View background,
            @NonNull AppCompatImageView image,
            @NonNull ConstraintLayout imageLayout,
            @NonNull RelativeLayout loading,
            @NonNull AppCompatTextView nameLabel) {
        this.kind = 2;
        this.root = root;
        this.anim = anim;
        this.background = background;
        this.image = image;
        this.imageLayout = imageLayout;
        this.loading = loading;
        this.nameLabel = nameLabel;
    }

    /**
     * The default and case 0 labels share one return, so every kind yields the same root field.
     */
    @Override
    @NonNull
    public View getRoot() {
        switch (kind) {
            default:
            case 0:
                return root;
        }
    }
}
