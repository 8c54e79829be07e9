/*
 * Maps each resource id to a file path chosen by the canvas size, then loads images or raw streams
 * by id or by path. The constructor reads the width and height of the given canvas and fills one
 * shared static table with the paths for the first screen-size branch that matches. The static
 * lookups only give useful paths after a ResourceManager has been built, because until then every
 * slot is null. Image loading reads the paths as they are, while the stream loaders put "/assets"
 * in front of them, so the same id points at two different locations.
 */
package com.gl.globalfactbook;

import constants.Res;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Implements Res only to use its constants without a prefix: RES_SIZE sizes the table, and the
 * IMG_ and BIN_ names are the slot indexes.
 */
public class ResourceManager implements Res {
	/**
	 * Static, so every instance and every static caller shares one table. Each construction writes
	 * only the slots that its own branch assigns. Any slot that branch skips keeps what an earlier
	 * construction stored, or null if nothing did. IMG_GLOB and IMG_GLOW are one example, since
	 * only some branches set them.
	 */
	private static String[] resNames = new String[RES_SIZE];
	/**
	 * Kept after construction, but this class only reads its size, and only inside the
	 * constructor.
	 */
	FMain canva;

	/**
	 * Picks a branch by the canvas size at construction time, so the table reflects the screen as
	 * it was then; a later change in size does not remap anything. The branches are tested in
	 * order and only the first match runs. A size that matches none, such as 640x360, leaves the
	 * table exactly as it was.
	 */
	public ResourceManager(FMain canva) {
		this.canva = canva;
		// The width alone decides some branches (240, 176, 352, and the final 480 case). Height
		// only matters where two branches share a width.
		int width = canva.getWidth();
		int height = canva.getHeight();

		// Needs both values to match. A 640-wide canvas of any other height gets no assignments at
		// all.
		if (width == 640 && height == 480) { // 640x480
			// Every branch takes these three buy images from the 320x480 folder, so one set of
			// files serves all screen sizes.
			resNames[IMG_BUY_LOGO] = "/ui/320x480/logo_1.png";
			resNames[IMG_BUY_FULL_H] = "/ui/320x480/buy_text_2.png";
			resNames[IMG_BUY_FULL_V] = "/ui/320x480/buy_text_1.png";

			// On 640x480 most images come from the matching folder. The font images and their .bin
			// files below also come from that folder and are shared with the 480x640 and 352x416
			// branches.
			resNames[IMG_NORLANIA] = "/ui/640x480/norlania.png";
			resNames[IMG_TITLE] = "/ui/640x480/title.png";
			resNames[IMG_BORDER] = "/ui/640x480/border.png";
			resNames[IMG_LOGOTOP] = "/ui/640x480/logo_top.png";
			resNames[IMG_BGROUND] = "/ui/640x480/bground.png";

			// A font's .png slot and its BIN_ slot should come from the same folder, because
			// elsewhere the .bin data is read alongside that image.
			resNames[IMG_SMALL_FONT] = "/ui/640x480/main_font.png";
			resNames[IMG_BIG_FONT] = "/ui/640x480/second_font.png";
			resNames[IMG_SMALL_FONT2] = "/ui/640x480/main_font2.png";
			resNames[IMG_BIG_FONT2] = "/ui/640x480/second_font2.png";

			resNames[IMG_MARROW_UP] = "/ui/640x480/marrow_up.png";
			resNames[IMG_MARROW_DOWN] = "/ui/640x480/marrow_down.png";

			resNames[IMG_QUIZ_BG] = "/ui/640x480/quiz_background.png";
			resNames[IMG_QUIZ_BG2] = "/ui/640x480/quiz_background2.png";

			resNames[IMG_QUIZ_PERS1] = "/ui/640x480/quiz_pers1.png";
			resNames[IMG_QUIZ_PERS2] = "/ui/640x480/quiz_pers2.png";

			resNames[IMG_SEARCHFIELD] = "/ui/640x480/searchfield.png";
			resNames[IMG_SEARCHFIELD_LOUPE] = "/ui/640x480/searchfield_loupe.png";

			resNames[IMG_QUIZ_INDICATOR_DOTEMPTY] = "/ui/640x480/indicator_dot1.png";
			resNames[IMG_QUIZ_INDICATOR_DOTGOOD] = "/ui/640x480/indicator_dot2.png";
			resNames[IMG_QUIZ_INDICATOR_DOWRONG] = "/ui/640x480/indicator_dot3.png";
			resNames[IMG_QUIZ_INDICATRO_DOT_EMPTY] = "/ui/640x480/indicator_dot4.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_UNSEL] = "/ui/640x480/question_selector.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_SEL] = "/ui/640x480/question_selector2.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_GOOD] = "/ui/640x480/question_selector3.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_WRONG] = "/ui/640x480/question_selector4.png";
			resNames[IMG_QUIZ_DIGHTS] = "/ui/640x480/quiz_numbers.png";

