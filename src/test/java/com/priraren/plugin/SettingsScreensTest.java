/*
 * Tests the settings screen's maintenance, file cleanup, webhook, export and permission pages end
 * to end. Each test opens the settings screen as the op Steve, then may age rows or files by
 * editing the plugin's SQLite database or data folders directly, clicks through slot numbers, and
 * checks the chat answers and the rows or files left behind. The helpers insert and count rows
 * over a plain JDBC connection to the same auditor.db the plugin writes.
 */
package com.priraren.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsScreensTest {

    /**
     * One day in milliseconds, 86,400,000, used to age rows and files past the plugin's retention
     * limits.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @TempDir
    Path folder;

    /** Steve, an op, on the settings screen. */
    private static Host startOnSettings(Path folder) throws Exception {
        Host host = Host.start(folder);
        // Slot 32 of the main screen opens settings, the page every test starts from.
        host.run("join Steve op", "as Steve /auditor", "click Steve 32");
        return host;
    }

    private static void addTransaction(Connection db, String playerName, long timestamp) throws Exception {
        try (Statement stmt = db.createStatement()) {
            // Every inserted row has the same fixed UUID, amount 5 and type DEPOSIT, so tests tell
            // rows apart only by name and timestamp.
            stmt.executeUpdate("INSERT INTO transactions (player_uuid, player_name, amount, transaction_type, timestamp) "
                + "VALUES ('00000000-0000-0000-0000-000000000001', '" + playerName + "', 5, 'DEPOSIT', " + timestamp + ")");
        }
    }

    private static long count(Connection db, String query) throws Exception {
        try (Statement stmt = db.createStatement(); ResultSet rs = stmt.executeQuery(query)) {
            return rs.getLong(1);
        }
    }

    @Test
    void maintenanceCleansBacksUpAndChecksTheDatabase() throws Exception {
        try (Host host = startOnSettings(folder);
             Connection db = DriverManager.getConnection("jdbc:sqlite:" + host.data.resolve("auditor.db"))) {
            host.run("eco give Steve 100");
            host.awaitValue("Steve", "%auditor_transactions%", "1");
            // 100 days back is past the 90-day cutoff the cleanup reports, so these rows are old
            // enough to be removed.
            long old = System.currentTimeMillis() - 100 * DAY;
            addTransaction(db, "Old", old);
            try (Statement stmt = db.createStatement()) {
                // Two old alerts, one resolved and one open; only the resolved one counts as
                // removable, so one alert must stay.
                stmt.executeUpdate("INSERT INTO alerts (alert_type, severity, title, description, created_at, is_resolved) VALUES "
                    + "('LARGE_TRANSACTION', 'HIGH', 'Old', 'resolved', " + old + ", 1), ('LARGE_TRANSACTION', 'HIGH', 'Old', 'open', " + old + ", 0)");
            }

            host.run("click Steve 34");
            // Slot 34 opens the maintenance page; cleanup removes the old transaction and the
            // resolved alert, leaving Steve's deposit and the open alert, one row each.
            assertTrue(host.run("click Steve 10").contains("Database cleanup: removed 1 transactions and 1 resolved alerts older than 90 days"));
            assertEquals(1, count(db, "SELECT COUNT(*) FROM transactions"));
            assertEquals(1, count(db, "SELECT COUNT(*) FROM alerts"));

            assertTrue(host.run("look Steve 11").contains("Last Backup: Never"));
            String backup = host.run("click Steve 11");
            assertTrue(backup.contains("Database backup: auditor_"), backup);
            try (Connection copy = DriverManager.getConnection("jdbc:sqlite:" + host.data.resolve("backups").resolve(
                    backup.substring(backup.indexOf("auditor_"), backup.indexOf(".db") + 3)))) {
                // The copy holds one transaction because the backup is taken after the cleanup.
                assertEquals(1, count(copy, "SELECT COUNT(*) FROM transactions"));
            }
            assertFalse(host.run("look Steve 11").contains("Last Backup: Never"));

            assertTrue(host.run("click Steve 13").contains("Database integrity check: ok"));
            String history = host.run("click Steve 47");
            // Slot 47 shows the history, which must now record the cleanup done above.
            assertFalse(history.contains("Last Cleanup: Never"), history);
        }
    }

    @Test
    void fileCleanupsDeleteOnlyOldFiles() throws Exception {
        try (Host host = startOnSettings(folder)) {
            Path logs = Files.createDirectories(host.data.resolve("logs"));
            Path exports = Files.createDirectories(host.data.resolve("exports"));
            for (Path file : new Path[] {logs.resolve("old.log"), logs.resolve("new.log"), exports.resolve("old.csv"), exports.resolve("new.csv")}) {
                Files.writeString(file, "x");
            }
            // 31 days exceeds the 30-day log limit and 8 days the 7-day export limit; the new
            // files keep the current time and must survive.
            Files.setLastModifiedTime(logs.resolve("old.log"), FileTime.fromMillis(System.currentTimeMillis() - 31 * DAY));
            Files.setLastModifiedTime(exports.resolve("old.csv"), FileTime.fromMillis(System.currentTimeMillis() - 8 * DAY));

            host.run("click Steve 34");
            assertTrue(host.run("click Steve 19").contains("Log cleanup: deleted 1 log files older than 30 days"));
            assertTrue(host.run("click Steve 20").contains("Export cleanup: deleted 1 exports older than 7 days"));
            assertFalse(Files.exists(logs.resolve("old.log")) || Files.exists(exports.resolve("old.csv")));
            assertTrue(Files.exists(logs.resolve("new.log")) && Files.exists(exports.resolve("new.csv")));
            assertTrue(host.run("click Steve 48").contains("Export cleanup: deleted 1 exports"));
        }
    }

    @Test
    void webhookTestReachesTheListenerOrReportsTheError() throws Exception {
        // Collects each request body the listener receives, so the test can wait for the webhook's
        // JSON.
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        HttpServer listener = Host.webhookListener(posts);
        Path config = folder.resolve("plugins/Auditor/config.yml");
        // The URL goes into config.yml before the host starts, so the plugin reads it when
        // enabled; the port is whichever one the listener was bound to.
        Host.setYaml(config, "auditor.alerts.discord_webhook", "http://127.0.0.1:" + listener.getAddress().getPort() + "/hook");
        try (Host host = startOnSettings(folder)) {
            host.run("click Steve 32", "click Steve 20");
            host.await("[Steve] [Auditor] Webhook test sent successfully.");
            // Waits up to 20 seconds for the posted body; null would mean nothing arrived.
            String json = posts.poll(20, TimeUnit.SECONDS);
            assertNotNull(json);
            assertTrue(json.contains("\"title\":\"Auditor Webhook Test\""), json);

            // a port that nothing listens on
            Host.setYaml(config, "auditor.alerts.discord_webhook", "http://127.0.0.1:1/hook");
            // Reloading makes the plugin pick up the unreachable URL before the test button is
            // clicked again.
            host.run("auditor reload", "click Steve 47");
            host.await("[Steve] [Auditor] Webhook test failed: ");
        } finally {
            // Stopped in finally so a failed assertion still frees the listener's port.
            listener.stop(0);
        }
    }

    @Test
    void exportAndPermissionScreensAnswerInChat() throws Exception {
        try (Host host = startOnSettings(folder);
             Connection db = DriverManager.getConnection("jdbc:sqlite:" + host.data.resolve("auditor.db"))) {
            host.run("eco give Steve 100");
            host.awaitValue("Steve", "%auditor_transactions%", "1");
            // A transaction 8 days old falls outside the Last 7 Days range chosen below, so only
            // Steve's deposit of 100 is exported.
            addTransaction(db, "Old", System.currentTimeMillis() - 8 * DAY);
            // Last 7 Days, then Execute Export
            host.run("click Steve 30", "click Steve 28");
            host.send("click Steve 44");
            String answer = host.await("[Steve] [Auditor] Exported 1 transactions to all_transactions_");
            String csv = Files.readString(host.data.resolve("exports").resolve(answer.substring(answer.lastIndexOf(' ') + 1)));
            // The CSV must carry Steve's row with the amount as 100.00 and no row named Old.
            assertTrue(csv.contains(",Steve,100.00,") && !csv.contains(",Old,"), csv);

            host.run("click Steve 45", "click Steve 28");
            // Slot 12 of the permissions page lists the moderator nodes in chat, one message per
            // node.
            String moderator = host.run("click Steve 12");
            assertTrue(moderator.contains("[Steve] • auditor.flag - Enables adding, removing, and managing player flags"), moderator);
            assertTrue(moderator.contains("[Steve] • auditor.note - Permits adding and managing administrative notes on players"), moderator);
        }
    }
}
