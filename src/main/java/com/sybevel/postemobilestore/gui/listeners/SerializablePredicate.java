/*
 * Predicate tested against a serializable item, returning true or false.
 */
package com.sybevel.postemobilestore.gui.listeners;

import java.io.Serializable;

public interface SerializablePredicate {
    boolean test(Serializable item);
}
