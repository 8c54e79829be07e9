package constants;

/** list of all resources used in program, INCLUDE THE GIVEN ID's ONLY TO THE INSTANCED: List<......> */
public interface Res {
    /** total count of Resources used */
    public final int RES_SIZE = 99;
    
    /** company logo */
    public final int IMG_NORLANIA = 0;
    /** Title (big title, below is name of the game) */
    public final int IMG_TITLE = 1;
    /** Golden border around all OT screens */
    public final int IMG_BORDER = 2;
    /** Logo for top bar */
    public final int IMG_LOGOTOP = 3;
    /** universal background for logos */
    public final int IMG_BGROUND = 4;
    /** arrow above the list, indicating there is more elements above */
    public final int IMG_MARROW_UP = 5;
    /** arrow below the list, indicating there is more elements below */
    public final int IMG_MARROW_DOWN = 6;
    /** default internal search window frame */
    public final int IMG_SEARCHFIELD = 7;
    /** ditto, small magnifier gem */
    public final int IMG_SEARCHFIELD_LOUPE = 8;
    /** back arrow for the canvas, up */
    public final int IMG_INFOARROWS_INACTIVE_UP = 9;
    /** back arrow for the canvas, down */
    public final int IMG_INFOARROWS_INACTIVE_DOWN = 10;
    /** ditto but active */
    public final int IMG_INFOARROWS_ACTIVE_UP = 11;
    /** ditto, active */
    public final int IMG_INFOARROWS_ACTIVE_DOWN = 12;


    /** we start using fonts here **/
    /** big font, normal version */
    public final int IMG_BIG_FONT = 21;
    /** big font, bold version */
    public final int IMG_BIG_FONT2= 23;
    /** small font, normal version */
    public final int IMG_SMALL_FONT = 20;
    /** small font, bold version */
    public final int IMG_SMALL_FONT2 = 22;
    /** font info binary big */
    public final int BIN_BIG_FONT = 25;
    /** font info binary big bold*/
    public final int BIN_BIG_FONT2 = 27;
    /** font info binary small */
    public final int BIN_SMALL_FONT = 24;
    /** font info binary small bold */
    public final int BIN_SMALL_FONT2 = 26;
    
    
    /** quiz screen background */
    public final int IMG_QUIZ_BG = 30;
    /** quiz screen animation background */
    public final int IMG_QUIZ_BG2 = 31;
    /** quiz screen animated characters */
    public final int IMG_QUIZ_PERS1 = 32;
    /**
     * This is the second of the quiz animated characters, next to IMG_QUIZ_PERS1 (32). The font
     * block earlier uses 20 to 27, so the quiz ids start at 30 and do not overlap it.
     */
    public final int IMG_QUIZ_PERS2 = 33;
    /** quiz: indicator of normal question */
    public final int IMG_QUIZ_INDICATOR_DOTEMPTY = 34;
    /** quiz: indicator of answer question */
    public final int IMG_QUIZ_INDICATOR_DOTGOOD = 35;
    /** quiz: indicator of wrong question */
    public final int IMG_QUIZ_INDICATOR_DOWRONG = 36;
    /** quiz: answer back indicator, unselected */
    public final int IMG_QUIZ_INDICATOR_ANSWER_UNSEL = 37;
    /** quiz: answer back indicator, selected */
    public final int IMG_QUIZ_INDICATOR_ANSWER_SEL = 38;
    /** quiz: answer back indicator, good */
    public final int IMG_QUIZ_INDICATOR_ANSWER_GOOD = 39;
    /** quiz: answer back indicator, wrong */
    public final int IMG_QUIZ_INDICATOR_ANSWER_WRONG = 40;
    /** quiz: four digits used for question/answer countdown */
    public final int IMG_QUIZ_DIGHTS = 41;
    /** quiz: big wait indicator */
    public final int IMG_QUIZ_INDICATRO_DOT_EMPTY = 42;
    /** quiz: revealing and unrevealing background */
    public final int IMG_QUIZ_BG3 = 43;
    /** quiz alert screen background */
    public final int IMG_BGROUND_SEMITRANSP = 44;
    /** quiz: current question and its answer (on quiz screen) */
    public final int IMG_QUIZ_PERS1LARGE = 45;
    /** quiz: good answer indicator */
    public final int IMG_QUIZ_GOODANSWER = 46;
    /** quiz: wrong answer indicator */
    public final int IMG_QUIZ_WRONGANSWER = 47;
    
    
    /** big empty glob, this one is RGB */
    public final int IMG_GLOB = 62;
    /**
     * This takes 63, between IMG_GLOB (62) and IMG_BUY_FULL_V (64). Renumbering it shifts nothing
     * else, because every id is a literal rather than derived from its neighbour.
     */
    public final int IMG_GLOW = 63;
    /** VERTICAL BUY/QUIT/PURCHASE ANSWER/OK ANSWER one text per line, <b>vertical</b> */
    public final int IMG_BUY_FULL_V = 64;
    /** HORIZONTAL of buy/quit/purchase answer */
    public final int IMG_BUY_FULL_H = 65;
    /** buy logo icon */
    public final int IMG_BUY_LOGO = 66;
    /**
     * These ids are declared after 66 but take 60 and 61, which sit before IMG_GLOB. Order in this
     * file is not numeric order, so check every existing value, not just the last one, before
     * picking a new id. Two constants sharing a value would point to the same resource slot.
     */
    public final int IMG_MENUMARKER = 60;
    /**
     * This takes 61, next to IMG_MENUMARKER. All ids here, including the gaps 13 to 19, 28 to 29
     * and 48 to 59, must stay below RES_SIZE (99), since the header treats that as the total count
     * of resources.
     */
    public final int IMG_MENUMARKER_RARROW = 61;
}
