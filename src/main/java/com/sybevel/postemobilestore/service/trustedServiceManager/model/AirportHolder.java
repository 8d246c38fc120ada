/*
 * Lets airports and flight options both yield a single Airport for shared handling.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager.model;

public interface AirportHolder {

    public Airport getAirport();

}
