// Stands in for the account and update server's commands (targets update and user), which the start
// and account screens send: version check, data tables, server list, register, log in, names, roles.
package stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class StartCommands {
    private static final Random RANDOM = new Random();
    private static final String[] SURNAMES = { "李", "王", "张", "刘", "陈", "杨", "赵", "周" };
    private static final String[] MALE = { "云", "飞", "龙", "天", "浩", "剑", "风", "雷" };
    private static final String[] FEMALE = { "雪", "月", "灵", "婉", "青", "瑶", "霜", "蓉" };

    private StartCommands() {
    }

    static void register(GameServer s) {
        s.on("applicationFile", StartCommands::applicationFile);
        s.on("resourcesFile", StartCommands::resourcesFile);
        s.on("serverinfo", StartCommands::serverinfo);
        s.on("reg", StartCommands::reg);
        s.on("login", StartCommands::login);
        s.on("getName", StartCommands::getName);
        s.on("updatePassword", StartCommands::updatePassword);
        s.on("regrole", StartCommands::regrole);
    }

    /** applicationFile(versionCode, resVersion): no update: "0", the client's version, "0", its resource version. */
    static void applicationFile(Call c) {
        c.s("0").i(c.intArg(0)).s("0").i(c.intArg(1));
    }

    /**
     * resourcesFile("all"[, "id_version|..."]): the tables whose version the client lacks:
     * int n; n x {int fileId, 0, 0, int version}; then n x {int endOffset, int fileId, bytes}, where
     * endOffset counts this section's bytes so far, the 8-byte heads included.
     */
    static void resourcesFile(Call c) {
        Map<Integer, Integer> have = new HashMap<>();
        if (c.args.length > 1)
            for (String pair : c.args[1].split("\\|")) {
                String[] idVersion = pair.split("_");
                if (idVersion.length == 2) have.put(Integer.valueOf(idVersion[0].trim()), Integer.valueOf(idVersion[1].trim()));
            }
        List<Integer> send = new ArrayList<>();
        for (int id = 1; id <= Tables.NAMES.length; id++)
            if (!Integer.valueOf(c.tables.version(id)).equals(have.get(id))) send.add(id);
        c.i(send.size());
        for (int id : send) c.i(id).i(0).i(0).i(c.tables.version(id));
        int end = 0;
        for (int id : send) {
            byte[] file = c.tables.file(id);
            end += 8 + file.length;
            c.i(end).i(id).raw(file);
        }
    }

    /** serverinfo(0): int n; n x {int id, string name, int kind, string ip, int port}: this server. */
    static void serverinfo(Call c) {
        c.i(1).i(1).s("本地服").i(0).s("127.0.0.1").i(c.server.port());
    }

    /**
     * reg(name, password, again, deviceId, channel); a blank name is the quick login, which makes an
     * account for the device. int code (0 ok, 1 refused, 3 name taken); for 0: int userId, string
     * name, string password.
     */
    static void reg(Call c) {
        String name = c.arg(0).trim();
        String password = c.arg(1).trim();
        World.Account a;
        if (name.isEmpty()) {
            StringBuilder pw = new StringBuilder();
            for (int k = 0; k < 6; k++) pw.append(RANDOM.nextInt(10));
            a = c.world.newAccount(c.world.guestName(), pw.toString(), c.arg(3));
        } else if (name.length() < 6 || password.length() < 6 || !password.equals(c.arg(2).trim())) {
            c.i(1).text("用户名和密码都要至少6位，两次密码要相同");
            return;
        } else if (c.world.account(name) != null) {
            c.i(3).text("用户名已存在");
            return;
        } else {
            a = c.world.newAccount(name, password, c.arg(3));
        }
        c.i(0).i(a.id).s(a.name).s(a.password);
    }

    /**
     * login(name, password, serverId): int code (0 ok, 1 refused); for 0: int userId, int roles the
     * account has, int 0 if it has a role on this server (1: none yet), then for 0 int roleId.
     */
    static void login(Call c) {
        World.Account a = c.world.account(c.arg(0));
        if (a == null) {
            c.i(1).text("用户不存在");
            return;
        }
        if (!a.password.equals(c.arg(1))) {
            c.i(1).text("密码错误");
            return;
        }
        World.Role r = a.roles.get(c.intArg(2));
        c.i(0).i(a.id).i(a.roles.size()).i(r == null ? 1 : 0);
        if (r != null) c.i(r.id);
    }

    /** getName(sex, 1 = male): int code; for 0: string name, a name no role has. */
    static void getName(Call c) {
        String[] given = c.intArg(0) == 1 ? MALE : FEMALE;
        int count = SURNAMES.length * given.length * given.length;
        int start = RANDOM.nextInt(count);
        for (int k = 0; k < count; k++) {
            int n = (start + k) % count;
            String name = SURNAMES[n / (given.length * given.length)] + given[n / given.length % given.length] + given[n % given.length];
            if (c.world.roleByName(name) == null) {
                c.i(0).s(name);
                return;
            }
        }
        c.i(1).text("没有可用的名字了");
    }

    /** updatePassword(name, old, new, again): int result, 0 = changed. */
    static void updatePassword(Call c) {
        World.Account a = c.world.account(c.arg(0));
        String next = c.arg(2);
        if (a == null || !a.password.equals(c.arg(1))) {
            c.i(1).text("用户名或原密码错误");
        } else if (next.length() < 6 || !next.equals(c.arg(3))) {
            c.i(1).text("新密码要至少6位，两次要相同");
        } else {
            a.password = next;
            c.i(0).text("密码已修改");
        }
    }

    /**
     * regrole(urlencoded name, profession, userId, serverId): int code (0 ok, 1 failed, 2 profession
     * unavailable, 3 name taken); for 0: int roleId.
     */
    static void regrole(Call c) {
        String name = URLDecoder.decode(c.arg(0), StandardCharsets.UTF_8).trim();
        Tables.Rec profession = c.tables.get("professional", c.intArg(1));
        World.Account a = c.world.accounts.get(c.intArg(2));
        int serverId = c.intArg(3);
        if (a == null || name.isEmpty() || a.roles.containsKey(serverId)) {
            c.i(1).text(a == null ? "帐号不存在" : name.isEmpty() ? "名字不能为空" : "该帐号已有角色");
        } else if (profession == null) {
            c.i(2).text("没有这个职业");
        } else if (c.world.roleByName(name) != null) {
            c.i(3).text("角色名称已存在");
        } else {
            c.i(0).i(c.world.newRole(a, serverId, name, profession.key(), c.tables).id);
        }
    }
}
