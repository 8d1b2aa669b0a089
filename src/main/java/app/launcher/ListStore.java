/*
 * Item store that does nothing: reads always return an empty list and writes are discarded.
 */
package app.launcher;

import java.util.List;

public final class ListStore implements ItemListStore
{
	@Override
	public List<StoredItem> getItems(StoreKey key)
	{
		return kotlin.collections.CollectionsKt.emptyList();
	}
	
	@Override
	public void setItems(StoreKey key, List<StoredItem> result)
	{
	}
}
