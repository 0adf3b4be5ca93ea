/*
 * Stand-in for the spreadsheet query service, which can't be reached here: a small local server
 * that answers a sheet query (tqx=out:JSON, tq, key) from data/<key>.csv, in the service's
 * JSON response form.
 */
package sheets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Columns are named A, B, C... by position; a cell is a boolean (TRUE/FALSE), a number or a
 * string. The query takes select (* or a list of columns), one where condition and order by one
 * column.
 */
public class SheetServer {

    private static final Pattern QUERY = Pattern.compile(
            "(?i)\\s*select\\s+(.+?)(?:\\s+where\\s+([A-Z]+)\\s*(=|!=|<>|<=|>=|<|>)\\s*(.+?))?"
                    + "(?:\\s+order\\s+by\\s+([A-Z]+)(?:\\s+(asc|desc))?)?\\s*");

    private final HttpServer server;
    private final File dataDir;

    public SheetServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/tq", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : (raw == null ? "" : raw).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String body;
        int status = 200;
        try {
            if (!"out:json".equalsIgnoreCase(params.get("tqx"))) {
                throw new IllegalArgumentException("tqx must be out:JSON");
            }
            File sheet = new File(dataDir, params.get("key") + ".csv");
            if (params.get("key") == null || !sheet.isFile()) {
                status = 404;
                throw new IllegalArgumentException("no sheet for this key");
            }
            body = "{\"version\":\"0.6\",\"status\":\"ok\",\"table\":" + answer(sheet, params.get("tq")) + "}";
        } catch (IllegalArgumentException e) {
            status = status == 200 ? 400 : status;
            body = "{\"version\":\"0.6\",\"status\":\"error\",\"errors\":[{\"reason\":\"invalid_query\",\"message\":"
                    + quote(e.getMessage()) + "}]}";
        }
        byte[] bytes = ("google.visualization.Query.setResponse(" + body + ");").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(File sheet, String tq) throws IOException {
        Matcher m = QUERY.matcher(tq == null ? "select *" : tq);
        if (!m.matches()) {
            throw new IllegalArgumentException("cannot parse query: " + tq);
        }
        List<Object[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(sheet.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                String[] cells = line.split(",", -1);
                Object[] row = new Object[cells.length];
                for (int i = 0; i < cells.length; i++) {
                    row[i] = value(cells[i].trim());
                }
                rows.add(row);
            }
        }
        int width = rows.isEmpty() ? 0 : rows.get(0).length;
        if (m.group(2) != null) {
            int col = column(m.group(2), width);
            Object wanted = value(m.group(4).replaceAll("^'(.*)'$|^\"(.*)\"$", "$1$2"));
            String op = m.group(3);
            rows.removeIf(row -> !holds(compare(row[col], wanted), op, sameType(row[col], wanted)));
        }
        if (m.group(5) != null) {
            int col = column(m.group(5), width);
            Comparator<Object[]> order = (a, b) -> compare(a[col], b[col]);
            rows.sort("desc".equalsIgnoreCase(m.group(6)) ? order.reversed() : order);
        }
        List<Integer> columns = new ArrayList<>();
        for (String name : m.group(1).trim().equals("*") ? names(width) : m.group(1).split(",")) {
            columns.add(column(name.trim(), width));
        }
        StringBuilder json = new StringBuilder("{\"cols\":[");
        for (int i = 0; i < columns.size(); i++) {
            Object sample = rows.isEmpty() ? "" : rows.get(0)[columns.get(i)];
            String type = sample instanceof Boolean ? "boolean" : sample instanceof Double ? "number" : "string";
            json.append(i > 0 ? "," : "").append("{\"id\":\"").append((char) ('A' + columns.get(i)))
                    .append("\",\"label\":\"\",\"type\":\"").append(type).append("\"}");
        }
        json.append("],\"rows\":[");
        for (int r = 0; r < rows.size(); r++) {
            json.append(r > 0 ? "," : "").append("{\"c\":[");
            for (int i = 0; i < columns.size(); i++) {
                Object v = rows.get(r)[columns.get(i)];
                // Numbers are sent with only "v" here; the service also gives them an "f"
                // formatted text, as the parse test's input shows.
                json.append(i > 0 ? "," : "").append("{\"v\":").append(v instanceof String ? quote((String) v) : v).append("}");
            }
            json.append("]}");
        }
        return json.append("]}").toString();
    }

    private static String[] names(int width) {
        String[] names = new String[width];
        for (int i = 0; i < width; i++) {
            names[i] = String.valueOf((char) ('A' + i));
        }
        return names;
    }

    private static int column(String name, int width) {
        // Only one-letter ids from A to Z are known here, whereas the service also names later
        // columns AA, AB and so on.
        int col = name.length() == 1 ? Character.toUpperCase(name.charAt(0)) - 'A' : -1;
        if (col < 0 || col >= width) {
            throw new IllegalArgumentException("no column " + name);
        }
        return col;
    }

    private static Object value(String text) {
        if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")) {
            return Boolean.valueOf(text);
        }
        try {
            return Double.valueOf(text);
        } catch (NumberFormatException e) {
            return text;
        }
    }

    private static boolean sameType(Object a, Object b) {
        return a.getClass() == b.getClass();
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        return sameType(a, b) ? ((Comparable<Object>) a).compareTo(b) : a.toString().compareTo(b.toString());
    }

    private static boolean holds(int c, String op, boolean sameType) {
        switch (op) {
            case "=":
                return sameType && c == 0;
            case "!=":
            case "<>":
                return !sameType || c != 0;
            case "<":
                return c < 0;
            case ">":
                return c > 0;
            case "<=":
                return c <= 0;
            default:
                return c >= 0;
        }
    }

    private static String quote(String s) {
        StringBuilder q = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                q.append('\\').append(ch);
            } else if (ch < 0x20) {
                q.append(String.format("\\u%04x", (int) ch));
            } else {
                q.append(ch);
            }
        }
        return q.append('"').toString();
    }
}
