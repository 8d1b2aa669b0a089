/*
 * Abstract host for a panel that can be opened, made interactive and asked for its Context, with
 * nested layout params that carry a gravity for children. The LayoutParams constructors each set
 * gravity in their own way. The size constructor uses start plus center-vertical. The XML
 * constructor reads index 0 of PanelLayout and falls back to no gravity. A copy from plain
 * ViewGroup params keeps no gravity, and a copy from another LayoutParams keeps that one's
 * gravity.
 */
package app.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

public abstract class PanelHost {
  public abstract void setOpen(boolean open);
  public abstract void setInteractive(boolean interactive);
  public abstract Context getContext();

  @Deprecated
  public abstract static class Task { public abstract void run(); }

  public interface EnableListener {
    void setEnabled(boolean enabled);
  }

  public static class LayoutParams extends ViewGroup.MarginLayoutParams {
    public int gravity = Gravity.NO_GRAVITY;

    public LayoutParams(int width, int height) {
      super(width, height);
      gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    }

    public LayoutParams(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
      TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableIds.PanelLayout);
      gravity = obtainStyledAttributes.getInt(0, Gravity.NO_GRAVITY);
      // The TypedArray must be recycled once it has been read.
      obtainStyledAttributes.recycle();
    }

    public LayoutParams(ViewGroup.LayoutParams layoutParams) {
      super(layoutParams);
    }

    public LayoutParams(LayoutParams layoutParams) {
      super(layoutParams);
      gravity = layoutParams.gravity;
    }
  }
}
