package app.launcher;

/** A card that follows the wallpaper's tint (ColorProvider): told when its tinted parts must be made again. */
public interface CardDelegate {
    void onBindingCleared(Object value);
}
