package com.sybevel.postemobilestore.service.remote;

import com.google.a.a.c;

import java.io.Serializable;
import java.util.List;

/**
 * Package-private, and only message is exposed. ServiceTask reads it to show the error dialog.
 */
class ServiceError implements Serializable {

    @c(a = "name")
    private String name;

    @c(a = "message")
    private String message;

    @c(a = "parameters")
    private List<String> parameters;

    public String getMessage() {
        return message;
    }

}
