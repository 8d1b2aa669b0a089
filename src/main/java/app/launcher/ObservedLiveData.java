package app.launcher;

import androidx.lifecycle.MutableLiveData;

/** A LiveData that tells whether anything observes it, so values are only computed for observers. */
public final class ObservedLiveData<T> extends MutableLiveData<T> {
    public final Observers observers = new Observers();

    public static final class Observers {
        /** 1 while an active observer is there, else 0. */
        public int count;
    }

    public void update(T value) {
        // setValue must be called on the main thread.
        setValue(value);
    }

    @Override
    protected void onActive() {
        // onActive runs when the first active observer comes and onInactive when the last goes, so
        // count stays 0 or 1.
        observers.count = 1;
    }

    @Override
    protected void onInactive() {
        observers.count = 0;
    }
}
