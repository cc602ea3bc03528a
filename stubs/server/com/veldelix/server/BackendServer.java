/*
 * Stand-in for the app's remote backend: the PHP service at ".../datingapps/index.php?do=/iphone/<route>"
 * (UtilsClass.BaseUrl) and its picture folders ".../datingapps/file/pic/user|photo/" and
 * ".../DatingApps/file/pic/user/". Written from the app's requests; users, pictures, answers, likes,
 * favourites, ratings, visits and messages are kept in memory. Runs in-process on a free loopback port.
 */
package com.veldelix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {

	static final int PAGE = 10;
	/** the profile fields, named as the app sends and reads them */
	static final String[] FIELDS = { "user_name", "full_name", "email", "birthday", "gender", "type", "city",
			"country_iso", "about_me", "height", "body_type", "looking_for", "smoker", "drinker", "intrest",
			"ethnicity", "relation_id" };
	/** relationship names by id (relation_id), shown as "relation" on user cards */
	static final String[] RELATIONS = { "", "Single", "In a relationship", "Engaged", "Married", "Divorced",
			"Widowed" };

	static class User {
		String id, password, deviceRegId = "", latitude = "", longitude = "", image = "default%s.jpg";
		Map<String, String> f = new HashMap<String, String>();
		Map<String, String> answers = new HashMap<String, String>();
		/** {is_profile_photo, destination} */
		List<String[]> pics = new ArrayList<String[]>();

		String get(String key) {
			return f.getOrDefault(key, "");
		}
	}

	HttpServer http;
	List<User> users = new ArrayList<User>();
	/** field_name, question, answers... */
	List<String[]> questions = new ArrayList<String[]>();
	/** "user/<name>.jpg" or "photo/<name>.jpg" -> bytes */
	Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	/** "<from> <user|userfav> <to>", oldest first */
	List<String> likes = new ArrayList<String>();
	/** "<from> <to>" -> stars on a 0-10 scale */
	Map<String, Double> ratings = new HashMap<String, Double>();
	/** {from, to, time} and {mail_id, from, to, text, time}, oldest first */
	List<String[]> visits = new ArrayList<String[]>(), mails = new ArrayList<String[]>();

	public static BackendServer start() {
		try {
			BackendServer s = new BackendServer();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					BackendServer.class.getResourceAsStream("questions.txt"), UTF_8));
			for (String line; (line = in.readLine()) != null;)
				if (!line.isEmpty() && !line.startsWith("#"))
					s.questions.add(line.split("\\|"));
			BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			Graphics g = img.getGraphics();
			g.setColor(Color.LIGHT_GRAY);
			g.fillRect(0, 0, 200, 200);
			ByteArrayOutputStream jpg = new ByteArrayOutputStream();
			ImageIO.write(img, "jpg", jpg);
			s.pictures.put("user/default.jpg", jpg.toByteArray());
			s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.http.createContext("/", s::handle);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Answers again on the same address after stop(), as a network that comes back. */
	public void restart(InetSocketAddress address) throws IOException {
		http = HttpServer.create(address, 0);
		http.createContext("/", this::handle);
		http.start();
	}

	void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] body = ex.getRequestBody().readAllBytes(), out = new byte[0];
		int code = 200;
		if (path.matches("/datingapps/index\\.php/?")) {
			Map<String, String> p = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			form(ex.getRequestURI().getRawQuery(), p);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
			if (ct != null && ct.startsWith("multipart/") && m.find())
				multipart(new String(body, ISO_8859_1), m.group(1), p, files);
			else
				form(new String(body, ISO_8859_1), p);
			String answer;
			try {
				answer = route(p.getOrDefault("do", "").replaceAll("^/iphone/|/$", ""), p, files);
			} catch (RuntimeException e) {
				answer = reply(false, "bad request: " + e, null);
			}
			out = answer.getBytes(UTF_8);
		} else if (path.matches("/(datingapps/file/pic/(user|photo)|DatingApps/file/pic/user)/[^/]+")) {
			String[] s = path.split("/");
			out = pictures.get(s[4] + "/" + s[5].replaceAll("_(100|200)(\\.jpg)$", "$2"));
			type = "image/jpeg";
			if (out == null) {
				code = 404;
				out = new byte[0];
			}
		} else
			code = 404;
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	/** url-encoded pairs (Apache's UrlEncodedFormEntity writes ISO-8859-1) */
	static void form(String s, Map<String, String> p) {
		if (s != null)
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				if (!pair.isEmpty())
					p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), ISO_8859_1),
							i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), ISO_8859_1));
			}
	}

	/** multipart/form-data, the body read byte for byte as ISO-8859-1; text parts are UTF-8 (httpmime: ASCII) */
	static void multipart(String body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		for (String part : ("\r\n" + body).split(Pattern.quote("\r\n--" + boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(part);
			if (h < 0 || !name.find() || name.start() > h)
				continue;
			String head = part.substring(0, h), content = part.substring(h + 4);
			if (head.contains("filename="))
				files.put(name.group(1), content.getBytes(ISO_8859_1));
			else
				p.put(name.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
		}
	}

	String route(String route, Map<String, String> p, Map<String, byte[]> files) {
		String email = p.getOrDefault("email", "");
		User u = null;
		for (User x : users)
			if (x.get("email").equalsIgnoreCase(email))
				u = x;
		switch (route) {
		case "register":
			if (email.isEmpty() || u != null)
				return reply(false, "this email is already registered", null);
			u = new User();
			u.id = "" + (users.size() + 1);
			u.password = p.getOrDefault("password", "");
			for (String k : FIELDS)
				u.f.put(k, p.getOrDefault(k, ""));
			u.f.put("full_name", u.get("user_name"));
			u.f.put("birthday", p.getOrDefault("brithday", ""));
			u.f.put("relation_id", "1");
			if (files.containsKey("user_image"))
				u.image = addPicture(u, "user", files.get("user_image"));
			users.add(u);
			return reply(true, "registration successful", null);
		case "login":
			if (u == null || !u.password.equals(p.get("password")))
				return reply(false, "invalid email or password", null);
			u.deviceRegId = p.getOrDefault("deviceRegId", "");
			u.latitude = p.getOrDefault("latitude_value", "");
			u.longitude = p.getOrDefault("longitude_value", "");
			return reply(true, "login successful", own(u));
		case "socialLogin":
			return u == null ? reply(false, "no user with this email", null) : reply(true, "login successful", own(u));
		case "forgetPassword":
			return u == null ? reply(false, "no user with this email", null)
					: reply(true, "the password is sent to " + email, null);
		}
		User me = user(p.getOrDefault("uid", p.get("uId")));
		if (me == null)
			return reply(false, "unknown user", null);
		User other = user(p.getOrDefault("sUId", p.getOrDefault("item_id", p.get("rating[item_id]"))));
		List<String> rows = new ArrayList<String>();
		String page = p.getOrDefault("page", "");
		switch (route) {
		case "saveUserLatLong":
			me.latitude = p.getOrDefault("latitude_value", "");
			me.longitude = p.getOrDefault("longitude_value", "");
			return reply(true, "position saved", null);
		case "updatefields":
			for (String k : p.keySet())
				if (k.startsWith("val[") && !k.equals("val[email]"))
					me.f.replace(k.equals("val[relation]") ? "relation_id" : k.substring(4, k.length() - 1), p.get(k));
			return reply(true, "profile updated", null);
		case "ChangeProfilePic":
			if (!files.containsKey("image"))
				return reply(false, "no image", null);
			me.image = addPicture(me, "user", files.get("image"));
			return reply(true, "profile picture changed", obj("user_image", me.image));
		case "uploadPhotos":
			if (!files.containsKey("image[]"))
				return reply(false, "no image", null);
			addPicture(me, "photo", files.get("image[]"));
			return reply(true, "photo uploaded", null);
		case "getUplodedPics":
			if (other == null || other.pics.isEmpty())
				return reply(false, "no images", null);
			for (String[] pic : other.pics)
				rows.add(obj("is_profile_photo", pic[0], "destination", pic[1]));
			return reply(true, "" + rows.size(), array(rows));
		case "getQuestions":
			for (String[] q : questions) {
				List<String> answers = new ArrayList<String>();
				for (int i = 2; i < q.length; i++)
					answers.add(str(q[i]));
				String row = obj("question", q[1], "field_name", q[0], "selected_answer", me.answers.getOrDefault(q[0], ""));
				rows.add(row.substring(0, row.length() - 1) + ",\"answers\":" + array(answers) + "}");
			}
			return reply(true, "" + rows.size(), array(rows));
		case "updateAnswers":
			for (String[] q : questions)
				if (p.containsKey("val[" + q[0] + "]"))
					me.answers.put(q[0], p.get("val[" + q[0] + "]"));
			return reply(true, "answers saved", null);
		case "getusers":
			if (p.containsKey("sUId"))
				return other == null ? reply(false, "no such user", null) : reply(true, "1", "[" + card(me, other) + "]");
			return page(cards(me, others(me, x -> true)), page, true, PAGE);
		case "searchUserByLatLong":
			if (me.latitude.isEmpty() || me.longitude.isEmpty())
				return reply(false, "your position is not known", null);
			double distance = Double.parseDouble(p.getOrDefault("distance", "100"));
			List<User> near = others(me, x -> !x.latitude.isEmpty() && !x.longitude.isEmpty() && km(me, x) <= distance);
			near.sort(Comparator.comparingDouble(x -> km(me, x)));
			return page(cards(me, near), page, false, PAGE);
		case "searchUserByAnswers":
			List<User> matches = others(me, x -> shared(me, x) > 0);
			matches.sort(Comparator.comparingInt(x -> -shared(me, x)));
			return page(cards(me, matches), page, true, PAGE);
		case "searchUserByname":
			String name = p.getOrDefault("name", "").toLowerCase(Locale.ROOT);
			return page(cards(me, others(me, x -> x.get("full_name").toLowerCase(Locale.ROOT).contains(name)
					|| x.get("user_name").toLowerCase(Locale.ROOT).contains(name))), page, false, PAGE);
		case "getTopRatedUser":
			List<User> rated = others(me, x -> average(x) != null);
			rated.sort(Comparator.comparingDouble(x -> -average(x)));
			return page(cards(me, rated), page, false, PAGE);
		case "like":
		case "unlike":
			String like = me.id + " " + p.get("type_id") + " " + p.get("item_id");
			if (other == null || !p.get("type_id").matches("user|userfav"))
				return reply(false, "no such user or type", null);
			likes.remove(like);
			if (route.equals("like"))
				likes.add(like);
			return reply(true, route + "d", null);
		case "getLikedUsers":
		case "getLikedList":
			List<User> liked = new ArrayList<User>();
			for (int i = likes.size() - 1; i >= 0; i--) {
				String[] l = likes.get(i).split(" ");
				if (l[1].equals(p.get("like_type")) && (route.equals("getLikedUsers") ? l[0] : l[2]).equals(me.id))
					liked.add(user(route.equals("getLikedUsers") ? l[2] : l[0]));
			}
			return page(cards(me, liked), page, false,
					Integer.parseInt(p.getOrDefault(" iLimit", p.getOrDefault("iLimit", "" + PAGE))));
		case "rate":
			if (other == null || other == me)
				return reply(false, "no such user", null);
			ratings.put(me.id + " " + other.id, Double.valueOf(p.get("rating[star]").split("\\|")[0]));
			return reply(true, "rated", null);
		case "trackProfile":
			other = user(p.get("pUid"));
			if (other != null && other != me)
				visits.add(new String[] { me.id, other.id, now() });
			return reply(true, "visit recorded", null);
		case "getTracks":
			Map<User, String> visitors = new LinkedHashMap<User, String>();
			User owner = user(p.getOrDefault("pUid", me.id));
			for (int i = visits.size() - 1; i >= 0; i--)
				if (visits.get(i)[1].equals(owner.id))
					visitors.putIfAbsent(user(visits.get(i)[0]), visits.get(i)[2]);
			for (Map.Entry<User, String> v : visitors.entrySet()) {
				String card = card(me, v.getKey());
				rows.add(card.substring(0, card.length() - 1) + ",\"time_stamp\":" + str(v.getValue()) + "}");
			}
			return rows.isEmpty() ? reply(false, "no visitors", null) : reply(true, "" + rows.size(), array(rows));
		case "sendMessage":
			other = user(p.get("val[to]"));
			if (other == null)
				return reply(false, "no such user", null);
			mails.add(new String[] { "" + (mails.size() + 1), me.id, other.id, p.getOrDefault("val[message]", ""), now() });
			return reply(true, "message sent", null);
		case "getMailInbox":
			boolean sent = "sent".equals(p.get("sent"));
			for (int i = mails.size() - 1; i >= 0; i--) {
				String[] m = mails.get(i);
				if (m[sent ? 1 : 2].equals(me.id)) {
					User party = user(m[sent ? 2 : 1]);
					rows.add(obj("mail_id", m[0], "full_name", party.get("full_name"), "user_image", party.image, "preview", m[3],
							"owner_user_id", m[1], "viewer_user_id", m[2], "time_stamp", m[4]));
				}
			}
			return page(rows, page, true, PAGE);
		}
		return reply(false, "unknown route " + route, null);
	}

	User user(String id) {
		for (User u : users)
			if (u.id.equals(id))
				return u;
		return null;
	}

	List<User> others(User me, Predicate<User> filter) {
		List<User> list = new ArrayList<User>();
		for (User u : users)
			if (u != me && filter.test(u))
				list.add(u);
		return list;
	}

	String addPicture(User u, String folder, byte[] picture) {
		String name = "u" + u.id + "p" + (u.pics.size() + 1) + "%s.jpg";
		pictures.put(folder + "/" + name.replace("%s", ""), picture);
		u.pics.add(new String[] { folder.equals("user") ? "1" : "0", name });
		return name;
	}

	/** the own-user record of login and socialLogin */
	String own(User u) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("user_id", u.id);
		for (String k : FIELDS)
			m.put(k, u.get(k));
		m.put("relation", relation(u));
		m.put("user_image", url() + "/datingapps/file/pic/user/" + u.image);
		return obj(m);
	}

	/** the card of u as seen by me */
	String card(User me, User u) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		m.put("user_id", u.id);
		for (String k : FIELDS)
			if (!k.matches("email|birthday|relation_id"))
				m.put(k, u.get(k));
		m.put("relation", relation(u));
		m.put("user_image", url() + "/datingapps/file/pic/user/" + u.image);
		m.put("age", age(u.get("birthday")));
		m.put("latitude_value", u.latitude);
		m.put("longitude_value", u.longitude);
		int liked = 0, favourites = 0;
		for (String l : likes) {
			liked += l.endsWith(" user " + u.id) ? 1 : 0;
			favourites += l.endsWith(" userfav " + u.id) ? 1 : 0;
		}
		m.put("total_likes", "" + liked);
		m.put("total_favourates", "" + favourites);
		m.put("is_liked", "" + likes.contains(me.id + " user " + u.id));
		m.put("is_favorated", "" + likes.contains(me.id + " userfav " + u.id));
		m.put("has_rated", "" + ratings.containsKey(me.id + " " + u.id));
		Double average = average(u);
		m.put("average_rating", average == null ? "0" : String.format(Locale.ROOT, "%.1f", average));
		m.put("profile_matched", "" + Math.round(shared(me, u) * 100f / questions.size()));
		m.put("match_percent", m.get("profile_matched"));
		return obj(m);
	}

	List<String> cards(User me, List<User> list) {
		List<String> rows = new ArrayList<String>();
		for (User u : list)
			rows.add(card(me, u));
		return rows;
	}

	/** one page of rows (pages count from 1, "" is 1); msg is the number of pages or of rows */
	static String page(List<String> rows, String page, boolean pages, int size) {
		int from = ((page.isEmpty() ? 1 : Integer.parseInt(page)) - 1) * size;
		if (from < 0 || from >= rows.size())
			return reply(false, "No record found", null);
		return reply(true, "" + (pages ? (rows.size() + size - 1) / size : rows.size()),
				array(rows.subList(from, Math.min(from + size, rows.size()))));
	}

	String relation(User u) {
		try {
			return RELATIONS[Integer.parseInt(u.get("relation_id"))];
		} catch (RuntimeException e) {
			return "";
		}
	}

	Double average(User u) {
		double sum = 0;
		int n = 0;
		for (Map.Entry<String, Double> r : ratings.entrySet())
			if (r.getKey().endsWith(" " + u.id)) {
				sum += r.getValue();
				n++;
			}
		return n == 0 ? null : sum / n;
	}

	/** the number of questions both answered alike */
	int shared(User a, User b) {
		int n = 0;
		for (String[] q : questions)
			if (!a.answers.getOrDefault(q[0], "").isEmpty() && a.answers.get(q[0]).equals(b.answers.get(q[0])))
				n++;
		return n;
	}

	/** haversine distance in km */
	static double km(User a, User b) {
		double la1 = Math.toRadians(Double.parseDouble(a.latitude)), la2 = Math.toRadians(Double.parseDouble(b.latitude));
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
				* Math.pow(Math.sin(Math.toRadians(Double.parseDouble(b.longitude) - Double.parseDouble(a.longitude)) / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(h));
	}

	/** age in years from a d/m/yyyy birthday, "" when there is none */
	static String age(String birthday) {
		try {
			String[] d = birthday.split("/");
			return "" + Period.between(LocalDate.of(Integer.parseInt(d[2]), Integer.parseInt(d[1]), Integer.parseInt(d[0])),
					LocalDate.now()).getYears();
		} catch (RuntimeException e) {
			return "";
		}
	}

	static String now() {
		return "" + System.currentTimeMillis() / 1000;
	}

	static String reply(boolean ok, String msg, String data) {
		return "{\"status\":\"" + ok + "\",\"msg\":" + str(msg) + (data == null ? "" : ",\"data\":" + data) + "}";
	}

	static String obj(String... keysAndValues) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			m.put(keysAndValues[i], keysAndValues[i + 1]);
		return obj(m);
	}

	static String obj(Map<String, String> m) {
		List<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> e : m.entrySet())
			pairs.add(str(e.getKey()) + ":" + str(e.getValue()));
		return "{" + String.join(",", pairs) + "}";
	}

	static String array(List<String> rows) {
		return "[" + String.join(",", rows) + "]";
	}

	static String str(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
		return b.append('"').toString();
	}
}
