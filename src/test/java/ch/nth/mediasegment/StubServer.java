package ch.nth.mediasegment;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Test helper: starts and stops the stub content server (python3's http.server over stubs/content,
 * the same server the README's start command runs) and runs the main looper until a condition holds.
 */
public final class StubServer {

    public static final int PORT = 18089;
    /** Kept in the system properties, which every Robolectric sandbox's class loader shares. */
    private static final String PROCESS_KEY = "stub.server.process";

    private StubServer() {
    }

    public static synchronized void start() throws Exception {
        if (isUp()) {
            return;
        }
        final Process process = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(PORT), "--bind", "127.0.0.1",
                "--directory", new File("stubs/content").getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        System.getProperties().put(PROCESS_KEY, process);
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        long end = System.currentTimeMillis() + 10000;
        while (!isUp()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("stub server did not start");
            }
            Thread.sleep(50);
        }
    }

    public static synchronized void stop() throws Exception {
        final Process process = (Process) System.getProperties().remove(PROCESS_KEY);
        if (process != null) {
            process.destroy();
            process.waitFor();
        }
    }

    private static boolean isUp() {
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Runs the main looper, its clock moving on, and the background work it waits for until the
     * condition holds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
