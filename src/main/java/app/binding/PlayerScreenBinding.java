/*
 * Groups the views of a screen built around an ExoPlayer PlayerView: a ViewCrossNative, three
 * layout containers, four image views, a RecyclerView, a seek bar, three labels and a plain
 * overlay view. Views reach it only through the constructor, which stores all sixteen references
 * as given. getRoot returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.obrinex.videotemplate.ads.cross.ViewCrossNative;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * A {@link ViewBinding} for a screen with a {@link PlayerView}.
 */
public final class PlayerScreenBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * Typed as plain View, so a view of any kind can be passed here.
     */
    @NonNull
    public final View overlay;

    @NonNull
    public final ViewCrossNative crossAd;

    @NonNull
    public final RelativeLayout layoutTop;

    @NonNull
    public final AppCompatImageView icon1;

    @NonNull
    public final AppCompatImageView icon2;

    @NonNull
    public final AppCompatImageView icon3;

    @NonNull
    public final AppCompatImageView icon4;

    @NonNull
    public final ConstraintLayout layoutMain;

    /**
     * The binding only stores this PlayerView and does not attach a player to it; that is left to
     * the caller.
     */
    @NonNull
    public final PlayerView playerView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RelativeLayout layoutBottom;

    @NonNull
    public final AppCompatSeekBar seekBar;

    @NonNull
    public final AppCompatTextView labelOne;

    @NonNull
    public final AppCompatTextView labelTwo;

    @NonNull
    public final AppCompatTextView labelThree;

    /**
     * Parameter order differs from field order: the four icons come before layoutTop, and
     * layoutMain follows it. Callers that pass arguments by position must follow this list.
     */
    public PlayerScreenBinding(
            @NonNull ConstraintLayout root,
            @NonNull View overlay,
            @NonNull ViewCrossNative crossAd,
            @NonNull AppCompatImageView icon1,
            @NonNull AppCompatImageView icon2,
            @NonNull AppCompatImageView icon3,
            @NonNull AppCompatImageView icon4,
            @NonNull RelativeLayout layoutTop,
            @NonNull ConstraintLayout layoutMain,
            @NonNull PlayerView playerView,
            @NonNull RecyclerView recyclerView,
            @NonNull RelativeLayout layoutBottom,
            @NonNull AppCompatSeekBar seekBar,
            @NonNull AppCompatTextView labelOne,
            @NonNull AppCompatTextView labelTwo,
            @NonNull AppCompatTextView labelThree) {
        this.root = root;
        this.overlay = overlay;
        this.crossAd = crossAd;
        this.icon1 = icon1;
        this.icon2 = icon2;
        this.icon3 = icon3;
        this.icon4 = icon4;
        this.layoutTop = layoutTop;
        this.layoutMain = layoutMain;
        this.playerView = playerView;
        this.recyclerView = recyclerView;
        this.layoutBottom = layoutBottom;
        this.seekBar = seekBar;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return root;
    }

}
