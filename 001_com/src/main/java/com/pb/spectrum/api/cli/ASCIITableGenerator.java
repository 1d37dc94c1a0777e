package com.pb.spectrum.api.cli;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Renders JSON rows as a text table. Columns follow the order of {@link #addHeader} and rows the
 * order of the array; keys without a header are left out, and a missing key or a JSON null gives
 * an empty cell.
 */
public class ASCIITableGenerator {

    private final List<String> titles = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();

    public void addHeader(String title, String jsonKey) {
        titles.add(title);
        keys.add(jsonKey);
    }

    public String generateTable(JSONArray rows) {
        List<String[]> cells = new ArrayList<>();
        // Each column is at least as wide as its title and widens to its longest cell.
        int[] widths = new int[titles.size()];
        for (int c = 0; c < titles.size(); c++) {
            widths[c] = titles.get(c).length();
        }
        for (int r = 0; r < rows.length(); r++) {
            // getJSONObject throws JSONException when an element is not an object.
            JSONObject row = rows.getJSONObject(r);
            String[] line = new String[keys.size()];
            for (int c = 0; c < keys.size(); c++) {
                Object value = row.opt(keys.get(c));
                // opt returns null for a missing key, and JSONObject.NULL stands for a JSON null.
                // Both print as empty cells.
                line[c] = value == null || JSONObject.NULL.equals(value) ? "" : value.toString();
                widths[c] = Math.max(widths[c], line[c].length());
            }
            cells.add(line);
        }

        StringBuilder table = new StringBuilder();
        appendBorder(table, widths);
        appendRow(table, widths, titles.toArray(new String[0]));
        appendBorder(table, widths);
        for (String[] line : cells) {
            appendRow(table, widths, line);
        }
        // The closing border goes only under data rows. With no rows, the table ends after the
        // header border.
        if (!cells.isEmpty()) {
            appendBorder(table, widths);
        }
        return table.toString();
    }

    /**
     * One column titled title, a row per value. The column takes the key of the header that has
     * this title, or the title itself when there is none.
     */
    public String generateTable(String title, List<String> values) {
        // indexOf finds the first header with this title.
        int column = titles.indexOf(title);
        String key = column < 0 ? title : keys.get(column);
        ASCIITableGenerator single = new ASCIITableGenerator();
        single.addHeader(title, key);
        JSONArray rows = new JSONArray();
        for (String value : values) {
            rows.put(new JSONObject().put(key, value));
        }
        return single.generateTable(rows);
    }

    private static void appendBorder(StringBuilder table, int[] widths) {
        table.append('+');
        for (int width : widths) {
            // The two extra dashes cover the space on each side of the cell.
            for (int i = 0; i < width + 2; i++) {
                table.append('-');
            }
            table.append('+');
        }
        table.append('\n');
    }

    private static void appendRow(StringBuilder table, int[] widths, String[] line) {
        table.append('|');
        for (int c = 0; c < widths.length; c++) {
            table.append(' ').append(line[c]);
            // Pads to width + 1 after the leading space. Example: width 5 and "abc" give "| abc
            // |", 7 characters, matching the 7 dashes of the border.
            for (int i = line[c].length(); i < widths[c] + 1; i++) {
                table.append(' ');
            }
            table.append('|');
        }
        table.append('\n');
    }
}
