/*
 * Runs the whole app as one canvas-driven state machine: update or run calls tickAppLogic once per
 * frame, which first advances any working-frame open/close animation, then any popup, then the
 * handler for the current state, and finally refreshes the soft-key labels and clears the
 * pressed-key bitmask. paint draws the screen for the same state, back to front. Key callbacks
 * record presses as bits in pressedKeys that the next tick reads and clears, and pointer taps are
 * mostly turned into those key codes. Screen changes usually go through initWorkingFrame: the
 * frame collapses, and when it reaches zero height progressWFrameEffect runs the stored follow-up
 * action or calls setState with the stored state. Country facts, quiz answers and GPS results come
 * from per-country data assets and the CountryIndex tables; the GPS lookup and the quiz build run
 * on their own threads and write their results back into fields that the tick and paint code read.
 */
package com.gl.globalfactbook;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;

import com.norlania.util.BaseCanvas;

import constants.Res;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The canvas for the app; init, update, paint and the key and pointer handlers override
 * BaseCanvas, and run performs one frame of logic inside a fixed frame budget.
 */
public class FMain extends BaseCanvas implements Runnable
{
    /**
     * State ids used by setState, tickAppLogic, paint and setSoftKeys. The two splash states and
     * the intro state are consecutive (50, 51, 52) because the splash tick moves on with state +
     * 1, and reloadUI re-enters any state below the intro state instead of relaying it out. Every
     * state id is below 500, which lets progressWFrameEffect tell a state passed as a client id
     * apart from the effect ids.
     */
    public static final int S_MAIN_NONE = -1;
    public static final int S_MAIN_SPLASH_NORLANIA = 50;
    public static final int S_MAIN_SPLASH_TITLE = 51;
    public static final int S_MAIN_INIT_FFECTS = 52;
    public static final int S_MAIN_MENU = 53;
    public static final int S_ABOUT = 54;
    public static final int S_MAIN_GPS = 60;
    public static final int S_MAIN_SEARCH = 100;
    public static final int S_SHOW_COUNTRY_MENU = 110;
    public static final int S_SHOW_COUNTRY_FLAG = 120;
    public static final int S_SHOW_COUNTRY_MAP = 130;
    public static final int S_SHOW_COUNTRY_INFO = 140;
    public static final int S_SHOW_COUNTRY_INFO_LOADING = 150;
    public static final int S_SHOW_QUIZ = 160;
    public static final int S_SHOW_QUIZ_LOADING = 170;
    public static final int S_SHOW_QUIZ_SUMMARY = 180;
    public static final int S_SHOW_POPUP = 200;
    public static final int S_SHOW_BUY = 220;
    /**
     * Milliseconds each splash screen stays up; setState loads counter with it and the splash tick
     * counts it down by the elapsed frame time.
     */
    public static final int SPLASH_DISPLAY_TIME = 3000;
    /**
     * Phases of the working-frame effect: CREATE grows the frame from zero height, REMOVE shrinks
     * it back to zero.
     */
    private static final int WORKINGFRAME_REMOVE = 1;
    private static final int WORKINGFRAME_CREATE = 0;
    /**
     * Full opening or closing time of the frame in ms; progressWFrameEffect scales the elapsed
     * time against it, e.g. 100 ms into the opening of a 200 px frame gives 100*1000/500 = 200,
     * then 200*200/1000 = 40 px.
     */
    private static final int WORKINGFRAMEEFFECT_DURATION = 500;
    /**
     * Lowest effect client id; when a closing frame reaches zero height, a client id under this
     * value is treated as a state and passed to setState, while ids from here up select a fixed
     * follow-up in progressWFrameEffect.
     */
    private static final int WORKINGFRAMEEFFECT_CLIENTID_START = 500;
    private static final int WORKINGFRAMEEFFECT_CLIENTID_SETNEWMENU = 500;
    private static final int WORKINGFRAMEEFFECT_CLIENTID_MENUBACK = 501;
    private static final int WORKINGFRAMEEFFECT_CLIENTID_ANONYMUS = 502;
    private static final int WORKINGFRAMEEFFECT_CLIENTID_ABOUTRELEASED = 503;
    private static final int WORKINGFRAMEEFFECT_CLIENTID_COUNTRINFO = 504;
    private static final int WORKINGFRAMEEFFECT_CLIENTID_COUNTRYINFORELEASED = 505;
    private static final int WORKINGFRAMEEFFECT_CLIENTID_QUIZSHOWRELEASED = 506;
    private static final int WORKINGFRAMEEFFECT_CLIENTID_QUIZSHOWSUMMARY = 507;
    private static final int WORKINGFRAMEEFFECT_CLIENTID_GPSOPEN = 508;
    /**
     * height of working frame depending on running effect
     */
    private int wFHeightCurrent;
    /**
     * left X coordinate of working frame depending on running effect
     */
    private int wFXLeftCurrent;
    /**
     * width of working frame depending on running effect
     */
    private int wFWidthCurrent;
    /**
     * middle-Y coordinate of working frame depending on running effect
     */
    private int wFYMiddleCurrent;
    /**
     * top-Y coordinate of working frame depending on running effect
     */
    private int wFYTopCurrent;

    /**
     * Sentinel values kept in currentGpsCountryId; a value of zero or more is instead an index
     * into the supported country list.
     */
    public static final int GPS_COUNTRY_ERROR = -1;
    public static final int GPS_COUNTRY_SEARCHING = -2;
    public static final int GPS_COUNTRY_NOT_SUPPORTED = -3;
    /**
     * Written by the GPS thread started in setState and read by tickGPS, paintGpsInfo and
     * setSoftKeys on the frame thread; it reads as searching until the lookup returns.
     */
    int currentGpsCountryId = GPS_COUNTRY_SEARCHING;
    /**
     * Display strings filled by getGPScountryId for a found country, indexed by GPS_COUNTRY_NAME,
     * GPS_CAPITAL_NAME and GPS_CAPITAL_DISTANCE.
     */
    String[] gps_infos = new String[3];
    public static final int GPS_COUNTRY_NAME = 0;
    public static final int GPS_CAPITAL_NAME = 1;
    public static final int GPS_CAPITAL_DISTANCE = 2;
    /**
     * Indexes into the two-element array from getCountryNames: 0 is the part of a list entry
     * before '|', 1 the part after it.
     */
    private static final int COUNTRY_NAME = 0;
    private static final int COUNTRY_CODE = 1;
    private Menu menu;
    /**
     * While true, paintSoftkey shows the progress message chosen by progressMsgsIdx in place of
     * the soft-key labels.
     */
    private boolean isLoadingMsg;
    /**
     * Offset added to Texts.STR_PROGRESSMSG_LOADING when the progress message is drawn; set
     * together with isLoadingMsg by setProgressMsg.
     */
    private static byte progressMsgsIdx;
    private static final byte PREOGRESSMSGS_LOADING = 0;
    private static final byte PREOGRESSMSGS_PREAPARING = 1;
    private static final byte PREOGRESSMSGS_SEARCHING = 2;
    /**
     * Popup kinds; the kind decides which keys tickPopUP reacts to and which soft-key labels
     * setSoftKeys shows while the popup is up.
     */
    private static final byte POPUP_ACTION_BUYIT = 0;
    private static final byte POPUP_ACTION_RESERVED1 = 1;
    private static final byte POPUP_ACTION_MAPPANNING = 2;
    private static final byte POPUP_ACTION_QUIZEXIT = 3;
    private static final byte POPUP_ACTION_INFO = 4;
    /**
     * While true, tickAppLogic runs tickPopUP and returns before the state handler, so the screen
     * under the popup receives no input.
     */
    private boolean isActivePPupWindow;
    private byte popupActionId;
    /**
     * Refreshed by every setCurrentFont call, with lineHeight adding one eighth of the font height
     * as spacing; layout code sets a font before reading either value.
     */
    public int lineHeight, fontHeight;
    private int logoAreaX, logoAreaY, logoAreaHeight;
    private int logoAreaOffsetY = 7;
    private int softkeyX, softkeyY;
    private static int softkeyBarHeight;
    /**
     * Time in ms for the logo strip to grow to full height during the intro in tickInitEffects.
     */
    private final int LOGOTOP_SCROLLING_TICK_DURATION = 500;
    private final int LOGO_MARG_TOP = 2;
    private final int LOGO_MARG_BOTTOM = 4;
    private final int LOGO_DIST_BEETWEN_BORDERS = 5;
    /**
     * Inner margins of the working frame; they are taken off the frame width before text is
     * wrapped into it.
     */
    private static final int FMARG_LEFT = 4;
    private static final int FMARG_RIGHT = 4;
    private static final int FMARG_TOP = 4;
    private static final int FMARG_BOTTOM = 4;

    /**
     * Fixed to 20 by initUI rather than measured, and used to centre the labels vertically in the
     * soft-key bar.
     */
    private static int softkeyBarFontHeight;
    private final int SOFTKEYBAR_SCROLLING_TICK_DURATION = 500;
    /**
     * Soft-key label ids; paintSoftkey draws a label as getText(id + Texts.STR_SKEY_START), and
     * SOFTKEY_LABEL_NONE draws nothing on that side.
     */
    private static final int SOFTKEY_LABEL_NONE = -1;
    private static final int SOFTKEY_LABEL_EXIT = 0;
    private static final int SOFTKEY_LABEL_SELECT = 1;
    private static final int SOFTKEY_LABEL_BACK = 2;
    private static final int SOFTKEY_LABEL_NEXTQUESTION = 3;
    private static final int SOFTKEY_LABEL_MENU = 4;
    private static final int SOFTKEY_LABEL_END_QUIZ = 5;
    private static final int SOFTKEY_LABEL_VIEW_ANSWERS = 6;
    private static final int SOFTKEY_LABEL_SUMMARY = 7;
    private static final int SOFTKEY_LABEL_GPS_COUNTRYINFO = 8;
    private static final int SOFTKEY_LABEL_MAP = 9;
    private static final int SOFTKEY_LABEL_YES = 10;
    private static final int SOFTKEY_LABEL_NO = 11;
    private static final int SOFTKEY_LABEL_BUY = 69;
    private int softKeyLeft = SOFTKEY_LABEL_NONE, softKeyRight = SOFTKEY_LABEL_NONE;
    /**
     * Polling flag for getGPScountryId: set before the location request and cleared by the
     * listener on a fix or a disabled provider, or by an interrupt during the wait.
     */
    private boolean isWaitingForGps = false;
    private Location newLocation;
    /**
     * Longest wait for a location fix in ms, which is two minutes; after it the wait loop gives
     * up.
     */
    private int LOCATION_RETRIEVE_TIMEOUT = 120000;
    public static FMIDletEU midlet;
    private boolean running = false;
    private String version = "1.1";
    private String basedate = "03.01.2009";
    /**
     * Code and display name of the chosen country: the code forms the data, flag and map asset
     * paths, and the name is drawn in the logo strip on country screens.
     */
    private String selectedCountryShort = null;
    private String selectedCountryFull = null;
    /**
     * Zero-based item picked in the country info menu; loadCountryData treats 0 as the flag, 1 as
     * the map and 2 to 10 as text topics.
     */
    private int selectedCountryMenu = 0;
    /**
     * Cursor blink timer for the search field: it counts up by elapsed time, jumps from above
     * BLINK_DURATION to its negative, and the cursor is drawn while it is negative.
     */
    private int blink = 0;
    private static final int BLINK_DURATION = 500;
    /**
     * Parallel vectors of wrapped text lines and Boolean flags read by showCountryInfo; a true
     * flag draws that line in the second country-info font as a heading.
     */
    private Vector contentLines = null;
    private Vector contentFlags = null;
    /**
     * Index of the top visible line of a text page; textLastLine is set once the last line has
     * been drawn and stops further scrolling down.
     */
    private int firstLine = 0;
    private boolean textLastLine = false;
    private int mapX = 0;
    private int mapY = 0;
    private int textFormat = Graphics.LEFT | Graphics.TOP;
    /**
     * keep a question objects
     */
    private Vector quiz = new Vector();
    /**
     * Seeded with the current time, so each quiz differs; it picks the countries, the slot of the
     * correct answer, flag or text questions and the question type.
     */
    private Random rnd = new Random(System.currentTimeMillis());
    Thread thread = null;
    public final int FONT_SMALL = 0;
    public final int FONT_SMALL2 = 1;
    public final int FONT_BIG = 2;
    public final int FONT_SOFTKEYS = 3;
    public final int FONT_MENUITEM = 4;
    public final int FONT_MENUITEM2 = 5;
    public final int FONT_COUNTRYINFO = 6;
    public final int FONT_COUNTRYINFO2 = 7;
    public final int FONT_LOADINGMSG = 8;
    public final int FONT_SEARCHFIELD = 9;
    public static bitmapFont bf;
    long lastThread = -1;
    public ResourceManager res;
    /**
     * Graphics of the paint in progress; showCountryInfo, showCountryFlag, showCountryMap and
     * showSearchField draw through it instead of a parameter, so they are meant to run inside
     * paint.
     */
    private static Graphics currentGraphics;
    private int saveMenuType;
    public static Image menuArrowUpImg, menuArrowDownImg;
    public static Image searchFieldImg, searchFieldLoupeImg;
    public static Image menuMarkerImg;
    /**
     * -1 before the intro, 0 while the logo strip grows, 1 while the soft-key bar grows.
     */
    private byte iEffectsPhase = -1;
    private boolean iEffectsInitDone;
    private int iEffectsCountTime;
    /**
     * Height in px of whatever the intro is currently growing, the logo strip in phase 0 and the
     * soft-key bar in phase 1.
     */
    private int iEffectcVisibleAreaHeight;
    public static Image markerBuff;
    public StringBuffer inputField;
    /**
     * True while a Menu owns input and painting; menuDeactivate clears it when a content screen
     * such as the quiz or country info takes over.
     */
    private boolean isMenuSet = false;
    /**
     * Stack of open menus: setNewMenu pushes, menuBack pops and re-lays out the one below, and
     * setSelectedMenu empties it before pushing a fresh one.
     */
    private Vector menuQueue = new Vector();
    private int PSCROLLBAR_FCOLOR = 0xABD8;
    private int PSCROLLBAR_BCOLOR = 0x000000;
    /**
     * Indexes into pSliderArrowsImg; initUI and reloadUI pass the arrow images in exactly this
     * order.
     */
    private final int PSARROW_UP_INACTIVE = 0;
    private final int PSARROW_UP_ACTIVE = 1;
    private final int PSARROW_DOWN_INACTIVE = 2;
    private final int PSARROW_DOWN_ACTIVE = 3;
    private Image[] pSliderArrowsImg;
    /**
     * Computed by initPageSlider from the arrow images and the height it is given.
     */
    private int PSLIDER_WIDTH;
    private int PSLIDER_INNERHEIGHT;
    private int PSLIDER_TOTALHEIGHT;
    private int pSliderX;
    private int pSliderY;
    /**
     * Copied in tickPageSlider and used by paintPageSlider to size and place the thumb.
     */
    private int psliderCurrPos;
    private int psliderMaxPos;
    private int psliderVisibleLines;
    private final boolean PSLIDER_ISDRAWRIM = true;
    private final boolean PSLIDER_ISDRAWBGROUND = true;
    /**
     * Vertical gradient painted once by createRainbow in initPageSlider and reused as the slider
     * track on every paint.
     */
    private Image psliderBgBuff;
    Image splash;
    public static Image map = null, flag = null;
    private int bgColor;
    public static Image bgroundImg, borderImg, logoImg, markerArrowImg;
    public Image bgroundTranspImg;
    public static Image up_inactive = null, down_inactive = null, up_active = null, down_active = null;
    public static Image buyImgLogo, buyImgTextH, buyImgTextV;
    /**
     * depending of running effect current height of background image
     */
    private int bgroundHeight;
    /**
     * Minimum frame time for run in ms, which caps the loop at about 25 frames per second.
     */
    public static int MILLIS_PER_FRAME = 40;
    public boolean isPointerInput = true;
    /**
     * Last press position; pointerDragged measures drag distance from it rather than from the
     * previous drag event.
     */
    public static int pointerX;
    public static int pointerY;
    /**
     * Shared scratch for wrapLines results as start/length pairs; each paint helper overwrites it,
     * so it holds only the most recent wrap.
     */
    static short[] msgLineWrap;
    /**
     * Top y of the quiz panel once its height is known; it is reset to 0 whenever showQuiz must
     * measure the panel again.
     */
    private int bgroundYs;
    /**
     * Set only when the screen is exactly 480 px wide; then the country list is made shorter to
     * leave room for the search field under it.
     */
    public static boolean showSearchField;
    public static boolean wasSplashShown = false;
    /**
     * Last clip rectangle applied through setGlobalClip.
     */
    public static int gClipX;
    public static int gClipY;
    public static int gClipHeight;
    public static int gClipWidth;
    /**
     * Vertical drag distance in px from the press point that a drag must exceed before it scrolls
     * a text page.
     */
    public static final int POINTER_DEAD_ZONE = 20;
    /**
     * Lines moved per drag event once a drag on a text page passes the dead zone.
     */
    private static final int TEXT_SCROLL_SENSIVITY = 4;
    /**
     * Width seen at the last update; a different width makes update call reloadUI instead of
     * ticking.
     */
    private static int prevScrWidth;
    public static int MAX_RESULTS = 8;
    private static String lastInput = "";
    public static long lastKeypressedTime = 0;
    public static int lastKeyCode = 0;
    public static int SCREEN_TOP = 0, SCREEN_BOTTOM = 0;
    public static String[] countryNameFormated = null;
    public static String[] countryMenuFormated = null;
    /**
     * Set to the trial or full count when a quiz is built; question navigation wraps at it and the
     * summary divides by it.
     */
    private static int NUMBER_OF_QUESTIONS = 20;
    /**
     * True while reloadUI runs; paint then shows a plain loading screen instead of the current
     * state.
     */
    private static boolean reloadingUI = false;
    /**
     * Splash countdown in ms, loaded by setState and reduced by the elapsed time of each tick.
     */
    private long counter;
    /**
     * Elapsed time handed to the next tickAppLogic call from run; after a frame it is never below
     * MILLIS_PER_FRAME.
     */
    long timeTaken;
    /**
     * position of the rotating glow image of loading progress
     */
    private int globX;
    /**
     * Centre of the globe, centre of the glow image and the radius of the glow's orbit around the
     * globe.
     */
    private int globY;
    private int glowX;
    private int glowY;
    private int globR;
    public static Image globImg, glowImg;
    /**
     * Angle in radians of the glow around the globe, stepped by RADIUS_STEP in
     * updateLoadingProgress and wrapped back to 0 at 2π.
     */
    private float glowRadius;
    /**
     * Time since a text question was revealed; past 1000 ms tickQuiz sets giveMeAnswer, which
     * switches the picture to the large figure.
     */
    private long quizStartTinkingTime;
    private static final int QUIZ_STARTTHINKING_DURATION = 2000;
    /**
     * Offsets in px for panning question or answer text that has more lines than its area can
     * show.
     */
    private int quizPannAnswerY, quizPannQuestionY;
    private int quizPannAnswerTime = 0;
    private int quizPannQuestionTime = 0;
    /**
     * Panning direction: 0 moves the text up, 1 moves it back down.
     */
    private byte quizAnswerPannDirection = 0;
    private byte quizQuestionPannDirection;
    /**
     * Panning moves by STEP px each time DURATION ms have passed.
     */
    private static final int QUIZPANNQUESTION_DURATION = 200;
    private static final int QUIZPANNQUESTION_STEP = 2;
    private static final int QUIZPANNANSWER_DURATION = 200;
    private static final int QUIZPANNANSWER_STEP = 2;
    private static final int QUIZSUMMARY_COLOURGOODA = 0x00B7E9;
    private static final int QUIZSUMMARY_COLOURWRONGA = 0x8E0005;
    /**
     * specify the time between displaying quiz question, and when the answers will show
     */
    private static final int QUIZ_DELAY_AFTERQUESTION = 1000;
    /**
     * Index of the last question built so far, out of quiz_loading_max, updated by prepareQuiz.
     */
    static int quiz_loading_progress = 0, quiz_loading_max = 0;
    /**
     * Index into the quiz vector of the question on screen.
     */
    static int current_answer = 0;
    /**
     * Visible lines of question and answer text before panning or truncation applies; tickQuiz and
     * reloadUI overwrite them for screen sizes they recognize.
     */
    private static int QUIZ_QUESTION_MAXLINE = 3;
    private static int QUIZ_ANSWER_MAXLINE = 2;
    private static int QUIZ_REGSPACINGY = 2;
    private static int QUIZ_NUMBER_ANSWERS = 4;
    private int quizQTxCountTime;
    private int quizQTxCountLine;
    private boolean isQuestionTxDone;
    /**
     * Scratch buffer of 20 start/length pairs shared by both wrapLines methods; the two-argument
     * wrapLines replaces it with a larger one for long text.
     */
    private static short[] wrapLinesTempdata = new short[40];
    Image quiz_bground;
    Image quiz_dot1, quiz_dot_empty, quiz_dot2, quiz_dot3;
    Image quiz_digits;
    Image quiz_bg_leftbeam, quiz_bg_rightbeam;
    Image quiz_p1, quiz_p2, quiz_p1large;
    Image quiz_goodanswer, quiz_wronganswer;
    Image quiz_adot_white, quiz_adot_red, quiz_adot_green, quiz_adot_blue;
    /**
     * Set once QUIZ_DELAY_AFTERQUESTION has passed after a question appears; it switches the beam
     * background image and starts the thinking timer for text questions.
     */
    private boolean isShowNewQuestion;
    /**
     * Shows the large figure picture for a text question; set after the thinking delay or when an
     * answer is chosen.
     */
    private boolean giveMeAnswer;
    /**
     * False until showQuiz has measured the panel once; cleared again to re-measure after a resize
     * or when the quiz is re-entered from the summary.
     */
    private boolean isQuizWFrameDone;
    /**
     * True after the player has chosen an answer for the current question; the next fire or left
     * soft key then moves to the next question.
     */
    private boolean isAnswerGiven;
    private int quizQTxDeltaY;
    /**
     * Per-line slide offsets of the question text, each grown from 0 to lineHeight one line after
     * another by tickQuiz.
     */
    private int[] quizQTxX;
    private int[] quizQTxY = new int[9];
    int scrWidth;
    int scrHeight;
    private int leftMarg;
    /**
     * Horizontal padding in px inside the question area, on both sides.
     */
    private static final int QUIZ_QUESTIONAREA_MARG = 5;
    /**
     * Time in ms for one question line to slide fully into place.
     */
    private static final int QUIZ_LINEPANN_DURATION = 100;
    /**
     * Question counts for the trial and the full version.
     */
    private static final int QUIZ_MAXQUESTIONS_TRIAL = 10;
    private static final int QUIZ_MAXQUESTIONS_FULL = 20;
    private int quizCountTime;
    private boolean isNavigatorTextQuiz = true;
    /**
     * Number of answer columns, 1 or 2; in two columns left and right jump between the columns.
     */
    private int quizAnswerCols = 1;
    /**
     * Text width per answer: the panel width divided by the column count, less two answer-dot
     * widths reserved for the dot and its digit.
     */
    int answer_width;
    int answer_line;
    long answer_time;
    /**
     * Question wrapped to the panel width; showQuiz draws nothing until tickQuiz has set it.
     */
    private String[] questionLinesStr;
    private String str;
    int current_user_answer = 0;
    private final float RADIUS_STEP = 0.2f;
    String current_question = "";
    question question_obj;
    String answers[][];
    int answers_background[];
    String font_paths[];
    private boolean isFrameInit;
    final int TIME_LIMIT = 2000;
    /**
     * Review mode entered from the summary: answers can no longer be changed, left and right
     * browse the questions, and the dots show both the given and the correct answer.
     */
    boolean showWrongAnswers = false;
    private int phaseDrawingWorkingFrame;
    /**
     * True when the frame is fully open; the next initWorkingFrame then plays the closing phase
     * and arms a follow-up instead of opening again.
     */
    private boolean isWFrameCreated;
    /**
     * When a close finishes, releaseClientOrder says a follow-up is due and clientId picks it in
     * progressWFrameEffect.
     */
    private boolean releaseClientOrder;
    private int clientId;
    /**
     * Elapsed effect time, counted up while opening and down from WORKINGFRAMEEFFECT_DURATION
     * while closing, and the visible frame height derived from it.
     */
    private int workingFrameEffectCountTime;
    private int workingFrameEffectDeltaY;
    /**
     * True while the frame is opening or closing; tickAppLogic then skips input and state logic,
     * and several quiz draws are suppressed.
     */
    private boolean isDrawingWorkingFrame;
    /**
     * Full-size frame geometry computed by initUI and reloadUI; the wF*Current fields hold the
     * geometry the current effect or popup actually uses.
     */
    public int workingFrameXMiddle;
    public int workingFrameYMiddle;
    public int workingFrameXLeft;
    public int workingFrameYTop;
    public int workingFrameHeight;
    public int workingFrameWidth;
    private Image indicatorImg;
    public int state;
    /**
     * Time of the last digit key in getInput, compared with TAP_TIMEOUT for multi-tap.
     */
    public long timestamp;
    public int timeElapsed;
    public static Image markerquizBuff;
    /**
     * Bit flags OR-ed into pressedKeys by keyPressed and tested by the isPressed helpers; NUM1 to
     * NUM4 let a key or a tap on an answer zone pick a quiz answer.
     */
    private static final int PRESSED_KEY_LEFT = 1, PRESSED_KEY_RIGHT = 1 << 1, PRESSED_KEY_UP = 1 << 2;
    private static final int PRESSED_KEY_DOWN = 1 << 3, PRESSED_KEY_FIRE = 1 << 4, PRESSED_KEY_POUND = 1 << 8;
    private static final int PRESSED_KEY_STAR = 1 << 7, PRESSED_KEY_LEFTKEY = 1 << 9, PRESSED_KEY_RIGHTKEY = 1 << 10;
    private static final int PRESSED_KEY_NUM1 = 1 << 11, PRESSED_KEY_NUM2 = 1 << 12, PRESSED_KEY_NUM3 = 1 << 14;
    private static final int PRESSED_KEY_NUM4 = 1 << 15, PRESSED_KEY_NUM5 = 1 << 6, PRESSED_KEY_OK = 1 << 5;
    /**
     * Keys pressed since the last reset; tickAppLogic clears it after each tick, so a press is
     * seen by one tick.
     */
    private int pressedKeys;
    private String ppupMsg;
    /**
     * True when the map is larger than the area between logo strip and soft-key bar; only then do
     * keys and drags move it.
     */
    private boolean isMapScrollable;
    /**
     * Screen rectangles of the four answers recorded by showQuiz, so pointerPressed can map a tap
     * inside one of them to key codes 49 to 52.
     */
    public boolean isQuizZoneAnswersDeclared;
    private short[] quizAnswerZonesX = new short[QUIZ_NUMBER_ANSWERS];
    private short[] quizAnswerZonesY = new short[QUIZ_NUMBER_ANSWERS];
    private short[] quizAnswerZonesW = new short[QUIZ_NUMBER_ANSWERS];
    private short[] quizAnswerZonesH = new short[QUIZ_NUMBER_ANSWERS];
    String oldInput = "";
    /**
     * Longest gap in ms between presses of the same digit for multi-tap to cycle to the next
     * character.
     */
    public int TAP_TIMEOUT = 650;
    public int keyMapIndex = 0;
    public int lastDigit = -1;
    /**
     * Characters cycled by each digit key in multi-tap, indexed by the digit; pressing 2 three
     * times quickly gives 'c'.
     */
    public String[] keyMapping =
    {
        "+0", ".,-?!'@:;/()1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"
    };
    /**
     * RGB triples, one per gradient stop; createRainbow blends between each consecutive pair of
     * stops.
     */
    private static final int[] rainbowColorSetMarker =
    {
        0xFF, 0xFF, 0x15, 0xF1, 0x78, 0x03, 0x86, 0x07, 0x10,
    };
    private static final int[] rainbowColorSetSlider =
    {
        0xA1, 0x15, 0x14, 0xFC, 0xA8, 0x29, 0xFC, 0xA8, 0x29,
    };
    Image rainbowBuff;
    Graphics rainbowG;
    /**
     * Length in px of each gradient segment; createRainbow overwrites these with an even split of
     * the image size before drawing.
     */
    private static short[] rainbowLinesSet =
    {
        400, 400,
    };

