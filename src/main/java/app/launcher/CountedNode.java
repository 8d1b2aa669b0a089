/*
 * Abstract launcher item that is never persisted and whose launch always throws
 * UnsupportedOperationException. Its key id comes either from the caller or, when the mask has bit
 * value 8 set, from a counter shared by every instance in the process.
 */
package app.launcher;

import android.os.Bundle;
import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class CountedNode extends LauncherItem {
  public static final CompanionConfig Companion = new CompanionConfig(null);
  public static final AtomicInteger nextId = new AtomicInteger();

  public CountedNode(AppComponent appState, AppInfo appInfo, String label, int id, int mask) {
    // Example: with mask 9 the bit 8 test passes, so the id is nextId's current value, say 0, and
    // the counter moves on to 1; with mask 1 the passed id is used.
    super(appState, appInfo, new ItemKey2((mask & 8) != 0 ? nextId.getAndIncrement() : id, 8), label, "#", null, 0, ItemDefaults.category, 0, 0);
  }

  @Override
  public final boolean isPersistable() {
    return false;
  }

  @Override
  public void launch(AppComponent appComponent, View view, ListItem itemWindow, Bundle bundle) {
    throw new UnsupportedOperationException();
  }

  public static final class CompanionConfig {
    public CompanionConfig(DefaultConstructorMarker marker) {
    }
  }
}
