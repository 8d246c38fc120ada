/*
 * Request body that adds the installed asset id, sent under the "RetrieveInstalledAssetId" key, to
 * the fields of UserSession.
 */
package com.sybevel.postemobilestore.service.d.msisdn.request;

import com.google.gson.annotations.SerializedName;
import com.sybevel.postemobilestore.service.session.UserSession;

public class InstalledAssetRequest extends UserSession {

  @SerializedName("RetrieveInstalledAssetId")
  private Long installedAssetId;


  public InstalledAssetRequest(Long installedAssetId) {
    this.installedAssetId = installedAssetId;
  }
}
