/*
 * End-to-end tests of the plugin's inventory screens, driven through the console host. Each test
 * starts a fresh host in a temporary folder, types join, command, click and look lines, and
 * asserts on the printed text, so slot numbers tie every assertion to a screen's layout. Economy
 * deposits are followed by waits on the transactions placeholder, so screens are read only after
 * the plugin has counted them.
 */
package com.priraren.plugin;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScreensTest {

    @TempDir
    Path folder;

    @Test
    void commandNotesShowAndChangeInTheNotesScreen() throws Exception {
        try (Host host = Host.start(folder)) {
            // Clearing Steve's notes first makes the two notes added as Steve number 1 and 2 in
            // every list read below; notes added later from the console show as [CONSOLE].
            host.run("auditor populatetest", "join Steve op", "auditor note Steve clear",
                "as Steve /auditor note Steve add first note", "as Steve /auditor note Steve add second note");

            // Analysis screen, flag screen, its Admin Notes button
            host.run("as Steve /auditor player Steve", "click Steve 24", "click Steve 47");
            String notes = host.run("look Steve");
            assertTrue(notes.contains("[look Steve] Notes: Steve"), notes);
            // A look with a slot prints that item and its lore, so this reads the first note's
            // text and its creation line.
            String first = host.run("look Steve 10");
            assertTrue(first.contains("[Steve] first note") && first.contains("Created: Unknown"), first);

            // Marked important, a command's note keeps the mark after Refresh; unmarked, it is the command's line again
            host.run("click Steve 10 SHIFT_LEFT", "click Steve 49");
            String marked = host.run("look Steve 10");
            assertTrue(marked.contains("[!] Note #1") && marked.contains("IMPORTANT NOTE"), marked);
            host.run("click Steve 10 SHIFT_LEFT");
            assertTrue(host.run("auditor note Steve list").contains("1. [Steve] first note"));

            host.run("click Steve 10 RIGHT");
            assertTrue(host.run("as Steve /auditor note Steve list").contains("1. [Steve] second note"));
            assertFalse(host.run("as Steve /auditor note Steve list").contains("2."));

            // The eleventh note is on page two: a click on the slot after the tenth deletes nothing
            for (int i = 2; i <= 11; i++) {
                host.run("auditor note Steve add note " + i);
            }
            host.run("click Steve 49", "click Steve 22 RIGHT");
            // If the click on slot 22 had deleted anything, numbering would shift and entry 11
            // would no longer be note 11.
            assertTrue(host.run("auditor note Steve list").contains("11. [CONSOLE] note 11"));

            // In delete mode a left click deletes
            host.run("click Steve 47");
            assertTrue(host.run("look Steve 47").contains("Current Mode: Delete Mode"));
            host.run("click Steve 10");
            // The left click removed second note, the first entry, so note 2 moves up to number 1.
            assertTrue(host.run("auditor note Steve list").contains("1. [CONSOLE] note 2"));
        }
    }

    @Test
    void weeklyStatisticsCarryTheRecordedCounts() throws Exception {
        try (Host host = Host.start(folder)) {
            host.run("join Steve op", "eco give Steve 100");
            // Waiting for the placeholder to read 1 and then 2 keeps the screens from being read
            // before both deposits are counted.
            host.awaitValue("Steve", "%auditor_transactions%", "1");
            host.run("eco give Steve 300");
            host.awaitValue("Steve", "%auditor_transactions%", "2");

            host.run("as Steve /auditor", "click Steve 28", "click Steve 32");
            String today = host.run("look Steve 10");
            // Today's totals on slot 10: two deposits, and 100 + 300 gives a volume of $400.00.
            assertTrue(today.contains("Transactions: 2") && today.contains("Volume: $400.00"), today);
            assertTrue(host.run("look Steve 28").contains("This Week"));
            assertTrue(host.run("look Steve 20").contains("This Week: 2"));
        }
    }

    @Test
    void reportsAndTopPlayersCountPlayersNotTransactions() throws Exception {
        try (Host host = Host.start(folder)) {
            // six profiles, one of them active with two transactions
            host.run("auditor populatetest", "join Steve op", "eco give Steve 100");
            // Steve's populated profile already holds 40 transactions, as PlaceholdersTest shows,
            // so the first deposit brings the count to 41 and the second to 42.
            host.awaitValue("Steve", "%auditor_transactions%", "41");
            host.run("eco give Steve 100");
            host.awaitValue("Steve", "%auditor_transactions%", "42");

            host.run("as Steve /auditor", "click Steve 16");
            assertTrue(host.run("look Steve 14").contains("Active Players: 1"));
            assertTrue(host.run("look Steve 21").contains("Active This Month: 1"));

            host.run("as Steve /auditor", "click Steve 30");
            String active = host.run("look Steve 21");
            // One active profile of six gives 1/6 = 16.67%, shown with one decimal as 16.7%, and
            // leaves five inactive.
            assertTrue(active.contains("Active This Week: 1") && active.contains("Activity Rate: 16.7%"), active);
            assertTrue(host.run("look Steve 25").contains("Inactive Players: 5"));
            assertTrue(host.run("click Steve 21").contains("Active This Month: 1 players"));
            // the top 10% of six spenders is one: 4,800 of 16,800
            assertTrue(host.run("click Steve 28").contains("Top 10% Wealth Share: 28.6%"));
        }
    }

    @Test
    void alertDetailsExportWritesTheFile() throws Exception {
        try (Host host = Host.start(folder)) {
            host.run("join Steve op", "eco give Steve 60000");
            host.await("Large Transaction Detected");
            Thread.sleep(500);

            // The 60,000 deposit raised the only alert, so slot 10 of the alerts screen holds it,
            // and the export below reports exactly 1 alert.
            host.run("as Steve /auditor alerts", "click Steve 10");
            assertTrue(host.run("look Steve").contains("Alert Details: Large Transaction Detected"));
            host.send("click Steve 53");
            String answer = host.await("[Steve] [Auditor] Exported 1 alerts to alerts_");
            // The exported file name is the last word of the chat answer and must exist in the
            // plugin's exports folder.
            assertTrue(Files.exists(host.data.resolve("exports").resolve(answer.substring(answer.lastIndexOf(' ') + 1))));
        }
    }

    @Test
    void criticalRiskIsRedAndHealthScoreIsANumber() throws Exception {
        try (Host host = Host.start(folder)) {
            host.run("auditor populatetest", "join Steve op", "auditor flag Steve add SUSPICIOUS", "auditor flag Steve add BOT_SUSPECTED");
            host.run("as Steve /auditor player Steve");
            // With the populated profile and two flags, the risk item at slot 22 must be red
            // glass.
            assertTrue(host.run("look Steve 22").contains("22: RED_STAINED_GLASS Risk Assessment"));

            host.run("as Steve /auditor", "click Steve 16");
            String health = host.run("look Steve 25");
            // The health score must print as a number, not NaN.
            assertTrue(health.contains("Health Score: ") && !health.contains("NaN"), health);
        }
    }
}
