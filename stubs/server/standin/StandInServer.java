// STAND-IN: replaces the analytics and mediation servers, which can't be had here. JDK only; run it
// from the project folder with: java stubs/server/standin/StandInServer.java [setup file]
// It listens on 127.0.0.1:80, answers 401 to a request whose signature doesn't match, reads the
// gzipped JSON body and answers gzipped when asked to. Endpoints (the last segment of the path):
//   recordDownloads  400 without "package", else counts the package's downloads, one per device
//   mediation        requestState 2: the setup file; any other: a "completed" message. Both with a
//                    sessionToken made from the request.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class StandInServer
{
    /** The secret that StringRequest signs with. */
    private static final String SECRET = "secret";

    private final String setupFile;
    private final Map<String, Set<String>> downloads = new HashMap<>();
    private int sessions = 0;

    private StandInServer(String setupFile)
    {
        this.setupFile = setupFile;
    }

    public static HttpServer start(String setupFile) throws IOException
    {
        StandInServer standIn = new StandInServer(setupFile);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        server.createContext("/", standIn::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException
    {
        start(args.length > 0 ? args[0] : "stubs/mediation-setup.json");
        System.out.println("stand-in server listening on 127.0.0.1:80");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException
    {
        String endpoint = exchange.getRequestURI().getPath().replaceAll(".*/", "");
        InputStream in = exchange.getRequestBody();
        if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding")))
            in = new GZIPInputStream(in);
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);

        int status = 200;
        String reply;
        if (!signed(exchange, endpoint))
        {
            status = 401;
            reply = message("signature does not match");
        }
        else if (endpoint.equals("recordDownloads"))
        {
            String packageName = field(body, "package");
            if (packageName == null)
            {
                status = 400;
                reply = message("package missing");
            }
            else
            {
                Set<String> devices = downloads.computeIfAbsent(packageName, key -> new HashSet<>());
                devices.add(String.valueOf(field(body, "uniqueDeviceID")));
                reply = "{\"message\":\"download recorded\",\"downloads\":" + devices.size() + "}";
            }
        }
        else if (endpoint.equals("mediation"))
        {
            String token = Integer.toHexString((field(body, "package") + field(body, "uniqueDeviceID")).hashCode()) + "-" + (++sessions);
            String setup = "{\"message\":\"stats completed\"}";
            if ("2".equals(field(body, "requestState")))
                setup = new String(Files.readAllBytes(Paths.get(setupFile)), StandardCharsets.UTF_8).trim();
            reply = setup.substring(0, setup.lastIndexOf('}')) + ",\"sessionToken\":\"" + token + "\"}";
        }
        else
        {
            status = 404;
            reply = message("no such endpoint");
        }
        send(exchange, status, reply);
    }

    /** Checks the HMAC-SHA256 over "(request-target): post /endpoint" and "date: ...". */
    private static boolean signed(HttpExchange exchange, String endpoint)
    {
        String header = exchange.getRequestHeaders().getFirst("signature");
        String date = exchange.getRequestHeaders().getFirst("Date");
        if (header == null || date == null)
            return false;
        Matcher given = Pattern.compile("signature=\"([^\"]+)\"").matcher(header);
        String signed = "(request-target): " + exchange.getRequestMethod().toLowerCase() + " /" + endpoint + "\ndate: " + date;
        try
        {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] expected = Base64.getEncoder().encode(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
            return given.find() && MessageDigest.isEqual(expected, given.group(1).getBytes(StandardCharsets.UTF_8));
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** A top-level value of the flat JSON that StringRequest writes, quoted or not; null when absent. */
    private static String field(String body, String key)
    {
        Matcher matcher = Pattern.compile("\"" + Pattern.quote(key) + "\":\"?([^\",}]*)").matcher(body);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String message(String text)
    {
        return "{\"message\":\"" + text + "\"}";
    }

    private static void send(HttpExchange exchange, int status, String reply) throws IOException
    {
        byte[] data = reply.getBytes(StandardCharsets.UTF_8);
        String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accepted != null && accepted.contains("gzip"))
        {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped))
            {
                out.write(data);
            }
            data = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(data);
        }
    }
}
