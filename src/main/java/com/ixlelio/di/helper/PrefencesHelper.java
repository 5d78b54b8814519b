/*
 * Singleton wrapper that reads and writes strings in the app's default shared preferences, looking
 * them up again from the given context on every call.
 */
package com.ixlelio.di.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefencesHelper {

    private SharedPreferences preferences;
    private static PrefencesHelper instance;
    private SharedPreferences.Editor editor;

    private PrefencesHelper(){

    }

    public static PrefencesHelper sharedInstance(){
        if(instance == null){
            instance = new PrefencesHelper();
        }
        return instance;
    }

    public String getPrefences(Context context, String TAG){
         preferences = PreferenceManager.getDefaultSharedPreferences(context);
         // A missing key reads as an empty string, so a stored empty value and an absent one look
         // the same.
         return preferences.getString(TAG,"");
    }

    public void setPreferences(Context context, String TAG, String text){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        editor.putString(TAG, text);
        // apply writes to disk in the background, but getPrefences sees the new value at once.
        editor.apply();
    }
}
