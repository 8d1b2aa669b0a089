/*
 * An adapter that turns a list of sheet items (plain text rows, action buttons and tiles) into
 * view holders, choosing the holder class from the layout id used as the view type. Clicks on
 * tiles never change an item in place: the holder builds copies with checked flipped, reports each
 * new state through the item's onCheckedChange, writes the copies back into the shared item list,
 * and then calls onSelectionChanged. Action buttons run their own onClick and then
 * onActionClicked. Tile icons load lazily in the adapter's coroutine scope, with one job per
 * holder. getSelectedItemIds reads back the item ids of the checked tiles.
 */
package app.launcher;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import dralalio.launcher.R;
import dralalio.launcher.util.SwitchCaseException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

public class SheetItemAdapter<ItemId> extends SheetAdapter<SheetItemAdapter.SheetItem> {
	public final Function0<Unit> onSelectionChanged;
	public final Function0<Unit> onActionClicked;
	public final CoroutineScope coroutineScope;

	/**
	 * Starts at 3, and 3 is the only value that setMode reacts to beyond storing it.
	 */
	public int mode;

	public SheetItemAdapter(
		List<? extends SheetItem> list,
		Function0<Unit> onSelectionChanged,
		Function0<Unit> onActionClicked,
		CoroutineScope coroutineScope
	) {
		super(SheetItem.class, list);

		this.onSelectionChanged = onSelectionChanged;
		this.onActionClicked = onActionClicked;
		this.coroutineScope = coroutineScope;
		this.mode = 3;
	}

	/**
	 * Stores the mode. Only when it is 3 does it walk the items and call selectItem for each
	 * position whose item has selected set. It reads the SheetItem selected flag, not
	 * TileItem.checked, so tiles that are only checked are not selected here.
	 */
	public final void setMode(int mode) {
		this.mode = mode;
		if (mode == 3) {
			for (int position = 0;
			     position < this.items.size;
			     position++) {
				Object item = this.items.get(position);
				int index = position;
				// Position counts up from zero, so this branch is reached only if the int index
				// overflows.
				if (index < 0) {
					CollectionsKt.throwIndexOverflow();
					throw null;
				}
				SheetItem sheetItem = (SheetItem) item;

				if (sheetItem.selected) {
					selectItem(index);
				}
			}
		}
	}

	@Override
	public AdapterBase.ViewHolder newViewHolder(View view, int viewType) {
		return createViewHolder(view, viewType);
	}

	/**
	 * Filters the items down to tiles, keeps the checked ones and maps them to their itemId,
	 * keeping list order. With no checked tiles it returns an empty list, never null. Tiles built
	 * with a null itemId add null entries.
	 */
	public final Collection<ItemId> getSelectedItemIds() {
		Iterable iterable = this.items;
		Collection tileItems = new ArrayList();
		Iterator iterator = iterable.iterator();
		while (iterator.hasNext()) {
			Object element = iterator.next();
			TileItem it = (element instanceof TileItem) ? (TileItem) element : null;
			if (it != null) {
				tileItems.add(it);
			}
		}
		Iterable tileItemList = (List) tileItems;
		Collection checkedItems = new ArrayList();
		for (Object element : tileItemList) {
			if (((TileItem) element).checked) {
				checkedItems.add(element);
			}
		}

		Iterable collection = (List) checkedItems;
			// Sizes the result to the number of checked tiles, since that list always has a known
			// size.
			Collection itemIds = new ArrayList(CollectionsKt.collectionSizeOrDefault(collection, 10));
			Iterator checkedIterator = collection.iterator();
			while (checkedIterator.hasNext()) {
				Object checkedItem = checkedIterator.next();
				itemIds.add(((TileItem) checkedItem).itemId);
			}
			return (List) itemIds;
	}

