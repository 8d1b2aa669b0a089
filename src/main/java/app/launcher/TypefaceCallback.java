/*
 * Wraps a font callback. A retrieved typeface is first applied to the text paint's measurement
 * state through the text appearance, then passed to the wrapped callback; failures go straight
 * through.
 */
package app.launcher;

import android.graphics.Typeface;
import android.text.TextPaint;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

public class TypefaceCallback extends TextAppearanceFontCallback
{
	public final TextAppearance fontHolder;
	public final TextPaint paint;
	public final TextAppearanceFontCallback delegate;
	
	public TypefaceCallback(TextAppearance fontHolder, TextPaint paint, TextAppearanceFontCallback delegate)
	{
		this.fontHolder = fontHolder;
		this.paint = paint;
		this.delegate = delegate;
	}
	
	@Override
	public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously)
	{
		// Runs before the delegate is told, so the paint already measures with the new font.
		fontHolder.updateTextPaintMeasureState(paint, typeface);
		delegate.onFontRetrieved(typeface, fontResolvedSynchronously);
	}
	
	@Override
	public void onFontRetrievalFailed(int result)
	{
		delegate.onFontRetrievalFailed(result);
	}
}
