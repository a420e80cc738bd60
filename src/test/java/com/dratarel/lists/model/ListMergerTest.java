package com.dratarel.lists.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The merging of combined lists' lines: amounts of one article and unit family are summed. */
@RunWith(RobolectricTestRunner.class)
public class ListMergerTest {

    /** Merges the lines (a leading "x " marks a checked one) and gives the lines back the same way. */
    private static List<String> merge(String... lines) {
        ListMerger merger = new ListMerger();
        for (String line : lines) {
            merger.addItem(line.replaceFirst("^x ", ""), line.startsWith("x "));
        }
        List<String> merged = new ArrayList<String>();
        for (Object item : merger.mergeItems()) {
            merged.add((((ListItem) item).isChecked() ? "x " : "") + ((ListItem) item).getName());
        }
        return merged;
    }

    @Test
    public void sumsAmountsPerArticleAndUnitFamily() {
        assertEquals(List.of("1,5 kg Mehl", "750 ml Milch", "3 Dosen Mais", "5 Eier", "Salz"),
                merge("1 kg Mehl", "0,5 l Milch", "1 Dose Mais", "2 Eier", "Salz", "500 g Mehl", "250 ml Milch",
                        "2 Dosen Mais", "3 Eier", "Salz"));
        // singular below two, other units stay apart
        assertEquals(List.of("1 Glas Honig", "2 Becher Joghurt", "1 Dose Joghurt", "3 Gläser Gurken"),
                merge("1 Glas Honig", "1 Becher Joghurt", "1 Dose Joghurt", "1 Becher Joghurt", "1 Glas Gurken",
                        "2 Gläser Gurken"));
        // a merged line is checked only when all its lines were
        assertEquals(List.of("5 Eier", "x 2 Flaschen Wein"), merge("x 2 Eier", "3 Eier", "x 1 Flasche Wein", "x 1 Flasche Wein"));
    }

    @Test
    public void keepsAPlainLineApartFromTheSameArticleWithAnAmount() {
        assertEquals(List.of("3 Eier", "Eier"), merge("3 Eier", "Eier"));
        assertEquals(List.of("Eier", "3 Eier"), merge("Eier", "3 Eier"));
        // a repeated plain line is checked only when all its lines were
        assertEquals(List.of("Salz"), merge("x Salz", "Salz"));
    }
}
