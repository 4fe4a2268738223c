/*
 * Keeps at most one executor per pool type in a shared map, creating it lazily on first request
 * and returning that same instance afterwards. The get and execute methods all go through
 * createPoolByType under the map's lock, while the shutdown methods only look a pool up and never
 * create one. Shutting a pool down leaves it in the map, so later requests for that type return
 * the same executor that has already been shut down.
 */
package com.zensavia.sdk.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 线程池工具类
 */
public class SdkThreadPoolUtils {
    /**
     * Keyed by the PoolType constants. Both private accessors synchronize on this map itself.
     */
    private static final Map<Integer, ExecutorService> TYPE_POOLS_MAP = new HashMap<>();

    public static class PoolType {
        public static final int TYPE_SINGLE = 1;//单个线程池
        public static final int TYPE_FIX = 2;//指定线程数线程池
        public static final int TYPE_CACHE = 3;//无上限线程池
        public static final int TYPE_SCHEDULED = 4;//定时器线程池
    }

    public static ExecutorService getSinglePool() {
        return createPoolByType(PoolType.TYPE_SINGLE, 1, 1);
    }

    /**
     * nThreads only matters when the fixed pool is first created. For example, getFixPool(4)
     * followed by getFixPool(8) returns the same four-thread pool both times.
     */
    public static ExecutorService getFixPool(int nThreads) {
        return createPoolByType(PoolType.TYPE_FIX, nThreads, 1);
    }

    public static ExecutorService getCachePool() {
        return createPoolByType(PoolType.TYPE_CACHE, 1, 1);
    }

    public static ScheduledExecutorService getScheduledPool(int corePoolSize) {
        // The cast holds because the scheduled key is only ever filled by newScheduledThreadPool.
        // corePoolSize likewise applies only at first creation.
        return (ScheduledExecutorService) createPoolByType(PoolType.TYPE_SCHEDULED, 1, corePoolSize);
    }

    public static void executeSinglePool(Runnable command) {
        execute(getSinglePool(), command);
    }

    public static void executeFixPool(int nThreads, Runnable command) {
        execute(getFixPool(nThreads), command);
    }

    public static void executeCachePool(Runnable command) {
        execute(getCachePool(), command);
    }

    public static void executeScheduledPool(int corePoolSize, Runnable command) {
        execute(getScheduledPool(corePoolSize), command);
    }

    /**
     * Does nothing when no pool of this type has been created yet.
     */
    public static void shutdown(int poolType) {
        ExecutorService pool = getPoolByType(poolType);
        if (null != pool) {
            pool.shutdown();
        }
    }

    public static void shutdownNow(int poolType) {
        ExecutorService pool = getPoolByType(poolType);
        if (null != pool) {
            pool.shutdownNow();
        }
    }

    /**
     * Reads the map under the lock used by createPoolByType.
     */
    private static ExecutorService getPoolByType(int pooltype) {
        synchronized (TYPE_POOLS_MAP) {
            return TYPE_POOLS_MAP.get(pooltype);
        }
    }

    /**
     * Lookup, creation and put happen inside one synchronized block, so two threads asking for the
     * same type cannot each create a separate pool.
     */
    private static ExecutorService createPoolByType(int pooltype, int nThreads, int corePoolSize) {
        synchronized (TYPE_POOLS_MAP) {
            ExecutorService pool = TYPE_POOLS_MAP.get(pooltype);
            if (null == pool) {
                switch (pooltype) {
                    case PoolType.TYPE_SINGLE:
                        pool = Executors.newSingleThreadExecutor();
                        break;
                    case PoolType.TYPE_FIX:
                        pool = Executors.newFixedThreadPool(nThreads);
                        break;
                    case PoolType.TYPE_CACHE:
                        pool = Executors.newCachedThreadPool();
                        break;
                    case PoolType.TYPE_SCHEDULED:
                        pool = Executors.newScheduledThreadPool(corePoolSize);
                        break;
                    // Any other type number gets its own single-thread executor, stored under that
                    // number.
                    default:
                        pool = Executors.newSingleThreadExecutor();
                        break;
                }
                TYPE_POOLS_MAP.put(pooltype, pool);
            }
            return pool;
        }
    }

    private static void execute(final ExecutorService pool, final Runnable command) {
        pool.execute(command);
    }
}
