/*
 * Wraps a user's profile data, built through JsonModel from either a raw JSON string or a
 * JSONObject, and exposes the id, email and names read by key.
 */
package com.zenvebex.agsm.profile;

import json.model.JsonModel;

import org.json.JSONObject;

public final class UserProfile extends JsonModel {

    /**
     * Read in a field initializer, which runs after super(...) in both constructors, so the id
     * comes from the same data as the other fields.
     */
    private final int userId = super.getInt("id");
    private final String email;
    private final String firstName;
    private final String lastName;

    public UserProfile(String json) {
        super(json);
        email = super.getString("email");
        firstName = super.getString("first_name");
        lastName = super.getString("last_name");
    }

    public UserProfile(JSONObject jsonObject) {
        super(jsonObject);
        email = super.getString("email");
        firstName = super.getString("first_name");
        lastName = super.getString("last_name");
    }

    public final String getEmail() {
        return email;
    }

    public final String getFirstName() {
        return firstName;
    }

    public final int getUserId() {
        return userId;
    }

}
