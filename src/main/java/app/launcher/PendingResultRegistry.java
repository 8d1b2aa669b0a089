/*
 * Tracks outstanding Play services pending results and task completion sources, each with a flag,
 * so they can be failed in bulk. Both maps hold their keys weakly, so an entry disappears once
 * nothing else references it.
 */
package app.launcher;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class PendingResultRegistry
{
	public final Map<BasePendingResult<?>, Boolean> pendingResults = Collections.synchronizedMap(new WeakHashMap<BasePendingResult<?>, Boolean>());
	public final Map<TaskCompletionSource<?>, Boolean> pendingTasks = Collections.synchronizedMap(new WeakHashMap<TaskCompletionSource<?>, Boolean>());
	
	public final void cancelAll(boolean shouldCancel, Status reason)
	{
		final HashMap<BasePendingResult<?>, Boolean> pendingResultsCopy;
		synchronized(pendingResults)
		{
			// Iterating a synchronized map needs its lock. Copying lets the failure callbacks
			// below run without the lock held.
			pendingResultsCopy = new HashMap(pendingResults);
		}
		
		final HashMap<TaskCompletionSource<?>, Boolean> pendingTasksCopy;
		synchronized(pendingTasks)
		{
			pendingTasksCopy = new HashMap(pendingTasks);
		}
		
		for(final Map.Entry entry : pendingResultsCopy.entrySet())
		{
			// When shouldCancel is true, every entry fails; otherwise only entries stored with
			// true fail. Results already completed are left alone by forceFailureUnlessReady.
			if(shouldCancel || (Boolean)entry.getValue())
			{
				((BasePendingResult)entry.getKey()).forceFailureUnlessReady(reason);
			}
		}
		
		for(final Map.Entry entry : pendingTasksCopy.entrySet())
		{
			// trySetException does nothing if the task is already complete.
			if(shouldCancel || (Boolean)entry.getValue())
			{
				((TaskCompletionSource)entry.getKey()).trySetException(new ApiException(reason));
			}
		}
	}
}