    /**
     * Only stores the midlet; screen sizes, fonts and tables are set up later in init.
     */
    public FMain(FMIDletEU aMidlet)
    {
        midlet = aMidlet;
    }

    /**
     * Blocks the calling thread until a location fix arrives, the provider is disabled, the thread
     * is interrupted or LOCATION_RETRIEVE_TIMEOUT passes, then maps the fix to a country. It asks
     * Geocoder for a country code and matches it against the full list, falling back to the
     * country whose stored point is nearest. A match is converted to a supported-list index and
     * gps_infos is filled with the name, capital and capital distance; an unsupported country
     * instead leaves its name and code in selectedCountryFull and selectedCountryShort. Returns
     * the index or a GPS_COUNTRY_* sentinel.
     */
    private int getGPScountryId()
    {
        Criteria cr = new Criteria();
        // Coarse accuracy relaxes the provider choice, and getBestProvider is asked only for
        // enabled providers.
        cr.setAccuracy(Criteria.ACCURACY_COARSE);
        // Cleared so a fix from an earlier search cannot be mistaken for a new one.
        newLocation = null;
        final LocationManager locationManager = (LocationManager) FMIDletEU.getActivity().getSystemService(Context.LOCATION_SERVICE);
        String bestProviderName = locationManager.getBestProvider(cr, true);
        // No enabled provider fits the criteria; the GPS provider is requested anyway so a search
        // still starts.
        if (bestProviderName == null) {
            bestProviderName = LocationManager.GPS_PROVIDER;
        }
        // A fix and a disabled provider both end the polling loop below; only a fix leaves
        // newLocation set.
        final LocationListener locationListener = new LocationListener()
        {
            @Override
            public void onLocationChanged(Location location)
            {
                newLocation = location;
                isWaitingForGps = false;
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras)
            {
            }

            @Override
            public void onProviderEnabled(String provider)
            {
            }

            @Override
            public void onProviderDisabled(String provider)
            {
                newLocation = null;
                isWaitingForGps = false;
            }
        };
        int result;
        if (bestProviderName != null) {
            isWaitingForGps = true;
            long gpsStartTime = System.currentTimeMillis();
            final String finalProviderName = bestProviderName;
            // requestLocationUpdates needs a thread with a Looper for its callbacks, so a separate
            // HandlerThread runs the loop until it is quit below. The waiting thread keeps polling.
            HandlerThread thread = new HandlerThread("GPS listener")
            {
                @Override
                protected void onLooperPrepared()
                {
                    // Register the listener with the Location Manager to receive location updates
                    locationManager.requestLocationUpdates(finalProviderName, 5000, 1, locationListener);
                }
            };
            thread.start();
            // Polls every 200 ms; the loop ends when the listener clears the flag, when an
            // interrupt arrives during the sleep, or when LOCATION_RETRIEVE_TIMEOUT has passed.
            while (isWaitingForGps) {
                if (System.currentTimeMillis() - gpsStartTime < LOCATION_RETRIEVE_TIMEOUT) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException ex) {
                        isWaitingForGps = false;
                    }
                } else {
                    break;
                }
            }
            // Updates are removed and the looper thread quit whether or not a fix came, so the
            // listener stops writing newLocation.
            locationManager.removeUpdates(locationListener);
            thread.quit();
            if (newLocation != null) {
                // Starts as an error and is replaced only when a country is matched.
                result = GPS_COUNTRY_ERROR;
                double lat = newLocation.getLatitude();
                double lon = newLocation.getLongitude();
                Geocoder geocoder = new Geocoder(midlet);
                List<Address> adressList = null;
                Address address = null;
                try {
                    adressList = geocoder.getFromLocation(lat, lon, 1);
                    // No list, an empty one or a network failure leaves address null, and the
                    // nearest-country search below then takes over.
                    if (adressList != null && !adressList.isEmpty()) {
                        address = adressList.get(0);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (address != null) {
                    String code = address.getCountryCode();
                    if (code != null) {
                        // The Geocoder code is lower-cased and passed through
                        // countryCodeIsoToCustom so it can be compared with the codes stored after
                        // '|' in the full list.
                        code = code.trim().toLowerCase();
                        code = CountryIndex.countryCodeIsoToCustom(code);
                        // Scans the whole list without stopping, so if two entries share a code
                        // the later one is kept.
                        for (int i = 0; i < CountryIndex.getFullCountryList().length; i++) {
                            if (getCountryNames(i, false)[COUNTRY_CODE].equals(code)) {
                                result = i;
                            }
                        }
                    }
                }
                // Linear scan for the smallest distance from the fix to each country's stored
                // point; countries without coordinates are skipped, and the result stays an error
                // only if none has any.
                if (result < 0) { //detect location by coordinates, if geocoder didn't return adress
                    result = GPS_COUNTRY_ERROR;
                    float distance = Float.MAX_VALUE;
                    for (int i = 0; i < CountryIndex.getFullCountryList().length; i++) {
                        double[] coords = getCountryCoordinates(i);
                        if (coords != null) {
                            Location destLocation = new Location("");
                            destLocation.setLatitude(coords[CountryIndex.COUNTRY_LATITUDE]);
                            destLocation.setLongitude(coords[CountryIndex.COUNTRY_LONGITUDE]);
                            float dist_temp = newLocation.distanceTo(destLocation);
                            if (dist_temp < distance) {
                                distance = dist_temp;
                                result = i;
                            }
                        }
                    }
                }
                // The index found so far refers to the full list; it is kept for the coordinate
                // lookup while result becomes an index into the supported list.
                if (result >= 0) {
                    int resultFullVersion = result;
                    result = CountryIndex.countryIdxFullToTrial(result);
                    if (result != GPS_COUNTRY_NOT_SUPPORTED) {
                        gps_infos[GPS_COUNTRY_NAME] = getCountryNames(result, true)[COUNTRY_NAME];
                        // The answer to question type 0 for this country is stored as the capital;
                        // with no data it is the '_no_answer_found_' marker, which paintGpsInfo
                        // checks before drawing the distance line.
                        gps_infos[GPS_CAPITAL_NAME] = returnAnswer(result, 0);
                        double[] coords = getCountryCoordinates(resultFullVersion);
                        Location destLocation = new Location("");
                        destLocation.setLatitude(coords[CountryIndex.CAPITAL_LATITUDE]);
                        destLocation.setLongitude(coords[CountryIndex.CAPITAL_LONGITUDE]);
                        // distanceTo gives metres, truncated to whole km and then to miles, e.g.
                        // 1,234,567 m gives 1234 km and (int)(1234 * 0.6214) = 766 miles.
                        int km = (int) (newLocation.distanceTo(destLocation) / 1000);
                        int miles = (int) (km * 0.6214);
                        gps_infos[GPS_CAPITAL_DISTANCE] = Integer.toString(km) + " km (" + Integer.toString(miles) + " miles)";
                    } else {
                        if (result == GPS_COUNTRY_NOT_SUPPORTED) {
                            selectedCountryFull = getCountryNames(resultFullVersion, false)[COUNTRY_NAME];
                            selectedCountryShort = getCountryNames(resultFullVersion, false)[COUNTRY_CODE];
                        }
                    }
                }
            } else {
                result = GPS_COUNTRY_ERROR;
            }
        } else {
            result = GPS_COUNTRY_ERROR;
        }
        return result;
    }

    /**
     * Copies one fixed-size record out of CountryIndex.country_coords starting at countryId *
     * COUNTRY_COORDS_RECORD_SIZE, e.g. with a record size of 4, country 3 reads elements 12 to 15.
     * A record whose first value is 999 yields null, which callers check before using coordinates.
     */
    private double[] getCountryCoordinates(int countryId)
    {
        double[] result = null;
        if (CountryIndex.country_coords[countryId * CountryIndex.COUNTRY_COORDS_RECORD_SIZE] != 999) {
            result = new double[CountryIndex.COUNTRY_COORDS_RECORD_SIZE];
            for (int i = 0; i < result.length; i++) {
                result[i] = CountryIndex.country_coords[(countryId * CountryIndex.COUNTRY_COORDS_RECORD_SIZE) + i];
            }
        } else {
            return result;
        }
        return result;
    }

