/*
 * Value holder pairing a billing result with its purchase list, with equality, hashing and text
 * all built from both fields.
 */
package app.launcher;

import androidx.annotation.RecentlyNonNull;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;

public final class PurchasesResult {
    public final BillingResult billingResult;
    public final List<Purchase> purchasesList;

    @Override
    public boolean equals(@RecentlyNonNull Object obj) {
        if (this != obj) {
            if (obj instanceof PurchasesResult) {
                PurchasesResult purchasesResult = (PurchasesResult) obj;
                // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so
                // null fields compare without throwing.
                if (Intrinsics.areEqual(this.billingResult, purchasesResult.billingResult) && Intrinsics.areEqual(this.purchasesList, purchasesResult.purchasesList)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        BillingResult result = this.billingResult;
        int listHash = 0;
        // Fields are combined as hash(billingResult) * 31 + hash(purchasesList), with null
        // counting as 0; with both null the hash is 0.
        int hashCode = (result != null ? result.hashCode() : 0) * 31;
        List<Purchase> list = this.purchasesList;
        if (list != null) {
            listHash = list.hashCode();
        }
        return hashCode + listHash;
    }

    @Override
    public String toString() {
        // The text reads like PurchasesResult(billingResult=..., purchasesList=[...]).
        StringBuilder builder = LogBuilder.start("PurchasesResult(billingResult=");
        builder.append(this.billingResult);
        builder.append(", purchasesList=");
        builder.append(this.purchasesList);
        builder.append(")");
        return builder.toString();
    }

    public PurchasesResult(@RecentlyNonNull BillingResult billingResult, @RecentlyNonNull List<? extends Purchase> list) {
        this.billingResult = billingResult;
        // The cast only narrows the wildcard type; the caller's list is kept by reference, so
        // later changes to it show through here.
        this.purchasesList = (List<Purchase>) list;
    }
}
