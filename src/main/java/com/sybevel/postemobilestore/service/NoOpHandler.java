/*
 * Handler whose constructor and handle method do nothing.
 */
package com.sybevel.postemobilestore.service;

public class NoOpHandler {
    public NoOpHandler() {

    }

    public void handle() {

    }
}
