package com.galdarix.uhome.uplus;

import com.galdarix.standin.cloud.StandInCloudServer;
import java.lang.reflect.Method;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric's runner, with one step of a device's start that Robolectric leaves out by default: the content
 * providers of the manifest are created before the application's onCreate, as the system does when it binds the
 * application. (androidx.startup's InitializationProvider runs there; the application then creates the lifecycle
 * and emoji initializers itself, which they allow only after that provider has listed them.)
 * Before the application is created it also starts the test's stand-in cloud (NewUser.cloud()) and points
 * upcloud.server and hcamera.server at it: the app's HTTP clients read them when they are built, during the start.
 * After the test the server stops and the properties are put back.
 */
public class StartRunner extends RobolectricTestRunner {
    private static final String[] SERVER_PROPERTIES = {"upcloud.server", "hcamera.server"};
    private final String[] before = new String[SERVER_PROPERTIES.length];
    private Object cloud;

    public StartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        cloud = sandbox.bootstrappedClass(StandInCloudServer.class).getConstructor().newInstance();
        cloud.getClass().getMethod("start").invoke(cloud);
        String url = (String) cloud.getClass().getMethod("getBaseUrl").invoke(cloud);
        for (int i = 0; i < SERVER_PROPERTIES.length; i++) {
            before[i] = System.setProperty(SERVER_PROPERTIES[i], url);
        }
        java.lang.reflect.Field field = sandbox.bootstrappedClass(NewUser.class).getDeclaredField("cloud");
        field.setAccessible(true);
        field.set(null, cloud);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    @Override
    protected void finallyAfterTest(FrameworkMethod method) {
        super.finallyAfterTest(method);
        try {
            if (cloud != null) {
                cloud.getClass().getMethod("stop").invoke(cloud);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (int i = 0; i < SERVER_PROPERTIES.length; i++) {
            if (before[i] == null) {
                System.clearProperty(SERVER_PROPERTIES[i]);
            } else {
                System.setProperty(SERVER_PROPERTIES[i], before[i]);
            }
        }
    }
}
