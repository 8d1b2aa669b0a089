/*
 * Wraps a TypedArray together with the Context it came from, so attribute reads can route resource
 * references through AppCompat and the shared DrawableCache. The two static factories build it
 * from an AttributeSet, either plainly or with a default style attribute and resource. Most
 * getters delegate straight to the TypedArray. getFont, getColorStateList, getDrawable and
 * getCachedDrawable first look up the attribute's resource id, where 0 means the value is absent
 * or is not a resource reference.
 */
package app.launcher;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

/**
 * A thin wrapper over TypedArray.
 */
public class TypedArrayWrapper {
  public final TypedArray typedArray;
  public final Context context;
  /**
   * Created on the first getFont call that finds a resource id, then reused on later calls as the
   * scratch value that ResourcesCompat fills in.
   */
  public TypedValue cachedValue;

  public TypedArrayWrapper(Context context, TypedArray typedArray) {
    this.context = context;
    this.typedArray = typedArray;
  }

  public static TypedArrayWrapper obtain(
      Context context, AttributeSet set, int[] attrs) {
    return new TypedArrayWrapper(context, context.obtainStyledAttributes(set, attrs));
  }

  public static TypedArrayWrapper obtainWithRange(Context context, AttributeSet set, int[] attrs,
      int defStyleAttr, int defStyleRes) {
    // defStyleAttr and defStyleRes supply defaults for attributes the set leaves out, as in
    // Context.obtainStyledAttributes.
    return new TypedArrayWrapper(context,
        context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
  }

  /**
   * See {@link android.content.res.TypedArray#getBoolean}.
   */
  public boolean getBoolean(int index, boolean defValue) {
    return typedArray.getBoolean(index, defValue);
  }

  /**
   * See {@link android.content.res.TypedArray#getResourceId}.
   */
  public int getResourceId(int index, int defValue) {
    return typedArray.getResourceId(index, defValue);
  }

  /**
   * See {@link android.content.res.TypedArray#getFont}.
   */
  public Typeface getFont(int index, int style, ResourcesCompat.FontCallback callback) {
    final int id = typedArray.getResourceId(index, 0);
    // With no resource id there is no font to load, so null is returned before the cached value is
    // created.
    if (id == 0) {
      return null;
    }

    if (cachedValue == null) {
      cachedValue = new TypedValue();
    }
    // A restricted context gets null instead of a loaded font.
    return !context.isRestricted() ? ResourcesCompat
        .getFont(context, id, cachedValue, style, callback) : null;
  }

  /**
   * See {@link android.content.res.TypedArray#getColorStateList}.
   */
  public ColorStateList getColorStateList(int index) {
    // Absent values and non-resource values go straight to TypedArray. Resource ids go through
    // AppCompatResources, with TypedArray as the fallback when that returns null.
    if (!typedArray.hasValue(index)) {
      return typedArray.getColorStateList(index);
    }
    int id = typedArray.getResourceId(index, 0);
    if (id == 0) {
      return typedArray.getColorStateList(index);
    }
    ColorStateList result = AppCompatResources.getColorStateList(context, id);
    return result != null ? result : typedArray.getColorStateList(index);
  }

  /**
   * See {@link android.content.res.TypedArray#getDimensionPixelSize}.
   */
  public int getDimensionPixelSize(int index, int defValue) {
    return typedArray.getDimensionPixelSize(index, defValue);
  }

  /**
   * Loads the drawable through the shared {@link DrawableCache}.
   */
  public Drawable getCachedDrawable(int index) {
    // Unlike getDrawable, absent and non-resource values give null here rather than whatever
    // TypedArray would produce.
    if (!typedArray.hasValue(index)) {
      return null;
    }

    int id = typedArray.getResourceId(index, 0);
    if (id == 0) {
      return null;
    }

    DrawableCache instance = DrawableCache.getInstance();
    Context context = this.context;
    // Each lookup holds the DrawableCache singleton's lock, so concurrent calls from different
    // wrappers run one at a time.
    synchronized (instance) {
      return instance.cache.getDrawable(context, id, true);
    }
  }

  /**
   * See {@link android.content.res.TypedArray#getDimensionPixelOffset}.
   */
  public int getDimensionPixelOffset(int index, int defValue) {
    return typedArray.getDimensionPixelOffset(index, defValue);
  }

  /**
   * See {@link android.content.res.TypedArray#getString}.
   */
  public String getString(int index) {
    return typedArray.getString(index);
  }

  /**
   * See {@link android.content.res.TypedArray#getLayoutDimension}.
   */
  public int getLayoutDimension(int index, int defValue) {
    return typedArray.getLayoutDimension(index, defValue);
  }

  /**
   * See {@link android.content.res.TypedArray#getDrawable}.
   */
  public Drawable getDrawable(int index) {
    // Absent values and inline values, such as a literal color whose getResourceId is 0, are
    // decoded by TypedArray itself.
    if (!typedArray.hasValue(index)) {
      return typedArray.getDrawable(index);
    }
    int id = typedArray.getResourceId(index, 0);
    if (id == 0) {
      return typedArray.getDrawable(index);
    }
    // For resource references, AppCompatResources' result is returned as is, null included, with no
    // TypedArray fallback.
    return AppCompatResources.getDrawable(context, id);
  }

  /**
   * See {@link android.content.res.TypedArray#hasValue}.
   */
  public boolean hasValue(int index) {
    return typedArray.hasValue(index);
  }

  /**
   * See {@link android.content.res.TypedArray#getDimension}.
   */
  public float getDimension(int index, float defValue) {
    return typedArray.getDimension(index, defValue);
  }

  /**
   * See {@link android.content.res.TypedArray#getColor}.
   */
  public int getColor(int index, int defValue) {
    return typedArray.getColor(index, defValue);
  }

  /**
   * See {@link android.content.res.TypedArray#getText}.
   */
  public CharSequence getText(int index) {
    return typedArray.getText(index);
  }

  /**
   * See {@link android.content.res.TypedArray#getInt}.
   */
  public int getInt(int index, int defValue) {
    return typedArray.getInt(index, defValue);
  }
}
