package com.Solrovik.crossfitfeeds;

/**
 * Keys of the two boxes every install knows: the fallback box of users without one, and the
 * pseudo-box of athletes who train on their own.
 */
public final class Config {

    public static final String DEFAULT_BOX = "-JrSigTjDefaultBoxXy";
    public static final String INDEPENDENT_ATHLETE = "-JrSigTsIndependentA";

}
