package com.gl.globalfactbook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Play Quiz: ten questions answered, the summary counts them, review pages through them, exit returns to the menu. */
@RunWith(MidpTestRunner.class)
public class QuizTest {
    @Test
    public void tenAnswersSummaryReviewAndExit() {
        try (Device device = Device.startApp()) {
            FMain app = device.app();
            device.keys("DPAD_DOWN", "DPAD_DOWN", "ENTER");
            // Building the quiz may take long, hence the 20 s limit.
            device.until(() -> app.state == FMain.S_SHOW_QUIZ, 20000);
            Vector<?> quiz = (Vector<?>) device.appField("quiz");
            assertEquals(10, quiz.size());
            bitmapFont bold = new bitmapFont(app.getWidth(), app.getHeight(), app.res);
            bold.setFont(bitmapFont.SMALL_FONT2);

            int good = 0;
            int[] given = new int[10];
            for (int i = 0; i < 10; i++) {
                question q = (question) quiz.get(i);
                // current_answer is static and names the question shown, so it must follow i.
                assertEquals(i, FMain.current_answer);
                assertEquals(4, q.getAnswers().length);
                // Keys are only taken once the new question is on screen.
                device.until(() -> (Boolean) device.appField("isShowNewQuestion"), 5000);
                assertQuestionLinesFit(device, bold);
                // Every third answer is wrong; answers alternate between keys 1-4 and moving down then fire.
                given[i] = i % 3 == 0 ? (q.getCorrectAnswer() + 1) % 4 : q.getCorrectAnswer();
                good += i % 3 == 0 ? 0 : 1;
                if (i % 2 == 0) {
                    // Digit keys are 1-based: key "1" picks answer 0.
                    device.key(String.valueOf(given[i] + 1));
                } else {
                    // The selection starts on answer 0, so moving down given[i] times then firing
                    // picks the same answer as its digit key.
                    for (int down = 0; down < given[i]; down++) {
                        device.key("DPAD_DOWN");
                    }
                    device.key("ENTER");
                }
                assertEquals(given[i], q.getUserAnswer());
                // ENTER after an answer moves on to the next question.
                device.key("ENTER");
            }

            // The summary text is set during a frame drawn after the working frame ends, so one
            // frame is drawn before reading str.
            device.until(() -> app.state == FMain.S_SHOW_QUIZ_SUMMARY && (Boolean) device.appField("isFrameInit")
                    && !app.isWFramePerformed(), 5000);
            device.frame();
            // With i = 0, 3, 6 and 9 wrong, good is 6, giving text 45 followed by "6/10 (60%)".
            assertEquals(Texts.texts[45] + good + "/10 (" + good * 10 + "%)", device.appField("str"));

            // Review: left soft "Answers", then right and left page through the questions, wrapping round.
            device.key("MENU");
            device.until(() -> app.state == FMain.S_SHOW_QUIZ && !app.isWFramePerformed(), 5000);
            // Review starts at the first question.
            assertEquals(0, FMain.current_answer);
            String[] keys = {"DPAD_RIGHT", "DPAD_LEFT", "DPAD_LEFT"};
            // Right from 0 goes to 1, left back to 0, and left again wraps to 9, the last of ten.
            int[] pages = {1, 0, 9};
            for (int p = 0; p < pages.length; p++) {
                device.key(keys[p]);
                assertEquals(pages[p], FMain.current_answer);
                assertSame(quiz.get(pages[p]), device.appField("question_obj"));
            }
            // Answers cannot be changed while reviewing.
            device.key("1");
            for (int i = 0; i < 10; i++) {
                assertEquals(given[i], ((question) quiz.get(i)).getUserAnswer());
            }

            // Exit confirmation: right soft asks, "No" (right soft) stays, "Yes" (left soft) returns to the menu.
            device.key("BACK");
            // Text 99 is the exit question; the popup stays until answered.
            assertEquals(Texts.texts[99], device.appField("ppupMsg"));
            assertTrue((Boolean) device.appField("isActivePPupWindow"));
            device.key("BACK");
            assertEquals(false, device.appField("isActivePPupWindow"));
            assertEquals(FMain.S_SHOW_QUIZ, app.state);
            // Back reopens the popup and the left soft confirms.
            device.keys("BACK", "MENU");
            device.until(() -> app.state == FMain.S_MAIN_MENU && device.menuReady(), 5000);
            assertEquals(false, device.appField("isActivePPupWindow"));
            assertArrayEquals(new String[] {"Choose country", "Check your position using GPS", "Play Quiz",
                "Buy World Edition", "About", "Exit"}, device.menuNames());
        }
    }

    /**
     * The question is cut into lines that fit the question area in the small font, then drawn in its
     * bold strip: each shown line must still fit the area in the bold font's widths.
     */
    private static void assertQuestionLinesFit(Device device, bitmapFont bold) {
        int area = ((Image) device.appField("quiz_bg_leftbeam")).getWidth()
                - 2 * (Integer) device.appField("QUIZ_QUESTIONAREA_MARG");
        for (String line : (String[]) device.appField("questionLinesStr")) {
            assertTrue(line + " in " + area + " px", bold.getStringWidth(line) <= area);
        }
    }
}
