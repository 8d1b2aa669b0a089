/*
 * Supplies one shared four-argument Kotlin function. It accepts an item view scope, a view, a list
 * item and a bundle, and returns Unit without using them.
 */
package app.launcher;

import android.os.Bundle;
import android.view.View;
import kotlin.jvm.functions.Function4;
import kotlin.Unit;

public final class ScreenViewFunction extends AbstractArityFunction implements Function4
{
  public static final ScreenViewFunction INSTANCE;
  
  public ScreenViewFunction() {
    super(4);
  }
  
  @Override
  public final Object invoke(Object receiverArg, Object viewArg, Object itemArg, Object stateArg) {
    // The body does nothing; the arguments are only cast to their expected types.
    ItemViewScope receiver = (ItemViewScope) receiverArg;
    // Any non-null argument of another type throws ClassCastException here or on the line above.
    View itemView = (View) viewArg;
    ListItem item = (ListItem) itemArg;
    Bundle state = (Bundle) stateArg;
    return Unit.INSTANCE;
  }

  static {
    INSTANCE = new ScreenViewFunction();
  }
}
