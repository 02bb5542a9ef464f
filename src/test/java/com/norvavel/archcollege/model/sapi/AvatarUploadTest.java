package com.norvavel.archcollege.model.sapi;

import com.norvavel.archcollege.TestServer;
import com.norvavel.archcollege.model.entity.User;
import com.norvavel.archcollege.model.sapi.http.HttpRequest;

import net.tsz.afinal.http.AjaxParams;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 修改资料时上传头像（multipart）：替身存下文件、按地址送回，资料里是新头像。 */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private ServerApiTest.Recorder call(HttpRequest request, boolean post) throws Exception {
        ServerApiTest.Recorder r = new ServerApiTest.Recorder();
        if (post)
            ServerApi.post(request.setOpenDialog(false), r);
        else
            ServerApi.get(request.setOpenDialog(false), r);
        TestServer.await(r::done);
        return r;
    }

    @Test
    public void uploadedAvatarIsStoredAndServed() throws Exception {
        File pic = new File("stubs/server/files/img/thumb.png");
        AjaxParams params = new AjaxParams();
        params.put("member_id", "2");
        params.put("nickname", "苏晴");
        params.put("member_avatar", pic);
        ServerApiTest.Recorder r = call(new HttpRequest(RuntimeEnvironment.getApplication())
                .setM("memberUpdate").setA("setMemberInfo").setPostParams(params), true);
        assertEquals("[success, normal]", r.calls.toString());
        String url = JsonAnalyer.getNewHeadpicUrl(r.result);
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.contains("/files/upload/"));
        assertEquals("苏晴", JsonAnalyer.getNewUser(r.result).getName());

        InputStream in = new URL(url).openStream();
        try {
            assertArrayEquals(Files.readAllBytes(pic.toPath()), readAll(in));
        } finally {
            in.close();
        }
        r = call(new HttpRequest(RuntimeEnvironment.getApplication()).setM("getmemberinfo").setA("memberinfo")
                .addGetParams("uid", "2"), false);
        User user = JsonAnalyer.getUser(r.result);
        assertEquals(url, user.getAvatar());

        // 还原种子头像（替身在整个测试进程里共用）
        AjaxParams back = new AjaxParams();
        back.put("member_id", "2");
        back.put("member_avatar", url.replaceFirst("upload/.*$", "img/avatar.png"));
        r = call(new HttpRequest(RuntimeEnvironment.getApplication()).setM("memberUpdate").setA("setMemberInfo")
                .setPostParams(back), true);
        assertTrue(JsonAnalyer.getNewHeadpicUrl(r.result).endsWith("/files/img/avatar.png"));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0;) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }
}
