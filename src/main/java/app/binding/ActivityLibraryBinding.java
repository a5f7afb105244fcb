/*
 * Inflates the activity_library layout and checks, in a fixed order, that twenty-six child ids are
 * present, keeping twenty of those views in public final fields and only verifying the other six.
 * The static inflate runs one labelled block: each lookup sets id first, and the first lookup that
 * returns null breaks out, after which that id's resource name goes into a NullPointerException.
 * The constructor is reached only when every lookup succeeds, so a binding from inflate never
 * holds a null view, while the public constructor itself accepts whatever it is given.
 */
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
import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBindings;

public final class ActivityLibraryBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Top of the inflated tree and the value getRoot hands back; every other field is a descendant
     * found beneath it.
     */
    public final ConstraintLayout rootView;

    public final AppCompatImageView icBack;

    public final AppCompatImageView icMore;

    public final AppCompatImageView icTrash;

    public final RelativeLayout layoutAds;

    /**
     * Filled from R.id.layout_empty, not from an id matching the field name, so renaming that id
     * in the layout means changing the lookup in inflate.
     */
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

    /**
     * Stores each argument unchanged with no null checks; only inflate guarantees non-null values.
     * Order matters because many neighbouring parameters share a type, so swapping two
     * ConstraintLayout or RecyclerView arguments still compiles but wires the wrong views.
     */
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

    /**
     * Satisfies ViewBinding by returning the stored root; no lookup happens here.
     */
    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * ViewBindings.findChildViewById searches the root's children and their subtrees, not the root
     * itself. If ic_back and ic_more exist but ic_trash does not, the error names ic_trash and the
     * lookups after it never run.
     */
    public static ActivityLibraryBinding inflate(LayoutInflater inflater) {
        // With a null parent the returned view is the layout's own root, not a wrapper, which the
        // ConstraintLayout cast at the end relies on; the tree stays detached for the caller to
        // attach.
        View rootView = inflater.inflate(R.layout.activity_library, null, false);
        int id;
        // id is set before each findChildViewById call, so a break leaves id holding the missing view for the
        // message below.
        missingId: {
            // Views that must exist but are not kept are only checked
            id = R.id.animationView_loading;
            // Each cast runs before its null test, so a view with this id that is not an
            // AppCompatTextView throws ClassCastException rather than the missing-view error; the
            // same holds for every typed lookup below.
            if ((AppCompatTextView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.ic_back;
            AppCompatImageView icBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (icBack == null) {
                break missingId;
            }

            id = R.id.ic_empty;
            if ((AppCompatImageView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.ic_folder;
            if ((AppCompatImageView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.ic_more;
            AppCompatImageView icMore = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (icMore == null) {
                break missingId;
            }

            id = R.id.ic_trash;
            AppCompatImageView icTrash = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (icTrash == null) {
                break missingId;
            }

            id = R.id.layout_ads;
            RelativeLayout layoutAds = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutAds == null) {
                break missingId;
            }

            id = R.id.layout_empty;
            ConstraintLayout layoutEmptyImages = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutEmptyImages == null) {
                break missingId;
            }

            id = R.id.layout_folder;
            ConstraintLayout layoutFolder = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutFolder == null) {
                break missingId;
            }

            id = R.id.layout_loading;
            ConstraintLayout layoutLoading = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutLoading == null) {
                break missingId;
            }

            id = R.id.layout_number;
            // layout_number must exist for inflate to succeed even though no field keeps it;
            // without it in the layout every inflate throws here.
            if ((ConstraintLayout) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.layout_send;
            ConstraintLayout layoutSend = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutSend == null) {
                break missingId;
            }

            id = R.id.layout_sub_image_choose;
            ConstraintLayout layoutSubImageChoose = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutSubImageChoose == null) {
                break missingId;
            }

            id = R.id.layout_title;
            ConstraintLayout layoutTitle = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (layoutTitle == null) {
                break missingId;
            }

            id = R.id.loading;
            AppCompatImageView loading = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.over_background;
            // No cast is applied, so a view of any class with this id passes and is stored; only
            // its absence fails.
            View overBackground = ViewBindings.findChildViewById(rootView, id);
            if (overBackground == null) {
                break missingId;
            }

            id = R.id.rcl_folder;
            RecyclerView rclFolder = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rclFolder == null) {
                break missingId;
            }

            // This id is written in camelCase while its neighbours use underscores, so the R field
            // name must match the layout exactly.
            id = R.id.rclImage;
            RecyclerView rclImage = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rclImage == null) {
                break missingId;
            }

            id = R.id.rcl_sub_image;
            RecyclerView rclSubImage = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (rclSubImage == null) {
                break missingId;
            }

            id = R.id.rl_loading_ads;
            RelativeLayout rlLoadingAds = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (rlLoadingAds == null) {
                break missingId;
            }

            id = R.id.txt_description;
            if ((AppCompatTextView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.txt_name_folder;
            AppCompatTextView txtNameFolder = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtNameFolder == null) {
                break missingId;
            }

            id = R.id.txt_number;
            AppCompatTextView txtNumber = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (txtNumber == null) {
                break missingId;
            }

            id = R.id.txt_selected_photos;
            if ((AppCompatTextView) ViewBindings.findChildViewById(rootView, id) == null) {
                break missingId;
            }

            id = R.id.view_ads;
            RelativeLayout viewAds = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
            if (viewAds == null) {
                break missingId;
            }

            id = R.id.view_cross;
            // The cast needs the layout to declare ViewCrossBanner, or a subclass of it, at
            // view_cross.
            ViewCrossBanner viewCross = (ViewCrossBanner) ViewBindings.findChildViewById(rootView, id);
            if (viewCross == null) {
                break missingId;
            }

            // Reached only when all twenty-six lookups passed. The root cast throws
            // ClassCastException if activity_library's top element is not a ConstraintLayout.
            return new ActivityLibraryBinding((ConstraintLayout) rootView, icBack, icMore, icTrash,
                    layoutAds, layoutEmptyImages, layoutFolder, layoutLoading, layoutSend,
                    layoutSubImageChoose, layoutTitle, loading, overBackground, rclFolder, rclImage,
                    rclSubImage, rlLoadingAds, txtNameFolder, txtNumber, viewAds, viewCross);
        }
        // id still holds the value set just before the failed lookup, so getResourceName names
        // that view. The local String can share the label's name because Java keeps labels and
        // variables in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown straight from inflate, so no partly built binding ever leaves it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
