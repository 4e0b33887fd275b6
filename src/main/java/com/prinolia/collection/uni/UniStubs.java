/*
 * Holds one static method with an empty body, so calling it has no effect.
 */
package com.prinolia.collection.uni;

public class UniStubs {

    public static void doNothing() {
    }
}
