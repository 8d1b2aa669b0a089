package app.launcher;

public final class ItemIdExtractor extends AbstractArityFunction implements Callback {
    public static final ItemIdExtractor INSTANCE = new ItemIdExtractor();

    public ItemIdExtractor() {
        super(1);
    }

    /**
     * The item's label serves as its identity, so two items with equal labels count as the same
     * item.
     */
    @Override
    public Object extractId(Object item) {
        return ((LauncherItem) item).label;
    }
}
