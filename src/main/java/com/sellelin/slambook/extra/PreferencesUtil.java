/*
 * Keeps the signed-in session in static fields mirrored to the app's default SharedPreferences:
 * setters update their field and persist it with apply, and loadPreferences copies stored values
 * back into the fields. Getters read only the fields, so in a new process loadPreferences must run
 * before they return stored data. The user object is kept as Gson JSON under "user_entity". logout
 * clears the stored session, reloads the fields and opens LoginActivity.
 */
package com.sellelin.slambook.extra;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.sellelin.slambook.User;
import com.sellelin.slambook.login.LoginActivity;

public class PreferencesUtil {
  /**
   * Created when the class is first used, so SlambookApp must already supply a context by then.
   */
  private static  SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences( SlambookApp.getContext());
  private static boolean loggedIn;
  private static String loginType,image,path;
  private static String accessToken;
  private static User userLoginResponse = null;
  private static int position;

  public static void loadPreferences() {
    // Each string and the position fall back to the current field value when the key is absent,
    // while loggedIn falls back to false.
    accessToken = preferences.getString("access_token", accessToken);
    loggedIn = preferences.getBoolean("loggedIn", false);
    loginType=preferences.getString("loginType",loginType);
    image  = preferences.getString("image",image);
    path  = preferences.getString("filePath",path);
    position = preferences.getInt("position", position);
    // With no stored JSON, Gson returns null here, so getUserName and getUserId need a stored or
    // newly set user first.
    userLoginResponse = new Gson().fromJson(preferences.getString("user_entity", null),User.class);
  }


  public static String getAccessToken() {
    return accessToken;
  }

  public static String getUserName(){
    return userLoginResponse.getName();
  }

  public static String getUserId(){
    return userLoginResponse.getId();
  }

  public static void setPosition(int position) {
    PreferencesUtil.position = position;
    preferences.edit().putInt("position", PreferencesUtil.position).apply();
  }

  public static  int getPosition() {
    return position;
  }

  public static void setAccessToken(String accessToken) {
    PreferencesUtil.accessToken = accessToken;
    // Also persists the in-memory loggedIn and loginType, so any change to them should be made
    // before this call.
    preferences.edit().putBoolean("loggedIn", loggedIn).apply();
    preferences.edit().putString("access_token", accessToken).apply();
    preferences.edit().putString("loginType", loginType).apply();
  }
  public static void setImages(String image){
    PreferencesUtil.image =image;
    preferences.edit().putString("image",image).apply();
  }
  public static String getImages(){
    return image;
  }
  public static  boolean isLoggedIn() {
    return loggedIn;
  }

  public static void setLoggedIn(boolean loggedIn) {
    PreferencesUtil.loggedIn = loggedIn;
    preferences.edit().putBoolean("loggedIn",loggedIn).apply();
  }

  public static User getUserLoginResponse() {
    return userLoginResponse;
  }

  public static void setUserLoginResponse(User userLoginResponse) {
    PreferencesUtil.userLoginResponse = userLoginResponse;
    preferences.edit().putString("user_entity", new Gson().toJson(userLoginResponse)).apply();
  }

  public static String getpath(){
    return path;
  }

  public static void setPath(String path){
    PreferencesUtil.path=path;
    preferences.edit().putString("filePath",path).apply();
  }
  public static String getLoginType() {
    return loginType;
  }

  public static void setLoginType(String loginType) {
    PreferencesUtil.loginType = loginType;
    preferences.edit().putString("loginType", loginType).apply();
  }

  public static void clearPrefs(){
    // Each key is written with its own apply; the reload below then leaves loggedIn false and the
    // user null, and the token and login type empty.
    preferences.edit().putBoolean("loggedIn",false).apply();
    preferences.edit().putString("access_token","").apply();
    preferences.edit().putString("loginType","").apply();
    preferences.edit().putString("user_entity",null).apply();
    preferences.edit().putString("filePath",null).apply();
    // loadPreferences keeps the cached value of a removed key, so the cached path is dropped here.
    path = null;
    loadPreferences();
  }

  public static void logout() {
    clearPrefs();
    Intent in = new Intent(SlambookApp.getContext(), LoginActivity.class);
    // NEW_TASK allows starting an activity from a non-Activity context, and CLEAR_TASK drops the
    // screens already in that task so Back does not return to them.
    in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
    SlambookApp.getContext().startActivity(in);
  }
}
