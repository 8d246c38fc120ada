/*
 * Decides whether a card identifier with its option info passes.
 */
package com.sybevel.postemobilestore.gui.listeners;

import com.sybevel.postemobilestore.service.d.msisdn.response.OptionInfo;

public interface CardFilter {
    boolean matches(String identifier, OptionInfo optionInfo);
}
