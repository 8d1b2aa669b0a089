/*
 * Packs one of seven deferred actions into a single Runnable. Each constructor stores a fixed type
 * code together with a target and an argument. run() switches on that code, casts both values back
 * and performs the matching action. The actions cover updating a widget item, finishing a job,
 * handing a provider to a waiting handler, collecting provider values, passing a callback to a map
 * entry's key, opening a shell and passing a result to a callback.
 */
package app.launcher;

import android.app.job.JobParameters;
import android.app.job.JobService;

import dralalio.launcher.widget.WidgetManager;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.topjohnwu.superuser.NoShellException;

import java.util.Map;
import java.util.concurrent.Executor;

public final class TaskRunnable implements Runnable {
    /**
     * Set only by the constructor used, from 0 to 6; run() relies on it to choose the casts for
     * target and argument.
     */
    public final int taskType;
    public final Object target;
    public final Object argument;

    public TaskRunnable(PendingRequest request, TaskCallback callback) {
        taskType = 3;
        target = request;
        argument = callback;
    }

    public TaskRunnable(DeferredResult result, ExecutorTypes.ResultCallback callback) {
        taskType = 6;
        target = result;
        argument = callback;
    }

    public TaskRunnable(ResultHolder holder, TaskCallback callback) {
        taskType = 2;
        target = holder;
        argument = callback;
    }

    public TaskRunnable(WidgetManager manager, ResizableWidgetItem item) {
        taskType = 0;
        target = manager;
        argument = item;
    }

    public TaskRunnable(JobInfoSchedulerService service, JobParameters parameters) {
        taskType = 1;
        target = service;
        argument = parameters;
    }

    public TaskRunnable(Map.Entry entry, EntryCallback callback) {
        taskType = 4;
        target = entry;
        argument = callback;
    }

    public TaskRunnable(Executor executor, ExecutorTypes.ShellRequest command) {
        taskType = 5;
        target = executor;
        argument = command;
    }

    @Override
    public final void run() {
        switch (taskType) {
            case 0: {
                WidgetManager mgr = (WidgetManager) target;
                ResizableWidgetItem item = (ResizableWidgetItem) argument;
                mgr.updateWidgetItem(item);
                break;
            }
            case 1: {
                JobService jobService = (JobInfoSchedulerService) target;
                JobParameters jobParams = (JobParameters) argument;
                // Passing false tells the job scheduler not to reschedule this job.
                jobService.jobFinished(jobParams, false);
                break;
            }
            case 2: {
                ResultHolder holder = (ResultHolder) target;
                TaskCallback callback = (TaskCallback) argument;
                // The delegate leaves EMPTY once it is set, so a second provide call throws here
                // before it touches the handler.
                if (holder.delegate != ResultHolder.EMPTY) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                DeferredSource.Handler handler;
                // The handler is read, the handler is cleared and the delegate is stored in one
                // locked step, so two threads cannot both take the same handler; the handler
                // itself is called after the lock is released.
                synchronized (holder) {
                    handler = holder.handler;
                    holder.handler = null;
                    holder.delegate = callback;
                }
                handler.onProvided(callback);
                break;
            }
            case 3: {
                PendingRequest pending = (PendingRequest) target;
                TaskCallback callback = (TaskCallback) argument;
                synchronized (pending) {
                    // Before values are collected, keep the provider for later.
                    if (pending.values == null) {
                        pending.providers.add(callback);
                    } else {
                        // Once values exist, the provider is resolved at once and its result is
                        // appended instead.
                        pending.values.add(callback.get());
                    }
                }
                break;
            }
            case 4: {
                Map.Entry entry = (Map.Entry) target;
                EntryCallback callback = (EntryCallback) argument;
                EntryKey key = (EntryKey) entry.getKey();
                // The entry's key, not its value, receives the callback.
                key.handle(callback);
                break;
            }
            case 5: {
                Executor executor = (Executor) target;
                ExecutorTypes.ShellRequest shellRequest = (ExecutorTypes.ShellRequest) argument;
                Shell shell = null;
                try {
                    // Locking on ShellSession.class lets only one thread at a time create the
                    // shared provider and start a shell; initializing is true while this happens.
                    synchronized (ShellSession.class) {
                        ShellSession.initializing = true;
                        if (ShellSession.provider == null) {
                            ShellSession.provider = new ShellProvider();
                        }
                        ShellProvider provider = ShellSession.provider;
                        // Mount-master su is tried only when check 1 fails and check 2 passes, and
                        // its shell is kept only if it reports code 2.
                        if (!provider.isAvailable(1) && provider.isAvailable(2)) {
                            try {
                                shell = provider.exec("su", "--mount-master");
                                if (shell.code != 2) {
                                    shell = null;
                                }
                            } catch (NoShellException e) {
                                shell = null;
                            }
                        }
                        // Plain su is tried when no shell has been kept yet and check 1 still
                        // fails; its shell is kept only with code 1, so for example a code 0
                        // result falls through to sh.
                        if (shell == null && !provider.isAvailable(1)) {
                            try {
                                shell = provider.exec("su");
                                if (shell.code != 1) {
                                    shell = null;
                                }
                            } catch (NoShellException e) {
                                // no root shell, fall back to sh below
                            }
                        }
                        if (shell == null) {
                            // The sh fallback has no local catch, so a NoShellException from it
                            // reaches the outer handler, which returns without running any
                            // callback.
                            shell = provider.exec("sh");
                        }
                        ShellSession.initializing = false;
                    }
                } catch (NoShellException e) {
                    // not even a plain shell could be started
                    return;
                }

                // Without an executor the callback runs on the current thread; otherwise a
                // ShellTask carries the request and shell to that executor.
                if (executor == null) {
                    ((ShellCallback) shellRequest).onResult(shell);
                } else {
                    executor.execute(new ShellTask(shellRequest, shell, 1));
                }
                break;
            }
            case 6:
            // Code 6 and any unexpected code both pass the result to the callback.
            default: {
                DeferredResult result = (DeferredResult) target;
                ExecutorTypes.ResultCallback callback = (ExecutorTypes.ResultCallback) argument;
                callback.accept(result);
                break;
            }
        }
    }
}
