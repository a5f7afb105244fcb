/*
 * Holds a header and a content ConstraintLayout, a back icon, a main image, a title and a
 * RecyclerView under one ConstraintLayout root, and getRoot returns that root.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemImageBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout rootView;

    public final AppCompatImageView imgBack;

    public final ImageView imgMain;

    public final ConstraintLayout layoutContent;

    public final ConstraintLayout layoutHeader;

    public final RecyclerView rclImage;

    public final TextView txtTitle;

    /**
     * Stores the views exactly as given, with no null or type checks. The class has no inflate, so
     * the caller finds each view and must pass it in parameter order.
     */
    public ItemImageBinding(ConstraintLayout rootView,
                             AppCompatImageView imgBack, ImageView imgMain,
                             ConstraintLayout layoutContent, ConstraintLayout layoutHeader,
                             RecyclerView rclImage, TextView txtTitle) {
        this.rootView = rootView;
        this.imgBack = imgBack;
        this.imgMain = imgMain;
        this.layoutContent = layoutContent;
        this.layoutHeader = layoutHeader;
        this.rclImage = rclImage;
        this.txtTitle = txtTitle;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
