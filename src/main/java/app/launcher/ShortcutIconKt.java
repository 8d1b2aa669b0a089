/*
 * Turns shortcut data into drawables. loadShortcutIcon tries the Uri first: android.resource Uris
 * go through loadResourceDrawable and are then tinted into a badge by createTintedIcon or wrapped
 * in InsetIconDrawable, while content Uris are decoded into a ScaledBitmapDrawable. If that yields
 * nothing it draws the label's first letter, and failing that a generic link badge.
 * Caller-supplied colors pass through parseColor, and a null result falls back to the shortcut
 * foreground color resource. iconForContactType picks a fixed icon per contact action and tints it
 * the same way.
 */
package app.launcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import dralalio.launcher.R;
import dralalio.launcher.util.SwitchCaseException;

import java.util.List;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ShortcutIconKt {
    /**
     * Wraps and mutates the source drawable so the badge's changes stay off shared drawable state.
     * The parsed or default foreground color passes through ColorContrast.ensureContrast with the
     * shortcut background color before both go to BadgeDrawable.
     */
    public static final Drawable createTintedIcon(AppComponent appDependencies, Drawable drawable, String colorString) {
        int i;
        Context context = appDependencies.context;
        Drawable mutate = DrawableCompat.wrap(drawable).mutate();
        Integer parseColor = parseColor(appDependencies, colorString);
        if (parseColor == null) {
            i = ColorResolver.resolveColor(context, R.color.sesame_shortcut_foreground_color);
        } else {
            i = parseColor.intValue();
        }
        int backgroundColor = ColorResolver.resolveColor(context, R.color.sesame_shortcut_background_color);
        return new BadgeDrawable(context, mutate, ColorContrast.INSTANCE.ensureContrast(i, backgroundColor, true, 2.0d), backgroundColor);
    }

    public static final Drawable iconForContactType(AppComponent appDependencies, String contactType, String colorString) {
        int i;
        Context context = appDependencies.context;
        // Matches by hash and then by equals, so only the exact strings call, email and sms pass;
        // any other value, including one sharing a hash, throws SwitchCaseException. A null type
        // fails on hashCode().
        switch (contactType.hashCode()) {
            case 3045982:
                if (contactType.equals("call")) {
                    i = R.drawable.ic_phone_24dp;
                    break;
                }
                throw new SwitchCaseException(contactType);
            case 96619420:
                if (contactType.equals("email")) {
                    i = R.drawable.ic_mail_outline_white_24dp;
                    break;
                }
                throw new SwitchCaseException(contactType);
            case 114009:
                if (contactType.equals("sms")) {
                    i = R.drawable.ic_chat_bubble_outline_24dp;
                    break;
                }
                throw new SwitchCaseException(contactType);
            default:
                throw new SwitchCaseException(contactType);
        }
        return createTintedIcon(appDependencies, context.getDrawable(i), colorString);
    }

    public static final Integer parseColor(AppComponent appDependencies, String colorString) {
        // A null string and a color that parses to 0 both return null, so callers use their
        // default color; a null from ColorResolver.parse also comes back as null.
        if (colorString == null) {
            return null;
        }
        Integer color = ColorResolver.parse(colorString);
        // A zero color counts as no color
        return color == null || color.intValue() != 0 ? color : null;
    }

    public static final Drawable loadResourceDrawable(Context context, Uri uri) {
        int parseInt;
        // A Uri without an authority gives null and no drawable.
        String authority = uri.getAuthority();
        if (authority == null) {
            return null;
        }
        // For another package's authority it switches to that package's context. If that package
        // is not found, it carries on with its own context only when the authority starts with its
        // own package name, and otherwise throws.
        if (!Intrinsics.areEqual(authority, context.getPackageName())) {
            try {
                context = context.createPackageContext(authority, 0);
            } catch (PackageManager.NameNotFoundException e2) {
                if (!StringsKt.startsWith(authority, context.getPackageName(), false)) {
                    throw new IllegalArgumentException(Intrinsics.stringPlus("Failed to obtain context or unrecognized Uri format for: ", uri), e2);
                }
            }
        }
        int size = uri.getPathSegments().size();
        if (size != 1) {
            if (size == 2) {
                List<String> pathSegments = uri.getPathSegments();
                String authority2 = uri.getAuthority();
                String type = pathSegments.get(0);
                String name = pathSegments.get(1);
                parseInt = context.getResources().getIdentifier(name, type, authority2);
                if (parseInt == 0) {
                    parseInt = Resources.getSystem().getIdentifier(name, type, "android");
                    if (parseInt == 0) {
                        throw new IllegalArgumentException(Intrinsics.stringPlus("Failed to find resource id for: ", uri));
                    }
                }
            } else {
                throw new IllegalArgumentException(Intrinsics.stringPlus("Unrecognized Uri format: ", uri));
            }
        } else {
            List<String> pathSegments2 = uri.getPathSegments();
            try {
                parseInt = Integer.parseInt(pathSegments2.get(0));
            } catch (NumberFormatException e3) {
                throw new IllegalArgumentException(Intrinsics.stringPlus("Unrecognized Uri format: ", uri), e3);
            }
        }
        return ContextCompat.getDrawable(context, parseInt);
    }

    public static final Drawable loadShortcutIcon(AppComponent appDependencies, Uri uri, CharSequence label, String colorString) {
        Drawable icon;
        Context context = appDependencies.context;
        ColorResolver.resolveColor(context, R.color.sesame_shortcut_background_color);
        // A null Uri skips straight to the letter and link fallbacks.
        if (uri != null) {
            Context context2 = appDependencies.context;
            try {
                String scheme = uri.getScheme();
                Drawable drawable = null;
                if (scheme != null) {
                    // A null scheme, or any scheme other than android.resource and content, leaves
                    // drawable null so the fallbacks run.
                    switch (scheme.hashCode()) {
                        case -368816979:
                            if (scheme.equals("android.resource") && (icon = loadResourceDrawable(context2, uri)) != null) {
                                // A commonIcon=true query parameter selects the tinted badge;
                                // without it the icon keeps its own colors inside
                                // InsetIconDrawable.
                                if (uri.getBooleanQueryParameter("commonIcon", false)) {
                                    drawable = createTintedIcon(appDependencies, icon, colorString);
                                } else {
                                    drawable = new InsetIconDrawable(icon, 0.9166667f);
                                }
                            }
                            break;
                        case 951530617:
                            if (scheme.equals("content")) {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context2.getContentResolver(), uri);
                                if (bitmap != null) {
                                    drawable = new ScaledBitmapDrawable(bitmap, 0.9166667f);
                                }
                            }
                            break;
                    }
                }
                icon = drawable;
            } catch (Exception | OutOfMemoryError unused) {
                icon = null;
            }
            if (icon != null) {
                return icon;
            }
        }
        // Second fallback: the label's first letter, drawn with the parsed or default color and
        // the palette's contrast color; compute() runs before contrastColor is read.
        Character firstLetter = CharSequences.firstLetter(label);
        if (firstLetter != null) {
            char charValue = firstLetter.charValue();
            int color;
            Integer parseColor = parseColor(appDependencies, colorString);
            if (parseColor == null) {
                color = ColorResolver.resolveColor(context, R.color.sesame_shortcut_foreground_color);
            } else {
                color = parseColor.intValue();
            }
            ColorPalette palette = new ColorPalette(color);
            palette.compute();
            return new LetterIconDrawable(context, charValue, palette.contrastColor, color);
        }
        // Last fallback when the label gives no letter: the link glyph on the default foreground
        // and background colors.
        Drawable drawable2 = context.getDrawable(R.drawable.ic_link_diagonal);
        return new BadgeDrawable(context, drawable2, ColorResolver.resolveColor(context, R.color.sesame_shortcut_foreground_color), ColorResolver.resolveColor(context, R.color.sesame_shortcut_background_color));
    }
}
