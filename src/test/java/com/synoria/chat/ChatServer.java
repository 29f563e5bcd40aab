package com.synoria.chat;

import com.common.utils.tools.CommonVersionDef;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * The chat server for tests and runs: Debian's prosody on 127.0.0.1 with a configuration written
 * into a temporary folder. Its virtual host is the host of the synoria.server setting (the app's
 * XMPP_SERVICE_NAME), with the room service conference.&lt;host&gt; and no encryption required. Its
 * accounts are those of the stand-in server that sign in (server/account.json: the user id, the
 * password the app signs in with), all in one shared roster group under their nicknames; its rooms are the
 * call-center rooms of the stand-in server (server/chat.json), made by their first agent. start()
 * points the app's XMPP_PORT at it.
 */
public final class ChatServer {
    private static ChatServer running;

    private final Map<Long, String> passwords = new HashMap<Long, String>();
    private final File folder;
    private final Process process;
    public final String host;
    public final int port;

    private ChatServer(String host) throws IOException, InterruptedException {
        this.host = host;
        folder = Files.createTempDirectory("prosody").toFile();
        new File(folder, "certs").mkdir();
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        File config = new File(folder, "prosody.cfg.lua");
        Files.write(config.toPath(), config().getBytes(StandardCharsets.UTF_8));
        StringBuilder groups = new StringBuilder("[Friends]\n");
        for (JsonElement element : data("account.json").getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (!account.has("password")) {
                continue;
            }
            String user = account.get("userId").getAsString();
            passwords.put(account.get("userId").getAsLong(), account.get("password").getAsString());
            groups.append(user).append('@').append(host).append('=').append(account.get("nickName").getAsString()).append('\n');
            run("prosodyctl", "--config", config.getPath(), "register", user, host, account.get("password").getAsString());
        }
        Files.write(new File(folder, "groups.txt").toPath(), groups.toString().getBytes(StandardCharsets.UTF_8));
        process = new ProcessBuilder("prosody", "--config", config.getPath()).redirectErrorStream(true)
                .redirectOutput(new File(folder, "out.txt")).start();
        waitForPort("prosody", process, port, new File(folder, "out.txt"));
        createCallcenterRooms();
    }

    /** Each call-center room of the stand-in server, made and opened (persistent) by its first agent. */
    private void createCallcenterRooms() throws IOException {
        for (JsonElement element : data("chat.json").getAsJsonArray("callcenters")) {
            JsonObject callcenter = element.getAsJsonObject();
            long agent = callcenter.getAsJsonArray("agents").get(0).getAsLong();
            XMPPTCPConnection connection = new XMPPTCPConnection(new ConnectionConfiguration("127.0.0.1", port, host));
            try {
                connection.connect();
                connection.login(String.valueOf(agent), passwords.get(agent), "setup");
                MultiUserChat room = new MultiUserChat(connection, callcenter.get("room").getAsString() + "@conference." + host);
                room.join(String.valueOf(agent));
                Form form = room.getConfigurationForm().createAnswerForm();
                form.setAnswer("muc#roomconfig_persistentroom", true);
                room.sendConfigurationForm(form);
                room.leave();
                connection.disconnect();
            } catch (SmackException | XMPPException e) {
                throw new IOException("call-center room not made", e);
            }
        }
    }

    /**
     * Starts the server (once) for the host of the synoria.server setting (set before) and points
     * the app at its port.
     */
    public static synchronized ChatServer start() {
        if (running == null) {
            try {
                running = new ChatServer(URI.create(System.getProperty("synoria.server")).getHost());
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("prosody could not start", e);
            }
            Runtime.getRuntime().addShutdownHook(new Thread(running::stop));
        }
        CommonVersionDef.XMPP_PORT = running.port;
        return running;
    }

    /** The password of the account userId. */
    public String password(long userId) {
        return passwords.get(userId);
    }

    /** Stops the server; the next start() starts a new one. */
    public void stop() {
        synchronized (ChatServer.class) {
            if (running == this) {
                running = null;
            }
        }
        process.destroy();
        removeFolder(process, folder);
    }

    /** Waits for a stopped test server's process, then removes its folder (or says it is left). */
    public static void removeFolder(Process process, File folder) {
        try {
            process.waitFor(5, TimeUnit.SECONDS);
            try (Stream<Path> files = Files.walk(folder.toPath())) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            System.err.println("folder left: " + folder);
        }
    }

    private String config() {
        String path = folder.getAbsolutePath();
        return "pidfile = \"" + path + "/prosody.pid\"\n"
                + "data_path = \"" + path + "/data\"\n"
                + "certificates = \"" + path + "/certs\"\n"
                + "daemonize = false\n"
                + "run_as_root = true\n"
                + "log = { { levels = { min = \"warn\" }, to = \"file\", filename = \"" + path + "/prosody.log\" } }\n"
                + "modules_enabled = { \"roster\"; \"saslauth\"; \"disco\"; \"ping\"; \"presence\"; \"message\"; \"iq\"; \"groups\" }\n"
                + "modules_disabled = { \"s2s\"; \"posix\"; \"tls\" }\n"
                + "c2s_ports = { " + port + " }\n"
                + "c2s_interfaces = { \"127.0.0.1\" }\n"
                + "s2s_ports = {}\nc2s_direct_tls_ports = {}\nlegacy_ssl_ports = {}\nhttp_ports = {}\nhttps_ports = {}\n"
                + "c2s_require_encryption = false\n"
                + "allow_unencrypted_plain_auth = true\n"
                + "authentication = \"internal_plain\"\n"
                + "groups_file = \"" + path + "/groups.txt\"\n"
                + "VirtualHost \"" + host + "\"\n"
                + "Component \"conference." + host + "\" \"muc\"\n";
    }

    private static JsonObject data(String file) throws IOException {
        try (Reader in = new InputStreamReader(ChatServer.class.getResourceAsStream("/server/" + file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, JsonObject.class);
        }
    }

    private void run(String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File(folder, "ctl.txt")).start();
        if (!p.waitFor(20, TimeUnit.SECONDS) || p.exitValue() != 0) {
            throw new IOException("failed: " + String.join(" ", command));
        }
    }

    /** Waits until a started test server listens on its port; its output file tells why it did not. */
    public static void waitForPort(String name, Process process, int port, File out) throws IOException, InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end || !process.isAlive()) {
                    throw new IOException(name + " did not listen on " + port + ": "
                            + new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
                }
                Thread.sleep(50);
            }
        }
    }
}
