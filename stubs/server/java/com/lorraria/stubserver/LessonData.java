// Part of the stand-in for the app's servers, written for this project: the data that it keeps.
// Read once from data.json; changes made through the requests (comments, likes, views, sign-ups)
// and the purchases that tests add live in memory for the run and are never written back.
package com.lorraria.stubserver;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class LessonData {

    private final JsonObject root;

    private LessonData(JsonObject root) {
        this.root = root;
    }

    static LessonData load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new LessonData(JsonParser.parseReader(reader).getAsJsonObject());
        }
    }

    JsonObject settings() {
        return root.getAsJsonObject("settings");
    }

    /** The rows of one table, e.g. "contents", in the file's order. */
    List<JsonObject> rows(String table) {
        List<JsonObject> rows = new ArrayList<>();
        JsonArray array = root.getAsJsonArray(table);
        if (array != null) {
            for (JsonElement element : array) {
                rows.add(element.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The row of a table whose "id" is the given one, or null. */
    JsonObject find(String table, String id) {
        if (id == null) {
            return null;
        }
        for (JsonObject row : rows(table)) {
            if (id.equals(text(row, "id"))) {
                return row;
            }
        }
        return null;
    }

    /** Adds a row to a table, giving it the next free numeric id. */
    JsonObject add(String table, JsonObject row) {
        int next = 1;
        for (JsonObject existing : rows(table)) {
            next = Math.max(next, Integer.parseInt(text(existing, "id")) + 1);
        }
        row.addProperty("id", String.valueOf(next));
        root.getAsJsonArray(table).add(row);
        return row;
    }

    /** A field as text: "" when it is missing or null. */
    static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static int number(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
