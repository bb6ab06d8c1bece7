/*
 * Stores single values and JSON-encoded lists in the private "CACHE" SharedPreferences file,
 * through one lazily created instance bound to the application context. put and get pick the typed
 * SharedPreferences call from the simple class name of the value or of the default, so only
 * String, Integer, Boolean, Float and Long are handled. putList writes a list as a Gson JSON
 * string under a key, and getList parses that string back into elements of a given class. Every
 * write here uses commit, which saves before returning.
 */
package app.core.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lordetec.adanmga.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class CacheStore {
    public SharedPreferences prefs;

    public static CacheStore instance;

    public CacheStore(Context context) {
        prefs = context.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
    }

    public static CacheStore getInstance() {
        // Built on the first call; later calls return the same object.
        if (instance == null) {
            instance = new CacheStore(MainApplication.Companion.getCONTEXT().getApplicationContext());
        }
        return instance;
    }

    public void put(String key, Object object) {

        // The value's runtime class picks the writer; a null value throws here, and any other type
        // writes nothing, though commit still runs.
        String type = object.getClass().getSimpleName();
        SharedPreferences.Editor editor = prefs.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }

        editor.commit();
    }

    public Object get(String key, Object defaultObject) {
        // The default's class decides which getter reads the key, so a value stored as an Integer
        // must be read with an Integer default; any other default type returns null.
        String type = defaultObject.getClass().getSimpleName();

        if ("String".equals(type)) {
            return prefs.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return prefs.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return prefs.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return prefs.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return prefs.getLong(key, (Long) defaultObject);
        }

        return null;
    }

    public <T> List<T> getList(String key, Class<T> type) {
        List<T> dataList = new ArrayList<T>();
        String listString = prefs.getString(key, null);
        // A missing key gives an empty list rather than null.
        if (listString == null) {
            return dataList;
        }
        Gson gson = new Gson();
        // T is erased, so the element type is passed in; Gson builds each element as that type.
        dataList = gson.fromJson(listString, TypeToken.getParameterized(List.class, type).getType());
        return dataList;
    }

    /**
     * 清空
     */
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    public <T> void putList(String key, List<T> dataList) {
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(dataList);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, strJson);
        editor.commit();
    }

}
