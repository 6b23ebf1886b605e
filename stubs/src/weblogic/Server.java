package weblogic;

import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the application server itself, which can't be had here. It answers every HTTP
 * request on localhost:7001 until the process is ended.
 */
public class Server {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 7001), 0);
        server.createContext("/", exchange -> {
            byte[] body = "stand-in server running".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("weblogic.Server (stand-in) listening on http://localhost:7001/ in "
            + System.getProperty("user.dir"));
    }
}
