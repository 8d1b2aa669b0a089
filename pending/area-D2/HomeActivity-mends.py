import sys
p=sys.argv[1]
s=open(p).read()
pairs=[
 ("import core.Direction\n","import app.launcher.RtlState as Direction\n"),
 ("import core.BillingManager\n","import core.BillingManager\nimport app.launcher.AppComponent\n"),
 ("    val launcherKeys: HomeLayout by inject()\n","    val launcherKeys: HomeLayout by inject()\n    val appSettings: AppComponent by inject()\n"),
 ("                    l.onInsetsChanged(keys)","                    l.onMetricsChanged(keys)"),
 ("        val offset = if (uw.shift == null || reset) {","        val offset = if (uw.cachedWallpaperShift == null || reset) {"),
 ("            val value = if (uw.prefs.getBoolean(","            val value = if (uw.preferences.getBoolean("),
 ("            uw.shift = value\n","            uw.cachedWallpaperShift = value\n"),
 ("        } else uw.shift!!\n","        } else uw.cachedWallpaperShift!!\n"),
 ("        widgetSearch = iconPack.scrollInfo\n","        widgetSearch = iconPack.fastScroll\n"),
 ("appSettings.wallpaperState.themeChanges.observe(","appSettings.wallpaperState.themeApplier.observe("),
 ("lifecycle.addObserver(appSettings.homeModel.lifecycleCallbacks)","lifecycle.addObserver(appSettings.lifecycleCallbacks)"),
 ("                        defaultKeyMode = Activity.DEFAULT_KEYS_SEARCH_LOCAL\n","                        setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL)\n"),
 ("        defaultKeyMode = Activity.DEFAULT_KEYS_SEARCH_LOCAL\n","        setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL)\n"),
 ("        val wrapsContent = iconPack.paddingFlag?.toInt() == 0","        val wrapsContent = iconPack.getFirstVisibleItemPosition() == 0"),
 ("            it.bottomPadding = bottomPadding\n","            it.paddingBottom = bottomPadding\n"),
 ("            if (wrapsContent && it.scroller.state == 0) {\n                it.recyclerView.jSWwU1dWPCiQvZao75idUVHBg(0)","            if (wrapsContent && it.recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {\n                it.recyclerView.scrollToPosition(0)"),
 ("            it.topPadding = screenTopPadding\n","            it.topOffset = screenTopPadding\n"),
 ("                l.onLayoutUpdated(it)","                l.onMetricsChanged(it)"),
 ("    override fun onNavigationDown(): Boolean {","    override fun onNavigateUp(): Boolean {"),
 ("                            && app.popups.current() == null\n                            && !app.dialogs.isShowing()","                            && app.quickActions.current() == null\n                            && !app.dialogs.hasDialog"),
]
for a,b in pairs:
    n=s.count(a)
    if n!=1: print("COUNT",n,"for",repr(a[:70]))
    s=s.replace(a,b)
open(p,'w').write(s)
