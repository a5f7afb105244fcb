/*
 * Inflates the ads_cross_banner layout and exposes seven of its views as final fields. inflate
 * resolves the required children in a fixed order and keeps the last requested ID in one variable,
 * so a failure can name that view. It builds the binding only after every lookup has succeeded.
 * getRoot returns the ConstraintLayout root, which callers add to a container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.obrinex.videoeditor.videomaker.videotemplate.R;
import androidx.viewbinding.ViewBindings;

/**
 * A {@link ViewBinding} for `ads_cross_banner.xml`.
 *
 * @see ViewBinding
 */
public final class AdsCrossBannerBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final AppCompatTextView title;

    @NonNull
    public final AppCompatTextView descriptionText;

    @NonNull
    public final AppCompatTextView adsInfoText;

    @NonNull
    public final AppCompatTextView openAdsButton;

    @NonNull
    public final AppCompatImageView adsInfoIcon;

    /**
     * Parameter order differs from field order: after root come the icon, the open button, the
     * info icon, the title, the info text and the description. Callers that pass arguments by
     * position must follow this list, not the field declarations.
     */
    public AdsCrossBannerBinding(
            @NonNull ConstraintLayout root,
            @NonNull AppCompatImageView icon,
            @NonNull AppCompatTextView openAdsButton,
            @NonNull AppCompatImageView adsInfoIcon,
            @NonNull AppCompatTextView title,
            @NonNull AppCompatTextView adsInfoText,
            @NonNull AppCompatTextView descriptionText) {
        this.root = root;
        this.icon = icon;
        this.openAdsButton = openAdsButton;
        this.adsInfoIcon = adsInfoIcon;
        this.title = title;
        this.adsInfoText = adsInfoText;
        this.descriptionText = descriptionText;
    }

    @NonNull
    public static AdsCrossBannerBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the layout_ attributes on the layout's root do not become layout
        // params until a caller adds the root to a container.
        View root = inflater.inflate(R.layout.ads_cross_banner, null, false);

        // id always holds the ID of the lookup just made, so when that lookup returns null,
        // control drops to the throw with that ID; for example, a missing txt_description leaves
        // id at R.id.txt_description and the message names it.
        int id = R.id.appCompatImageView2;

        AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(root, id);

        if (appCompatImageView2 != null) {
            id = R.id.bt_open_ads;
            AppCompatTextView btOpenAds = (AppCompatTextView) ViewBindings.findChildViewById(root, id);

            if (btOpenAds != null) {
                id = R.id.iv_ads_info;
                AppCompatImageView ivAdsInfo = (AppCompatImageView) ViewBindings.findChildViewById(root, id);

                if (ivAdsInfo != null) {
                    id = R.id.linearLayoutCompat2;
                    LinearLayoutCompat linearLayoutCompat2 = (LinearLayoutCompat) ViewBindings.findChildViewById(root, id);

                    // linearLayoutCompat2 must be present for inflation to succeed, but it is not
                    // passed on, so the binding has no field for it.
                    if (linearLayoutCompat2 != null) {
                        id = R.id.title;

                        AppCompatTextView title = (AppCompatTextView) ViewBindings.findChildViewById(root, id);

                        if (title != null) {
                            id = R.id.tv_ads_info;

                            AppCompatTextView tvAdsInfo = (AppCompatTextView) ViewBindings.findChildViewById(root, id);

                            if (tvAdsInfo != null) {
                                id = R.id.txt_description;
                                AppCompatTextView descriptionText =
                                        (AppCompatTextView) ViewBindings.findChildViewById(root, id);

                                if (descriptionText != null) {
                                    // The root is cast to ConstraintLayout only here, so a layout
                                    // whose top element is another type fails with
                                    // ClassCastException, not with the missing-view exception.
                                    return new AdsCrossBannerBinding(
                                            (ConstraintLayout) root, appCompatImageView2,
                                            btOpenAds, ivAdsInfo, title, tvAdsInfo,
                                            descriptionText);

                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " +
                root.getResources().getResourceName(id));
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return root;
    }
}
