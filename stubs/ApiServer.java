/*
 * Stand-in for the API server that the library talks to, which can't be had here; not part of the
 * library. Run it with `java stubs/ApiServer.java PORT`. A request to /echo gets
 * {"data": <the request's JSON body>} back, and any other path 404.
 */
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ApiServer {
    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean echo = path.equals("/echo");
            byte[] reply = (echo ? "{\"data\": " + (body.isEmpty() ? "null" : body) + "}"
                    : "{\"error\": \"no such path: " + path + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(echo ? 200 : 404, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        System.out.println("Stand-in API server on http://localhost:" + args[0] + "/");
    }
}
