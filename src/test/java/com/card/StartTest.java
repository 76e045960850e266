/*
 * Checks startup and some of its failure paths. The first test starts the game with empty version
 * files. It expects the tables to be fetched and the login page to show the local server, and then
 * checks that a broken server-list reply does not block the next request. The second feeds
 * VersionStore a tables package that ends early and expects no version record. The download tests
 * serve a whole file over a partial one, once with a length and once chunked, and expect exactly
 * the whole file.
 */
package com.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.download.HttpDownloadTask;
import com.download.VersionStore;
import com.net.Protocol;
import com.sun.net.httpserver.HttpServer;
import com.weltazo.DataTables;
import com.zenvevan.GameManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** J01: the start checks for an update, syncs the data tables and shows the login page with the server list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenShadow.class, qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void startReachesTheLoginPageWithTablesLoaded() throws Exception {
        // Version files left empty by a cut write read as none.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Both version files exist but are empty. Startup must still sync the tables, which
        // professional.data and the professional records below confirm.
        new File(dir, "version").mkdirs();
        new File(dir, "data").mkdirs();
        new File(dir, "version/resource.version").createNewFile();
        new File(dir, "data/version.data").createNewFile();
        Phone phone = new Phone();
        phone.until(phone::onLoginPage, 120000);

        assertTrue(new File(GameMIDlet.root + "data/professional.data").exists());
        assertNotNull(DataTables.getInstance().getProfessional(1));
        assertNotNull(DataTables.getInstance().getProfessional(2));
        // The client must be connected to the local server, on the port that server took.
        assertEquals("127.0.0.1", GameMIDlet.ip);
        assertEquals(phone.server.port(), GameMIDlet.port);
        // No mediaplayertmp files may be left in the files directory after startup.
        assertEquals(0, phone.activity.getFilesDir().list((folder, name) -> name.startsWith("mediaplayertmp")).length);
        // The saved server name is the one the local server lists.
        assertEquals("本地服",
                phone.activity.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("serverName", null));

        // A server list reply without its list fails to read; the next request still goes.
        phone.server.on("serverinfo", c -> { });
        // The empty handler answers with no list; reading it throws NegativeArraySizeException,
        // which sendRequest passes on.
        assertThrows(NegativeArraySizeException.class,
                () -> GameManager.sendRequest(Protocol.ServerTarget.user, Protocol.CommandName.serverinfo, 0));
        // The next request runs on a daemon thread, so that a hang cannot hold up the test; after
        // 10 s it must have returned.
        Thread next = new Thread(() -> GameManager.sendRequest(Protocol.ServerTarget.user, Protocol.CommandName.getName, 1));
        next.setDaemon(true);
        next.start();
        next.join(10000);
        assertFalse(next.isAlive());
        phone.server.stop();
    }

    @Test
    public void aTablesReplyCutShortRecordsNoVersions() throws Exception {
        // A new temporary root, so that this test finds no version.data left by another.
        GameMIDlet.root = Files.createTempDirectory("card") + "/";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The package begins with a count of 2 tables, then four ints for each of ids 1 and 2.
        out.writeInt(2);
        for (int id = 1; id <= 2; id++) {
            out.writeInt(id);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(7);
        }
        out.writeInt(8 + 3); // the first table; the reply ends before the second
        out.writeInt(1);
        out.write(new byte[3]);
        // The stream ends partway through the package, and the assert checks that no version.data
        // was written for it.
        VersionStore.getInstance().loadPackage(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertFalse(new File(GameMIDlet.root + "data/version.data").exists());
    }

    @Test
    public void aResumedDownloadThatTheServerSendsWholeIsNotAppended() throws Exception {
        // The file holds "01234"; the server sends all ten bytes, and the result must be those
        // ten, not "01234" followed by them.
        assertEquals("0123456789", download("01234", 10));
    }

    @Test
    public void aDownloadOfUnknownLengthIsSaved() throws Exception {
        // An empty file, and a length of 0, which HttpServer sends as a chunked body with no
        // Content-Length.
        assertEquals("0123456789", download("", 0));
    }

    /** Downloads "0123456789", served whole with the given length (0: chunked), over a file holding part. */
    private static String download(String part, long length) throws Exception {
        // Each download gets its own root, and "f" is written with the given part before the
        // request.
        GameMIDlet.root = Files.createTempDirectory("card") + "/";
        File file = new File(GameMIDlet.root + "f");
        Files.write(file.toPath(), part.getBytes());
        // Port 0 lets the system pick a free loopback port, which is read back to build the URL.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/f", ex -> {
            // Every request gets status 200 and the whole body, whatever range the client asked
            // for.
            ex.sendResponseHeaders(200, length);
            ex.getResponseBody().write("0123456789".getBytes());
            ex.close();
        });
        http.start();
        String url = "http://" + http.getAddress().getHostString() + ":" + http.getAddress().getPort() + "/f";
        new HttpDownloadTask(url, file.getPath(), -1).run(); // -1: no update step follows
        // The server stops at once, since the download has already finished on this thread.
        http.stop(0);
        return new String(Files.readAllBytes(file.toPath()));
    }
}
