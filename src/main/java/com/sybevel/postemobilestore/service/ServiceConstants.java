/*
 * Holds one shared LogConfig built from TsmConstants.appName and SimLayerInterface's simple class
 * name, with false as its third argument.
 */
package com.sybevel.postemobilestore.service;

import com.sybevel.postemobilestore.service.trustedServiceManager.TsmConstants;

import it.zennovan.android.common.LogConfig;
import it.zennovan.pivot.SimLayerInterface;

public class ServiceConstants {

	public static final LogConfig logger = new LogConfig(TsmConstants.appName, SimLayerInterface.class.getSimpleName(), false);
}
