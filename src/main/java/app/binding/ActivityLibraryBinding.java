package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.videoeditor.videomaker.videotemplate.R;
import com.obrinex.videotemplate.ads.cross.ViewCrossBanner;
import com.google.android.play.core.assetpacks.u0_2;

/**
 * Views of the library screen, all checked as present by inflate before construction.
 */
public final class ActivityLibraryBinding implements v1.a_2 {
    public final ConstraintLayout rootView;

    public final AppCompatImageView icBack;

    public final AppCompatImageView icMore;

    public final AppCompatImageView icTrash;

    public final RelativeLayout layoutAds;

    public final ConstraintLayout layoutEmptyImages;

    public final ConstraintLayout layoutFolder;

    public final ConstraintLayout layoutLoading;

    public final ConstraintLayout layoutSend;

    public final ConstraintLayout layoutSubImageChoose;

    public final ConstraintLayout layoutTitle;

    public final AppCompatImageView loading;

    public final View overBackground;

    public final RecyclerView rclFolder;

    public final RecyclerView rclImage;

    public final RecyclerView rclSubImage;

    public final RelativeLayout rlLoadingAds;

    public final AppCompatTextView txtNameFolder;

    public final AppCompatTextView txtNumber;

    public final RelativeLayout viewAds;

    public final ViewCrossBanner viewCross;

