/*
 * Gson wrapper holding the DictionaryEntry objects read from the "dictionary" JSON array, in array
 * order.
 */
package com.sybevel.postemobilestore.assistant.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class KeywordDictionary implements Serializable {

    @SerializedName("dictionary")
    private ArrayList<DictionaryEntry> dictionary;

    public ArrayList<DictionaryEntry> getDictionary () {
        return  dictionary;
    }

}
