/*
 * Describes a sheet dialog built from a caller-supplied configuration block. The constructor makes
 * an inner Builder, runs the block on it, and then copies the builder's settings into final
 * fields. Builder methods append messages, subheaders, buttons and selection tiles to one item
 * list, and tag each item with its position and a layout resource. The static helpers take a
 * bitmask naming which arguments fall back to defaults, turn resource ids into text through the
 * sheet's context, and then forward to the instance methods. create hands the finished sheet to
 * SheetAdapterImpl for a host, and show passes it to a DialogManager.
 */
package app.launcher;

import android.content.Context;
import android.view.View;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.ui.ButtonDefaultBackground;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * ItemId is the type of the ids that the selection listener receives. Tiles take their identifier
 * as Object, so the compiler never checks a tile's id against ItemId.
 */
public class DialogSheet<ItemId> extends BaseDialog {
    public final Context context;
    /**
     * This is the builder's own list, not a copy, so the sheet and its builder share one list of
     * items.
     */
    public final List<SheetItemAdapter.SheetItem> items;
    public final List<SheetItemAdapter.SheetItem> extraItems;
    public final CharSequence title;
    public final boolean dimmed;
    public final boolean multiSelect;
    public final boolean cancelable;
    public final Function1<Collection<? extends ItemId>, Unit> selectionListener;
    public final boolean dismissOnClick;
    public final boolean expanded;

    /**
     * The context must be assigned before the block runs, because Builder methods such as
     * addMessage and setTitle read it to resolve resource text. The block must set a title, or
     * construction fails.
     */
    public DialogSheet(Context context, Function1<? super Builder, Unit> block) {
        this.context = context;

        Builder builder = createBuilder();
        block.invoke(builder);

        // The builder leaves title null, so a block that never calls setTitle or assigns title
        // ends up here with an exception.
        if (builder.title == null) {
            throw new IllegalStateException("Title cannot be null");
        }

        this.title = builder.title;
        this.cancelable = builder.cancelable;
        // Builder calls made after construction, such as updateSelection, still change what the
        // sheet shows, because the sheet holds the same list.
        this.items = builder.items;
        // The builder holds no extra items, so the sheet starts without any.
        this.extraItems = new ArrayList<>();
        // The cast goes through the raw Function1 type to turn the builder's wildcard-typed
        // listener into the field's type. The listener may still be null if the block never set
        // one.
        this.selectionListener = (Function1<Collection<? extends ItemId>, Unit>) (Function1) builder.selectionListener;
        this.dismissOnClick = builder.dismissOnClick;
        // A sheet always lies over the dim view.
        this.dimmed = true;
        this.multiSelect = builder.multiSelect;
        this.expanded = builder.expanded;
    }

    public Builder createBuilder() {
        return new Builder();
    }

    /**
     * Each call builds a new SheetAdapterImpl that binds this sheet to the given host.
     */
    @Override public DialogBinding<? extends BaseDialog> create(DialogHost host) {
        return new SheetAdapterImpl<>(host, this);
    }

    /**
     * This returns the builder's cancelable value, which is true unless the block set it to false.
     */
    @Override public boolean isDismissible() {
        return cancelable;
    }

    /**
     * Builder is an inner class, so it reads the enclosing sheet's context and can return that
     * sheet. Its scalar fields are read only once, in the constructor, so changing them afterwards
     * has no effect on the sheet.
     */
    public class Builder {
        /**
         * Each add method stores the current list size as the new item's position. For example, a
         * message followed by a negative button get positions 0 and 1.
         */
        public final List<SheetItemAdapter.SheetItem> items = new ArrayList<>();

        public CharSequence title;
        public boolean cancelable = true;
        public boolean multiSelect;
        public boolean expanded;
        public Function1<? super Collection<? extends ItemId>, Unit> selectionListener;
        public boolean dismissOnClick = true;

        public final Context getContext() {
            return context;
        }

        /**
         * This only sets the flag to true. Turning cancelling off needs a direct assignment of
         * false to cancelable.
         */
        public final void setCancelable() {
            cancelable = true;
        }

        /**
         * Resolves the resource text and always uses the plain, non-bold message layout.
         */
        public final void addMessage(int messageRes) {
            addMessage(context.getText(messageRes), false);
        }

