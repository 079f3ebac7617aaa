package com.galdarix.uhome.uplus;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Every Robolectric test creates the application that the manifest names, and its signature check refuses here and
 * calls System.exit(0) on the main looper. Set in surefire's configuration (pom.xml), this listener keeps AppStart's
 * security manager in place for the whole run, so that exit is printed as a refusal and the test JVM stays up.
 */
public class ExitGuard extends RunListener {

    @Override
    @SuppressWarnings("removal")
    public void testRunStarted(Description description) {
        System.setSecurityManager(new AppStart.NoExit());
    }

    @Override
    @SuppressWarnings("removal")
    public void testRunFinished(Result result) {
        System.setSecurityManager(null);
    }
}
