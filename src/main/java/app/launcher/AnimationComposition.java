/*
 * Holds a parsed animation's layers, precomp layers, image assets, fonts, glyphs and markers in
 * public fields that are set from outside the class, and derives timing from startFrame, endFrame
 * and frameRate. Lookups read those fields directly, so layersById, markers and layers must be set
 * before getLayer, getMarker or toString is called.
 */
package app.launcher;

import android.graphics.Rect;

import androidx.collection.LongSparseArray;
import androidx.collection.SparseArrayCompat;

import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.PerformanceTracker;
import com.airbnb.lottie.model.Font;
import com.airbnb.lottie.model.FontCharacter;
import com.airbnb.lottie.model.Marker;
import com.airbnb.lottie.model.layer.Layer;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Parsed animation composition: layers, assets, markers and timing.
 */
public class AnimationComposition {
  public final PerformanceTracker tracker = new PerformanceTracker();
  /**
   * Because this is a set, addWarning keeps each distinct warning text once, however often it is
   * reported.
   */
  public final HashSet<String> warnings = new HashSet<>();

  public Map<String, List<Layer>> precompLayers;
  public Map<String, LottieImageAsset> images;
  public Map<String, Font> fonts;
  public List<Layer> layers;
  public List<Marker> markers;
  public SparseArrayCompat<FontCharacter> characters;
  public LongSparseArray<Layer> layersById;
  public int refCount = 0;

  public Rect bounds;
  public float startFrame;
  public float endFrame;
  public float frameRate;

  public boolean hasDummyLayers;

  public void addWarning(String warning) {
    StringRegistry.register(warning);
    warnings.add(warning);
  }

  public float getDuration() {
    // Frames divided by frameRate gives seconds, and the multiplication by 1000 gives
    // milliseconds. The long cast then truncates to whole milliseconds: for example, 100 frames at
    // 30 fps is 3333.33 ms, which is returned as 3333.0.
    return (long) ((getDurationFrames() / frameRate) * 1000);
  }

  public float getDurationFrames() {
    return endFrame - startFrame;
  }

  /**
   * Gets the layer with the given id.
   */
  public Layer getLayer(long layerId) {
    // Returns null when no layer has that id.
    return layersById.get(layerId, null);
  }

  public Marker getMarker(String markerName) {
    int markerCount = markers.size();
    for (int i = 0; i < markerCount; i++) {
      Marker marker = markers.get(i);
      // A marker name may end with a trailing carriage return.
      boolean isMatch = marker.matchesName(markerName);
      if (isMatch) {
        return marker;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("LottieComposition:\n");
    for (Layer layer : layers) {
      sb.append(layer.toString("\t"));
    }
    return sb.toString();
  }
}
