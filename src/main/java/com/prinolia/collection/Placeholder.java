/*
 * Declares an empty public class with no fields or methods.
 */
package com.prinolia.collection;

public class Placeholder {
}
