/*
 * Wraps a billing-library result as a checked exception whose message comes from
 * AppUtils.describeBillingResult, and tells whether the result's response code is 6 or 2.
 */
package dralalio.launcher.util;

import app.launcher.AppUtils;
import com.android.billingclient.api.BillingResult;
import kotlin.jvm.internal.Intrinsics;

public final class BRException extends Exception {
    public final BillingResult result;

    public BRException(BillingResult br) {
        super(messageFor(br));
        this.result = br;
    }

    private static String messageFor(BillingResult br) {
        if (br == null) return "result is null";
        String description = AppUtils.describeBillingResult(br);
        return description != null ? description : "result is null";
    }

    public boolean isTransient() {
        BillingResult billingResult = this.result;
        // With a null result, the Boolean FALSE never equals an Integer, so isTransient returns
        // false; otherwise the int code is boxed for the comparisons.
        Object responseCode = billingResult == null
                ? Boolean.FALSE
                : billingResult.getResponseCode();
        return Intrinsics.areEqual(responseCode, 6) || Intrinsics.areEqual(responseCode, 2);
    }
}
