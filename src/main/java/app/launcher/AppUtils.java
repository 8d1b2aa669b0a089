/*
 * Static, stateless helpers for an Android launcher: intent flags, clamping, little-endian byte
 * reads, calendar arithmetic, Play Billing purchase JSON, JWT signature checks, permission and
 * app-op checks, address labels, logging and file hashing. Apart from the public logger field
 * there is no shared state, so calls need no particular order. A few build on each other:
 * withNewTaskFlags delegates to addNewTaskFlags, both product-id readers parse through
 * originalJson, and readUInt32 combines two readUInt16 reads.
 */
package app.launcher;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Toast;

import dralalio.launcher.R;
import dralalio.launcher.util.DIDException;
import dralalio.launcher.util.SIException;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import com.auth0.android.jwt.JWT;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

public class AppUtils {

    public static Intent withNewTaskFlags(Intent intent, boolean newDocument, int flags) {
        // Bit 0 of flags has the same effect as newDocument: either one makes addNewTaskFlags add
        // FLAG_ACTIVITY_TASK_ON_HOME. For example, flags 3 with newDocument false still adds it.
        addNewTaskFlags(intent, (flags & 1) != 0 || newDocument);
        return intent;
    }


    public static float clampFloat(float value, float min, float max) {
        // Values below min give min, values above max give max, and anything else comes back as
        // is; clampFloat(5, 0, 3) gives 3. A NaN value fails both comparisons and is returned
        // unchanged.
        return (value < min) ? min : (value > max) ? max : value;
    }


    public static final String joinProductIds(PurchaseHistoryRecord record) {
        // Uses the productIds array when that key exists, otherwise the single productId field.
        // Only the first id collected is returned, or null when neither key exists or productIds
        // is not a non-empty array.
        ArrayList arrayList = new ArrayList();
        JSONObject original = originalJson(record.getOriginalJson());
        if (original.has("productIds")) {
            JSONArray json = original.optJSONArray("productIds");
            if (json != null) {
                for (int i = 0; i < json.length(); i++) {
                    arrayList.add(json.optString(i));
                }
            }
        } else if (original.has("productId")) {
            arrayList.add(original.optString("productId"));
        }
        return (String) CollectionsKt.firstOrNull(arrayList);
    }


    private static JSONObject originalJson(String json) {
        // Malformed JSON yields an empty object instead of an exception, so callers fall through
        // to their null "no product id" result.
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }


    public static InputConnection applyHintFromParent(InputConnection inputConnection, EditorInfo editorInfo, View v) {
        // Only fills a hint the editor has not already set, and only when a connection exists. The
        // connection is passed back unchanged so the call can be chained on its result.
        if (inputConnection != null && editorInfo.hintText == null) {
            ViewParent parent = v.getParent();
            while (true) {
                // Climbs ancestors until the first TextInputLayout, whose hint is copied so the
                // input method sees the label text. The walk ends quietly at the first parent that
                // is not a View, or at null.
                if (!(parent instanceof View)) {
                    break;
                } else if (parent instanceof TextInputLayout) {
                    editorInfo.hintText = ((TextInputLayout) parent).getHint();
                    break;
                } else {
                    parent = parent.getParent();
                }
            }
        }
        return inputConnection;
    }


    public static void appendObjectInfo(Object obj, StringBuilder append) {
        if (obj == null) {
            append.append("null");
        } else {
            String name = obj.getClass().getSimpleName();
            if (name.length() <= 0) {
                // Anonymous classes have no simple name: use the part after the last '.'
                name = obj.getClass().getName();
                int lastIndexOf = name.lastIndexOf(46);
                if (lastIndexOf > 0) {
                    name = name.substring(lastIndexOf + 1);
                }
            }
            append.append(name);
            append.append('{');
            // The identity hash is used so an overridden hashCode cannot change the tag; output
            // reads like Foo{1b6d3586.
            append.append(Integer.toHexString(System.identityHashCode(obj)));
        }
    }


    // Julian Day Number of the calendar's date
    public static final int toJulianDay(Calendar calendar) {
        // Calendar fields 1, 2 and 5 are YEAR, zero-based MONTH and DAY_OF_MONTH, hence the +1 to
        // get months 1 to 12.
        int year = calendar.get(1);
        int month = calendar.get(2) + 1;
        int day = calendar.get(5);
        // Integer form of the Gregorian date to Julian Day Number conversion, relying on Java
        // division truncating toward zero: (month - 14) / 12 is -1 for January and February and 0
        // otherwise. For 2000-01-01, yearDays = 6799 * 1461 / 4 = 2483334, the month term 367 * 11
        // / 12 = 336, and the century term 68 * 3 / 4 = 51. That gives 336 + 2483334 - 51 + 1 -
        // 32075 = 2451545.
        int yearDays = (((month - 14) / 12) + year + 4800) * 1461 / 4;
        return ((367 * (month - 2 - ((month - 14) / 12) * 12)) / 12) + yearDays - ((((year + 4900) + ((month - 14) / 12)) / 100) * 3) / 4 + day + -32075;
    }


