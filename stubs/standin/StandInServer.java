package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the two web services the app calls. It listens on 127.0.0.1 as the HTTP proxy of
 * this JVM (start() sets http.proxyHost and http.proxyPort), so the app's URLs stay as written:
 * - the translation service: GET /V2/Ajax.svc/Translate with appId, from, to and text answers a
 *   JSON string, translated word by word from a small table of en, es, fr, de and zh-CHS, with
 *   unknown words kept;
 * - the daily-sentence service: GET /dsapi answers JSON content, note and picture2, a sentence of
 *   a small list chosen by the date; picture2 is served here too, as the plain PNG daily.png.
 */
public class StandInServer implements HttpHandler {

    private static final String[] LANGUAGES = {"en", "es", "fr", "de", "zh-CHS"};
    private static final String[][] WORDS = {
            {"good", "bueno", "bon", "gut", "好"},
            {"morning", "mañana", "matin", "Morgen", "早上"},
            {"hello", "hola", "bonjour", "hallo", "你好"},
            {"world", "mundo", "monde", "Welt", "世界"},
            {"thank", "gracias", "merci", "danke", "谢谢"},
            {"you", "tú", "tu", "du", "你"},
            {"friend", "amigo", "ami", "Freund", "朋友"},
            {"book", "libro", "livre", "Buch", "书"},
            {"day", "día", "jour", "Tag", "天"},
            {"night", "noche", "nuit", "Nacht", "夜"},
    };
    private static final String[][] SENTENCES = {
            {"Every day is a new beginning.", "每一天都是新的开始。"},
            {"Knowledge is power.", "知识就是力量。"},
            {"Practice makes perfect.", "熟能生巧。"},
            {"Where there is a will, there is a way.", "有志者，事竟成。"},
    };
    private static final String PICTURE = "http://open.iciba.com/dsapi/daily.png";

    private static HttpServer server;

    /**
     * Starts the server once per class loader and points this JVM's HTTP proxy at it.
     */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new StandInServer());
            server.start();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only text and to are read. appId and from are ignored, so any key is accepted and a word
        // is matched in every language column. The real translation service checks appId.
        if (path.equals("/V2/Ajax.svc/Translate")) {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            reply(exchange, "application/json; charset=utf-8",
                    json(translate(query.get("text"), query.get("to"))).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/dsapi")) {
            String[] sentence = SENTENCES[(int) (LocalDate.now().toEpochDay() % SENTENCES.length)];
            String body = "{\"content\":" + json(sentence[0]) + ",\"note\":" + json(sentence[1])
                    + ",\"picture2\":" + json(PICTURE) + "}";
            reply(exchange, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/dsapi/daily.png")) {
            reply(exchange, "image/png", Files.readAllBytes(Paths.get("stubs/standin/daily.png")));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private static String translate(String text, String to) {
        // An unknown "to" gives column -1, so every word comes back as sent, where the real
        // service answers with an error.
        int column = Arrays.asList(LANGUAGES).indexOf(to);
        StringBuilder result = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            String translated = word;
            for (String[] row : WORDS) {
                for (String known : row) {
                    if (column >= 0 && known.equalsIgnoreCase(word)) {
                        translated = row[column];
                    }
                }
            }
            result.append(result.length() > 0 ? " " : "").append(translated);
        }
        return result.toString();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