	/**
	 * Both button layouts get the action holder, the four tile layouts get the tile holder, and
	 * the message and subheader layouts get the plain text holder.
	 */
	public SheetAdapter<SheetItem>.BaseViewHolder<? extends SheetItem> createViewHolder(View view, int viewType) {
		HeaderViewHolder headerViewHolder;
		switch (viewType) {
			case R.layout.dialog_sheet_button_negative:
			case R.layout.dialog_sheet_button_positive:
				headerViewHolder = new HeaderActionViewHolder(view);
				break;
			case R.layout.dialog_sheet_tile_no_selection_indicator:
			case R.layout.dialog_sheet_tile_checkbox:
			case R.layout.dialog_sheet_tile_radio_button:
			case R.layout.dialog_sheet_tile_switch:
				headerViewHolder = new TileViewHolder(view);
				break;
			case R.layout.dialog_sheet_message_centered:
			case R.layout.dialog_sheet_tile_subheader:
			case R.layout.dialog_sheet_message:
				headerViewHolder = new HeaderViewHolder(view);
				break;
			default:
				// Any layout id outside these nine fails fast instead of binding an unknown row.
				throw new SwitchCaseException(viewType);
		}
		return headerViewHolder;
	}

	/**
	 * Equality for list diffing is identity by identifier, and content equality is delegated to
	 * isContentSame. Both methods cast, so passing a non-SheetItem throws ClassCastException.
	 */
	public static abstract class SheetItem implements AdapterBase.ItemContract {
		public final int identifier;
		public boolean selected;

		public SheetItem(int identifier) {
			this.identifier = identifier;
		}

		@Override
		public boolean isItemSame(Object o) {
			SheetItem otherItem = (SheetItem) o;
			return identifier == otherItem.identifier;
		}

		@Override
		public boolean hasSameContent(Object o) {
			return isContentSame((SheetItem) o);
		}

		@Override
		public int compareTo(Object o) {
			SheetItem otherItem = (SheetItem) o;
			// Orders by the difference of identifiers, so for example identifier 2 against 5 gives
			// -3 and the item sorts first.
			return identifier - otherItem.identifier;
		}

		/**
		 * The default treats all content as unchanged, so subclasses that don't override this are
		 * never redrawn only for content changes.
		 */
		public boolean isContentSame(SheetItem other) {
			return true;
		}
	}

	/**
	 * Immutable apart from the cached icon. Each click produces a new TileItem through copy()
	 * rather than mutating checked.
	 */
	public static class TileItem<ItemId> extends TextItem {
		public final Function2<View, Boolean, Unit> onCheckedChange;
		public final Function1<Continuation<? super Drawable>, Object> iconLoader;
		public final boolean checked;
		public final CharSequence secondaryText;
		public final boolean clickable;
		public final ItemId itemId;
		public boolean iconLoaded;
		public Drawable icon;
		public final boolean selectable;

		public TileItem(
			CharSequence text,
			CharSequence secondaryText,
			Function1<? super Continuation<? super Drawable>, ? extends Object> iconLoader,
			Function2<? super View, ? super Boolean, Unit> onCheckedChange,
			int identifier,
			ItemId itemId,
			boolean selected,
			int layoutId,
			boolean selectable,
			boolean clickable
		) {
			super(text, identifier, layoutId);

			this.secondaryText = secondaryText;
			this.iconLoader = (Function1<Continuation<? super Drawable>, Object>) iconLoader;
			this.onCheckedChange = (Function2<View, Boolean, Unit>) onCheckedChange;
			this.itemId = itemId;
			// The constructor's selected argument becomes checked. The inherited
			// SheetItem.selected flag is left false.
			this.checked = selected;
			this.selectable = selectable;
			this.clickable = clickable;
			// Without a loader there is nothing to fetch, so the icon counts as already loaded and
			// bind never launches a job for it.
			this.iconLoaded = iconLoader == null;
		}