    public static void logError(Throwable th, String str, int i) {
        CrashReporter.report(th, null);
    }


    public static final Intent putSettingsFragment(Intent intent, String str) {
        // The same key string is stored twice, as a plain extra and inside the bundle put under
        // ":settings:show_fragment_args", so a reader of either extra finds it.
        Bundle bundle = new Bundle();
        bundle.putString(":settings:fragment_args_key", str);
        intent.putExtra(":settings:fragment_args_key", str);
        intent.putExtra(":settings:show_fragment_args", bundle);
        return intent;
    }


    /** The n greatest of the list, greatest first. */
    public static <T extends Comparable<? super T>> java.util.List<T> takeTop(java.util.List<T> list, int n) {
        // Sorts a copy so the caller's list keeps its order, and the result is a view of that
        // copy. An n beyond the size returns every element, a negative n makes subList throw, and
        // null elements make the sort throw. Example: [3, 1, 2] with n = 2 gives [3, 2].
        java.util.List<T> sorted = new java.util.ArrayList<>(list);
        sorted.sort(java.util.Collections.reverseOrder());
        return sorted.subList(0, Math.min(n, sorted.size()));
    }

    public static final void clearTimeOfDay(Calendar calendar) {
        // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so the calendar moves
        // to the start of the same day in its own time zone.
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
    }


    public static boolean isInvalidTransition(int from, int to) {
        // Transition table: from 5 only 5 is allowed; from 6 only 6 or 5; from 4 only 4; from 3
        // anything except 2, 7, 1 or 8; from 2 anything except 1 or 8. Any other starting value
        // accepts every target. So (3, 2) is invalid and (2, 3) is valid.
        if (from == 5) {
            from = 5;
            if (to != 5) {
                return true;
            }
        }
        if (from == 6 && to != 6 && to != 5) {
            return true;
        }
        if (from == 4 && to != 4) {
            return true;
        }
        if (from == 3 && (to == 2 || to == 7 || to == 1 || to == 8)) {
            return true;
        }
        return from == 2 && (to == 1 || to == 8);
    }


    public static final String describeBillingResult(BillingResult billingResult) {
        StringBuilder sb = new StringBuilder();
        sb.append("Billing code ");
        // Produces text such as Billing code 3: followed by the debug message; a null debug
        // message appears as the word null.
        sb.append(billingResult.getResponseCode());
        sb.append(": ");
        sb.append(billingResult.getDebugMessage());
        return sb.toString();
    }


    public static final JWT verifyJwt(JWT verifyJWT, PublicKeyHolder publicKeyHolder) throws DIDException, SIException {
        // A missing "did" claim reads as null, so a token without one is rejected unless the
        // holder's did is null too.
        if (!(Intrinsics.areEqual(verifyJWT.getClaim("did").asString(), publicKeyHolder.did))) {
            throw new DIDException();
        } else if (!Intrinsics.areEqual(verifyJWT.getIssuer(), "launcher-backend")) {
            throw new SIException("issuer invalid.", null);
        } else {
            String str = verifyJWT.toString();
            int length = str.length();
            int i = length;
            // Find the last '.' separating the signed part from the signature
            while (true) {
                // Scans backwards from the end. For h.p.s it stops at index 3, so the signed input
                // becomes h.p; with no dot, i drops below zero, is pinned to -1 and the token is
                // rejected below.
                i--;
                if (i < 0) {
                    i = -1;
                    break;
                } else if (str.charAt(i) == '.') {
                    break;
                }
            }
            if (i < 0) {
                throw new SIException("JWT invalid.", null);
            }
            byte[] signatureBytes = null;
            try {
                // Flag 11 combines URL_SAFE, NO_WRAP and NO_PADDING, matching the unpadded
                // base64url signature segment of a JWT. Input that cannot be decoded becomes an
                // SIException carrying the cause.
                signatureBytes = Base64.decode(verifyJWT.getSignature(), 11);
            } catch (IllegalArgumentException e) {
                throw new SIException("Received bytes didn't correspond to a valid Base64 encoded string.", e);
            }
            PublicKey publicKey = publicKeyHolder.key;
            byte[] bytes = str.substring(0, i).getBytes(Charsets.UTF_8);
            try {
                // The signature must be RSA over SHA-512 of the UTF-8 header.payload text. A
                // missing algorithm escapes as an unchecked RuntimeException, while key and
                // signature errors become SIException without a cause.
                Signature instance = Signature.getInstance("SHA512withRSA");
                instance.initVerify(publicKey);
                instance.update(bytes);
                // On success the same JWT object is returned, so callers can read claims from it
                // directly.
                if (instance.verify(signatureBytes)) {
                    return verifyJWT;
                }
                throw new SIException("Signature verification failed.", null);
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException(e);
            } catch (InvalidKeyException e) {
                throw new SIException("Invalid key specification.", null);
            } catch (SignatureException e) {
                throw new SIException("Signature exception.", null);
            }
        }
    }


