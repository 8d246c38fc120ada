/*
 * Envelope reply that adds only a movement ID, with no accessor for it.
 */
package com.sybevel.postemobilestore.service.model;

import com.google.gson.annotations.SerializedName;

public class MovementResponse
        extends ResponseEnvelope {

    @SerializedName("movementID")
    private String movementId;

}