        public final void setTitle(int titleRes) {
            title = context.getText(titleRes);
        }

        private DialogSheet getOuter() {
            return DialogSheet.this;
        }

        public final DialogSheet<ItemId> getDialogSheet() {
            return DialogSheet.this;
        }

        public final void addMessage(CharSequence message, boolean boldText) {
            // With boldText set, the message uses the centered layout; otherwise it uses the plain
            // message layout.
            int layout = boldText
                    ? R.layout.dialog_sheet_message_centered
                    : R.layout.dialog_sheet_message;

            items.add(new SheetItemAdapter.TextItem(message, items.size(), layout));
        }

        public final void addSubheader(int subheaderRes) {
            // getString drops any styling spans from the resource text, unlike the getText calls
            // used elsewhere in this builder.
            String subheader = context.getString(subheaderRes);
            items.add(new SheetItemAdapter.TextItem(
                    subheader, items.size(), R.layout.dialog_sheet_tile_subheader));
        }

        public final void addPositiveButton(CharSequence label, CharSequence description, Function1<? super View, Unit> onClick) {
            // The label and the optional description are merged into one text that the
            // positive-button item displays.
            CharSequence labelWithDescription = ButtonDefaultBackground.Companion.joinLabels(label, description);
            items.add(new SheetItemAdapter.HeaderActionItem(labelWithDescription, items.size(), R.layout.dialog_sheet_button_positive, onClick));
        }

        public final void addNegativeButton(int labelRes, Function1<? super View, Unit> onClick) {
            CharSequence label = context.getText(labelRes);
            items.add(new SheetItemAdapter.HeaderActionItem(label, items.size(), R.layout.dialog_sheet_button_negative, onClick));
        }

