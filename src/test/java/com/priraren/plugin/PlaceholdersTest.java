/*
 * Checks placeholder expansion through the host's papi line: after populatetest, Steve's stored
 * values, zero for a name with no data, and unknown placeholders left as they were.
 */
package com.priraren.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlaceholdersTest {

    @TempDir
    Path folder;

    @Test
    void placeholdersAnswerFromTheProfile() throws Exception {
        try (Host host = Host.start(folder)) {
            host.run("auditor populatetest");
            assertEquals("[papi Steve] 40 MEDIUM No", host.run("papi Steve %auditor_transactions% %auditor_risk_level% %auditor_is_monitored%"));
            assertEquals("[papi Nobody] 0", host.run("papi Nobody %auditor_transactions%"));
            // Neither an unknown auditor key nor a placeholder with another prefix is replaced;
            // both come back verbatim.
            assertEquals("[papi Steve] %auditor_bogus% %other_value%", host.run("papi Steve %auditor_bogus% %other_value%"));
        }
    }
}
