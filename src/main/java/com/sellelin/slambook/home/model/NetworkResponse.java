package com.sellelin.slambook.home.model;

/**
 * Plain answer of the backend: a success message, or an error message when the call was refused.
 */
public class NetworkResponse {
    private String successMsg;
    private String errorMsg;

    public String getSuccessMsg() {
        return successMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
