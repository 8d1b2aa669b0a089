/*
 * Turns millisecond durations into localized hour and minute text, and turns identifiers into
 * space-separated capitalized words. One shared instance is exposed, and neither method keeps
 * state between calls.
 */
package app.launcher;

import android.content.Context;
import android.content.res.Resources;

import dralalio.launcher.R;

public final class DurationFormatter {
    public static final DurationFormatter instance = new DurationFormatter();

    public final String formatDuration(Context context, long duration) {
        // Whole hours, then leftover minutes, with seconds dropped: 5,430,000 ms gives 1 hour and
        // 30 minutes.
        int hours = (int) (duration / 3600000);
        int minutes = (int) ((duration % 3600000) / 60000);
        Resources resources = context.getResources();
        String str1 = resources.getQuantityString(
                R.plurals.duration_hours_shortest, hours, new Object[]{hours});
        String str2 = resources.getQuantityString(
                R.plurals.duration_minutes_shortest, minutes, new Object[]{minutes});

        return str1 + " " + str2;
    }

    /**
     * Splits on underscores, hyphens, dots and spaces, then capitalizes the first letter of each
     * word and lowercases the rest. With splitCamelCase true, fooBar_baz2x becomes Foo Bar Baz 2x.
     * HTTP_URL has no lowercase letters, so it becomes Http Url rather than being split at every
     * capital.
     */
    public final CharSequence humanize(CharSequence charSequence, boolean splitCamelCase) {
        StringBuilder result = new StringBuilder(charSequence.length() + 1);
        // Camel case is only split when the text has lowercase letters.
        boolean containsLowerCaseLetters = false;

        if (splitCamelCase) {
            for (int i = 0; i < charSequence.length(); i++) {
                char c = charSequence.charAt(i);
                if (Character.isLetter(c) && Character.isLowerCase(c)) {
                    containsLowerCaseLetters = true;
                    break;
                }
            }
        }

        boolean isFirstCharInWord = true;
        // Set by the first digit and never cleared, so only the first run of digits in the whole
        // text gets a space before it.
        boolean digitSeen = false;

        for (int index = 0; index < charSequence.length(); index++) {
            char currentChar = charSequence.charAt(index);
            if (Character.isDigit(currentChar)) {
                if (!isFirstCharInWord && !digitSeen)
                    result.append(' ');
                result.append(currentChar);
                digitSeen = true;
            } else if (currentChar == '_' || currentChar == '-' || currentChar == '.' || currentChar == ' ') {
                // A separator at the start or right after another separator adds nothing, so a run
                // of separators becomes one space.
                if (!isFirstCharInWord) {
                    result.append(' ');
                    isFirstCharInWord = true;
                }
            } else {
                // Digits leave isFirstCharInWord unchanged, so a letter after a digit continues
                // the word, as in 2x.
                if (containsLowerCaseLetters && !isFirstCharInWord && Character.isUpperCase(currentChar)) {
                    result.append(' ');
                    isFirstCharInWord = true;
                }
                if (isFirstCharInWord)
                    result.append(Character.toUpperCase(currentChar));
                else
                    result.append(Character.toLowerCase(currentChar));
                isFirstCharInWord = false;
            }
        }

        return result;
    }
}
