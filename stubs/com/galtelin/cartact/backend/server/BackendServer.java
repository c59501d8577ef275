package com.galtelin.cartact.backend.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend (the Cloud Endpoints API behind Constants.ROOT_URL): a small HTTP
 * server on 127.0.0.1. registration/v1/registerCar/{carInfo} keeps the car and unregisterCar drops
 * it, both answering a ServerStatusResult; messaging/v1/sendMessage/{message} keeps the alert and
 * answers its MessageRecordLog. Run alone with: java ... BackendServer PORT
 */
public class BackendServer implements HttpHandler {
    /** Registered cars as JSON, by country code, plate and device. */
    public final Map<String, String> cars = new ConcurrentHashMap<>();
    /** Alerts handed over for delivery, as JSON, by uidMsg. */
    public final Map<String, String> alerts = new ConcurrentHashMap<>();
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The root URL to give the app (Constants.ROOT_URL). */
    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/_ah/api/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject answer = new JsonObject();
        int status = 200;
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                status = 405;
            } else if (path.contains("/registration/v1/registerCar/")) {
                JsonObject car = parse(path, "/registration/v1/registerCar/");
                cars.put(carKey(car), car.toString());
                answer.addProperty("success", true);
            } else if (path.contains("/registration/v1/unregisterCar/")) {
                JsonObject car = parse(path, "/registration/v1/unregisterCar/");
                cars.remove(carKey(car));
                answer.addProperty("success", true);
            } else if (path.contains("/messaging/v1/sendMessage/")) {
                JsonObject alert = parse(path, "/messaging/v1/sendMessage/");
                alerts.put(alert.get("uidMsg").getAsString(), alert.toString());
                answer.add("uidmsg", alert.get("uidMsg"));
                answer.add("carNum", alert.get("carNum"));
                answer.add("alertType", alert.get("alertType"));
                answer.add("senderPhnNum", alert.get("senderNum"));
                answer.add("deliveryStatus", alert.get("deliveryStatus"));
                answer.addProperty("timeMilis", alert.get("date").getAsString());
            } else {
                status = 404;
            }
        } catch (RuntimeException e) {
            status = 400;
            answer.addProperty("error", String.valueOf(e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON that follows the method's path, e.g. the car of registerCar/{carInfo}. */
    private static JsonObject parse(String path, String method) {
        return JsonParser.parseString(path.substring(path.indexOf(method) + method.length())).getAsJsonObject();
    }

    private static String carKey(JsonObject car) {
        return car.get("cc").getAsString() + "/" + car.get("cn").getAsString() + "/" + car.get("device_id").getAsString();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in serving " + backend.getRootUrl());
    }
}
