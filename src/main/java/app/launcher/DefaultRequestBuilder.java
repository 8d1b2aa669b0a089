/*
 * Request builder whose base is created with RequestType.defaultType().
 */
package app.launcher;

public final class DefaultRequestBuilder extends RequestBuilderBase<RequestType, DefaultRequestBuilder> {
    public DefaultRequestBuilder(RequestContext requestContext) {
        super(RequestType.defaultType());
    }
}
