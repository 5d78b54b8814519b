/*
 * Holds the request-type codes passed along with a request, such as patchData in the logout call.
 * It also holds endpoint paths with no leading slash, which fit after the base URL in starter
 * because that URL ends with a slash.
 */
package com.ixlelio.di.constans;

public interface Constants {

    int getData = 0;
    int postData = 1;
    int putData = 2;
    int patchData = 7;

    String starter = "https://api.service.example/mobile_api/v1/";
    String logout = "auth/user/logout";
    String editUser = "users/me";
    String login = "auth/user/login";
    String signUp = "auth/user/register";
    String resetPass = "users/reset_password";
    String profile = "users/profile";
    String status = "status";
    String brandInfo = "brand_information";
    String campaigns = "user_campaigns";
    String transactions = "user_transactions/me";
    String facebookLogin = "users/facebook";
    String messages = "messages";
}
