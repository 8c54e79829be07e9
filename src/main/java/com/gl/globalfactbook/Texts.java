/*
 * Holds the English user-facing strings of the application in one array, with named int constants
 * that each give the array position of one string or the bounds of one block. The constants group
 * the entries into blocks: main menu, country menu, popups, soft keys, quiz, progress messages,
 * credits and GPS messages. Each constant equals the position of the text its name describes, so
 * inserting or removing an entry shifts every later position and leaves the constants pointing at
 * other text.
 */
package com.gl.globalfactbook;

// Language: ENG
// Version: 0440001
// Price: 1.99 USD

public interface Texts {

    /**
     * The array has 104 entries, positions 0 to 103. The empty strings at 13, 14, 31, 52 and 98
     * line up with the RESERVED constants, so they must stay to keep later positions in step. Some
     * entries carry leading or trailing spaces, as " from capital " at 92 or "You are " at 97, and
     * those spaces are part of the stored text.
     */
    public static String[] texts =
            {
            "Choose country",
            "Check your position using GPS",
            "Play Quiz",
            "Get more games",
            "Help",
            "About",
            "Exit",
            "Are you sure?",
            "Yes",
            "No",
            "Choose country:",
            "Select category:",
            "Buy World Edition",
            "",
            "",
            "Show flag",
            "Show map",
            "Introduction",
            "Geography",
            "People",
            "Government",
            "Economy",
            "Communications",
            "Transportation",
            "Military",
            "Transnational Issues",
            "Thank you for buying our product. Your version has been unlocked.",
            "Global Factbook TRIAL version. | In Country info you have acces only to information about USA and there are 3 questions available in a quiz. Please use Buy it! to get full version",
            "To scroll the map please use directional keys or boundaries of the map if the device supports pointer input.",
            "Sorry, you can not buy it! Please try again later.",
            "There is no any information about chosen topic in database.",
            "",
            "Exit",
            "Select",
            "Back",
            "Next",
            "Menu",
            "End quiz",
            "Answers",
            "Summary",
            "Info",
            "Map",
            "Yes",
            "No",
            "QUIZ SUMMARY",
            "Good answers: ",
            "Wrong answers: ",
            "Flag not available!",
            "Map not available!",
            "Loading...",
            "Preparing...",
            "Searching...",
            "",
            " ",
            "Global Factbook ^",
            "ver. ",
            "DB: ",
            " ",
            "(C) ExampleStudio 2009^",
            "All Rights Reserved^",
            " ",
            "Executive Producer:^",
            "Alex Morgan",
            " ",
            "Producer:^",
            "Chris Lane",
            " ",
            "Programming:^",
            "Dana Ford",
            "Evan Lane",
            "Alex Morgan",
            " ",
            "Graphics:^",
            "Frank Hale",
            " ",
            "QA:^",
            "Gina West",
            " ",
            "Android port^",
            " ",
            "Producer:^",
            "Henry Brook",
            " ",
            "Programming:^",
            "Ivan Stone",
            " ",
            "Development supervision:^",
            "Jack Reed",
            " ",
            "Support:^",
            "support@studio.example",
            "GPS position",
            " from capital ",
            "GPS ERROR OCCURED",
            "SEARCHING...",
            "This may take several minutes.",
            "You are in ",
            "You are ",
            "",
            "Exit quiz | Are your sure?",
            "Information about this location is not supported in Global Factbook European Edition",
            "Buy Now",
            "Get instant access to information about any country in the world.",
            "Press 'Buy Now' to purchase Global Factbook World Edition!",
	};

