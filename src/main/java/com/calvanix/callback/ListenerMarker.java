/*
 * Empty interface that declares no methods.
 */
package com.calvanix.callback;

public interface ListenerMarker {
}
