package app.launcher;

/** What a list page does when one of its rows is swiped; pages without one return null. */
public interface SwipeCallback {
}
