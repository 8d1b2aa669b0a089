/*
 * Loads a preview's widget view and posts host.onReady to the handler only if a view was returned.
 */
package app.launcher

suspend fun syncWidget(host: WidgetHost, request: WidgetPreviewItem) {
    val widgetView = host.component.widgetManager.loadWidgetView(
        host.component,
        request.provider,
        host.providerKey
    )

    if (widgetView != null) {
        host.component.handler.post(host.onReady)
    }
}
