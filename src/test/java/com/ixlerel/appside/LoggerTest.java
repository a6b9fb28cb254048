/*
 * Checks Logger's two outputs. One is the console, filtered by a settable level. The other is a
 * debug.log file in a settable folder, which the test polls because the line may land there after
 * the call returns.
 */
package com.ixlerel.appside;

import android.util.Log;

import com.ixlerel.appside.util.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest
{
    @Test public void logWritesToTheConsoleByLevelAndTag()
    {
        Logger.setConsoleLevel(Logger.LogLevel.Warning);
        Logger.log(Log.INFO, "Quiet", "below the console level");
        Logger.info("Quiet", "below the console level");
        Logger.log(Log.ERROR, "Loud", "code %d", 42);
        // Priority 99 is outside Android's levels and is expected to count as debug: at Warning it
        // is dropped, and at Verbose it appears with Log.DEBUG.
        Logger.log(99, "Odd", "out of range counts as debug");
        assertTrue(ShadowLog.getLogsForTag("Quiet").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("Odd").isEmpty());
        List<ShadowLog.LogItem> loud = ShadowLog.getLogsForTag("Loud");
        assertEquals(1, loud.size());
        assertEquals(Log.ERROR, loud.get(0).type);
        // The console message is expected to end with a colon, a space and the formatted text,
        // here "code %d" with 42.
        assertTrue(loud.get(0).msg, loud.get(0).msg.endsWith(": code 42"));

        Logger.setConsoleLevel(Logger.LogLevel.Verbose);
        Logger.log(99, "Odd", "out of range counts as debug");
        Logger.log(Log.VERBOSE, "Chatty", "lowest level");
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("Odd").get(0).type);
        assertEquals(Log.VERBOSE, ShadowLog.getLogsForTag("Chatty").get(0).type);
    }

    @Test public void fileLoggingWritesTheDebugLog() throws Exception
    {
        File dir = Files.createTempDirectory("logs").toFile();
        Logger.setLogDir(dir);
        Logger.setFileLevel(Logger.LogLevel.Debug);
        Logger.setWriteToFile(true);
        Logger.log(Log.WARN, "Saved", "to the file");
        // Turned off again so that file writing does not stay on in the static Logger for later
        // tests.
        Logger.setWriteToFile(false);
        File log = new File(dir, "debug.log");
        String text = "";
        // Polls up to 50 times, 100 ms apart, so about five seconds in all, until the line
        // appears.
        for (int i = 0; i < 50 && !text.contains("Warning/Saved: "); i++, Thread.sleep(100))
            if (log.exists()) text = new String(Files.readAllBytes(log.toPath()));
        // The file line is expected to carry the level name, a slash and the tag, then a colon.
        assertTrue(text, text.contains("Warning/Saved: "));
    }
}
