/*
 * A two-argument function that turns an update prompt and a dialog host into a
 * PermissionRationaleDialog. The dialog has the unfolded-changelog title, a fold icon, a "great"
 * button and a ChangelogFolder bound to this presenter.
 */
package app.launcher;

import dralalio.launcher.R;
import kotlin.jvm.functions.Function2;

public final class FoldChangelogFunction extends AbstractArityFunction implements Function2 {
    public final LauncherUpdatePresenter source;

    public FoldChangelogFunction(LauncherUpdatePresenter source) {
        // Arity 2 matches invoke.
        super(2);
        this.source = source;
    }

    @Override
    public Object invoke(Object container, Object context) {
        // The casts throw ClassCastException when invoke is called with other argument types.
        LauncherUpdatePresenter.UpdatePrompt updatePrompt = (LauncherUpdatePresenter.UpdatePrompt) container;
        PermissionRationaleDialog.Host dialogPrompt = (PermissionRationaleDialog.Host) context;
        // The folding action is handed to the dialog through ChangelogFolder with this presenter
        // and prompt.
        return new PermissionRationaleDialog(
                dialogPrompt,
                R.string.changelog_unfolded_update_title,
                null,
                R.string.button_great,
                null,
                R.drawable.ic_fold,
                null, 0,
                new ChangelogFolder(this.source, updatePrompt)
        );
    }

}