		// Set bits in mask replace the matching arguments with their default values.
		public TileItem(
			CharSequence text,
			CharSequence secondaryText,
			Function1 iconLoader,
			Function2 onCheckedChange,
			int identifier,
			Object itemId,
			boolean selected,
			int layoutId,
			boolean selectable,
			boolean clickable,
			int mask) {
			// Each mask bit forces one default: 2, 4 and 8 null out secondaryText, iconLoader and
			// onCheckedChange, 64 and 256 force selected and selectable to false, and 512 forces
			// clickable to true. For example, mask 512 with clickable false still yields a
			// clickable tile.
			this(
				text,
				(mask & 2) != 0 ? null : secondaryText,
				(mask & 4) != 0 ? null : iconLoader,
				(mask & 8) != 0 ? null : onCheckedChange,
				identifier,
				(ItemId) itemId,
				(mask & 64) != 0 ? false : selected,
				layoutId,
				(mask & 256) != 0 ? false : selectable,
			    (mask & 512) != 0 ? true : clickable
				);
		}

		/**
		 * Returns the same tile with checked inverted. Because mask 512 is passed, the copy is
		 * always clickable whatever this tile's flag was. The icon and its loaded flag carry over
		 * so that a toggle doesn't trigger a reload.
		 */
		public TileItem<ItemId> copy() {
			TileItem<ItemId> newTileItem = new TileItem<>(
				text, secondaryText, iconLoader, onCheckedChange, identifier, itemId,
					!checked, layoutId, selectable, false, 512);
				newTileItem.icon = icon;
				newTileItem.iconLoaded = iconLoaded;
			return newTileItem;
		}

		/**
		 * Only checked and the loader reference are compared, so a change to text or secondaryText
		 * alone counts as the same content. Comparing against a non-tile throws
		 * IllegalArgumentException.
		 */
		@Override
		public boolean isContentSame(SheetItem other) {
			if (!(other instanceof TileItem<?>)) {
				throw new IllegalArgumentException("Failed requirement.");
			}
			return checked == ((TileItem<?>) other).checked && Intrinsics.areEqual(iconLoader, ((TileItem<?>) other).iconLoader);
		}
	}

	public static class TextItem extends SheetItem {
		public final CharSequence text;
		public final int layoutId;

		public TextItem(CharSequence text, int identifier, int layoutId) {
			super(identifier);

			this.text = text;
			this.layoutId = layoutId;
		}

		@Override
		public int getLayoutId() {
			return layoutId;
		}
	}

	public static class HeaderActionItem extends TextItem {
		public final Function1<View, Unit> onClick;

		public HeaderActionItem(
				CharSequence text, int identifier, int layoutId, Function1<? super View, Unit> listener) {
			super(text, identifier, layoutId);

			this.onClick = (Function1<View, Unit>) listener;
		}
	}

	/**
	 * Looks up header_text_view once per view. bind assumes the layout contains that view.
	 */
	public class HeaderViewHolder<Item extends TextItem> extends SheetAdapter<SheetItem>.BaseViewHolder<Item> {
		public final TextView headerTextView;

		public HeaderViewHolder(View view) {
			super(view);

			this.headerTextView = (TextView) view.findViewById(R.id.header_text_view);
		}

		@Override
		public void bind(Item headerItem) {
			this.headerTextView.setText(headerItem.text);
		}
	}

	public class HeaderActionViewHolder<Item extends HeaderActionItem>
			extends SheetItemAdapter<ItemId>.HeaderViewHolder<Item> {

		public HeaderActionViewHolder(View view) {
			super(view);

			// The item's own onClick is optional, but onActionClicked runs after every button
			// click.
			SheetItemAdapter.this.setClickHandler(this, view, (Function2) (o, o2) -> {
				View viewArg = (View) o;
				Function1<View, Unit> onClick = ((HeaderActionItem) o2).onClick;
				if (onClick != null) {
					onClick.invoke(viewArg);
				}
				onActionClicked.invoke();
				return Unit.INSTANCE;
			});
		}
	}

