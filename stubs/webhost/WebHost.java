// Stand-in for the program's two web hosts (game-server.example and scores.example): a small
// HTTP server on 127.0.0.1 that does their work in memory. HttpRequest.post sends both hosts here
// when the system property pwars.host holds this server's address (e.g. http://127.0.0.1:8080).
// Settings: pwars.host.version (the answer of version.php, default 0.0) and pwars.host.data (the
// challenge file, default stubs/webhost/challenges.json). Nothing is kept across restarts.
package webhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebHost {
    /** League caps as the client's ladder names them: league n holds ratings below cap(n). */
    static final int[] CAPS = {20, 50, 100, 170, 300, 500, 800, 1200};

    static final class Player {
        final long id;
        final String deviceId;
        String name;
        float rating;
        int games, wins, streak;
        // mapID -> {best time, times submitted}
        final Map<Integer, long[]> challengeTimes = new HashMap<>();

        Player(long id, String deviceId, String name) {
            this.id = id;
            this.deviceId = deviceId;
            this.name = name;
        }
    }

    final HttpServer server;
    final JSONObject data;
    final Map<Long, Player> players = new LinkedHashMap<>();
    // Unsigned requests carry no player: they count for the last player seen at that address.
    final Map<String, Player> byAddress = new HashMap<>();

    WebHost(int port) throws IOException, JSONException {
        String file = System.getProperty("pwars.host.data", "stubs/webhost/challenges.json");
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        // Without TCP_NODELAY each request on a kept-alive connection waits some 40 ms for the
        // client's delayed ACK; the JDK's server reads this when its first server is made.
        System.setProperty("sun.net.httpserver.nodelay", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static WebHost start(int port) throws IOException, JSONException {
        WebHost host = new WebHost(port);
        host.server.start();
        return host;
    }

    /** The value for the pwars.host property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        List<String[]> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, String> query = new HashMap<>();
        for (String[] pair : parse(exchange.getRequestURI().getRawQuery())) {
            query.put(pair[0], pair[1]);
        }
        Map<String, String> params = new HashMap<>();
        for (String[] pair : form) {
            params.put(pair[0], pair[1]);
        }
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        int status = 200;
        String answer;
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/version.php":
                    answer = System.getProperty("pwars.host.version", "0.0");
                    break;
                case "/getId.php":
                    answer = register(params.get("ID"), params.get("name"), address);
                    break;
                case "/name.php":
                case "/insert.php": {
                    Player player = signed(form);
                    if (player == null) {
                        status = 403;
                        answer = "bad signature";
                    } else {
                        byAddress.put(address, player);
                        answer = exchange.getRequestURI().getPath().equals("/name.php")
                                ? rename(player, params.get("name")) : insert(player, params);
                    }
                    break;
                }
                case "/highscore.php":
                    answer = ladder(Integer.parseInt(query.get("league")), Integer.parseInt(query.get("start")),
                            Integer.parseInt(query.get("count")));
                    break;
                case "/getLeaguesCount.php":
                    answer = leagues(byAddress.get(address));
                    break;
                case "/getChallenges.php":
                    answer = challenges(byAddress.get(address));
                    break;
                case "/getChallengeStats.php":
                    answer = challengeStats(byAddress.get(address), Integer.parseInt(params.get("chID")));
                    break;
                case "/insertChallengeRes.php":
                    answer = insertChallengeResult(byAddress.get(address), Integer.parseInt(params.get("chID")),
                            Integer.parseInt(params.get("mapID")), Long.parseLong(params.get("time")));
                    break;
                default:
                    status = 404;
                    answer = "not found";
            }
        } catch (RuntimeException | JSONException e) {
            status = 400;
            answer = "bad request: " + e;
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Form or query text into its pairs, in order. */
    static List<String[]> parse(String text) {
        List<String[]> pairs = new ArrayList<>();
        if (text == null || text.isEmpty()) {
            return pairs;
        }
        for (String part : text.split("&")) {
            int eq = part.indexOf('=');
            String name = eq < 0 ? part : part.substring(0, eq);
            String value = eq < 0 ? "" : part.substring(eq + 1);
            pairs.add(new String[]{URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8)});
        }
        return pairs;
    }

    /** The id exchange: one id per device ID, handed out in order from 1. */
    String register(String deviceId, String name, String address) {
        if (deviceId == null || deviceId.isEmpty()) {
            throw new IllegalArgumentException("no ID");
        }
        Player player = null;
        for (Player p : players.values()) {
            if (p.deviceId.equals(deviceId)) {
                player = p;
            }
        }
        if (player == null) {
            player = new Player(players.size() + 1, deviceId, name == null ? "" : name);
            players.put(player.id, player);
        }
        byAddress.put(address, player);
        return Long.toString(player.id);
    }

    /**
     * The player of a signed request, or null when the signature does not hold. The client signs
     * "name=value&" for each pair up to and including __id, with HMAC-SHA1 keyed by the lower-case
     * hex SHA-1 of the player's device ID, and sends the Base64 result as __check.
     */
    Player signed(List<String[]> form) {
        StringBuilder text = new StringBuilder();
        String id = null;
        String check = null;
        for (String[] pair : form) {
            if (pair[0].equals("__check")) {
                check = pair[1];
                break;
            }
            text.append(pair[0]).append('=').append(pair[1]).append('&');
            if (pair[0].equals("__id")) {
                id = pair[1];
            }
        }
        Player player;
        try {
            player = id == null ? null : players.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
        if (player == null || check == null) {
            return null;
        }
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            StringBuilder key = new StringBuilder();
            for (byte b : sha.digest(player.deviceId.getBytes(StandardCharsets.UTF_8))) {
                key.append(String.format("%02x", b & 0xff));
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] expected = Base64.getEncoder().encode(mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8)));
            return MessageDigest.isEqual(expected, check.getBytes(StandardCharsets.UTF_8)) ? player : null;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Names follow the client's rule and are unique regardless of case. */
    String rename(Player player, String name) {
        if (!name.matches("^[a-zA-Z][a-zA-Z0-9]{2,11}$")) {
            return "wrong format";
        }
        for (Player p : players.values()) {
            if (p != player && p.name.equalsIgnoreCase(name)) {
                return "name exists";
            }
        }
        player.name = name;
        return "Erfolg";
    }

    /** A result: a win adds its level to the rating, a loss takes it off (not below 0), a cancel changes nothing. */
    String insert(Player player, Map<String, String> params) {
        int level = Integer.parseInt(params.get("level"));
        int winLose = Integer.parseInt(params.get("winlose"));
        player.games++;
        if (winLose > 0) {
            player.wins++;
            player.streak++;
        } else {
            player.streak = 0;
        }
        player.rating = Math.max(0, player.rating + Integer.signum(winLose) * level);
        return "OK " + position(player) + "," + league(player);
    }

    static int league(Player player) {
        int league = 1;
        while (player.rating >= cap(league)) {
            league++;
        }
        return league;
    }

    static int cap(int league) {
        return league <= CAPS.length ? CAPS[league - 1] : 1000 * (league - 7);
    }

    /** The ranked players of a league (those with a game), best rating first. */
    List<Player> ranked(int league) {
        List<Player> list = new ArrayList<>();
        for (Player p : players.values()) {
            if (p.games > 0 && league(p) == league) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Float.compare(b.rating, a.rating));
        return list;
    }

    /** 1-based place in the own league; 0 while the player has no game. */
    int position(Player player) {
        return ranked(league(player)).indexOf(player) + 1;
    }

    /** Rows rank;name;games;share of wins;rating;wins in a row (empty for none);id. */
    String ladder(int league, int start, int count) {
        List<Player> list = ranked(league);
        StringBuilder out = new StringBuilder();
        for (int i = Math.max(start, 0); i < Math.min(list.size(), start + count); i++) {
            Player p = list.get(i);
            out.append(i + 1).append(';').append(p.name).append(';').append(p.games).append(';')
                    .append((float) p.wins / p.games).append(';').append(p.rating).append(';')
                    .append(p.streak > 0 ? Integer.toString(p.streak) : "").append(';').append(p.id).append('\n');
        }
        return out.toString();
    }

    /** The highest league anyone plays in, then the asking player's "position,league". */
    String leagues(Player asking) {
        int count = 1;
        for (Player p : players.values()) {
            if (p.games > 0) {
                count = Math.max(count, league(p));
            }
        }
        return count + "\n" + (asking == null ? "0,1" : position(asking) + "," + league(asking));
    }

    /** The data file's challenges and maps, their day offsets turned into times, and the player's ranks. */
    String challenges(Player asking) throws JSONException {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Times are sent as UTC wall-clock times; the client adds its zone's offset.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        JSONArray list = new JSONArray();
        JSONArray ranks = new JSONArray();
        JSONArray source = data.getJSONArray("challenges");
        for (int i = 0; i < source.length(); i++) {
            JSONObject challenge = new JSONObject(source.getJSONObject(i).toString());
            challenge.put("startTime", today.plusDays(challenge.getInt("startDay")).atStartOfDay().format(format));
            challenge.put("endTime", today.plusDays(challenge.getInt("endDay")).atStartOfDay().format(format));
            list.put(challenge);
            int rank = rank(asking, challenge.getInt("ID"));
            if (rank > 0) {
                ranks.put(new JSONObject().put("chID", challenge.getInt("ID")).put("rank", rank));
            }
        }
        return new JSONObject().put("challenges", list).put("maps", data.getJSONArray("maps")).put("ranks", ranks).toString();
    }

    List<JSONObject> maps(int challengeId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray maps = data.getJSONArray("maps");
        for (int i = 0; i < maps.length(); i++) {
            if (maps.getJSONObject(i).getInt("chID") == challengeId) {
                list.add(maps.getJSONObject(i));
            }
        }
        return list;
    }

    /** Sum of the best times over all maps of the challenge; -1 until every map has a time. */
    long total(Player player, int challengeId) throws JSONException {
        long sum = 0;
        for (JSONObject map : maps(challengeId)) {
            long[] entry = player.challengeTimes.get(map.getInt("ID"));
            if (entry == null) {
                return -1;
            }
            sum += entry[0];
        }
        return sum;
    }

    /** Place by total time among players who finished every map; 0 for none. */
    int rank(Player player, int challengeId) throws JSONException {
        long own = player == null ? -1 : total(player, challengeId);
        if (own < 0) {
            return 0;
        }
        int rank = 1;
        for (Player p : players.values()) {
            long other = total(p, challengeId);
            if (other >= 0 && other < own) {
                rank++;
            }
        }
        return rank;
    }

    String challengeStats(Player asking, int challengeId) throws JSONException {
        JSONArray myTimes = new JSONArray();
        JSONArray bestTimes = new JSONArray();
        for (JSONObject map : maps(challengeId)) {
            int mapId = map.getInt("ID");
            long best = -1;
            for (Player p : players.values()) {
                long[] entry = p.challengeTimes.get(mapId);
                if (entry != null && (best < 0 || entry[0] < best)) {
                    best = entry[0];
                }
            }
            if (best >= 0) {
                bestTimes.put(new JSONObject().put("mapID", mapId).put("time", best));
            }
            long[] own = asking == null ? null : asking.challengeTimes.get(mapId);
            if (own != null) {
                myTimes.put(new JSONObject().put("mapID", mapId).put("time", own[0]).put("played", own[1])
                        .put("attempts", map.getInt("attempts")).put("bonusAttempts", 0));
            }
        }
        return new JSONObject().put("myTimes", myTimes).put("bestTimes", bestTimes).toString();
    }

    /** Keeps the best time of a map and counts each submission as a played attempt. */
    String insertChallengeResult(Player player, int challengeId, int mapId, long time) throws JSONException {
        if (player == null) {
            return "unknown player";
        }
        for (JSONObject map : maps(challengeId)) {
            if (map.getInt("ID") == mapId) {
                long[] entry = player.challengeTimes.computeIfAbsent(mapId, k -> new long[]{time, 0});
                entry[0] = Math.min(entry[0], time);
                entry[1]++;
                return "OK";
            }
        }
        return "unknown map";
    }
}
