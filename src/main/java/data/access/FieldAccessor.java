/*
 * Declares a reader that hands out one value at a time as a primitive, String, Void or, through a
 * Decoder, an Object. It also has descriptor-keyed calls that return a binding, an int or a nested
 * accessor.
 */
package data.access;

import serialization.decoder.Decoder;
import serialization.descriptor.SerialDescriptor;

public interface FieldAccessor {
    FieldBinding bind(SerialDescriptor serialDescriptor);

    byte getByte();

    char getChar();

    double getDouble();

    float getFloat();

    int getInt();

    int getIntFor(SerialDescriptor serialDescriptor);

    long getLong();

    Object getObject(Decoder decoder);

    FieldAccessor getAccessorFor(SerialDescriptor serialDescriptor);

    short getShort();

    String getString();

    Void getVoid();

    boolean isNullable();

    boolean getBoolean();
}
