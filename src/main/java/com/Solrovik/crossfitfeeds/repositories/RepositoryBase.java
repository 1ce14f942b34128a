/*
 * Base for repositories: a shared Handler, a 20000 ms timeout and a cleanup hook.
 */
package com.Solrovik.crossfitfeeds.repositories;

import android.os.Handler;

public abstract class RepositoryBase {
    protected Handler handler;
    public static int TIME_OUT = 20 * 1000;
    public abstract void cleanRepository();
}
