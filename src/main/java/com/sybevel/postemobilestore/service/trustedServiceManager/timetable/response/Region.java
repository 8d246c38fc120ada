/*
 * Gson model of a region with its name, environment and list of route lines.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.timetable.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Region implements Serializable {

    /** The name. */
    @SerializedName("nome")
    private String name;

    /** The environment. */
    @SerializedName("ambiente")
    private String environment;

    /** The lines. */
    @SerializedName("elencoLinee")
    private ArrayList<RouteLine> lines;

    public Region() {
        lines = new ArrayList<>();
    }
    
    public String getEnvironment() {
        return environment;
    }

    public ArrayList<RouteLine> getLines() {
        // A null lines field yields a new empty list, which callers cannot use to add lines to the
        // region.
        return lines == null ? new ArrayList<RouteLine>() : lines;
    }
    
}
