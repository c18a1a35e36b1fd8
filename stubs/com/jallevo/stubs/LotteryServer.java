package com.jallevo.stubs;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

// Stand-in for the lottery server on 127.0.0.1: serves stubs/draws.json, keeps registered tokens
public class LotteryServer
{
    public static final List<String> tokens = new Vector<>();

    public static HttpServer start(int iPort) throws IOException
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", iPort), 0);

        server.createContext("/draws.json", exchange -> answer(exchange, Files.readAllBytes(Paths.get("stubs/draws.json"))));
        server.createContext("/register", exchange ->
        {
            tokens.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).replaceFirst("^token=", ""), StandardCharsets.UTF_8));
            answer(exchange, new byte[1]);
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException
    {
        exchange.sendResponseHeaders(200, body.length);

        try (OutputStream output = exchange.getResponseBody())
        {
            output.write(body);
        }
    }

    public static void main(String[] args) throws IOException
    {
        System.out.println("Port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).getAddress().getPort());
    }
}
