package com.sybevel.postemobilestore.service.trustedServiceManager;

/**
 * Names the app in the SIM layer's log configuration (service.ServiceConstants.logger).
 */
public final class TsmConstants {
	public static final String appName = "PosteMobileStore";
}
