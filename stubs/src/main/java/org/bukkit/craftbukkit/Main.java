// Stand-in server's start: run it in a folder holding plugins/; it reads console lines from its input.
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.craftbukkit.v1_9_R2.CraftServer;

/**
 * Ticks 20 times a second and runs at most one console line a tick; end of input stops it.
 */
public class Main {

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));

		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);

		CraftServer server = new CraftServer(new File("."));
		server.start();
		reader.start();

		while (true) {
			Thread.sleep(50);
			server.tick();

			String line = lines.poll();
			if (line != null && !server.execute(line)) break;
		}

		server.stop();
	}

}
