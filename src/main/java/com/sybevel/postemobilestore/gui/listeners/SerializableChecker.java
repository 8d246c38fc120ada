/*
 * Single check that returns true or false for a serializable element.
 */
package com.sybevel.postemobilestore.gui.listeners;

import java.io.Serializable;

public interface SerializableChecker {
    boolean check(Serializable element);
}
