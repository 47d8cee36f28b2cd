package ch.nth.mediasegment;

import android.os.Looper;

import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Callable;

/**
 * Test helper: starts and stops the stub content server (python3's http.server over stubs/content,
 * the same server the README's start command runs) and runs the main looper until a condition holds.
 */
public final class StubServer {

    public static final int PORT = 18089;
    private static Process sProcess;

    private StubServer() {
    }

    public static synchronized void start() throws Exception {
        if (isUp()) {
            return;
        }
        sProcess = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(PORT), "--bind", "127.0.0.1",
                "--directory", new File("stubs/content").getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        long end = System.currentTimeMillis() + 10000;
        while (!isUp()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("stub server did not start");
            }
            Thread.sleep(50);
        }
    }

    public static synchronized void stop() throws Exception {
        if (sProcess != null) {
            sProcess.destroy();
            sProcess.waitFor();
            sProcess = null;
        }
    }

    private static boolean isUp() {
        try (Socket socket = new Socket("127.0.0.1", PORT)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper (and the background work it waits for) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
