/*
 * Unlike authlib's, this joinServer throws IOException on any non-2xx answer and lets
 * InterruptedException through, where authlib throws AuthenticationException.
 */
package com.mojang.authlib.minecraft;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.UUID;

import com.google.gson.JsonObject;

/**
 * Stand-in for authlib's session service: joinServer posts the join to the session server at the setting
 * minecraft.api.session.host, and throws when it refuses or cannot be reached.
 */
public class MinecraftSessionService {
    private final HttpClient http = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    public void joinServer(UUID profileId, String authenticationToken, String serverId) throws IOException, InterruptedException {
        String host = System.getProperty("minecraft.api.session.host", "https://sessionserver.mojang.com");
        JsonObject body = new JsonObject();
        body.addProperty("accessToken", authenticationToken);
        body.addProperty("selectedProfile", profileId.toString().replace("-", ""));
        body.addProperty("serverId", serverId);
        HttpRequest request = HttpRequest.newBuilder(URI.create(host + "/session/minecraft/join"))
                .header("Content-Type", "application/json")
                .timeout(Duration.ofSeconds(10))
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                .build();
        HttpResponse<String> response = http.send(request, HttpResponse.BodyHandlers.ofString());
        if (response.statusCode() / 100 != 2) {
            throw new IOException("The session server refused the join (" + response.statusCode() + "): " + response.body());
        }
    }
}
