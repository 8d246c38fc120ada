/*
 * Names a map from a string key to an inner string-to-string map.
 */
package com.sybevel.postemobilestore.service.data;

import java.util.HashMap;

public class AttributeMap extends HashMap<String, HashMap<String, String>> {
}
