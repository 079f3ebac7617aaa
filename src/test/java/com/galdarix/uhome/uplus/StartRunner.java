package com.galdarix.uhome.uplus;

import com.galdarix.standin.cloud.StandInCloudServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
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
 * Each test method runs in a JVM of its own, as a fresh install on a new device: the app keeps its start in
 * singletons (the privacy answer, the cloud, the device SDK) and loads native libraries, which a JVM loads for one
 * class loader only, so neither a second start in a used sandbox nor a new sandbox would be a new user's start. The
 * test's JVM gets this JVM's options, class path and robolectric.* properties; its output and failure come back here.
 */
public class StartRunner extends RobolectricTestRunner {
    /** Set in the test's own JVM: the file its failure is written to. */
    private static final String CHILD = "startrunner.child";

    public StartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    public void run(RunNotifier notifier) {
        if (System.getProperty(CHILD) != null) {
            super.run(notifier);
            return;
        }
        for (Description test : getDescription().getChildren()) {
            notifier.fireTestStarted(test);
            try {
                String failure = runInOwnJvm(test);
                if (failure != null) {
                    notifier.fireTestFailure(new Failure(test, new AssertionError(failure)));
                }
            } catch (IOException | InterruptedException e) {
                notifier.fireTestFailure(new Failure(test, e));
            }
            notifier.fireTestFinished(test);
        }
    }

    /** Runs the test in a new JVM; null when it passed, else its failure. */
    private static String runInOwnJvm(Description test) throws IOException, InterruptedException {
        File result = File.createTempFile("start-test", ".txt");
        List<String> command = new ArrayList<>();
        command.add(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("robolectric.")) {
                command.add("-D" + key + "=" + System.getProperty(key));
            }
        }
        command.add("-D" + CHILD + "=" + result);
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(Child.class.getName());
        command.add(test.getClassName());
        command.add(test.getMethodName());
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // the end of its output: when the JVM itself ends (a crash), the failure says why
        StringBuilder tail = new StringBuilder();
        try (InputStream out = process.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = out.read(buffer)) > 0; ) {
                System.out.write(buffer, 0, n);
                tail.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
                tail.delete(0, Math.max(0, tail.length() - 3000));
            }
        }
        int code = process.waitFor();
        String failure = new String(Files.readAllBytes(result.toPath()), StandardCharsets.UTF_8);
        Files.delete(result.toPath());
        return code == 0 ? null : failure.isEmpty() ? "the test's JVM ended with " + code + ", after:\n" + tail : failure;
    }

    /** The test's own JVM: runs one test method under StartRunner, writes its failure and ends. */
    public static final class Child {
        @SuppressWarnings("removal")
        public static void main(String[] args) throws Exception {
            System.setSecurityManager(new AppStart.NoExit());
            Result result = new JUnitCore().run(Request.method(Class.forName(args[0]), args[1]));
            StringBuilder failures = new StringBuilder();
            for (Failure failure : result.getFailures()) {
                failures.append(failure.getTrace());
            }
            Files.write(Paths.get(System.getProperty(CHILD)), failures.toString().getBytes(StandardCharsets.UTF_8));
            System.out.flush();
            System.setSecurityManager(null);
            Runtime.getRuntime().halt(result.wasSuccessful() ? 0 : 1);
        }
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        Object cloud = sandbox.bootstrappedClass(StandInCloudServer.class).getConstructor().newInstance();
        cloud.getClass().getMethod("start").invoke(cloud);
        String url = (String) cloud.getClass().getMethod("getBaseUrl").invoke(cloud);
        System.setProperty("upcloud.server", url);
        System.setProperty("hcamera.server", url);
        Field field = sandbox.bootstrappedClass(NewUser.class).getDeclaredField("cloud");
        field.setAccessible(true);
        field.set(null, cloud);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
