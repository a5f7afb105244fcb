/*
 * Binds an already inflated progress screen. Given its root view, bind looks up ten required
 * children in a fixed order and keeps eight of them, with the root itself, in final fields. The
 * lookups nest so that each one runs only when the previous one succeeded. The first absent child
 * sends control to a single throw, whose message names that child through the shared id variable.
 * Apart from getRoot, which returns the root, the binding adds no behaviour; callers drive the
 * progress views and the ViewCrossNative directly.
 */
package app.binding;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.obrinex.videoeditor.videomaker.videotemplate.R;
import com.obrinex.videotemplate.ads.cross.ViewCrossNative;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import androidx.viewbinding.ViewBindings;

/**
 * A {@link ViewBinding} with export progress views, bound to an existing root view.
 *
 * @see ViewBinding
 */
public final class NativeAdProgressBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * bind passes the same root view as both root and layoutContent, so these two fields refer to
     * one ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout layoutContent;

    @NonNull
    public final ViewCrossNative crossAd;

    @NonNull
    public final ProgressBar progressLoading;

    /**
     * Filled from the layout_ads_native child; adLayout holds the separate rl_ads container.
     */
    @NonNull
    public final RelativeLayout adContainer;

    /**
     * A Material LinearProgressIndicator from progress_render, separate from the ProgressBar found
     * at progress_loading_render.
     */
    @NonNull
    public final LinearProgressIndicator progressRender;

    @NonNull
    public final RelativeLayout adLayout;

    @NonNull
    public final AppCompatTextView txtCancel;

    @NonNull
    public final AppCompatTextView txtExporting;

    @NonNull
    public final AppCompatTextView txtPercent;

    /**
     * Arguments are taken by position, and adContainer comes before progressLoading here even
     * though the fields are declared the other way round.
     */
    public NativeAdProgressBinding(
            @NonNull ConstraintLayout root,
            @NonNull ConstraintLayout layoutContent,
            @NonNull ViewCrossNative crossAd,
            @NonNull RelativeLayout adContainer,
            @NonNull ProgressBar progressLoading,
            @NonNull LinearProgressIndicator progressRender,
            @NonNull RelativeLayout adLayout,
            @NonNull AppCompatTextView txtCancel,
            @NonNull AppCompatTextView txtExporting,
            @NonNull AppCompatTextView txtPercent) {
        this.root = root;
        this.layoutContent = layoutContent;
        this.crossAd = crossAd;
        this.adContainer = adContainer;
        this.progressLoading = progressLoading;
        this.progressRender = progressRender;
        this.adLayout = adLayout;
        this.txtCancel = txtCancel;
        this.txtExporting = txtExporting;
        this.txtPercent = txtPercent;
    }

    /**
     * Does not inflate; rootView must already hold every required child, and nothing is attached
     * or detached.
     */
    @NonNull
    public static NativeAdProgressBinding bind(@NonNull android.view.View rootView) {
        // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
        // ClassCastException instead of the missing-view exception.
        ConstraintLayout componentRoot = (ConstraintLayout) rootView;

        // id is reassigned just before each lookup, so it always equals the ID whose result is
        // tested next.
        int id = R.id.cross;

        ViewCrossNative crossAd = (ViewCrossNative) ViewBindings.findChildViewById(rootView, id);

        if (crossAd != null) {
            id = R.id.layout_ads_native;
            RelativeLayout layoutAdsNative = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);

            if (layoutAdsNative != null) {
                id = R.id.progress_loading_render;
                ProgressBar progressLoadingRender = (ProgressBar) ViewBindings.findChildViewById(rootView, id);

                if (progressLoadingRender != null) {
                    id = R.id.progress_render;

                    LinearProgressIndicator progressRender =
                            (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);

                    if (progressRender != null) {
                        id = R.id.rl_ads;

                        RelativeLayout ads = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);

                        if (ads != null) {
                            // rl_percent and, further down, txt_do_not_leave must be present for
                            // bind to succeed, but both are dropped afterwards, so neither has a
                            // field.
                            id = R.id.rl_percent;

                            RelativeLayout rlPercent = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);

                            if (rlPercent != null) {
                                id = R.id.txt_cancel;

                                AppCompatTextView txtCancel =
                                        (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);

                                if (txtCancel != null) {
                                    id = R.id.txt_do_not_leave;

                                    AppCompatTextView doNotLeave =
                                            (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);

                                    if (doNotLeave != null) {
                                        id = R.id.txt_exporting;

                                        AppCompatTextView txtExporting =
                                                (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);

                                        if (txtExporting != null) {
                                            id = R.id.txt_percent;
                                            AppCompatTextView txtPercent =
                                                    (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);

                                            if (txtPercent != null) {
                                                return new NativeAdProgressBinding(
                                                        componentRoot, componentRoot, crossAd,
                                                        layoutAdsNative, progressLoadingRender,
                                                        progressRender, ads, txtCancel,
                                                        txtExporting, txtPercent);

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Uses rootView's resources to turn id into a name; for example, if txt_exporting is
        // absent, every earlier lookup passed and the message names R.id.txt_exporting.
        throw new NullPointerException("Missing required view with ID: " +
                rootView.getResources().getResourceName(id));
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return root;
    }
}
