package app.launcher;

import android.graphics.Typeface;
import android.text.TextPaint;

public class TypefaceCallback extends FontCallback
{
	public final TextAppearanceStyle fontHolder;
	public final TextPaint paint;
	public final FontCallback delegate;
	
	public TypefaceCallback(TextAppearanceStyle fontHolder, TextPaint paint, FontCallback delegate)
	{
		super(4);
		this.fontHolder = fontHolder;
		this.paint = paint;
		this.delegate = delegate;
	}
	
	@Override
	public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously)
	{
		// The typeface is applied to the paint before the delegate is told, so the delegate sees
		// the updated paint.
		fontHolder.applyTypeface(paint, typeface);
		delegate.onFontRetrieved(typeface, fontResolvedSynchronously);
	}
	
	@Override
	public void onFontFailed(int result)
	{
		delegate.onFontFailed(result);
	}
}
