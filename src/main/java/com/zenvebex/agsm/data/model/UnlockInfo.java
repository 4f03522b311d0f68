package com.zenvebex.agsm.data.model;

import org.json.JSONObject;

/** Station Bay Unlock Info. */
public final class UnlockInfo extends d.d.a.a_2 {
  // Fields

  private final String unlockToken;
  private final long unlockTimestamp;

  // Init

  public UnlockInfo(JSONObject json) {
    super(json);

    this.unlockToken = super.p("unlock_token");
    // Scaled by 1000 into a long; a raw value of 1500 is stored as 1500000.
    this.unlockTimestamp = super.n("unlock_timestamp") * 1000;
  }

  // Getters

  public String getUnlockToken() {
    return unlockToken;
  }
}
