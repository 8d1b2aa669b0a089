package app.launcher;

/**
 * The first character of a name that isn't a space, for letter avatars; null for a blank name.
 */
public final class LetterExtractor {
	public static Character firstLetter(CharSequence name) {
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (!Character.isWhitespace(c)) {
				return Character.toUpperCase(c);
			}
		}
		return null;
	}
}
