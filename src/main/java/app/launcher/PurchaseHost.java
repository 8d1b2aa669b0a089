package app.launcher;

import dralalio.launcher.purchase.PurchasePresenter;

/**
 * The pro screen as its panels (AnimatedPurchaseDialog, PlayServicesErrorSheet) see it: the
 * activity they are shown in, its presenter, and where a panel reports its measured height.
 */
public interface PurchaseHost {
    /**
     * The panels launch their coroutines in this activity and read their strings from it.
     */
    BaseLauncherActivity getAppContext();

    PurchasePresenter getPurchaseManager();

    /** A panel was laid out with this height; the screen behind keeps its content above it. */
    void onContentMeasured(int height);
}
