// Part of the stand-in for the app's servers, written for this project: one HTTP answer.
package com.lorraria.stubserver;

import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;

final class Reply {

    final int status;
    final String contentType;
    final byte[] body;

    Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    static Reply json(JsonElement element) {
        return new Reply(200, "application/json; charset=utf-8", element.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(String text) {
        return text(200, text);
    }

    static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    String reason() {
        switch (status) {
            case 200: return "OK";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            case 502: return "Bad Gateway";
            // Statuses not listed get the phrase "Status" rather than the standard reason phrase
            // for that code.
            default: return "Status";
        }
    }
}
