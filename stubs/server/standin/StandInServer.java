/*
 * Stand-in for the three servers the app talks to and that can't be had here: the content server
 * (http://storage.example/svn/trunk: catalogue xml, its .data zip form, chapter text, audio), the
 * online-novel API (http://api.easou.com/api/android/search.m, chapter_list.m, chapter.m) and the
 * txt download server (td.do). One JDK HttpServer on 127.0.0.1 answers all three by path; the
 * host names reach it through stubs/hosts, the td.do address through the dzwz.txtserver setting.
 * Content files come from stubs/data/content, the novels from stubs/data/novels/*.txt.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {

	/** One book of the novel API: a header of "key: value" lines, then chapters opened by "## name". */
	static class Book {
		Map<String, String> info = new HashMap<>();
		List<String> chapterNames = new ArrayList<>();
		List<String> chapterTexts = new ArrayList<>();

		int num(String key) {
			return Integer.parseInt(info.getOrDefault(key, "0"));
		}
	}

	private final File root;
	private final List<Book> books = new ArrayList<>();
	private HttpServer server;
	/** Every request (method, path and query, then any Range header) seen, in order, so a test can tell what the app asked for. */
	public final List<String> requests = new ArrayList<>();

	public StandInServer(File root) throws IOException {
		this.root = root;
		File[] files = new File(root, "novels").listFiles((d, n) -> n.endsWith(".txt"));
		java.util.Arrays.sort(files);
		for (File f : files) {
			Book book = new Book();
			StringBuilder text = null;
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				if (line.startsWith("## ")) {
					text = new StringBuilder();
					book.chapterNames.add(line.substring(3).trim());
					book.chapterTexts.add("");
				} else if (text == null && line.contains(": ")) {
					int i = line.indexOf(": ");
					book.info.put(line.substring(0, i).trim(), line.substring(i + 2).trim());
				} else if (text != null && line.trim().length() > 0) {
					text.append(text.length() > 0 ? "\n" : "").append(line.trim());
					book.chapterTexts.set(book.chapterTexts.size() - 1, text.toString());
				}
			}
			books.add(book);
		}
	}

	/**
	 * Starts the servers with the data under stubs/data, on port 80 of the address stubs/hosts gives
	 * the host names (a loopback address), and points the td.do setting at it.
	 */
	public static StandInServer startDefault() throws IOException {
		StandInServer s = new StandInServer(new File("stubs/data")).start(80);
		System.setProperty("dzwz.txtserver", s.address() + ":80");
		return s;
	}

	/** The loopback address the host names are mapped to. */
	public String address() throws IOException {
		return InetAddress.getByName("storage.example").getHostAddress();
	}

	/** Starts listening on the mapped address at port. */
	public StandInServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address()), port), 16);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		synchronized (requests) {
			String range = ex.getRequestHeaders().getFirst("Range");
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + (range == null ? "" : " " + range));
		}
		try {
			if (path.startsWith("/api/android/search.m")) {
				xml(ex, search(q.getOrDefault("word", ""), intOf(q, "pageId", 1), intOf(q, "count", 20)));
			} else if (path.startsWith("/api/android/chapter_list.m")) {
				Book b = find("nid", intOf(q, "nid", 0));
				xml(ex, b == null ? null : chapterList(b, intOf(q, "pageId", 1), intOf(q, "count", 20)));
			} else if (path.startsWith("/api/android/chapter.m")) {
				Book b = find("nid", intOf(q, "nid", 0));
				xml(ex, b == null ? null : chapter(b, intOf(q, "sort", 1)));
			} else if (path.startsWith("/td.do")) {
				Book b = find("gid", intOf(q, "gid", 0));
				byte[] txt = b == null ? null : txt(b, intOf(q, "from", 1), intOf(q, "to", 1)).getBytes(StandardCharsets.UTF_8);
				send(ex, txt, "text/plain; charset=UTF-8");
			} else if (path.startsWith("/svn/trunk/")) {
				send(ex, content(URLDecoder.decode(path.substring("/svn/trunk/".length()), "UTF-8")), null);
			} else {
				send(ex, null, null);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, null, null);
		}
	}

	/** A file under content/; "x.data" that isn't there is the zip of "x.xml" (its one entry), when that is. */
	private byte[] content(String rel) throws IOException {
		File f = new File(root, "content/" + rel);
		if (rel.contains("..")) {
			return null;
		}
		if (f.isFile()) {
			return Files.readAllBytes(f.toPath());
		}
		if (rel.endsWith(".data")) {
			File xml = new File(root, "content/" + rel.substring(0, rel.length() - 4) + "xml");
			if (xml.isFile()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
					zip.putNextEntry(new ZipEntry(xml.getName()));
					zip.write(Files.readAllBytes(xml.toPath()));
					zip.closeEntry();
				}
				return bytes.toByteArray();
			}
		}
		return null;
	}

	private String search(String word, int pageId, int count) {
		List<Book> found = new ArrayList<>();
		for (Book b : books) {
			if (word.length() > 0 && (b.info.getOrDefault("name", "").contains(word)
					|| b.info.getOrDefault("author", "").contains(word)
					|| b.info.getOrDefault("category", "").contains(word))) {
				found.add(b);
			}
		}
		StringBuilder sb = new StringBuilder("<result><success>true</success><total>" + found.size() + "</total><items>");
		for (int i = (pageId - 1) * count; i < Math.min(found.size(), pageId * count); i++) {
			Book b = found.get(i);
			sb.append("<item>");
			for (String key : new String[] {"name", "author", "category", "desc"}) {
				sb.append(el(key, b.info.getOrDefault(key, "")));
			}
			sb.append(el("chapter_count", "" + b.chapterNames.size()));
			for (String key : new String[] {"gid", "nid", "status", "last_time"}) {
				sb.append(el(key, "" + b.num(key)));
			}
			sb.append(el("last_chapter_name", b.chapterNames.get(b.chapterNames.size() - 1))).append("</item>");
		}
		return sb.append("</items></result>").toString();
	}

	private String chapterList(Book b, int pageId, int count) {
		StringBuilder sb = new StringBuilder("<result><success>true</success>" + el("nid", "" + b.num("nid"))
				+ el("gid", "" + b.num("gid")) + el("chapter_count", "" + b.chapterNames.size()) + "<chapters>");
		for (int i = (pageId - 1) * count; i < Math.min(b.chapterNames.size(), pageId * count); i++) {
			sb.append("<chapter>").append(el("chapter_name", b.chapterNames.get(i))).append(el("sort", "" + (i + 1)))
					.append(el("ctype", "txt")).append(el("size", "" + b.chapterTexts.get(i).length())).append("</chapter>");
		}
		return sb.append("</chapters></result>").toString();
	}

	/** One chapter (sort counts from 1); lines are joined with the &lt;br/&gt; the reader turns into newlines. */
	private String chapter(Book b, int sort) {
		if (sort < 1 || sort > b.chapterNames.size()) {
			return "<result><success>false</success></result>";
		}
		return "<result>" + el("chapter_name", b.chapterNames.get(sort - 1)) + el("chapter_count", "" + b.chapterNames.size())
				+ el("ctype", "txt") + el("sort", "" + sort) + el("gid", "" + b.num("gid")) + el("nid", "" + b.num("nid"))
				+ el("time", "" + b.num("last_time")) + el("content", b.chapterTexts.get(sort - 1).replace("\n", "<br/>"))
				+ el("success", "true") + "</result>";
	}

	private String txt(Book b, int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = Math.max(1, from); i <= Math.min(to, b.chapterNames.size()); i++) {
			sb.append(b.chapterNames.get(i - 1)).append("\r\n").append(b.chapterTexts.get(i - 1).replace("\n", "\r\n")).append("\r\n\r\n");
		}
		return sb.toString();
	}

	/** The book whose header key ("nid" or "gid") has the value, or null. */
	private Book find(String key, int value) {
		for (Book b : books) {
			if (b.num(key) == value) {
				return b;
			}
		}
		return null;
	}

	private static String el(String name, String text) {
		return "<" + name + ">" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
	}

	private static int intOf(Map<String, String> q, String key, int def) {
		try {
			return Integer.parseInt(q.get(key));
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** Query values are percent-decoded once (the category heads send an already encoded word). */
	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return q;
	}

	private void xml(HttpExchange ex, String body) throws IOException {
		send(ex, body == null ? null : ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8),
				"text/xml; charset=UTF-8");
	}

	/** 404 for null; HEAD answers the size and Accept-Ranges; GET honours "Range: bytes=a-b". */
	private static void send(HttpExchange ex, byte[] body, String type) throws IOException {
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		int begin = 0;
		int end = body.length - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			// A suffix range such as "bytes=-500" leaves r[0] empty, so parseInt throws, handle
			// catches the exception and the client gets a 404, unlike a server following the HTTP
			// range standard, which answers 206 with the last 500 bytes.
			begin = Integer.parseInt(r[0]);
			if (r.length > 1 && r[1].length() > 0) {
				end = Math.min(end, Integer.parseInt(r[1]));
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + begin + "-" + end + "/" + body.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		// A range that starts at or past the end, such as bytes=150- on a 100-byte body, clips
		// length to 0 and keeps the 206 status with "bytes 150-99/100", where the HTTP range
		// standard answers 416 Range Not Satisfiable.
		int length = Math.max(0, end - begin + 1);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", "" + length);
			ex.sendResponseHeaders(code, -1);
		} else {
			ex.sendResponseHeaders(code, length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body, begin, length);
			}
		}
		ex.close();
	}
}
