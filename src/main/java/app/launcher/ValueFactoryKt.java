package app.launcher;

import kotlin.jvm.functions.Function1;

public final class ValueFactoryKt {
  /**
   * Bit 0 of i means z was omitted, so it falls back to false.
   */
  public static ValueHolder create(boolean z, Function1 block, int i) {
    if ((i & 1) != 0) {
      z = false;
    }
    ValueHolder valueHolder = new ValueHolder(z);
    // The block configures the holder before it is returned.
    block.invoke(valueHolder);
    return valueHolder;
  }
}
