package com.valnelix.downloads;

/**
 * Source of the current time in milliseconds, so retry delays can be computed against it.
 */
interface Clock {

    long now();
}