    public static void showErrorToast(Throwable th, Context context, String str, int i) {
        // Shows the generic R.string.error_unknown text briefly, then reports the throwable. Toast
        // needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, context.getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        CrashReporter.report(th, null);
    }


    // Little-endian unsigned 16-bit value
    public static int readUInt16(byte[] bytes, int offset) {
        // Masking with 255 stops negative bytes from sign-extending: bytes 0x34, 0x12 give 0x1234
        // = 4660. Needs offset + 1 to lie inside the array.
        return (bytes[offset] & 255) | ((bytes[offset + 1] & 255) << 8);
    }


    public static final String joinPurchaseProductIds(Purchase purchase) {
        // Same product-id extraction as joinProductIds, applied to a Purchase's original JSON.
        ArrayList arrayList = new ArrayList();
        JSONObject original = originalJson(purchase.getOriginalJson());
        if (original.has("productIds")) {
            JSONArray json = original.optJSONArray("productIds");
            if (json != null) {
                for (int i = 0; i < json.length(); i++) {
                    arrayList.add(json.optString(i));
                }
            }
        } else if (original.has("productId")) {
            arrayList.add(original.optString("productId"));
        }
        return (String) CollectionsKt.firstOrNull(arrayList);
    }


    public static int checkAppPermission(Context context, String str) {
        int mode;
        int myPid = android.os.Process.myPid();
        int myUid = android.os.Process.myUid();
        String packageName = context.getPackageName();
        // The permission check runs first; -1 here, PackageManager.PERMISSION_DENIED, means this
        // process does not hold it.
        if (context.checkPermission(str, myPid, myUid) == -1) {
            return -1;
        }
        String permissionToOp = Build.VERSION.SDK_INT >= 23 ? AppOpsManager.permissionToOp(str) : null;
        // Permissions with no associated app op stop here as granted (0), and so does every check
        // below API 23, since permissionToOp is only called from API 23.
        if (permissionToOp == null) {
            return 0;
        }
        if (packageName == null) {
            // A context without a package name falls back to the first package sharing this uid;
            // if there is none the result is -1.
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(myUid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return -1;
            }
            packageName = packagesForUid[0];
        }
        if (Build.VERSION.SDK_INT >= 23) {
            mode = context.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(permissionToOp, packageName);
        } else {
            mode = 1;
        }
        // Any app-op mode other than 0, AppOpsManager.MODE_ALLOWED, becomes -2, so callers can
        // tell an app-op denial from the -1 permission denial.
        return mode != 0 ? -2 : 0;
    }


    // Little-endian unsigned 32-bit value
    public static long readUInt32(byte[] bytes, int offset) {
        // The high half shifted left by 16 can set the int sign bit, so the result is widened and
        // masked to 32 bits: bytes FF FF FF FF give 4294967295 rather than -1. Reads offset
        // through offset + 3.
        return ((long) (readUInt16(bytes, offset) | (readUInt16(bytes, offset + 2) << 16))) & 4294967295L;
    }


    public static final ArrayList<String> toShortComponentNames(List<? extends LauncherItem> list) {
        ArrayList<String> arrayList = new ArrayList<>();
        for (LauncherItem launcherItem : list) {
            // Only AppShortcutItem entries contribute, each as its component's short flattened
            // name in list order. Other item types are skipped, so the result can be shorter than
            // the input.
            AppShortcutItem appShortcutItem = launcherItem instanceof AppShortcutItem ? (AppShortcutItem) launcherItem : null;
            String flattenToShortString = appShortcutItem != null ? appShortcutItem.appInfo.component.flattenToShortString() : null;
            if (flattenToShortString != null) {
                arrayList.add(flattenToShortString);
            }
        }
        return arrayList;
    }