	public class TileViewHolder<Item extends TileItem<ItemId>>
			extends SheetItemAdapter<ItemId>.HeaderViewHolder<Item> {

		public final CompoundButton checkBox;
		public final TextView secondaryTextView;
		public final ImageView iconImageView;
		/**
		 * The icon load started by the last bind. It is kept so that a rebind to another item can
		 * cancel it before that load finishes.
		 */
		public Job iconJob;

		public TileViewHolder(View view) {
			super(view);

			this.checkBox = (CompoundButton) view.findViewById(R.id.compound_button);
			this.secondaryTextView = (TextView) view.findViewById(R.id.secondary_text_view);
			this.iconImageView = (ImageView) view.findViewById(R.id.icon_image_view);

			// Selectable tiles behave like a radio group, and other tiles toggle on their own.
			// onSelectionChanged fires after every click, even when nothing changed.
			SheetItemAdapter.this.setClickHandler(this, view, (Function2) (clickedView, clickedItem) -> {
				View viewArg = (View) clickedView;
				TileItem<?> tileItem = (TileItem<?>) clickedItem;
				if (tileItem.selectable) {
					// Clicking the tile that is already checked changes nothing.
					if (!tileItem.checked) {
						// Toggle the previously checked item and the clicked one.
						ItemList<SheetItem> itemList = SheetItemAdapter.this.items;
						Collection changedItems = new ArrayList();
						Iterator iterator = itemList.iterator();
						while (true) {
							TileItem mappedItem;
							if (!iterator.hasNext()) break;
							Object next = iterator.next();
							SheetItem it = (SheetItem) next;
							// Matches the clicked tile by equals, which here is reference
							// identity. With A checked and B clicked, the copies are A unchecked
							// and B checked, and only those two go to updateAll.
							if (it instanceof TileItem && ((TileItem) it).selectable && (((TileItem) it).checked || Intrinsics.areEqual(it, tileItem))) {
								mappedItem = ((TileItem) it).copy();
								Function2 function2 = mappedItem.onCheckedChange;
								if (function2 != null) function2.invoke(viewArg, (mappedItem).checked);
							} else { mappedItem = null; }
							if (mappedItem != null) changedItems.add(mappedItem);
						}

						itemList.updateAll((List) changedItems);
					}
				} else {
					ItemList<SheetItem> itemList = SheetItemAdapter.this.items;
					TileItem newItem = tileItem.copy();
					Function2 function2 = newItem.onCheckedChange;
					if (function2 != null) function2.invoke(viewArg, (newItem).checked);
					itemList.update(newItem);
				}
				onSelectionChanged.invoke();

				return Unit.INSTANCE;
			});
		}

		/**
		 * Rebinding is the only place that stops an earlier icon load.
		 */
		@Override
		public void bind(Item tileItem) {
			this.headerTextView.setText(tileItem.text);

			// The check is needed because some tile layouts may have no compound button. The
			// secondary text view gets no such check.
			if (this.checkBox != null) {
				this.checkBox.setChecked(tileItem.checked);
			}

			TextView textView = this.secondaryTextView;
			CharSequence charSequence = tileItem.secondaryText;
			// Null and empty secondary text both hide the row with GONE, so it takes up no space.
			if ((charSequence != null && charSequence.length() != 0)) {
				textView.setVisibility(View.VISIBLE);
				textView.setText(charSequence);
			} else {
				textView.setVisibility(View.GONE);
			}

			this.rootView.setClickable(tileItem.clickable);

			ImageView imageView = this.iconImageView;
			if (imageView != null) {
				Job job = this.iconJob;
				if (job != null) {
					// Cancelling first stops a load for an earlier item from writing its icon into
					// this reused view.
					job.cancel(null);
					this.iconJob = null;
				}
				imageView.setVisibility(tileItem.iconLoader != null ? View.VISIBLE : View.GONE);
				// A cached or absent icon is set directly. Otherwise the view is cleared at once
				// so that a stale image isn't shown while the load runs.
				if (tileItem.iconLoaded) {
					imageView.setImageDrawable(tileItem.icon);
				} else {
					imageView.setImageDrawable(null);
					this.iconJob = BuildersKt.launch(
							SheetItemAdapter.this.coroutineScope,
							EmptyCoroutineContext.INSTANCE,
							CoroutineStart.DEFAULT,
							new LoadIconCoroutine(
											tileItem,
											SheetItemAdapter.this,
											imageView,
											null));
				}
			}
		}
	}
}
