package com.cytavel.gifttalk.model;

import android.os.Parcel;

import java.lang.reflect.Array;

/**
 * A Parcelable that reads itself back: its CREATOR makes an instance with the no-argument
 * constructor and calls {@link #readFromParcel(Parcel)}, which reads the fields in the order
 * writeToParcel wrote them.
 */
public interface Parcelable extends android.os.Parcelable {

    /**
     * Called on an instance fresh from the no-argument constructor; it must read the same values
     * writeToParcel wrote, in the same order, or every later field reads the wrong data.
     */
    void readFromParcel(Parcel in);

    /**
     * The CREATOR of a class implementing {@link Parcelable}:
     * {@code public static final Creator<X> CREATOR = new Creator<>(X.class);}
     */
    class Creator<T extends Parcelable> implements android.os.Parcelable.Creator<T> {

        private final Class<T> type;

        public Creator(Class<T> type) {
            this.type = type;
        }

        @Override
        public T createFromParcel(Parcel in) {
            T object;
            try {
                // Needs an accessible no-argument constructor; without one the parcel cannot be
                // read at all.
                object = type.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(type.getName() + " needs a public no-argument constructor", e);
            }
            object.readFromParcel(in);
            return object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T[] newArray(int size) {
            // The array has the real element type, so the cast holds at run time.
            return (T[]) Array.newInstance(type, size);
        }
    }
}
