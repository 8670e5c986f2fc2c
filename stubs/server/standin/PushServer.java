/*
 * Push half of the stand-in back end (see StandInServer): the app's push socket protocol, frames of
 * a 4-byte big-endian length then UTF-8 JSON whose "type" is a MsgType name. It keeps the connected
 * clients by the clientId (or access token) they send, answers PING with PONG, records every
 * message that arrives, and pushes messages to a client.
 */
package standin;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;
import static standin.Json.m;
import static standin.Json.mp;
import static standin.Json.s;

final class PushServer {
    private final ServerSocket socket;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    final List<Map<String, Object>> received = Collections.synchronizedList(new ArrayList<>());
    private final Function<String, String> uidOfToken;

    private static final class Conn {
        final Socket s;
        final DataOutputStream out;
        volatile String uid;

        Conn(Socket s) throws IOException {
            this.s = s;
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
        }
    }

    PushServer(int port, ExecutorService pool, Function<String, String> uidOfToken) throws IOException {
        this.uidOfToken = uidOfToken;
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Conn c = new Conn(socket.accept());
                    conns.add(c);
                    pool.execute(() -> read(c));
                } catch (IOException ignored) { }
            }
        });
    }

    int port() { return socket.getLocalPort(); }

    void close() {
        try { socket.close(); } catch (IOException ignored) { }
        for (Conn c : conns) close(c);
    }

    /** Sends to the clients registered for uid; with none, to every connected client. */
    void push(String uid, Map<String, Object> msg) {
        List<Conn> to = new ArrayList<>();
        for (Conn c : conns) if (uid != null && uid.equals(c.uid)) to.add(c);
        for (Conn c : to.isEmpty() ? conns : to) send(c, msg);
    }

    private void read(Conn c) {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(c.s.getInputStream()))) {
            while (true) {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                Map<String, Object> msg = mp(Json.parse(new String(b, UTF_8)));
                received.add(msg);
                String id = s(msg, "clientId"), token = s(msg, "accessToken");
                if (id != null && !id.isEmpty() && !"null".equals(id)) c.uid = id;
                else if (token != null && uidOfToken.apply(token) != null) c.uid = uidOfToken.apply(token);
                if ("PING".equals(msg.get("type"))) send(c, m("type", "PONG", "clientId", c.uid));
            }
        } catch (Exception e) {
            close(c);
        }
    }

    private void send(Conn c, Map<String, Object> msg) {
        byte[] b = Json.write(msg).getBytes(UTF_8);
        synchronized (c) {
            try {
                c.out.writeInt(b.length);
                c.out.write(b);
                c.out.flush();
            } catch (IOException e) {
                close(c);
            }
        }
    }

    private void close(Conn c) {
        conns.remove(c);
        try { c.s.close(); } catch (IOException ignored) { }
    }
}
