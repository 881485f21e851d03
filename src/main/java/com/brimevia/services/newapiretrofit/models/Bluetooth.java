package com.brimevia.services.newapiretrofit.models;

/**
 * The Bluetooth state, kept by the Bluetooth watcher of the larger program.
 */
public class Bluetooth {
}
