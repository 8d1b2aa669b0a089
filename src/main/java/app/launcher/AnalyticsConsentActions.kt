package app.launcher

import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import dralalio.launcher.R
import dralalio.launcher.model.PermissionResult
import dralalio.launcher.usage.activity.ActivityAnalyticsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.Unit
import kotlin.coroutines.Continuation

/** The icon of a consent sheet row, tinted with the row's colour of the sheet's gradient. */
class TintedIconItem(
    val consent: AnalyticsConsent,
    val iconRes: Int,
    val color: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend () -> Drawable? {
    /**
     * mutate gives this drawable its own state, so the tint does not reach other drawables of the
     * same resource.
     */
    override suspend fun invoke(): Drawable? =
        ContextCompat.getDrawable(consent.context, iconRes)?.mutate()?.apply { setTint(color) }
}

/** The icon of a consent sheet row, as drawn. */
class UntintedIconItem(
    val consent: AnalyticsConsent,
    val iconRes: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend () -> Drawable? {
    override suspend fun invoke(): Drawable? = ContextCompat.getDrawable(consent.context, iconRes)
}

/** The device-usage switch: stores the consent and sends it to the backend. */
class SetAnalyticsAction(val usage: UsageAnalyticsManager) : (View, Boolean) -> Unit {
    override fun invoke(view: View, checked: Boolean) {
        // The sync gets a new AnalyticsConsent built on the usage manager's app, not the sheet's
        // own.
        usage.setAnalyticsEnabled(checked)
        AnalyticsConsent.requestSync(AnalyticsConsent(usage.app))
    }
}

/**
 * Count me in: asks for the activity permission and turns activity analytics on when it is
 * granted; device-usage analytics is turned on whatever the answer.
 */
class AcceptAction(
    val consent: AnalyticsConsent,
    val permission: PermissionChecker,
    val activityPermission: String,
    val activity: ActivityAnalyticsManager,
    val usage: UsageAnalyticsManager,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Launched so the permission request can suspend; the sync is asked for only after the
        // check returns.
        consent.deps.launch {
            checkPinPermission(permission, activityPermission, activity, usage, consent)
            AnalyticsConsent.requestSync(consent)
        }
    }
}

/** No thanks: both kinds of analytics stay off. */
class DeclineAction(
    val usage: UsageAnalyticsManager,
    val activity: ActivityAnalyticsManager,
    val consent: AnalyticsConsent,
) : (View) -> Unit {
    override fun invoke(view: View) {
        // Both kinds are set off whatever their former state, before the sync is asked for.
        usage.setAnalyticsEnabled(false)
        activity.setAnalyticsEnabled(false)
        AnalyticsConsent.requestSync(consent)
    }
}

/** Request data: the loading dialog that runs the takeout request and shows its outcome. */
class RequestDataAction(val consent: AnalyticsConsent) : (View) -> Unit {
    override fun invoke(view: View) {
        // Only the function's arity is checked at run time; its receiver type is not.
        @Suppress("UNCHECKED_CAST")
        consent.dialogManager.showDialog(block = AnalyticsRequestAction(consent.deps.usageAnalytics) as ToggleDialog.Builder.() -> Unit)
    }
}

/** Learn more: the article about the initiative, in the browser. */
class LearnMoreAction(val consent: AnalyticsConsent) : (View) -> Unit {
    override fun invoke(view: View) {
        // The link comes from resources, so each locale can point to its own article.
        UrlOpener.open(consent.context, consent.context.getString(R.string.digital_wellbeing_initiative_link))
    }
}

/**
 * The activity switch turned on without the permission: asks for it, and turns activity analytics
 * on once it is granted; the sheet is then shown again with the stored state.
 */
class AcceptAnalyticsSuspend(
    val permission: PermissionChecker,
    val consent: AnalyticsConsent,
    val activityPermission: String,
    val activity: ActivityAnalyticsManager,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the request suspends in the caller's coroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Any other result leaves activity analytics off and the sheet as it was.
        if (permission.requestPermission(activityPermission) == PermissionResult.GRANTED) {
            activity.setAnalyticsEnabled(true)
            consent.showConsentDialog(false)
        }
    }
}