     /**
      * Positions 0 to 14 form the main menu block; 7, 8 and 9 are the exit question and its two
      * answers.
      */
     public static final int STR_MENU_CHOOSECOUNTRY = 0;
     public static final int STR_MENU_CHECKBYGPS = 1;
     public static final int STR_MENU_PLAYQUIZ = 2;
     public static final int STR_MENU_GMG = 3;
     public static final int STR_MENU_HELP = 4;
     public static final int STR_MENU_ABOUT = 5;
     public static final int STR_MENU_EXIT = 6;
     public static final int STR_MENU_EXITCONFIRMAION = 7;
     public static final int STR_MENU_EXITYES = 8;
     public static final int STR_MENU_EXITNO = 9;
     public static final int STR_MENU_SELECTCOUNTRY = 10;
     public static final int STR_MENU_SELECTCATEGORY = 11;
     public static final int STR_MENU_BUYIT = 12;
     public static final int STR_MENU_RESERVED1 = 13;
     public static final int STR_MENU_RESERVED2 = 14;
     /**
      * Positions 15 to 25 form the country menu: two display entries, flag and map, then the nine
      * information categories from Introduction to Transnational Issues.
      */
     public static final int STR_COUNTRYMENU_SHOWFLAG = 15;
     public static final int STR_COUNTRYMENU_SHOWMAP = 16;
     public static final int STR_COUNTRYMENU_INTRODUCTION = 17;
     public static final int STR_COUNTRYMENU_GEOGRAPHY = 18;
     public static final int STR_COUNTRYMENU_PEOPLE = 19;
     public static final int STR_COUNTRYMENU_GOVERNMENT = 20;
     public static final int STR_COUNTRYMENU_ECONOMY = 21;
     public static final int STR_COUNTRYMENU_COMMUNICATONS = 22;
     public static final int STR_COUNTRYMENU_TRANSPORTATION = 23;
     public static final int STR_COUNTRYMENU_MILITARY = 24;
     public static final int STR_COUNTRYMENU_TS = 25;
     /**
      * Positions 26 to 30 are popup messages, such as the trial notice at 27 and the failed
      * purchase message at 29.
      */
     public static final int STR_POPUP_FULLVERSIONAVAILABLE = 26;
     public static final int STR_POPUP_TRIALVERSION = 27;
     public static final int STR_POPUP_MAPHINTS = 28;
     public static final int STR_POPUP_BUYINGFAILE = 29;
     public static final int STR_POPUP_INPUTERROR = 30;
     public static final int STR_POPUP_RESERVED2 = 31;
     /**
      * STR_SKEY_START and STR_SKEY_EXIT share the value 32 because the soft key block begins with
      * the Exit label; 32 to 43 are the key labels. Yes and No appear here again at 42 and 43,
      * apart from 8 and 9 in the menu block.
      */
     public static final int STR_SKEY_START = 32;
     public static final int STR_SKEY_EXIT = 32;
     public static final int STR_SKEY_SELECT = 33;
     public static final int STR_SKEY_BACK = 34;
     public static final int STR_SKEY_NEXT = 35;
     public static final int STR_SKEY_MENU = 36;
     public static final int STR_SKEY_ENDQUIZ = 37;
     public static final int STR_SKEY_ANSWERS = 38;
     public static final int STR_SKEY_SUMMARY = 39;
     public static final int STR_SKEY_INFO = 40;
     public static final int STR_SKEY_MAP = 41;
     public static final int STR_SKEY_YES = 42;
     public static final int STR_SKEY_NO = 43;
     /**
      * Positions 44 to 46 are quiz summary labels, and 47 to 51 the messages for a missing flag or
      * map and for progress.
      */
     public static final int STR_QUIZ_SUMMARY = 44;
     public static final int STR_QUIZ_GOODANSWER = 45;
     public static final int STR_QUIZ_WRONGANSWER = 46;
     public static final int STR_COUNTRYINFO_NOFLAG = 47;
     public static final int STR_COUNTRYINFO_NOMAP = 48;
     public static final int STR_PROGRESSMSG_LOADING = 49;
     public static final int STR_PROGRESSMSG_PREPARING = 50;
     public static final int STR_PROGRESSMSG_SEARCHING = 51;
     public static final int STR_PROGRESSMSG_RESERVED = 52;
     public static final int STR_CREDTIS_START = 53;
     public static final int STR_CREDTIS_END = 90;
     /**
      * GPS messages run from 91 to 97, numbered INFO1 to INFO7 in array order: heading, the " from
      * capital " phrase, error, searching notice, wait notice and the two "You are" phrases.
      */
     public static final int STR_GPS_INFO1 = 91;
     public static final int STR_GPS_INFO2 = 92;
     public static final int STR_GPS_INFO3 = 93;
     public static final int STR_GPS_INFO4 = 94;
     public static final int STR_GPS_INFO5 = 95;
     public static final int STR_GPS_INFO6 = 96;
     public static final int STR_GPS_INFO7 = 97;
     public static final int STR_GPS_RESERVED = 98;
     public static final int STR_QUIZ_EXITCONFIRMATION = 99;
     /**
      * The last named position is 100; entries 101 to 103, the purchase offer texts, have no
      * constant in this interface.
      */
     public static final int STR_GPS_COUNTRY_NOT_SUPPORTED = 100;

}