        /**
         * selectionMode is first converted by SelectionMode.ordinalOf. Its result picks the tile
         * layout from four choices, and any other result throws.
         */
        public final void addSelection(int selectionMode, Object identifier, CharSequence label, CharSequence description, Function1 onCheckChange, Function2 onClick, boolean checked, boolean dismissOnClick) {
            int layout;
            switch (SelectionMode.ordinalOf(selectionMode)) {
                case 0:
                    layout = R.layout.dialog_sheet_tile_switch;
                    break;
                case 1:
                    layout = R.layout.dialog_sheet_tile_radio_button;
                    break;
                case 2:
                    layout = R.layout.dialog_sheet_tile_checkbox;
                    break;
                case 3:
                    layout = R.layout.dialog_sheet_tile_no_selection_indicator;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            // This flag is tested on the raw selectionMode, not on the converted value that chose
            // the layout.
            boolean isRadioButton = selectionMode == 2;

            @SuppressWarnings("unchecked")
            SheetItemAdapter.SheetItem item = new SheetItemAdapter.TileItem(
                    label, description, onCheckChange, onClick, items.size(), identifier,
                    checked, layout, isRadioButton, dismissOnClick);

            items.add(item);
        }

        /**
         * Replaces each tile whose item id equals the selection and which is not already
         * checked with its copy, at the same index so the positions stay in order; tiles already
         * checked are left as they are.
         */
        public final void updateSelection(ItemId selection) {
            for (int i = 0; i < items.size(); i++) {
                SheetItemAdapter.SheetItem item = items.get(i);
                if (item instanceof SheetItemAdapter.TileItem) {
                    SheetItemAdapter.TileItem tile = (SheetItemAdapter.TileItem) item;

                    if (Intrinsics.areEqual(tile.itemId, selection) && !tile.checked) {
                        items.set(i, tile.copy());
                    }
                }
            }
        }

        public final void show(DialogManager manager) {
            // false and 0 are DialogManager.show's defaults: not pending, and the dialog keeps its
            // own result code.
            manager.show(DialogSheet.this, false, 0);
        }

        // The static helpers below fill in the arguments whose bits are set in defaults.

        public static void addCheckbox(DialogSheet.Builder builder, Object identifier, int labelRes,
                CharSequence label, int descriptionRes, CharSequence description, Function1 onCheckChange,
                Function2 onClick, boolean checked, int defaults, Object unused) {
            // Bit 2 clears labelRes and bit 4 loads the label from labelRes. Bit 8 clears
            // descriptionRes and bit 0x10 loads the description from descriptionRes. Bits 0x20 and
            // 0x40 drop the callbacks, and bit 0x80 forces checked to false.
            if ((defaults & 2) != 0) {
                labelRes = 0;
            }
            // With defaults = 0x18, descriptionRes becomes 0, so the description passed on below
            // is null while the label stays as given.
            CharSequence resolvedLabel = (defaults & 4) != 0 ? builder.getOuter().context.getText(labelRes) : label;
            if ((defaults & 8) != 0) {
                descriptionRes = 0;
            }
            // Mode 3 is passed on with mask 512, so the tile always dismisses on click.
            addSelection(builder, 3, identifier, labelRes, resolvedLabel, descriptionRes,
                    (defaults & 0x10) != 0 ? descriptionRes == 0 ? null : builder.getOuter().context.getText(descriptionRes) : description,
                    (defaults & 0x20) == 0 ? onCheckChange : null, (defaults & 0x40) != 0 ? null : onClick, (defaults & 0x80) != 0 ? false : checked, false, 512, null);
        }

        public static void setSelectionListener(DialogSheet.Builder builder, boolean dismissOnClick, boolean multiSelect,
                Function1 selectionListener, int defaults, Object unused) {
            // Bit 1 forces dismissOnClick to true and bit 2 forces multiSelect to false. The
            // listener is stored exactly as passed.
            boolean resolvedDismissOnClick = (defaults & 1) != 0 ? true : dismissOnClick;
            boolean resolvedMultiSelect = (defaults & 2) != 0 ? false : multiSelect;
            builder.selectionListener = selectionListener;
            builder.dismissOnClick = resolvedDismissOnClick;
            builder.multiSelect = resolvedMultiSelect;
        }

        /**
         * Same bit handling as addCheckbox, but with mode 2, and onClick is always null, so bit
         * 0x40 has no effect here.
         */
        public static void addRadioButton(DialogSheet.Builder builder, Object identifier, int labelRes,
                CharSequence label, int descriptionRes, CharSequence description, Function1 onCheckChange,
                Function2 onClick, boolean checked, int defaults, Object unused) {
            if ((defaults & 2) != 0) {
                labelRes = 0;
            }
            CharSequence resolvedLabel = (defaults & 4) != 0 ? builder.getOuter().context.getText(labelRes) : label;
            if ((defaults & 8) != 0) {
                descriptionRes = 0;
            }
            addSelection(builder, 2, identifier, labelRes, resolvedLabel, descriptionRes,
                    (defaults & 0x10) != 0 ? descriptionRes == 0 ? null : builder.getOuter().context.getText(descriptionRes) : description,
                    (defaults & 0x20) == 0 ? onCheckChange : null, null, (defaults & 0x80) != 0 ? false : checked, false, 512, null);
        }

        public static void setItemSelectionListener(DialogSheet.Builder builder, boolean dismissOnClick, boolean multiSelect,
                Function1 listener, int defaults, Object unused) {
            boolean resolvedDismissOnClick = (defaults & 1) != 0 ? true : dismissOnClick;
            boolean resolvedMultiSelect = (defaults & 2) != 0 ? false : multiSelect;
            // Unlike setSelectionListener, this stores the listener wrapped in a
            // SelectionListenerAdapter rather than as passed.
            builder.selectionListener = new SelectionListenerAdapter(listener);
            builder.dismissOnClick = resolvedDismissOnClick;
            builder.multiSelect = resolvedMultiSelect;
        }

        public static void addSwitch(DialogSheet.Builder builder, Object identifier, int labelRes,
                CharSequence label, int descriptionRes, CharSequence description, Function1 onCheckChange,
                Function2 onClick, boolean checked, int defaults, Object unused) {
            if ((defaults & 2) != 0) {
                labelRes = 0;
            }
            CharSequence resolvedLabel = (defaults & 4) != 0 ? builder.getOuter().context.getText(labelRes) : label;
            if ((defaults & 8) != 0) {
                descriptionRes = 0;
            }
            // Mode 1, with the same bit rules as addCheckbox. Mask 512 makes this tile dismiss the
            // sheet on click.
            addSelection(builder, 1, identifier, labelRes, resolvedLabel, descriptionRes,
                    (defaults & 0x10) != 0 ? descriptionRes == 0 ? null : builder.getOuter().context.getText(descriptionRes) : description,
                    (defaults & 0x20) != 0 ? null : onCheckChange, (defaults & 0x40) != 0 ? null : onClick, (defaults & 0x80) != 0 ? false : checked,
                    false, 512, null);
        }

        /**
         * labelRes is always resolved here, with no default. Bit 2 clears descriptionRes, which
         * then yields a null description. Bit 4 drops onClick.
         */
        public static void addPositiveButton(DialogSheet.Builder builder, int labelRes, int descriptionRes,
                Function1 onClick, int defaults, Object unused) {
            if ((defaults & 2) != 0) {
                descriptionRes = 0;
            }
            Function1 resolvedOnClick = (defaults & 4) != 0 ? null : onClick;
            builder.addPositiveButton(builder.getOuter().context.getText(labelRes),
                    descriptionRes != 0 ? builder.getOuter().context.getText(descriptionRes) : null, resolvedOnClick);
        }

        /**
         * A non-null superCall always throws. Bit 4 clears labelRes and bit 8 loads the label from
         * it. Bit 0x10 clears descriptionRes and bit 0x20 loads the description or null. Bit 0x80
         * drops onClick, bit 0x100 forces checked to false, and bit 0x200 forces dismissOnClick to
         * true. onCheckChange is always passed on unchanged.
         */
        public static void addSelection(DialogSheet.Builder builder, int selectionMode, Object identifier, int labelRes,
                CharSequence label, int descriptionRes, CharSequence description, Function1 onCheckChange,
                Function2 onClick, boolean checked, boolean dismissOnClick, int defaults, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addSelection");
            }
            int resolvedLabelRes = (defaults & 4) != 0 ? 0 : labelRes;
            CharSequence resolvedLabel = (defaults & 8) != 0 ? builder.getOuter().context.getText(resolvedLabelRes) : label;
            if ((defaults & 0x10) != 0) {
                descriptionRes = 0;
            }
            builder.addSelection(selectionMode, identifier, resolvedLabel,
                    (defaults & 0x20) != 0 ? descriptionRes == 0 ? null : builder.getOuter().context.getText(descriptionRes) : description,
                    onCheckChange, (defaults & 0x80) == 0 ? onClick : null, (defaults & 0x100) != 0 ? false : checked,
                    (defaults & 0x200) != 0 ? true : dismissOnClick);
        }