    public static boolean isRetryableCode(int i) {
        // True only for 4, 5 and 6; every other value, negatives included, gives false.
        switch (i) {
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }


    public static boolean isPendingCode(int i) {
        // True only for 2, 3 and 7, a set disjoint from the codes isRetryableCode accepts.
        switch (i) {
            case 2:
            case 3:
            case 7:
                return true;
            default:
                return false;
        }
    }


    public static int clampInt(int value, int min, int max) {
        // Same rule as clampFloat; clampInt(-2, 0, 10) gives 0.
        return (value < min) ? min : (value > max) ? max : value;
    }


    public static final Intent addNewTaskFlags(Intent intent, boolean taskOnHome) {
        // Mutates and returns the passed intent. NEW_TASK with CLEAR_TASK starts the target in a
        // task whose earlier activities are cleared, and TASK_ON_HOME also returns to the home
        // screen when that task finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (taskOnHome) {
            intent.addFlags(Intent.FLAG_ACTIVITY_TASK_ON_HOME);
        }
        return intent;
    }


    public static final <T> List<T> take(List<? extends T> list, int i) {
        boolean isNegative = true;
        // A negative count throws IllegalArgumentException, for example Requested element count -1
        // is less than zero.
        if (i >= 0) {
            isNegative = false;
        }
        if (isNegative) {
            StringBuilder sb = new StringBuilder();
            sb.append("Requested element count ");
            sb.append(i);
            sb.append(" is less than zero.");
            throw new IllegalArgumentException(sb.toString().toString());
        } else {
            // When i covers the whole list, the same list instance comes back. Otherwise the
            // result is a subList view backed by the source, and structural changes to the source
            // leave the view undefined under the List.subList contract. With three items, i = 2
            // gives the first two and i = 5 gives the original list.
            if (list.size() <= i) {
                return (List<T>) list;
            }
            List<? extends T> subList = list.subList(0, i);
            return (List<T>) subList;
        }
    }


    public static final <T> void forEachReversed(List<? extends T> list, Function1<? super T, Unit> callback) {
        if (!list.isEmpty()) {
            // Visits indexes from last to first: [a, b, c] calls back with c, then b, then a.
            for (int size = list.size() - 1; size >=0; size--) {
                callback.invoke(list.get(size));
            }
        }
    }


    public static void logException(Throwable th, String str, int i) {
        // The whole stack trace is logged with frames separated by newlines; a limit of -1
        // disables truncation in joinToString, so the "..." marker never appears.
        AppLog.logger.d("logException: message: " + str + " cause: " + th + "\nstackTrace: " + ArraysKt.joinToString(th.getStackTrace(), "\n", "", "", -1, "...", null));
    }


    public static final String getAddressLocality(Address address) {
        // Falls back in order through locality, sub-locality, feature name, thoroughfare,
        // sub-admin area, admin area and finally the first address line, returning the first
        // non-null value. The result can still be null when the address has none of these.
        String locality = address.getLocality();
        if (locality == null) {
            locality = address.getSubLocality();
            if (locality == null) {
                String featureName = address.getFeatureName();
                locality = featureName;
                if (featureName == null) {
                    String thoroughfare = address.getThoroughfare();
                    locality = thoroughfare;
                    if (thoroughfare == null) {
                        String subAdminArea = address.getSubAdminArea();
                        locality = subAdminArea;
                        if (subAdminArea == null) {
                            String adminArea = address.getAdminArea();
                            locality = adminArea;
                            if (adminArea == null) {
                                String string = address.getAddressLine(0);
                                locality = string;
                                return string;
                            }
                        }
                    }
                }
            }
        }
        return locality;
    }

    public static AppLog logger = null;

    public static String computeSha256(List<File> fileList) throws IOException, NoSuchAlgorithmException {
        int read;
        // All files feed one digest in list order, so the result equals the hash of their
        // concatenated contents, and an empty list hashes empty input. The digest is encoded with
        // Base64 flag 11: URL-safe, no wrap, no padding.
        MessageDigest instance = MessageDigest.getInstance("SHA256");
        byte[] buffer = new byte[8192];

        for (File file : fileList) {
            FileInputStream fileInputStream = new FileInputStream(file);
            // Reads 8 KB chunks until read returns -1. On any failure the stream is closed first,
            // a close failure is attached as suppressed, and the original throwable is rethrown,
            // as try-with-resources would do.
            do {
                try {
                    read = fileInputStream.read(buffer);
                    if (read > 0) {
                        instance.update(buffer, 0, read);
                    }
                } catch (Throwable th) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable suppressed) {
                        th.addSuppressed(suppressed);
                    }
                    throw th;
                }
            } while (read != -1);
            fileInputStream.close();
        }

        return Base64.encodeToString(instance.digest(), 11);
    }


}
