/*
 * Callback pair: success receives the parsed JSON response, error receives a message string.
 */
package com.ixlelio.di.services;

import org.json.JSONObject;

public interface ResultService {
    void notifySuccess(JSONObject jobj);
    void notifyError(String errorMessage);
}
