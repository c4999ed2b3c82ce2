// Stand-in for Mojang's web API (name -> UUID -> signed textures); not Mojang's code.
package com.mojang.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class MojangApiStandIn implements HttpHandler {
	private static final String NAME_PATH = "/users/profiles/minecraft/";
	private static final String PROFILE_PATH = "/session/minecraft/profile/";
	private final KeyPair keys;
	private final Map<String, String> idByName = new HashMap<String, String>();
	private final Map<String, String> nameById = new HashMap<String, String>();

	private MojangApiStandIn(KeyPair keys, String... names) {
		this.keys = keys;
		for (String name : names) {
			// IDs here are offline-player UUIDs built from the name, without dashes, not the
			// account IDs Mojang returns.
			idByName.put(name, uuid(name));
			nameById.put(uuid(name), name);
		}
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
	}

	public static HttpServer start(int port, String... names) throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new MojangApiStandIn(gen.generateKeyPair(), names));
		server.start();
		System.out.println("mojang stand-in on port " + server.getAddress().getPort() + " for " + Arrays.toString(names));
		return server;
	}

	static String uuid(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8)).toString().replace("-", "");
	}

	@Override
	public void handle(HttpExchange ex) {
		URI uri = ex.getRequestURI();
		String path = uri.getPath(), query = uri.getQuery();
		int status = 500;
		try {
			String body = answer(ex.getRequestMethod(), path, query);
			if (body == null) {
				ex.sendResponseHeaders(status = 204, -1);
			} else {
				byte[] bytes = body.getBytes(UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json");
				ex.sendResponseHeaders(status = 200, bytes.length);
				ex.getResponseBody().write(bytes);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
				status = 500;
			} catch (Exception ignored) { // headers already sent: log what the client got
			}
		} finally {
			ex.close();
			System.out.println("mojang: " + ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query)
					+ (uri.isAbsolute() ? " (proxy)" : " (direct)") + " -> " + status);
		}
	}

	private String answer(String method, String path, String query) throws Exception {
		if (!"GET".equals(method) || path == null) return null;
		if (path.startsWith(NAME_PATH)) {
			String name = path.substring(NAME_PATH.length()), id = idByName.get(name);
			return id == null ? null : "{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}";
		}
		String id = path.startsWith(PROFILE_PATH) ? path.substring(PROFILE_PATH.length()) : "", name = nameById.get(id);
		if (name == null) return null;
		// The skin URL is built from a SHA-256 of the name, so it points at no real texture.
		String hash = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(name.getBytes(UTF_8))));
		String value = Base64.getEncoder().encodeToString(("{\"timestamp\":" + System.currentTimeMillis() + ",\"profileId\":\"" + id
				+ "\",\"profileName\":\"" + name + "\",\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/"
				+ hash + "\"}}}").getBytes(UTF_8));
		String signature = "";
		if (query != null && Arrays.asList(query.split("&")).contains("unsigned=false")) {
			Signature sig = Signature.getInstance("SHA1withRSA");
			// Signed with a key pair made at start, so the signature fails a check against
			// Mojang's public key.
			sig.initSign(keys.getPrivate());
			sig.update(value.getBytes(UTF_8));
			signature = ",\"signature\":\"" + Base64.getEncoder().encodeToString(sig.sign()) + "\"";
		}
		return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"properties\":[{\"name\":\"textures\",\"value\":\"" + value + "\"" + signature + "}]}";
	}
}
