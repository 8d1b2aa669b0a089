/*
 * Sets the header text of a dialog's button container to a loaded font and hides it, then launches
 * a coroutine in the dialog's scope. The header view, the main dispatcher and the font manager are
 * all passed to that coroutine.
 */
package app.launcher;

import android.view.View;
import android.widget.TextView;

import dralalio.launcher.R;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

public final class ApplyHeaderTypefaceFunction extends AbstractArityFunction implements Function2 {
    public final CustomFontManager fontFamily;

    public ApplyHeaderTypefaceFunction(CustomFontManager fontFamily) {
        // Arity 2 matches the two-argument invoke below.
        super(2);
        this.fontFamily = fontFamily;
    }

    @Override
    public Object invoke(Object dialogArg, Object buttonContainer) {
        DialogContext dialog = (DialogContext) dialogArg;
        // Both arguments are cast without checks, so a wrong type throws ClassCastException, and a
        // container without this view leaves headerText null and fails at the next use.
        TextView headerText = (TextView) ((View) buttonContainer).findViewById(R.id.header_text_view);
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        headerText.setTypeface(this.fontFamily.loadJosefinSans());
        // Alpha 0 makes the header invisible at the moment the coroutine starts, and the same view
        // object is passed into the block.
        headerText.setAlpha(0f);
        // The HeaderTypefaceBlock is launched in the dialog's context; mainDispatcher is handed to it.
        BuildersKt.launch(dialog.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new HeaderTypefaceBlock(dialog, headerText, mainDispatcher, this.fontFamily, null));
        return Unit.INSTANCE;
    }
}
