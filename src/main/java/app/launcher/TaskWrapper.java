/*
 * One class plays many unrelated roles. Each constructor stores a single payload and a kind
 * number, and each interface method casts payload to the type it needs. So only the methods that
 * match the constructor used will work; others fail with ClassCastException. Only execute branches
 * on kind. The other methods assume their payload: a keyframe list for the animation methods, a
 * Supplier for get, a latch for onSuccess and onFailure, a nested map for getFloatAt. In the
 * location path, a completer is wrapped in a kind 9 TaskWrapper, whose onResult completes it from
 * a Status.
 */
package app.launcher;

import android.app.PendingIntent;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.value.Keyframe;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.connection.RealConnectionPool;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskWrapper implements AnimatableValue, Supplier, RemoteCall, StatusCallback, TaskContinuation, OnSuccessListener, OnFailureListener, EventLogger {
    public static volatile TaskWrapper instance;
    /**
     * Holds the one stored object; its runtime type depends on kind, and every method casts it
     * without checking.
     */
    public Object payload;
    // Selects which of the implemented roles this instance plays.
    public int kind;

    /**
     * Kind 1 holds a HashMap, 3 a main-looper Handler and 14 a RealConnectionPool. Any other value, for
     * example 2, holds a HashSet and keeps that value as kind.
     */
    public TaskWrapper(int i) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        this.kind = i;
        if (i != 1) {
            if (i != 3) {
                if (i != 14) {
                    payload = new HashSet();
                    return;
                }
                // An OkHttp pool keeping up to 5 idle connections, each for up to 5 minutes,
                // cleaned up on the shared TaskRunner.
                payload = new RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, TimeUnit.MINUTES);
                return;
            }
            Looper looper = Looper.getMainLooper();
            Handler handler;
            // From API 28, Handler.createAsync gives a handler whose messages are not held back by
            // synchronization barriers.
            if (Build.VERSION.SDK_INT >= 28) {
                handler = Handler.createAsync(looper);
            } else {
                try {
                    // Below API 28, the same async handler comes from the hidden (Looper,
                    // Callback, boolean) constructor, reached by reflection.
                    handler = Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(looper, null, true);
                } catch (IllegalAccessException | InstantiationException | NoSuchMethodException unused) {
                    // If that constructor cannot be found or called, a plain synchronous Handler
                    // on the main looper is used instead.
                    handler = new Handler(looper);
                } catch (InvocationTargetException e) {
                    // Unwraps what the reflected constructor threw, rethrowing runtime exceptions
                    // and errors unchanged and wrapping anything else in RuntimeException.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                }
            }
            payload = handler;
            return;
        }
        payload = new HashMap();
    }

    public TaskWrapper(Supplier provider) {
        // Kind 5 serves get, which takes a Clock from this supplier.
        kind = 5;
        payload = provider;
    }

    public TaskWrapper(AnalyticsBridge analyticsBridge) {
        // Kind 12 serves logEvent.
        kind = 12;
        payload = analyticsBridge;
    }

    /**
     * Delegates to the RealConnectionPool constructor, so kind ends up 14.
     */
    public TaskWrapper(int i, long duration, TimeUnit timeUnit) {
        this(new RealConnectionPool(TaskRunner.INSTANCE, i, duration, timeUnit));
    }

    public TaskWrapper(PendingIntent pendingIntent) {
        // Kind 8 takes the default branch of execute, which registers this PendingIntent.
        kind = 8;
        payload = pendingIntent;
    }

    public TaskWrapper(LocationSettingsRequest settingsRequest) {
        // Kind 7 takes the settings-check branch of execute.
        kind = 7;
        payload = settingsRequest;
    }

    public TaskWrapper(Collection collection) {
        // Kind 10 serves collectAll.
        kind = 10;
        payload = collection;
    }

    public TaskWrapper(TaskCompletionSource completer) {
        kind = 9;
        // The completer must be non-null, since onResult later completes it.
        Objects.requireNonNull(completer, "null reference");
        payload = completer;
    }

    public TaskWrapper(com.google.android.gms.common.internal.ZUpWdrij5irPF16224du9fe request) {
        // Kind 6 takes the logging branch of execute.
        kind = 6;
        payload = request;
    }

    public TaskWrapper(List list) {
        // Kind 4 holds the keyframe list read by createAnimation, isStatic and getKeyframes.
        kind = 4;
        payload = list;
    }

    public TaskWrapper(byte[] bytes) {
        // The byte array is not stored; kind 11 holds only a latch of count one, which onSuccess
        // or onFailure releases.
        kind = 11;
        payload = new CountDownLatch(1);
    }

    public TaskWrapper(RealConnectionPool pool) {
        kind = 14;
        payload = pool;
    }

    public TaskWrapper(StringUtils stringUtils) {
        // Kind 13 holds the StringUtils that parseSettings hands to whichever parser it picks.
        kind = 13;
        payload = stringUtils;
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        // The choice rests on the first keyframe alone: static gives a point animation, otherwise
        // a path animation over the whole list. An empty list throws IndexOutOfBoundsException.
        return ((Keyframe) ((List) payload).get(0)).isStatic() ? (BaseKeyframeAnimation<PointF, PointF>) (BaseKeyframeAnimation) new PointKeyframeAnimation((List) payload) : new PathKeyframeAnimation((List) payload);
    }

    public Settings parseSettings(JSONObject json) throws JSONException {
        // A settings_version of 3 picks SettingsV3Parser(11); any other value, such as 2 or 4,
        // picks StringUtils(5). A missing key makes getInt throw JSONException.
        return (json.getInt("settings_version") != 3 ? new StringUtils(5) : new SettingsV3Parser(11)).parse((StringUtils) payload, json);
    }

    @Override
    public boolean isStatic() {
        // True only for exactly one keyframe that is static. An empty list returns false without
        // touching element 0, thanks to the short-circuit.
        return ((List) payload).size() == 1 && ((Keyframe) ((List) payload).get(0)).isStatic();
    }

    @Override
    public void execute(Object program, Object taskSource) {
        // Kind 6 sends a logging request and kind 7 checks location settings. Every other kind,
        // not only 8, is treated as a PendingIntent registration.
        switch (kind) {
            case 6: {
                com.google.android.gms.common.internal.ZUpWdrij5irPF16224du9fe request = (com.google.android.gms.common.internal.ZUpWdrij5irPF16224du9fe) payload;
                com.google.android.gms.common.internal.nPJeoSgI42Wz5HB client = (LoggingServiceClient) program;
                TaskCompletionSource completer = (TaskCompletionSource) taskSource;
                Api<Api.ApiOptions.NoOptions> api = LoggingApis.API;
                ((LoggingService) client.gg4SI9BOdhXfarUUks()).log(request);
                // The task gets a null result only after log returns; an exception from log is not
                // caught here, so setResult is skipped.
                completer.source.setResult(null);
                return;
            }
            case 7: {
                LocationSettingsRequest settingsRequest = (LocationSettingsRequest) payload;
                com.google.android.gms.common.internal.nPJeoSgI42Wz5HB client = (LocationClient) program;
                TaskCompletionSource completer = (TaskCompletionSource) taskSource;
                // The completer is wrapped in SettingsResultHolder and then in
                // SettingsCallbackHolder, and only that outer wrapper is passed to checkSettings.
                SettingsResultHolder listener = new SettingsResultHolder(completer);
                client.c8Cq8U0N23SRHYOE9VsVPo();
                // A null request throws IllegalArgumentException here, after the client call on
                // the line above has already run.
                Preconditions.checkArgument(settingsRequest != null, "locationSettingsRequest can't be null nor empty.");
                SettingsCallbackHolder resultHandler = new SettingsCallbackHolder(listener);
                ((LocationService) client.gg4SI9BOdhXfarUUks()).checkSettings(settingsRequest, resultHandler, null);
                return;
            }
            default: {
                PendingIntent pendingIntent = (PendingIntent) payload;
                com.google.android.gms.common.internal.nPJeoSgI42Wz5HB client = (LocationClient) program;
                TaskCompletionSource completer = (TaskCompletionSource) taskSource;
                // A kind 9 TaskWrapper around the completer; the StatusResultCallback below holds
                // it, and its onResult turns the incoming Status into the task's outcome.
                TaskWrapper resultHandler = new TaskWrapper(completer);
                client.c8Cq8U0N23SRHYOE9VsVPo();
                StatusResultCallback callback = new StatusResultCallback(resultHandler);
                ((LocationService) client.gg4SI9BOdhXfarUUks()).registerPendingIntent(pendingIntent, callback);
                return;
            }
        }
    }

    @Override
    public void logEvent(String str, Bundle bundle) {
        AnalyticsBridge analyticsBridge = (AnalyticsBridge) payload;
        // Each event goes through the kind 12 AnalyticsBridge, with the first argument always
        // fixed to "clx".
        analyticsBridge.logEvent("clx", str, bundle);
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        // Returns the kind 4 list itself, so a caller's changes to it also show in createAnimation
        // and isStatic.
        return (List) payload;
    }

    @Override
    public Object collectAll(Task task) {
        ArrayList arrayList = new ArrayList();
        // Copies the kind 10 collection into a new ArrayList, so later changes to the collection
        // do not alter the already-completed Task's result.
        arrayList.addAll((Collection) payload);
        return Tasks.forResult(arrayList);
    }

    public Set<Flag> getFlags() {
        Set<Flag> set;
        // The lock covers only the wrapping. The returned read-only view stays live, so later
        // additions to the set show through it, and reads through it are not under this lock.
        synchronized ((Set) payload) {
            set = (Set<Flag>) Collections.unmodifiableSet((Set) payload);
        }
        return set;
    }

    @Override
    public Object get() {
        // The Clock comes from the kind 5 supplier before any config is built, but a null clock is
        // rejected only once all three configs exist.
        Clock clock = (Clock) ((Supplier) payload).get();
        HashMap configValues = new HashMap();
        Priority defaultPriority = Priority.DEFAULT;
        com.google.android.datatransport.runtime.scheduling.jobscheduling.bEpXiQYGzyliPtPuCGmyC.nPJeoSgI42Wz5HB.nPJeoSgI42Wz5HB_2 defaultBuilder = com.google.android.datatransport.runtime.scheduling.jobscheduling.bEpXiQYGzyliPtPuCGmyC.nPJeoSgI42Wz5HB.BpShUYgHA8MASYiGMMI5eJIjSv5();
        // Each priority gets its own builder with two values set through the same two setters:
        // 30000 and 86400000 here for DEFAULT, 1000 and 86400000 for HIGHEST, and 86400000 twice
        // for VERY_LOW.
        defaultBuilder.mmoO1f5Vdt9NnIYhuTUHSp(30000);
        defaultBuilder.OhF2F8LPOTj(86400000);
        configValues.put(defaultPriority, defaultBuilder.BpShUYgHA8MASYiGMMI5eJIjSv5());
        Priority highestPriority = Priority.HIGHEST;
        com.google.android.datatransport.runtime.scheduling.jobscheduling.bEpXiQYGzyliPtPuCGmyC.nPJeoSgI42Wz5HB.nPJeoSgI42Wz5HB_2 highestBuilder = com.google.android.datatransport.runtime.scheduling.jobscheduling.bEpXiQYGzyliPtPuCGmyC.nPJeoSgI42Wz5HB.BpShUYgHA8MASYiGMMI5eJIjSv5();
        highestBuilder.mmoO1f5Vdt9NnIYhuTUHSp(1000);
        highestBuilder.OhF2F8LPOTj(86400000);
        configValues.put(highestPriority, highestBuilder.BpShUYgHA8MASYiGMMI5eJIjSv5());
        Priority veryLowPriority = Priority.VERY_LOW;
        com.google.android.datatransport.runtime.scheduling.jobscheduling.bEpXiQYGzyliPtPuCGmyC.nPJeoSgI42Wz5HB.nPJeoSgI42Wz5HB_2 veryLowBuilder = com.google.android.datatransport.runtime.scheduling.jobscheduling.bEpXiQYGzyliPtPuCGmyC.nPJeoSgI42Wz5HB.BpShUYgHA8MASYiGMMI5eJIjSv5();
        veryLowBuilder.mmoO1f5Vdt9NnIYhuTUHSp(86400000);
        veryLowBuilder.OhF2F8LPOTj(86400000);
        com.google.android.datatransport.runtime.scheduling.jobscheduling.bEpXiQYGzyliPtPuCGmyC.Y5N0ddOAsPEFQ8x2V0vYHmev[] flagValues = new com.google.android.datatransport.runtime.scheduling.jobscheduling.bEpXiQYGzyliPtPuCGmyC.Y5N0ddOAsPEFQ8x2V0vYHmev[]{com.google.android.datatransport.runtime.scheduling.jobscheduling.bEpXiQYGzyliPtPuCGmyC.Y5N0ddOAsPEFQ8x2V0vYHmev.NETWORK_UNMETERED, com.google.android.datatransport.runtime.scheduling.jobscheduling.bEpXiQYGzyliPtPuCGmyC.Y5N0ddOAsPEFQ8x2V0vYHmev.DEVICE_IDLE};
        // An unmodifiable copy of the two flags, so the set cannot be changed through this config
        // later.
        Set<com.google.android.datatransport.runtime.scheduling.jobscheduling.bEpXiQYGzyliPtPuCGmyC.Y5N0ddOAsPEFQ8x2V0vYHmev> flags = Collections.unmodifiableSet(new HashSet<com.google.android.datatransport.runtime.scheduling.jobscheduling.bEpXiQYGzyliPtPuCGmyC.Y5N0ddOAsPEFQ8x2V0vYHmev>(Arrays.asList(flagValues)));
        // Only VERY_LOW gets flags. They are stored by casting the builder to its concrete type
        // and writing its field directly.
        com.google.android.datatransport.runtime.scheduling.jobscheduling.Y5N0ddOAsPEFQ8x2V0vYHmev.Y5N0ddOAsPEFQ8x2V0vYHmev_2 veryLowConfigBuilder = (com.google.android.datatransport.runtime.scheduling.jobscheduling.Y5N0ddOAsPEFQ8x2V0vYHmev.Y5N0ddOAsPEFQ8x2V0vYHmev_2) veryLowBuilder;
        Objects.requireNonNull(flags, "Null flags");
        veryLowConfigBuilder.OhF2F8LPOTj = flags;
        configValues.put(veryLowPriority, veryLowConfigBuilder.BpShUYgHA8MASYiGMMI5eJIjSv5());
        Objects.requireNonNull(clock, "missing required property: clock");
        // The map has exactly three keys, so this check passes only if Priority declares no more
        // than three constants. With a fourth constant, 3 < 4 throws here.
        if (configValues.keySet().size() < Priority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        new HashMap();
        // Builds the scheduling config from the clock and the per-priority map.
        return new com.google.android.datatransport.runtime.scheduling.jobscheduling.nPJeoSgI42Wz5HB(clock, configValues);
    }

    @Override
    public void onResult(Object result) {
        // The payload must be the TaskCompletionSource of kind 9, which the incoming Status completes.
        TaskResults.completeWithStatus((Status) result, null, (TaskCompletionSource) payload);
    }

    @Override
    public void onFailure(Exception exc) {
        ((CountDownLatch) payload).countDown();
    }

    @Override
    public void onSuccess(Object obj) {
        ((CountDownLatch) payload).countDown();
    }

    public float getFloatAt(Object key, String key2, int index) {
        // Reads a nested map under key from the kind 1 HashMap, then a float array under key2
        // inside it. A missing outer key, a missing inner key or an index past the end each yield
        // NaN.
        if (((HashMap) payload).containsKey(key)) {
            HashMap hashMap = (HashMap) ((HashMap) payload).get(key);
            if (hashMap.containsKey(key2)) {
                float[] values = (float[]) hashMap.get(key2);
                // For example, with an array of length 3, index 3 gives NaN and index 1 gives
                // values[1]. A negative index passes this check and throws
                // ArrayIndexOutOfBoundsException.
                if (values.length <= index) {
                    return Float.NaN;
                }
                return values[index];
            }
            return Float.NaN;
        }
        return Float.NaN;
    }
}
