/*
 * Declares an empty interface: implementing it adds only the type, no methods.
 */
package com.calvanix.manager;

public interface CallbackMarker {
}
