package app.launcher;

import kotlin.jvm.functions.Function2;

/** Makes the search query's truncator (TextTruncator). */
public final class TextTruncatorFactory extends AbstractArityFunction implements Function2 {
    public static final TextTruncatorFactory instance = new TextTruncatorFactory();

    public TextTruncatorFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // A new truncator on each call; it keeps no state between truncations.
        return new TextTruncator();
    }
}
