/*
 * Wraps the User that Gson reads from the JSON key success; @Expose keeps that field when Gson is
 * set to skip fields without it.
 */
package com.sellelin.slambook.singup_form.singup_response_model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.sellelin.slambook.User;

public class UserResponse {
    @SerializedName("success")
    @Expose
    private User success;

    public User getSuccess() {
        return success;
    }

    public void setSuccess(User success) {
        this.success = success;
    }
}
