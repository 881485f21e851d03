package com.brimevia.services.newapiretrofit.models;

/**
 * Remote control data of the larger program.
 */
public class Remote {
}
