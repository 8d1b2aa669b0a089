/*
 * A SerialDescriptor with no state: toString and getSerialName return fixed values, equals looks
 * only at the type of the other object, and every other member throws a NullPointerException
 * through throw null.
 */
package app.launcher;

import java.lang.annotation.Annotation;
import java.util.List;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialKind;
import kotlin.jvm.internal.Intrinsics;

public final class ContextDescriptor implements SerialDescriptor {

    @Override
    public int hashCode() {
        // throw null raises a NullPointerException, so instances cannot be put in hash-based
        // collections.
        throw null;
    }

    @Override
    public boolean equals(Object obj) {
        ContextDescriptor contextDescriptor = obj instanceof ContextDescriptor ? (ContextDescriptor)obj : null;
        if(contextDescriptor == null) {
            return false;
        }
        // Both comparisons are of null with null, so the result is true whenever obj is any
        // ContextDescriptor.
        return Intrinsics.areEqual((Object) null, null) && Intrinsics.areEqual((Object) null, null);
    }

    @Override
    public String toString() {
        return "ContextDescriptor(kClass: null, original: null)";
    }

    @Override
    public List<Annotation> getElementAnnotations(int i) {
        throw null;
    }

    @Override
    public SerialDescriptor getElementDescriptor(int i) {
        throw null;
    }

    @Override
    public int getElementIndex(String s) {
        throw null;
    }

    @Override
    public String getElementName(int i) {
        throw null;
    }

    @Override
    public int getElementsCount() {
        throw null;
    }

    @Override
    public SerialKind getKind() {
        throw null;
    }

    @Override
    public String getSerialName() {
        // Returns null rather than throwing, unlike the element and kind accessors.
        return null;
    }

    @Override
    public boolean isNullable() {
        throw null;
    }

    @Override
    public boolean isInline() {
        throw null;
    }

    @Override
    public List<Annotation> getAnnotations() {
        throw null;
    }

    @Override
    public boolean isElementOptional(int i) {
        throw null;
    }
}
