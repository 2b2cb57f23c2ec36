/*
 * Accepts a click and runs a handler chain for it on the background pool, turning new clicks away
 * while more than three tasks are running. dispatch records the click and reports ACR info when
 * present, then builds a chain from the context. dispatchDeferred builds a deferred chain without
 * those steps. Both task types share one running counter, which they raise before processing and
 * lower in a finally block.
 */
package com.qq.e.comm.plugin.click;

import android.text.TextUtils;

import com.qq.e.comm.plugin.base.AcrReporter;
import com.qq.e.comm.plugin.click.listener.ClickListener;
import com.qq.e.comm.plugin.stat.StatTracker;
import com.qq.e.comm.plugin.util.ClickStatUtil;
import com.qq.e.comm.plugin.util.ThreadPools;
import com.qq.e.comm.plugin.util.ToastUtil;
import com.qq.e.comm.util.GDTLogger;

import java.util.concurrent.atomic.AtomicInteger;

public class ClickDispatcher {

    public static void dispatchDeferred(final ClickContext context, final ClickListener listener) {
        if (isRejected(context)) {
            return;
        }
        ClickMonitor.onClickStart(context);
        ClickHandlerChain chain = HandlerChains.createDeferred();
        ThreadPools.BACKGROUND.execute(new DeferredClickTask(chain, context, listener));
    }

    public static void dispatch(ClickContext context, ClickListener listener) {
        if (isRejected(context)) {
            return;
        }
        ClickStatUtil.recordClick(context);
        ClickMonitor.onClickStart(context);
        if (context.acrInfo != null) {
            AcrReporter.report(9740001, context.acrInfo, context.traceId);
        }
        // Here the chain depends on the context, while the deferred path always uses the chain
        // from createDeferred.
        ClickHandlerChain chain = HandlerChains.create(context);
        ThreadPools.BACKGROUND.execute(new ClickTask(context, chain, listener));
    }

    private static boolean isRejected(ClickContext context) {
        // A null context or an empty click URL is dropped silently, without the busy toast or stat
        // report.
        if (context == null || TextUtils.isEmpty(context.clickUrl)) {
            return true;
        }
        // Only tasks that have already started are counted, since each task raises the counter in
        // run. A value of 4 or more rejects the click, while 3 still accepts it.
        if (runningCount.get() > 3) {
            GDTLogger.w("点击处理线程已满，不能响应更多请求");
            ToastUtil.show("点击处理中，不要太频繁哦");
            StatTracker.report(1101201, context.traceId);
            return true;
        }
        return false;
    }

    /**
     * Shared by both task types; the finally blocks keep it balanced even when a chain throws.
     */
    private static final AtomicInteger runningCount = new AtomicInteger();

    private static class DeferredClickTask implements Runnable {

        private ClickHandlerChain chain;
        private ClickContext context;
        private ClickListener listener;

        DeferredClickTask(ClickHandlerChain chain, ClickContext context, ClickListener listener) {
            this.chain = chain;
            this.context = context;
            this.listener = listener;
        }

        public void run() {
            runningCount.incrementAndGet();
            try {
                chain.process(context, listener);
            } finally {
                runningCount.decrementAndGet();
            }
        }

    }

    private static class ClickTask implements Runnable {

        private ClickContext context;
        private ClickHandlerChain chain;
        private ClickListener listener;

        ClickTask(ClickContext context, ClickHandlerChain chain, ClickListener listener) {
            this.context = context;
            this.chain = chain;
            this.listener = listener;
        }

        @Override
        public void run() {
            runningCount.incrementAndGet();
            try {
                chain.process(context, listener);
            } finally {
                runningCount.decrementAndGet();
            }
        }

    }

}
