package com.brimevia.services.utils;

import com.google.gson.Gson;

/**
 * The one Gson shared by the REST client and the stored preferences.
 */
public class GsonInstance {

    private static GsonInstance instance;
    private final Gson gson = new Gson();

    public static synchronized GsonInstance getInstance() {
        if (instance == null) {
            instance = new GsonInstance();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }
}
