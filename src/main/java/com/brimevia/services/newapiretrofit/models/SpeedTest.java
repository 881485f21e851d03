package com.brimevia.services.newapiretrofit.models;

import java.io.Serializable;

/**
 * The bootstrap's speed-test configuration; it travels in an Intent to the status service.
 */
public class SpeedTest implements Serializable {
}
