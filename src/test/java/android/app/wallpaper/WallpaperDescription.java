// Stand-in, on the test class path only, for the SDK 36 class that Robolectric 4.18.1's
// ShadowWallpaperManager names in its signatures: the SDK 35 android-all lacks it, and without it
// any use of WallpaperManager fails with NoClassDefFoundError (robolectric issue 11520).
package android.app.wallpaper;

public final class WallpaperDescription {
}
