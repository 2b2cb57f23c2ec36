/*
 * One shared executor with no core threads: SynchronousQueue hands each task straight to an idle
 * or new thread, and idle threads end after 60 seconds.
 */
package com.qq.e.comm.plugin.util;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    /** Unbounded, so every click chain starts at once. */
    public static final ThreadPoolExecutor BACKGROUND = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
            60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
}
