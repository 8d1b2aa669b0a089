package android.app.wallpaper;

/**
 * Stand-in for the host: Robolectric 4.18.1's WallpaperManager shadow names this class of API 36,
 * which the SDK 35 framework jar doesn't have; without it no WallpaperManager can be had.
 */
public final class WallpaperDescription {
}
