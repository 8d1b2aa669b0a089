/*
 * Draws a text label centred inside a MaterialShapeDrawable whose bottom edge carries a marker
 * treatment, sized from the measured text plus padding. When the layout listener is registered on
 * a view, it records that view's screen x and visible window frame. computeOffsetX uses these to
 * shift the whole drawing so it stays inside the frame, and createEdgeTreatment moves the marker
 * back the other way. Each bounds change rebuilds the static ShapeHolder.shape with a new bottom
 * edge, and TextHelper changes trigger a redraw through onChange.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.MarkerEdgeTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.OffsetEdgeTreatment;
import com.google.android.material.shape.ShapeAppearanceModel;

public class TextBadgeDrawable extends MaterialShapeDrawable implements TextHelper.Callback {
   public final Context context;
   public final Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
   public final TextHelper textHelper = new TextHelper(this);
   public final View.OnLayoutChangeListener layoutListener = new View.OnLayoutChangeListener() {

      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
         updateScreenPosition(v);
      }
   };
   /**
    * Filled by updateScreenPosition on each layout change of the observed view.
    */
   public final Rect windowFrame = new Rect();
   /**
    * Subtracted in both comparisons of computeOffsetX, alongside screenX.
    */
   public int offsetX;
   public int radius;
   public CharSequence text;
   public int padding;
   public int minWidth;
   public int minHeight;
   public int screenX;
   /**
    * scaleX and scaleY are applied around the horizontal centre and a point pivotY of the way down
    * the height, so 0.5 scales about the middle.
    */
   public float scaleX = 1.f;
   public float scaleY = 1.f;
   public float pivotY = 0.5f;
   /**
    * Converted to a 0 to 255 paint alpha (0.5 gives 127) and applied only when a text appearance
    * is set.
    */
   public float alpha = 1f;

   public TextBadgeDrawable(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
      this.context = context;
      this.textHelper.paint.density = context.getResources().getDisplayMetrics().density;
      // Centre alignment lets drawText use bounds.centerX() as the label's middle.
      this.textHelper.paint.setTextAlign(Paint.Align.CENTER);
   }

   private void updateScreenPosition(View view) {
      int[] loc = new int[2];
      view.getLocationOnScreen(loc);
      screenX = loc[0];
      view.getWindowVisibleDisplayFrame(windowFrame);
   }

   @Override
   public void onChange() {
      invalidateSelf();
   }

   public final EdgeTreatment createEdgeTreatment() {
      // Negated so the marker shifts opposite to the body translation in draw.
      float offset = -computeOffsetX();
      float y = (float) ((getBounds().width() - Math.sqrt(2.0) * radius) / 2.0f);
      // Clamps the marker to half of width minus √2·radius; for width 100 and radius 10, that is
      // about ±42.93.
      offset = Math.min(Math.max(offset, -y), y);

      return new OffsetEdgeTreatment(new MarkerEdgeTreatment(radius), offset);
   }

   // Horizontal shift that keeps the drawable inside the visible window frame.
   public final float computeOffsetX() {
      float x = 0;
      // The right-edge check wins when both could apply. For example, a frame right of 1080,
      // bounds right of 200, screenX of 900 and offsetX of 0 give -20, a 20-pixel shift left.
      if (windowFrame.right - getBounds().right -screenX-offsetX < 0) {
          x = windowFrame.right - getBounds().right-screenX-offsetX;
      } else if (windowFrame.left - getBounds().left - screenX - offsetX > 0) {
          x = windowFrame.left - getBounds().left - screenX - offsetX;
      }
      return x;
   }

   @Override
   public void draw(Canvas canvas) {
      // Save and restore keep the scale and translation from leaking into later drawing on the
      // same canvas.
      canvas.save();
      float translateX = computeOffsetX();
      // Lifts the drawing by √2·r − r; a radius of 10 gives about −4.14.
      float translateY = (float) -(Math.sqrt(2.0) * radius - radius * 1);
      canvas.scale(scaleX, scaleY, getBounds().left + getBounds().width() * 0.5f, getBounds().top + getBounds().height() * pivotY);
      canvas.translate(translateX, translateY);
      super.draw(canvas);

      if (text != null) {
         Rect bounds = getBounds();
         this.textHelper.paint.getFontMetrics(this.fontMetrics);
         // Ascent is negative and descent positive, so this centres the glyphs vertically: centerY
         // 50, ascent −20 and descent 5 give 57.5, truncated to 57.
         float textBottom = bounds.centerY() - (this.fontMetrics.ascent + this.fontMetrics.descent) / 2.0f;
         int rawY = (int) textBottom;

         TextAppearance textAppearance = this.textHelper.textAppearance;
         if (textAppearance != null) {
            // The appearance is reapplied with the current drawable state before every draw, and
            // alpha is set after it so the appearance cannot overwrite it.
            this.textHelper.paint.drawableState = getState();
            this.textHelper.textAppearance
                  .updateDrawState(context, this.textHelper.paint, this.textHelper.fontCallback);
            this.textHelper.paint.setAlpha((int) (alpha * 255f));
         }

         canvas.drawText(text,
               0,
               text.length(),
               bounds.centerX(),
               rawY,
               this.textHelper.paint);
      }

      canvas.restore();
   }

   @Override
   public int getIntrinsicHeight() {
      return (int) Math.max(textHelper.paint.getTextSize(), minHeight);
   }

   @Override
   public int getIntrinsicWidth() {
      // For example, padding 8 and text width 30 give 46, unless minWidth is larger.
      return (int) Math.max(2 * padding + (text == null ? 0 : textHelper.measureText(text.toString())),
            minWidth);
   }

   @Override
   public boolean onStateChange(int[] stateSet) {
      return super.onStateChange(stateSet);
   }

   @Override
   public void onBoundsChange(Rect bounds) {
      super.onBoundsChange(bounds);
      // Copies the current shared shape and replaces only its bottom edge; the marker clamp
      // depends on bounds width, so this must rerun on every bounds change.
      ShapeAppearanceModel builder = ShapeHolder.shape;
      ShapeAppearanceModel.Builder builder1 = new ShapeAppearanceModel.Builder(builder);
      builder1.setBottomEdge(createEdgeTreatment());

      ShapeAppearanceModel model = builder1.build();
      ShapeHolder.shape = model;

      invalidateSelf();

   }

}
