// Stand-in for the weather web service, which can't be reached here. It answers the two calls the
// app makes, GET /weather and GET /forecast/daily (q, units, cnt), from cities.tsv beside it, on
// 127.0.0.1 only. Run from the project's root: java stubs/WeatherService.java PORT (0 picks a free
// port); it prints the address it serves on, the value for the app's weather.api setting.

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
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherService {

    static List<String[]> cities = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get(args.length > 1 ? args[1] : "stubs/cities.tsv"))) {
            if (!line.startsWith("#") && !line.isBlank()) {
                cities.add(line.split("\t"));
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", WeatherService::handle);
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
    }

    static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String[] city = find(query.getOrDefault("q", ""));
        // Any units other than "imperial", or none, gives Celsius here; OpenWeatherMap gives
        // Celsius only for "metric" and Kelvin when units is absent or "standard".
        boolean imperial = "imperial".equals(query.get("units"));
        String path = exchange.getRequestURI().getPath();
        String body;
        int status = 200;
        if (city != null && path.equals("/weather")) {
            body = current(city, imperial);
        } else if (city != null && path.equals("/forecast/daily")) {
            body = daily(city, imperial, Integer.parseInt(query.getOrDefault("cnt", "7")));
        } else {
            status = 404;
            body = "{\"cod\":\"404\",\"message\":\"city not found\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // "name", "name,CC" or "name, CC", matched without regard to case.
    static String[] find(String q) {
        String[] parts = q.split(",", 2);
        for (String[] city : cities) {
            if (city[0].equalsIgnoreCase(parts[0].trim()) && (parts.length == 1 || city[1].equalsIgnoreCase(parts[1].trim()))) {
                return city;
            }
        }
        return null;
    }

    static String temp(String celsius, boolean imperial) {
        double c = Double.parseDouble(celsius);
        return number(imperial ? c * 9 / 5 + 32 : c);
    }

    static String number(double value) {
        return String.format(Locale.ROOT, "%.2f", value).replaceAll("\\.?0+$", "");
    }

    static String current(String[] c, boolean imperial) {
        double speed = Double.parseDouble(c[7]);
        // This reply has only the fields the app reads; the public current-weather reply also
        // carries others, such as coord and dt.
        return "{\"cod\":200,\"name\":\"" + c[0] + "\",\"sys\":{\"country\":\"" + c[1] + "\"}"
                + ",\"main\":{\"temp\":" + temp(c[2], imperial) + ",\"temp_max\":" + temp(c[3], imperial)
                + ",\"temp_min\":" + temp(c[4], imperial) + ",\"humidity\":" + c[5] + ",\"pressure\":" + c[6] + "}"
                + ",\"weather\":[{\"id\":" + c[10] + ",\"description\":\"" + c[11] + "\"}]"
                + ",\"wind\":{\"speed\":" + number(imperial ? speed * 2.237 : speed) + ",\"deg\":" + c[8] + "}"
                + ",\"clouds\":{\"all\":" + c[9] + "}}";
    }

    // Day i of the forecast is today + i, at noon UTC.
    static String daily(String[] c, boolean imperial, int count) {
        String[] days = c[12].split(" ");
        StringBuilder list = new StringBuilder();
        long today = LocalDate.now(ZoneOffset.UTC).atTime(12, 0).toEpochSecond(ZoneOffset.UTC);
        for (int i = 0; i < Math.min(count, days.length); i++) {
            String[] day = days[i].split("/");
            list.append(i == 0 ? "" : ",").append("{\"dt\":").append(today + i * 86400L)
                    .append(",\"temp\":{\"max\":").append(temp(day[1], imperial)).append(",\"min\":").append(temp(day[2], imperial))
                    .append("},\"weather\":[{\"id\":").append(day[0]).append("}]}");
        }
        return "{\"cod\":\"200\",\"city\":{\"name\":\"" + c[0] + "\",\"country\":\"" + c[1] + "\"},\"cnt\":"
                + Math.min(count, days.length) + ",\"list\":[" + list + "]}";
    }
}
