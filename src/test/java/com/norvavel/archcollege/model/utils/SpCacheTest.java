package com.norvavel.archcollege.model.utils;

import com.norvavel.archcollege.model.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SpCacheTest {

    @Test
    public void valuesAndTheirDefaults() {
        assertEquals("", SpCache.loadString("sp_feedback"));
        assertEquals(0, SpCache.loadInt("screen_width"));
        assertTrue(SpCache.loadBoolean("is_need_push", true));

        SpCache.record("sp_feedback", "很好用");
        SpCache.record("screen_width", 720);
        SpCache.record("is_need_push", false);
        assertEquals("很好用", SpCache.loadString("sp_feedback"));
        assertEquals(720, SpCache.loadInt("screen_width"));
        assertFalse(SpCache.loadBoolean("is_need_push", true));
    }

    @Test
    public void userOnlyWhileLoggedIn() {
        User user = new User();
        user.setUid("7");
        user.setName("林一舟");
        user.setPassword("secret1");
        SpCache.saveUser(user);
        assertNull(SpCache.loadUser());

        SpCache.record("is_logined", true);
        User loaded = SpCache.loadUser();
        assertEquals("7", loaded.getUid());
        assertEquals("林一舟", loaded.getName());
        assertEquals("secret1", loaded.getPassword());

        SpCache.record("is_logined", false);
        assertNull(SpCache.loadUser());
    }
}
