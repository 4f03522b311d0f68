/*
 * Reads an unlock token and timestamp from a JSON object through the JsonModel base accessors;
 * only the token has a getter.
 */
package com.zenvebex.agsm.data.model;

import org.json.JSONObject;

import json.model.JsonModel;

/** Station Bay Unlock Info. */
public final class UnlockInfo extends JsonModel {
  // Fields

  private final String unlockToken;
  private final long unlockTimestamp;

  // Init

  public UnlockInfo(JSONObject json) {
    super(json);

    this.unlockToken = super.getString("unlock_token");
    // Stored times 1000, so a JSON value of 5 becomes 5000.
    this.unlockTimestamp = super.getLong("unlock_timestamp") * 1000;
  }

  // Getters

  public String getUnlockToken() {
    return unlockToken;
  }
}
