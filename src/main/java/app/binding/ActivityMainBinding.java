package app.binding;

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

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the main screen's views exactly as passed. Nothing is looked up or null-checked here, so a
 * null argument stays null in its field.
 */
public final class ActivityMainBinding implements androidx.viewbinding.ViewBinding {
    public final ConstraintLayout rootView;

    public final FrameLayout container;
    public final AppCompatImageView imgChangeSize;
    public final AppCompatImageView imgFolder;
    public final AppCompatTextView txtSize;
    public final RelativeLayout relativeLayout;
    public final FrameLayout frameLayout;

    public final ConstraintLayout bottomLayout;

    public final LinearLayout linearContent;

    public final CircleImageView avatarImage;

    public final CrystalRangeSeekbar seekBar;
    public final TabLayout tabLayout;
    public final AppCompatTextView txtTemplate;
    public final AppCompatTextView txtFrame;
    public final AppCompatTextView txtSticker;
    public final AppCompatTextView txtText;
    public final AppCompatTextView txtMenu;
    public final RelativeLayout relativeContainer;

    public final ViewCrossBanner adView;
    public final CustomViewPager viewPager;

    /**
     * Arguments are stored in order. Swapping two of the same type, such as the tab text views,
     * still compiles but binds the wrong views.
     */
    public ActivityMainBinding(ConstraintLayout rootView, FrameLayout container,
                                AppCompatImageView imgChangeSize, AppCompatImageView imgFolder, AppCompatTextView txtSize,
                                RelativeLayout relativeLayout, FrameLayout frameLayout,
                                ConstraintLayout bottomLayout, LinearLayout linearContent, CircleImageView avatarImage,
                                CrystalRangeSeekbar seekBar, TabLayout tabLayout, AppCompatTextView txtTemplate, AppCompatTextView txtFrame,
                                AppCompatTextView txtSticker, AppCompatTextView txtText, AppCompatTextView txtMenu,
                                RelativeLayout relativeContainer, ViewCrossBanner adView, CustomViewPager viewPager) {
        this.rootView = rootView;
        this.container = container;
        this.imgChangeSize = imgChangeSize;
        this.imgFolder = imgFolder;
        this.txtSize = txtSize;
        this.relativeLayout = relativeLayout;
        this.frameLayout = frameLayout;
        this.bottomLayout = bottomLayout;
        this.linearContent = linearContent;
        this.avatarImage = avatarImage;
        this.seekBar = seekBar;
        this.tabLayout = tabLayout;
        this.txtTemplate = txtTemplate;
        this.txtFrame = txtFrame;
        this.txtSticker = txtSticker;
        this.txtText = txtText;
        this.txtMenu = txtMenu;
        this.relativeContainer = relativeContainer;
        this.adView = adView;
        this.viewPager = viewPager;
    }

  @Override
  public View getRoot() {
    return rootView;
  }
}
