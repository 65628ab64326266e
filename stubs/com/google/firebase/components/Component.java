// Stand-in for Firebase's Component (not served by any registry here): a value registered under
// the interface it provides, to be collected into a set of that interface.
package com.google.firebase.components;

public final class Component<T> {

    private final T value;

    private Component(T value) {
        this.value = value;
    }

    public static <T> Component<T> intoSet(T value, Class<T> providedInterface) {
        // Firebase records providedInterface for set collection; this stub ignores it.
        return new Component<>(value);
    }
}
