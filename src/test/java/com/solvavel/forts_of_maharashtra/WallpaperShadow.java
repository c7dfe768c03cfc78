package com.solvavel.forts_of_maharashtra;

import android.app.WallpaperManager;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

/**
 * Host stand-in for the phone's wallpaper service, registered for every run in
 * robolectric.properties: Robolectric 4.18.1's own wallpaper shadow needs a class that SDK 35
 * lacks. It keeps the resource last set as the wallpaper; a run can make the next call fail.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {
    static int set;
    static boolean failing;

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        return ReflectionHelpers.callConstructor(WallpaperManager.class);
    }

    @Implementation
    protected void setResource(int resid) throws IOException {
        if (failing) {
            throw new IOException("no space left");
        }
        set = resid;
    }
}
