package com.galdarix.library.common.logger;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The SDK logger: a line whose text does not fit its args is still written, the args after it. */
@RunWith(RobolectricTestRunner.class)
public class uSDKLoggerTest {

    @Test
    public void aTextThatFailsToFormatIsWrittenRawWithItsArgs() {
        List<String> written = new ArrayList<>();
        uSDKLogger.setLogWorker((level, flag, log, arg) -> written.add(log));
        try {
            uSDKLogger.e("battery 100% [%s]", "full");
        } finally {
            uSDKLogger.setLogWorker(null);
        }
        String line = written.get(0);
        assertTrue(line, line.endsWith("battery 100% [%s] -- origin args is $0 = full"));
    }
}
