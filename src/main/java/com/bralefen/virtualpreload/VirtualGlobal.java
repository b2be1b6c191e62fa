/*
 * Holds process-wide preload state as static fields: atomics for the flags, counters and index
 * range, plus one plain bean reference. Callers on any thread can read or replace each value
 * through the paired getters and setters, or reach the public fields directly. Each value is
 * separate, so reading several of them in turn gives no consistent snapshot.
 * postRecordUpdateCounts publishes the current record update count on the shared event bus.
 */
package com.bralefen.virtualpreload;

import android.util.Log;

import com.bralefen.manager.EventBusManager;
import com.bralefen.virtualpreload.preloadbean.VirtualPreLoadBean;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class VirtualGlobal {
    public static AtomicBoolean preloading = new AtomicBoolean(false);
    public static AtomicBoolean enabled = new AtomicBoolean(true);

    /**
     * Both ends of the index range start at -1 and stay there until a setter stores a real index.
     */
    public static AtomicInteger startIndex=new AtomicInteger(-1);
    public static AtomicInteger endIndex=new AtomicInteger(-1);

    /**
     * Plain static reference, not atomic, and nothing in this class assigns it.
     */
    public static VirtualPreLoadBean preLoadBean;


    public static AtomicInteger recordUpdateCount = new AtomicInteger(0);
    public static AtomicInteger pendingCount =new AtomicInteger(0);

    public static boolean isPreloading() {
        return preloading.get();
    }
    public static int getPendingCount() {
        return pendingCount.get();
    }
    public static int getRecordUpdateCount() {
        return recordUpdateCount.get();
    }


    public static int getEndIndex() {
        return endIndex.get();
    }
    public static int getStartIndex() {
        return startIndex.get();
    }

    /**
     * Reads the counter once and posts an event that always carries isUpdate true. Subscribers get
     * that value even if the counter changes right after.
     */
    public static void postRecordUpdateCounts(){
        int recordUpdateCount =getRecordUpdateCount();
        EventBusManager.getInstance().getEventBus().post(new RecordUpdateCountsBean(true,recordUpdateCount));
    }


    public static boolean isPreloadSupported() {
        // Returns false whatever the enabled or preloading flags hold.
        return false;
    }
    public static void setPreloading(boolean b) {
        preloading.set(b);
    }
    public static void setPendingCount(int count) {
        pendingCount.set(count);
    }

    public static void setEnabled(boolean on) {
        enabled.set(on);
    }

    public static void setRecordUpdateCount(int count) {
        recordUpdateCount.set(count);
    }
    public static void setEndIndex(int index) {
        endIndex.set(index);
    }
    public static void setStartIndex(int index) {
        startIndex.set(index);
    }

    /** Priority packages still to download. */
    public static AtomicInteger unLoadPriorityCounts = new AtomicInteger(0);
    /**
     * Both flags start true, so before any setter runs they report everything loaded.
     */
    public static AtomicBoolean priorityLoaded = new AtomicBoolean(true);
    public static AtomicBoolean allLoaded = new AtomicBoolean(true);
    /** The highest client version among the priority packages seen. */
    public static AtomicInteger maxPriorityVersion = new AtomicInteger(0);

    /** Verbose preload logs, switched on with the log tag VirtualPreLoadStateMachine at debug level. */
    public static boolean isDebug() {
        return Log.isLoggable("VirtualPreLoadStateMachine", Log.DEBUG);
    }

    public static int getUnLoadPriorityCounts() {
        return unLoadPriorityCounts.get();
    }

    public static void setUnLoadPriorityCounts(int count) {
        unLoadPriorityCounts.set(count);
    }

    public static void setPriorityLoaded(boolean loaded) {
        priorityLoaded.set(loaded);
    }

    public static void setAllLoaded(boolean loaded) {
        allLoaded.set(loaded);
    }

    public static int getMaxPriorityVersion() {
        return maxPriorityVersion.get();
    }

    public static void setMaxPriorityVersion(int version) {
        maxPriorityVersion.set(version);
    }

    /**
     * Event posted on the bus. Its fields are public and mutable, so any subscriber can change
     * what later subscribers see.
     */
    public static class RecordUpdateCountsBean{
        public boolean isUpdate;
        public int recordUpdateCounts;
        public RecordUpdateCountsBean(boolean isUpdate,int recordUpdateCounts){
            this.isUpdate=isUpdate;
            this.recordUpdateCounts=recordUpdateCounts;
        }
    }

}
