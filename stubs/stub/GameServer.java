// Stands in for the card game's servers, which can't be had: the account and update server
// (/carduser/user, /carduser/update), the game server (/cardgame/<target>) and the billing service
// (/billing, see Billing). Runs in-process on 127.0.0.1 and a free port; state lives in World.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class GameServer {
    public final World world = new World();
    public final Tables tables;
    private final HttpServer http;
    /** command name -> its method; each command class adds its own (StartCommands, CityCommands, ...) */
    private final Map<String, Command> commands = new HashMap<>();

    private GameServer(Tables tables) throws IOException {
        this.tables = tables;
        StartCommands.register(this);
        CityCommands.register(this);
        ShortcutCommands.register(this);
        HubCommands.register(this);
        PanelCommands.register(this);
        BagCommands.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/carduser/", this::handle);
        http.createContext("/cardgame/", this::handle);
        http.createContext("/billing", Billing::handle);
    }

    /** Starts a server with fresh state on 127.0.0.1 and a free port. */
    public static GameServer start() {
        try {
            GameServer s = new GameServer(Tables.load());
            s.http.start();
            log("started on " + s.address());
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "127.0.0.1:port", the value for the system property card.server. */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        Billing.reset();
        log("stopped");
    }

    /** Adds (or replaces) the method that answers a command; returns the one replaced. */
    public Command on(String name, Command command) {
        return commands.put(name, command);
    }

    static void log(String line) {
        System.out.println("[stub] " + line);
    }

    /** POST /card{user,game}/<target>?param=<Base64("cmd,arg1,arg2,...")> */
    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String target = path.substring(path.lastIndexOf('/') + 1);
        String command = "";
        byte[] reply;
        int status;
        String text;
        try {
            command = decodeParam(ex.getRequestURI().getRawQuery());
            String[] parts = command.split(",", -1);
            Call call = new Call(this, target, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            Command c = commands.get(call.name);
            if (c == null) {
                call.status = 404;
                call.text = "unknown command";
            } else {
                try {
                    synchronized (world) {
                        c.run(call);
                    }
                } catch (Call.Refusal r) {
                    call.status = r.status;
                    call.text = r.getMessage();
                } catch (Exception e) {
                    e.printStackTrace();
                    call.status = 500;
                    call.text = e.toString();
                }
            }
            reply = call.reply();
            status = call.status;
            text = call.text;
        } catch (Exception e) {
            reply = new byte[] { 0, 0, 1, (byte) 0x90 }; // status 400
            status = 400;
            text = e.toString();
        }
        log(ex.getRequestMethod() + " " + path + " " + shorten(command) + " -> status " + status
                + (text.isEmpty() ? "" : " \"" + text + "\"") + " (" + reply.length + " bytes)");
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The query's param, URL-decoded; a '+' of the Base64 that arrived as a space is put back. */
    private static String decodeParam(String rawQuery) {
        if (rawQuery != null)
            for (String kv : rawQuery.split("&"))
                if (kv.startsWith("param=")) {
                    String b64 = URLDecoder.decode(kv.substring(6), StandardCharsets.UTF_8).replace(' ', '+');
                    return new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
                }
        throw new IllegalArgumentException("no param in the query");
    }

    private static String shorten(String s) {
        return s.length() > 120 ? s.substring(0, 117) + "..." : s;
    }
}
