package com.priraren.plugin;

import static org.junit.jupiter.api.Assertions.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in host of stubs/ with the built plug-in jar, run as a process in a server folder and driven by its lines.
 */
final class Host implements AutoCloseable {
    private static final long TIMEOUT_MS = 20_000;

    final Path folder;
    final Path data;
    private final Process process;
    private final PrintWriter in;
    private final List<String> output = new ArrayList<>();
    private int cursor;
    private int syncs;

    private Host(Path folder, String... javaOptions) throws IOException {
        this.folder = folder;
        this.data = folder.resolve("plugins/Auditor");
        Files.createDirectories(data);
        Files.copy(Paths.get(System.getProperty("plugin.jar")), folder.resolve("plugins/Auditor.jar"), StandardCopyOption.REPLACE_EXISTING);
        List<String> command = new ArrayList<>(List.of("java"));
        command.addAll(List.of(javaOptions));
        command.addAll(List.of("-jar", System.getProperty("host.jar")));
        process = new ProcessBuilder(command)
            .directory(folder.toFile()).redirectErrorStream(true).start();
        in = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = lines.readLine()) != null) {
                    synchronized (output) {
                        output.add(line);
                        output.notifyAll();
                    }
                }
            } catch (IOException ignored) {
                // the process ended
            }
        });
        reader.setDaemon(true);
        reader.start();
        await("[host] Done");
    }

    /** Starts the host in the folder, with these options to java; files already in plugins/Auditor/ (a config.yml) are the plug-in's. */
    static Host start(Path folder, String... javaOptions) throws IOException {
        return new Host(folder, javaOptions);
    }

    void send(String line) {
        in.println(line);
    }

    /** The first line from here on that contains the text; the next call reads on after it. */
    String await(String text) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        synchronized (output) {
            while (true) {
                for (int i = cursor; i < output.size(); i++) {
                    if (output.get(i).contains(text)) {
                        cursor = i + 1;
                        return output.get(i);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    fail("No line with \"" + text + "\" in:\n" + String.join("\n", output.subList(cursor, output.size())));
                }
                try {
                    output.wait(left);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** How many lines the host has printed so far contain the text. */
    long count(String text) {
        synchronized (output) {
            return output.stream().filter(line -> line.contains(text)).count();
        }
    }

    /** Every line that the host prints for these lines, once the main thread has run them. */
    String run(String... lines) {
        String marker = "sync" + (++syncs);
        int from;
        synchronized (output) {
            from = cursor = output.size();
        }
        for (String line : lines) {
            send(line);
        }
        send("papi host " + marker);
        await("[papi host] " + marker);
        synchronized (output) {
            return String.join("\n", output.subList(from, cursor - 1));
        }
    }

    /** A webhook listener on 127.0.0.1 at /hook: each body posted to it goes into the queue. */
    static HttpServer webhookListener(BlockingQueue<String> posts) throws IOException {
        HttpServer listener = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        listener.createContext("/hook", exchange -> {
            posts.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        listener.start();
        return listener;
    }

    /** Polls a placeholder text for a player until it reads as expected. */
    void awaitValue(String player, String text, String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        String value;
        while (!(value = run("papi " + player + " " + text).replace("[papi " + player + "] ", "")).equals(expected)) {
            if (System.currentTimeMillis() > end) {
                fail(text + " for " + player + " is " + value + ", not " + expected);
            }
            Thread.sleep(200);
        }
    }

    /** Sets one dotted key of a yml file in the plug-in's folder; a running plug-in sees it after `auditor reload`. */
    @SuppressWarnings("unchecked")
    static void setYaml(Path file, String key, Object value) throws IOException {
        Map<String, Object> root = Files.exists(file) ? new Yaml().load(Files.readString(file)) : null;
        root = root != null ? root : new LinkedHashMap<>();
        Map<String, Object> node = root;
        String[] keys = key.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            node = (Map<String, Object>) node.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        }
        node.put(keys[keys.length - 1], value);
        Files.createDirectories(file.getParent());
        Files.writeString(file, new Yaml().dump(root));
    }

    @Override
    public void close() throws InterruptedException {
        send("stop");
        if (!process.waitFor(20, TimeUnit.SECONDS)) {
            process.destroyForcibly();
        }
    }
}
