// Stand-in for NoHttp's RequestQueue (com.yanzhenjie.nohttp.rest, not served by Maven Central):
// worker threads take the added requests in order and send them; onStart, onSucceed/onFailed and
// onFinish are posted to the main looper.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue {

    private static final class Work<T> {
        final int what;
        final Request<T> request;
        final OnResponseListener<T> listener;

        Work(int what, Request<T> request, OnResponseListener<T> listener) {
            this.what = what;
            this.request = request;
            this.listener = listener;
        }
    }

    private final LinkedBlockingQueue<Work<?>> waiting = new LinkedBlockingQueue<>();
    /** Requests added and not yet finished, for cancelBySign/cancelAll. */
    private final List<Request<?>> unfinished = new ArrayList<>();
    private final Thread[] workers;

    public RequestQueue(int threadPoolSize) {
        workers = new Thread[Math.max(1, threadPoolSize)];
    }

    /** Starts the worker threads (NoHttp.newRequestQueue() already did). */
    public synchronized void start() {
        for (int i = 0; i < workers.length; i++) {
            if (workers[i] != null && workers[i].isAlive()) {
                continue;
            }
            workers[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    dispatch();
                }
            }, "NoHttp-RequestQueue-" + i);
            workers[i].setDaemon(true);
            workers[i].start();
        }
    }

    /** Stops the worker threads; a request still queued is not sent. */
    public synchronized void stop() {
        for (Thread worker : workers) {
            if (worker != null) {
                worker.interrupt();
            }
        }
    }

    /** Queues the request; what comes back in each callback. */
    public <T> void add(int what, Request<T> request, OnResponseListener<T> listener) {
        synchronized (unfinished) {
            unfinished.add(request);
        }
        waiting.add(new Work<>(what, request, listener));
    }

    public void cancelBySign(Object sign) {
        synchronized (unfinished) {
            for (Request<?> r : unfinished) {
                r.cancelBySign(sign);
            }
        }
    }

    public void cancelAll() {
        synchronized (unfinished) {
            for (Request<?> r : unfinished) {
                r.cancel();
            }
        }
    }

    private void dispatch() {
        for (;;) {
            Work<?> work;
            try {
                work = waiting.take();
            } catch (InterruptedException e) {
                return;
            }
            run(work);
        }
    }

    private <T> void run(final Work<T> work) {
        final Request<T> request = work.request;
        if (request.isCanceled()) {
            finished(request);
            return;
        }
        final OnResponseListener<T> listener = work.listener;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStart(work.what);
                }
            }
        });
        final Response<T> response = request.execute();
        if (response.isSucceed()) {
            Logger.d(request + " -> " + response.responseCode());
        } else {
            Logger.e(request + " failed", response.getException());
        }
        finished(request);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!request.isCanceled()) {
                    if (response.isSucceed()) {
                        listener.onSucceed(work.what, response);
                    } else {
                        listener.onFailed(work.what, response);
                    }
                }
                listener.onFinish(work.what);
            }
        });
    }

    private void finished(Request<?> request) {
        synchronized (unfinished) {
            unfinished.remove(request);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
