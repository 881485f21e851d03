package com.brimevia.services.newapiretrofit.models;

/**
 * The Wi-Fi state, kept by the Wi-Fi watcher of the larger program.
 */
public class Wireless {
}
