package com.norvavel.archcollege.model.sapi;

import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.model.Const;
import com.norvavel.archcollege.model.entity.Banner;
import com.norvavel.archcollege.model.entity.HomeInfo;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;
import com.norvavel.archcollege.model.sapi.http.HttpResult;
import com.norvavel.archcollege.model.sapi.http.c;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    /** 记下回调的顺序和结果 */
    static class Recorder extends c {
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

        boolean done() {
            return calls.contains("normal") || calls.contains("wrong") || calls.contains("fail");
        }
    }

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private Recorder get(String m, String a, String page) throws Exception {
        HttpRequest request = new HttpRequest(RuntimeEnvironment.getApplication()).setM(m).setA(a).setOpenDialog(false);
        if (page != null)
            request.addGetParams("page", page);
        final Recorder r = new Recorder();
        ServerApi.get(request, r);
        TestServer.await(r::done);
        return r;
    }

    @Test
    public void bannersComeBackThroughJsonAnalyer() throws Exception {
        Recorder r = get("banner", "getBanner", null);
        assertEquals("[success, normal]", r.calls.toString());
        ArrayList<Banner> banners = JsonAnalyer.getBanner(r.result);
        assertEquals(4, banners.size());
        assertEquals("113", banners.get(0).getPostId());
        assertEquals("post", banners.get(0).getPostType());
        assertTrue(banners.get(0).getPic().startsWith(Const.URL.SERVER_URL + "files/"));
    }

    @Test
    public void homePagesThenNoMoreData() throws Exception {
        ArrayList<HomeInfo> page1 = JsonAnalyer.getHomeInfo(get("homepage", "gethome", "1").result);
        ArrayList<HomeInfo> page2 = JsonAnalyer.getHomeInfo(get("homepage", "gethome", "2").result);
        assertEquals(10, page1.size());
        assertEquals(3, page2.size());
        assertEquals("113", page1.get(0).getId());
        assertEquals("101", page2.get(2).getId());
        assertNotNull(page1.get(0).getDate());

        Recorder r = get("homepage", "gethome", "3");
        assertEquals("[success, wrong]", r.calls.toString());
        assertEquals("055", r.result.getErrno());
    }

    @Test
    public void noServerGivesFail() throws Exception {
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
        ServerApi.get(new HttpRequest(RuntimeEnvironment.getApplication()).setM("banner").setA("getBanner"), null);
        Recorder r = get("banner", "getBanner", null);
        assertEquals("normal", r.calls.get(1));
    }
}
