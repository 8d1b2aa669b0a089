/*
 * Chooses the launcher's typefaces from a stored font type and builds a FontSet, which is cached
 * in currentFontSet and pushed to fontFlow, whose one-slot replay gives the latest set to late
 * collectors. A font picked under RC_PICK_FONT is read from its content URI and copied into the
 * fonts directory under filesDir. It is then checked by loading it, and older files are evicted to
 * make room before saveCustomFont records it. Saving a font writes SharedPreferences, and
 * restartApp then either rebuilds the set and notifies the StateHolder listeners or schedules
 * HomeActivity and ends the process. The constructor migrates a legacy single-file font once,
 * builds the first set and registers itself for activity results.
 */
package app.launcher;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import dralalio.launcher.R;
import dralalio.launcher.core.LauncherApplication;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.ui.HomeActivity;
import dralalio.launcher.util.SwitchCaseException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Lazy;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public final class CustomFontManager implements KoinComponent, StateHolder.ActivityResultListener {

    /**
     * KEY_CUSTOM_FONT_NAME only marks the legacy single-file layout, and the constructor removes
     * it after migrating.
     */
    private static final String KEY_CUSTOM_FONT_NAME = "dralalio.launcher.key.CUSTOM_FONT_NAME";
    private static final String KEY_CUSTOM_FONT_FILE_NAME = "dralalio.launcher.key.CUSTOM_FONT_FILE_NAME";
    private static final String KEY_FONT_TYPE = "dralalio.launcher.key.FONT_TYPE";
    private static final String KEY_CUSTOM_FONT_USE_HYBRID_MODE = "dralalio.launcher.key.CUSTOM_FONT_USE_HYBRID_MODE";
    /**
     * Values stored under KEY_FONT_TYPE, which getFontName and applyFontSet branch on; getFontName
     * throws SwitchCaseException for any other stored number.
     */
    private static final int FONT_TYPE_SYSTEM = 0;
    private static final int FONT_TYPE_CUSTOM = 1;
    private static final int FONT_TYPE_WORK_SANS = 2;
    private static final int FONT_TYPE_NIAGARA = 3;
    /**
     * Only results with this request code are handled in onActivityResult; any other code is
     * answered with false.
     */
    private static final int RC_PICK_FONT = 5404;
    /**
     * The relaunch PendingIntent uses this request code, and the alarm fires RESTART_DELAY_MS (100
     * ms) after it is scheduled.
     */
    private static final int RESTART_REQUEST_CODE = 15476;
    private static final long RESTART_DELAY_MS = 100;

    public static final Companion Companion = new Companion(null);
    public final Context context;
    public final StateHolder fontManager;
    public final AppComponent host;
    public final SharedPreferences prefs;
    /**
     * Replay 1, no extra buffer and DROP_OLDEST mean tryEmit always succeeds without suspending
     * and the newest set replaces the previous one; fontFlow is its read-only view.
     */
    public final MutableSharedFlow<FontSet> fontChannel;
    /**
     * Assigned by every applyFontSet call, and the constructor calls applyFontSet, so it is
     * non-null once construction finishes.
     */
    public FontSet currentFontSet;
    /**
     * Each lazy resolves through Koin on first getValue, and SYNCHRONIZED makes concurrent first
     * accesses resolve only once; the fontPrefsLazy settings supply the enabled flag that gates
     * every custom-font path.
     */
    public final Lazy dialogManagerLazy;
    public final Lazy fontPrefsLazy;
    public final SharedFlow<FontSet> fontFlow;
    public final Lazy settingsLazy;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) { }
    }

    public CustomFontManager(AppComponent host, Context context, SharedPreferences prefs, StateHolder fontManager) {
        this.host = host;
        this.context = context;
        this.prefs = prefs;
        this.fontManager = fontManager;
        this.dialogManagerLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new DialogManagerProvider(this, null, null));
        this.fontPrefsLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new FontPrefsProvider(this, null, null));
        this.settingsLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ListenerHubProvider(this, null, null));
        this.fontChannel = SharedFlowKt.MutableSharedFlow(1, 0, BufferOverflow.DROP_OLDEST);
        this.fontFlow = FlowKt.asSharedFlow(fontChannel);

        // move a font stored in the old single-file location into the fonts directory
        if (prefs.contains(KEY_CUSTOM_FONT_NAME)) {
            File legacyFile = new File(context.getFilesDir(), "launcher_font.ttf");
            String name = prefs.getString(KEY_CUSTOM_FONT_NAME, null);
            // Uses customFont as the base name when the stored name is null.
            String fileName = FileNames.withSuffix(name != null ? name : "customFont", ".ttf");
            File targetFile = new File(getFontsDir(), fileName);

            try {
                if (legacyFile.exists()) {
                    // copyTo with overwrite false fails if the target already exists; that
                    // failure, like any other here, is only reported.
                    FilesKt.copyTo(legacyFile, targetFile, false, 8192);
                    legacyFile.delete();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(KEY_CUSTOM_FONT_FILE_NAME, fileName);
                    editor.apply();
                    // Throws IllegalArgumentException when custom fonts are disabled; the catch
                    // reports it, and the copied file and the saved file name stay in place.
                    setFontType(FONT_TYPE_CUSTOM);
                }
            } catch (Exception e) {
                CrashReporter.report(e);
            }

            // Runs whether or not the copy happened, so a missing legacy file or a failed copy is
            // never retried.
            SharedPreferences.Editor editor = this.prefs.edit();
            editor.remove(KEY_CUSTOM_FONT_NAME);
            editor.apply();
        }

        // The first set is built after migration, so a migrated font is already the saved custom
        // font.
        applyFontSet();
        StateHolder manager = this.fontManager;
        // The check keeps a repeated registration from adding this manager twice.
        if (!manager.listeners.contains(this)) {
            manager.listeners.add(this);
        }
    }

    @Override
    public KoinContext getKoin() {
        return KoinComponent.Companion.requireKoin(this);
    }

    public final FontSet getFontSet() {
        return currentFontSet;
    }

    public final int getFontType() {
        // Defaults to Work Sans (2). A stored custom type (1) reads as Work Sans while custom
        // fonts are disabled, and the stored value is left unchanged.
        int type = prefs.getInt(KEY_FONT_TYPE, FONT_TYPE_WORK_SANS);
        if (type == FONT_TYPE_CUSTOM && !getFontPrefs().getSettings().enabled) {
            return FONT_TYPE_WORK_SANS;
        }
        return type;
    }

    public final String getFontName() {
        String result;
        switch (getFontType()) {
            case FONT_TYPE_SYSTEM:
                result = context.getString(R.string.font_name_system);
                break;
            case FONT_TYPE_CUSTOM:
                // For a saved file MyFont.ttf the shown name is MyFont; a null or empty file name
                // shows the fallback string.
                String name = getCustomFontFileName();
                result = (name == null || name.length() == 0)
                        ? context.getString(R.string.font_name_fallback)
                        : stripExtension(name);
                break;
            case FONT_TYPE_WORK_SANS:
                result = context.getString(R.string.font_name_default_v2);
                break;
            case FONT_TYPE_NIAGARA:
                result = context.getString(R.string.font_family_niagara_pro);
                break;
            default:
                // Reached only for a stored type outside 0 to 3.
                throw new SwitchCaseException(getFontType());
        }
        return result;
    }

    public final boolean isHybridModeEnabled() {
        // Hybrid mode counts as on when it was never set.
        return prefs.getBoolean(KEY_CUSTOM_FONT_USE_HYBRID_MODE, true);
    }

    public final void setFontType(int type) {
        // Only the custom type needs custom fonts enabled; any other number is stored unchecked,
        // including values getFontName rejects.
        if (type == FONT_TYPE_CUSTOM && !getFontPrefs().getSettings().enabled) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        boolean restartNeeded = isRestartAllowed();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_FONT_TYPE, type);
        // When restarts are allowed, restartApp may end the process soon after, so commit writes
        // synchronously; otherwise apply writes in the background.
        if (restartNeeded) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    @Override
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A cancelled pick still returns true, but it shows no message.
        if (requestCode != RC_PICK_FONT) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            return true;
        }

        boolean success = false;
        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                FileInfo info = null;
                try {
                    // Only the first row of the provider's answer is used for the display name and
                    // size.
                    Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                String name = cursor.getString(cursor.getColumnIndex("_display_name"));
                                long size = cursor.getLong(cursor.getColumnIndex("_size"));
                                info = new FileInfo(name, size);
                            }
                        } catch (Throwable th) {
                            // Closes the cursor on both the failing and the normal path, passing
                            // the first error so a close failure cannot hide it.
                            try {
                                throw th;
                            } catch (Throwable th2) {
                                CloseableKt.closeFinally(cursor, th);
                                throw th2;
                            }
                        }
                        CloseableKt.closeFinally(cursor, null);
                    }
                } catch (SecurityException e) {
                    // no read access to the picked file: treated as unreadable
                    info = null;
                } catch (Exception e) {
                    info = null;
                    CrashReporter.logError(e);
                }

                // Files over 8,000,000 bytes, or with no readable info, are never opened; they end
                // with success false and the invalid-font toast.
                if (info != null && info.size <= 8000000L) {
                    InputStream stream;
                    try {
                        stream = context.getContentResolver().openInputStream(uri);
                    } catch (FileNotFoundException e) {
                        // A missing file is rethrown unchecked and leaves this method instead of
                        // showing the toast.
                        throw sneakyThrow(e);
                    }
                    if (stream != null) {
                        String displayName = info.displayName;
                        if (displayName != null) {
                            try {
                                // importFontStream closes the stream once copying ends or the name
                                // is refused; its failures are logged and leave success false.
                                success = importFontStream(stream, displayName);
                            } catch (Exception e) {
                                CrashReporter.logError(e);
                            }
                        } else {
                            // Without a display name there is no file name to import under, so the
                            // stream is only closed.
                            try {
                                stream.close();
                            } catch (IOException e) {
                                CrashReporter.logError(e);
                            }
                        }
                    }
                }
            }
        }

        // Every failure above, from missing data to a rejected import, ends in the same
        // invalid-font toast.
        if (success) {
            fontManager.notifyListeners(host);
        } else {
            Context ctx = activity;
            Toast.makeText(ctx, R.string.error_font_invalid, Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    @Override
    public boolean onRequestPermissionsResult(Activity activity, int requestCode, String permission, boolean isGranted) {
        // Permission results are never handled here.
        return false;
    }

    /**
     * Returns true only when the copy loads as a typeface and the directory limits can be met, and
     * by then the font has already been saved and restartApp called. It writes over any file of
     * the same name.
     */
    public final boolean importFontStream(InputStream input, String fileName) throws IOException {
        if (!getFontPrefs().getSettings().enabled) {
            input.close();
            throw new IllegalArgumentException("Failed requirement.");
        }

        // mkdir creates only the last level, which is enough because Android creates filesDir on
        // request.
        getFontsDir().mkdir();
        File importFile = new File(getFontsDir(), fileName);
        // Canonical paths are compared, so a name such as ../x.ttf or sub/x.ttf, whose real parent
        // is not the fonts directory, is refused before anything is written.
        if (!getFontsDir().getCanonicalFile().equals(importFile.getCanonicalFile().getParentFile())) {
            input.close();
            throw new IllegalArgumentException("Failed requirement.");
        }

        // Output is closed before input; on failure the outer handler closes input with the first
        // error attached, and on success the line after the block closes it.
        try {
            FileOutputStream output = new FileOutputStream(importFile);
            try {
                ByteStreamsKt.copyTo(input, output, 8192);
            } catch (Throwable th) {
                try {
                    throw th;
                } catch (Throwable th2) {
                    CloseableKt.closeFinally(output, th);
                    throw th2;
                }
            }
            CloseableKt.closeFinally(output, null);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(input, th);
            }
        }
        CloseableKt.closeFinally(input, null);

        boolean enabled;
        // A copy that does not load as a typeface is deleted and the import fails.
        if (loadTypefaceFromFile(importFile) == null) {
            importFile.delete();
            enabled = false;
        } else {
            // a large previous custom font is removed first
            String name = getCustomFontFileName();
            boolean deleted;
            if (name != null) {
                File existing = new File(getFontsDir(), name);
                // The previous custom font is deleted only when it is over 1,000,000 bytes and is
                // not the file just imported. A smaller one stays and goes through the limits below
                // like any other file.
                deleted = existing.exists() && existing.length() > 1000000 && !StringUtilsKt.isSameFile(existing, importFile)
                        ? existing.delete()
                        : true;
            } else {
                deleted = true;
            }

            // Stays false unless the loop below reaches a state within the limits; a failed delete
            // of the large previous font also leaves it false.
            enabled = false;

            if (deleted && importFile.exists()) {
                long importSize = importFile.length();

                // drop the oldest other fonts until the count and total size limits are met
                while (true) {
                    // The directory is listed again on each pass so every deletion is seen, and
                    // isSameFile excludes the import from the list.
                    File[] files = getFontsDir().listFiles();
                    List<File> otherFiles = files != null ? Arrays.asList(files) : null;
                    if (otherFiles != null) {
                        List<File> filtered = new ArrayList<>();
                        for (Object file : otherFiles) {
                            File fileItem = (File) file;
                            boolean keep = !StringUtilsKt.isSameFile(fileItem, importFile);
                            if (keep) {
                                filtered.add(fileItem);
                            }
                        }
                        otherFiles = filtered;
                    }

                    // An import over 4,000,000 bytes by itself makes the loop delete every other
                    // font, and it is then accepted here because the list is empty.
                    if (otherFiles == null || otherFiles.isEmpty()) {
                        enabled = true;
                        break;
                    }

                    long totalOtherSize = 0;
                    for (File f : otherFiles) {
                        totalOtherSize += f.length();
                    }
                    // At most 9 other files are kept, and the others plus the import may total at
                    // most 4,000,000 bytes. For example, an import of 1,500,000 with others of
                    // 2,000,000 and 1,000,000 totals 4,500,000, so the oldest goes. If that was
                    // the 1,000,000 file, 3,500,000 passes and the loop stops.
                    boolean needCleanup = otherFiles.size() > 9 || totalOtherSize + importSize > 4000000;

                    if (!needCleanup) {
                        enabled = true;
                        break;
                    }

                    boolean success;
                    try {
                        // The file with the smallest lastModified is chosen, and on a tie the
                        // first listed file wins.
                        File oldest = null;
                        boolean found = false;
                        for (File f : otherFiles) {
                            if (!found) {
                                oldest = f;
                                found = true;
                            } else {
                                if (oldest.lastModified() > f.lastModified()) {
                                    oldest = f;
                                }
                            }
                        }
                        success = oldest.delete();
                    } catch (SecurityException e) {
                        success = false;
                    }

                    // If the oldest file cannot be deleted the limits cannot be met, so the import
                    // is removed and false is returned.
                    if (!success) {
                        importFile.delete();
                        break;
                    }
                }
            }
        }

        if (enabled) {
            saveCustomFont(importFile);
            return true;
        }
        return false;
    }

    public final void saveCustomFont(File font) {
        // The file must sit directly in the fonts directory, because only its name is stored and
        // applyFontSet resolves that name against the directory.
        File fontsDir = font.getParentFile();
        File expectedDir = getFontsDir();
        if (!StringUtilsKt.isSameFile(fontsDir, expectedDir)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (!getFontPrefs().getSettings().enabled) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        try {
            // A fresh timestamp keeps the active font out of the oldest-first eviction of later
            // imports until newer ones exist; a failure is only reported.
            font.setLastModified(System.currentTimeMillis());
        } catch (RuntimeException e) {
            CrashReporter.report(e);
        }

        String fileName = font.getName();

        // Committed synchronously when restarts are allowed, because restartApp follows.
        boolean restartNeeded = isRestartAllowed();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_CUSTOM_FONT_FILE_NAME, fileName);
        if (restartNeeded) {
            editor.commit();
        } else {
            editor.apply();
        }

        // setFontType repeats the enabled check and stores the type before restartApp reads both.
        setFontType(FONT_TYPE_CUSTOM);
        restartApp();
    }

    public final void restartApp() {
        // Without restarts, the set is rebuilt in place and the StateHolder listeners are
        // notified.
        if (!isRestartAllowed()) {
            applyFontSet();
            fontManager.notifyListeners(host);
            return;
        }

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            Intent intent = new Intent(context, HomeActivity.class);
            // FLAG_CANCEL_CURRENT drops an earlier pending relaunch that has the same request
            // code.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    RESTART_REQUEST_CODE,
                    intent,
                    PendingIntent.FLAG_CANCEL_CURRENT
            );
            // An RTC alarm does not wake the device; once the process exits, HomeActivity starts
            // in a new process that rebuilds fonts from the stored preferences.
            alarmManager.set(
                    AlarmManager.RTC,
                    System.currentTimeMillis() + RESTART_DELAY_MS,
                    pendingIntent
            );
            System.exit(0);
            // System.exit does not return normally; this throw runs only if it does.
            throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
        }
        // Reached only when no AlarmManager is available, in which case nothing is rebuilt or
        // restarted.
        ErrorToaster.show(context, R.string.error_unknown, context, 0);
    }

    public final File getFontsDir() {
        // The directory is not created here; importFontStream calls mkdir on it.
        return new File(context.getFilesDir(), "fonts");
    }

    public final String stripExtension(String name) {
        String result;
        if (name != null && !name.isEmpty()) {
            // Cuts at the first dot, so My.Font.ttf becomes My before sanitizing; a name with no
            // dot is sanitized whole.
            int dotIndex = StringsKt.indexOf(name, ".", 0, false);
            String base = (dotIndex != -1) ? name.substring(0, dotIndex) : name;
            result = FileNames.DEFAULT.sanitize(base, true).toString();
        } else {
            // A null or empty name gives an empty string.
            result = "";
        }
        return result;
    }

    public final String getCustomFontFileName() {
        return prefs.getString(KEY_CUSTOM_FONT_FILE_NAME, null);
    }

    public final boolean isRestartAllowed() {
        // True only in debuggable builds without NO_RESTART; it decides both commit versus apply
        // and whether restartApp ends the process.
        return LauncherApplication.debuggable && !BuildFlags.NO_RESTART;
    }

    public final void applyFontSet() {
        FontSet newFontSet;
        Typeface regular;

        int fontType = getFontType();
        // The custom set is used only when a saved file exists and loads. Otherwise control falls
        // through, and since type 1 is neither system nor Niagara, the Work Sans set below is
        // built.
        if (fontType == FONT_TYPE_CUSTOM && getFontPrefs().getSettings().enabled) {
            String fileName = getCustomFontFileName();
            if (fileName != null) {
                Typeface customTypeface = loadTypefaceFromFile(new File(getFontsDir(), fileName));
                Typeface customBold = Typeface.create(customTypeface, Typeface.BOLD);

                if (customTypeface != null) {
                    boolean hybridMode = isHybridModeEnabled();
                    // Hybrid mode keeps Work Sans in the regular slot and uses the custom face for
                    // bold, italic and medium.
                    Typeface polyLatin = hybridMode ? loadWorkSans() : customTypeface;
                    // The mask 32 is 0x20, so the constructor ignores the null and sets light to
                    // the italic argument, here the custom face.
                    newFontSet = new FontSet(
                            polyLatin,
                            customTypeface,
                            customTypeface,
                            customBold,
                            customTypeface,
                            null,
                            32
                    );
                    currentFontSet = newFontSet;
                    MutableSharedFlow<FontSet> channel = fontChannel;
                    // The early return skips the shared assignment at the end of the method.
                    channel.tryEmit(getFontSet());
                    return;
                }
            }
        }

        if (fontType == FONT_TYPE_SYSTEM) {
            regular = Typeface.DEFAULT;
            // Regular, bold and italic are all Typeface.DEFAULT, bold-italic is sans-serif-medium
            // and medium is sans-serif-light; mask 32 makes light the DEFAULT italic argument.
            newFontSet = new FontSet(
                    regular,
                    regular,
                    regular,
                    Typeface.create("sans-serif-medium", Typeface.NORMAL),
                    Typeface.create("sans-serif-light", Typeface.NORMAL),
                    null,
                    32
            );
        } else {
            // These six-argument calls set light directly. Niagara uses Work Sans only for
            // regular, while the other set uses Work Sans for regular and medium and Work Sans
            // Medium for bold.
            if (fontType == FONT_TYPE_NIAGARA) {
                newFontSet = new FontSet(
                        loadWorkSans(),
                        loadJosefinSans(),
                        loadJosefinSans(),
                        loadTypeface(R.font.josefin_sans_bold),
                        loadTypeface(R.font.josefin_sans_regular),
                        loadTypeface(R.font.josefin_sans_light)
                );
            } else {
                newFontSet = new FontSet(
                        loadWorkSans(),
                        loadTypeface(R.font.work_sans_medium),
                        loadJosefinSans(),
                        loadTypeface(R.font.josefin_sans_bold),
                        loadWorkSans(),
                        loadTypeface(R.font.josefin_sans_light)
                );
            }
        }

        currentFontSet = newFontSet;
        MutableSharedFlow<FontSet> channel = fontChannel;
        channel.tryEmit(getFontSet());
    }

    public final Typeface loadJosefinSans() {
        return loadTypeface(R.font.josefin_sans);
    }

    public final Typeface loadWorkSans() {
        return loadTypeface(R.font.work_sans);
    }

    public final Typeface loadTypeface(int fontResId) {
        return ResourcesCompat.getFont(context, fontResId);
    }

    public final Typeface loadTypefaceFromFile(File font) {
        if (!font.exists()) {
            return null;
        }
        Typeface result = null;
        try {
            Typeface typeface = Typeface.createFromFile(font);
            // A result equal to Typeface.DEFAULT counts as a failed load, like a thrown
            // RuntimeException, so importFontStream rejects the file.
            if (typeface != Typeface.DEFAULT) {
                result = typeface;
            }
        } catch (RuntimeException e) {
            // not a loadable font file
        }
        return result;
    }

    public final DialogManager getDialogManager() {
        return (DialogManager) dialogManagerLazy.getValue();
    }

    public final ContentSource getFontPrefs() {
        return (ContentSource) fontPrefsLazy.getValue();
    }

    public final Typeface applyTextStyle(Typeface base, TypedArray attrs) {
        // Italic is read from index 0 of attrs and bold from base, and a null for either means not
        // italic or not bold. The face returned comes from the current set, not from base.
        boolean isItalic = attrs != null && attrs.getBoolean(0, false);
        boolean isBold = base != null && base.isBold();
        return getFontSet().pickTypeface(isItalic, isBold);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown as it is; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    /**
     * An immutable group of six faces; pickTypeface serves only regular, bold, italic and
     * boldItalic, and medium and light are only stored here.
     */
    public static final class FontSet {
        public final Typeface regular;
        public final Typeface bold;
        public final Typeface italic;
        public final Typeface boldItalic;
        public final Typeface medium;
        public final Typeface light;

        public FontSet(Typeface regular, Typeface bold, Typeface italic, Typeface boldItalic, Typeface medium, Typeface light) {
            this.regular = regular;
            this.bold = bold;
            this.italic = italic;
            this.boldItalic = boldItalic;
            this.medium = medium;
            this.light = light;
        }

        public FontSet(Typeface regular, Typeface bold, Typeface italic, Typeface boldItalic, Typeface medium, Typeface light, int defaultMask) {
            // Bit 0x20 of defaultMask replaces the light argument with italic, and other bits are
            // ignored: with 32 light equals italic, with 0 it is null.
            this(regular, bold, italic, boldItalic, medium, (defaultMask & 0x20) != 0 ? italic : null);
        }

        /**
         * Makes the same choice as pickTypeface but takes its flags in bold, italic order, so
         * mixing the two orders swaps bold and italic.
         */
        public final Typeface getTypeface(boolean isBold, boolean isItalic) {
            return pickTypeface(isItalic, isBold);
        }

        public final Typeface pickTypeface(boolean isItalic, boolean isBold) {
            if (isItalic) {
                return isBold ? boldItalic : italic;
            }
            return isBold ? bold : regular;
        }
    }

    /**
     * Holds the display name and byte size from the picked file's provider row; a null name makes
     * onActivityResult skip the import.
     */
    public static final class FileInfo {
        public final String displayName;
        public final long size;

        public FileInfo(String displayName, long size) {
            this.displayName = displayName;
            this.size = size;
        }
    }
}
