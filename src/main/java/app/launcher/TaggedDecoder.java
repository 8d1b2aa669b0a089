/*
 * Base for kotlinx.serialization decoders that read values by tag. Each primitive decode pops the
 * top tag from tagStack and passes it to an abstract getter. Each decodeXxxElement builds its tag
 * with getTag and reads it directly. Nested values go through decodeSerializableElement, which
 * pushes the element's tag for the nested decode to pop, and pops the tag itself if no pop
 * happened. Subclasses supply the tag type, getTag and the typed getters.
 */
package app.launcher;

import java.util.ArrayList;

import kotlinx.serialization.DeserializationStrategy;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;
import kotlin.collections.CollectionsKt;

public abstract class TaggedDecoder<Tag> implements Decoder, CompositeDecoder {
    // Set once the tag pushed for the current element has been consumed.
    public boolean tagPopped;
    /**
     * Tags waiting to be read; the last entry belongs to the value being decoded now.
     */
    public final ArrayList<Tag> tagStack = new ArrayList<>();

    public abstract byte getByte(Tag tag);

    public abstract char getChar(Tag tag);

    public abstract double getDouble(Tag tag);

    public abstract float getFloat(Tag tag);

    public abstract Decoder getInlineDecoder(Tag tag, SerialDescriptor serialDescriptor);

    public abstract int getInt(Tag tag);

    public abstract long getLong(Tag tag);

    public abstract short getShort(Tag tag);

    public abstract String getString(Tag tag);

    public abstract Tag getTag(SerialDescriptor serialDescriptor, int i);

    public abstract boolean getBoolean(Tag tag);

    @Override
    public abstract boolean decodeNotNullMark();

    @Override
    public abstract <T> T decodeSerializableValue(DeserializationStrategy<? extends T> deserializationStrategy);

    public abstract int getEnumIndex(Tag tag, SerialDescriptor serialDescriptor);

    /**
     * On an empty stack getLastIndex is -1, so remove throws IndexOutOfBoundsException.
     */
    public final Tag popTag() {
        ArrayList<Tag> arrayList = this.tagStack;
        Tag remove = arrayList.remove(CollectionsKt.getLastIndex(arrayList));
        this.tagPopped = true;
        return remove;
    }

    /**
     * Reads the last tag without removing it; CollectionsKt.last throws NoSuchElementException on
     * an empty stack.
     */
    public final Tag peekTag() {
        return CollectionsKt.last(this.tagStack);
    }

    @Override
    public final Decoder decodeInline(SerialDescriptor inlineDescriptor) {
        return getInlineDecoder(popTag(), inlineDescriptor);
    }

    @Override
    public final boolean decodeBoolean() {
        return getBoolean(popTag());
    }

    @Override
    public final byte decodeByte() {
        return getByte(popTag());
    }

    @Override
    public final short decodeShort() {
        return getShort(popTag());
    }

    @Override
    public final int decodeInt() {
        return getInt(popTag());
    }

    @Override
    public final long decodeLong() {
        return getLong(popTag());
    }

    @Override
    public final float decodeFloat() {
        return getFloat(popTag());
    }

    @Override
    public final double decodeDouble() {
        return getDouble(popTag());
    }

    @Override
    public final char decodeChar() {
        return getChar(popTag());
    }

    @Override
    public final String decodeString() {
        return getString(popTag());
    }

    @Override
    public final int decodeEnum(SerialDescriptor enumDescription) {
        return getEnumIndex(popTag(), enumDescription);
    }

    @Override
    public final Void decodeNull() {
        // Returns null without popping a tag.
        return null;
    }

    @Override
    public final boolean decodeBooleanElement(SerialDescriptor desc, int index) {
        // Element reads take their tag straight from getTag, so they never touch tagStack or
        // tagPopped.
        return getBoolean(getTag(desc, index));
    }

    @Override
    public final byte decodeByteElement(SerialDescriptor desc, int index) {
        return getByte(getTag(desc, index));
    }

    @Override
    public final short decodeShortElement(SerialDescriptor desc, int index) {
        return getShort(getTag(desc, index));
    }

    @Override
    public final int decodeIntElement(SerialDescriptor desc, int index) {
        return getInt(getTag(desc, index));
    }

    @Override
    public final long decodeLongElement(SerialDescriptor desc, int index) {
        return getLong(getTag(desc, index));
    }

    @Override
    public final float decodeFloatElement(SerialDescriptor desc, int index) {
        return getFloat(getTag(desc, index));
    }

    @Override
    public final double decodeDoubleElement(SerialDescriptor desc, int index) {
        return getDouble(getTag(desc, index));
    }

    @Override
    public final char decodeCharElement(SerialDescriptor desc, int index) {
        return getChar(getTag(desc, index));
    }

    @Override
    public final String decodeStringElement(SerialDescriptor desc, int index) {
        return getString(getTag(desc, index));
    }

    @Override
    public final <T> T decodeSerializableElement(SerialDescriptor desc, int index, DeserializationStrategy<? extends T> deserializer, T t) {
        // Pushed so that primitive decodes inside the deserializer pop this element's tag.
        this.tagStack.add(getTag(desc, index));
        T t2 = (T) decodeSerializableValue(deserializer);
        // If the deserializer popped the tag, it is already gone; otherwise it is removed here so
        // the stack stays balanced.
        if (!this.tagPopped) {
            popTag();
        }
        // Cleared so the next element starts with no pop recorded.
        this.tagPopped = false;
        return t2;
    }

    @Override
    public final <T> T decodeNullableSerializableElement(SerialDescriptor desc, int index, DeserializationStrategy<? extends T> deserializer, T t) {
        // The null mark is read with this element's tag on the stack. If it reports null, the
        // deserializer is skipped, the tag is popped below and null is returned. The
        // previous-value argument is ignored here and above.
        this.tagStack.add(getTag(desc, index));
        T t2 = null;
        if (decodeNotNullMark()) {
            t2 = (T) decodeSerializableValue(deserializer);
        }
        if (!this.tagPopped) {
            popTag();
        }
        this.tagPopped = false;
        return t2;
    }

    @Override
    public int decodeElementIndex(SerialDescriptor desc) {
        // -1 is CompositeDecoder.DECODE_DONE, so a caller looping over element indices reads none
        // unless a subclass overrides this.
        return -1;
    }

    @Override
    public boolean decodeSequentially() {
        // False tells callers not to read elements in plain order, so they go through
        // decodeElementIndex.
        return false;
    }
}
