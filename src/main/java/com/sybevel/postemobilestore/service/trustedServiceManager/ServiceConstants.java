/*
 * Holds the log level threshold, set to LogConfig.LEVEL_WARN.
 */
package com.sybevel.postemobilestore.service.trustedServiceManager;

import it.zennovan.android.common.LogConfig;

public final class ServiceConstants {

	public static final int LOG_LEVEL = LogConfig.LEVEL_WARN;
}
