/*
 * Pins down how LayoutUtils.getEpisodeRow splits a transcript body into numbered rows and reads
 * time markers in milliseconds. contents writes each row as "index:content" so a whole split can
 * be compared in one assert.
 */
package com.learning.esllearning;

import static org.junit.Assert.assertEquals;

import com.learning.esllearning.common.LayoutUtils;
import com.learning.esllearning.model.EpisodeRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutUtilsTest {

    private static List<String> contents(String body) {
        List<String> contents = new ArrayList<>();
        for (EpisodeRow row : LayoutUtils.getEpisodeRow(body)) {
            contents.add(row.getIndex() + ":" + row.getContent());
        }
        return contents;
    }

    @Test
    public void rowsAreSplitOnTheFirstSeparatorFound() {
        // Each body is split on a single kind of separator, checked in this order: "####", "[ER]",
        // a blank line, then CRLF. For example, when "[ER]" wins the CRLF is dropped from the row
        // text, but when "\n\n" wins the CRLF stays.
        assertEquals(List.of("0:A[ER]x", "1:B"), contents("A[ER]x####B"));
        assertEquals(List.of("0:Amore", "1:B"), contents("A\r\nmore[ER]B"));
        assertEquals(List.of("0:A\r\nmore", "1:B"), contents("A\r\nmore\n\nB"));
        assertEquals(List.of("0:A", "1:B"), contents("A\r\nB"));
    }

    @Test
    public void timeMarkersGiveStartAndEndAndOtherBracketsStay() {
        // A leading and a trailing number become the start and end times. Any other bracketed text
        // stays in the content.
        EpisodeRow timed = LayoutUtils.getEpisodeRow("[1500]Hello [there][4200]").get(0);
        assertEquals("Hello [there]", timed.getContent());
        assertEquals(1500, timed.getStartTime());
        assertEquals(4200, timed.getEndTime());

        // With only a start marker, the marker is still stripped but both times stay 0.
        EpisodeRow once = LayoutUtils.getEpisodeRow("[1500]Only a start").get(0);
        assertEquals("Only a start", once.getContent());
        assertEquals(0, once.getStartTime());
        assertEquals(0, once.getEndTime());
    }
}
