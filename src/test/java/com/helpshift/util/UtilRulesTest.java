/*
 * Checks the contracts of the shared util helpers, one group per test: string, empty and validator
 * checks; list wrapping, JSON lists and DbUtils chunking; numeric version comparison; date
 * formatting with a second parse pattern; serialization round trips; deep copy and filtering; and
 * CardStack. Each test feeds small literal inputs and checks edge cases such as null, blank,
 * malformed or oversized input next to the normal results. Box is the DeepCopyable used by the
 * copy test, with a copy that is a new object holding the same value.
 */
package com.helpshift.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The rules the shared helpers rest on: string and list checks, JSON lists, versions, dates,
 * serialization and collection copies.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void stringChecksTellBlankFromEmptyAndCountUserCharacters() {
        assertTrue(StringUtils.isBlank(" \t"));
        // isEmpty counts a single space as non-empty, unlike isBlank.
        assertFalse(EmptyChecks.isEmpty(" "));
        assertTrue(EmptyChecks.isEmpty(null));
        // With false the space is not trimmed, so it is not blank.
        assertFalse(StringUtils.isBlankWithTrim(" ", false));
        assertTrue(StringUtils.equalsNullable(null, null));
        assertFalse(StringUtils.equalsNullable(null, "a"));
        // A null element is joined as the text null rather than skipped.
        assertEquals("a,null,b", StringUtils.join(",", Arrays.asList("a", null, "b")));
        // A surrogate pair is one character though its length is 2.
        assertEquals(2, StringUtils.countCharacters("a\uD83D\uDE00"));
        // Null gives -1 rather than throwing.
        assertEquals(-1, StringUtils.countCharacters(null));
        assertFalse(StringValidator.isNotBlankString("  "));
    }

    @Test
    public void listHelpersFlattenWrapAndReadJsonArrays() {
        List<List<String>> wrapped = ListUtils.wrapEach(Arrays.asList("a", "b"));
        assertEquals(Arrays.asList(Collections.singletonList("a"), Collections.singletonList("b")), wrapped);
        assertEquals(Arrays.asList("a", "b"), ListUtils.flatten(wrapped));
        assertTrue(ListUtils.flatten(null).isEmpty());
        // flatten turns null into an empty list, but wrapEach returns null, so callers must handle
        // the two differently.
        assertNull(ListUtils.wrapEach(null));

        assertEquals(Arrays.asList("x", "y"), JsonUtils.jsonToList("[\"x\",\"y\"]"));
        // Malformed JSON gives an empty list instead of an exception.
        assertTrue(JsonUtils.jsonToList("{not an array").isEmpty());
        List<Double> weights = Arrays.asList(1.0, 2.5);
        assertEquals(weights, JsonUtils.toDoubleList(JsonUtils.toJsonArray(weights).toString()));
        // An array holding a non-number gives an empty list rather than a partial one.
        assertTrue(JsonUtils.toDoubleList("[\"a\"]").isEmpty());

        // Chunks are views of the list; a size that divides the list gives no empty chunk.
        List<Integer> data = Arrays.asList(1, 2, 3, 4, 5);
        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3, 4), Arrays.asList(5)), DbUtils.chunk(2, data));
        assertEquals(2, DbUtils.chunk(2, Arrays.asList(1, 2, 3, 4)).size());
        // A chunk size larger than the list returns the list itself as the single chunk, not a
        // copy.
        assertSame(data, DbUtils.chunk(9, data).get(0));
    }

    @Test
    public void versionsCompareByNumberWithMissingPartsAsZero() {
        Version v710 = new Version("7.10");
        // Parts compare as numbers, and 10 > 9; compared as text, 7.10 would sort below 7.9.3.
        assertTrue(v710.isGreaterThan(new Version("7.9.3")));
        // Missing parts count as zero, so 7.10 and 7.10.0 are equal.
        assertTrue(v710.isAtLeast(new Version("7.10.0")));
        assertTrue(v710.isAtMost(new Version("7.10.0")));
        assertFalse(v710.isLessThan(new Version("7.10")));
        // 7 reads as 7.0.0, which is below 7.0.1.
        assertTrue(new Version("7").isLessThan(new Version("7.0.1")));
        try {
            // A part that is not a number makes the constructor throw NumberFormatException.
            new Version("7.x");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void dateFormatterRoundTripsAndParsesWithItsDefaultPattern() throws ParseException {
        // The third argument is a second pattern that parse accepts. The two-argument formatter
        // below lacks it and rejects the same text.
        NumberFormatter formatter = new NumberFormatter("yyyy-MM-dd HH:mm:ss", Locale.US, "dd.MM.yyyy");
        Date date = new Date(1700000000000L);
        String text = formatter.format(date);
        // 1700000000000 ms is a whole number of seconds, so the seconds-precision pattern loses
        // nothing and the parsed Date is equal.
        assertEquals(date, formatter.parse(text));

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(formatter.parse("03.02.2021"));
        assertEquals(2021, calendar.get(java.util.Calendar.YEAR));
        // 03.02.2021 is read day first, so the month is February, not March.
        assertEquals(java.util.Calendar.FEBRUARY, calendar.get(java.util.Calendar.MONTH));
        try {
            new NumberFormatter("yyyy-MM-dd", Locale.US).parse("03.02.2021");
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void serializationRoundTripsAnObjectGraph() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("list", new ArrayList<>(Arrays.asList(1, 2)));
        map.put("time", TimeZone.getTimeZone("UTC"));
        Object copy = SerializationUtils.deserialize(SerializationUtils.serialize(map));
        assertEquals(map, copy);
        // The deserialized map equals the original but is a separate object.
        assertNotSame(map, copy);
    }

    @Test
    public void collectionsAreCopiedDeeplyAndFiltered() {
        List<Box> boxes = Arrays.asList(new Box(1), new Box(2), new Box(3));
        // The copies are new Box objects, as Box.copy makes them, holding the same values in the
        // same order.
        List<Box> copies = CollectionCopier.deepCopyList(boxes);
        assertEquals(3, copies.size());
        assertNotSame(boxes.get(0), copies.get(0));
        assertEquals(2, copies.get(1).value);

        List<Box> odd = CollectionFilter.filter(boxes, new Predicate<Box>() {
            @Override
            public boolean test(Box box) {
                return box.value % 2 == 1;
            }
        });
        assertEquals(2, odd.size());
        // filter keeps the original elements, not copies, and in input order: the second odd box
        // is the third input.
        assertSame(boxes.get(2), odd.get(1));
        // A null list gives null.
        assertNull(CollectionFilter.filter(null, null));
    }

    @Test
    public void cardStackShowsTheTopCardAndPopsByClass() {
        CardStack<Object> cards = new CardStack<>();
        // peek on an empty stack gives null.
        assertNull(cards.peek());
        assertTrue(cards.push("root"));
        assertTrue(cards.push(7));
        assertTrue(cards.isTopOfType(Integer.class));
        // find looks below the top: root is found under 7.
        assertEquals("root", cards.find(String.class));
        // Only a top card of the class is removed.
        assertNull(cards.popIfTopOfType(String.class));
        // The removed card is returned; autoboxing makes 7 compare equal to the Integer 7.
        assertEquals(7, cards.popIfTopOfType(Integer.class));
        assertEquals("root", cards.pop());
        assertTrue(cards.isEmpty());
        // pop on an empty stack gives null rather than throwing.
        assertNull(cards.pop());
    }

    /**
     * A minimal DeepCopyable whose copy is a new Box with the same value, so identity and value
     * can be told apart.
     */
    static class Box implements DeepCopyable {
        final int value;

        Box(int value) {
            this.value = value;
        }

        @Override
        public Box copy() {
            return new Box(value);
        }
    }
}
