/*
 * Filter that decides whether a serializable element is accepted.
 */
package com.sybevel.postemobilestore.gui.listeners;

import java.io.Serializable;

public interface SerializableFilter {
    boolean accept(Serializable element);
}
