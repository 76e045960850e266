// Stands in for the game's data tables: reads the one text source stubs/stub/tables.txt, builds the
// 27 data/<name>.data files the update server sent, and lets the commands look records up.
package stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

public final class Tables {
    /** The client's table names (com.weltazo.ModuleNames); file id = index + 1. */
    public static final String[] NAMES = { "equipment", "monster", "monstergroup", "copy", "city", "worldmap",
            "skills", "buff", "item", "npc", "shop", "training", "task", "hotel", "strengthen", "professional",
            "scroll", "taoist", "taoistCost", "arcanum", "arcanumexp", "meridians", "acupuncture", "vip",
            "uifunccond", "packs", "cmcc" };

    /** One record: its values in layout order, looked up by field name. */
    public static final class Rec {
        private final Table table;
        private final Object[] values;

        Rec(Table table, Object[] values) {
            this.table = table;
            this.values = values;
        }

        private Object get(String field) {
            int k = table.fields.indexOf(field);
            if (k < 0) throw new IllegalArgumentException(table.name + " has no field " + field);
            return values[k];
        }

        public int key() { return values[0] instanceof Integer ? (Integer) values[0] : -1; }
        public int i(String field) { return (Integer) get(field); }
        public String s(String field) { return (String) get(field); }
        public int[] a(String field) { return (int[]) get(field); }
    }

    static final class Table {
        final String name;
        final List<String> fields = new ArrayList<>();
        final List<Character> types = new ArrayList<>();
        final List<Rec> rows = new ArrayList<>();
        byte[] file;

        Table(String name) { this.name = name; }
    }

    private final Map<String, Table> tables = new LinkedHashMap<>();

    /** Finds tables.txt: property card.tables, the class path (stub/tables.txt), or stubs/stub/ above here. */
    public static Tables load() {
        try {
            String named = System.getProperty("card.tables");
            if (named != null) return parse(Files.readString(new File(named).toPath()));
            InputStream in = Tables.class.getResourceAsStream("tables.txt");
            if (in != null) try (in) { return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)); }
            File dir = new File(".").getAbsoluteFile();
            try { dir = new File(Tables.class.getProtectionDomain().getCodeSource().getLocation().toURI()); }
            catch (Exception | Error ignored) { }
            for (File d = dir; d != null; d = d.getParentFile()) {
                File f = new File(d, "stubs/stub/tables.txt");
                if (f.isFile()) return parse(Files.readString(f.toPath()));
            }
            File here = new File("stubs/stub/tables.txt");
            return parse(Files.readString(here.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException("stub: tables.txt not found", e);
        }
    }

    static Tables parse(String text) {
        Tables t = new Tables();
        Table cur = null;
        String[] lines = text.split("\r?\n");
        for (int n = 0; n < lines.length; n++) {
            String line = lines[n];
            if (line.isBlank() || line.startsWith("#")) continue;
            if (line.startsWith("@")) {
                String[] words = line.substring(1).trim().split("\\s+");
                cur = new Table(words[0]);
                for (int k = 1; k < words.length; k++) {
                    String[] ft = words[k].split(":");
                    cur.fields.add(ft[0]);
                    cur.types.add(ft[1].charAt(0));
                }
                t.tables.put(cur.name, cur);
                continue;
            }
            String[] parts = line.split(";", -1);
            if (cur == null || parts.length != cur.fields.size())
                throw new IllegalArgumentException("tables.txt line " + (n + 1) + ": " + parts.length + " values, "
                        + (cur == null ? "no table" : cur.name + " has " + cur.fields.size() + " fields"));
            Object[] values = new Object[parts.length];
            for (int k = 0; k < parts.length; k++) values[k] = value(cur.types.get(k), parts[k].trim(), n + 1);
            cur.rows.add(new Rec(cur, values));
        }
        if (!new ArrayList<>(t.tables.keySet()).equals(Arrays.asList(NAMES)))
            throw new IllegalArgumentException("tables.txt must hold exactly these tables, in order: " + Arrays.toString(NAMES));
        for (Table table : t.tables.values()) table.file = build(table);
        return t;
    }

    private static Object value(char type, String s, int line) {
        try {
            switch (type) {
                case 'i': return Integer.valueOf(s);
                case 's': return s;
                case 'f': return Float.valueOf(s);
                case 'a': return s.isEmpty() ? new int[0] : Arrays.stream(s.split(",")).mapToInt(x -> Integer.parseInt(x.trim())).toArray();
                default: throw new IllegalArgumentException("unknown type " + type);
            }
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("tables.txt line " + line + ": bad number '" + s + "'");
        }
    }

    /** The file: int count, then each record's fields in layout order. */
    private static byte[] build(Table table) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(table.rows.size());
            for (Rec r : table.rows) {
                for (int k = 0; k < r.values.length; k++) {
                    Object v = r.values[k];
                    switch (table.types.get(k)) {
                        case 'i': out.writeInt((Integer) v); break;
                        case 's': out.writeUTF((String) v); break;
                        case 'f': out.writeFloat((Float) v); break;
                        default:
                            out.writeInt(((int[]) v).length);
                            for (int x : (int[]) v) out.writeInt(x);
                    }
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The record of that table whose first field is key, or null. */
    public Rec get(String table, int key) {
        for (Rec r : all(table)) if (r.key() == key) return r;
        return null;
    }

    public List<Rec> all(String table) {
        Table t = tables.get(table);
        if (t == null) throw new IllegalArgumentException("no table " + table);
        return t.rows;
    }

    /** The bytes of data/<NAMES[fileId-1]>.data. */
    public byte[] file(int fileId) {
        return tables.get(NAMES[fileId - 1]).file;
    }

    /** A table's version: the checksum of its file, so a changed table is sent again. */
    public int version(int fileId) {
        CRC32 crc = new CRC32();
        crc.update(file(fileId));
        return (int) (crc.getValue() & 0x7fffffff);
    }
}
