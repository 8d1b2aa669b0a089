package app.launcher

import androidx.lifecycle.Observer

/** The wallpaper's tint for the cards (WallpaperThemeManager's palette); registered cards are told when it changes. */
class ColorProvider(private val app: AppComponent) {
    private val cards = ArrayList<CardDelegate>()
    private val observer = Observer<ColorTint> { tint -> for (card in cards.toList()) card.onBindingCleared(tint) }

    fun getTint(): ColorTint = app.wallpaperState.currentPalette

    fun register(card: CardDelegate) {
        if (cards.isEmpty()) app.wallpaperState.paletteData.observeForever(observer)
        cards.add(card)
    }

    fun unregister(card: CardDelegate) {
        if (cards.remove(card) && cards.isEmpty()) app.wallpaperState.paletteData.removeObserver(observer)
    }
}