        /**
         * Passes mode 4 directly to the instance addSelection, skipping the static overload. Its
         * bits sit one position lower there: 0x40 drops onClick, 0x80 unchecks the tile, and 0x100
         * forces dismissOnClick to true.
         */
        public static void addTile(DialogSheet.Builder builder, Object identifier, int labelRes,
                CharSequence label, int descriptionRes, CharSequence description, Function1 onCheckChange,
                Function2 onClick, boolean checked, boolean dismissOnClick, int defaults, Object unused) {
            boolean defaultChecked = false;
            int resolvedLabelRes = (defaults & 2) != 0 ? 0 : labelRes;
            CharSequence resolvedLabel = (defaults & 4) != 0 ? builder.getOuter().context.getText(resolvedLabelRes) : label;
            if ((defaults & 8) != 0) {
                descriptionRes = 0;
            }
            builder.addSelection(4, identifier, resolvedLabel,
                    (defaults & 0x10) != 0 ? descriptionRes == 0 ? null : builder.getOuter().context.getText(descriptionRes) : description,
                    (defaults & 0x20) != 0 ? null : onCheckChange, (defaults & 0x40) == 0 ? onClick : null, (defaults & 0x80) == 0 ? checked : defaultChecked,
                    (defaults & 0x100) != 0 ? true : dismissOnClick);
        }

        public static void addMessage(DialogSheet.Builder builder, int messageRes, boolean boldText, int defaults, Object unused) {
            // Bit 2 forces the plain, non-bold layout. The message always comes from messageRes.
            boolean resolvedBoldText = (defaults & 2) != 0 ? false : boldText;
            builder.addMessage(builder.getOuter().context.getText(messageRes), resolvedBoldText);
        }

        public static void setExpanded(DialogSheet.Builder builder, boolean expanded, int defaults, Object unused) {
            // Bit 1 makes the sheet expanded whatever value was passed in.
            builder.expanded = (defaults & 1) != 0 ? true : expanded;
        }
    }
}
