/*
 * Carries one click's inputs and flags through the handler chain and holds the click request's
 * answer. The answer arrives either through a Future given to setFuture or through setResult.
 * getResult waits for it at most once. ClickMonitor stamps startTime here so that later stages can
 * be timed.
 */
package com.qq.e.comm.plugin.click;

import com.qq.e.comm.plugin.base.ProductType;
import com.qq.e.comm.plugin.model.AcrInfo;
import com.qq.e.comm.plugin.model.AdData;
import com.qq.e.comm.plugin.model.ClickResult;
import com.qq.e.comm.plugin.model.ClickTarget;
import com.qq.e.comm.plugin.util.SdkLog;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * What the caller knows of a click; the chain adds the resolved URL and the result.
 */
public class ClickContext {
    /** How long getResult waits for the click request's answer. */
    private static final long RESULT_TIMEOUT_MS = 10000;

    public AdData ad;
    public String clickUrl;
    public String resolvedUrl;
    public String traceId;
    public String tag;
    public ProductType productType;
    public android.content.Context activity;
    public ClickTarget target;
    public AcrInfo acrInfo;
    public Boolean openFlag;
    public boolean valid;
    public boolean direct;
    public boolean ready;
    public boolean downloadable;
    public boolean deepLinkReady;
    public boolean skipped;
    public boolean completed;
    public boolean finished;
    public int actionType;
    public int clickArea;
    public int interactiveType;
    public int compoId;
    public int interactionRound;
    public JSONObject extras;

    /**
     * Set by ClickMonitor.onClickStart; every stage's duration is measured from it.
     */
    long startTime;
    private Future<ClickResult> future;
    private volatile ClickResult result;
    private boolean waited;
    /**
     * Released by setResult; getResult waits on it only when no future was set.
     */
    private final CountDownLatch resultArrived = new CountDownLatch(1);

    public void setFuture(Future<ClickResult> future) {
        this.future = future;
    }

    public void setResult(ClickResult result) {
        this.result = result;
        // The volatile write comes before countDown, so a thread blocked in getResult sees the
        // result.
        resultArrived.countDown();
    }

    /** Waits once, bounded, for the answer; later calls return what came. */
    public synchronized ClickResult getResult() {
        // Because waited is set, later calls return at once: after a 10 s timeout the result stays
        // null unless setResult comes later, and these calls then return it.
        if (result == null && !waited) {
            waited = true;
            try {
                if (future != null) {
                    // A timeout, a failure or an interruption ends in the catch below and leaves
                    // result null.
                    result = future.get(RESULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                } else {
                    resultArrived.await(RESULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
                }
            } catch (Exception e) {
                SdkLog.log("click result not received", e);
            }
        }
        return result;
    }
}
