package app.launcher;

import android.net.Uri;

/** Stand-in for Play Services' phenotype helper that makes the content URI of a package's flags. */
public final class PackageUriBuilder {
    public static Uri forPackage(String packageName) {
        return Uri.parse("content://com.google.android.gms.phenotype/" + Uri.encode(packageName));
    }
}
