/*
 * Runs HTTP exchanges on a shared cached thread pool and either returns a Future or hands the
 * outcome to a callback.
 */
package com.qq.e.comm.plugin.net;

import com.qq.e.comm.plugin.net.request.Request;
import com.qq.e.comm.plugin.net.request.Response;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class NetClient {
    private static final NetClient INSTANCE = new NetClient();

    /**
     * A cached pool makes a new thread whenever none is idle, so many requests run at once.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static NetClient getInstance() {
        return INSTANCE;
    }

    public Future<Response> submit(Request request, NetRequestTask.Type type) {
        // Exceptions from the task surface as ExecutionException from Future.get.
        return executor.submit(new NetRequestTask(request, type));
    }

    /** Delivers the response, or the exception that ended the exchange, to the callback. */
    public void submit(Request request, NetRequestTask.Type type, final ResponseCallback callback) {
        final NetRequestTask task = new NetRequestTask(request, type);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = task.call();
                } catch (Exception e) {
                    // Only failures of the exchange reach onException; onResponse runs outside the
                    // try, so an exception it throws ends the pool thread's task instead.
                    callback.onException(e);
                    return;
                }
                callback.onResponse(response);
            }
        });
    }
}
