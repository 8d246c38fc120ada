/*
 * Chooses an Action for a list of speech transcriptions by testing each transcription, in order,
 * against each dictionary entry, also in order. An entry fits when every mandatory keyword appears
 * in the lowercased text and, if it has optional keywords, at least one of them appears too. The
 * first fit with a non-null action is returned, otherwise null.
 */
package com.sybevel.postemobilestore.dialog;

import com.sybevel.postemobilestore.assistant.model.Action;
import com.sybevel.postemobilestore.assistant.model.DictionaryEntry;
import com.sybevel.postemobilestore.assistant.model.KeywordDictionary;

import java.util.ArrayList;

public class VoiceActionResolver {

    public static Action resolveAction(KeywordDictionary dictionary, ArrayList<String> results){
        Action action = null;
        for (String result : results) {
            for (DictionaryEntry entry : dictionary.getDictionary()) {
                boolean mandatoryTest = true;
                if (entry.getMandatoryKeywords() != null &&
                        entry.getMandatoryKeywords().size() > 0) {
                    for (String keyword : entry.getMandatoryKeywords()) {
                        // Only the transcription is lowercased, so keywords must already be
                        // lowercase to ever match.
                        if (!result.toLowerCase().contains(keyword)) {
                            mandatoryTest = false;
                            break;
                        }
                    }
                }
                if (!mandatoryTest)
                    continue;
                if (entry.getOptionalKeywords() != null &&
                        entry.getOptionalKeywords().size() > 0) {
                    for (String keyword : entry.getOptionalKeywords()) {
                        if (result.toLowerCase().contains(keyword)) {
                            action = entry.getAction();
                            break;
                        }
                    }
                } else
                    action = entry.getAction();
                if (action != null)
                    break;
            }
            // Earlier transcriptions take precedence: a fit on the first one stops the search
            // before any later one is tried.
            if (action != null)
                break;
        }
        return action;
    }

}
