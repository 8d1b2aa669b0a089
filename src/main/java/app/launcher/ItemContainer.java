package app.launcher;

/** The app (package and user) that a list's items belong to; the widget picker selects one (ItemState). */
public interface ItemContainer {
}
