/*
 * Stand-in for the app's weather web back end, which can't be had here. It answers the endpoints
 * that the app calls over http (port 80) and https (port 443, with a self-signed certificate for
 * the app's four host names, made with keytool when missing), computing each answer from
 * weather.txt and the request. Icons and advert banners are plain placeholder images, one solid
 * shape each. Run: java stubs/server/WeatherServer.java stubs
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeatherServer {

    static final String HOSTS = "www.weather-data.example,www.weather-host.example,www.weatherhost.example,www.weather-app.example";
    static final String PASSWORD = "changeit";
    static final Map<String, String[][]> towns = new LinkedHashMap<>();
    static final Map<String, List<String[]>> adverts = new HashMap<>();
    static final Map<String, Color> conditions = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        File stubs = new File(args.length > 0 ? args[0] : "stubs");
        conditions.put("Sunny", new Color(0xFFB300));
        conditions.put("Partly Cloudy", new Color(0x90A4AE));
        conditions.put("Cloudy", new Color(0x546E7A));
        conditions.put("Light Rain", new Color(0x1E88E5));
        conditions.put("Thunderstorms", new Color(0x6A1B9A));
        conditions.put("Misty", new Color(0xCFD8DC));
        for (String line : Files.readAllLines(new File(stubs, "server/weather.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.split("\\|");
            if (line.startsWith("#") || parts.length < 2) continue;
            if (line.startsWith("@")) {
                adverts.computeIfAbsent(parts[0].substring(1), k -> new ArrayList<>()).add(new String[]{parts[1], parts[2], parts[3]});
                continue;
            }
            String[][] days = new String[parts.length - 1][];
            for (int i = 1; i < parts.length; i++) days[i - 1] = parts[i].split(",");
            towns.put(parts[0], days);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(stubs, "certs"))));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", WeatherServer::handle);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        }
        System.out.println("Weather stand-in server answering on ports 80 and 443");
    }

    /** The server's key store, and a trust store holding its certificate for the app's JVM. */
    static SSLContext sslContext(File certs) throws Exception {
        File keys = new File(certs, "server.p12");
        if (!keys.exists()) {
            certs.mkdirs();
            String san = "SAN=dns:" + HOSTS.replace(",", ",dns:") + ",dns:localhost";
            keytool("-genkeypair", "-alias", "weather", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=www.weather-data.example", "-ext", san, "-storetype", "PKCS12",
                    "-keystore", keys.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool("-exportcert", "-rfc", "-alias", "weather", "-keystore", keys.getPath(), "-storepass", PASSWORD,
                    "-file", new File(certs, "server.pem").getPath());
            keytool("-importcert", "-noprompt", "-alias", "weather", "-file", new File(certs, "server.pem").getPath(),
                    "-storetype", "PKCS12", "-keystore", new File(certs, "truststore.p12").getPath(), "-storepass", PASSWORD);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    static void keytool(String... args) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/keytool").getPath());
        for (String arg : args) command.add(arg);
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) throw new IOException("keytool failed");
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String json = null;
        byte[] image = null;
        if (path.equals("/towns.php")) {
            String[][] days = towns.get(form.get("town"));
            json = "{\"towns\":[" + (days == null ? "" : day(form.get("town"), days[0], null)) + "]}";
        } else if (path.equals("/weekly_forecast.php")) {
            String[][] days = towns.getOrDefault(form.get("town"), new String[0][]);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < days.length; i++) rows.add(day(form.get("town"), days[i], LocalDate.now().plusDays(i)));
            json = "{\"forecast\":[" + String.join(",", rows) + "]}";
        } else if (path.equals("/othertowns.php")) {
            List<String> rows = new ArrayList<>();
            if (towns.containsKey(form.get("town"))) {
                for (Map.Entry<String, String[][]> town : towns.entrySet()) {
                    if (!town.getKey().equals(form.get("town"))) rows.add(day(town.getKey(), town.getValue()[0], LocalDate.now()));
                }
            }
            json = "{\"cities\":[" + String.join(",", rows) + "]}";
        } else if (path.equals("/townlist.php")) {
            List<String> rows = new ArrayList<>();
            for (String town : towns.keySet()) rows.add("{" + field("town_name", town) + "}");
            json = "[" + String.join(",", rows) + "]";
        } else if (path.equals("/icon.php")) {
            String description = form.get("description");
            json = "{\"icon\":[" + (conditions.containsKey(description) ? "{" + field("conditions_icon_description", description)
                    + "," + field("conditions_icon_image", iconName(description)) + "}" : "") + "]}";
        } else if (path.startsWith("/advert/") && path.endsWith("_ad.php")) {
            List<String> rows = new ArrayList<>();
            for (String[] advert : adverts.getOrDefault(path.substring(8, path.length() - 4), new ArrayList<>())) {
                rows.add("{" + field("advert_name", advert[0]) + "," + field("advert_banner", advert[1]) + ","
                        + field("advert_website", advert[2]) + "}");
            }
            json = "[" + String.join(",", rows) + "]";
        } else if (path.startsWith("/icons/") && path.endsWith(".png")) {
            for (Map.Entry<String, Color> condition : conditions.entrySet()) {
                if (path.equals("/icons/" + iconName(condition.getKey()) + ".png")) image = picture(64, 64, condition.getValue(), "png");
            }
        } else if (path.startsWith("/advert/") && path.endsWith(".jpg")) {
            for (List<String[]> list : adverts.values()) {
                for (String[] advert : list) {
                    if (path.equals("/advert/" + advert[1])) image = picture(320, 80, new Color(advert[1].hashCode() & 0x7F7F7F), "jpg");
                }
            }
        }
        byte[] body = json != null ? json.getBytes(StandardCharsets.UTF_8) : image != null ? image : "not found".getBytes();
        exchange.getResponseHeaders().set("Content-Type", json != null ? "application/json; charset=utf-8"
                : image != null ? (path.endsWith(".png") ? "image/png" : "image/jpeg") : "text/plain");
        exchange.sendResponseHeaders(json != null || image != null ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** One day of a town: {min, max, description}; the date is left out when null. */
    static String day(String town, String[] day, LocalDate date) {
        return "{" + field("town_name", town) + "," + field("town_minTemp", day[0]) + "," + field("town_maxTemp", day[1])
                + "," + field("weather_description", day[2]) + (date == null ? "" : "," + field("weather_date", date.toString())) + "}";
    }

    static String field(String name, String value) {
        return "\"" + name + "\":\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String iconName(String description) {
        return description.toLowerCase().replace(' ', '_');
    }

    /** A placeholder: one solid shape, a disc for an icon and a bar for a banner, in the colour given. */
    static byte[] picture(int width, int height, Color colour, String format) throws IOException {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(colour);
        if (format.equals("png")) graphics.fillOval(4, 4, width - 8, height - 8);
        else graphics.fillRect(0, 0, width, height);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, format, out);
        return out.toByteArray();
    }
}
