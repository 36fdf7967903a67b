/*
 * Stands in for the third-party transport portal that DataTableRequest (/Portal/transport...) and
 * OverlayLoadTask (/cgi-bin/mapserv) call. It answers the four requests the app makes, computed
 * from the app's own data files (stations.bin, routes.bin, routestations.bin,
 * stationschedule.bin in src/main/assets, or the folder named by the portal.assets property), the
 * request and the current time. The vehicle layer is a renderer, so it answers a plain transparent
 * image of the asked size.
 */
package portal;

import com.google.gson.stream.JsonWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class PortalServer {

    static final String TRANSPORT = "/Portal/transport";
    static final Pattern ARRIVING = Pattern.compile(TRANSPORT + "/stop/(\\d+)/arriving");

    /** Within this many metres a station counts as near a journey's end; else the nearest one. */
    static final double NEAR_METRES = 800;
    static final double WALK_SPEED = 1.25;
    static final double RIDE_SPEED = 5.5;
    /** A flat fare for each ride. */
    static final double FARE = 25;
    static final int MAX_JOURNEYS = 5;

    static class Station {
        int id;
        String title;
        String description;
        double x;
        double y;
    }

    static class Route {
        int id;
        String number;
        int vehicle;
    }

    /** One row of routestations.bin; line is its route's stops in one direction, in travel order. */
    static class RouteStation {
        int id;
        Route route;
        Station station;
        int seqNo;
        List<RouteStation> line;
        int pos;
    }

    /** Rides as pairs of boarding and alighting route stations, with the door-to-door time. */
    static class Journey {
        List<RouteStation[]> rides = new ArrayList<RouteStation[]>();
        double time;
    }

    private final Map<Integer, Station> stations = new LinkedHashMap<Integer, Station>();
    private final List<RouteStation> routeStations = new ArrayList<RouteStation>();
    private final Map<Integer, Route> routes = new HashMap<Integer, Route>();
    /** Route-station _id to entries of day mask and minute of the day. */
    private final Map<Integer, List<int[]>> schedules = new HashMap<Integer, List<int[]>>();

    private HttpServer server;
    private ExecutorService executor;

    public static PortalServer start(int port) {
        PortalServer portal = new PortalServer();
        try {
            portal.load(new File(System.getProperty("portal.assets", "src/main/assets")));
            portal.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        portal.executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "portal");
            thread.setDaemon(true);
            return thread;
        });
        portal.server.setExecutor(portal.executor);
        portal.server.createContext("/", portal::handle);
        // The dispatcher thread takes its daemon flag from the thread that starts the server.
        Thread starter = new Thread(portal.server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return portal;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getAddress() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        PortalServer portal = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("portal at " + portal.getAddress());
        // serves until the process is killed
        Thread.currentThread().join();
    }

    private static DataInputStream open(File dir, String name) throws IOException {
        return new DataInputStream(new BufferedInputStream(new FileInputStream(new File(dir, name))));
    }

    /**
     * Reads the files as the app's row iterators and ScheduleTable.readSchedule do; route stations
     * get _id 1, 2, 3... in file order.
     */
    void load(File dir) throws IOException {
        try (DataInputStream in = open(dir, "stations.bin")) {
            while (true) {
                Station station = new Station();
                station.id = in.readShort();
                station.title = in.readUTF();
                station.description = in.readUTF();
                station.y = in.readDouble();
                station.x = in.readDouble();
                stations.put(station.id, station);
            }
        } catch (EOFException end) {
        }
        try (DataInputStream in = open(dir, "routes.bin")) {
            while (true) {
                Route route = new Route();
                route.id = in.readShort();
                route.number = in.readUTF();
                in.readUTF();
                in.readShort();
                in.readShort();
                route.vehicle = in.readByte();
                in.readBoolean();
                routes.put(route.id, route);
            }
        } catch (EOFException end) {
        }
        Map<String, List<RouteStation>> lines = new HashMap<String, List<RouteStation>>();
        try (DataInputStream in = open(dir, "routestations.bin")) {
            int id = 0;
            while (true) {
                RouteStation rs = new RouteStation();
                rs.route = routes.get((int) in.readShort());
                rs.station = stations.get((int) in.readShort());
                rs.seqNo = in.readByte();
                rs.id = ++id;
                if (rs.route != null && rs.station != null && rs.seqNo != 0) {
                    routeStations.add(rs);
                    String key = rs.route.id + (rs.seqNo > 0 ? "+" : "-");
                    if (!lines.containsKey(key)) {
                        lines.put(key, new ArrayList<RouteStation>());
                    }
                    lines.get(key).add(rs);
                }
            }
        } catch (EOFException end) {
        }
        // forward stops run 1, 2, 3..., backward ones -1, -2, -3...
        for (List<RouteStation> line : lines.values()) {
            line.sort(Comparator.comparingInt(rs -> Math.abs(rs.seqNo)));
            for (int i = 0; i < line.size(); i++) {
                line.get(i).line = line;
                line.get(i).pos = i;
            }
        }
        try (DataInputStream in = open(dir, "stationschedule.bin")) {
            while (true) {
                int id = in.readShort();
                int size = in.readShort();
                List<int[]> entries = new ArrayList<int[]>();
                while (size > 0) {
                    int flags = in.readByte();
                    int hour = in.readByte();
                    size -= 2;
                    int minute;
                    // the last minute byte of an hour has its high bit set
                    do {
                        minute = in.readUnsignedByte();
                        size--;
                        entries.add(new int[]{flags, hour * 60 + (minute & 0x7F)});
                    } while (minute < 60);
                }
                schedules.put(id, entries);
            }
        } catch (EOFException end) {
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            params.putAll(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Matcher arriving = ARRIVING.matcher(path);
            String text;
            if (arriving.matches()) {
                text = arrivals(Long.parseLong(arriving.group(1)), params.get("sEcho"));
            } else if (path.equals(TRANSPORT + "/routing/findMulti")) {
                text = findMulti(params.get("start"), params.get("finish"));
            } else if (path.equals(TRANSPORT + "/map/stage")) {
                text = stage(Integer.parseInt(params.get("ROUTE")));
            } else if (path.equals("/cgi-bin/mapserv")) {
                text = null;
                type = "image/png";
            } else {
                status = 404;
                type = "text/plain; charset=UTF-8";
                text = "not found: " + path;
            }
            body = text != null ? text.getBytes(StandardCharsets.UTF_8)
                    : png(Math.max(1, Integer.parseInt(params.get("WIDTH"))), Math.max(1, Integer.parseInt(params.get("HEIGHT"))));
        } catch (IllegalArgumentException e) {
            status = 400;
            type = "text/plain; charset=UTF-8";
            body = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            type = "text/plain; charset=UTF-8";
            body = ("server error: " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * One row per route stopping at the station: minutes to its next departure there by today's
     * timetable, soonest first. Routes with nothing left today are left out.
     */
    String arrivals(long stationId, String echo) throws IOException {
        Calendar now = Calendar.getInstance();
        // Schedule bits: D1 (bit 0) is Monday ... D7 (bit 6) is Sunday
        int today = 1 << ((now.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        Map<Route, Integer> next = new LinkedHashMap<Route, Integer>();
        for (RouteStation rs : routeStations) {
            if (rs.station.id == stationId && schedules.containsKey(rs.id)) {
                for (int[] entry : schedules.get(rs.id)) {
                    Integer best = next.get(rs.route);
                    if ((entry[0] & today) != 0 && entry[1] >= minute && (best == null || entry[1] - minute < best)) {
                        next.put(rs.route, entry[1] - minute);
                    }
                }
            }
        }
        List<Map.Entry<Route, Integer>> rows = new ArrayList<Map.Entry<Route, Integer>>(next.entrySet());
        rows.sort(Map.Entry.comparingByValue());

        StringWriter text = new StringWriter();
        JsonWriter json = new JsonWriter(text);
        json.beginObject();
        json.name("sEcho").value(echo != null ? echo : "0");
        json.name("iTotalRecords").value(rows.size());
        json.name("iTotalDisplayRecords").value(rows.size());
        json.name("aaData").beginArray();
        for (int i = 0; i < rows.size(); i++) {
            // index, routeNumber, timeToArrive, parkNumber (no vehicle numbers in the data)
            json.beginArray().value(i).value(rows.get(i).getKey().number).value(rows.get(i).getValue()).value("").endArray();
        }
        json.endArray();
        json.endObject();
        json.close();
        return text.toString();
    }

    /** "X, Y" in Mercator metres, or null when missing or malformed. */
    private static double[] parsePoint(String value) {
        String[] parts = value != null ? value.split(",") : new String[0];
        if (parts.length != 2) {
            return null;
        }
        try {
            double[] point = {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            return Double.isFinite(point[0]) && Double.isFinite(point[1]) ? point : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Ground metres between two Mercator points: the Mercator scale is cosh(y / R). */
    private static double metres(double x1, double y1, double x2, double y2) {
        return Math.hypot(x2 - x1, y2 - y1) / Math.cosh((y1 + y2) / 2 / 6378137);
    }

    private static double metres(double[] point, Station station) {
        return metres(point[0], point[1], station.x, station.y);
    }

    private static double rideMetres(RouteStation from, RouteStation to) {
        double sum = 0;
        for (int i = from.pos; i < to.pos; i++) {
            Station a = from.line.get(i).station;
            Station b = from.line.get(i + 1).station;
            sum += metres(a.x, a.y, b.x, b.y);
        }
        return sum;
    }

    private Station nearest(double[] point) {
        Station best = null;
        for (Station station : stations.values()) {
            if (best == null || metres(point, station) < metres(point, best)) {
                best = station;
            }
        }
        return best;
    }

    /** Route stations at stations within NEAR_METRES of the point, or at the nearest station. */
    private List<RouteStation> near(double[] point) {
        Station nearest = nearest(point);
        List<RouteStation> result = new ArrayList<RouteStation>();
        for (RouteStation rs : routeStations) {
            if (rs.station == nearest || metres(point, rs.station) <= NEAR_METRES) {
                result.add(rs);
            }
        }
        return result;
    }

    /** Keeps the quickest journey for each key (the routes ridden). */
    private static void offer(Map<String, Journey> best, double[] start, double[] finish, RouteStation... stops) {
        Journey journey = new Journey();
        journey.time = (metres(start, stops[0].station) + metres(finish, stops[stops.length - 1].station)) / WALK_SPEED;
        String key = "";
        for (int i = 0; i < stops.length; i += 2) {
            journey.rides.add(new RouteStation[]{stops[i], stops[i + 1]});
            journey.time += rideMetres(stops[i], stops[i + 1]) / RIDE_SPEED;
            key += stops[i].route.id + "/";
        }
        if (!best.containsKey(key) || best.get(key).time > journey.time) {
            best.put(key, journey);
        }
    }

    /**
     * Journeys from start to finish: walk, a ride on each route that serves a station near both
     * ends in travel order, walk; where no route does, rides with one change at a shared station.
     */
    String findMulti(String startParam, String finishParam) throws IOException {
        double[] start = parsePoint(startParam);
        double[] finish = parsePoint(finishParam);
        StringWriter text = new StringWriter();
        JsonWriter json = new JsonWriter(text);
        json.beginObject();
        json.name("result").beginObject();
        if (start == null || finish == null || stations.isEmpty()) {
            json.name("startAddress").nullValue();
            json.name("journey").beginArray().endArray();
            json.name("finishAddress").nullValue();
            json.name("desc").value(start == null ? "start is missing or malformed: " + startParam
                    : finish == null ? "finish is missing or malformed: " + finishParam : "no stations");
            json.endObject();
            json.name("success").value(false);
            json.endObject();
            json.close();
            return text.toString();
        }

        List<RouteStation> starts = near(start);
        List<RouteStation> finishes = near(finish);
        Map<String, Journey> best = new HashMap<String, Journey>();
        for (RouteStation board : starts) {
            for (RouteStation alight : finishes) {
                if (board.line == alight.line && board.pos < alight.pos) {
                    offer(best, start, finish, board, alight);
                }
            }
        }
        if (best.isEmpty()) {
            // stations reached from the start without a change, with where the ride began
            Map<Station, List<RouteStation[]>> reached = new HashMap<Station, List<RouteStation[]>>();
            for (RouteStation board : starts) {
                for (int i = board.pos + 1; i < board.line.size(); i++) {
                    RouteStation change = board.line.get(i);
                    reached.computeIfAbsent(change.station, s -> new ArrayList<RouteStation[]>()).add(new RouteStation[]{board, change});
                }
            }
            for (RouteStation alight : finishes) {
                for (int j = 0; j < alight.pos; j++) {
                    RouteStation change = alight.line.get(j);
                    for (RouteStation[] ride : reached.getOrDefault(change.station, Collections.<RouteStation[]>emptyList())) {
                        if (ride[0].route != alight.route) {
                            offer(best, start, finish, ride[0], ride[1], change, alight);
                        }
                    }
                }
            }
        }
        List<Journey> journeys = new ArrayList<Journey>(best.values());
        journeys.sort(Comparator.comparingDouble(j -> j.time));

        json.name("startAddress").value(nearest(start).description);
        json.name("journey").beginArray();
        for (Journey journey : journeys.subList(0, Math.min(MAX_JOURNEYS, journeys.size()))) {
            writeJourney(json, journey, start, finish);
        }
        json.endArray();
        json.name("finishAddress").value(nearest(finish).description);
        json.endObject();
        json.name("success").value(true);
        json.endObject();
        json.close();
        return text.toString();
    }

    private static void writeJourney(JsonWriter json, Journey journey, double[] start, double[] finish) throws IOException {
        RouteStation first = journey.rides.get(0)[0];
        RouteStation last = journey.rides.get(journey.rides.size() - 1)[1];
        double distance = metres(start, first.station) + metres(finish, last.station);
        for (RouteStation[] ride : journey.rides) {
            distance += rideMetres(ride[0], ride[1]);
        }
        json.beginObject();
        json.name("time").value(Math.round(journey.time));
        json.name("cost").value(FARE * journey.rides.size());
        json.name("distance").value(Math.round(distance));
        json.name("changes").value(journey.rides.size() - 1);
        json.name("stages").beginArray();
        writeStage(json, "WALK", "", 0.0, WALK_SPEED, start[0], start[1], first.station.x, first.station.y, "", first.station.title);
        for (RouteStation[] ride : journey.rides) {
            String type = ride[0].route.vehicle == 2 ? "TROLLEY" : ride[0].route.vehicle == 3 ? "TRAM" : "BUS";
            // one stage per hop between consecutive stops; the app joins a line's stages into one ride
            for (int i = ride[0].pos; i < ride[1].pos; i++) {
                Station from = ride[0].line.get(i).station;
                Station to = ride[0].line.get(i + 1).station;
                writeStage(json, type, ride[0].route.number, i == ride[0].pos ? FARE : 0.0, RIDE_SPEED,
                        from.x, from.y, to.x, to.y, from.title, to.title);
            }
        }
        writeStage(json, "WALK", "", 0.0, WALK_SPEED, last.station.x, last.station.y, finish[0], finish[1], last.station.title, "");
        json.endArray();
        json.endObject();
    }

    /** A stage between two points; a walk's end point at the journey's start or finish has an empty name. */
    private static void writeStage(JsonWriter json, String type, String stageName, double cost, double speed,
            double x1, double y1, double x2, double y2, String startName, String finishName) throws IOException {
        double metres = metres(x1, y1, x2, y2);
        json.beginObject();
        json.name("type").value(type);
        json.name("path").beginObject().name("type").value("LineString").name("coordinates").beginArray();
        json.beginArray().value(x1).value(y1).endArray();
        json.beginArray().value(x2).value(y2).endArray();
        json.endArray().endObject();
        json.name("time").value(Math.round(metres / speed));
        json.name("stageName").value(stageName);
        json.name("cost").value(cost);
        json.name("distance").value(Math.round(metres));
        json.name("startName").value(startName);
        json.name("finishName").value(finishName);
        json.endObject();
    }

    /**
     * The route's legs between consecutive forward stops, as [x, y] pairs holding the very doubles
     * of stations.bin. An unknown route gives no features.
     */
    String stage(int routeId) throws IOException {
        List<RouteStation> line = new ArrayList<RouteStation>();
        for (RouteStation rs : routeStations) {
            if (rs.route.id == routeId && rs.seqNo > 0) {
                line = rs.line;
                break;
            }
        }
        StringWriter text = new StringWriter();
        JsonWriter json = new JsonWriter(text);
        json.beginObject();
        json.name("type").value("FeatureCollection");
        json.name("features").beginArray();
        for (int i = 0; i + 1 < line.size(); i++) {
            Station from = line.get(i).station;
            Station to = line.get(i + 1).station;
            json.beginObject();
            json.name("type").value("Feature");
            json.name("id").value(i + 1);
            json.name("properties").beginObject().name("from").value(from.title).name("to").value(to.title).endObject();
            json.name("geometry").beginObject().name("type").value("LineString").name("coordinates").beginArray();
            json.beginArray().value(from.x).value(from.y).endArray();
            json.beginArray().value(to.x).value(to.y).endArray();
            json.endArray().endObject();
            json.endObject();
        }
        json.endArray();
        json.endObject();
        json.close();
        return text.toString();
    }

    /** A fully transparent RGBA PNG of the given size. */
    static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream zip = new DeflaterOutputStream(pixels)) {
            // each row: filter byte 0, then width transparent pixels
            byte[] row = new byte[1 + 4 * width];
            for (int i = 0; i < height; i++) {
                zip.write(row);
            }
        }
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream ihdr = new DataOutputStream(header);
        ihdr.writeInt(width);
        ihdr.writeInt(height);
        // bit depth 8, colour type 6 (RGBA), deflate, no filter method, no interlace
        ihdr.write(new byte[]{8, 6, 0, 0, 0});

        ByteArrayOutputStream image = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(image);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return image.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