    /**
     * The left soft key opens the country info menu once a country has been found; the right soft
     * key interrupts the search thread and closes the frame, whose follow-up hides any popup and
     * returns to the current menu.
     */
    private void tickGPS(int timeElapsed)
    {
        if (currentGpsCountryId >= 0) {
            if (isPressedLEFTSOFT()) {
                setSelectedMenu(Menu.MENU_TYPE_SELECT_COUNTRY_INFO);
            }
        }
        if (isPressedRIGHTSOFT()) {
            /**
             * interrupt gps search
             */
            if (thread != null) {
                // Interrupting the thread makes the sleep in getGPScountryId throw, which ends its
                // wait loop early.
                thread.interrupt();
                thread = null;
            }
            /**
             * remove working frame
             */
            initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_QUIZSHOWRELEASED, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft);
        }
    }

    @Override
    protected void init()
    {
        setOptimalTickTime(20);
        setFullScreenMode(true);
        prevScrWidth = scrWidth = getWidth();
        scrHeight = getHeight();
        res = new ResourceManager(this);
        bf = new bitmapFont(getWidth(), getHeight(), res);
        CountryIndex.init();
        setState(S_MAIN_NONE);
        running = true;
    }

    private boolean checkLicense()
    {
        return true;
    }

    /**
     * The popup shows from the next frame; it draws inside the working-frame geometry and its keys
     * are handled by tickPopUP.
     */
    private void setPopUP(String text, byte action)
    {
        popupActionId = action;
        ppupMsg = text;
        isActivePPupWindow = true;
    }

    /**
     * Returns true while a popup is up, which makes tickAppLogic skip the state handler. BUYIT,
     * MAPPANNING and QUIZEXIT close on the right soft key, INFO instead closes the frame and
     * returns to the menu, and QUIZEXIT's left soft key tears the quiz down. Keys are cleared at
     * the end so one press never acts on the screen under the popup as well.
     */
    private boolean tickPopUP()
    {
        if (isActivePPupWindow) {
            progressWFrameEffect(timeElapsed);
            switch (popupActionId) {
                case POPUP_ACTION_BUYIT:
                    if (isPressedRIGHTSOFT()) {
                        isActivePPupWindow = false;
                        if (FMIDletEU.SHOW_PURCHASE_SUCEEDED_INFO) {
                            FMIDletEU.SHOW_PURCHASE_SUCEEDED_INFO = false;
                        }
                    }
                    break;
                case POPUP_ACTION_MAPPANNING:
                    if (isPressedRIGHTSOFT()) {
                        isActivePPupWindow = false;
                    }
                    break;
                case POPUP_ACTION_INFO:
                    if (isPressedRIGHTSOFT()) {
                        initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_QUIZSHOWRELEASED, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft);
                    }
                    break;
                case POPUP_ACTION_QUIZEXIT:
                    if (isPressedRIGHTSOFT()) {
                        isActivePPupWindow = false;
                    }
                    if (isPressedLEFTSOFT()) {
                        cleanuQuiz();
                    }
                    break;
            }
            resetKeyStates();
        }
        return isActivePPupWindow;
    }

    /**
     * Draws the popup over the background and the working frame with its message wrapped to the
     * frame width, then returns whether a popup is up so paint can skip the normal screen for that
     * frame.
     */
    private boolean showPopUp(Graphics g)
    {
        if (isActivePPupWindow) {
            paintBground(g);
            paintWFrameEffect(g);
            setCurrentFont(FONT_SMALL);
            msgLineWrap = wrapLines(ppupMsg, workingFrameWidth - FMARG_LEFT - FMARG_RIGHT, true);
            int x = workingFrameXMiddle;
            // Starts half the text block above the frame middle: msgLineWrap.length / 2 is the
            // line count, so 3 lines at lineHeight 20 start 3 * 10 = 30 px above the middle.
            int y = wFYMiddleCurrent - msgLineWrap.length / 2 * (lineHeight / 2);
            // msgLineWrap holds start/length pairs, so the loop runs once per pair.
            for (byte n = 0; n < msgLineWrap.length >> 1; n++) {
                bf.drawStringClip(g, ppupMsg.substring(msgLineWrap[n * 2], msgLineWrap[n * 2] + msgLineWrap[n * 2 + 1]), x, y, Graphics.HCENTER | Graphics.TOP);
                y += lineHeight;
            }
        }
        return isActivePPupWindow;
    }

    @Override
    public void update(int elapsedTime)
    {
        // When the width changes, the layout is rebuilt instead of ticking; reloadingUI is set
        // around reloadUI so the repaint request shows the loading screen rather than a
        // half-updated layout.
        if (prevScrWidth != getWidth()) { /* screen width changed*/
            reloadingUI = true;
            prevScrWidth = getWidth();
            // Only an exact width of 480 turns the search field on.
            if (getWidth() == 480) {
                showSearchField = true;
            } else {
                showSearchField = false;
            }
            repaint();
            reloadUI();
            reloadingUI = false;
        } else {
            tickAppLogic(elapsedTime);
        }
    }

    @Override
    public void run()
    {
        // Runs one tick with the previous frame's time, then sleeps out the rest of the 40 ms
        // budget: a 15 ms tick sleeps 25 ms and the next tick gets 40. A tick longer than the
        // budget sleeps nothing and passes its own time on.
        long startTime = System.currentTimeMillis();
        tickAppLogic((int) timeTaken);
        timeTaken = System.currentTimeMillis() - startTime;
        if (timeTaken < MILLIS_PER_FRAME) {
            try {
                timeTaken = MILLIS_PER_FRAME - timeTaken;
                synchronized (this) {
                    Thread.sleep(timeTaken);
                }
            } catch (InterruptedException ex) {
            }
        }
        timeTaken = Math.max(MILLIS_PER_FRAME, timeTaken);
    }

    public void tickAppLogic(int timeElapsed)
    {
        // One frame of logic: a running frame effect takes the whole tick, then an active popup,
        // then the handler for the current state. Soft-key labels are refreshed and key bits
        // cleared afterwards on every path except the early return for a popup, which clears keys
        // itself.
        this.timeElapsed = timeElapsed;
        // While the frame animates no state handler runs, and the key bits are still cleared
        // below, so presses during an effect are dropped.
        if (!progressWFrameEffect(timeElapsed)) {
            if (tickPopUP()) {
                return;
            }

            //switch through possible menu states
            switch (state) {
                case S_MAIN_NONE:
                    setState(S_MAIN_SPLASH_NORLANIA);
                    break;
                case S_MAIN_SPLASH_NORLANIA:
                case S_MAIN_SPLASH_TITLE:
                    counter -= timeElapsed;
                    if (counter < 0) {
                        // state + 1 moves the first splash to the second, and the second splash to
                        // the intro effects.
                        setState(state + 1); //sets next state - effect
                    }
                    break;
                case S_MAIN_INIT_FFECTS:
                    tickInitEffects(timeElapsed);
                    break;
                case S_MAIN_MENU:
                    int action = -1;
                    if (isPressedRIGHTSOFT()) {
                        action = Menu.MENU_BACK;
                    } else if (isPressedLEFTSOFT()) {
                        action = Menu.MENU_SELECT;
                    } else if (isPressedFIRE() || menu.selectWasPressed) {
                        action = Menu.MENU_FIRE;
                        menu.selectWasPressed = false;
                    } else if (isPressedUP()) {
                        action = Menu.MENU_UP;
                    } else if (isPressedDOWN()) {
                        action = Menu.MENU_DOWN;
                    }
                    // A true result from control animates the frame closed, or open if it is
                    // closed, with no follow-up action attached.
                    if (menu.control(action)) {
                        initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_ANONYMUS, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft);
                    }
                    break;
                case S_ABOUT:
                    tickPage();
                    tickPageSlider(firstLine, contentLines.size());
                    if (isPressedRIGHTSOFT()) {
                        initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_ABOUTRELEASED, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft);
                    }
                    break;
                case S_MAIN_GPS:
                    tickGPS(timeElapsed);
                    updateLoadingProgress();
                    break;
                case S_SHOW_BUY:
                    if (isPressedRIGHTSOFT()) {
                        // Assigns the state directly rather than through setState, so the existing
                        // menu is shown again instead of a new main menu being built.
                        state = S_MAIN_MENU;
                    }
                    if (isPressedLEFTSOFT()) {
                        midlet.buyNow();
                    }
                    break;
                case S_SHOW_COUNTRY_FLAG:
                case S_SHOW_COUNTRY_MAP:
                    if (isPressedRIGHTSOFT()) {
                        // The map is dropped before the frame closes; the COUNTRYINFORELEASED
                        // follow-up clears the flag as well.
                        map = null;
                        initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_COUNTRYINFORELEASED, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft);
                    }
                    break;
                case S_SHOW_COUNTRY_INFO:
                    tickPage();
                    tickPageSlider(firstLine, contentLines.size());
                    if (isPressedRIGHTSOFT()) {
                        map = null;
                        initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_COUNTRYINFORELEASED, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft);
                    }
                    break;
                case S_SHOW_QUIZ:
                    tickQuiz(timeElapsed);
                    break;
                case S_SHOW_QUIZ_LOADING:
                    updateLoadingProgress();
                    break;
                case S_SHOW_QUIZ_SUMMARY:
                    tickQuizSummary(timeElapsed);
                    break;
            }
        }
        //set correct softkeys function
        setSoftKeys();
        resetKeyStates();
    }

    /**
     * Releases resources of the state being left (only the title splash has any), then initializes
     * the new state by loading its images and starting frames or background threads. Many screens
     * are entered through initWorkingFrame with the state as client id, so this often runs only
     * after the frame has closed.
     */
    public void setState(int newState)
    {
        //cleaning up previous state
        switch (state) {
            case S_MAIN_SPLASH_TITLE:
                splash = null;
                break;
        }

        //state initialization
        state = newState;

        switch (newState) {
            case S_MAIN_NONE:
                menuArrowUpImg = ResourceManager.loadImage(Res.IMG_MARROW_UP);
                menuArrowDownImg = ResourceManager.loadImage(Res.IMG_MARROW_DOWN);
                searchFieldImg = ResourceManager.loadImage(Res.IMG_SEARCHFIELD);
                searchFieldLoupeImg = ResourceManager.loadImage(Res.IMG_SEARCHFIELD_LOUPE);
                markerArrowImg = ResourceManager.loadImage(Res.IMG_MENUMARKER_RARROW);

                up_inactive = ResourceManager.loadImage(Res.IMG_INFOARROWS_INACTIVE_UP);
                down_inactive = ResourceManager.loadImage(Res.IMG_INFOARROWS_INACTIVE_DOWN);
                up_active = ResourceManager.loadImage(Res.IMG_INFOARROWS_ACTIVE_UP);
                down_active = ResourceManager.loadImage(Res.IMG_INFOARROWS_ACTIVE_DOWN);
                break;
            case S_MAIN_SPLASH_NORLANIA:
            case S_MAIN_SPLASH_TITLE:
                counter = SPLASH_DISPLAY_TIME;
                wasSplashShown = true;
                // The splash resource id is the offset of the state from S_MAIN_SPLASH_NORLANIA, 0
                // for the first splash and 1 for the second.
                splash = ResourceManager.loadImage(newState - S_MAIN_SPLASH_NORLANIA);
                break;
            case S_MAIN_INIT_FFECTS:
                bgroundImg = ResourceManager.loadImage(Res.IMG_BGROUND);
                bgroundTranspImg = ResourceManager.loadImage(Res.IMG_BGROUND_SEMITRANSP);
                borderImg = ResourceManager.loadImage(Res.IMG_BORDER);
                logoImg = ResourceManager.loadImage(Res.IMG_LOGOTOP);
                iEffectsPhase = 0;
                // initUI reads the border and logo images loaded just above, so it must follow
                // them.
                initUI();
                break;
            case S_MAIN_MENU:
                if (FMIDletEU.SHOW_PURCHASE_SUCEEDED_INFO) {
                    // A pending purchase message is shown as a popup over the new main menu.
                    setPopUP(getText(Texts.STR_POPUP_FULLVERSIONAVAILABLE), POPUP_ACTION_BUYIT);
                }
                setSelectedMenu(Menu.MENU_TYPE_MAIN_MENU);
                break;
            case S_ABOUT:
                textFormat = Graphics.HCENTER | Graphics.TOP;
                // The credits page is built from the text ids between STR_CREDTIS_START and
                // STR_CREDTIS_END and drawn centred.
                initPage(Texts.STR_CREDTIS_START, Texts.STR_CREDTIS_END);
                initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_ANONYMUS, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft);

                menuDeactivate();
                break;
            case S_SHOW_BUY:
                buyImgLogo = ResourceManager.loadImage(Res.IMG_BUY_LOGO);
                buyImgTextH = ResourceManager.loadImage(Res.IMG_BUY_FULL_H);
                buyImgTextV = ResourceManager.loadImage(Res.IMG_BUY_FULL_V);
                break;
            case S_MAIN_GPS:
                menuDeactivate();
                initLoadingProgress();
                // On a 320 px tall screen the globe is moved to just above the soft-key bar so it
                // does not overlap the GPS text.
                if (scrHeight == 320) {
                    globY = softkeyY - (globImg.getHeight() >> 1) - 14;
                    glowY = globY - 14;
                }
                setProgressMsg(PREOGRESSMSGS_SEARCHING);
                currentGpsCountryId = GPS_COUNTRY_SEARCHING;
                initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_ANONYMUS, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft);
                isLoadingMsg = false; //no loading msg until the working frame animation is done
                // The HandlerThread's run is replaced, so Looper.prepare is called directly here;
                // getGPScountryId then starts its own looper thread for the location callbacks.
                thread = new HandlerThread("GPS handler")
                {
                    @Override
                    public void run()
                    {
                        Looper.prepare();
                        currentGpsCountryId = getGPScountryId();
                        if (currentGpsCountryId >= 0) {
                            selectedCountryFull = getCountryNames(currentGpsCountryId, true)[COUNTRY_NAME];
                            selectedCountryShort = getCountryNames(currentGpsCountryId, true)[COUNTRY_CODE];
                        }
                        Looper.myLooper().quit();
                    }
                };
                currentGpsCountryId = GPS_COUNTRY_SEARCHING;
                thread.start();
                break;
            case S_SHOW_COUNTRY_FLAG:
                textFormat = Graphics.LEFT | Graphics.TOP;
                break;
            case S_SHOW_COUNTRY_MAP:
                textFormat = Graphics.LEFT | Graphics.TOP;
                break;
            case S_SHOW_COUNTRY_INFO:
                textFormat = Graphics.LEFT | Graphics.TOP;
                break;
            case S_SHOW_QUIZ_LOADING:
                initLoadingProgress();
                // Loads the quiz images and builds every question off the frame thread while the
                // loading screen animates; the thread itself switches to S_SHOW_QUIZ when it is
                // done.
                Thread loadQuiz = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        /**
                         * load resources before it's started
                         */
                        quiz_bg_leftbeam = ResourceManager.loadImage(Res.IMG_QUIZ_BG);
                        quiz_bg_rightbeam = ResourceManager.loadImage(Res.IMG_QUIZ_BG2);
                        quiz_p1 = ResourceManager.loadImage(Res.IMG_QUIZ_PERS1);
                        quiz_p2 = ResourceManager.loadImage(Res.IMG_QUIZ_PERS2);
                        quiz_dot1 = ResourceManager.loadImage(Res.IMG_QUIZ_INDICATOR_DOTEMPTY);
                        quiz_dot2 = ResourceManager.loadImage(Res.IMG_QUIZ_INDICATOR_DOTGOOD);
                        quiz_dot3 = ResourceManager.loadImage(Res.IMG_QUIZ_INDICATOR_DOWRONG);
                        quiz_adot_white = ResourceManager.loadImage(Res.IMG_QUIZ_INDICATOR_ANSWER_UNSEL);
                        quiz_adot_blue = ResourceManager.loadImage(Res.IMG_QUIZ_INDICATOR_ANSWER_SEL);
                        quiz_adot_green = ResourceManager.loadImage(Res.IMG_QUIZ_INDICATOR_ANSWER_GOOD);
                        quiz_adot_red = ResourceManager.loadImage(Res.IMG_QUIZ_INDICATOR_ANSWER_WRONG);
                        quiz_digits = ResourceManager.loadImage(Res.IMG_QUIZ_DIGHTS);
                        quiz_dot_empty = ResourceManager.loadImage(Res.IMG_QUIZ_INDICATRO_DOT_EMPTY);
                        quiz_bground = ResourceManager.loadImage(Res.IMG_QUIZ_BG3);
                        quiz_p1large = ResourceManager.loadImage(Res.IMG_QUIZ_PERS1LARGE);
                        quiz_goodanswer = ResourceManager.loadImage(Res.IMG_QUIZ_GOODANSWER);
                        quiz_wronganswer = ResourceManager.loadImage(Res.IMG_QUIZ_WRONGANSWER);
                        setProgressMsg(PREOGRESSMSGS_LOADING);
                        NUMBER_OF_QUESTIONS = FMIDletEU.TRIAL ? QUIZ_MAXQUESTIONS_TRIAL : QUIZ_MAXQUESTIONS_FULL;
                        prepareQuiz(NUMBER_OF_QUESTIONS);
                        showWrongAnswers = false;
                        isLoadingMsg = false;
                        // Shows the first question; isQuizWFrameDone and bgroundYs are reset so
                        // showQuiz measures the panel again.
                        question_obj = (question) quiz.elementAt(0);
                        current_question = "";
                        flag = null;
                        current_user_answer = 0;
                        answers = new String[QUIZ_NUMBER_ANSWERS][];
                        answer_time = 0;
                        // Must follow the image loads above, because initQuizQuestion reads the
                        // width of quiz_bg_leftbeam.
                        initQuizQuestion();
                        isQuizWFrameDone = false;
                        bgroundYs = 0;
                        setState(S_SHOW_QUIZ);
                    }
                });
                loadQuiz.start();
                break;
            case S_SHOW_QUIZ:
                // A zero frame height keeps the frame invisible until showQuiz has measured the
                // panel and sized the frame.
                wFHeightCurrent = 0;
                menuDeactivate();
                break;
            case S_SHOW_QUIZ_SUMMARY:
                showWrongAnswers = true;
                isFrameInit = false;
                wFHeightCurrent = 0;
                break;
        }
    }

    private void initUI()
    {
        // Computes the fixed layout from the screen size and loaded images: the logo strip at the
        // top, the soft-key bar at the bottom, and the working frame between them with margins of
        // 1/20 of the height above and below and 1/20 of the width in total. E.g. on a 480 px wide
        // screen the frame is 480 - 24 = 456 px wide and starts at x 240 - 228 = 12.
        setCurrentFont(FONT_SOFTKEYS);
        softkeyBarFontHeight = 20;
        // The bar is the 20 px label height plus 2 + 2 + 1 px padding, 25 px in total.
        softkeyBarHeight = softkeyBarFontHeight + 2 + 2 + 1;
        logoAreaHeight = logoImg.getHeight() + 10 + borderImg.getHeight() * 2 + 2 + 4;
        logoAreaX = scrWidth / 2;
        logoAreaY = logoAreaOffsetY + logoAreaHeight / 2;
        // softkeyY starts at the bottom edge so the bar is hidden; tickInitEffects slides it up
        // during the intro.
        softkeyY = scrHeight;
        int margYTop = getHeight() / 20;
        int margYBottom = getHeight() / 20;
        workingFrameWidth = getWidth() - getWidth() / 20;
        workingFrameHeight = getHeight() - logoAreaOffsetY - logoAreaHeight - softkeyBarHeight - margYTop - margYBottom;
        workingFrameXMiddle = getWidth() / 2;
        workingFrameXLeft = workingFrameXMiddle - workingFrameWidth / 2;
        workingFrameYMiddle = (logoAreaOffsetY + logoAreaHeight + margYTop + workingFrameHeight / 2);
        this.workingFrameYTop = logoAreaOffsetY + logoAreaHeight + margYTop;
        setCurrentFont(FONT_MENUITEM);
        // Highlight bar for menu items, the frame width by 26 px, filled with the marker gradient.
        markerBuff = Image.createImage(workingFrameWidth, 26);
        createRainbow(markerBuff, (byte) 0, rainbowColorSetMarker);
        Image[] imgs =
        {
            up_inactive, up_active, down_inactive, down_active
        };
        int sliderX = workingFrameXLeft + workingFrameWidth - up_active.getWidth();
        // The slider sits at the right edge inside the borders; its visible-line count is the
        // frame height less 8 px divided by the small font height, and the call leaves the small
        // font set.
        initPageSlider(sliderX, borderImg.getHeight() + workingFrameYTop, workingFrameHeight - borderImg.getHeight() * 2, imgs, (workingFrameHeight - 8) / setCurrentFont(FONT_SMALL));
        if (getWidth() == 480) {
            showSearchField = true;
        } else {
            showSearchField = false;
        }
    }

    private void reloadUI()
    {
        // Rebuilds the layout after a width change. States before the intro are simply re-entered;
        // later states get the same geometry as initUI plus fixes for the state on screen: quiz
        // columns and images, the menu area, the map position, a rewrap of country text and a
        // reset of the loading globe. The current frame geometry is then set to full size so the
        // frame is redrawn at the new size.
        scrWidth = getWidth();
        scrHeight = getHeight();
        res = new ResourceManager(this);
        bf = new bitmapFont(getWidth(), getHeight(), res);
        if (state < S_MAIN_INIT_FFECTS) {
            setState(state);
        } else {
            logoAreaHeight = logoImg.getHeight() + 10 + borderImg.getHeight() * 2 + 2 + 4;
            logoAreaX = scrWidth / 2;
            logoAreaY = logoAreaOffsetY + logoAreaHeight / 2;
            // Unlike initUI, the soft-key bar is placed fully visible, since the intro has already
            // run.
            softkeyY = scrHeight - softkeyBarHeight;
            int margYTop = getHeight() / 20;
            int margYBottom = getHeight() / 20;
            workingFrameWidth = getWidth() - getWidth() / 20;
            workingFrameHeight = getHeight() - logoAreaOffsetY - logoAreaHeight - softkeyBarHeight - margYTop - margYBottom;
            workingFrameXMiddle = getWidth() / 2;
            workingFrameXLeft = workingFrameXMiddle - workingFrameWidth / 2;
            workingFrameYMiddle = (logoAreaOffsetY + logoAreaHeight + margYTop + workingFrameHeight / 2);
            this.workingFrameYTop = logoAreaOffsetY + logoAreaHeight + margYTop;
            setCurrentFont(FONT_MENUITEM);
            markerBuff = Image.createImage(workingFrameWidth, 26);
            createRainbow(markerBuff, (byte) 0, rainbowColorSetMarker);
            Image[] imgs =
            {
                up_inactive, up_active, down_inactive, down_active
            };
            int sliderX = workingFrameXLeft + workingFrameWidth - up_active.getWidth();
            initPageSlider(sliderX, borderImg.getHeight() + workingFrameYTop, workingFrameHeight - borderImg.getHeight() * 2, imgs, (workingFrameHeight - 8) / setCurrentFont(FONT_SMALL));
            bgroundImg = ResourceManager.loadImage(Res.IMG_BGROUND);
            bgroundTranspImg = ResourceManager.loadImage(Res.IMG_BGROUND_SEMITRANSP);
            borderImg = ResourceManager.loadImage(Res.IMG_BORDER);

            // Covers S_SHOW_QUIZ, S_SHOW_QUIZ_LOADING and S_SHOW_QUIZ_SUMMARY, whose ids are 160
            // to 180.
            if (state >= S_SHOW_QUIZ && state <= S_SHOW_QUIZ_SUMMARY) { //quiz width ajustment
                if (scrWidth == 320) {
                    QUIZ_QUESTION_MAXLINE = 2;
                    QUIZ_ANSWER_MAXLINE = 2;
                    quizAnswerCols = 1;
                } else if (scrWidth == 480) {
                    QUIZ_QUESTION_MAXLINE = 2;
                    QUIZ_ANSWER_MAXLINE = 2;
                    quizAnswerCols = 2;
                }
                wFHeightCurrent = 0;
                isQuizWFrameDone = false;
                bgroundYs = 0;
                quiz_bg_leftbeam = ResourceManager.loadImage(Res.IMG_QUIZ_BG);
                quiz_bg_rightbeam = ResourceManager.loadImage(Res.IMG_QUIZ_BG2);
                quiz_bground = ResourceManager.loadImage(Res.IMG_QUIZ_BG3);
                quiz_p1 = ResourceManager.loadImage(Res.IMG_QUIZ_PERS1);
                quiz_p2 = ResourceManager.loadImage(Res.IMG_QUIZ_PERS2);
                quiz_p1large = ResourceManager.loadImage(Res.IMG_QUIZ_PERS1LARGE);
                menu.setGraphicsArea(workingFrameXLeft, this.workingFrameYTop + borderImg.getHeight(), workingFrameWidth, workingFrameHeight - borderImg.getHeight() * 2, 4, 5);
                answer_width = quiz_bg_leftbeam.getWidth() / quizAnswerCols - quiz_adot_white.getWidth() * 2;
                markerquizBuff = Image.createImage(quiz_adot_white.getWidth() * 2 + answer_width, lineHeight);
                createRainbow(markerquizBuff, (byte) 0, rainbowColorSetMarker);
            } else if (state != S_MAIN_INIT_FFECTS) { /* if not splash screen resize menu according with new screen's width */
                int searchFieldHeight = (showSearchField) ? searchFieldImg.getHeight() : 0;
                menu.setGraphicsArea(workingFrameXLeft, this.workingFrameYTop + borderImg.getHeight(), workingFrameWidth, workingFrameHeight - borderImg.getHeight() * 2 - searchFieldHeight, 4, 5);
            }
            if (state == S_SHOW_COUNTRY_MAP && map != null) { /*if map is visible*/
                mapX = (getWidth() - map.getWidth()) / 2;
                // The logo terms cancel, so this is getHeight() - softkeyBarHeight - map height,
                // which puts the map's bottom on the top of the soft-key bar.
                mapY = getHeight() - logoAreaOffsetY - logoAreaHeight - softkeyBarHeight - map.getHeight() + logoAreaOffsetY + logoAreaHeight;
            }
            wFWidthCurrent = workingFrameWidth;
            wFXLeftCurrent = workingFrameXLeft;
            wFHeightCurrent = workingFrameHeight;
            wFYTopCurrent = this.workingFrameYTop;
            wFYMiddleCurrent = workingFrameYMiddle;
            if (state == S_SHOW_COUNTRY_INFO) {
                int w = workingFrameWidth - FMARG_LEFT - FMARG_RIGHT - PSLIDER_WIDTH;
                loadCountryData(w);
            }
            if (state == S_SHOW_QUIZ_LOADING || state == S_MAIN_GPS) {
                initLoadingProgress();
            }
            if (scrHeight == 320 && state == S_MAIN_GPS) {
                globY = softkeyY - (globImg.getHeight() >> 1) - 14;
                glowY = globY - 14;
            }
        }
    }

    /*
    * Set the current font.
     */
    public int setCurrentFont(int font)
    {
        // Maps the app's font ids onto bitmapFont constants, with ids not listed falling back to
        // the small font. It also refreshes fontHeight and lineHeight, e.g. a 16 px font gives
        // lineHeight 16 + 2 = 18, and returns the font height.
        long curThread = Thread.currentThread().getId();
        if (lastThread != curThread) {
            lastThread = curThread;
        }

        int bfont = bitmapFont.SMALL_FONT; // default font
        if (font == FONT_MENUITEM || font == FONT_SEARCHFIELD) {
            bfont = bitmapFont.BIG_FONT;
        } else if (font == FONT_MENUITEM2) {
            bfont = bitmapFont.BIG_FONT2;
        } else if (font == FONT_BIG) {
            bfont = bitmapFont.BIG_FONT;
        } else if (font == FONT_COUNTRYINFO || font == FONT_SMALL) {
            bfont = bitmapFont.SMALL_FONT;
        } else if (font == FONT_COUNTRYINFO2) {
            bfont = bitmapFont.SMALL_FONT2;
        } else if (font == FONT_SOFTKEYS) {
            bfont = bitmapFont.BIG_FONT;
        } else if (font == FONT_SMALL2) {
            bfont = bitmapFont.SMALL_FONT2;
        }
        bf.setFont(bfont);
        fontHeight = bf.getFontHeight(bfont);
        lineHeight = fontHeight + fontHeight / 8;
        return fontHeight;
    }

    void tickInitEffects(int msElapsed)
    {
        // Two-phase intro: the logo strip grows to logoAreaHeight over 500 ms, then the soft-key
        // bar grows to softkeyBarHeight over 500 ms by moving softkeyY up, and then the main menu
        // opens. Each phase ends on the tick after its height reaches full, because
        // convertValueByPercent clamps to the maximum.
        if (iEffectsPhase == 0) { //logo extension
            // The first tick of the intro only resets the timer, so the first frame draws a
            // zero-height strip.
            if (!iEffectsInitDone) {
                iEffectsCountTime = 0;
                iEffectsInitDone = true;
            } else if (iEffectcVisibleAreaHeight == logoAreaHeight) {
                iEffectsPhase++;
                iEffectcVisibleAreaHeight = 0;
                iEffectsCountTime = 0;
            } else {
                iEffectsCountTime += msElapsed;
                iEffectcVisibleAreaHeight = convertValueByPercent(iEffectsCountTime, LOGOTOP_SCROLLING_TICK_DURATION, logoAreaHeight);
            }
        } else if (iEffectsPhase == 1) { //softkey bar extension
            if (iEffectcVisibleAreaHeight == softkeyBarHeight) {
                setState(S_MAIN_MENU);
            } else {
                iEffectsCountTime += msElapsed;
                iEffectcVisibleAreaHeight = convertValueByPercent(iEffectsCountTime, SOFTKEYBAR_SCROLLING_TICK_DURATION, softkeyBarHeight);
                softkeyY = scrHeight - iEffectcVisibleAreaHeight;
            }
        }
    }

    private void setSoftKeys()
    {
        // Picks the left and right labels from the popup first, then from the state; in the quiz
        // they depend on whether every question and the current one are answered, in the menu on
        // whether it is the main menu.
        if (isActivePPupWindow) {
            switch (popupActionId) {
                case POPUP_ACTION_BUYIT:
                    initSoftKeys(SOFTKEY_LABEL_NONE, SOFTKEY_LABEL_BACK);
                    break;
                case POPUP_ACTION_MAPPANNING:
                    initSoftKeys(SOFTKEY_LABEL_NONE, SOFTKEY_LABEL_MAP);
                    break;
                case POPUP_ACTION_QUIZEXIT:
                    initSoftKeys(SOFTKEY_LABEL_YES, SOFTKEY_LABEL_NO);
                    break;
                case POPUP_ACTION_INFO:
                    initSoftKeys(SOFTKEY_LABEL_NONE, SOFTKEY_LABEL_BACK);
                    break;
            }
        } else if (state == S_MAIN_INIT_FFECTS && iEffectsPhase == 1) {
            initSoftKeys(SOFTKEY_LABEL_SELECT, SOFTKEY_LABEL_EXIT);
        } else if (state == S_MAIN_MENU) {
            if (menu.getMenuType() == Menu.MENU_TYPE_MAIN_MENU) {
                initSoftKeys(SOFTKEY_LABEL_SELECT, SOFTKEY_LABEL_EXIT);
            } else {
                initSoftKeys(SOFTKEY_LABEL_SELECT, SOFTKEY_LABEL_BACK);
            }

        } else if (state == S_SHOW_QUIZ) {
            if (allAnswered()) {
                if (showWrongAnswers) {
                    initSoftKeys(SOFTKEY_LABEL_SUMMARY, SOFTKEY_LABEL_MENU);
                } else {
                    initSoftKeys(SOFTKEY_LABEL_END_QUIZ, SOFTKEY_LABEL_MENU);
                }
            } else {
                if (isAnswerGiven) {
                    initSoftKeys(SOFTKEY_LABEL_NEXTQUESTION, SOFTKEY_LABEL_MENU);
                } else {
                    initSoftKeys(SOFTKEY_LABEL_SELECT, SOFTKEY_LABEL_MENU);
                }
            }
        } else if (state == S_MAIN_GPS) {
            if (currentGpsCountryId >= 0) {
                initSoftKeys(SOFTKEY_LABEL_GPS_COUNTRYINFO, SOFTKEY_LABEL_MENU);
            } else {
                initSoftKeys(SOFTKEY_LABEL_NONE, SOFTKEY_LABEL_MENU);
            }
        } else if (state == S_SHOW_QUIZ_SUMMARY) {
            initSoftKeys(SOFTKEY_LABEL_VIEW_ANSWERS, SOFTKEY_LABEL_MENU);
        } else if (state == S_SHOW_COUNTRY_INFO) {
            initSoftKeys(SOFTKEY_LABEL_NONE, SOFTKEY_LABEL_BACK);
        } else if (state == S_SHOW_COUNTRY_FLAG) {
            initSoftKeys(SOFTKEY_LABEL_NONE, SOFTKEY_LABEL_BACK);
        } else if (state == S_SHOW_COUNTRY_MAP) {
            initSoftKeys(SOFTKEY_LABEL_NONE, SOFTKEY_LABEL_BACK);
        } else if (state == S_ABOUT) {
            initSoftKeys(SOFTKEY_LABEL_NONE, SOFTKEY_LABEL_BACK);
        } else if (state == S_SHOW_BUY) {
            initSoftKeys(SOFTKEY_LABEL_BUY, SOFTKEY_LABEL_BACK);
        } else {
            initSoftKeys(SOFTKEY_LABEL_NONE, SOFTKEY_LABEL_NONE);
        }
    }

    private void initSoftKeys(int left, int right)
    {
        softKeyLeft = left;
        softKeyRight = right;
    }

    @Override
    public void paint(Graphics aGraphics)
    {
        // Draws the current state back to front (background, logo strip, working frame, content)
        // and then the soft-key bar on top. While reloadUI runs, states from the title splash on
        // get only a black screen with a centred loading text.
        scrWidth = getWidth();
        scrHeight = getHeight();
        currentGraphics = aGraphics;
        if (reloadingUI && state >= S_MAIN_SPLASH_TITLE) {
            currentGraphics.setColor(0);
            currentGraphics.fillRect(0, 0, scrWidth, scrHeight);
            String loadingScrMsg = "LOADING...";
            setCurrentFont(FONT_SOFTKEYS);
            // The shift binds more loosely than the minus, so the x is (width - textWidth) / 2,
            // which centres the text.
            bf.drawString(currentGraphics, loadingScrMsg, scrWidth - bf.getStringWidth(loadingScrMsg) >> 1, scrHeight >> 1);
        } else {
            //switch through possible menu states
            switch (state) {
                case S_MAIN_SPLASH_NORLANIA:
                    bgColor = 0x00FFFFFF;
                    paintSplash(currentGraphics);
                    break;
                case S_MAIN_SPLASH_TITLE:
                    bgColor = 0x00841818;
                    paintSplash(currentGraphics);
                    break;
                case S_MAIN_INIT_FFECTS:
                    paintBground(currentGraphics);
                    if (iEffectsPhase == 0) {
                        paintLogo(currentGraphics, 0, logoAreaY, iEffectcVisibleAreaHeight);
                    } else {
                        paintLogo(currentGraphics, 0, logoAreaY, logoAreaHeight);
                    }
                    break;
                case S_MAIN_MENU:
                    paintMainMenu(currentGraphics);
                    paintLogo(currentGraphics, 0, logoAreaY, logoAreaHeight);
                    break;
                case S_ABOUT:
                case S_SHOW_COUNTRY_INFO:
                    paintBground(currentGraphics);
                    paintLogo(currentGraphics, 0, logoAreaY, logoAreaHeight);
                    paintWFrameEffect(currentGraphics);
                    showCountryInfo();
                    paintPageSlider(currentGraphics);
                    break;
                case S_MAIN_GPS:
                    paintBground(currentGraphics);
                    paintLogo(currentGraphics, 0, logoAreaY, logoAreaHeight);
                    paintWFrameEffect(currentGraphics);
                    paintGpsInfo(currentGraphics);
                    break;
                case S_SHOW_COUNTRY_FLAG:
                    paintBground(currentGraphics);
                    paintLogo(currentGraphics, 0, logoAreaY, logoAreaHeight);
                    paintWFrameEffect(currentGraphics);
                    showCountryFlag();
                    break;
                case S_SHOW_COUNTRY_MAP:
                    // A popup replaces the map and background for that frame; the logo strip is
                    // drawn either way.
                    if (!showPopUp(currentGraphics)) {
                        paintBground(currentGraphics);
                        showCountryMap();
                    }
                    paintLogo(currentGraphics, 0, logoAreaY, logoAreaHeight);
                    break;
                case S_SHOW_COUNTRY_INFO_LOADING:
                    break;
                case S_SHOW_QUIZ:
                    if (!showPopUp(currentGraphics)) {
                        paintBground(currentGraphics);
                        paintWFrameEffect(currentGraphics);
                        showQuiz(currentGraphics);
                    }
                    break;
                case S_SHOW_QUIZ_SUMMARY:
                    if (!showPopUp(currentGraphics)) {
                        paintBground(currentGraphics);
                        paintLogo(currentGraphics, 0, logoAreaY, logoAreaHeight);
                        paintWFrameEffect(currentGraphics);
                        showQuizSummary(currentGraphics);
                    }
                    break;
                case S_SHOW_QUIZ_LOADING:
                    paintBground(currentGraphics);
                    paintLogo(currentGraphics, 0, logoAreaY, logoAreaHeight);
                    setGlobalClip(currentGraphics, 0, 0, scrWidth, scrHeight);
                    paintLoadingProgress(currentGraphics);
                    break;
                case S_SHOW_POPUP:
                    showPopUp(currentGraphics);
                    paintLogo(currentGraphics, 0, logoAreaY, logoAreaHeight);
                    break;
                case S_SHOW_BUY:
                    paintBground(currentGraphics);
                    paintLogo(currentGraphics, 0, logoAreaY, logoAreaHeight);
                    paintWFrameEffect(currentGraphics);
                    currentGraphics.drawImage(buyImgLogo, scrWidth / 2, wFYTopCurrent, Graphics.TOP | Graphics.HCENTER);
                    int offset = wFYTopCurrent + buyImgLogo.getHeight() + 20;
                    // A wide screen gets the horizontal buy text, a tall one the vertical text
                    // placed 50 px lower.
                    if (scrWidth > scrHeight)
                        currentGraphics.drawImage(buyImgTextH, scrWidth / 2, offset, Graphics.TOP | Graphics.HCENTER);
                    else
                        currentGraphics.drawImage(buyImgTextV, scrWidth / 2, offset + 50, Graphics.TOP | Graphics.HCENTER);
                    break;
            }
            paintSoftkey(currentGraphics);
        }
    }

    private void paintGpsInfo(Graphics g)
    {
        /**
         * draw header
         */
        setCurrentFont(FONT_BIG);
        // Draws the GPS header and then, depending on currentGpsCountryId, the found country with
        // the distance to its capital, an error line, a searching message with the rotating globe,
        // or the unsupported country's name with a notice.
        int y = workingFrameYTop + FMARG_TOP;
        bf.drawStringClip(g, getText(Texts.STR_GPS_INFO1), workingFrameXMiddle, y, Graphics.HCENTER | Graphics.TOP);
        y += lineHeight;
        if (scrHeight == 320) {
            y -= FMARG_TOP;
        }
        /**
         * draw results
         */
        setCurrentFont(FONT_SMALL);
        if (currentGpsCountryId >= 0) {
            String[] lines = bf.getTrimmedString(getText(Texts.STR_GPS_INFO6) + gps_infos[GPS_COUNTRY_NAME], workingFrameWidth - FMARG_LEFT - FMARG_RIGHT);
            for (int i = 0; i < lines.length; i++) {
                bf.drawStringClip(g, lines[i], workingFrameXMiddle, y, Graphics.HCENTER | Graphics.TOP);
                y += lineHeight;
            }
            // The distance line is skipped when no capital was found for the country.
            if (!gps_infos[GPS_CAPITAL_NAME].equals("_no_answer_found_")) {
                lines = bf.getTrimmedString(getText(Texts.STR_GPS_INFO7) + gps_infos[GPS_CAPITAL_DISTANCE] + getText(Texts.STR_GPS_INFO2) + "(" + gps_infos[GPS_CAPITAL_NAME] + ")", workingFrameWidth - FMARG_LEFT - FMARG_RIGHT);
                for (int i = 0; i < lines.length; i++) {
                    bf.drawStringClip(g, lines[i], workingFrameXMiddle, y, Graphics.HCENTER | Graphics.TOP);
                    y += lineHeight;
                }
            }
        } else {
            if (currentGpsCountryId == GPS_COUNTRY_ERROR) {
                bf.drawStringClip(g, getText(Texts.STR_GPS_INFO3), workingFrameXMiddle, y, Graphics.HCENTER | Graphics.TOP);

            } else if (currentGpsCountryId == GPS_COUNTRY_SEARCHING) {
                bf.drawStringClip(g, getText(Texts.STR_GPS_INFO4), workingFrameXMiddle, y, Graphics.HCENTER | Graphics.TOP);
                y += lineHeight;
                String[] lines = bf.getTrimmedString(getText(Texts.STR_GPS_INFO5), workingFrameWidth - FMARG_LEFT - FMARG_RIGHT);
                for (int i = 0; i < lines.length; i++) {
                    bf.drawStringClip(g, lines[i], workingFrameXMiddle, y, Graphics.HCENTER | Graphics.TOP);
                    // Lines of the searching text are spaced two line heights apart, leaving room
                    // for the globe.
                    y += lineHeight * 2;
                }
                paintLoadingProgress(g);
            } else if (currentGpsCountryId == GPS_COUNTRY_NOT_SUPPORTED) {
                String[] lines = bf.getTrimmedString(getText(Texts.STR_GPS_INFO6) + selectedCountryFull, workingFrameWidth - FMARG_LEFT - FMARG_RIGHT);
                for (int i = 0; i < lines.length; i++) {
                    bf.drawStringClip(g, lines[i], workingFrameXMiddle, y, Graphics.HCENTER | Graphics.TOP);
                    y += lineHeight;
                }
                y += lineHeight;
                lines = bf.getTrimmedString(getText(Texts.STR_GPS_COUNTRY_NOT_SUPPORTED), workingFrameWidth - FMARG_LEFT - FMARG_RIGHT);
                for (int i = 0; i < lines.length; i++) {
                    bf.drawStringClip(g, lines[i], workingFrameXMiddle, y, Graphics.HCENTER | Graphics.TOP);
                    y += lineHeight;
                }
            }
        }
    }

    private void paintSplash(Graphics g)
    {
        g.setColor(bgColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (splash != null) {
            g.drawImage(splash, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void paintMainMenu(Graphics g)
    {
        // While a purchase message is pending, only the popup is drawn; otherwise the frame, the
        // menu and any popup on top. The search field is added under the country list when it is
        // enabled.
        setGlobalClip(g, 0, 0, scrWidth, scrHeight);
        paintBground(g);
        if (isMenuActive()) {
            if (FMIDletEU.SHOW_PURCHASE_SUCEEDED_INFO) {
                showPopUp(g);
            } else {
                paintWFrameEffect(g);
                menu.paint(g);
                showPopUp(g);
            }
            switch (menu.getMenuType()) {
                case Menu.MENU_TYPE_CHOOSE_COUNTRY:
                    if (FMain.showSearchField) {
                        showSearchField();
                    }
                    break;
            }
        }
    }

    private void paintBground(Graphics g)
    {
        g.drawImage(bgroundImg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    private void paintLogo(Graphics g, int xS, int yS, int height)
    {
        // Draws the top strip centred on yS: a translucent background, two border lines, and
        // either the logo image or, on country screens, the selected country's name wrapped to the
        // frame width. A name wider than twice that width makes the strip taller and shifts it 8
        // px down to fit a third line.
        if (height > 0) {
            boolean is3LinesTitle = false;
            if (selectedCountryFull != null && menu.getMenuType() == Menu.MENU_TYPE_SELECT_COUNTRY_INFO && bf.getStringWidth(selectedCountryFull) > (workingFrameWidth - FMARG_LEFT - FMARG_RIGHT) * 2) { /*draw 3 lines title*/
                // The strip is 1.5 times as tall.
                height += height >> 1;
                is3LinesTitle = true;
            }
            int y = yS - height / 2;
            if (is3LinesTitle) {
                y += 8;
            }
            setGlobalClip(g, xS, y, scrWidth, height);
            g.drawImage(bgroundTranspImg, 0, 0, Graphics.TOP | Graphics.LEFT);
            setGlobalClip(g, 0, y, scrWidth, height);
            g.drawImage(borderImg, 0, y + 2, Graphics.TOP | Graphics.LEFT);
            g.drawImage(borderImg, 0, y + height - 4, Graphics.TOP | Graphics.LEFT);

            // The && binds first, so the menu check guards only the menu-type test; the state
            // tests apply even when no menu exists.
            if (menu != null && menu.getMenuType() == Menu.MENU_TYPE_SELECT_COUNTRY_INFO || state == S_SHOW_COUNTRY_INFO || state == S_SHOW_COUNTRY_FLAG || state == S_SHOW_COUNTRY_MAP || state == S_SHOW_POPUP) {
                setCurrentFont(FONT_BIG);
                msgLineWrap = wrapLines(selectedCountryFull, workingFrameWidth - FMARG_LEFT - FMARG_RIGHT, false);
                // The wrapped lines (msgLineWrap.length / 2 of them) times fontHeight must fit
                // within the strip height less 6 px of borders, otherwise the name is rewrapped in
                // the menu-item font.
                if (msgLineWrap.length / 2 * fontHeight > logoAreaHeight - 4 - 2) { // if longer than logo area, set font smaller
                    setCurrentFont(FONT_MENUITEM);
                    msgLineWrap = wrapLines(selectedCountryFull, workingFrameWidth - FMARG_LEFT - FMARG_RIGHT, false);
                }
                y = yS - msgLineWrap.length / 2 * fontHeight / 2 + 4;
                int addCountryNameY = 0;
                if (bf.getStringWidth(selectedCountryFull) > workingFrameWidth - FMARG_LEFT - FMARG_RIGHT) {
                    y += 8;
                    addCountryNameY = (fontHeight >> 1) + 1;
                    if (is3LinesTitle) {
                        y += 14;
                    }
                }
                for (int n = 0; n < msgLineWrap.length / 2; n++) {
                    // A line that ends in a space loses that character before it is drawn, so
                    // centring is not thrown off by it.
                    if (selectedCountryFull.substring(msgLineWrap[n * 2], msgLineWrap[n * 2] + msgLineWrap[n * 2 + 1]).charAt(msgLineWrap[n * 2 + 1] - 1) == ' ') {
                        msgLineWrap[n * 2 + 1]--;
                    }
                    bf.drawString(g, selectedCountryFull.substring(msgLineWrap[n * 2], msgLineWrap[n * 2] + msgLineWrap[n * 2 + 1]), logoAreaX, y, Graphics.HCENTER | Graphics.TOP);
                    // Wrapped names step by less than a full font height to pack the lines
                    // together, e.g. fontHeight 20 steps 20 - 11 = 9 px.
                    y += fontHeight - addCountryNameY;
                }
            } else {
                setGlobalClip(g, xS, y + 2 + borderImg.getHeight(), scrWidth, height - 4 - borderImg.getHeight());
                g.drawImage(logoImg, logoAreaX, yS, Graphics.VCENTER | Graphics.HCENTER);
            }
        }
    }

    private void paintSoftkey(Graphics g)
    {
        // Skipped until the intro has loaded the translucent image. Draws the bar at softkeyY with
        // a border line on top, then either the progress message centred or the left label 8 px
        // from the left and the right label 8 px from the right edge.
        if (bgroundTranspImg != null) {
            setGlobalClip(g, 0, 0, scrWidth, scrHeight);
            setGlobalClip(g, 0, softkeyY, scrWidth, softkeyBarHeight);
            g.drawImage(bgroundTranspImg, 0, 0, Graphics.TOP | Graphics.LEFT);
            setGlobalClip(g, 0, 0, scrWidth, scrHeight);
            g.drawImage(borderImg, 0, softkeyY, Graphics.TOP | Graphics.LEFT);
            setCurrentFont(FONT_SOFTKEYS);
            if (isLoadingMsg) {
                bf.drawString(g, getText(progressMsgsIdx + Texts.STR_PROGRESSMSG_LOADING), scrWidth / 2, softkeyY + softkeyBarHeight / 2 - softkeyBarFontHeight / 2, Graphics.HCENTER | Graphics.TOP);
            } else {
                if (softKeyLeft != SOFTKEY_LABEL_NONE) {
                    bf.drawString(g, getText(softKeyLeft + Texts.STR_SKEY_START), 8, softkeyY + softkeyBarHeight / 2 - softkeyBarFontHeight / 2, Graphics.TOP | Graphics.LEFT);
                }
                if (softKeyRight != SOFTKEY_LABEL_NONE) {
                    bf.drawString(g, getText(softKeyRight + Texts.STR_SKEY_START), scrWidth - bf.getStringWidth(getText(softKeyRight + Texts.STR_SKEY_START)) - 8, softkeyY + softkeyBarHeight / 2 - softkeyBarFontHeight / 2, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    private void paintInitEffects(Graphics g, int yS)
    {
        // Draws the growing logo strip in phase 0 or the growing soft-key bar in phase 1, clipped
        // to the height reached so far.
        if (iEffectsInitDone) {
            if (iEffectsPhase == 0) { //logo expanding
                int y = yS - iEffectcVisibleAreaHeight / 2;
                setGlobalClip(g, 0, y, scrWidth, iEffectcVisibleAreaHeight);
                g.drawImage(bgroundTranspImg, 0, 0, Graphics.TOP | Graphics.LEFT);
                setGlobalClip(g, 0, y + 2 + borderImg.getHeight(), scrWidth, iEffectcVisibleAreaHeight - 4 - borderImg.getHeight());
                g.drawImage(logoImg, logoAreaX, yS, Graphics.VCENTER | Graphics.HCENTER);
                setGlobalClip(g, 0, y, scrWidth, iEffectcVisibleAreaHeight);
                g.drawImage(borderImg, 0, y + 2, Graphics.TOP | Graphics.LEFT);
                g.drawImage(borderImg, 0, y + iEffectcVisibleAreaHeight - 4, Graphics.TOP | Graphics.LEFT);
            } else if (iEffectsPhase == 1) { //softkey expanding
                setCurrentFont(FONT_SOFTKEYS);
                int y = yS - iEffectcVisibleAreaHeight;
                setGlobalClip(g, 0, y, scrWidth, scrHeight);
                g.drawImage(bgroundTranspImg, 0, y, Graphics.TOP | Graphics.LEFT);
                setGlobalClip(g, 0, 0, scrWidth, scrHeight);
                g.drawImage(borderImg, 0, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private void initLoadingProgress()
    {
        // Loads the globe and glow images and centres the globe; the glow starts on the globe's
        // top edge and orbits at half the globe width less 8 px.
        globImg = ResourceManager.loadImage(Res.IMG_GLOB);
        glowImg = ResourceManager.loadImage(Res.IMG_GLOW);
        globX = scrWidth >> 1;
        globY = scrHeight >> 1;
        globR = (globImg.getWidth() >> 1) - 8;
        glowX = scrWidth >> 1;
        glowY = (scrHeight >> 1) - (globImg.getHeight() >> 1);
        glowRadius = 0;
    }

    private void paintLoadingProgress(Graphics g)
    {
        g.drawImage(glowImg, glowX, glowY, Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(globImg, globX, globY, Graphics.HCENTER | Graphics.VCENTER);
    }

    private void updateLoadingProgress()
    {
        // Advances the glow by 0.2 rad per tick and wraps at 2π, which takes 32 ticks per turn; at
        // angle 0 the glow is directly right of the globe centre.
        glowRadius += RADIUS_STEP;
        if (glowRadius >= Math.PI * 2) {
            glowRadius = 0;
        }
        glowX = (int) Math.round(Math.cos(glowRadius) * globR + globX);
        glowY = (int) Math.round(Math.sin(glowRadius) * globR + globY);
    }

    private void tickQuiz(int timeElapsed)
    {
        // Per-tick quiz logic: sets line limits for known screen sizes, times the reveal, rebuilds
        // the current question's text or loads its flag, slides the question lines in, rewraps the
        // answers, then handles keys. Fire, the left soft key or keys 1 to 4 record an answer, and
        // a second press moves to the next question, wrapping to the first. The right soft key
        // asks whether to quit, and once every question is answered the frame closes into the
        // summary. Sizes not listed keep the values set earlier.
        if (getWidth() == 176) {
            QUIZ_QUESTION_MAXLINE = 2;
            QUIZ_ANSWER_MAXLINE = 2;
        } else if (getWidth() == 320 && getHeight() == 240) {
            QUIZ_QUESTION_MAXLINE = 3;
            QUIZ_ANSWER_MAXLINE = 2;
            quizAnswerCols = 2;
        } else if (getWidth() == 320 && getHeight() == 480) {
            QUIZ_QUESTION_MAXLINE = 2;
            QUIZ_ANSWER_MAXLINE = 2;
            quizAnswerCols = 1;
        } else if (getWidth() == 480 && getHeight() == 320) {
            QUIZ_QUESTION_MAXLINE = 2;
            QUIZ_ANSWER_MAXLINE = 2;
            quizAnswerCols = 2;
        } else if (getWidth() == 640 && getHeight() == 480) {
            QUIZ_QUESTION_MAXLINE = 4;
            QUIZ_ANSWER_MAXLINE = 3;
        } else if (getWidth() == 480 && getHeight() == 640) {
            QUIZ_QUESTION_MAXLINE = 5;
            QUIZ_ANSWER_MAXLINE = 4;
        }
        // The reveal timer runs only before the reveal and outside review; after
        // QUIZ_DELAY_AFTERQUESTION the beam background changes and a text question starts its
        // thinking timer.
        if (!isShowNewQuestion && !showWrongAnswers) {
            quizCountTime += timeElapsed;
            if (quizCountTime > QUIZ_DELAY_AFTERQUESTION) {
                quizCountTime = 0;
                isShowNewQuestion = true;
            }
        }
        question_obj = (question) quiz.elementAt(current_answer);
        //check if it is flag or word puzzle
        if (question_obj.isFlagQuestion()) {

            current_question = WordList.flag_question;
            // The flag is loaded once per question; initQuizQuestion clears it, so the next flag
            // question loads its own image.
            if (flag == null) {
                flag = ResourceManager.loadImage("/db/flags/" + getCountryNames(question_obj.getCountry(), true)[COUNTRY_CODE] + ".png");
            }
        } else {
            // A text question is the question type's prefix from WordList, followed by the country
            // name and '?'.
            current_question = WordList.questions[question_obj.getQuestionType() * WordList.QUESTIONS_RECORD_SIZE] + getCountryNames(question_obj.getCountry(), true)[COUNTRY_NAME] + "?";
            if (isShowNewQuestion) {
                quizStartTinkingTime += timeElapsed;
                // After one second of thinking the large figure is shown, even before the player
                // answers.
                if (quizStartTinkingTime > 1000) {
                    giveMeAnswer = true;
                }
            }
        }

        setCurrentFont(FONT_SMALL);
        questionLinesStr = bf.getTrimmedString(current_question, quiz_bg_leftbeam.getWidth() - QUIZ_QUESTIONAREA_MARG * 2);
        if (!isQuestionTxDone) {
            quizQTxCountTime += timeElapsed;
            // Each question line slides down into place over 100 ms, e.g. 50 ms into a 20 px line
            // gives 50*1000/100 = 500, then 500*20/1000 = 10 px. When a line reaches lineHeight
            // the next one starts, and after the last one the slide stops.
            quizQTxDeltaY = convertValueByPercent(quizQTxCountTime, QUIZ_LINEPANN_DURATION, lineHeight);
            quizQTxY[quizQTxCountLine] = quizQTxDeltaY;
            if (quizQTxDeltaY == lineHeight) {
                quizQTxCountTime = 0;
                quizQTxCountLine++;
                if (quizQTxCountLine == questionLinesStr.length) {
                    isQuestionTxDone = true;
                }
            }
        }
        //break each answer into lines fitting the answer width
        answer_width = quiz_bg_leftbeam.getWidth() / quizAnswerCols - quiz_adot_white.getWidth() * 2;
        for (int i = 0; i < question_obj.getAnswers().length; i++) {
            answers[i] = bf.getTrimmedString(question_obj.getAnswers()[i], answer_width);
        }

        boolean isNewQuestion = false;
        if (showWrongAnswers) {
            // In review, right and left step through the questions and wrap around at both ends.
            if (isPressedRIGHT()) {
                current_answer++;
                if (current_answer > NUMBER_OF_QUESTIONS - 1) {
                    current_answer = 0;
                }
                isNewQuestion = true;
            }
            if (isPressedLEFT()) {
                current_answer--;
                if (current_answer < 0) {
                    current_answer = NUMBER_OF_QUESTIONS - 1;
                }
                isNewQuestion = true;
            }
        }
        // Up and down move the highlight over the four answers with wrap-around and restart answer
        // panning; setting quizCountTime to the delay makes a pending reveal fire on the next
        // tick. In two columns left and right jump between the columns, e.g. answer 1 + 2 = 3
        // moves to the right column.
        if (!isAnswerGiven) {
            if (!showWrongAnswers) { //allows to choose an answer only while not reviewing answers
                if (isPressedFIRE() || isPressedLEFTSOFT()) {
                    quizAnswerChoosen();
                    // Clears the keys so the summary check below does not see the same press that
                    // gave the answer.
                    resetKeyStates();
                } else if ((pressedKeys & PRESSED_KEY_NUM1) != 0) { /** chose answer using keys */
                    current_user_answer = 0;
                    quizAnswerChoosen();
                } else if ((pressedKeys & PRESSED_KEY_NUM2) != 0) {
                    current_user_answer = 1;
                    quizAnswerChoosen();
                } else if ((pressedKeys & PRESSED_KEY_NUM3) != 0) {
                    current_user_answer = 2;
                    quizAnswerChoosen();
                } else if ((pressedKeys & PRESSED_KEY_NUM4) != 0) {
                    current_user_answer = 3;
                    quizAnswerChoosen();
                }
            }
            if (isPressedUP()) {
                current_user_answer--;
                if (current_user_answer < 0) {
                    current_user_answer = QUIZ_NUMBER_ANSWERS - 1;
                }
                answer_line = 0;
                quizCountTime = QUIZ_DELAY_AFTERQUESTION;
                quizAnswerPannDirection = 0;
                quizPannAnswerY = 0;
            }
            if (isPressedDOWN()) {
                current_user_answer++;
                if (current_user_answer > QUIZ_NUMBER_ANSWERS - 1) {
                    current_user_answer = 0;
                }
                answer_line = 0;
                quizCountTime = QUIZ_DELAY_AFTERQUESTION;
                quizAnswerPannDirection = 0;
                quizPannAnswerY = 0;
            }
            if (quizAnswerCols == 2) {
                if (isPressedLEFT()) {
                    if (current_user_answer - (QUIZ_NUMBER_ANSWERS >> 1) >= 0) {
                        current_user_answer -= QUIZ_NUMBER_ANSWERS >> 1;
                        answer_line = 0;
                        quizCountTime = QUIZ_DELAY_AFTERQUESTION;
                        quizAnswerPannDirection = 0;
                        quizPannAnswerY = 0;
                    }
                }
                if (isPressedRIGHT()) {
                    if (current_user_answer + (QUIZ_NUMBER_ANSWERS >> 1) <= QUIZ_NUMBER_ANSWERS - 1) {
                        current_user_answer += QUIZ_NUMBER_ANSWERS >> 1;
                        answer_line = 0;
                        quizCountTime = QUIZ_DELAY_AFTERQUESTION;
                        quizAnswerPannDirection = 0;
                        quizPannAnswerY = 0;
                    }
                }
            }
        } else { /** if answered go to next question */
            if (isPressedLEFTSOFT() || isPressedFIRE()) {
                isAnswerGiven = false;
                current_answer++;
                if (current_answer > NUMBER_OF_QUESTIONS - 1) {
                    current_answer = 0;
                }
                isNewQuestion = true;
            }
        }
        /** display exit menu while quiz at any moment  */
        if (isPressedRIGHTSOFT()) {
            setPopUP(getText(Texts.STR_QUIZ_EXITCONFIRMATION), POPUP_ACTION_QUIZEXIT);
            // Marks the frame as open so that the next initWorkingFrame plays a close and arms its
            // follow-up.
            isWFrameCreated = true;
        }
        /** access quiz summary if all questions were answered */
        if ((isPressedLEFTSOFT() || isPressedFIRE()) && allAnswered()) {
            initQuizQuestion();
            isWFrameCreated = true;
            // Closes the frame from the quiz panel's own geometry; at zero height the
            // QUIZSHOWSUMMARY follow-up enters S_SHOW_QUIZ_SUMMARY.
            initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_QUIZSHOWSUMMARY, wFHeightCurrent, wFYTopCurrent, wFYMiddleCurrent, workingFrameWidth, workingFrameXLeft);
        }
        //move to next question
        if (isNewQuestion) {
            initQuizQuestion();
        }
    }

    private void cleanuQuiz()
    {
        // Drops the quiz images and panning state, then starts the frame effect; when the frame
        // was open it closes, and its follow-up hides the popup and returns to the current menu.
        flag = null;
        /**
         * remove some images here
         */
        quiz_bg_leftbeam = null;
        quiz_bg_rightbeam = null;
        quiz_bground = null;
        quiz_p1 = null;
        quiz_p2 = null;
        quiz_p1large = null;
        questionLinesStr = null;
        quiz_goodanswer = null;
        quiz_wronganswer = null;
        quizAnswerPannDirection = 0;
        quizPannAnswerY = 0;
        markerquizBuff = null;
        initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_QUIZSHOWRELEASED, wFHeightCurrent, wFYTopCurrent, wFYMiddleCurrent, workingFrameWidth, workingFrameXLeft);
    }

    private void initQuizQuestion()
    {
        // Resets per-question state before a question is shown: the reveal and thinking timers,
        // the chosen answer, the flag image and the question-line slide, whose offsets all end at
        // 0. Leaves FONT_SMALL set.
        flag = null;
        isShowNewQuestion = false;
        giveMeAnswer = false;
        isAnswerGiven = false;
        quizCountTime = 0;
        current_user_answer = 0;
        answer_line = 0;
        quizQTxCountTime = 0;
        quizQTxCountLine = 0;
        isQuestionTxDone = false;
        for (int n = 0; n < quizQTxY.length; n++) {
            quizQTxY[n] = scrWidth / 2 - quiz_bg_leftbeam.getWidth() / 2 + QUIZ_QUESTIONAREA_MARG;
            quizQTxY[n] = 0;
        }
        setCurrentFont(FONT_SMALL);
        quizStartTinkingTime = 0;
    }

    private void quizAnswerChoosen()
    {
        //player made his choice
        isAnswerGiven = true;
        giveMeAnswer = true;
        question_obj.setUserAnswer(current_user_answer);
        quizPannQuestionTime = 0;
        quizPannQuestionY = 0;
    }

    private void tickQuizSummary(int timeElapsed)
    {
        // The left soft key closes the frame with S_SHOW_QUIZ as the follow-up state, re-entering
        // the quiz in review mode because showWrongAnswers stays set; the right soft key asks for
        // confirmation to quit.
        if (isPressedLEFTSOFT()) {
            isQuizWFrameDone = false;
            bgroundYs = 0;
            initWorkingFrame(S_SHOW_QUIZ, wFHeightCurrent, wFYTopCurrent, wFYMiddleCurrent, workingFrameWidth, workingFrameXLeft);
        }
        if (isPressedRIGHTSOFT()) {
            setPopUP(getText(Texts.STR_MENU_EXITCONFIRMAION), POPUP_ACTION_QUIZEXIT);
        }
    }

    /**
     * go through answers and checks if any get left
     * @return true if all answered otherwise return false
     */
    private boolean allAnswered()
    {
        // A negative user answer marks an unanswered question; an empty quiz counts as fully
        // answered.
        for (int i = 0; i < quiz.size(); i++) {
            if (((question) quiz.elementAt(i)).getUserAnswer() < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * prepare quiz
     *
     * @param num specify the number of question
     */
    private void prepareQuiz(int num)
    {
        // Builds num questions, each with a random country and a random slot for the correct
        // answer. About 3 in 10 become flag questions (a random 0 to 9 above 6), and only for a
        // country not yet used in a flag question; the rest pick a random question type. Countries
        // without a flag, without data or forbidden for the type are redrawn, and the other slots
        // get distinct answers from other countries. The retry loops continue until they succeed.
        quiz_loading_progress = 0;
        quiz_loading_max = num;
        current_answer = 0;
        quiz.removeAllElements();
        for (int i = 0; i < num; i++) {
            int question_type;
            int country_id;
            int correct_answer_pos;
            String answers_temp[] = new String[QUIZ_NUMBER_ANSWERS];
            // A value from 0 to 3 picks which of the four slots holds the correct answer.
            correct_answer_pos = (Math.abs(rnd.nextInt())) % QUIZ_NUMBER_ANSWERS;
            country_id = Math.abs(rnd.nextInt()) % CountryIndex.getSupportedCountryList().length;
            if ((Math.abs(rnd.nextInt()) % 10) > 6 && checkFlag(country_id)) { //flag question
                /**
                 * check if the flag image exists.
                 * If not take another country
                 */
                while (true) {
                    answers_temp[correct_answer_pos] = returnAnswer(country_id, -1);
                    if (!answers_temp[correct_answer_pos].equals("_no_flag_")) {
                        break;
                    } else {
                        country_id = Math.abs(rnd.nextInt()) % CountryIndex.getSupportedCountryList().length;
                    }
                }
                for (int j = 0; j < answers_temp.length; j++) {
                    if (j != correct_answer_pos) {
                        int temp_country_id = Math.abs(rnd.nextInt()) % CountryIndex.getSupportedCountryList().length;
                        // Wrong flag answers must have a flag, must not be the question's
                        // country and must not repeat another answer.
                        while (true) {
                            answers_temp[j] = returnAnswer(temp_country_id, -1);
                            if (answers_temp[j].equals("_no_flag_") || temp_country_id == country_id || checkIfAnswerIsTheSame(answers_temp, answers_temp[j], j)) {
                                temp_country_id = Math.abs(rnd.nextInt()) % CountryIndex.getSupportedCountryList().length;
                            } else {
                                break;
                            }
                        }
                    }
                }
                // Question type -1 marks a flag question.
                quiz.addElement(new question(-1, true, correct_answer_pos, country_id, answers_temp));
            } else {
                // The number of question types is the length of WordList.questions divided by its
                // record size.
                question_type = Math.abs(rnd.nextInt()) % (WordList.questions.length / WordList.QUESTIONS_RECORD_SIZE);//random question type
                while (true) {
                    answers_temp[correct_answer_pos] = returnAnswer(country_id, question_type);
                    // The correct answer is redrawn while the country has no data for this type or
                    // is listed as forbidden for it.
                    if (answers_temp[correct_answer_pos].equals("_no_answer_found_") || ifForbiddenCountry(country_id, WordList.questions[question_type * WordList.QUESTIONS_RECORD_SIZE + WordList.QUESTION_FORBIDDEN])) {
                        country_id = Math.abs(rnd.nextInt()) % CountryIndex.getSupportedCountryList().length;
                    } else {
                        break;
                    }
                }
                for (int j = 0; j < answers_temp.length; j++) {
                    if (j != correct_answer_pos) {
                        int temp_country_id = Math.abs(rnd.nextInt()) % CountryIndex.getSupportedCountryList().length;
                        while (true) {
                            answers_temp[j] = returnAnswer(temp_country_id, question_type);
                            // Wrong answers are redrawn while they have no data, come from a
                            // forbidden country, repeat another answer, match the correct answer
                            // text, or belong to the question's own country.
                            if (answers_temp[j].equals("_no_answer_found_") || ifForbiddenCountry(temp_country_id, WordList.questions[question_type * WordList.QUESTIONS_RECORD_SIZE + WordList.QUESTION_FORBIDDEN]) || checkIfAnswerIsTheSame(answers_temp, answers_temp[j], j) || temp_country_id == country_id || answers_temp[j].equals(answers_temp[correct_answer_pos])) {
                                temp_country_id = Math.abs(rnd.nextInt()) % CountryIndex.getSupportedCountryList().length;
                            } else {
                                break;
                            }
                        }
                    }
                }

                quiz.addElement(new question(question_type, false, correct_answer_pos, country_id, answers_temp));
            }
            // Progress is the index of the last question built.
            quiz_loading_progress = i;
        }
    }

    boolean checkFlag(int country_id)
    {
        // Returns false if this country already has a flag question, so a flag is not asked twice.
        for (int i = 0; i < quiz.size(); i++) {
            question temp = (question) quiz.elementAt(i);
            if (temp.isFlagQuestion() && temp.getCountry() == country_id) {
                return false;
            }
        }
        return true;
    }

    boolean ifForbiddenCountry(int country_id, String forbidden_countries)
    {
        // The forbidden field is a '_'-separated list of country indexes, e.g. '3_17' forbids 3
        // and 17; empty parts are skipped.
        String[] temp = split(forbidden_countries, '_');
        if (temp != null) {
            for (int i = 0; i < temp.length; i++) {
                if (!temp[i].equals("")) {
                    if (country_id == Integer.parseInt(temp[i])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    boolean checkIfAnswerIsTheSame(String[] answers, String answer, int notCheck)
    {
        // True if another filled slot already holds the same text; null slots and the slot at
        // notCheck are ignored.
        boolean result = false;
        for (int i = 0; i < answers.length; i++) {
            if (answers[i] != null) {
                if (i != notCheck) {
                    if (answers[i].equals(answer)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    private int[] loadDataAsIntArray(InputStream is, int maxSize)
    {
        // Reads up to maxSize bytes from the stream into a buffer and closes it, then returns them
        // as ints from 0 to 255, so marker bytes compare directly with hex constants. A read error
        // in the first phase leaves the result empty.
        int j;
        int filesize = 0;
        int[] content = new int[maxSize];
        byte[] data = new byte[maxSize];
        try {
            int logicalOffset = 0;
            int bytesRead;
            do {
                bytesRead = is.read(data, logicalOffset, data.length - logicalOffset);
                if (bytesRead != -1) {
                    logicalOffset += bytesRead;
                }
            } while (!((bytesRead == -1) | (logicalOffset >= data.length)));
            is.close();
            filesize = logicalOffset;
            byte[] fileData = new byte[filesize];
            System.arraycopy(data, 0, fileData, 0, fileData.length);
            is = new ByteArrayInputStream(fileData);
            filesize = 0;
            while (true) {
                j = is.read();
                if (j == -1) {
                    is.close();
                    break;
                }
                filesize++;
                content[filesize - 1] = j;
            }
        } catch (IOException e) {
        }
        int[] realContent = new int[filesize];
        System.arraycopy(content, 0, realContent, 0, realContent.length);
        return realContent;
    }

    private String returnAnswer(int country_id, int question_id)
    {
        // For a question id of zero or more, reads the country's .dat asset and looks for a 0xB0
        // byte followed by the question's id byte; the bytes up to the next 0xB0 are the raw
        // answer. The text after the question's begin marker is kept, cut at the first occurrence
        // of each listed ending, and trimmed; a missing record or marker gives
        // '_no_answer_found_'. For a negative id it returns the country name if its flag image
        // loads, otherwise '_no_flag_'.
        String result = "";
        if (question_id >= 0) {
            int capt_id = Integer.parseInt(WordList.questions[question_id * WordList.QUESTIONS_RECORD_SIZE + WordList.QUESTION_C_ID]);
            String begAns = WordList.questions[question_id * WordList.QUESTIONS_RECORD_SIZE + WordList.QUESTION_B_ANS];
            String[] endings = null;
            if (!WordList.questions[question_id * WordList.QUESTIONS_RECORD_SIZE + WordList.QUESTION_ENDS].equals("")) {
                endings = split(WordList.questions[question_id * WordList.QUESTIONS_RECORD_SIZE + WordList.QUESTION_ENDS], '_');
            }
            InputStream is = null;
            try {
                MIDlet.getMidlet();
                is = MIDlet.getActivity().getAssets().open("db/" + getCountryNames(country_id, true)[COUNTRY_CODE] + ".dat");
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            int[] content = loadDataAsIntArray(is, 50000);
            int filesize = content.length;
            int i;
            StringBuffer ans = null;
            for (i = 0; i < filesize; i++) {
                if (content[i] == 0xB0) {
                    if (content[i + 1] == capt_id) {
                        int b_ind = i + 2;
                        ans = new StringBuffer();
                        while (true) {
                            if (content[b_ind] == 0xB0) {
                                break;
                            }
                            ans.append((char) content[b_ind]);
                            b_ind++;
                        }
                        break;
                    }
                }
            }
            if (ans == null) {
                return "_no_answer_found_";
            }
            result = ans.toString();
            // An empty begin marker keeps the whole record, since indexOf("") is 0 and nothing is
            // cut.
            if (result.indexOf(begAns) > -1 || begAns.equals("")) {
                result = result.substring(result.indexOf(begAns) + begAns.length());
            } else {
                return "_no_answer_found_";
            }
            if (endings != null) {
                for (i = 0; i < endings.length; i++) {
                    int index = result.indexOf(endings[i]);
                    if (index != -1) {
                        result = result.substring(0, index);
                    }
                }
            }
            result = result.trim();
        } else {
            result = (ResourceManager.loadImage("/db/flags/" + getCountryNames(country_id, true)[COUNTRY_CODE] + ".png") != null) ? getCountryNames(country_id, true)[COUNTRY_NAME] : "_no_flag_";
        }
        return result;
    }

    private String[] getCountryNames(int country_id, boolean includeOnlySupported)
    {
        // List entries have the form 'name|code'; this splits one from the supported or the full
        // list into {name, code}, e.g. 'Aaa|bb' gives {'Aaa', 'bb'}.
        String[] result = new String[2];
        if (includeOnlySupported) {
            result[1] = CountryIndex.getSupportedCountryList()[country_id];
        } else {
            result[1] = CountryIndex.getFullCountryList()[country_id];
        }
        result[0] = result[1].substring(0, result[1].indexOf('|'));
        result[1] = result[1].substring(result[1].indexOf('|') + 1);
        return result;
    }

    private int getNumberOfGoodAnswers()
    {
        // Counts the questions that their question objects report as correctly answered.
        int result = 0;
        for (int i = 0; i < quiz.size(); i++) {
            if (((question) quiz.elementAt(i)).wasCorrectAnswered()) {
                result++;
            }
        }
        return result;
    }

    private void showQuizSummary(Graphics g)
    {
        // Sizes a frame for the title, the pie chart and two legend lines and centres it between
        // logo strip and soft-key bar; the first call only starts the frame effect and returns.
        // Later calls draw the title, a pie with a black shadow offset by 5 px, and a coloured
        // legend with counts and percentages.
        int offY1 = borderImg.getHeight();
        /**
         * get common height of whole text
         */
        setCurrentFont(FONT_BIG);
        int offY2 = (lineHeight / 2);
        int offY3 = (3 * lineHeight / 2);
        // Pie diameter for known screen widths; other widths keep 150.
        int size = 150;
        if (getWidth() == 176) {
            size = 65;
        } else if (getWidth() == 320) {
            size = 140;
        } else if (getWidth() == 480) {
            size = 100;
        } else if (getWidth() == 640) {
            size = 200;
        }
        int offY4 = (size * 2 + lineHeight) >> 1;
        setCurrentFont(FONT_SMALL);
        int offY5 = fontHeight + 5;
        int mainFrameHeight = offY1 * 2 + offY2 + offY3 + offY4 + (offY5 * 2);
        int h = getHeight() - (logoAreaOffsetY + logoAreaHeight) - softkeyBarHeight;
        int offset_y = ((logoAreaOffsetY + logoAreaHeight) + (h - mainFrameHeight) / 2);
        if (!isFrameInit) {
            initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_ANONYMUS, mainFrameHeight, offset_y, offset_y + mainFrameHeight / 2, quiz_bg_leftbeam.getWidth(), leftMarg);
            isFrameInit = true;
            return;
        }
        /**
         * display title
         */
        offset_y += offY1;
        setCurrentFont(FONT_BIG);
        offset_y += offY2 + 3;
        bf.drawStringClip(g, getText(Texts.STR_QUIZ_SUMMARY), leftMarg + quiz_bg_leftbeam.getWidth() / 2, offset_y, Graphics.HCENTER | Graphics.TOP);
        offset_y += offY3;
        if (scrHeight == 320) {
            offset_y -= 10;
        }
        /**
         * display diagram and text info
         */
        int degree = 360 / NUMBER_OF_QUESTIONS;
        int goodAnswers = getNumberOfGoodAnswers();
        int badAnswers = NUMBER_OF_QUESTIONS - goodAnswers;
        g.setColor(0x000000);
        g.fillArc((getWidth() - size) / 2 + 5, offset_y + 5, size, size, 0, 360);
        g.setColor(QUIZSUMMARY_COLOURGOODA);
        g.fillArc((getWidth() - size) / 2, offset_y, size, size, 0, (goodAnswers * degree));
        g.setColor(QUIZSUMMARY_COLOURWRONGA);
        g.fillArc((getWidth() - size) / 2, offset_y, size, size, (goodAnswers * degree), (badAnswers * degree));
        offset_y += offY4;
        setCurrentFont(FONT_SMALL);
        // Percentages go through convertValueByPercent, e.g. 7 wrong of 20 gives 7*1000/20 = 350,
        // then 350*100/1000 = 35%.
        int p = convertValueByPercent(badAnswers, NUMBER_OF_QUESTIONS, 100);
        String pStr = " (" + p + "%)";
        p = convertValueByPercent(goodAnswers, NUMBER_OF_QUESTIONS, 100);
        String pStr2 = " (" + p + "%)";
        str = getText(Texts.STR_QUIZ_WRONGANSWER) + badAnswers + "/" + NUMBER_OF_QUESTIONS + pStr;
        int x = leftMarg + fontHeight / 2 + 3;

        int s = fontHeight;
        g.setColor(0x000000);
        g.fillRect(x + 1, offset_y + 1, s, s);
        g.setColor(QUIZSUMMARY_COLOURWRONGA);
        g.fillRect(x, offset_y, s, s);
        bf.drawStringClip(g, str, x + (fontHeight * 3 / 2), offset_y, Graphics.LEFT | Graphics.TOP);

        offset_y += offY5;
        str = getText(Texts.STR_QUIZ_GOODANSWER) + goodAnswers + "/" + NUMBER_OF_QUESTIONS + pStr2;
        g.setColor(0x000000);
        g.fillRect(x + 1, offset_y + 1, s, s);
        g.setColor(QUIZSUMMARY_COLOURGOODA);
        g.fillRect(x, offset_y, s, s);
        bf.drawStringClip(g, str, x + (fontHeight * 3 / 2), offset_y, Graphics.LEFT | Graphics.TOP);
    }

    private void showQuiz(Graphics g)
    {
        // Lays the quiz panel out top to bottom: picture area (flag or figures) with progress dots
        // over it, a border, the question area, another border and the answer grid. On the first
        // frame it draws below the screen only to measure, then centres the panel above the
        // soft-key bar and hands its size to the frame effect. It also records answer touch zones
        // and advances the panning timers, so panning speed follows the paint rate.
        if (questionLinesStr == null) {
            return;
        }
        leftMarg = getWidth() / 2 - quiz_bg_leftbeam.getWidth() / 2;
        int ballsFieldSpacing = 2;
        // Before the panel has been measured, layout starts at the bottom of the screen, out of
        // view.
        int offset_y = (!isQuizWFrameDone) ? getHeight() : bgroundYs;
        offset_y += borderImg.getHeight();
        //draw question picture
        if (question_obj.isFlagQuestion()) {
            if (flag != null) {
                g.drawImage(quiz_bground, leftMarg, offset_y, Graphics.LEFT | Graphics.TOP);
                g.setColor(0x000000);
                // A black rectangle 1 px down and right of the flag gives it a shadow.
                g.fillRect(getWidth() / 2 - flag.getWidth() / 2 + 1, quiz_bg_leftbeam.getHeight() / 2 + offset_y - flag.getHeight() / 2 + 1, flag.getWidth() + 1, flag.getHeight() + 1);
                g.drawImage(flag, getWidth() / 2, quiz_bg_leftbeam.getHeight() / 2 + offset_y, Graphics.VCENTER | Graphics.HCENTER);

                if (isAnswerGiven) {
                    if (question_obj.wasCorrectAnswered()) {
                        indicatorImg = quiz_goodanswer;
                    } else {
                        indicatorImg = quiz_wronganswer;
                    }
                    int x = leftMarg + quiz_bg_leftbeam.getWidth() / 2;
                    int y = offset_y + quiz_bg_leftbeam.getHeight() / 2;
                    g.drawImage(indicatorImg, x, y, Graphics.VCENTER | Graphics.HCENTER);
                }
            }
        } else {
            if (giveMeAnswer) {
                g.drawImage(quiz_bground, leftMarg, offset_y, Graphics.LEFT | Graphics.TOP);
                g.drawImage(quiz_p1large, getWidth() / 2 - quiz_bg_leftbeam.getWidth() / 2, quiz_bg_leftbeam.getHeight() + offset_y, Graphics.LEFT | Graphics.BOTTOM);

                if (isAnswerGiven) {
                    if (question_obj.wasCorrectAnswered()) {
                        indicatorImg = quiz_goodanswer;
                    } else {
                        indicatorImg = quiz_wronganswer;
                    }
                    int width = (quiz_bg_leftbeam.getWidth() - quiz_p1large.getWidth()) / 2;
                    int x = leftMarg + quiz_bg_leftbeam.getWidth() - width;
                    int y = offset_y + quiz_bg_leftbeam.getHeight() / 2;
                    g.drawImage(indicatorImg, x, y, Graphics.VCENTER | Graphics.HCENTER);
                }
            } else {
                if (showWrongAnswers) { /** make a static presentation*/
                    g.drawImage(quiz_bground, leftMarg, offset_y, Graphics.LEFT | Graphics.TOP);
                } else {
                    if (isShowNewQuestion) {
                        g.drawImage(quiz_bg_leftbeam, leftMarg, offset_y, Graphics.LEFT | Graphics.TOP);
                    } else {
                        g.drawImage(quiz_bg_rightbeam, leftMarg, offset_y, Graphics.LEFT | Graphics.TOP);
                    }
                    g.drawImage(quiz_p1, getWidth() / 2 - quiz_bg_leftbeam.getWidth() / 2, quiz_bg_leftbeam.getHeight() + offset_y, Graphics.LEFT | Graphics.BOTTOM);
                    g.drawImage(quiz_p2, getWidth() / 2 + quiz_bg_leftbeam.getWidth() / 2, quiz_bg_leftbeam.getHeight() + offset_y, Graphics.RIGHT | Graphics.BOTTOM);
                }
            }
        }
        setCurrentFont(FONT_SMALL2);
        int x = leftMarg + fontHeight / 2;
        int y = offset_y;
        if (isNavigatorTextQuiz) {
            str = Integer.toString(current_answer + 1) + "/" + Integer.toString(NUMBER_OF_QUESTIONS);
            bf.drawStringClip(g, str, x, y, Graphics.LEFT);
            // Reserves four of the widest characters plus a slash for the counter, e.g. '12/20',
            // before the dots start.
            x += bf.getMaxCharWidth() * 4 + bf.getStringWidth("/");
        }
        y += lineHeight / 4;
        for (int i = 0; i < quiz.size(); i++) {
            question temp = (question) quiz.elementAt(i);
            indicatorImg = quiz_dot1;
            // Unanswered questions keep the empty dot; answered ones get the good or the wrong
            // dot, and the current question is ringed.
            if (temp.getUserAnswer() > -1) {
                if (!temp.wasCorrectAnswered()) {
                    indicatorImg = quiz_dot3;
                } else {
                    indicatorImg = quiz_dot2;
                }
            }
            g.drawImage(indicatorImg, x, y, Graphics.LEFT | Graphics.TOP);
            if (i == current_answer) {
                g.drawImage(quiz_dot_empty, x - 1, y - 1, Graphics.LEFT | Graphics.TOP);
            }
            x += quiz_dot1.getWidth() + ballsFieldSpacing;
        }
        /**
         * draw a line as a bottom line of quiz background image
         * and as a top of question area
         */
        offset_y += quiz_bg_leftbeam.getHeight();
        if (!isDrawingWorkingFrame) {
            setGlobalClip(g, leftMarg, offset_y, quiz_bg_leftbeam.getWidth(), borderImg.getHeight());
            g.drawImage(borderImg, 0, offset_y, Graphics.TOP | Graphics.LEFT);
            setGlobalClip(g, 0, 0, getWidth(), getHeight());
        }
        /**
         * display question within QUIZ_QUESTION_MAXLINE lines and pan it up and down
         * if it's longer
         */
        offset_y += borderImg.getHeight();
        setCurrentFont(FONT_SMALL2);
        int areaQuestionW = quiz_bg_leftbeam.getWidth();
        int areaQuestionH = QUIZ_QUESTION_MAXLINE * lineHeight;
        if (!isDrawingWorkingFrame) {
            x = leftMarg + QUIZ_QUESTIONAREA_MARG;
            // Centres the question lines vertically in the area; each line is drawn one lineHeight
            // above its slot plus its slide offset, so it slides down into place as the offset
            // grows.
            y = areaQuestionH / 2 + offset_y - (questionLinesStr.length * lineHeight) / 2;
            if (questionLinesStr.length <= QUIZ_QUESTION_MAXLINE) {
                for (int l = 0; l < questionLinesStr.length; l++) {
                    setGlobalClip(g, x, y, areaQuestionW, lineHeight);
                    bf.drawStringClip(g, questionLinesStr[l], x, y - lineHeight + quizQTxY[l], Graphics.TOP | Graphics.LEFT);
                    y += lineHeight;
                }
                setGlobalClip(g, 0, 0, getWidth(), getHeight());
            } else {
                int yP = offset_y;
                setGlobalClip(g, 0, yP, getWidth(), areaQuestionH);
                quizPannQuestionTime += timeElapsed;
                if (quizPannQuestionTime > QUIZPANNQUESTION_DURATION) {
                    quizPannQuestionTime = 0;
                    //scroll up
                    if (quizQuestionPannDirection == 0) {
                        quizPannQuestionY -= QUIZPANNQUESTION_STEP;
                        // The pan turns back once the text's bottom reaches the area's bottom, at
                        // an offset of (maxLines - lines) * lineHeight, e.g. 5 lines in a 3-line
                        // area at 20 px turn at -40.
                        if (quizPannQuestionY + yP <= (QUIZ_QUESTION_MAXLINE * lineHeight - questionLinesStr.length * lineHeight) + yP) {
                            quizQuestionPannDirection = 1;
                        }
                    } //scroll down
                    else {
                        quizPannQuestionY += QUIZPANNQUESTION_STEP;
                        // Turns upward again once the offset is back at 0.
                        if (quizPannQuestionY + offset_y >= offset_y) {
                            quizQuestionPannDirection = 0;
                        }
                    }
                }
                for (int n = 0; n < questionLinesStr.length; n++) {
                    str = questionLinesStr[n];
                    bf.drawStringClip(g, str, x, yP + quizPannQuestionY, Graphics.TOP | Graphics.LEFT);
                    yP += lineHeight;
                }
                setGlobalClip(g, 0, 0, getWidth(), getHeight());
            }
        }
        offset_y += areaQuestionH;
        if (!isDrawingWorkingFrame) {
            setGlobalClip(g, leftMarg, offset_y, quiz_bg_leftbeam.getWidth(), borderImg.getHeight());
            g.drawImage(borderImg, 0, offset_y, Graphics.TOP | Graphics.LEFT);
            setGlobalClip(g, 0, 0, getWidth(), getHeight());
        }
        offset_y += borderImg.getHeight();
        /**
         * display answers in quizAnswerCols columns
         */
        setCurrentFont(FONT_SMALL);
        int line;
        int txtAreaHeightAnswer = QUIZ_ANSWER_MAXLINE * lineHeight;
        // Height of the whole answer grid: the rows per column times the per-answer height, plus
        // half a dot width.
        int txtAreaHeightTotal = ((QUIZ_NUMBER_ANSWERS / quizAnswerCols) * txtAreaHeightAnswer + quiz_adot_white.getWidth() / 2);

        x = leftMarg;
        int leftSpacing = quiz_adot_white.getWidth() * 2;
        if (showWrongAnswers) {
            current_user_answer = -1;
        }
        int i = 0;
        // The outer index picks the column, shifting xT by half the panel width; answers fill one
        // column top to bottom before the next, so with two columns answers 0 and 1 are on the
        // left and 2 and 3 on the right.
        for (int rows = 0; rows < quizAnswerCols; rows++) {
            y = offset_y + quiz_adot_white.getWidth() / 2;
            for (int cols = 0; cols < QUIZ_NUMBER_ANSWERS / quizAnswerCols; cols++) {
                if (answers[i] != null) {
                    line = answers[i].length;
                    int xT = x + quiz_bg_leftbeam.getWidth() * rows / 2;
                    int yT = y;
                    // The highlight is drawn only for the focused answer while choosing, not in
                    // review, during a frame effect or after answering.
                    if (i == current_user_answer && !showWrongAnswers && !isWFramePerformed() && !isAnswerGiven) {
                        if (markerquizBuff == null) {
                            markerquizBuff = Image.createImage(quiz_adot_white.getWidth() * 2 + answer_width, lineHeight);
                            createRainbow(markerquizBuff, (byte) 0, rainbowColorSetMarker);
                        }
                        for (int m = 0; m < Math.min(line, QUIZ_ANSWER_MAXLINE); m++) {
                            g.drawImage(markerquizBuff, xT, lineHeight * m + yT, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    //remember touch zones of the answers
                    if (isPointerInput) {
                        isQuizZoneAnswersDeclared = true;
                        quizAnswerZonesX[i] = (short) xT;
                        quizAnswerZonesY[i] = (short) yT;
                        if (markerquizBuff != null) {
                            quizAnswerZonesW[i] = (short) (markerquizBuff.getWidth());
                        }
                        quizAnswerZonesH[i] = (short) (QUIZ_ANSWER_MAXLINE * lineHeight);
                    }
                    indicatorImg = quiz_adot_white;

                    // In review current_user_answer was set to -1 above, so the given answer turns
                    // red and the correct one green, with green winning when they are the same.
                    if (showWrongAnswers) {
                        if (i == current_user_answer) {
                            if (question_obj.wasCorrectAnswered()) {
                                indicatorImg = quiz_adot_green;
                            } else {
                                indicatorImg = quiz_adot_red;
                            }
                        } else {
                            if (i == question_obj.getUserAnswer()) {
                                indicatorImg = quiz_adot_red;
                            }
                            if (i == question_obj.getCorrectAnswer()) {
                                indicatorImg = quiz_adot_green;
                            }
                        }
                    } else if (isAnswerGiven) {
                        if (i == current_user_answer) {
                            if (question_obj.wasCorrectAnswered()) {
                                indicatorImg = quiz_adot_green;
                            } else {
                                indicatorImg = quiz_adot_red;
                            }
                        } else {
                            /**
                             * mark the user's wrong answer red and the correct one green
                             */
                            if (i == question_obj.getUserAnswer()) {
                                indicatorImg = quiz_adot_red;
                            }
                            if (i == question_obj.getCorrectAnswer()) {
                                indicatorImg = quiz_adot_green;
                            }
                        }
                    } else if (i == current_user_answer && !isWFramePerformed()) {
                        indicatorImg = quiz_adot_blue;
                    }
                    int offBallY = (lineHeight / 2) - (quiz_adot_white.getHeight() / 2);
                    g.drawImage(indicatorImg, (quiz_adot_white.getWidth() / 2) + xT, yT + offBallY, Graphics.LEFT | Graphics.TOP);
                    /***
                     * draw digits for answers
                     */
                    int width = quiz_digits.getWidth() / 4;
                    int offDigitX = 3;
                    int offDigitY = 2;
                    if (!isDrawingWorkingFrame) {
                        setGlobalClip(g, ((quiz_adot_white.getWidth() / 2) + xT + offDigitX), yT + offBallY + offDigitY, width, quiz_digits.getHeight());
                        g.drawImage(quiz_digits, ((quiz_adot_white.getWidth() / 2) + xT) - (i * width) + offDigitX, yT + offBallY + offDigitY, Graphics.LEFT | Graphics.TOP);
                        setGlobalClip(g, 0, 0, getWidth(), getHeight());
                    }
                    int xT1 = xT + leftSpacing;
                    if (i != current_user_answer || showWrongAnswers) {
                        for (int n = 0; n < line; n++) {
                            str = answers[i][n];
                            // On the last allowed line of a longer answer, the final three
                            // characters are replaced by '...' and the remaining lines are
                            // dropped.
                            if (n == QUIZ_ANSWER_MAXLINE - 1 && line - 1 > n) { /**if it goes over the last line*/
                                str = str.substring(0, str.length() - 3) + "...";
                                bf.drawStringClip(g, str, xT1, yT, Graphics.TOP | Graphics.LEFT);
                                break;
                            } else {
                                bf.drawStringClip(g, str, xT1, yT, Graphics.TOP | Graphics.LEFT);
                                yT += lineHeight;
                            }
                        }
                    } else {
                        /**
                         *  scroll is not applied if the answer fits in max lines
                         */
                        if (line <= QUIZ_ANSWER_MAXLINE || isAnswerGiven) {
                            for (int n = 0; n < line; n++) {
                                str = answers[i][n];
                                if (n == QUIZ_ANSWER_MAXLINE - 1 && line - 1 > n) { /**if it goes over the last line*/
                                    str = str.substring(0, str.length() - 3) + "...";
                                    bf.drawStringClip(g, str, xT1, yT, Graphics.TOP | Graphics.LEFT);
                                    break;
                                } else {
                                    bf.drawStringClip(g, str, xT1, yT, Graphics.TOP | Graphics.LEFT);
                                    yT += lineHeight;
                                }
                            }
                        } else { /**apply scroll when user selects (focuses) an answer with number of lines greater then QUIZ_ANSWER_MAXLINE*/
                            if (!isDrawingWorkingFrame) {
                                int yP = yT;
                                setGlobalClip(g, 0, yP, getWidth(), QUIZ_ANSWER_MAXLINE * lineHeight);
                                quizPannAnswerTime += timeElapsed;
                                if (quizPannAnswerTime > QUIZPANNANSWER_DURATION) {
                                    quizPannAnswerTime = 0;
                                    //scroll up
                                    if (quizAnswerPannDirection == 0) {
                                        quizPannAnswerY -= QUIZPANNANSWER_STEP;
                                        // Same turning rule as the question panning, using the
                                        // answer's own line count.
                                        if (quizPannAnswerY + yP <= (QUIZ_ANSWER_MAXLINE * lineHeight - lineHeight * line) + yP) {
                                            quizAnswerPannDirection = 1;
                                        }
                                    } else //scroll down
                                    {
                                        quizPannAnswerY += QUIZPANNANSWER_STEP;
                                        if (quizPannAnswerY + yT >= yT) {
                                            quizAnswerPannDirection = 0;
                                        }
                                    }
                                }
                                for (int n = 0; n < line; n++) {
                                    str = answers[i][n];
                                    bf.drawStringClip(g, str, xT1, yP + quizPannAnswerY, Graphics.TOP | Graphics.LEFT);
                                    yP += lineHeight;
                                }
                                setGlobalClip(g, 0, 0, getWidth(), getHeight());
                            }
                        }
                    }
                    y += txtAreaHeightAnswer;
                }
                i++;
            }
        }
        offset_y += txtAreaHeightTotal;
        if (!isQuizWFrameDone) {
            // offset_y still contains the off-screen start of getHeight(), so subtracting it
            // leaves the panel height plus 8 px. E.g. a 300 px panel on a 480 px screen with a 25
            // px bar gives height 308 and top (480 - 25 - 308) / 2 = 73.
            bgroundHeight = offset_y - getHeight() - bgroundYs + 8;
            bgroundYs = (getHeight() - softkeyBarHeight - bgroundHeight) / 2;
            initWorkingFrameSize(bgroundHeight, bgroundYs, bgroundYs + bgroundHeight / 2, quiz_bg_leftbeam.getWidth(), leftMarg);
        }
        isQuizWFrameDone = true;
    }

    public static String[] split(String src, char c)
    {
        // Splits on c without regular expressions, e.g. 'a_b' gives {'a', 'b'}. A separator in the
        // last position is not counted, and with no counted separator the whole string comes back
        // as one element.
        int i, t, pos, count;
        String[] result;
        count = 0;
        for (i = 0; i < src.length(); i++) {
            if (src.charAt(i) == c && i < (src.length() - 1)) {
                count++;
            }
        }
        result = new String[count + 1];
        if (count == 0) {
            result[0] = src;
        } else {
            t = 0;
            pos = 0;
            for (i = 0; i < src.length(); i++) {
                if (src.charAt(i) == c) {
                    result[t] = src.substring(pos, i);
                    t++;
                    pos = i + 1;
                }
            }
            if (pos < src.length()) {
                result[t] = src.substring(pos, src.length());
            }
        }
        return result;
    }

    private void searchCountry()
    {
        // When the typed text changes, moves the menu to the first supported country whose name
        // starts with it, ignoring case; empty input matches the first country. Item i + 1 is used
        // because menu item 0 precedes the countries.
        String s = inputField.toString().toLowerCase().trim();
        if (!oldInput.equals(s)) {
            int l = s.length();
            for (int i = 0; i < CountryIndex.getSupportedCountryList().length; i++) {
                String temp = getCountryNames(i, true)[COUNTRY_NAME].toLowerCase().trim().substring(0, Math.min(l, getCountryNames(i, true)[COUNTRY_NAME].length()));
                if (s.equals(temp)) {
                    menu.setCurrItem(i + 1);
                    break;
                }
            }
        }
        oldInput = s;
    }

    private void showCountryFlag()
    {
        // Draws the country name, or a no-flag text, above the flag, with the block centred on the
        // frame middle but kept below the frame top, and the flag with a 1 px black shadow.
        setCurrentFont(FONT_BIG);
        int fHeight = 0;
        if (flag != null) {
            fHeight = flag.getHeight();
            str = selectedCountryFull;
        } else {
            str = getText(Texts.STR_COUNTRYINFO_NOFLAG);
        }
        int x = workingFrameXMiddle;
        int y = workingFrameYMiddle;
        msgLineWrap = wrapLines(str, workingFrameWidth - FMARG_LEFT - FMARG_RIGHT, false);
        y -= fHeight / 2 + lineHeight + msgLineWrap.length / 2 * lineHeight;
        if (y <= workingFrameYTop) {
            y = workingFrameYTop + lineHeight;
        }
        for (int n = 0; n < msgLineWrap.length / 2; n++) {
            bf.drawStringClip(currentGraphics, str.substring(msgLineWrap[n * 2], msgLineWrap[n * 2] + msgLineWrap[n * 2 + 1]), x, y, Graphics.HCENTER | Graphics.TOP);
            y += lineHeight;
        }
        y += lineHeight;
        if (flag != null) {
            currentGraphics.setColor(0x000000);
            currentGraphics.fillRect(x - flag.getWidth() / 2 + 1, y + 1, flag.getWidth() + 1, flag.getHeight() + 1);
            currentGraphics.drawImage(flag, x, y, Graphics.HCENTER | Graphics.TOP);
        }
    }

    private void showCountryMap()
    {
        // Draws the map on white at mapX/mapY, clipped between the logo strip and the soft-key
        // bar; without a map it shows a no-map text once the frame effect has finished.
        if (map != null) {
            setGlobalClip(currentGraphics, 0, logoAreaHeight + logoAreaOffsetY, getWidth(), getHeight() - softkeyBarHeight);
            currentGraphics.setColor(0xFFFFFF);
            currentGraphics.fillRect(0, 0, getWidth(), getHeight());
            currentGraphics.drawImage(map, mapX, mapY, Graphics.LEFT | Graphics.TOP);
            setGlobalClip(currentGraphics, 0, 0, getWidth(), getHeight());
        } else {
            if (!paintWFrameEffect(currentGraphics)) {
                setCurrentFont(FONT_BIG);
                str = getText(Texts.STR_COUNTRYINFO_NOMAP);
                msgLineWrap = wrapLines(str, workingFrameWidth - FMARG_LEFT - FMARG_RIGHT, false);
                int y = workingFrameYMiddle - msgLineWrap.length / 2 * lineHeight / 2;
                for (int n = 0; n < msgLineWrap.length / 2; n++) {
                    bf.drawString(currentGraphics, str.substring(msgLineWrap[n * 2], msgLineWrap[n * 2] + msgLineWrap[n * 2 + 1]), workingFrameXMiddle, y, Graphics.HCENTER | Graphics.TOP);
                    y += lineHeight;
                }
            }
        }
    }

    private boolean loadData(int topicCode, int fontHeight, int wrapWidth)
    {
        // Reads the selected country's .dat file and collects one topic: it finds a 0xA7 byte
        // followed by topicCode, then each 0xB0 plus word-id pair gives a subtitle from
        // WordList.words with ':' appended, and the bytes up to the next 0xB0, 0xA7 or the end
        // give its text. Subtitles are wrapped at wrapWidth and flagged true, texts 10 px narrower
        // and flagged false. Returns whether any line was found and resets scrolling.
        setCurrentFont(FONT_COUNTRYINFO);
        InputStream is = res.loadData("/db/" + selectedCountryShort + ".dat");
        int i;
        int[] content = loadDataAsIntArray(is, 50000);//length in bytes
        int filesize = content.length;
        i = 0;

        contentLines = new Vector();
        contentFlags = new Vector();
        for (; i < filesize; i++) {
            if (content[i] == 0xA7) {
                if (content[i + 1] == topicCode) {
                    //topic found
                    String[] lines;
                    i += 2; //go to the (0xB0/WORDCODE/TEXT)* part
                    StringBuffer sb;
                    while (content[i] == 0xB0) { //subtitle found
                        lines = format(WordList.words[content[i + 1]] + ":", wrapWidth);
                        for (int lineIdx = 0; lineIdx < lines.length; lineIdx++) {
                            contentLines.addElement(lines[lineIdx]);
                            contentFlags.addElement(new Boolean(true));
                        }
                        i += 2;
                        sb = new StringBuffer();
                        while (true) {
                            if (content[i] == 0xB0 || content[i] == 0xA7 || i == filesize - 1) {
                                break;
                            }
                            sb.append((char) content[i]);
                            i++;

                        }
                        lines = format(sb.toString(), wrapWidth - 10);
                        for (int lineIdx = 0; lineIdx < lines.length; lineIdx++) {
                            contentLines.addElement(lines[lineIdx]);
                            contentFlags.addElement(new Boolean(false));
                        }
                        if (content[i] == 0xA7 || i == filesize) {
                            break;
                        }
                    }
                    break;
                }
            }
        }
        firstLine = 0;
        textLastLine = false;
        return contentLines.size() != 0;
    }

    private void showCountryInfo()
    {
        // Draws as many lines as fit from firstLine, each in the heading or body font according to
        // contentFlags, and sets textLastLine once the last line is drawn; centred text such as
        // the credits is anchored left of the frame middle by the slider width.
        int i, j, xS, yS, yMax;
        setCurrentFont(FONT_COUNTRYINFO);
        i = firstLine;
        yMax = (workingFrameHeight - 8) / fontHeight;
        yS = workingFrameYTop + 4;
        xS = workingFrameXLeft;
        if (textFormat == (Graphics.HCENTER | Graphics.TOP)) {
            xS = workingFrameXMiddle - PSLIDER_WIDTH;
        }
        for (j = 0; j < yMax; j++) {
            if (((Boolean) contentFlags.elementAt(i)).booleanValue()) {
                setCurrentFont(FONT_COUNTRYINFO2);
            } else {
                setCurrentFont(FONT_COUNTRYINFO);
            }
            bf.drawStringClip(currentGraphics, ((String) contentLines.elementAt(i)), xS + 4, fontHeight * j + yS, textFormat);
            i++;
            if (i == contentLines.size()) {
                textLastLine = true;
                break;
            }
        }
    }

    private int showSearchField()
    {
        // Draws the field at the bottom of the frame with the typed text and a blinking cursor;
        // text wider than the field loses its last character on that frame. Returns the field
        // height, or 0 while the frame is animating.
        int fieldHeight = 0;
        if (!isWFramePerformed()) { //skip while working frame is performing
            int xF = workingFrameXMiddle - searchFieldImg.getWidth() / 2;
            int yF = workingFrameYTop + workingFrameHeight - searchFieldImg.getHeight() - 4;
            currentGraphics.drawImage(FMain.searchFieldImg, xF, yF, Graphics.TOP | Graphics.LEFT);
            currentGraphics.drawImage(FMain.searchFieldLoupeImg, xF, yF, Graphics.TOP | Graphics.LEFT);
            int activeWidth = searchFieldImg.getWidth() - searchFieldLoupeImg.getWidth() - 6;
            if (bf.getStringWidth(inputField.toString()) > activeWidth) {
                inputField.deleteCharAt(inputField.length() - 1);
            }
            int x = xF + searchFieldImg.getWidth() - activeWidth - 2;
            int y = yF + (searchFieldImg.getHeight() - fontHeight) / 2 - 2;
            bf.drawStringClip(currentGraphics, inputField.toString(), x, y + 4, Graphics.TOP | Graphics.LEFT);
            x += bf.getStringWidth(inputField.toString());
            //blinking cursor
            blink += timeElapsed;
            if (blink > BLINK_DURATION) {
                blink = -BLINK_DURATION;
            }
            if (blink < 0) {
                currentGraphics.setColor(0x000000);
                currentGraphics.fillRect(x, yF + 2, 2, searchFieldImg.getHeight() - 4);
            }
            fieldHeight = searchFieldImg.getHeight();
        }
        return fieldHeight;
    }

    private void showArrows()
    {
    }

    /**
     * buffer input for keyboard
     */
    private void getInput(int keyCode)
    {
        // Digits 0 to 9 use multi-tap: a repeat of the same digit within TAP_TIMEOUT replaces the
        // last character with the next one from keyMapping, wrapping around, e.g. pressing 3 twice
        // quickly gives 'e'. Codes 97 to 122 are appended as the letters a to z, 8 deletes the
        // last character and ends a tap sequence, 32 and 62 add a space, and 85 adds '*'.
        switch (keyCode) {
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                int digit = keyCode - '0';
                String keyMap = keyMapping[digit];
                long now = System.currentTimeMillis();
                // if the last key was the same key, and it was pressed in less then one TAP_TIMEOUT ms
                if ((digit == lastDigit) && (now - timestamp) < TAP_TIMEOUT) {
                    // move cursor to the right
                    keyMapIndex++;
                    if (keyMapIndex >= keyMap.length()) {
                        keyMapIndex = 0;
                    }
                    // remove last char
                    inputField.deleteCharAt(inputField.length() - 1);
                } else {
                    keyMapIndex = 0;
                    lastDigit = digit;
                }

                inputField.append(keyMap.charAt(keyMapIndex));
                timestamp = now;
                break;
            case 85:
                inputField.append('*');
                break;
            case 32:
            case 62:
                inputField.append(' ');
                break;
            case 8:
                if (inputField.length() > 0) {
                    inputField.deleteCharAt(inputField.length() - 1);
                }
                keyMapIndex = 0;
                lastDigit = -1;
                break;
            default:
                lastDigit = -1;
                break;
            case 97:
            case 98:
            case 99:
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 120:
            case 121:
            case 122:
                inputField.append((char) keyCode);
                break;
        }
    }

    public static final String[] format(String text, int width)
    {
        // Returns the text split into lines by the two-argument wrapLines, as substrings.
        short[] wrapLineData = wrapLines(text, width);
        String[] result = new String[wrapLineData.length / 2];
        for (int i = 0; i < result.length; i++) {
            int lineStart = wrapLineData[i * 2];
            int lineEnd = lineStart + wrapLineData[(i * 2) + 1];
            result[i] = text.substring(wrapLineData[(i * 2)], lineEnd);
        }
        return result;
    }

    public void keyRepeated(int keyCode)
    {
        // Held keys repeat only where scrolling or typing makes sense: search, country info, a map
        // with no popup, the credits, or any open menu.
        if ((state == S_MAIN_SEARCH) || (state == S_SHOW_COUNTRY_INFO) || (state == S_SHOW_COUNTRY_MAP && !isActivePPupWindow) || (state == S_ABOUT) || isMenuSet) {
            keyPressed(keyCode);
        }
    }

    @Override
    public void keyPressed(int keyCode)
    {
        // Maps device key codes to bits in pressedKeys for the next tick: -1 to -4 are up, down,
        // left and right, -5 fire, -6 and -7 the soft keys, 49 to 53 the digits 1 to 5. Typing
        // into the country list and map panning act at once instead of waiting for the tick.
        lastKeyCode = keyCode;
        if (keyCode == -3) {
            pressedKeys |= PRESSED_KEY_LEFT;
        }
        if (keyCode == -4) {
            pressedKeys |= PRESSED_KEY_RIGHT;
        }
        if (keyCode == -1) {
            pressedKeys |= PRESSED_KEY_UP;
        }
        if (keyCode == -2) {
            pressedKeys |= PRESSED_KEY_DOWN;
        }

        if (keyCode == -6) {
            pressedKeys |= PRESSED_KEY_LEFTKEY;
        }
        if (keyCode == -7) {
            pressedKeys |= PRESSED_KEY_RIGHTKEY;
        }
        if (keyCode == -5) {
            pressedKeys |= PRESSED_KEY_FIRE;
        }
        if (keyCode == 18) {
            pressedKeys |= PRESSED_KEY_POUND;
        }
        if (keyCode == 17) {
            pressedKeys |= PRESSED_KEY_STAR;
        }
        if (keyCode == 49) {
            pressedKeys |= PRESSED_KEY_NUM1;
        } else if (keyCode == 50) {
            pressedKeys |= PRESSED_KEY_NUM2;
        }
        if (keyCode == 51) {
            pressedKeys |= PRESSED_KEY_NUM3;
        }
        if (keyCode == 52) {
            pressedKeys |= PRESSED_KEY_NUM4;
        }
        if (keyCode == 53) {
            pressedKeys |= PRESSED_KEY_NUM5;
        }
        if (isMenuSet && menu.getMenuType() == Menu.MENU_TYPE_CHOOSE_COUNTRY) {
            lastKeypressedTime = System.currentTimeMillis();
            getInput(keyCode);
        }

        // Moves the map 20 px per press and clamps it so its edges do not pull inside the view;
        // the right key moves the map left to reveal its right side.
        if ((state == S_SHOW_COUNTRY_MAP) && (map != null) && (isMapScrollable)) {
            {
                int stepX = 20;
                int stepY = 20;
                switch (keyCode) {
                    case -4:
                        mapX -= stepX;
                        if (mapX + map.getWidth() < getWidth()) {
                            mapX = getWidth() - map.getWidth();
                        }
                        break;
                    case -3:
                        mapX += stepX;
                        if (mapX > 0) {
                            mapX = 0;
                        }
                        break;
                    case -2:
                        mapY -= stepY;
                        if (mapY + map.getHeight() < getHeight() - softkeyBarHeight) {
                            mapY = getHeight() - softkeyBarHeight - map.getHeight();
                        }
                        break;
                    case -1:
                        mapY += stepY;
                        if (mapY > logoAreaOffsetY + logoAreaHeight) {
                            mapY = logoAreaOffsetY + logoAreaHeight;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Each isPressed helper tests one bit that keyPressed set since the last resetKeyStates.
     */
    public boolean isPressedLEFTSOFT()
    {
        return (pressedKeys & PRESSED_KEY_LEFTKEY) != 0;
    }

    public boolean isPressedRIGHTSOFT()
    {
        return (pressedKeys & PRESSED_KEY_RIGHTKEY) != 0;
    }

    public boolean isPressedFIRE()
    {
        return (pressedKeys & PRESSED_KEY_FIRE) != 0;
    }

    public boolean isPressedNUM5()
    {
        return (pressedKeys & PRESSED_KEY_NUM5) != 0;
    }

    public boolean isPressedLEFT()
    {
        return (pressedKeys & PRESSED_KEY_LEFT) != 0;
    }

    public boolean isPressedRIGHT()
    {
        return (pressedKeys & PRESSED_KEY_RIGHT) != 0;
    }

    public boolean isPressedUP()
    {
        return (pressedKeys & PRESSED_KEY_UP) != 0;
    }

    public boolean isPressedDOWN()
    {
        return (pressedKeys & PRESSED_KEY_DOWN) != 0;
    }

    public void resetKeyStates()
    {
        pressedKeys = 0;
    }

    public void setNewMenu(int menuType)
    {
        // Opens a menu in two steps: if the frame is open it closes with SETNEWMENU as follow-up,
        // and progressWFrameEffect calls this method again with the saved type. Otherwise the
        // frame starts opening while the menu is created, pushed on menuQueue, laid out in the
        // frame and the state set to S_MAIN_MENU directly. A country list also gets a fresh input
        // field.
        saveMenuType = menuType;
        if (!initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_SETNEWMENU, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft)) {
            isMenuSet = true;
            menu = new Menu(this);
            switch (menuType) {
                case Menu.MENU_TYPE_CHOOSE_COUNTRY:
                    inputField = new StringBuffer();
                    break;
            }
            menuQueue.addElement(menu);
            menu.setGraphicsArea(workingFrameXLeft, workingFrameYTop + borderImg.getHeight(), workingFrameWidth, workingFrameHeight - borderImg.getHeight() * 2, 4, 5);
            menu.intiMenu(menuType);
            state = S_MAIN_MENU;
        }
    }

    private void setSelectedMenu(int menuType)
    {
        // Replaces the whole menu stack with one new menu of the given type.
        menuQueue.removeAllElements();
        setNewMenu(menuType);
    }

    private void menuDeactivate()
    {
        isMenuSet = false;
    }

    private boolean isMenuActive()
    {
        return isMenuSet;
    }

    public void menuBack()
    {
        // Returns to the previous menu and lays it out again, leaving room for the search field
        // when it is shown, or builds a new main menu when this was the only one; then starts the
        // frame effect with a follow-up that does nothing.
        menuCleanUp(menu.getMenuType());
        menu = null;
        if (menuQueue.size() > 1) {
            menuQueue.removeElementAt(menuQueue.size() - 1); //removes last menu added to menuQueue
            menu = (Menu) menuQueue.elementAt(menuQueue.size() - 1);
            int searchFieldHeight = showSearchField ? searchFieldImg.getHeight() : 0;
            menu.setGraphicsArea(workingFrameXLeft, workingFrameYTop + borderImg.getHeight(), workingFrameWidth, workingFrameHeight - borderImg.getHeight() * 2 - searchFieldHeight, 4, 5);
        } else {
            setSelectedMenu(Menu.MENU_TYPE_MAIN_MENU);
        }
        initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_MENUBACK, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft);
    }

    public void activeCurrentMenu()
    {
        // Returns to the menu currently on top of menuQueue without rebuilding it, and starts the
        // frame effect.
        state = S_MAIN_MENU;
        isMenuSet = true;
        initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_MENUBACK, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft);
    }

    public int actionOnMenu(int mType, int selectedId, int action, boolean isSelected)
    {
        // Callback from the menu for a selection, by menu type. Choices either open a sub-menu
        // through setNewMenu or start the frame effect with a state id as follow-up, so the new
        // screen starts once the frame has closed. It returns 0 in every case.
        int backParam = 0;
        switch (mType) {
            case Menu.MENU_TYPE_MAIN_MENU:
                if (isSelected) {
                    switch (selectedId) {
                        case Menu.MENU_ITEMID__CHOOSECOUNTRY:
                            setNewMenu(Menu.MENU_TYPE_CHOOSE_COUNTRY);
                            break;
                        case Menu.MENU_ITEMID__CHECKBYGPS:
                            // S_MAIN_GPS as client id: setState(S_MAIN_GPS) runs once the frame
                            // has closed, which starts the location search.
                            initWorkingFrame(S_MAIN_GPS, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft);
                            break;
                        case Menu.MENU_ITEMID__PLAYQUIZ:
                            initWorkingFrame(S_SHOW_QUIZ_LOADING, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft);
                            break;
                        case Menu.MENU_ITEMID__ABOUT:
                            initWorkingFrame(S_ABOUT, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft);
                            break;
                        case Menu.MENU_ITEMID__EXIT:
                            setNewMenu(Menu.MENU_TYPE_EXIT);
                            break;
                        case Menu.MENU_ITEMID__BUYIT:
                            setState(S_SHOW_BUY);
                            break;
                    }
                }
                if (isPressedRIGHTSOFT()) {
                    setNewMenu(Menu.MENU_TYPE_EXIT);
                }
                break;
            case Menu.MENU_TYPE_CHOOSE_COUNTRY:
                // Runs on every call for the country list, so typing moves the selection even
                // without a selection being made.
                searchCountry();
                if (isSelected) {
                    if (selectedId > 0) {
                        // Item 0 is not a country, so item n is list entry n - 1, split at '|'
                        // into name and code.
                        selectedCountryShort = CountryIndex.getSupportedCountryList()[selectedId - 1];
                        selectedCountryFull = selectedCountryShort.substring(0, selectedCountryShort.indexOf('|'));
                        selectedCountryShort = selectedCountryShort.substring(selectedCountryShort.indexOf('|') + 1);
                        boolean isTrial = FMIDletEU.TRIAL;
                        setNewMenu(Menu.MENU_TYPE_SELECT_COUNTRY_INFO);
                    }
                }
                break;
            case Menu.MENU_TYPE_SELECT_COUNTRY_INFO:
                if (isSelected) {
                    selectedCountryMenu = selectedId - 1;
                    initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_COUNTRINFO, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft);
                }
                break;
            case Menu.MENU_TYPE_EXIT:
                if (isSelected && selectedId == Menu.MENU_ITEMID__EXITREQ_YES) {
                    running = false;
                    destroy();
                    midlet.exitMIDlet();
                }
                break;
        }
        return backParam;
    }

    public void releaseCountryInfo()
    {
        // Runs after the frame has closed on a picked country topic: loadCountryData sets the flag
        // or map state itself, and for text topics 2 to 10 the text page is shown or, if no lines
        // were found, an info popup. The frame then starts again.
        menuDeactivate();
        setCurrentFont(FONT_COUNTRYINFO);
        setProgressMsg(PREOGRESSMSGS_LOADING);
        int w = workingFrameWidth - FMARG_LEFT - FMARG_RIGHT - PSLIDER_WIDTH;
        boolean loadResult = loadCountryData(w);
        isLoadingMsg = false;
        if (selectedCountryMenu >= 2 && selectedCountryMenu <= 10) {
            if (loadResult) {
                setState(S_SHOW_COUNTRY_INFO);
            } else {
                setState(S_SHOW_POPUP);
                setPopUP(getText(30), POPUP_ACTION_INFO);
            }
        }
        initWorkingFrame(WORKINGFRAMEEFFECT_CLIENTID_ANONYMUS, workingFrameHeight, workingFrameYTop, workingFrameYMiddle, workingFrameWidth, workingFrameXLeft);
    }

    private boolean loadCountryData(int w)
    {
        // Item 0 loads the flag, item 1 the map (centred horizontally, bottom on the soft-key bar,
        // scrollable if larger than the view, with a hint popup), and items 2 to 10 each load one
        // text topic by its code. Returns true only when text lines were found, so the flag and
        // map items return false.
        boolean loadResult = false;
        switch (selectedCountryMenu) {
            case 0:
                flag = ResourceManager.loadImage("/db/flags/" + selectedCountryShort + ".png");
                setState(S_SHOW_COUNTRY_FLAG);
                break;
            case 1:
                map = ResourceManager.loadImage("/db/maps/" + selectedCountryShort + "-map.png");
                if (map != null) {
                    mapX = (getWidth() - map.getWidth()) / 2;
                    mapY = getHeight() - logoAreaOffsetY - logoAreaHeight - softkeyBarHeight - map.getHeight() + logoAreaOffsetY + logoAreaHeight;
                    if (map.getWidth() <= getWidth() && map.getHeight() <= getHeight() - logoAreaOffsetY - logoAreaHeight - softkeyBarHeight) {
                        isMapScrollable = false;
                    } else {
                        isMapScrollable = true;
                    }
                    setPopUP(getText(Texts.STR_POPUP_MAPHINTS), POPUP_ACTION_MAPPANNING);
                }
                setState(S_SHOW_COUNTRY_MAP);
                break;
            case 2:
                loadResult = loadData(105, 0, w);
                break;
            case 3:
                loadResult = loadData(103, 0, w);
                break;
            case 4:
                loadResult = loadData(112, 0, w);
                break;
            case 5:
                loadResult = loadData(111, 0, w);
                break;
            case 6:
                loadResult = loadData(101, 0, w);
                break;
            case 7:
                loadResult = loadData(99, 0, w);
                break;
            case 8:
                loadResult = loadData(116, 0, w);
                break;
            case 9:
                loadResult = loadData(109, 0, w);
                break;
            case 10:
                loadResult = loadData(114, 0, w);
                break;
        }
        return loadResult;
    }

    public void menuCleanUp(int mType)
    {
        switch (mType) {
            default:
                return;
        }
    }

    public boolean initWorkingFrame(int cId, int bgHeight, int tY, int mY, int width, int left)
    {
        // Starts the frame effect with the given geometry. If the frame is closed it opens from
        // zero and false is returned; if open it closes from full height, stores cId for
        // progressWFrameEffect to act on at zero height, and returns true, which tells callers a
        // follow-up is pending.
        initWorkingFrameSize(bgHeight, tY, mY, width, left);
        boolean retResult = false;
        releaseClientOrder = false;
        int phase = WORKINGFRAME_CREATE;
        if (!isWFrameCreated) {
            isWFrameCreated = false;
        } else {
            phase = WORKINGFRAME_REMOVE;
            clientId = cId;
            releaseClientOrder = true;
            retResult = true;
        }
        phaseDrawingWorkingFrame = phase;
        isDrawingWorkingFrame = true;
        switch (phaseDrawingWorkingFrame) {
            case WORKINGFRAME_CREATE:
                workingFrameEffectCountTime = 0;
                break;
            case WORKINGFRAME_REMOVE:
                workingFrameEffectDeltaY = wFHeightCurrent;
                workingFrameEffectCountTime = WORKINGFRAMEEFFECT_DURATION;
                isWFrameCreated = false;
                break;
        }
        return retResult;
    }

    private void initWorkingFrameSize(int bgHeight, int tY, int mY, int width, int left)
    {
        this.wFWidthCurrent = width;
        this.wFXLeftCurrent = left;
        this.wFHeightCurrent = bgHeight;
        this.wFYTopCurrent = tY;
        this.wFYMiddleCurrent = mY;
    }

    /**
     * advances the working frame open/close effect
     *
     * @return true while the effect is running
     */
    public boolean progressWFrameEffect(int msElapsed)
    {
        if (!isDrawingWorkingFrame) {
            return isDrawingWorkingFrame;
        } else {
            // Opening counts time up and ends when the height reaches wFHeightCurrent, which marks
            // the frame open; closing counts down from 500 ms and at height 0 runs the follow-up
            // chosen by clientId, with ids from 500 up selecting a fixed action.
            switch (phaseDrawingWorkingFrame) {
                case WORKINGFRAME_CREATE:
                    workingFrameEffectCountTime += msElapsed;
                    workingFrameEffectDeltaY = convertValueByPercent(workingFrameEffectCountTime, WORKINGFRAMEEFFECT_DURATION, wFHeightCurrent);
                    if (workingFrameEffectDeltaY == wFHeightCurrent) {
                        isDrawingWorkingFrame = false;
                        isWFrameCreated = true;
                    }
                    break;
                case WORKINGFRAME_REMOVE:
                    workingFrameEffectCountTime -= msElapsed;
                    // Counting below zero clamps to height 0, so a close ends even when a long
                    // frame overshoots.
                    workingFrameEffectDeltaY = convertValueByPercent(workingFrameEffectCountTime, WORKINGFRAMEEFFECT_DURATION, wFHeightCurrent);
                    if (workingFrameEffectDeltaY == 0) {
                        isDrawingWorkingFrame = false;
                        if (releaseClientOrder) {
                            switch (clientId) {
                                case WORKINGFRAMEEFFECT_CLIENTID_SETNEWMENU:
                                    setNewMenu(saveMenuType);
                                    break;
                                case WORKINGFRAMEEFFECT_CLIENTID_ABOUTRELEASED:
                                    pageReleased();
                                    activeCurrentMenu();
                                    break;
                                case WORKINGFRAMEEFFECT_CLIENTID_COUNTRINFO:
                                    releaseCountryInfo();
                                    break;
                                case WORKINGFRAMEEFFECT_CLIENTID_COUNTRYINFORELEASED:
                                    map = null;
                                    flag = null;
                                    activeCurrentMenu();
                                    break;
                                case WORKINGFRAMEEFFECT_CLIENTID_QUIZSHOWRELEASED:
                                    isActivePPupWindow = false;
                                    activeCurrentMenu();
                                    break;
                                case WORKINGFRAMEEFFECT_CLIENTID_QUIZSHOWSUMMARY:
                                    setState(S_SHOW_QUIZ_SUMMARY);
                                    break;
                            }
                            // client ids below the effect ids are states to switch to
                            if (clientId < WORKINGFRAMEEFFECT_CLIENTID_START) {
                                setState(clientId);

                            }
                        }
                    }
                    break;
            }
        }

        return isDrawingWorkingFrame;
    }

    /**
     * @return true if the working frame was in process of drawing
     */
    public boolean isWFramePerformed()
    {
        return isDrawingWorkingFrame;
    }

    public boolean paintWFrameEffect(Graphics g)
    {
        // Draws the translucent frame with top and bottom border lines, centred on
        // wFYMiddleCurrent while animating, and leaves the clip on the frame interior so content
        // drawn next stays inside. Returns whether the effect is running.
        int y = wFYTopCurrent;
        int height = wFHeightCurrent;
        if (isDrawingWorkingFrame) {
            // During the effect the frame grows from its middle, e.g. height 100 around middle 200
            // covers 150 to 250.
            y = wFYMiddleCurrent - workingFrameEffectDeltaY / 2;
            height = workingFrameEffectDeltaY;
        }
        setGlobalClip(g, wFXLeftCurrent, y, wFWidthCurrent, height);
        if (height > 0) {
            g.drawImage(bgroundTranspImg, 0, 0, Graphics.TOP | Graphics.LEFT);
            setGlobalClip(g, wFXLeftCurrent, y, wFWidthCurrent, height);
            g.drawImage(borderImg, 0, y, Graphics.TOP | Graphics.LEFT);
            g.drawImage(borderImg, 0, y + height - 1, Graphics.TOP | Graphics.LEFT);
            setGlobalClip(g, wFXLeftCurrent, y + 1, wFWidthCurrent, height - 1);
        }
        return isDrawingWorkingFrame;
    }

    /**
     * scales currentValue from the range 0..maxValue to 0..maxNewValue
     *
     * @param currentValue
     * @param maxValue
     * @param maxNewValue
     * @return scaled value clamped to 0..maxNewValue
     */
    public int convertValueByPercent(int currentValue, int maxValue, int maxNewValue)
    {
        int scaled = 0;
        if (maxValue > 0) {
            // Goes through thousandths to keep integer precision, e.g. 250 of 500 scaled to 300 is
            // 250*1000/500 = 500, then 500*300/1000 = 150. A maxValue of 0 or less yields 0.
            scaled = currentValue * 1000 / maxValue;
            scaled = scaled * maxNewValue / 1000;
            if (scaled > maxNewValue) {
                scaled = maxNewValue;
            }
            if (scaled < 0) {
                scaled = 0;
            }
        }
        return scaled;
    }

    private void setProgressMsg(byte msgIdx)
    {
        // Sets the message index and turns the soft-key bar into a progress line until
        // isLoadingMsg is cleared.
        progressMsgsIdx = msgIdx;
        isLoadingMsg = true;
    }

    /**
     * Breaks text into lines.
     * @param baseText base text
     * @param boxWidth maximal width allowed for a line
     * @param forceCalulation wrap even if the whole text fits
     * @return array of line boundaries : { lineStart[0], lineLength[0], lineStart[1], lineLength[1], ..... lineStart[n-1], lineLength[n-1],}
     */
    public static short[] wrapLines(String baseText, int boxWidth, boolean forceCalulation)
    {
        short[] wrapLinesData;
        // Without force, text that fits comes back as one line {0, length}. Otherwise words are
        // collected up to each space, '|' or the last character; when the line plus the next word
        // reaches boxWidth, or at a '|', the line so far is closed and the word starts the next
        // one, with the trailing separator taken off the closed line's length. Widths use the font
        // set last, so callers set a font first.
        if (forceCalulation || bf.getStringWidth(baseText) > boxWidth) {
            int txtLen = 0;
            int countLine = 0;
            short offset = 0;
            wrapLinesTempdata[1] = (short) baseText.length();
            String stringReady = "";
            String word = "";
            int wordNChar = 0;
            for (int n = 0; n < baseText.length(); n++) {
                char charr = baseText.charAt(txtLen + wordNChar);
                word = word + charr;
                wordNChar++;
                if (charr == ' ' || n == baseText.length() - 1 || charr == '|') {
                    int w = bf.getStringWidth(stringReady + word);
                    if (w >= boxWidth || charr == '|') {
                        short lineLength = (short) stringReady.length();
                        wrapLinesTempdata[countLine * 2] = offset;
                        wrapLinesTempdata[countLine * 2 + 1] = lineLength;
                        if (charr == ' ' || charr == '|') {
                            wrapLinesTempdata[countLine * 2 + 1]--;
                            if (charr == '|') {
                                word = word.substring(0, word.length() - 1);
                                offset++;
                            }
                        }
                        offset += lineLength;
                        countLine++;
                        stringReady = word;
                    } else {
                        stringReady += word;
                    }
                    word = "";
                    txtLen += wordNChar;
                    wordNChar = 0;
                }
            }
            wrapLinesTempdata[countLine * 2] = offset;
            wrapLinesTempdata[countLine * 2 + 1] = (short) (baseText.length() - offset);
            countLine++;

            wrapLinesData = new short[countLine * 2];
            System.arraycopy(wrapLinesTempdata, 0, wrapLinesData, 0, wrapLinesData.length);
        } else {
            wrapLinesData = new short[2];
            wrapLinesData[1] = (short) baseText.length();
        }
        return wrapLinesData;
    }

    public void initPage(int startIndex, int endIndex)
    {
        // Builds the credits page from the text ids startIndex to endIndex: entries equal to 'ver.
        // ' and 'DB: ' get the version and basedate fields appended, an entry containing '^'
        // becomes a heading with its last character removed, and each entry is wrapped to the
        // frame width less margins and the slider.
        setCurrentFont(FONT_SMALL);
        contentLines = new Vector();
        contentFlags = new Vector();
        for (short n = 0; n < endIndex - startIndex + 1; n++) {
            str = getText(startIndex + n);
            if (str.equals("ver. ")) {
                str += version;
            } else if (str.equals("DB: ")) {
                str = str + basedate;
            }
            boolean isTitle = false;
            if (str.indexOf("^") != -1) {
                isTitle = true;
                str = str.substring(0, str.length() - 1);
            }

            msgLineWrap = wrapLines(str, workingFrameWidth - FMARG_LEFT - FMARG_RIGHT - PSLIDER_WIDTH, false);
            for (byte nn = 0; nn < msgLineWrap.length >> 1; nn++) {
                int offset = msgLineWrap[nn * 2];
                if (isTitle) {
                    contentFlags.addElement(new Boolean(true));
                } else {
                    contentFlags.addElement(new Boolean(false));
                }
                contentLines.addElement(str.substring(offset, offset + msgLineWrap[nn * 2 + 1]));
            }
        }
        for (short n = 0; n < contentLines.size(); n++) {
            str = (String) contentLines.elementAt(n);
            if (str.indexOf("|") != -1) {
                contentLines.setElementAt(str.substring(0, str.length() - 1), n);
                contentFlags.addElement(new Boolean(true));
            } else {
                contentFlags.addElement(new Boolean(false));
            }
        }
        firstLine = 0;
        textLastLine = false;
    }

    public void pageReleased()
    {
    }

    public void tickPage()
    {
        // Down scrolls one line unless the last line is already showing; up scrolls back one line
        // and clears textLastLine so the next paint checks it again.
        if (isPressedDOWN()) {
            if (!textLastLine) {
                ++firstLine;
            }
        } else if (isPressedUP()) {
            if (textLastLine) {
                if (firstLine != 0) {
                    --firstLine;
                    textLastLine = false;
                }
            } else {
                if (firstLine != 0) {
                    --firstLine;
                }
            }
        }
    }

    public void paintPage(Graphics g)
    {
    }

    public void setGlobalClip(Graphics g, int x, int y, int w, int h)
    {
        // Stores and applies a clip; a negative height is raised to 1 before setClip.
        gClipX = x;
        gClipY = y;
        gClipWidth = w;
        gClipHeight = h;
        if (gClipHeight < 0) {
            gClipHeight = 1;
        }
        g.setClip(gClipX, gClipY, gClipWidth, gClipHeight);
    }

    void createRainbow(Image image, byte orientation, int[] rainbowColorSet)
    {
        // Paints a multi-stop gradient into the image, along x for orientation 0 and along y
        // otherwise. The length is split into equal segments with the remainder on the last one,
        // e.g. 101 px over two segments gives 50 and 51, and the three stops of each colour set
        // give those two segments.
        int rainbowWidth = image.getWidth();
        int rainbowHeight = image.getHeight();
        Graphics gg = image.getGraphics();
        int x = 0;
        int height = 0;
        int rainbowSize = rainbowWidth; //horizontal
        if (orientation == 1) {
            rainbowSize = rainbowHeight;
        }
        int n;
        for (n = 0; n < rainbowLinesSet.length; n++) {
            rainbowLinesSet[n] = (short) (rainbowSize / rainbowLinesSet.length);
        }
        rainbowLinesSet[n - 1] += rainbowSize % rainbowLinesSet.length;
        for (n = 0; n < rainbowLinesSet.length; n++) {
            height += rainbowLinesSet[n];
        }

        for (int s = 0; s < rainbowColorSet.length / 3 - 1; s++) {
            int sRed = rainbowColorSet[s * 3 + 0];
            int sGreen = rainbowColorSet[s * 3 + 1];
            int sBlue = rainbowColorSet[s * 3 + 2];
            int dRed = rainbowColorSet[(s + 1) * 3 + 0];
            int dGreen = rainbowColorSet[(s + 1) * 3 + 1];
            int dBlue = rainbowColorSet[(s + 1) * 3 + 2];
            height = rainbowLinesSet[s];
            // Steps are scaled by 1000 so small colour differences still build up, e.g. 0 to 200
            // over 50 px steps 4000 per px, which is 4 per px.
            int redStep = ((dRed - sRed) * 1000) / height;
            int greenStep = ((dGreen - sGreen) * 1000) / height;
            int blueStep = ((dBlue - sBlue) * 1000) / height;
            int cR = 0;
            int cG = 0;
            int cB = 0;
            // Draws height + 1 lines, so adjacent segments overlap by one line.
            for (int h = 0; h < height + 1; h++) {
                cR += redStep;
                cG += greenStep;
                cB += blueStep;
                int tR = (cR / 1000) + sRed;
                int tG = (cG / 1000) + sGreen;
                int tB = (cB / 1000) + sBlue;
                gg.setColor(tR, tG, tB);
                if (orientation == 0) {
                    gg.drawLine(x + h, 0, x + h, rainbowHeight);
                } else {
                    gg.drawLine(0, x + h, rainbowWidth, x + h);
                }
            }
            x += height;
        }
    }

    private void tickPageSlider(int currPos, int maxPos)
    {
        psliderCurrPos = currPos;
        psliderMaxPos = maxPos;
    }

    private void initPageSlider(int x, int y, int height, Image[] images, int linesHeight)
    {
        // The track height is the total height less both arrow images, and the track gradient is
        // painted once here.
        this.pSliderX = x;
        this.pSliderY = y;
        this.PSLIDER_TOTALHEIGHT = height;
        this.pSliderArrowsImg = images;
        this.PSLIDER_WIDTH = pSliderArrowsImg[0].getWidth();
        this.PSLIDER_INNERHEIGHT = this.PSLIDER_TOTALHEIGHT - pSliderArrowsImg[PSARROW_UP_ACTIVE].getHeight() - pSliderArrowsImg[PSARROW_DOWN_ACTIVE].getHeight();
        this.psliderVisibleLines = linesHeight;
        psliderBgBuff = Image.createImage(PSLIDER_WIDTH, PSLIDER_INNERHEIGHT);
        createRainbow(psliderBgBuff, (byte) 1, rainbowColorSetSlider);
    }

    private void paintPageSlider(Graphics g)
    {
        // Thumb height is the visible lines over all lines of the track, and its top is firstLine
        // over all lines, e.g. 10 visible of 40 on a 200 px track gives a 50 px thumb, at 100 px
        // when firstLine is 20.
        int x = pSliderX;
        int y = pSliderY + pSliderArrowsImg[PSARROW_UP_INACTIVE].getHeight();

        g.drawRect(x, y, PSLIDER_WIDTH - 1, PSLIDER_INNERHEIGHT - 1);
        g.drawImage(psliderBgBuff, x, y, Graphics.LEFT | Graphics.TOP); //slider background

        int h = convertValueByPercent(psliderVisibleLines, psliderMaxPos, PSLIDER_INNERHEIGHT);
        int yH = convertValueByPercent(psliderCurrPos, psliderMaxPos, PSLIDER_INNERHEIGHT);

        g.setColor(PSCROLLBAR_FCOLOR);
        g.fillRect(x, y + yH, PSLIDER_WIDTH, h + 1);
        g.drawImage(pSliderArrowsImg[PSARROW_UP_ACTIVE], x, pSliderY, Graphics.LEFT | Graphics.TOP);
        g.drawImage(pSliderArrowsImg[PSARROW_DOWN_ACTIVE], x, pSliderY + pSliderArrowsImg[PSARROW_UP_INACTIVE].getHeight() + psliderBgBuff.getHeight(), Graphics.LEFT | Graphics.TOP);
    }

    public String getText(int id)
    {
        return Texts.texts[id];
    }

    /**
     * Breaks text into lines at spaces, '-', '/' and '|'.
     * @param str
     * @param wrapWidth
     * @return array of line boundaries
     */
    public static short[] wrapLines(String str, int wrapWidth)
    {
        // Grows the shared buffer when the text could need more pairs than it holds.
        if (wrapLinesTempdata.length < str.length() / 2) {
            wrapLinesTempdata = new short[str.length() / 2];
        }
        short curLine = 0;
        short lastWSpacePtr = 0;
        short lineStartPtr = 0;
        int baseLen = str.length();
        char[] baseChars = str.toCharArray();

        short curCharPtr;
        // Breaks are considered only at ' ', '-', '/' and '|', measured in the small font: when
        // the line up to the current separator reaches wrapWidth it is cut at the previous
        // separator, which is dropped, and a '|' ends a line at once. E.g. for 'aa bb cc' where
        // 'aa bb' reaches the width, the second space cuts 'aa' and 'bb' starts the next line.
        for (curCharPtr = 0; curCharPtr < baseLen; curCharPtr++) {
            char c = baseChars[curCharPtr];
            //remember word border
            if (c == ' ' || c == '-' || c == '/' || c == '|') {

                bf.setFont(bitmapFont.SMALL_FONT);
                int lineWidth = bf.charsWidth(baseChars, lineStartPtr, curCharPtr - lineStartPtr);

                //cut line if it's longer than allowed wrapWidth
                if (lineWidth >= wrapWidth) {
                    wrapLinesTempdata[curLine * 2] = lineStartPtr;
                    wrapLinesTempdata[curLine * 2 + 1] = (short) (lastWSpacePtr - lineStartPtr);
                    lineStartPtr = (short) (lastWSpacePtr + 1);
                    curLine++;
                }
                //cut each after '\n' char
                if (c == '\n') {
                    wrapLinesTempdata[curLine * 2] = lineStartPtr;
                    wrapLinesTempdata[curLine * 2 + 1] = (short) (curCharPtr - lineStartPtr);
                    lineStartPtr = (short) (curCharPtr + 1);
                    curLine++;
                }
                if (c == '|') {
                    wrapLinesTempdata[curLine * 2] = lineStartPtr;
                    wrapLinesTempdata[curLine * 2 + 1] = (short) (curCharPtr - lineStartPtr);
                    lineStartPtr = (short) (curCharPtr + 1);
                    curLine++;
                }
                lastWSpacePtr = curCharPtr;
            }
        }

        {
            // The tail after the last separator is checked once more, then stored as the final
            // line.
            int lineWidth = bf.charsWidth(baseChars, lineStartPtr, curCharPtr - lineStartPtr);
            //cut line if it's longer than allowed wrapWidth
            if (lineWidth >= wrapWidth) {
                wrapLinesTempdata[curLine * 2] = lineStartPtr;
                wrapLinesTempdata[curLine * 2 + 1] = (short) (lastWSpacePtr - lineStartPtr);
                lineStartPtr = (short) (lastWSpacePtr + 1);
                curLine++;
            }
        }
        wrapLinesTempdata[curLine * 2] = lineStartPtr;
        wrapLinesTempdata[curLine * 2 + 1] = (short) (curCharPtr - lineStartPtr);
        int countLine = (short) (curLine + 1);
        short[] wrapLinesData = new short[countLine * 2];
        System.arraycopy(wrapLinesTempdata, 0, wrapLinesData, 0, wrapLinesData.length);
        return wrapLinesData;
    }

    @Override
    protected void pointerPressed(int x, int y)
    {
        // Turns taps into key presses: the soft-key bar's left or right half gives the left or
        // right soft key, a menu gets the tap forwarded, the upper or lower half of the page
        // slider scrolls up or down, a 20 px band at each map edge pans the map, and a tap in a
        // quiz answer zone acts like keys 1 to 4.
        pointerX = x;
        pointerY = y;

        if (y > this.getHeight() - softkeyBarHeight) {
            if (x < this.getWidth() / 2) {
                keyPressed(-6);
            } else {
                keyPressed(-7);
            }
        } else if (isMenuSet) {
            menu.pointerPressed(x, y);
        } else if (state == S_SHOW_COUNTRY_INFO || state == S_ABOUT) {
            if (x >= pSliderX && x < pSliderX + PSLIDER_WIDTH && y >= pSliderY && y < pSliderY + pSliderArrowsImg[PSARROW_UP_ACTIVE].getHeight() + PSLIDER_INNERHEIGHT / 2) {
                keyPressed(-1);
            }
            if (x >= pSliderX && x < pSliderX + PSLIDER_WIDTH && y >= pSliderY + pSliderArrowsImg[PSARROW_UP_ACTIVE].getHeight() + PSLIDER_INNERHEIGHT / 2 && y < pSliderY + PSLIDER_TOTALHEIGHT) {
                keyPressed(-2);
            }
        } else if (state == S_SHOW_COUNTRY_MAP) {

            if (x < 20 && y >= logoAreaOffsetY + logoAreaHeight && y < getHeight() - softkeyBarHeight) { //left edge
                keyPressed(-3);
            } else if (x >= getWidth() - 20 && y >= logoAreaOffsetY + logoAreaHeight && y < getHeight() - softkeyBarHeight) { //right edge
                keyPressed(-4);
            } else if (y >= logoAreaOffsetY + logoAreaHeight && y < logoAreaOffsetY + logoAreaHeight + 20) { //top edge
                keyPressed(-1);
            } else if (y >= getHeight() - softkeyBarHeight - 20 && y < getHeight() - softkeyBarHeight) { //bottom edge
                keyPressed(-2);
            }
        } else if (state == S_SHOW_QUIZ && isQuizWFrameDone && isQuizZoneAnswersDeclared) {
            for (int q = 0; q < QUIZ_NUMBER_ANSWERS; q++) {
                if (x >= quizAnswerZonesX[q] && x < quizAnswerZonesX[q] + quizAnswerZonesW[q]
                        && y >= quizAnswerZonesY[q] && y < quizAnswerZonesY[q] + quizAnswerZonesH[q]) {
                    int key = 0;
                    switch (q) {
                        case 0:
                            key = 49;
                            break;
                        case 1:
                            key = 50;
                            break;
                        case 2:
                            key = 51;
                            break;
                        case 3:
                            key = 52;
                            break;
                    }
                    keyPressed(key);
                    return;
                }
            }
        }
    }

    @Override
    protected void pointerReleased(int x, int y)
    {
        // Releases reach the menu only while no frame effect is running.
        if (isMenuSet && !isWFramePerformed()) {
            menu.pointerReleased(x, y);
        }
    }

    @Override
    protected void pointerDragged(int x, int y)
    {
        // Compares with the press point, not the last drag point, so a drag keeps acting for as
        // long as it stays beyond the dead zone. On text pages it moves up to four lines per event
        // and stops at the last scrollable line, on the map it pans one key step on each axis, and
        // menus get the drag forwarded.
        int yMove = Math.abs(pointerY - y);
        boolean moveNorth = (this.pointerY - y > 0);
        int xMove = Math.abs(pointerX - x);
        boolean moveWest = !(this.pointerX - x > 0);

        if ((state == S_SHOW_COUNTRY_INFO || state == S_ABOUT) && yMove > POINTER_DEAD_ZONE) {
            // Lines that can scroll: all lines less those that fit in the frame; reaching it sets
            // textLastLine and ends the loop.
            int linesToScroll = contentLines.size() - (workingFrameHeight - 8) / fontHeight;
            for (int i = 0; i < TEXT_SCROLL_SENSIVITY; i++) {
                if (moveNorth) {
                    if (!textLastLine) {
                        ++firstLine;
                    }
                } else if (textLastLine) {
                    if (firstLine != 0) {
                        --firstLine;
                        textLastLine = false;
                    }
                } else {
                    if (firstLine != 0) {
                        --firstLine;
                    }
                }
                if (firstLine == linesToScroll) {
                    textLastLine = true;
                    break;
                }
            }
        } else if (state == S_SHOW_COUNTRY_MAP) {
            if (moveNorth) {
                keyPressed(-1);
            } else {
                keyPressed(-2);
            }
            if (moveWest) {
                keyPressed(-3);
            } else {
                keyPressed(-4);
            }
        } else if (isMenuSet) {
            menu.pointerDragged(x, y);
        }
    }
}
