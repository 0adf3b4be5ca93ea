/*
 * Checks that MoreAppsTask.parse reads a body shaped like the sheet service's reply, with a
 * comment line, the setResponse wrapper and rows of cells (a boolean, a number, a name and a
 * package).
 */
package com.devs.computerquizbank.dao;

import static org.junit.Assert.assertEquals;

import com.devs.gkquizbank.dto.MoreApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTaskTest {

    @Test
    public void parseReadsNameAndPackageOfEachRowInOrder() throws Exception {
        // The rows come with 7 and then 2 in their number cell and are kept in that order, so
        // parse does no sorting; the braces in "Second {app}" must not end a row early.
        List<MoreApp> apps = MoreAppsTask.parse("/*O_o*/\ngoogle.visualization.Query.setResponse({\"status\":\"ok\","
                + "\"table\":{\"cols\":[],\"rows\":["
                + "{\"c\":[{\"v\":true},{\"v\":7.0,\"f\":\"7\"},{\"v\":\"Second {app}\"},{\"v\":\"com.example.b\"}]},"
                + "{\"c\":[{\"v\":true},{\"v\":2.0},{\"v\":\"First\"},{\"v\":\"com.example.a\"}]}]}});");
        assertEquals(2, apps.size());
        assertEquals("Second {app}", apps.get(0).getName());
        assertEquals("com.example.b", apps.get(0).getAppId());
        assertEquals("com.example.a", apps.get(1).getAppId());
    }
}
