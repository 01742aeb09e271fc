package com.priraren.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EconomyAuditTest {

    @TempDir
    Path folder;

    /** The recorded transactions, newest first, as `/auditor export transactions` writes them. */
    private static List<String> exportTransactions(Host host) throws Exception {
        host.send("auditor export transactions");
        String answer = host.await("transactions to all_transactions_");
        List<String> rows = Files.readAllLines(host.data.resolve("exports").resolve(answer.substring(answer.lastIndexOf(' ') + 1)));
        return rows.subList(1, rows.size());
    }

    @Test
    void paymentIsRecordedForBothPlayers() throws Exception {
        try (Host host = Host.start(folder)) {
            host.run("join Steve", "join Alex", "eco give Steve 500");
            host.awaitValue("Steve", "%auditor_transactions%", "1");
            host.run("as Steve /pay Alex 100");
            host.awaitValue("Steve", "%auditor_transactions%", "2");
            host.awaitValue("Alex", "%auditor_transactions%", "1");

            List<String> rows = exportTransactions(host);
            assertEquals(3, rows.size(), rows.toString());
            assertTrue(rows.stream().anyMatch(row -> row.contains(",Steve,-100.00,WITHDRAWAL,SimpleEconomy,/pay Alex 100,500.00,400.00,,0,0,0")), rows.toString());
            assertTrue(rows.stream().anyMatch(row -> row.contains(",Alex,100.00,DEPOSIT,SimpleEconomy,,0.00,100.00,,0,0,0")), rows.toString());
            assertEquals("100.00 500.00", host.run("papi Steve %auditor_spent% %auditor_largest_transaction%").replace("[papi Steve] ", ""));
        }
    }

    @Test
    void largeTransactionReachesStaffLogAndWebhook() throws Exception {
        BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        HttpServer listener = Host.webhookListener(posts);
        try {
            Host.setYaml(folder.resolve("plugins/Auditor/config.yml"), "auditor.alerts.discord_webhook",
                "http://127.0.0.1:" + listener.getAddress().getPort() + "/hook");
            try (Host host = Host.start(folder)) {
                host.run("join Mod", "perm Mod auditor.alerts.receive", "join Steve", "eco give Steve 60000");
                host.await("[Mod] [Auditor] [HIGH] Large Transaction Detected - Player Steve made a large transaction of $60000.00");
                host.await("[WARNING] [Auditor] [Auditor] [HIGH] Large Transaction Detected");

                String json = posts.poll(20, TimeUnit.SECONDS);
                assertNotNull(json);
                assertTrue(json.contains("\"title\":\"Large Transaction Detected\""), json);
                assertTrue(json.contains("{\"name\":\"Severity\",\"value\":\"HIGH\",\"inline\":true}"), json);
                assertTrue(json.contains("\"username\":\"Auditor\""), json);
                assertFalse(host.run("auditor health").contains("Recent Alerts: 0"));
            }
        } finally {
            listener.stop(0);
        }
    }

    @Test
    void spendingSpikeAndDuplicationAreDetected() throws Exception {
        Host.setYaml(folder.resolve("plugins/Auditor/alerts.yml"), "thresholds.spending_spike.multiplier", 1.0);
        try (Host host = Host.start(folder)) {
            host.run("join Steve", "eco give Steve 1000");
            host.awaitValue("Steve", "%auditor_transactions%", "1");
            host.run("eco take Steve 1000");
            host.await("[MEDIUM] Spending Spike Detected - Player Steve spent $1000.00");

            host.run("join Alex", "eco give Alex 100000");
            host.awaitValue("Alex", "%auditor_transactions%", "1");
            host.run("eco give Alex 100000");
            host.await("[CRITICAL] Possible Money Duplication - Player Alex gained $100000.00 within 1 minute(s)");

            // the first gain alone raised none
            assertEquals(1, host.count("Possible Money Duplication - Player Alex"));
        }
    }

    @Test
    void riskIsReassessedAfterATransaction() throws Exception {
        try (Host host = Host.start(folder)) {
            host.run("auditor populatetest", "join Steve");
            assertEquals("MEDIUM 30", host.run("papi Steve %auditor_risk_level% %auditor_risk_score%").replace("[papi Steve] ", ""));
            host.run("eco give Steve 10");
            host.awaitValue("Steve", "%auditor_risk_level%", "LOW");
        }
    }

    @Test
    void settingsAndMaintenanceModeSteerRecording() throws Exception {
        Path config = folder.resolve("plugins/Auditor/config.yml");
        try (Host host = Host.start(folder)) {
            // an op's gain is recorded; auditor.bypass is declared `default: false`, so only a granted player has it
            host.run("join Steve op", "join Bob", "perm Bob auditor.bypass", "eco give Bob 70000", "eco give Steve 100");
            host.awaitValue("Steve", "%auditor_transactions%", "1");

            Host.setYaml(config, "auditor.monitoring.enabled", false);
            host.run("auditor reload", "eco give Steve 100");
            Thread.sleep(2500);
            assertEquals("1", host.run("papi Steve %auditor_transactions%").replace("[papi Steve] ", ""));

            Host.setYaml(config, "auditor.monitoring.enabled", true);
            host.run("auditor reload", "as Steve /auditor", "click Steve 32", "click Steve 34", "click Steve 39");
            String maintenance = host.run("look Steve 39");
            assertTrue(maintenance.contains("Maintenance: ON"), maintenance);
            host.run("eco give Steve 100");
            Thread.sleep(2500);
            assertEquals("1", host.run("papi Steve %auditor_transactions%").replace("[papi Steve] ", ""));

            host.run("click Steve 39", "eco give Steve 100");
            host.awaitValue("Steve", "%auditor_transactions%", "2");
            // Only the change since maintenance ended counts: the balances seen while paused were taken as they came
            String newest = exportTransactions(host).get(0);
            assertTrue(newest.contains(",Steve,100.00,DEPOSIT,") && newest.contains(",300.00,400.00,"), newest);
            assertEquals("0", host.run("papi Bob %auditor_transactions%").replace("[papi Bob] ", ""));
            assertEquals(0, host.count("Player Bob"));
        }
    }

    @Test
    void withoutTrackAllOnlyMonitoredPlayersAreRecorded() throws Exception {
        Host.setYaml(folder.resolve("plugins/Auditor/config.yml"), "auditor.monitoring.track_all_transactions", false);
        try (Host host = Host.start(folder)) {
            // populatetest: Alex is monitored, Steve is not
            host.run("auditor populatetest", "join Steve", "join Alex", "eco give Steve 100", "eco give Alex 100");
            host.awaitValue("Alex", "%auditor_transactions%", "51");
            assertEquals("40", host.run("papi Steve %auditor_transactions%").replace("[papi Steve] ", ""));

            host.run("auditor monitor Steve on", "eco give Steve 100");
            host.awaitValue("Steve", "%auditor_transactions%", "41");
        }
    }
}
