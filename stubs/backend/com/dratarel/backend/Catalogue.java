// Part of the backend stand-in: the catalogue (retailers, stores, offers, news, ...) read from the
// tab-separated files in stubs/backend/data, one table per file, the first line naming the columns.
package com.dratarel.backend;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Catalogue {

    /** One line of a table, read by column name. */
    static final class Row {
        final Map<String, String> values = new HashMap<String, String>();

        String get(String column) {
            return values.get(column);
        }

        double number(String column) {
            return Double.parseDouble(values.get(column));
        }
    }

    private final Map<String, List<Row>> tables = new HashMap<String, List<Row>>();

    Catalogue(File folder) throws IOException {
        File[] files = folder.listFiles((dir, name) -> name.endsWith(".tsv"));
        for (File file : files == null ? new File[0] : files) {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            String[] columns = lines.get(0).split("\t");
            List<Row> rows = new ArrayList<Row>();
            for (String line : lines.subList(1, lines.size())) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] cells = line.split("\t", -1);
                Row row = new Row();
                for (int i = 0; i < columns.length; i++) {
                    row.values.put(columns[i], i < cells.length ? cells[i] : "");
                }
                rows.add(row);
            }
            tables.put(file.getName().replace(".tsv", ""), rows);
        }
    }

    List<Row> table(String name) {
        List<Row> rows = tables.get(name);
        return rows == null ? new ArrayList<Row>() : rows;
    }
}
