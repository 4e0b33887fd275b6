/*
 * A single-method callback that receives the result object of a dispatched event, as built by
 * UniCallbackHelper.
 */
package com.prinolia.collection.uni;

public interface JsCallbackProxy {
    void invoke(Object result);
}
