package com.pb.spectrum.api.cli;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;

public class ASCIITableGeneratorTest {

    @Test
    public void columnsFollowHeadersAndRowsFollowTheArray() {
        ASCIITableGenerator generator = new ASCIITableGenerator();
        generator.addHeader("Model Name", "graphName");
        generator.addHeader("Count", "count");
        JSONArray rows = new JSONArray("[{\"count\":12,\"graphName\":\"people\",\"extra\":\"x\"},"
                + "{\"graphName\":\"a\"},{\"graphName\":null,\"count\":3}]");

        assertEquals("+------------+-------+\n"
                + "| Model Name | Count |\n"
                + "+------------+-------+\n"
                + "| people     | 12    |\n"
                + "| a          |       |\n"
                + "|            | 3     |\n"
                + "+------------+-------+\n", generator.generateTable(rows));
        assertEquals("+------------+-------+\n"
                + "| Model Name | Count |\n"
                + "+------------+-------+\n", generator.generateTable(new JSONArray()));
    }

    @Test
    public void aListIsOneColumnUnderItsTitle() {
        ASCIITableGenerator generator = new ASCIITableGenerator();
        generator.addHeader("Model Name", "name");

        assertEquals("+------------+\n"
                + "| Model Name |\n"
                + "+------------+\n"
                + "| m2         |\n"
                + "| first      |\n"
                + "+------------+\n", generator.generateTable("Model Name", Arrays.asList("m2", "first")));
    }
}
