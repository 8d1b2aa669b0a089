package app.launcher;

import kotlin.jvm.functions.Function1;

public final class ValueFactoryKt {
  /**
   * Bit 0 of defaults means initial was omitted, so it falls back to false.
   */
  public static ValueHolder create(boolean initial, Function1 block, int defaults) {
    if ((defaults & 1) != 0) {
      initial = false;
    }
    ValueHolder valueHolder = new ValueHolder(initial);
    // The block configures the holder before it is returned.
    block.invoke(valueHolder);
    return valueHolder;
  }
}
