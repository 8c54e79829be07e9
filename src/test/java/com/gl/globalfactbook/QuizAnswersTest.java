/*
 * Checks quiz answers against the bundled country files. The first test works out each expected
 * answer straight from the data file, using the prefix and endings the word list gives. It
 * compares that with the private returnAnswer result for every country and question type. The
 * second builds fifty quizzes through prepareQuiz and checks the answers each question offers.
 */
package com.gl.globalfactbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The quiz reads its answers straight from the country data: every question type finds its record
 * in all 55 countries and cuts it after its prefix and before its first ending, as the record
 * (ending at the next record or topic) holds it; a question's right answer stands once, in its place.
 */
@RunWith(MidpTestRunner.class)
public class QuizAnswersTest {
    @Test
    public void everyQuestionTypeCutsItsRecordCleanlyInEveryCountry() throws Exception {
        try (Device device = new Device(FMIDletEU.class)) {
            // Type -1 asks returnAnswer for the country name itself.
            Method returnAnswer = FMain.class.getDeclaredMethod("returnAnswer", int.class, int.class);
            returnAnswer.setAccessible(true);
            String[] countries = CountryIndex.countryIndexTrial;
            assertEquals(55, countries.length);
            for (int c = 0; c < countries.length; c++) {
                // Each index entry has the form "name|code", and the code names the data file.
                String name = countries[c].substring(0, countries[c].indexOf('|'));
                String code = countries[c].substring(countries[c].indexOf('|') + 1);
                assertEquals(name, returnAnswer.invoke(device.app(), c, -1));
                String data;
                try (InputStream in = getClass().getResourceAsStream("/assets/db/" + code + ".dat")) {
                    // ISO-8859-1 maps each byte to one char, so the section and degree signs used
                    // as separators below come through as single characters.
                    data = new String(in.readAllBytes(), "ISO-8859-1");
                }
                // The word list keeps five entries per question. Slot 1 holds the char code that
                // opens the record, slot 2 the prefix, and slot 3 the endings joined by
                // underscores.
                for (int q = 0; q < WordList.questions.length / 5; q++) {
                    String record = null;
                    // Topics split on the section sign and records on the degree sign. The part
                    // before a topic's first degree sign is not a record, so r starts at 1. Only
                    // the first matching record in the file is kept.
                    for (String topic : data.split("\u00a7")) {
                        String[] records = topic.split("\u00b0");
                        for (int r = 1; r < records.length; r++) {
                            if (record == null && records[r].charAt(0) == Integer.parseInt(WordList.questions[q * 5 + 1])) {
                                record = records[r].substring(1);
                            }
                        }
                    }
                    String where = code + " question " + q + ": " + record;
                    String prefix = WordList.questions[q * 5 + 2];
                    assertTrue(where, record != null && record.contains(prefix));
                    String expected = record.substring(record.indexOf(prefix) + prefix.length());
                    // Each ending cuts at its first occurrence and later cuts can only shorten, so
                    // the text ends before the earliest ending of all. With endings "." and ";",
                    // the text "12 km; land." becomes "12 km".
                    for (String end : WordList.questions[q * 5 + 3].split("_")) {
                        if (expected.contains(end)) {
                            expected = expected.substring(0, expected.indexOf(end));
                        }
                    }
                    String answer = (String) returnAnswer.invoke(device.app(), c, q);
                    assertFalse(where, answer.isEmpty());
                    assertEquals(where, expected.trim(), answer);
                }
            }
        }
    }

    @Test
    public void everyQuestionOffersFourDifferentAnswersWithTheRightOneInItsPlace() throws Exception {
        try (Device device = new Device(FMIDletEU.class)) {
            Method prepareQuiz = FMain.class.getDeclaredMethod("prepareQuiz", int.class);
            Method returnAnswer = FMain.class.getDeclaredMethod("returnAnswer", int.class, int.class);
            prepareQuiz.setAccessible(true);
            returnAnswer.setAccessible(true);
            // Fifty quizzes: a rule broken one question in twenty shows up almost surely.
            for (int n = 0; n < 50; n++) {
                prepareQuiz.invoke(device.app(), 10);
                for (Object o : (Vector<?>) Device.field(device.app(), FMain.class, "quiz")) {
                    question q = (question) o;
                    String[] answers = q.getAnswers();
                    assertEquals(Arrays.toString(answers), 4, new HashSet<>(Arrays.asList(answers)).size());
                    // Flag questions ask for the country itself, so they are checked against type
                    // -1.
                    assertEquals(returnAnswer.invoke(device.app(), q.getCountry(), q.isFlagQuestion() ? -1 : q.getQuestionType()),
                            answers[q.getCorrectAnswer()]);
                }
            }
        }
    }
}
