/*
 * View that copies a shared list of rectangles, held by a lazily resolved UiHost, into the system
 * gesture exclusion area. Attaching to a window registers excludeRectsObserver on the host's
 * excludeRects, and detaching removes it, so the view listens only while attached. Every layout
 * and draw pass reads the list again and applies it; the view itself draws nothing.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import dralalio.launcher.ui.UiHost;

import java.util.List;
import kotlin.LazyKt;
import kotlin.Lazy;
import kotlin.LazyThreadSafetyMode;
import kotlin.collections.EmptyList;

public final class GestureExclusionView extends View implements KoinComponent {
  public static final int stability;
  /**
   * Resolved once, under a lock, on first use, so attach, detach and layout all reach the same
   * host.
   */
  public final Lazy gestureExcludeManager = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new ServiceResolver(this, null, null));
  public final ValueObserver<List<Rect>> excludeRectsObserver;

  static {
    stability = 0;
  }

  public GestureExclusionView(Context context) {
    super(context, null, 0);
    excludeRectsObserver = new LazyBinding(this);
  }

  private final UiHost getGestureExcludeManager() {
    return (UiHost) gestureExcludeManager.getValue();
  }

  private final List<Rect> getAndApplyExcludes() {
    UiHost gestureExcludeManager = getGestureExcludeManager();
    List<Rect> list = gestureExcludeManager.excludeRects.get();
    // A missing list counts as empty, which also clears any exclusions applied earlier.
    if (list == null) {
      list = EmptyList.INSTANCE;
    }
    // setSystemGestureExclusionRects exists only from API 29; on older versions the list is
    // returned but not applied.
    if (Build.VERSION.SDK_INT >= 29) {
      setSystemGestureExclusionRects(list);
    }
    return list;
  }

  @Override
  public KoinContext getKoin() {
    return KoinComponent.DefaultImpls.getKoin(GestureExclusionView.this);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    getGestureExcludeManager().excludeRects.add(excludeRectsObserver);
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    getGestureExcludeManager().excludeRects.remove(excludeRectsObserver);
  }

  @Override
  public void onDraw(Canvas canvas) {
    getAndApplyExcludes();
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    getAndApplyExcludes();
  }
}
