/*
 * Checks that enabling reads propagules.yml, keeps the readable entries and logs how many were
 * dropped. It also checks that stopping writes the tracked set back in sorted order.
 */
package com.example.mangroveunbound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class PluginLifecycleTest extends ServerTest
{
    @Test
    void enableLoadsTrackedSetAndDisableSavesItSorted() throws Exception
    {
        Files.writeString(dataFile("propagules.yml").toPath(),
                "tracked:\n- world;5;63;0\n- world;-2;63;7\n- nether;1;63;1\n- world;x;63;1\n- bad\n");
        List<String> log = new ArrayList<>();
        Logger logger = Logger.getLogger("MangroveUnbound");
        Handler handler = new Handler()
        {
            @Override
            public void publish(LogRecord record)
            {
                log.add(record.getLevel() + " " + record.getMessage());
            }

            @Override
            public void flush()
            {
            }

            @Override
            public void close()
            {
            }
        };
        // Attached before start so the enable messages are captured. It is removed in finally so
        // it cannot leak into other tests.
        logger.addHandler(handler);
        try
        {
            start(null);
        }
        finally
        {
            logger.removeHandler(handler);
        }

        assertTrue(dataFile("config.yml").isFile());
        assertEquals(List.of("WARNING Dropped 3 unreadable propagule entries.",
                "INFO MangroveUnbound enabled. Tracking 2 propagule(s)."), log);

        player.plant(0, 63, 0);
        server.stop();
        // The planted 0,63,0 joins the two loaded entries, and the list is saved in the order -2,
        // 0, 5.
        assertEquals("tracked:\n- world;-2;63;7\n- world;0;63;0\n- world;5;63;0\n",
                Files.readString(dataFile("propagules.yml").toPath()));
    }
}
