// Stand-in for the hidden Android interface com.android.internal.util.Predicate, which Fresco
// 0.9.0's image pipeline implements and which Android's later framework jars no longer hold.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
