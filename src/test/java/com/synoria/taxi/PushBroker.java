package com.synoria.taxi;

import com.synoria.chat.ChatServer;
import com.synoria.services.PushService;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * The push broker for tests: Debian's mosquitto on a free port of 127.0.0.1 with a configuration
 * written into a temporary folder (anyone may connect, nothing kept, everything logged to a file).
 * start() points the app's push port (PushService.PORT; its host is that of the synoria.server
 * setting) and the stand-in server (the system property synoria.push) at it; stop() takes them
 * back.
 */
public final class PushBroker {
    private final File folder;
    private final File log;
    private final int port;
    private Process process;

    private PushBroker() throws IOException, InterruptedException {
        folder = Files.createTempDirectory("mosquitto").toFile();
        log = new File(folder, "mosquitto.log");
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        String config = "listener " + port + " 127.0.0.1\nallow_anonymous true\npersistence false\n"
                + "log_dest file " + log.getAbsolutePath() + "\nlog_type all\nuser root\n";
        Files.write(new File(folder, "mosquitto.conf").toPath(), config.getBytes(StandardCharsets.UTF_8));
        run();
    }

    /** Starts a broker and points the app and the stand-in server at it. */
    public static PushBroker start() {
        try {
            PushBroker broker = new PushBroker();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> broker.process.destroy()));
            PushService.PORT = broker.port;
            System.setProperty("synoria.push", "tcp://127.0.0.1:" + broker.port);
            return broker;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("mosquitto could not start", e);
        }
    }

    /** True once the broker's log (since it last started) has a line with the text. */
    public boolean logged(String text) {
        try {
            return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains(text);
        } catch (IOException e) {
            return false;
        }
    }

    /** Stops the broker, dropping every connection, and starts it again on the same port. */
    public void restart() throws IOException, InterruptedException {
        process.destroyForcibly();
        process.waitFor(5, TimeUnit.SECONDS);
        log.delete();
        run();
    }

    /** Stops the broker and removes its folder. */
    public void stop() {
        System.clearProperty("synoria.push");
        process.destroyForcibly();
        ChatServer.removeFolder(process, folder);
    }

    private void run() throws IOException, InterruptedException {
        process = new ProcessBuilder("/usr/sbin/mosquitto", "-c", new File(folder, "mosquitto.conf").getPath())
                .redirectErrorStream(true).redirectOutput(new File(folder, "out.txt")).start();
        ChatServer.waitForPort("mosquitto", process, port, new File(folder, "out.txt"));
    }
}
