// Stands in for one request to the game's servers and its reply: the arguments of "cmd,arg1,arg2,...",
// and the reply the client reads (int status; for 0, string text, then the command's payload).
package stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public final class Call {
    /** Ends a command with a nonzero status: 100023 = no such role (log in again), 400 = bad arguments. */
    public static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        public Refusal(int status, String why) {
            super(why);
            this.status = status;
        }
    }

    public final GameServer server;
    public final World world;
    public final Tables tables;
    public final String target;
    public final String name;
    public final String[] args;
    int status;
    String text = "";
    private final ByteArrayOutputStream payload = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(payload);

    Call(GameServer server, String target, String name, String[] args) {
        this.server = server;
        this.world = server.world;
        this.tables = server.tables;
        this.target = target;
        this.name = name;
        this.args = args;
    }

    // ---- arguments

    public String arg(int k) {
        if (k >= args.length) throw new Refusal(400, name + " needs argument " + (k + 1));
        return args[k];
    }

    public int intArg(int k) {
        try {
            return Integer.parseInt(arg(k).trim());
        } catch (NumberFormatException e) {
            throw new Refusal(400, name + ": argument " + (k + 1) + " is not a number: " + arg(k));
        }
    }

    /** The role whose id is argument k; an unknown role ends the session (status 100023). */
    public World.Role role(int k) {
        World.Role r = world.roles.get(intArg(k));
        if (r == null) throw new Refusal(100023, "no role " + arg(k));
        return r;
    }

    // ---- reply

    /** The reply's text, which the client shows rising over the screen (empty: nothing shown). */
    public Call text(String t) {
        text = t;
        return this;
    }

    public Call i(int v) {
        try { out.writeInt(v); } catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }

    public Call l(long v) {
        try { out.writeLong(v); } catch (IOException e) { throw new UncheckedIOException(e); }
        return this;
    }

    /** string = int length + UTF-8 bytes (NetReader.readString) */
    public Call s(String v) {
        byte[] b = v.getBytes(StandardCharsets.UTF_8);
        i(b.length);
        return raw(b);
    }

    /** int[] = int n + n ints */
    public Call ints(int[] v) {
        i(v.length);
        for (int x : v) i(x);
        return this;
    }

    public Call bool(boolean v) {
        payload.write(v ? 1 : 0);
        return this;
    }

    public Call raw(byte[] b) {
        payload.write(b, 0, b.length);
        return this;
    }

    byte[] reply() {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(all);
        try {
            o.writeInt(status);
            if (status == 0) {
                byte[] t = text.getBytes(StandardCharsets.UTF_8);
                o.writeInt(t.length);
                o.write(t);
                o.write(payload.toByteArray());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return all.toByteArray();
    }
}
