/*
 * Tests expiry checking over a tree of expiration entries and the module lookup of remote
 * component metadata.
 */
package com.g1.dcg.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import com.g1.dcg.component.remote.RemoteComponent;
import com.g1.dcg.component.resource.RemoteComponentResourceMetadata;

public class ComponentTest {

    /**
     * A time the given number of days from now; a negative count gives a time in the past.
     */
    private static Date inDays(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    @Test
    public void theWorstChildDecidesTheStatus() {
        ExpirationInfo suite = new ExpirationInfo("suite", null, 30);
        suite.add(new ExpirationInfo("soon", inDays(10)));
        suite.add(new ExpirationInfo("later", inDays(100)));
        // The asserts expect the nearest child, 10 days away, to decide both the suite's status
        // and its day count.
        assertEquals(Expirable.STATUS.WARNING, suite.check());
        assertEquals(10, suite.getDaysToExpire());

        // removeOkay keeps only the children that are not okay, here the one due in 10 days; with
        // none left it gives null, as the last assert expects.
        ExpirationInfo trimmed = suite.removeOkay();
        assertEquals(1, trimmed.getExpirationInfo().length);
        assertEquals("soon", trimmed.getExpirationInfo()[0].getName());

        suite.add(new ExpirationInfo("gone", inDays(-1)));
        assertEquals(Expirable.STATUS.EXPIRED, suite.getStatus());
        // A child already past its date makes the suite EXPIRED, with the day count held at 0
        // rather than going negative.
        assertEquals(0, suite.getDaysToExpire());
        assertTrue(suite.isFatallyExpired());
        assertNull(new ExpirationInfo("fine", inDays(100), 30).removeOkay());
    }

    @Test
    public void aNonFatalExpiryStillReportsExpired() {
        ExpirationInfo today = new ExpirationInfo("today", new Date(), 30);
        today.setExpirationFatal(false);
        assertEquals(Expirable.STATUS.EXPIRED, today.check());
        assertFalse(today.isFatallyExpired());
    }

    @RemoteComponent(module = "matching")
    static class Matcher {
    }

    @Test
    public void theModuleFallsBackToTheComponentAnnotation() {
        RemoteComponentResourceMetadata metadata = new RemoteComponentResourceMetadata();
        metadata.setComponentClass(Matcher.class);
        assertEquals("matching", metadata.getModule());
    }
}
