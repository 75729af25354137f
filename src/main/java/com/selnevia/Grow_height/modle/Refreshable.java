/*
 * Declares a single no-argument refresh callback for classes to implement.
 */
package com.selnevia.Grow_height.modle;

public interface Refreshable {
    void refresh();
}