			resNames[IMG_INFOARROWS_INACTIVE_UP] = "/ui/640x480/up_inactive.png";
			resNames[IMG_INFOARROWS_INACTIVE_DOWN] = "/ui/640x480/down_inactive.png";
			resNames[IMG_INFOARROWS_ACTIVE_UP] = "/ui/640x480/up_active.png";
			resNames[IMG_INFOARROWS_ACTIVE_DOWN] = "/ui/640x480/down_active.png";

			resNames[IMG_QUIZ_BG3] = "/ui/640x480/quiz_background3.png";
			resNames[IMG_BGROUND_SEMITRANSP] = "/ui/640x480/bground2.png";
			resNames[IMG_QUIZ_PERS1LARGE] = "/ui/640x480/quiz_pers1large.png";
			resNames[IMG_QUIZ_GOODANSWER] = "/ui/640x480/quiz_goodanswer.png";
			resNames[IMG_QUIZ_WRONGANSWER] = "/ui/640x480/quiz_wronganswer.png";
			
			resNames[IMG_MENUMARKER_RARROW] = "/ui/640x480/marker_rarrow.png";


			// The BIN_ slots hold non-image files, so they are meant for loadData rather than
			// loadImage.
			resNames[BIN_SMALL_FONT] = "/ui/640x480/main_font.bin";
			resNames[BIN_BIG_FONT] = "/ui/640x480/second_font.bin";
			resNames[BIN_SMALL_FONT2] = "/ui/640x480/main_font2.bin";
			resNames[BIN_BIG_FONT2] = "/ui/640x480/second_font.bin";
		} else if (width == 240) { // QVGA
			resNames[IMG_BUY_LOGO] = "/ui/320x480/logo_1.png";
			resNames[IMG_BUY_FULL_H] = "/ui/320x480/buy_text_2.png";
			resNames[IMG_BUY_FULL_V] = "/ui/320x480/buy_text_1.png";

			resNames[IMG_NORLANIA] = "/ui/240/norlania.png";
			resNames[IMG_TITLE] = "/ui/240/title.png";
			resNames[IMG_BORDER] = "/ui/240/border.png";
			resNames[IMG_LOGOTOP] = "/ui/240/logo_top.png";
			resNames[IMG_BGROUND] = "/ui/240/bground.png";

			resNames[IMG_SMALL_FONT] = "/ui/240/main_font.png";
			resNames[IMG_BIG_FONT] = "/ui/240/second_font.png";
			resNames[IMG_SMALL_FONT2] = "/ui/240/main_font2.png";
			resNames[IMG_BIG_FONT2] = "/ui/240/second_font2.png";

			resNames[IMG_MARROW_UP] = "/ui/240/marrow_up.png";
			resNames[IMG_MARROW_DOWN] = "/ui/240/marrow_down.png";

			resNames[IMG_QUIZ_BG] = "/ui/240/quiz_background.png";
			resNames[IMG_QUIZ_BG2] = "/ui/240/quiz_background2.png";

			resNames[IMG_QUIZ_PERS1] = "/ui/240/quiz_pers1.png";
			resNames[IMG_QUIZ_PERS2] = "/ui/240/quiz_pers2.png";

			resNames[IMG_SEARCHFIELD] = "/ui/240/searchfield.png";
			resNames[IMG_SEARCHFIELD_LOUPE] = "/ui/240/searchfield_loupe.png";

			resNames[IMG_QUIZ_INDICATOR_DOTEMPTY] = "/ui/240/indicator_dot1.png";
			resNames[IMG_QUIZ_INDICATOR_DOTGOOD] = "/ui/240/indicator_dot2.png";
			resNames[IMG_QUIZ_INDICATOR_DOWRONG] = "/ui/240/indicator_dot3.png";
			resNames[IMG_QUIZ_INDICATRO_DOT_EMPTY] = "/ui/240/indicator_dot4.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_UNSEL] = "/ui/240/question_selector.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_SEL] = "/ui/240/question_selector2.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_GOOD] = "/ui/240/question_selector3.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_WRONG] = "/ui/240/question_selector4.png";
			resNames[IMG_QUIZ_DIGHTS] = "/ui/240/quiz_numbers.png";

			resNames[IMG_INFOARROWS_INACTIVE_UP] = "/ui/240/up_inactive.png";
			resNames[IMG_INFOARROWS_INACTIVE_DOWN] = "/ui/240/down_inactive.png";
			resNames[IMG_INFOARROWS_ACTIVE_UP] = "/ui/240/up_active.png";
			resNames[IMG_INFOARROWS_ACTIVE_DOWN] = "/ui/240/down_active.png";

			resNames[IMG_QUIZ_BG3] = "/ui/240/quiz_background3.png";
			resNames[IMG_BGROUND_SEMITRANSP] = "/ui/240/bground2.png";
			resNames[IMG_QUIZ_PERS1LARGE] = "/ui/240/quiz_pers1large.png";
			resNames[IMG_QUIZ_GOODANSWER] = "/ui/240/quiz_goodanswer.png";
			resNames[IMG_QUIZ_WRONGANSWER] = "/ui/240/quiz_wronganswer.png";
			
			resNames[IMG_MENUMARKER_RARROW] = "/ui/240/marker_rarrow.png";

			resNames[BIN_SMALL_FONT] = "/ui/240/main_font.bin";
			resNames[BIN_BIG_FONT] = "/ui/240/second_font.bin";
			resNames[BIN_SMALL_FONT2] = "/ui/240/main_font2.bin";
			resNames[BIN_BIG_FONT2] = "/ui/240/second_font.bin";
			
			// The globe images come from the 320x480 folder even on this smaller screen. They are
			// set only in the 240, 320x480, 176 and 480x320 branches.
			resNames[IMG_GLOB] = "/ui/320x480/glob.png";	// glob
			resNames[IMG_GLOW] = "/ui/320x480/glow.png";	// glow
		} else if (width == 320 && height == 240) { // 320x240
			resNames[IMG_BUY_LOGO] = "/ui/320x480/logo_1.png";
			resNames[IMG_BUY_FULL_H] = "/ui/320x480/buy_text_2.png";
			resNames[IMG_BUY_FULL_V] = "/ui/320x480/buy_text_1.png";

			// This branch mixes folders: the title, background, quiz and search images come from
			// 320x240. The logo, fonts, indicators and arrows are borrowed from the 240 folder.
			resNames[IMG_NORLANIA] = "/ui/240/norlania.png";
			resNames[IMG_TITLE] = "/ui/320x240/title.png";
			resNames[IMG_BORDER] = "/ui/320x240/border.png";
			resNames[IMG_LOGOTOP] = "/ui/320x240/logo_top.png";
			resNames[IMG_BGROUND] = "/ui/320x240/bground.png";

			resNames[IMG_SMALL_FONT] = "/ui/240/main_font.png";
			resNames[IMG_BIG_FONT] = "/ui/240/second_font.png";
			resNames[IMG_SMALL_FONT2] = "/ui/240/main_font2.png";
			resNames[IMG_BIG_FONT2] = "/ui/240/second_font2.png";

			resNames[IMG_MARROW_UP] = "/ui/240/marrow_up.png";
			resNames[IMG_MARROW_DOWN] = "/ui/240/marrow_down.png";

			resNames[IMG_QUIZ_BG] = "/ui/320x240/quiz_background.png";
			resNames[IMG_QUIZ_BG2] = "/ui/320x240/quiz_background2.png";

			resNames[IMG_QUIZ_PERS1] = "/ui/320x240/quiz_pers1.png";
			resNames[IMG_QUIZ_PERS2] = "/ui/320x240/quiz_pers2.png";

			resNames[IMG_SEARCHFIELD] = "/ui/320x240/searchfield.png";
			resNames[IMG_SEARCHFIELD_LOUPE] = "/ui/320x240/searchfield_loupe.png";

			resNames[IMG_QUIZ_INDICATOR_DOTEMPTY] = "/ui/240/indicator_dot1.png";
			resNames[IMG_QUIZ_INDICATOR_DOTGOOD] = "/ui/240/indicator_dot2.png";
			resNames[IMG_QUIZ_INDICATOR_DOWRONG] = "/ui/240/indicator_dot3.png";
			resNames[IMG_QUIZ_INDICATRO_DOT_EMPTY] = "/ui/240/indicator_dot4.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_UNSEL] = "/ui/240/question_selector.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_SEL] = "/ui/240/question_selector2.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_GOOD] = "/ui/240/question_selector3.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_WRONG] = "/ui/240/question_selector4.png";
			resNames[IMG_QUIZ_DIGHTS] = "/ui/240/quiz_numbers.png";

			resNames[IMG_INFOARROWS_INACTIVE_UP] = "/ui/240/up_inactive.png";
			resNames[IMG_INFOARROWS_INACTIVE_DOWN] = "/ui/240/down_inactive.png";
			resNames[IMG_INFOARROWS_ACTIVE_UP] = "/ui/240/up_active.png";
			resNames[IMG_INFOARROWS_ACTIVE_DOWN] = "/ui/240/down_active.png";

			resNames[IMG_QUIZ_BG3] = "/ui/320x240/quiz_background3.png";
			resNames[IMG_BGROUND_SEMITRANSP] = "/ui/320x240/bground2.png";
			resNames[IMG_QUIZ_PERS1LARGE] = "/ui/320x240/quiz_pers1large.png";
			resNames[IMG_QUIZ_GOODANSWER] = "/ui/320x240/quiz_goodanswer.png";
			resNames[IMG_QUIZ_WRONGANSWER] = "/ui/320x240/quiz_wronganswer.png";

			resNames[IMG_MENUMARKER_RARROW] = "/ui/240/marker_rarrow.png";
			
			resNames[BIN_SMALL_FONT] = "/ui/240/main_font.bin";
			resNames[BIN_BIG_FONT] = "/ui/240/second_font.bin";
			resNames[BIN_SMALL_FONT2] = "/ui/240/main_font2.bin";
			resNames[BIN_BIG_FONT2] = "/ui/240/second_font.bin";
		} else if (width == 320 && height == 480) { // 320x480
			resNames[IMG_NORLANIA] = "/ui/240/norlania.png";
			// FMIDletEU.TRIAL picks between the trial and full title images. Only this branch and
			// the 480x320 branch read the flag; every other size uses a single title file.
			if (FMIDletEU.TRIAL)
				resNames[IMG_TITLE] = "/ui/320x480/title_trial.png";
			else
				resNames[IMG_TITLE] = "/ui/320x480/title.png";
			resNames[IMG_BUY_LOGO] = "/ui/320x480/logo_1.png";
			resNames[IMG_BUY_FULL_H] = "/ui/320x480/buy_text_2.png";
			resNames[IMG_BUY_FULL_V] = "/ui/320x480/buy_text_1.png";

			// The border and top logo are shared with the 320x240 layout, not taken from a 320x480
			// folder.
			resNames[IMG_BORDER] = "/ui/320x240/border.png";
			resNames[IMG_LOGOTOP] = "/ui/320x240/logo_top.png";
			resNames[IMG_BGROUND] = "/ui/320x480/bground.png";

			resNames[IMG_SMALL_FONT] = "/ui/240/main_font.png";
			resNames[IMG_BIG_FONT] = "/ui/240/second_font.png";
			resNames[IMG_SMALL_FONT2] = "/ui/240/main_font2.png";
			resNames[IMG_BIG_FONT2] = "/ui/240/second_font2.png";

			resNames[IMG_MARROW_UP] = "/ui/240/marrow_up.png";
			resNames[IMG_MARROW_DOWN] = "/ui/240/marrow_down.png";

			resNames[IMG_QUIZ_BG] = "/ui/320x480/quiz_background.png";
			resNames[IMG_QUIZ_BG2] = "/ui/320x480/quiz_background2.png";

			resNames[IMG_QUIZ_PERS1] = "/ui/320x240/quiz_pers1.png";
			resNames[IMG_QUIZ_PERS2] = "/ui/320x240/quiz_pers2.png";

			resNames[IMG_SEARCHFIELD] = "/ui/320x240/searchfield.png";
			resNames[IMG_SEARCHFIELD_LOUPE] = "/ui/320x240/searchfield_loupe.png";

			resNames[IMG_QUIZ_INDICATOR_DOTEMPTY] = "/ui/240/indicator_dot1.png";
			resNames[IMG_QUIZ_INDICATOR_DOTGOOD] = "/ui/240/indicator_dot2.png";
			resNames[IMG_QUIZ_INDICATOR_DOWRONG] = "/ui/240/indicator_dot3.png";
			resNames[IMG_QUIZ_INDICATRO_DOT_EMPTY] = "/ui/240/indicator_dot4.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_UNSEL] = "/ui/240/question_selector.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_SEL] = "/ui/240/question_selector2.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_GOOD] = "/ui/240/question_selector3.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_WRONG] = "/ui/240/question_selector4.png";
			resNames[IMG_QUIZ_DIGHTS] = "/ui/240/quiz_numbers.png";

			resNames[IMG_INFOARROWS_INACTIVE_UP] = "/ui/240/up_inactive.png";
			resNames[IMG_INFOARROWS_INACTIVE_DOWN] = "/ui/240/down_inactive.png";
			resNames[IMG_INFOARROWS_ACTIVE_UP] = "/ui/240/up_active.png";
			resNames[IMG_INFOARROWS_ACTIVE_DOWN] = "/ui/240/down_active.png";

			resNames[IMG_QUIZ_BG3] = "/ui/320x480/quiz_background3.png";
			resNames[IMG_BGROUND_SEMITRANSP] = "/ui/320x480/bground2.png";
			resNames[IMG_QUIZ_PERS1LARGE] = "/ui/320x240/quiz_pers1large.png";
			resNames[IMG_QUIZ_GOODANSWER] = "/ui/320x240/quiz_goodanswer.png";
			resNames[IMG_QUIZ_WRONGANSWER] = "/ui/320x240/quiz_wronganswer.png";

			resNames[IMG_MENUMARKER_RARROW] = "/ui/240/marker_rarrow.png";
			
			resNames[BIN_SMALL_FONT] = "/ui/240/main_font.bin";
			resNames[BIN_BIG_FONT] = "/ui/240/second_font.bin";
			resNames[BIN_SMALL_FONT2] = "/ui/240/main_font2.bin";
			resNames[BIN_BIG_FONT2] = "/ui/240/second_font.bin";
			
			resNames[IMG_GLOB] = "/ui/320x480/glob.png";	// glob
			resNames[IMG_GLOW] = "/ui/320x480/glow.png";	// glow
		} else if (width == 176) {
			resNames[IMG_BUY_LOGO] = "/ui/320x480/logo_1.png";
			resNames[IMG_BUY_FULL_H] = "/ui/320x480/buy_text_2.png";
			resNames[IMG_BUY_FULL_V] = "/ui/320x480/buy_text_1.png";

			resNames[IMG_NORLANIA] = "/ui/176/norlania.png";
			resNames[IMG_TITLE] = "/ui/176/title.png";
			resNames[IMG_BORDER] = "/ui/176/border.png";
			resNames[IMG_LOGOTOP] = "/ui/176/logo_top.png";
			resNames[IMG_BGROUND] = "/ui/176/bground.png";

			resNames[IMG_SMALL_FONT] = "/ui/176/main_font.png";
			resNames[IMG_BIG_FONT] = "/ui/176/second_font.png";
			resNames[IMG_SMALL_FONT2] = "/ui/176/main_font2.png";
			resNames[IMG_BIG_FONT2] = "/ui/176/second_font2.png";

			resNames[IMG_MARROW_UP] = "/ui/176/marrow_up.png";
			resNames[IMG_MARROW_DOWN] = "/ui/176/marrow_down.png";

			resNames[IMG_QUIZ_BG] = "/ui/176/quiz_background.png";
			resNames[IMG_QUIZ_BG2] = "/ui/176/quiz_background2.png";

			resNames[IMG_QUIZ_PERS1] = "/ui/176/quiz_pers1.png";
			resNames[IMG_QUIZ_PERS2] = "/ui/176/quiz_pers2.png";

			resNames[IMG_SEARCHFIELD] = "/ui/176/searchfield.png";
			resNames[IMG_SEARCHFIELD_LOUPE] = "/ui/176/searchfield_loupe.png";

			resNames[IMG_QUIZ_INDICATOR_DOTEMPTY] = "/ui/176/indicator_dot1.png";
			resNames[IMG_QUIZ_INDICATOR_DOTGOOD] = "/ui/176/indicator_dot2.png";
			resNames[IMG_QUIZ_INDICATOR_DOWRONG] = "/ui/176/indicator_dot3.png";
			resNames[IMG_QUIZ_INDICATRO_DOT_EMPTY] = "/ui/176/indicator_dot4.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_UNSEL] = "/ui/176/question_selector.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_SEL] = "/ui/176/question_selector2.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_GOOD] = "/ui/176/question_selector3.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_WRONG] = "/ui/176/question_selector4.png";
			resNames[IMG_QUIZ_DIGHTS] = "/ui/176/quiz_numbers.png";

			resNames[IMG_INFOARROWS_INACTIVE_UP] = "/ui/176/up_inactive.png";
			resNames[IMG_INFOARROWS_INACTIVE_DOWN] = "/ui/176/down_inactive.png";
			resNames[IMG_INFOARROWS_ACTIVE_UP] = "/ui/176/up_active.png";
			resNames[IMG_INFOARROWS_ACTIVE_DOWN] = "/ui/176/down_active.png";

			resNames[IMG_QUIZ_BG3] = "/ui/176/quiz_background3.png";
			resNames[IMG_BGROUND_SEMITRANSP] = "/ui/176/bground2.png";
			resNames[IMG_QUIZ_PERS1LARGE] = "/ui/176/quiz_pers1large.png";
			resNames[IMG_QUIZ_GOODANSWER] = "/ui/176/quiz_goodanswer.png";
			resNames[IMG_QUIZ_WRONGANSWER] = "/ui/176/quiz_wronganswer.png";

			resNames[IMG_MENUMARKER_RARROW] = "/ui/176/marker_rarrow.png";
			
			resNames[BIN_SMALL_FONT] = "/ui/176/main_font.bin";
			resNames[BIN_BIG_FONT] = "/ui/176/second_font.bin";
			resNames[BIN_SMALL_FONT2] = "/ui/176/main_font2.bin";
			resNames[BIN_BIG_FONT2] = "/ui/176/second_font.bin";
			
			resNames[IMG_GLOB] = "/ui/320x480/glob.png";	// glob
			resNames[IMG_GLOW] = "/ui/320x480/glow.png";	// glow
		} else if(width == 480 && height == 320) { // 480x320
			resNames[IMG_BUY_LOGO] = "/ui/320x480/logo_1.png";
			resNames[IMG_BUY_FULL_H] = "/ui/320x480/buy_text_2.png";
			resNames[IMG_BUY_FULL_V] = "/ui/320x480/buy_text_1.png";

			resNames[IMG_NORLANIA] = "/ui/240/norlania.png";
			// Same trial switch as the 320x480 branch, reading from the 480x320 folder.
			if (FMIDletEU.TRIAL)
				resNames[IMG_TITLE] = "/ui/480x320/title_trial.png";
			else
				resNames[IMG_TITLE] = "/ui/480x320/title.png";
			// The border is borrowed from the 480x640 folder, while the top logo comes from
			// 320x240.
			resNames[IMG_BORDER] = "/ui/480x640/border.png";
			resNames[IMG_LOGOTOP] = "/ui/320x240/logo_top.png";
			resNames[IMG_BGROUND] = "/ui/480x320/bground.png";

			resNames[IMG_SMALL_FONT] = "/ui/240/main_font.png";
			resNames[IMG_BIG_FONT] = "/ui/240/second_font.png";
			resNames[IMG_SMALL_FONT2] = "/ui/240/main_font2.png";
			resNames[IMG_BIG_FONT2] = "/ui/240/second_font2.png";

			resNames[IMG_MARROW_UP] = "/ui/240/marrow_up.png";
			resNames[IMG_MARROW_DOWN] = "/ui/240/marrow_down.png";

			resNames[IMG_QUIZ_BG] = "/ui/480x320/quiz_background.png";
			resNames[IMG_QUIZ_BG2] = "/ui/480x320/quiz_background2.png";

			resNames[IMG_QUIZ_PERS1] = "/ui/480x320/quiz_pers1.png";
			resNames[IMG_QUIZ_PERS2] = "/ui/480x320/quiz_pers2.png";

			resNames[IMG_SEARCHFIELD] = "/ui/320x240/searchfield.png";
			resNames[IMG_SEARCHFIELD_LOUPE] = "/ui/320x240/searchfield_loupe.png";

			resNames[IMG_QUIZ_INDICATOR_DOTEMPTY] = "/ui/240/indicator_dot1.png";
			resNames[IMG_QUIZ_INDICATOR_DOTGOOD] = "/ui/240/indicator_dot2.png";
			resNames[IMG_QUIZ_INDICATOR_DOWRONG] = "/ui/240/indicator_dot3.png";
			resNames[IMG_QUIZ_INDICATRO_DOT_EMPTY] = "/ui/240/indicator_dot4.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_UNSEL] = "/ui/240/question_selector.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_SEL] = "/ui/240/question_selector2.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_GOOD] = "/ui/240/question_selector3.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_WRONG] = "/ui/240/question_selector4.png";
			resNames[IMG_QUIZ_DIGHTS] = "/ui/240/quiz_numbers.png";

			resNames[IMG_INFOARROWS_INACTIVE_UP] = "/ui/240/up_inactive.png";
			resNames[IMG_INFOARROWS_INACTIVE_DOWN] = "/ui/240/down_inactive.png";
			resNames[IMG_INFOARROWS_ACTIVE_UP] = "/ui/240/up_active.png";
			resNames[IMG_INFOARROWS_ACTIVE_DOWN] = "/ui/240/down_active.png";

			resNames[IMG_QUIZ_BG3] = "/ui/480x320/quiz_background3.png";
			resNames[IMG_BGROUND_SEMITRANSP] = "/ui/480x320/bground2.png";
			resNames[IMG_QUIZ_PERS1LARGE] = "/ui/480x320/quiz_pers1large.png";
			resNames[IMG_QUIZ_GOODANSWER] = "/ui/320x240/quiz_goodanswer.png";
			resNames[IMG_QUIZ_WRONGANSWER] = "/ui/320x240/quiz_wronganswer.png";

			resNames[IMG_MENUMARKER_RARROW] = "/ui/240/marker_rarrow.png";
			
			resNames[BIN_SMALL_FONT] = "/ui/240/main_font.bin";
			resNames[BIN_BIG_FONT] = "/ui/240/second_font.bin";
			resNames[BIN_SMALL_FONT2] = "/ui/240/main_font2.bin";
			resNames[BIN_BIG_FONT2] = "/ui/240/second_font.bin";
			
			resNames[IMG_GLOB] = "/ui/320x480/glob.png";	// glob
			resNames[IMG_GLOW] = "/ui/320x480/glow.png";	// glow
		} else if(width == 480) { // 480x640
			resNames[IMG_BUY_LOGO] = "/ui/320x480/logo_1.png";
			resNames[IMG_BUY_FULL_H] = "/ui/320x480/buy_text_2.png";
			resNames[IMG_BUY_FULL_V] = "/ui/320x480/buy_text_1.png";

			resNames[IMG_NORLANIA] = "/ui/480x640/norlania.png";
			resNames[IMG_TITLE] = "/ui/480x640/title.png";
			resNames[IMG_BORDER] = "/ui/480x640/border.png";
			resNames[IMG_LOGOTOP] = "/ui/480x640/logo_top.png";
			resNames[IMG_BGROUND] = "/ui/480x640/bground.png";

			// The fonts, arrows, menu marker and their .bin files come from the 640x480 folder.
			// The remaining images use 480x640.
			resNames[IMG_SMALL_FONT] = "/ui/640x480/main_font.png";
			resNames[IMG_BIG_FONT] = "/ui/640x480/second_font.png";
			resNames[IMG_SMALL_FONT2] = "/ui/640x480/main_font2.png";
			resNames[IMG_BIG_FONT2] = "/ui/640x480/second_font2.png";

			resNames[IMG_MARROW_UP] = "/ui/640x480/marrow_up.png";
			resNames[IMG_MARROW_DOWN] = "/ui/640x480/marrow_down.png";

			resNames[IMG_QUIZ_BG] = "/ui/480x640/quiz_background.png";
			resNames[IMG_QUIZ_BG2] = "/ui/480x640/quiz_background2.png";

			resNames[IMG_QUIZ_PERS1] = "/ui/480x640/quiz_pers1.png";
			resNames[IMG_QUIZ_PERS2] = "/ui/480x640/quiz_pers2.png";

			resNames[IMG_SEARCHFIELD] = "/ui/480x640/searchfield.png";
			resNames[IMG_SEARCHFIELD_LOUPE] = "/ui/480x640/searchfield_loupe.png";

			resNames[IMG_QUIZ_INDICATOR_DOTEMPTY] = "/ui/480x640/indicator_dot1.png";
			resNames[IMG_QUIZ_INDICATOR_DOTGOOD] = "/ui/480x640/indicator_dot2.png";
			resNames[IMG_QUIZ_INDICATOR_DOWRONG] = "/ui/480x640/indicator_dot3.png";
			resNames[IMG_QUIZ_INDICATRO_DOT_EMPTY] = "/ui/480x640/indicator_dot4.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_UNSEL] = "/ui/480x640/question_selector.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_SEL] = "/ui/480x640/question_selector2.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_GOOD] = "/ui/480x640/question_selector3.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_WRONG] = "/ui/480x640/question_selector4.png";
			resNames[IMG_QUIZ_DIGHTS] = "/ui/480x640/quiz_numbers.png";

			resNames[IMG_INFOARROWS_INACTIVE_UP] = "/ui/480x640/up_inactive.png";
			resNames[IMG_INFOARROWS_INACTIVE_DOWN] = "/ui/480x640/down_inactive.png";
			resNames[IMG_INFOARROWS_ACTIVE_UP] = "/ui/480x640/up_active.png";
			resNames[IMG_INFOARROWS_ACTIVE_DOWN] = "/ui/480x640/down_active.png";

			resNames[IMG_QUIZ_BG3] = "/ui/480x640/quiz_background3.png";
			resNames[IMG_BGROUND_SEMITRANSP] = "/ui/480x640/bground2.png";
			resNames[IMG_QUIZ_PERS1LARGE] = "/ui/480x640/quiz_pers1large.png";
			resNames[IMG_QUIZ_GOODANSWER] = "/ui/480x640/quiz_goodanswer.png";
			resNames[IMG_QUIZ_WRONGANSWER] = "/ui/480x640/quiz_wronganswer.png";

			resNames[IMG_MENUMARKER_RARROW] = "/ui/640x480/marker_rarrow.png";
			
			resNames[BIN_SMALL_FONT] = "/ui/640x480/main_font.bin";
			resNames[BIN_BIG_FONT] = "/ui/640x480/second_font.bin";
			resNames[BIN_SMALL_FONT2] = "/ui/640x480/main_font2.bin";
			resNames[BIN_BIG_FONT2] = "/ui/640x480/second_font.bin";
		} else if(width == 352) { // 352x416
			resNames[IMG_BUY_LOGO] = "/ui/320x480/logo_1.png";
			resNames[IMG_BUY_FULL_H] = "/ui/320x480/buy_text_2.png";
			resNames[IMG_BUY_FULL_V] = "/ui/320x480/buy_text_1.png";

			resNames[IMG_NORLANIA] = "/ui/352x416/norlania.png";
			resNames[IMG_TITLE] = "/ui/352x416/title.png";
			resNames[IMG_BORDER] = "/ui/352x416/border.png";
			resNames[IMG_LOGOTOP] = "/ui/352x416/logo_top.png";
			resNames[IMG_BGROUND] = "/ui/352x416/bground.png";

			// Reuses the 640x480 font images. The matching BIN_ slots below also come from
			// 640x480, so glyph data and image stay in step.
			resNames[IMG_SMALL_FONT] = "/ui/640x480/main_font.png";
			resNames[IMG_BIG_FONT] = "/ui/640x480/second_font.png";
			resNames[IMG_SMALL_FONT2] = "/ui/640x480/main_font2.png";
			resNames[IMG_BIG_FONT2] = "/ui/640x480/second_font2.png";

			resNames[IMG_MARROW_UP] = "/ui/352x416/marrow_up.png";
			resNames[IMG_MARROW_DOWN] = "/ui/352x416/marrow_down.png";

			resNames[IMG_QUIZ_BG] = "/ui/352x416/quiz_background.png";
			resNames[IMG_QUIZ_BG2] = "/ui/352x416/quiz_background2.png";

			resNames[IMG_QUIZ_PERS1] = "/ui/352x416/quiz_pers1.png";
			resNames[IMG_QUIZ_PERS2] = "/ui/352x416/quiz_pers2.png";

			resNames[IMG_SEARCHFIELD] = "/ui/352x416/searchfield.png";
			resNames[IMG_SEARCHFIELD_LOUPE] = "/ui/352x416/searchfield_loupe.png";

			resNames[IMG_QUIZ_INDICATOR_DOTEMPTY] = "/ui/352x416/indicator_dot1.png";
			resNames[IMG_QUIZ_INDICATOR_DOTGOOD] = "/ui/352x416/indicator_dot2.png";
			resNames[IMG_QUIZ_INDICATOR_DOWRONG] = "/ui/352x416/indicator_dot3.png";
			resNames[IMG_QUIZ_INDICATRO_DOT_EMPTY] = "/ui/352x416/indicator_dot4.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_UNSEL] = "/ui/352x416/question_selector.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_SEL] = "/ui/352x416/question_selector2.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_GOOD] = "/ui/352x416/question_selector3.png";
			resNames[IMG_QUIZ_INDICATOR_ANSWER_WRONG] = "/ui/352x416/question_selector4.png";
			resNames[IMG_QUIZ_DIGHTS] = "/ui/352x416/quiz_numbers.png";

			resNames[IMG_INFOARROWS_INACTIVE_UP] = "/ui/352x416/up_inactive.png";
			resNames[IMG_INFOARROWS_INACTIVE_DOWN] = "/ui/352x416/down_inactive.png";
			resNames[IMG_INFOARROWS_ACTIVE_UP] = "/ui/352x416/up_active.png";
			resNames[IMG_INFOARROWS_ACTIVE_DOWN] = "/ui/352x416/down_active.png";

			resNames[IMG_QUIZ_BG3] = "/ui/352x416/quiz_background3.png";
			resNames[IMG_BGROUND_SEMITRANSP] = "/ui/352x416/bground2.png";
			resNames[IMG_QUIZ_PERS1LARGE] = "/ui/352x416/quiz_pers1large.png";
			resNames[IMG_QUIZ_GOODANSWER] = "/ui/352x416/quiz_goodanswer.png";
			resNames[IMG_QUIZ_WRONGANSWER] = "/ui/352x416/quiz_wronganswer.png";

			resNames[IMG_MENUMARKER_RARROW] = "/ui/352x416/marker_rarrow.png";
			
			// These are the same four .bin paths the 640x480 and 480x640 branches assign.
			resNames[BIN_SMALL_FONT] = "/ui/640x480/main_font.bin";
			resNames[BIN_BIG_FONT] = "/ui/640x480/second_font.bin";
			resNames[BIN_SMALL_FONT2] = "/ui/640x480/main_font2.bin";
			resNames[BIN_BIG_FONT2] = "/ui/640x480/second_font.bin";
		}
	}

	/**
	 * Returns the path stored for id on the current screen. For a slot that holds a path, the
	 * result is that path unchanged, for example slot 4 on a 176-wide screen gives
	 * "/ui/176/bground.png". A slot holding an empty string, or none, gives null.
	 */
	public static String getPath(int id) {
		// Reads the shared static table, so the answer depends on the last ResourceManager
		// constructed. Before any construction, every slot is null and null comes back.
		return id <= RES_SIZE && "".equals(resNames[id]) ? null : resNames[id];
	}

	/**
	 * Returns null when the image cannot be read: the IOException is printed and swallowed, so
	 * callers must check the result. Only IOException is caught; any other exception from
	 * Image.createImage reaches the caller.
	 */
	public static Image loadImage(int res) {
		try {
			// Passes the table path straight to the MIDP loader, which resolves it from the
			// application's jar root. For example, IMG_TITLE on a 176-wide canvas reads
			// "/ui/176/title.png" with no "/assets" prefix.
			return Image.createImage(getPath(res));
		} catch (IOException e) {
			// The trace goes to standard error, and execution then falls through to the null
			// return.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as the id form, but takes a path directly and skips the table, so it works before any
	 * ResourceManager exists. A path that cannot be read gives null after printing the
	 * IOException.
	 */
	public static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * An instance method, unlike the image loaders, because it looks resources up through this
	 * object's class. The caller owns the returned stream and should close it. The result is null
	 * when no resource exists at that path.
	 */
	public InputStream loadData(String path) {
		// Every path is placed under "/assets". So loadData("/ui/x.bin") opens "/assets/ui/x.bin",
		// while loadImage("/ui/x.png") opens "/ui/x.png" at the root.
		return this.getClass().getResourceAsStream("/assets" + path);
	}

	/**
	 * Resolves the id through the shared table first, so it depends on the constructor having
	 * filled that slot for the current screen size.
	 */
	public InputStream loadData(int res) {
		// For example, BIN_SMALL_FONT on a 176-wide canvas opens "/assets/ui/176/main_font.bin".
		// The leading slash keeps the lookup at the jar root rather than relative to this class's
		// package.
		return this.getClass().getResourceAsStream("/assets" + getPath(res));
	}
}
