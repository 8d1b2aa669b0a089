/*
 * Two-argument callback that treats its first argument as a DialogContext and detaches that
 * dialog's panel with a null argument. It ignores the second argument.
 */
package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class DetachAction extends AbstractArityFunction implements Function2 {
  public static final DetachAction INSTANCE = new DetachAction();

  public DetachAction() {
    super(2);
  }

  @Override
  public Object invoke(Object obj, Object obj2) {
    DialogContext dialogContext = (DialogContext) obj;
    dialogContext.dialog.panel.detach(null);
    return Unit.INSTANCE;
  }
}
