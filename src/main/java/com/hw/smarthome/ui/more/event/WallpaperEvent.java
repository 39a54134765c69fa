/*
 * Event object carrying one flag that tells receivers whether the background change is for the app
 * wallpaper.
 */
package com.hw.smarthome.ui.more.event;

/**
 * 更换背景Event
 *
 */
public class WallpaperEvent {

    private boolean mIsAppWallpaper = false;

    /**
     * The no-argument form leaves the flag false.
     */
    public WallpaperEvent(){}

    public WallpaperEvent(boolean isAppWallpaper) {
        mIsAppWallpaper = isAppWallpaper;
    }

    public boolean isAppWallpaper() {
        return mIsAppWallpaper;
    }
}
