/*
 * Starts the host with the plugin, then checks in turn the status report, a refusal for a player
 * who joined without op, and that an op can open the dashboard and reach the alerts screen by
 * clicking.
 */
package com.priraren.plugin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginStartTest {

    @TempDir
    Path folder;

    @Test
    void enablesAnswersStatusAndOpensScreens() throws Exception {
        try (Host host = Host.start(folder)) {
            String status = host.run("auditor status");
            assertTrue(status.contains("Plugin is working! Version: 1.0.0"), status);
            assertTrue(status.contains("Database: Connected"), status);
            assertTrue(status.contains("Vault: Connected"), status);

            // Bob joins without the op word, so the alerts subcommand must be refused with the
            // permission message.
            String denied = host.run("join Bob", "as Bob /auditor alerts");
            assertTrue(denied.contains("[Bob] [Auditor] You don't have permission to use this command."), denied);

            host.run("join Steve op", "as Steve /auditor dashboard");
            assertTrue(host.run("look Steve").contains("[look Steve] Auditor Dashboard"));
            // The test expects slot 14 of the dashboard to open Active Alerts, which the following
            // look confirms by its title.
            host.run("click Steve 14");
            assertTrue(host.run("look Steve").contains("[look Steve] Active Alerts"));
        }
    }
}
