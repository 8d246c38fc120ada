/*
 * Declares an empty class whose package-private constructor lets only this package's code create
 * instances.
 */
package com.sybevel.postemobilestore.service;

public class ResultCache {

	ResultCache() {
	}
}
