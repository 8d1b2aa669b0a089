/*
 * Hosts one app widget on the home screen and adds three behaviours to the platform host view:
 * timed auto-advance, long-press detection, and blocking home-screen touch interception when the
 * widget contains an AdapterView. Auto-advance registration is recomputed after attach, after
 * detach and after each remote-view update. A registered widget posts an advance at each 20-second
 * uptime boundary, offset by its position in the shared id array. onInterceptTouchEvent watches
 * touches to start and cancel a LongPressHelper timer, and steals the gesture once the long press
 * has fired. Failures during layout and widget updates are caught rather than thrown.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Advanceable;
import android.widget.RemoteViews;

import java.util.concurrent.Executor;

import dralalio.launcher.R;
import dralalio.launcher.model.TouchInterceptionMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

@SuppressLint("ViewConstructor")
public class WidgetHostView extends AppWidgetHostView implements View.OnLongClickListener
{
	public static final WidgetHostCompanion Companion = new WidgetHostCompanion(null);
	
	/**
	 * Milliseconds added per position in autoAdvanceIds; the widget at index 2 fires 500 ms after
	 * the boundary.
	 */
	static final long AUTO_ADVANCE_OFF_STEP = 250L;
	public final AppComponent launcherContext;
	public final LongPressHelper longPressHelper;
	/** The ids of every hosted widget that auto-advances, shared so that each one's turn is staggered. */
	public static final SparseBooleanArray autoAdvanceIds = new SparseBooleanArray();
	public final LayoutInflater inflater;
	/**
	 * Built lazily, and the same instance is both posted and removed, so removeCallbacks can find
	 * a pending post.
	 */
	public final Lazy autoAdvanceRunnable;
	/**
	 * True while this widget should keep posting advances; it is changed only in
	 * updateAutoAdvanceState.
	 */
	public boolean advancing;
	/** Set apart from isAttachedToWindow, which still holds while the view is being detached. */
	private boolean attached;
	public float touchDownX;
	public float touchDownY;
	/**
	 * Read from ViewConfiguration on attach and 0 before that.
	 */
	public float touchSlop;
	/**
	 * Recomputed after each layout. When true, a DOWN sets the touch controller to block
	 * interception and onLongClick sets it back to allow.
	 */
	public boolean blockTouchInterception;
	public ResizableWidgetItem widgetItemInfo;
	public WidgetViewHolder widgetViewHolder;
	
	private static void getLongPressHelper$annotations()
	{
	}
	
	public WidgetHostView(AppComponent launcherContext)
	{
		super(launcherContext.context);
		this.launcherContext = launcherContext;
		this.longPressHelper = new LongPressHelper(this, this);
		final Context context = this.getContext();
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		this.inflater = layoutInflater;
		final class AutoAdvanceRunnableFactory extends AbstractArityFunction implements Function0
		{
			AutoAdvanceRunnableFactory()
			{
				super(0);
			}
			
			@Override
			public Object invoke()
			{
				return new TaskRunner(WidgetHostView.this, 1);
			}
		}
		this.autoAdvanceRunnable = LazyKt.lazy(new AutoAdvanceRunnableFactory());
		// When BuildFlags.atLeastS holds, remote views load on the IO dispatcher. Its own executor
		// is used if it exposes one; otherwise the dispatcher is wrapped as an Executor.
		if(BuildFlags.atLeastS)
		{
			final CoroutineDispatcher dispatcher = Dispatchers.getIO();
			ExecutorCoroutineDispatcher executorDispatcher;
			if(dispatcher instanceof ExecutorCoroutineDispatcher)
			{
				executorDispatcher = (ExecutorCoroutineDispatcher)dispatcher;
			}
			else
			{
				executorDispatcher = null;
			}
			Executor executor;
			if(executorDispatcher != null)
			{
				executor = executorDispatcher.getExecutor();
			}
			else
			{
				executor = ExecutorsKt.asExecutor(dispatcher);
			}
			this.setExecutor(executor);
		}
	}
	
	/**
	 * Returns null unless provider info exists, declares an autoAdvanceViewId other than -1, the
	 * view is attached, and the view found by that id implements Advanceable.
	 */
	private final Advanceable getAdvanceable()
	{
		AppWidgetProviderInfo appWidgetInfo = this.getAppWidgetInfo();
		Advanceable advanceable = null;
		if(appWidgetInfo == null)
		{
			return null;
		}
		else if(appWidgetInfo.autoAdvanceViewId != -1 && this.attached)
		{
			final View view = this.findViewById(appWidgetInfo.autoAdvanceViewId);
			if(view instanceof Advanceable)
			{
				advanceable = (Advanceable)view;
			}
			return advanceable;
		}
		else
		{
			return null;
		}
	}
	
	private final Runnable getAutoAdvanceRunnable()
	{
		return (Runnable)this.autoAdvanceRunnable.getValue();
	}
	
	public final void scheduleAutoAdvance()
	{
		if(this.advancing)
		{
			final long uptimeMillis = SystemClock.uptimeMillis();
			// next full 20 second boundary, staggered per widget
			final long nextTick = 20000L - uptimeMillis % 20000L + uptimeMillis;
			// At uptime 45,300 ms, nextTick is 60,000, and a widget at index 1 gets 60,250. At
			// exactly 40,000 the next tick is 60,000, a full period later. Indexes follow
			// ascending widget id, because SparseBooleanArray keeps its keys sorted.
			final long totalDelay = this.autoAdvanceIds.indexOfKey(this.getAppWidgetId()) * AUTO_ADVANCE_OFF_STEP + nextTick;
			final Handler handler = this.getHandler();
			if(handler != null)
			{
				// postAtTime takes an uptime timestamp, so totalDelay is an absolute time, not a
				// delay. Nothing is posted while getHandler is null.
				handler.postAtTime(this.getAutoAdvanceRunnable(), totalDelay);
			}
		}
	}
	
	/**
	 * Registers or unregisters this widget depending on whether an Advanceable can be reached now,
	 * and starts or stops advancing to match. Before that, it tells the reachable view that the
	 * host will advance it.
	 */
	public final void updateAutoAdvanceState()
	{
		final Advanceable advanceable = this.getAdvanceable();
		if(advanceable != null)
		{
			advanceable.fyiWillBeAdvancedByHostKThx();
		}
		final Advanceable currentAdvanceable = this.getAdvanceable();
		final boolean isDesired = currentAdvanceable != null;
		final boolean isActual = this.autoAdvanceIds.indexOfKey(this.getAppWidgetId()) >= 0;
		// When registration already matches, nothing happens, including no change to advancing.
		if(isDesired != isActual)
		{
			if(isDesired)
			{
				this.autoAdvanceIds.put(this.getAppWidgetId(), true);
			}
			else
			{
				this.autoAdvanceIds.delete(this.getAppWidgetId());
			}
			final Handler handler = this.getHandler();
			boolean shouldAdvance = false;
			// Advancing needs a visible window, a handler and a registered id, all three.
			if(this.getWindowVisibility() == View.VISIBLE && handler != null && this.autoAdvanceIds.indexOfKey(this.getAppWidgetId()) >= 0)
			{
				shouldAdvance = true;
			}
			if(shouldAdvance != this.advancing)
			{
				this.advancing = shouldAdvance;
				if(handler != null)
				{
					// Clears any pending post first. If advancing just turned false,
					// scheduleAutoAdvance then posts nothing, which ends the cycle.
					handler.removeCallbacks(this.getAutoAdvanceRunnable());
				}
				this.scheduleAutoAdvance();
			}
		}
	}
	
	/**
	 * Depth-first search that returns true if the group itself or any nested ViewGroup is an
	 * AdapterView. Only ViewGroup children are searched, and an empty group gives false.
	 */
	public final boolean containsAdapterView(ViewGroup group)
	{
		if(!(group instanceof AdapterView))
		{
			final int count = group.getChildCount();
			if(count > 0)
			{
				int index = 0;
				while(true)
				{
					final int next = index + 1;
					final View child = group.getChildAt(index);
					if(child instanceof ViewGroup && this.containsAdapterView((ViewGroup)child))
					{
						return true;
					}
					if(next >= count)
					{
						break;
					}
					index = next;
				}
			}
			return false;
		}
		else
		{
			return true;
		}
	}
	
	@Override
	public void clearChildFocus(View child)
	{
		super.clearChildFocus(child);
		// Drops the selected state when a child loses focus, as requestChildFocus and
		// onFocusChanged do when focus is gained.
		this.setSelected(false);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean dispatchUnhandledMove(View focused, int direction)
	{
		// Always reports the focus move as unhandled, leaving it to ancestors.
		return false;
	}
	
	/**
	 * Passes updateAppWidget a RemoteViews from the provider's package, or null when there is no
	 * provider info. Any exception is reported instead of thrown.
	 */
	public final void showErrorView()
	{
		try
		{
			final AppWidgetProviderInfo appWidgetInfo = this.getAppWidgetInfo();
			RemoteViews remoteViews = null;
			if(appWidgetInfo != null)
			{
				remoteViews = new RemoteViews(appWidgetInfo.provider.getPackageName(), 0);
			}
			this.updateAppWidget(remoteViews);
		}
		catch(Exception e)
		{
			CrashReporter.report(e, "Error while switching to error view");
		}
	}
	
	@Override
	public int getDescendantFocusability()
	{
		// Descendants can never take focus, so focus stops at this host.
		return FOCUS_BLOCK_DESCENDANTS;
	}
	
	@Override
	public View getErrorView()
	{
		// Inflated with this as parent only for layout params, without attaching it.
		return this.inflater.inflate(R.layout.home_view_widget_error, this, false);
	}
	
	/**
	 * Returns the field either way, which is null until assigned.
	 */
	public final ResizableWidgetItem getWidgetItemInfo()
	{
		final ResizableWidgetItem info = this.widgetItemInfo;
		if(info != null)
			return info;
		
		return this.widgetItemInfo;
	}
	
	public final WidgetViewHolder getWidgetViewHolder()
	{
		final WidgetViewHolder widgetViewHolder = this.widgetViewHolder;
		if(widgetViewHolder != null)
			return widgetViewHolder;
		return this.widgetViewHolder;
	}
	
	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		final Context context = this.getContext();
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Set before updateAutoAdvanceState, which reads it through getAdvanceable.
		this.attached = true;
		this.updateAutoAdvanceState();
	}
	
	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Cleared first, so getAdvanceable returns null and the widget is unregistered and stops
		// advancing.
		this.attached = false;
		this.updateAutoAdvanceState();
	}
	
	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		
		if(gainFocus)
		{
			this.setSelected(false);
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// A new DOWN cancels any long-press check still pending from an earlier gesture.
			this.longPressHelper.cancelLongPress();
		}
		
		if(this.longPressHelper.hasPerformedLongPress)
		{
			this.longPressHelper.cancelLongPress();
			// Once the long press has fired, the rest of the gesture goes to this view's
			// onTouchEvent instead of the widget's children.
			return true;
		}
		else
		{
			boolean result;
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					this.touchDownX = event.getX();
					this.touchDownY = event.getY();
					
					if(this.blockTouchInterception)
					{
						this.launcherContext.homeScreen.touchController.setTouchInterception(TouchInterceptionMode.BLOCK_TOUCH_INTERCEPTION);
					}
					this.longPressHelper.hasPerformedLongPress = false;
					if(this.longPressHelper.pendingCheckForLongPress == null)
					{
						// Created once and reused for every later DOWN.
						this.longPressHelper.pendingCheckForLongPress = this.longPressHelper.new CheckForLongPress();
					}
					this.longPressHelper.view.postDelayed(this.longPressHelper.pendingCheckForLongPress, this.longPressHelper.longPressTimeout);
					
					result = false;
					break;
				
				case MotionEvent.ACTION_MOVE:
					// A move past touchSlop on either axis cancels the long press: with a slop of
					// 24 px, a 30 px horizontal move cancels. The event is still not intercepted.
					if(Math.abs(event.getX() - this.touchDownX) > this.touchSlop || Math.abs(event.getY() - this.touchDownY) > this.touchSlop)
					{
						result = true;
					}
					else
					{
						result = false;
					}
					if(result)
					{
						this.longPressHelper.cancelLongPress();
					}
					
					result = false;
					break;
				
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					this.longPressHelper.cancelLongPress();
					result = false;
					break;
				
				default:
					result = false;
			}
			
			return result;
		}
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		try
		{
			super.onLayout(changed, left, top, right, bottom);
		}
		catch(RuntimeException e)
		{
			// If the base layout throws, a TaskRunner built with argument 0 is posted to run later
			// instead of the exception propagating.
			this.post(new TaskRunner(this, 0));
		}
		// Checked again after every layout, since each update can change the inflated content.
		this.blockTouchInterception = this.containsAdapterView(this);
	}
	
	@Override
	public boolean onLongClick(View v)
	{
		if(this.blockTouchInterception)
		{
			this.launcherContext.homeScreen.touchController.setTouchInterception(TouchInterceptionMode.ALLOW_TOUCH_INTERCEPTION);
		}
		// Forwards the long click to the holder's container view and returns its result.
		return this.getWidgetViewHolder().containerView.performLongClick();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every action is consumed, so the rest of the gesture keeps reaching this view. Only a
		// move past touchSlop, an UP or a CANCEL cancels the long press.
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				this.touchDownX = event.getX();
				this.touchDownY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				boolean moved;
				if(Math.abs(event.getX() - this.touchDownX) > this.touchSlop || Math.abs(event.getY() - this.touchDownY) > this.touchSlop)
				{
					moved = true;
				}
				else
				{
					moved = false;
				}
				if(moved)
				{
					this.longPressHelper.cancelLongPress();
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Falls through to default and returns true.
				this.longPressHelper.cancelLongPress();
			default:
				return true;
		}
		return true;
	}
	
	@Override
	public void requestChildFocus(View child, View view)
	{
		super.requestChildFocus(child, view);
		this.setSelected(false);
		if(view != null)
		{
			// The newly focused view stops being focusable in touch mode, so touches do not give
			// it focus.
			view.setFocusableInTouchMode(false);
		}
	}
	
	public final void setWidgetItemInfo(ResizableWidgetItem widgetItemInfo)
	{
		
		this.widgetItemInfo = widgetItemInfo;
	}
	
	public final void setWidgetViewHolder(WidgetViewHolder widgetViewHolder)
	{
		
		this.widgetViewHolder = widgetViewHolder;
	}
	
	@Override
	public void updateAppWidget(RemoteViews remoteViews)
	{
		try
		{
			super.updateAppWidget(remoteViews);
		}
		catch(Throwable e)
		{
			// Errors from applying remote views are logged, not thrown. Auto-advance state is
			// refreshed either way, since the new views can add or remove the Advanceable.
			AppUtils.logError(e, null, 1);
		}
		this.updateAutoAdvanceState();
	}
	
	/**
	 * Advances one step if the widget is still advanceable, then posts the next tick; once
	 * advancing is false, nothing is posted.
	 */
	public static final void advanceAndSchedule(WidgetHostView hostView)
	{
		final Advanceable advanceable = hostView.getAdvanceable();
		if(advanceable != null)
		{
			advanceable.advance();
		}
		hostView.scheduleAutoAdvance();
	}
	
	public static final class WidgetHostCompanion
	{
		public WidgetHostCompanion(final DefaultConstructorMarker marker)
		{
		}
	}
}
