/*
 * Deserializes a schedule by turning the JSON object into a one-row MatrixCursor whose column
 * names are the JSON keys. The cursor then goes to ScheduleRepository.cursorToEvents, so JSON and
 * database rows are mapped to fields by the same code.
 */
package app.alarm.data;

import android.database.MatrixCursor;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import model.Schedule;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Reads a schedule from JSON whose keys are the schedule table's columns ("title",
 * "start_time", ...), the way a table row is read.
 */
public class ScheduleTypeAdapter implements JsonDeserializer<Schedule> {

    @Override
    public Schedule deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject object = json.getAsJsonObject();
        String[] columns = object.keySet().toArray(new String[0]);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            JsonElement value = object.get(columns[i]);
            // Values that are JSON null, arrays or objects stay null in the row.
            if (value.isJsonPrimitive()) {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                // Booleans become 1 or 0 as in an integer column. Numbers are read as long, so 2.7
                // becomes 2. Everything else is read as a string.
                row[i] = primitive.isBoolean() ? (primitive.getAsBoolean() ? 1 : 0)
                        : primitive.isNumber() ? primitive.getAsLong() : primitive.getAsString();
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        cursor.addRow(row);
        List<Schedule> schedules = ScheduleRepository.cursorToEvents(cursor);
        // Takes the schedule built from the single row.
        return schedules.get(0);
    }
}
