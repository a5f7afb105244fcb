package com.obrinex.videotemplate.screen.lib_music.model.music;

import com.google.gson.annotations.SerializedName;

/**
 * One track of a music tag. The first five fields come from the server; the rest is the row's
 * state in the list. Kotlin code reads the fields, the adapter the getters.
 */
public class ItemMusicOnline {
    @SerializedName("content_file") public String contentFile;
    @SerializedName("thumbnail_file") public String thumbnailFile;
    @SerializedName("title") public String title;
    @SerializedName("infor") public String infor;
    // seconds as served, milliseconds once the list is loaded
    @SerializedName("duration") public long duration;
    public String path;
    public boolean isDownloaded;
    public boolean isDownloading;
    public boolean isSelected;
    public boolean isPlaying;
    public boolean loadingMusicOnline;
    public boolean startAnimRotate;
    public String percentProgressBar = "0%";
    public int currentDurationProgressBar;

    public String getContentFile() { return contentFile; }
    public String getThumbnailFile() { return thumbnailFile; }
    public String getTitle() { return title; }
    public String getInfor() { return infor; }
    public long getDuration() { return duration; }
    public boolean isDownloaded() { return isDownloaded; }
    public boolean isDownloading() { return isDownloading; }
    public boolean isSelected() { return isSelected; }
    public boolean isPlaying() { return isPlaying; }
    public boolean isLoadingMusicOnline() { return loadingMusicOnline; }
    public boolean isStartAnimRotate() { return startAnimRotate; }
    public void setStartAnimRotate(boolean startAnimRotate) { this.startAnimRotate = startAnimRotate; }
    public String getPercentProgressBar() { return percentProgressBar; }
    public int getCurrentDurationProgressBar() { return currentDurationProgressBar; }
}
