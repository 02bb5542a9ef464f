/*
 * Tests ServerApi.get against a local TestServer that is started before each test. Each request is
 * built with the dialog turned off, and its callbacks go into a Recorder. The helper then waits
 * until a final callback has arrived. The cases cover normal and wrong answers, an unreachable
 * server that gives only fail, and a null callback.
 */
package com.norvavel.archcollege.model.sapi;

import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.HttpCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    /** 记下回调的顺序和结果 */
    static class Recorder extends HttpCallback {
        final List<String> calls = new ArrayList<String>();
        HttpResult result;

        @Override
        public void onSuccess() {
            calls.add("success");
        }

        @Override
        public void onNormal(HttpResult r) {
            calls.add("normal");
            result = r;
        }

        @Override
        public void onWrong(HttpResult r) {
            calls.add("wrong");
            result = r;
        }

        @Override
        public void onFail() {
            calls.add("fail");
        }

        /**
         * Success alone does not end the wait, because the assertions expect normal or wrong to
         * follow it.
         */
        boolean done() {
            return calls.contains("normal") || calls.contains("wrong") || calls.contains("fail");
        }
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    /**
     * A null page sends no page parameter at all. The Recorder returns only after the wait has
     * ended.
     */
    private Recorder get(String m, String a, String page) throws Exception {
        HttpRequest request = new HttpRequest(RuntimeEnvironment.getApplication()).setM(m).setA(a).setOpenDialog(false);
        if (page != null)
            request.addGetParams("page", page);
        final Recorder r = new Recorder();
        ServerApi.get(request, r);
        // TestServer.await is given r::done as the condition, so the callbacks have finished
        // before the caller reads them.
        TestServer.await(r::done);
        return r;
    }

    @Test
    public void errnoChoosesNormalOrWrong() throws Exception {
        // The banner call ends as success then normal. The homepage call with page 3 ends as
        // success then wrong, and carries errno "055".
        assertEquals("[success, normal]", get("banner", "getBanner", null).calls.toString());
        Recorder r = get("homepage", "gethome", "3");
        assertEquals("[success, wrong]", r.calls.toString());
        assertEquals("055", r.result.getErrno());
    }

    @Test
    public void noServerGivesFail() throws Exception {
        // The server is stopped so the request has nothing to reach. The finally block starts it
        // again so later tests still find it running.
        TestServer.start().stop();
        try {
            Recorder r = get("banner", "getBanner", null);
            assertEquals("[fail]", r.calls.toString());
        } finally {
            TestServer.start();
        }
    }

    @Test
    public void nullCallbackIsAllowed() throws Exception {
        // Passing a null callback must not throw. The next normal call, with normal at index 1
        // after success, shows the API still works afterwards.
        ServerApi.get(new HttpRequest(RuntimeEnvironment.getApplication()).setM("banner").setA("getBanner"), null);
        Recorder r = get("banner", "getBanner", null);
        assertEquals("normal", r.calls.get(1));
    }
}
