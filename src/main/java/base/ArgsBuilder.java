/*
 * Chains putString calls onto one Bundle and returns that Bundle as a fragment's arguments.
 */
package base;

import android.os.Bundle;

/**
 * Builds a fragment's arguments in one chain.
 */
public class ArgsBuilder {

    private final Bundle bundle = new Bundle();

    public static ArgsBuilder newInstance() {
        return new ArgsBuilder();
    }

    public ArgsBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public Bundle build() {
        // Returns the builder's own Bundle, not a copy, so a putString made after build still
        // changes the returned arguments.
        return bundle;
    }
}
