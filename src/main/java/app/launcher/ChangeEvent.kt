package app.launcher

/** A change of the saved items: its [scope] (0: the home screen) and its [type] (5: the widget, 10: the FAB item, ...). */
class ChangeEvent(@JvmField val scope: Int, @JvmField val type: Int)
