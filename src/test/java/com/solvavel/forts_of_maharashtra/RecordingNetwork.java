package com.solvavel.forts_of_maharashtra;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Test helper shared by the Katta tests: a Volley Network that records each request reaching it
 * and answers "{}" locally, so the notification requests never leave the test. As a test rule it
 * puts a queue on it into Base's private requestQueue before each test and stops it after.
 */
public class RecordingNetwork extends ExternalResource implements Network {

    private final List<Request<?>> requests = new ArrayList<>();
    private RequestQueue queue;
    private int queued;

    @Override
    protected void before() throws Exception {
        queue = new RequestQueue(new NoCache(), this, 1, new ExecutorDelivery(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        }));
        queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    synchronized (RecordingNetwork.this) {
                        queued++;
                    }
                }
            }
        });
        queue.start();
        Field field = Base.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        field.set(Base.getInstance(), queue);
    }

    @Override
    public synchronized NetworkResponse performRequest(Request<?> request) {
        requests.add(request);
        notifyAll();
        return new NetworkResponse("{}".getBytes(StandardCharsets.UTF_8));
    }

    /** Requests queued so far, counted when Base adds them (no waiting). */
    public synchronized int queued() {
        return queued;
    }

    /** Waits up to 5 s for the given number of requests to reach the network and returns them. */
    public synchronized List<Request<?>> await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (requests.size() < count && System.currentTimeMillis() < end) {
            wait(100);
        }
        return new ArrayList<>(requests);
    }

    /** The form parameters a request sends (Request.getParams is protected). */
    @SuppressWarnings("unchecked")
    public static Map<String, String> params(Request<?> request) throws Exception {
        Method method = Request.class.getDeclaredMethod("getParams");
        method.setAccessible(true);
        return (Map<String, String>) method.invoke(request);
    }

    @Override
    protected void after() {
        queue.stop();
    }
}
