/*
 * Lets one object serve either as an animatable keyframe value or as a thin pass-through to raw
 * field and array memory access. The constructor chosen fixes what target holds and sets
 * accessType to match: a value or a keyframe list gives type 0, and an Unsafe gives type 1. The
 * keyframe methods cast target to List and the methods ending in 2 cast it to Unsafe, so calling a
 * method from the other group fails with a ClassCastException. Subclasses implement the abstract
 * typed get and put methods.
 */
package app.launcher;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.value.Keyframe;

import sun.misc.Unsafe;

/**
 * Either wraps a list of {@link Keyframe Keyframes} (access type 0) or delegates
 * raw memory access to {@link Unsafe} (access type 1).
 */
public abstract class FieldAccessor<V, O> implements AnimatableValue<V, O> {
    public final Object target;
    public int accessType;

    public FieldAccessor(Object value) {
        // A single fixed value becomes a one-keyframe list, which isStatic then reports as static
        // exactly when that keyframe is.
        this(Collections.singletonList(new Keyframe<>(value)));
    }

    public FieldAccessor(List keyframes) {
        this.accessType = 0;
        this.target = keyframes;
    }

    public FieldAccessor(Unsafe unsafe) {
        this.accessType = 1;
        this.target = unsafe;
    }

    @Override
    public boolean isStatic() {
        // An accessor is static when it has no keyframes at all or exactly one static keyframe; a
        // list of two keyframes is never static, even if each one is.
        if (!((List)target).isEmpty()) {
            if (((List)target).size() != 1 || !((Keyframe) ((List)target).get(0)).isStatic()) {
                return false;
            }
        }

        return true;
    }

    public abstract boolean getBoolean(Object obj, long fieldOffset);

    public abstract void putFloat(Object obj, long fieldOffset, float newValue);

    public abstract float getFloat(Object obj, long fieldOffset);

    public abstract double getDouble(Object obj, long fieldOffset);

    public abstract void putBoolean(Object obj, long fieldOffset, boolean newValue);

    public abstract void putByte(Object obj, long fieldOffset, byte newValue);

    public abstract void putDouble(Object obj, long fieldOffset, double newValue);

    @Override
    @SuppressWarnings("unchecked")
    public List<Keyframe<V>> getKeyframes() {
        return (List<Keyframe<V>>)target;
    }

    public Object getObject2(Object obj, long fieldOffset) {
        return ((Unsafe)target).getObject(obj, fieldOffset);
    }

    public int arrayBaseOffset2(Class<?> clazz) {
        return ((Unsafe)this.target).arrayBaseOffset(clazz);
    }

    public int arrayIndexScale2(Class<?> clazz) {
        return ((Unsafe)this.target).arrayIndexScale(clazz);
    }

    public long objectFieldOffset2(Field field) {
        return ((Unsafe)target).objectFieldOffset(field);
    }

    public long getLong2(Object obj, long fieldOffset) {
        return ((Unsafe)target).getLong(obj, fieldOffset);
    }

    public void putObject2(Object obj, long fieldOffset, Object newValue) {
        ((Unsafe)target).putObject(obj, fieldOffset, newValue);
    }

    public void putInt2(Object obj, long fieldOffset, int newValue) {
        ((Unsafe)target).putInt(obj, fieldOffset, newValue);
    }

    public int getInt2(Object obj, long fieldOffset) {
        return ((Unsafe)target).getInt(obj, fieldOffset);
    }

    public void putLong2(Object obj, long fieldOffset, long newValue) {
        ((Unsafe)target).putLong(obj, fieldOffset, newValue);
    }

    @Override
    public String toString() {
        switch (accessType) {
            case 0:
                StringBuilder sb = new StringBuilder();
                // An empty keyframe list prints as an empty string; otherwise the output is
                // values= followed by each keyframe's toString inside brackets.
                if (!((List)target).isEmpty()) {
                    sb.append("values=");
                    sb.append(Arrays.toString(((List)target).toArray()));
                }
                return sb.toString();
            default:
                // Type 1 accessors fall back to Object's class-name-and-hash form.
                return super.toString();
        }
    }
}
