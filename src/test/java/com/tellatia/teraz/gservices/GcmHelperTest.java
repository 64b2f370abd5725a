/*
 * Checks how GcmHelper treats the registration id stored in its preferences together with the
 * version it was stored under. Only an id stored with version 30 counts, and registerIfNeeded
 * registers with the test server only when no such id is stored.
 */
package com.tellatia.teraz.gservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tellatia.teraz.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GcmHelperTest extends AppTestBase {

    private GcmHelper helper;

    @Before
    public void getHelper() {
        helper = GcmHelper_.getInstance_(RuntimeEnvironment.getApplication());
    }

    private void store(String id, int version) {
        // The id and its version are written in one edit and applied together.
        helper.prefs.edit().registrationId().put(id).registeredVersion().put(version).apply();
    }

    @Test
    public void registrationIdNeedsTheCurrentVersion() {
        assertNull(helper.getRegistrationId());
        store("old", 29);
        assertNull(helper.getRegistrationId());
        store("current", 30);
        assertEquals("current", helper.getRegistrationId());
    }

    @Test
    public void registerIfNeededRegistersOnlyWithoutCurrentId() throws Exception {
        int before = server.registrations().size();
        store("current", 30);
        helper.registerIfNeeded();
        store("old", 29);
        helper.registerIfNeeded();
        // After the single registration, the wait ends once version 30 and a new id are stored;
        // the sleep leaves time for any second registration to reach the server.
        waitFor(() -> helper.prefs.registeredVersion().get() == 30 && !"old".equals(helper.prefs.registrationId().get()));
        Thread.sleep(300);
        assertEquals(before + 1, server.registrations().size());
        assertEquals(server.registrations().get(before), helper.getRegistrationId());
    }
}
