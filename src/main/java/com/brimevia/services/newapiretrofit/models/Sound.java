/*
 * Holds the volume as an int and a Dolby flag for the report, set without range checks.
 */
package com.brimevia.services.newapiretrofit.models;

/**
 * Volume and Dolby.
 */
public class Sound {

    private int volume;
    private boolean dolby;

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setDolby(boolean dolby) {
        this.dolby = dolby;
    }
}