    public ActivityLibraryBinding(ConstraintLayout rootView,
                                   AppCompatImageView icBack, AppCompatImageView icMore,
                                   AppCompatImageView icTrash, RelativeLayout layoutAds,
                                   ConstraintLayout layoutEmptyImages, ConstraintLayout layoutFolder,
                                   ConstraintLayout layoutLoading, ConstraintLayout layoutSend,
                                   ConstraintLayout layoutSubImageChoose, ConstraintLayout layoutTitle,
                                   AppCompatImageView loading, View overBackground, RecyclerView rclFolder,
                                   RecyclerView rclImage, RecyclerView rclSubImage,
                                   RelativeLayout rlLoadingAds, AppCompatTextView txtNameFolder,
                                   AppCompatTextView txtNumber, RelativeLayout viewAds,
                                   ViewCrossBanner viewCross) {
        this.rootView = rootView;
        this.icBack = icBack;
        this.icMore = icMore;
        this.icTrash = icTrash;
        this.layoutAds = layoutAds;
        this.layoutEmptyImages = layoutEmptyImages;
        this.layoutFolder = layoutFolder;
        this.layoutLoading = layoutLoading;
        this.layoutSend = layoutSend;
        this.layoutSubImageChoose = layoutSubImageChoose;
        this.layoutTitle = layoutTitle;
        this.loading = loading;
        this.overBackground = overBackground;
        this.rclFolder = rclFolder;
        this.rclImage = rclImage;
        this.rclSubImage = rclSubImage;
        this.rlLoadingAds = rlLoadingAds;
        this.txtNameFolder = txtNameFolder;
        this.txtNumber = txtNumber;
        this.viewAds = viewAds;
        this.viewCross = viewCross;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Inflates activity_library and binds its views. Throws NullPointerException naming the first
     * required id that is not found.
     */
    public static ActivityLibraryBinding inflate(LayoutInflater inflater) {
        // With a null parent, the root's layout attributes are not applied and the view is not
        // attached. The caller must attach it.
        View rootView = inflater.inflate(R.layout.activity_library, null, false);
        int id;
        // id is set before each u0_2.J call, so a break leaves id holding the missing view for the
        // message below.
        missingId: {
            // Views that must exist but are not kept are only checked
            id = R.id.animationView_loading;
            // A view found under this id with another type throws ClassCastException instead of
            // the missing-view error.
            if ((AppCompatTextView) u0_2.J(id, rootView) == null) {
                break missingId;
            }

            id = R.id.ic_back;
            AppCompatImageView icBack = (AppCompatImageView) u0_2.J(id, rootView);
            if (icBack == null) {
                break missingId;
            }

            // ic_empty, ic_folder, layout_number, txt_description and txt_selected_photos are
            // required but have no field.
            id = R.id.ic_empty;
            if ((AppCompatImageView) u0_2.J(id, rootView) == null) {
                break missingId;
            }

            id = R.id.ic_folder;
            if ((AppCompatImageView) u0_2.J(id, rootView) == null) {
                break missingId;
            }

            id = R.id.ic_more;
            AppCompatImageView icMore = (AppCompatImageView) u0_2.J(id, rootView);
            if (icMore == null) {
                break missingId;
            }

            id = R.id.ic_trash;
            AppCompatImageView icTrash = (AppCompatImageView) u0_2.J(id, rootView);
            if (icTrash == null) {
                break missingId;
            }

            id = R.id.layout_ads;
            RelativeLayout layoutAds = (RelativeLayout) u0_2.J(id, rootView);
            if (layoutAds == null) {
                break missingId;
            }

            id = R.id.layout_empty;
            ConstraintLayout layoutEmptyImages = (ConstraintLayout) u0_2.J(id, rootView);
            if (layoutEmptyImages == null) {
                break missingId;
            }

            id = R.id.layout_folder;
            ConstraintLayout layoutFolder = (ConstraintLayout) u0_2.J(id, rootView);
            if (layoutFolder == null) {
                break missingId;
            }

            id = R.id.layout_loading;
            ConstraintLayout layoutLoading = (ConstraintLayout) u0_2.J(id, rootView);
            if (layoutLoading == null) {
                break missingId;
            }

            id = R.id.layout_number;
            if ((ConstraintLayout) u0_2.J(id, rootView) == null) {
                break missingId;
            }

            id = R.id.layout_send;
            ConstraintLayout layoutSend = (ConstraintLayout) u0_2.J(id, rootView);
            if (layoutSend == null) {
                break missingId;
            }

            id = R.id.layout_sub_image_choose;
            ConstraintLayout layoutSubImageChoose = (ConstraintLayout) u0_2.J(id, rootView);
            if (layoutSubImageChoose == null) {
                break missingId;
            }

            id = R.id.layout_title;
            ConstraintLayout layoutTitle = (ConstraintLayout) u0_2.J(id, rootView);
            if (layoutTitle == null) {
                break missingId;
            }

            id = R.id.loading;
            AppCompatImageView loading = (AppCompatImageView) u0_2.J(id, rootView);
            if (loading == null) {
                break missingId;
            }

            // Any view type is accepted for this id, so no cast is done.
            id = R.id.over_background;
            View overBackground = u0_2.J(id, rootView);
            if (overBackground == null) {
                break missingId;
            }

            id = R.id.rcl_folder;
            RecyclerView rclFolder = (RecyclerView) u0_2.J(id, rootView);
            if (rclFolder == null) {
                break missingId;
            }

            // This id is camel case, unlike the others. A rename in the layout must be matched
            // here.
            id = R.id.rclImage;
            RecyclerView rclImage = (RecyclerView) u0_2.J(id, rootView);
            if (rclImage == null) {
                break missingId;
            }

            id = R.id.rcl_sub_image;
            RecyclerView rclSubImage = (RecyclerView) u0_2.J(id, rootView);
            if (rclSubImage == null) {
                break missingId;
            }

            id = R.id.rl_loading_ads;
            RelativeLayout rlLoadingAds = (RelativeLayout) u0_2.J(id, rootView);
            if (rlLoadingAds == null) {
                break missingId;
            }

            id = R.id.txt_description;
            if ((AppCompatTextView) u0_2.J(id, rootView) == null) {
                break missingId;
            }

            id = R.id.txt_name_folder;
            AppCompatTextView txtNameFolder = (AppCompatTextView) u0_2.J(id, rootView);
            if (txtNameFolder == null) {
                break missingId;
            }

            id = R.id.txt_number;
            AppCompatTextView txtNumber = (AppCompatTextView) u0_2.J(id, rootView);
            if (txtNumber == null) {
                break missingId;
            }

            id = R.id.txt_selected_photos;
            if ((AppCompatTextView) u0_2.J(id, rootView) == null) {
                break missingId;
            }

            id = R.id.view_ads;
            RelativeLayout viewAds = (RelativeLayout) u0_2.J(id, rootView);
            if (viewAds == null) {
                break missingId;
            }

            id = R.id.view_cross;
            ViewCrossBanner viewCross = (ViewCrossBanner) u0_2.J(id, rootView);
            if (viewCross == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so the layout's root element must stay one.
            return new ActivityLibraryBinding((ConstraintLayout) rootView, icBack, icMore, icTrash,
                    layoutAds, layoutEmptyImages, layoutFolder, layoutLoading, layoutSend,
                    layoutSubImageChoose, layoutTitle, loading, overBackground, rclFolder, rclImage,
                    rclSubImage, rlLoadingAds, txtNameFolder, txtNumber, viewAds, viewCross);
        }
        // Reached only after a break. getResourceName gives the full package, type and entry name
        // of the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
