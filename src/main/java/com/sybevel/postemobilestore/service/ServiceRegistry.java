/*
 * Empty class; its package-private constructor is used by AccountSession.
 */
package com.sybevel.postemobilestore.service;

public class ServiceRegistry {
    ServiceRegistry() {
    }
}
