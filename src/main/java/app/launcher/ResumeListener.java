/*
 * A one-shot lifecycle listener: on the next resume it shows the changelog dialogs for its
 * presenter and then removes itself from the host's callbacks; pause is ignored.
 */
package app.launcher;

public final class ResumeListener implements LifecycleListener {
    public final LauncherUpdatePresenter presenter;

    public ResumeListener(LauncherUpdatePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        ChangelogDialogs.show(presenter, null, false);
        presenter.host.lifecycleCallbacks.callbacks.remove(this);

    }
}
