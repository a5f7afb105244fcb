/*
 * Binds the layout R.layout.activity_library_music, whatever the class name says. inflate builds
 * the detached tree, looks up nineteen child views with plain findViewById and passes them, with
 * the root cast to ConstraintLayout, straight into the constructor. None of those lookups is
 * verified, so an id absent from the layout leaves its field null, and the failure shows only when
 * that field is used.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;
import com.obrinex.videotemplate.ads.cross.ViewCrossBanner;
import com.obrinex.videotemplate.widget.CustomViewPager;
import com.google.android.material.tabs.TabLayout;

import com.obrinex.videoeditor.videomaker.videotemplate.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the music library screen's views exactly as passed. Nothing is null-checked here, so a
 * null argument stays null in its field.
 */
public final class ActivityMainBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout rootView;

    public final FrameLayout viewAds;
    public final AppCompatImageView icBack;
    public final AppCompatImageView icPlay;
    /**
     * A text view, not an image, even though it shares the ic prefix with the icons beside it.
     */
    public final AppCompatTextView icUse;
    public final RelativeLayout layoutAds;
    public final FrameLayout layoutCrossInter;

    public final ConstraintLayout layoutCut;

    public final LinearLayout llLoadingAds;

    /**
     * A CircleImageView found at R.id.res_id, not an int resource value.
     */
    public final CircleImageView resId;

    public final CrystalRangeSeekbar seekbar2;
    public final TabLayout tabMusic;
    public final AppCompatTextView txtName;
    public final AppCompatTextView txtDuration;
    public final AppCompatTextView txtDurationStart;
    public final AppCompatTextView txtDurationEnd;
    public final AppCompatTextView txtActionAds;
    /**
     * A RelativeLayout, not a CardView, although it is looked up by R.id.card_view.
     */
    public final RelativeLayout cardView;

    public final ViewCrossBanner viewCross;
    public final CustomViewPager viewPagerMusic;

    public ActivityMainBinding(ConstraintLayout rootView, FrameLayout viewAds,
                                AppCompatImageView icBack, AppCompatImageView icPlay, AppCompatTextView icUse,
                                RelativeLayout layoutAds, FrameLayout layoutCrossInter,
                                ConstraintLayout layoutCut, LinearLayout llLoadingAds, CircleImageView resId,
                                CrystalRangeSeekbar seekbar2, TabLayout tabMusic, AppCompatTextView txtName, AppCompatTextView txtDuration,
                                AppCompatTextView txtDurationStart, AppCompatTextView txtDurationEnd, AppCompatTextView txtActionAds,
                                RelativeLayout cardView, ViewCrossBanner viewCross, CustomViewPager viewPagerMusic) {
        this.rootView = rootView;
        this.viewAds = viewAds;
        this.icBack = icBack;
        this.icPlay = icPlay;
        this.icUse = icUse;
        this.layoutAds = layoutAds;
        this.layoutCrossInter = layoutCrossInter;
        this.layoutCut = layoutCut;
        this.llLoadingAds = llLoadingAds;
        this.resId = resId;
        this.seekbar2 = seekbar2;
        this.tabMusic = tabMusic;
        this.txtName = txtName;
        this.txtDuration = txtDuration;
        this.txtDurationStart = txtDurationStart;
        this.txtDurationEnd = txtDurationEnd;
        this.txtActionAds = txtActionAds;
        this.cardView = cardView;
        this.viewCross = viewCross;
        this.viewPagerMusic = viewPagerMusic;
    }

  @Override
  public View getRoot() {
    return rootView;
  }

    /**
     * A view of the wrong class throws ClassCastException at this call, because findViewById's
     * generic result is cast to each parameter's type; an absent id just gives null.
     */
    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // The parent is null, so this is the layout's own root, and the cast below requires it to
        // be a ConstraintLayout.
        View v = inflater.inflate(R.layout.activity_library_music, null, false);
        // Arguments must follow the constructor's order exactly: five AppCompatTextView parameters
        // sit close together, so swapping two of them compiles and wires text into the wrong
        // views.
        return new ActivityMainBinding((ConstraintLayout) v, v.findViewById(R.id.view_ads),
                v.findViewById(R.id.ic_back), v.findViewById(R.id.ic_play), v.findViewById(R.id.ic_use),
                v.findViewById(R.id.layout_ads), v.findViewById(R.id.layout_cross_inter),
                v.findViewById(R.id.layout_cut), v.findViewById(R.id.ll_loading_ads), v.findViewById(R.id.res_id),
                v.findViewById(R.id.seekbar2), v.findViewById(R.id.tab_music), v.findViewById(R.id.txt_name),
                v.findViewById(R.id.txt_duration), v.findViewById(R.id.txt_duration_start),
                v.findViewById(R.id.txt_duration_end), v.findViewById(R.id.txt_action_ads),
                v.findViewById(R.id.card_view), v.findViewById(R.id.view_cross), v.findViewById(R.id.view_pager_music));
    }
}
