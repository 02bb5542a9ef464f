/*
 * Checks that SpCache.loadUser returns the saved user only while the "is_logined" flag is true.
 * Saving the user alone is not enough: the result is null before the flag is set, the saved uid,
 * name and password while it is set, and null again once it is cleared.
 */
package com.norvavel.archcollege.model.utils;

import com.norvavel.archcollege.model.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SpCacheTest {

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
