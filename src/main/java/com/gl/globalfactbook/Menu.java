/*
 * Builds and runs the app's list menus. intiMenu picks a menu type and fills a flat item table
 * with four shorts per row: string index, id, flag bits and a reserved slot. setNewMenu then drops
 * erased ids, marks which rows can be selected and picks the starting row. control turns key
 * actions into selection moves and select or back decisions from the current row's flags,
 * reporting each action to FMain.actionOnMenu; a back decision is carried out only on the next
 * control call, through FMain.menuBack. paint draws a scrolling window of rows around currItem,
 * puts a non-selectable header above it and pans the selected label when it is too wide, and the
 * pointer handlers map taps and drags onto that same window geometry, much of which is static and
 * so shared by every Menu.
 */
package com.gl.globalfactbook;

import javax.microedition.lcdui.Graphics;

//class for menu managing 
public class Menu {
	
	//position and menu control
	int currItem;
	/**
	 * Active item table with MENU_ITEM_SIZE shorts per row; setNewMenu always builds it as a new
	 * array copied from one of the static tables.
	 */
	private short[] currMenu;
	/**
	 * One flag per row, but sized to currMenu.length in shorts, so the entries past the last row
	 * stay false and end selectNextItem's scan.
	 */
	private boolean[] activeItems;
	private String[] itemsNamesOptional;
	private int[] itemsToErase = new int[] {MENU_ITEMID__NONE, MENU_ITEMID__NONE, MENU_ITEMID__NONE};
	/**
	 * Stays -1 here, which no row id in these tables carries, so no row is excluded this way.
	 */
	private int unselectable = -1;  //if >= 0 this item is not selectable
	/**
	 * Static, so it reflects the last menu set up by any instance; isSubMenuActived reads it.
	 */
	private static boolean isSubMenu;
	private boolean createdAdHoc;
	/**
	 * False for types whose MENU_TYPEDESC hasItems byte is 0: paint then draws nothing, and
	 * control takes its flags from the type row instead of the item row.
	 */
	private boolean hasAnyItems;
	private int menuType;

	//menu graphics and settings
	private int menuHeightArea;
	private int menuWidthArea;
	private int menuXArea;	   //x of start of the menu item
	private int menuYArea;		 //y of start of menu item 
	/**
	 * Left x of the selected label while it pans; progressLine updates it and paint draws from it.
	 */
	private static int lineXPann;
	static int lineSpacing;
	static int fontHeight;
	static int fontType;
	static int fontType2;
	
	/**
	 * Window geometry (row count, y of the first row, index of the top row) is computed in paint
	 * and reused by the pointer handlers.
	 */
	private static int visibleItems;
	int selectedOption;
	private static int firstStringY;
	private static int firstVisibleItem;
	/**
	 * Set when an action hits a back flag; the next control call performs the back.
	 */
	private boolean isSelfDestroyTriggered;
	
	//callbacks
	static FMain main;
	static short anchor;
	static short xMarg, yMarg;

	//last selected item
	int idSelectedItem;

	// handle trial and full setting
	private static final int MENU_SCROLL_SENSIVITY = FMIDletEU.TRIAL ? 1 : 2;

	/*  menu item structure
	 * 4 short word per single item
	 * 0 string index of the item
	 * 1 id of the item
	 * 2 behavior flags (see the control flags below)
	 * 3 terminat: reserved
	 * more items
	 * ......
	 */
	// menu type
	static final int MENU_TYPE_MAIN_MENU = 0;
	static final int MENU_TYPE_CHOOSE_COUNTRY = 1;
	static final int MENU_TYPE_SELECT_COUNTRY_INFO = 2;
	static final int MENU_TYPE_CHECKBY_GPS = 3;
	static final int MENU_TYPE_GMG = 4;
	static final int MENU_TYPE_HELP = 5;
	static final int MENU_TYPE_ABOUT = 6;
	static final int MENU_TYPE_EXIT = 7;
	static final int MENU_TYPE_QUIZ = 8;
		
	// menu string indexes
	static final byte MENU_STRING_NONE = -1;
	static final byte MENU_STRING_CHOOSECOUNTRY = 0;
	static final byte MENU_STRING_CHECKBYGPS = 1;
	static final byte MENU_STRING_PLAYQUIZ = 2;
	static final byte MENU_STRING_GMG = 3;
	static final byte MENU_STRING_HELP = 4;
	static final byte MENU_STRING_ABOUT = 5;
	static final byte MENU_STRING_EXIT = 6;
	static final byte MENU_STRING_EXITREQ = 7;
	static final byte MENU_STRING_EXITREQ_YES = 8;
	static final byte MENU_STRING_EXITREQ_NO = 9;
	static final byte MENU_STRING_SELECTCOUNTRY = 10;
	static final byte MENU_STRING_SELECTCATEGORY = 11;
	static final byte MENU_STRING_BUYIT = 12;

	// menu actions
	public static final byte MENU_UP = 7; 
	public static final byte MENU_DOWN = 8;
	public static final byte MENU_FIRE = 10;
	public static final byte MENU_BACK = 12;
	public static final byte MENU_OK = 9;
	
	
	public static final byte MENU_NONEACTION = -1;
	public static final byte MENU_LEFT = 5;
	public static final byte MENU_RIGHT = 6;
	public static final byte MENU_SELECT = 11;
	
	
	// menu items
	static final byte MENU_ITEMID__NONE = -1;
	static final byte MENU_ITEMID__CHOOSECOUNTRY = 0;
	static final byte MENU_ITEMID__CHECKBYGPS = 1;
	static final byte MENU_ITEMID__PLAYQUIZ = 2;
	static final byte MENU_ITEMID__GMG = 3;
	static final byte MENU_ITEMID__HELP = 4;
	static final byte MENU_ITEMID__ABOUT = 5;
	static final byte MENU_ITEMID__EXIT = 6;
	static final byte MENU_ITEMID__BUYIT = 7;    //buy it item map to this position
	static final byte MENU_ITEMID__EXITREQ_YES = 1;
	static final byte MENU_ITEMID__EXITREQ_NO = 2;
	
	
	// byte array data offset (see byte array structure above in description)
	static final byte MENU_ITEM_SIZE = 4; 
	
	// byte typeDesc TypeDescription[] offset (see byte array structure above in description)
	public static final byte MENU_TYPEDESC_DATAOFFSET_ISCHILD = 0; 
	public static final byte MENU_TYPEDESC_DATAOFFSET_ADHOC = 1; 
	public static final byte MENU_TYPEDESC_DATAOFFSET_HASITEM = 2; 
	public static final byte MENU_TYPEDESC_DATAOFFSET_FLAGS = 3; 
	
	
	/**
	 * Rows are indexed by MENU_TYPE_* and columns by the MENU_TYPEDESC_DATAOFFSET_* constants. For
	 * item-less types the flags column stands in for row flags in control, so on the quiz 0x20
	 * lets the right soft key go back.
	 */
	public static final byte[][] MENU_TYPEDESC = 
	{
		// byte 0: isChild //, byte 1: adhoc //, byte 2: hasItems //, byte 3: flags				
		{0x00, 0, 1, 0x00}, // MENU_TYPE_MAIN                         
		{1, 1, 1, 0x00}, // MENU_TYPE_CHOOSE_COUNTRY               
		{1, 1, 1, 0x00}, // MENU_TYPE_SELECT_COUNTRY_INFO          
		{1, 0, 0, 0x00}, // MENU_TYPE_CHECKBY_GPS                  
		{1, 0, 0, 0x00}, // MENU_TYPE_GMG                          
		{1, 0, 0, 0x00}, // MENU_TYPE_HELP                         
		{1, 0, 0, 0x00}, // MENU_TYPE_ABOUT                        
		{1, 0, 1, 0x00}, // MENU_TYPE_EXIT
		{1, 0, 0, 0x20} // MENU_TYPE_QUIZ: RSOFTKEYBACK_MASK
	};
	
	// bits control flags
	public static short ITEMTYPE_MASK = (short) 1;
	/**
	 * A row with ITEMTYPE_MASK set is a header that cannot be selected; ONSTART_MASK marks the row
	 * selected when the menu opens; the remaining bits tell control which key selects or goes
	 * back.
	 */
	public static short ONSTART_MASK = (short) (1 << 1);
	public static short RESERVED_MASK = (short) (1 << 2);
	public static short FIREBACK_MASK = (short) (1 << 3);
	public static short LSOFTKEYBACK_MASK = (short) (1 << 4);
	public static short RSOFTKEYBACK_MASK = (short) (1 << 5);
	public static short FIRESELECT_MASK = (short) (1 << 6);
	public static short LSOFTKEYSELECT_MASK = (short) (1 << 7);
	public static short RSOFTKEYSELECT_MASK = (short) (1 << 7);

	// strings id and etc
	static final int[] regularStrings = 
	{ MENU_STRING_CHOOSECOUNTRY, MENU_STRING_CHECKBYGPS,
			MENU_STRING_PLAYQUIZ, MENU_STRING_GMG, MENU_STRING_HELP,
			MENU_STRING_ABOUT, MENU_STRING_EXIT, MENU_STRING_EXITREQ,
			MENU_STRING_EXITREQ_YES, MENU_STRING_EXITREQ_NO,
			MENU_STRING_SELECTCOUNTRY, MENU_STRING_SELECTCATEGORY, MENU_STRING_BUYIT
	};
	/**
	 * Labels indexed by each row's string slot, not by row position; for the main menu the slot is
	 * the MENU_STRING value, so erased items leave null gaps.
	 */
	private String[] itemsName;
	// string ids of the country info categories
	final static int[] countryMenuStr = 
	{
		Texts.STR_COUNTRYMENU_SHOWFLAG, Texts.STR_COUNTRYMENU_SHOWMAP,
		Texts.STR_COUNTRYMENU_INTRODUCTION, Texts.STR_COUNTRYMENU_GEOGRAPHY,
		Texts.STR_COUNTRYMENU_PEOPLE, Texts.STR_COUNTRYMENU_GOVERNMENT,
		Texts.STR_COUNTRYMENU_ECONOMY, Texts.STR_COUNTRYMENU_COMMUNICATONS,
		Texts.STR_COUNTRYMENU_TRANSPORTATION, Texts.STR_COUNTRYMENU_MILITARY,
		Texts.STR_COUNTRYMENU_TS
	};
	
	// flags 192 = FIRESELECT_MASK | LSOFTKEYSELECT_MASK, 704 adds bit 9
	final static short[] menuMain = 
	{ MENU_STRING_CHOOSECOUNTRY, MENU_ITEMID__CHOOSECOUNTRY, 192, MENU_ITEMID__NONE,
			MENU_STRING_CHECKBYGPS, MENU_ITEMID__CHECKBYGPS, 192, MENU_ITEMID__NONE,
			MENU_STRING_PLAYQUIZ, MENU_ITEMID__PLAYQUIZ, 192, MENU_ITEMID__NONE,
			MENU_STRING_GMG, MENU_ITEMID__GMG, 192, MENU_ITEMID__NONE,
			MENU_STRING_BUYIT, MENU_ITEMID__BUYIT, 704, MENU_ITEMID__NONE,
			MENU_STRING_ABOUT, MENU_ITEMID__ABOUT, 192, MENU_ITEMID__NONE,
			MENU_STRING_EXIT, MENU_ITEMID__EXIT, 704, MENU_ITEMID__NONE };
	
	/**
	 * A header row with flags 1 (not selectable), then Yes with 224 =
	 * FIRESELECT|LSOFTKEYSELECT|RSOFTKEYBACK and No with 58 =
	 * ONSTART|FIREBACK|LSOFTKEYBACK|RSOFTKEYBACK. No therefore opens selected, and fire and both
	 * soft keys on it lead back.
	 */
	final static short[] menuExitRequest = 
		{ MENU_STRING_EXITREQ, 0, 1, MENU_ITEMID__NONE,
			MENU_STRING_EXITREQ_YES, MENU_ITEMID__EXITREQ_YES, 224, MENU_ITEMID__NONE,
			MENU_STRING_EXITREQ_NO, MENU_ITEMID__EXITREQ_NO, 58, MENU_ITEMID__NONE
		};

	/**
	 * One header row plus one row per supported country; this static storage is rewritten each
	 * time intiMenu builds that type.
	 */
	final static short[] menuContryNames = new short[(CountryIndex.getSupportedCountryList().length + 1) * MENU_ITEM_SIZE];
	final static short[] menuContryInfo = new short[ (countryMenuStr.length + 1) * MENU_ITEM_SIZE];

	private boolean[] usedString;
	/**
	 * Set by pointerReleased when the tapped row is already selected; nothing in this class clears
	 * it.
	 */
	public boolean selectWasPressed = false;
	/**
	 * Pixel width of each row's label as last drawn, filled during paint.
	 */
	private int[] saveStringWidth;
	
	/**
	 * The FMain reference is static, so the last constructed Menu sets it for all instances.
	 */
	public Menu(FMain main) {
		this.main = main;
	}

	/**
	 * Always returns true. The types without a case here (GMG, help, about, quiz) and the GPS
	 * check leave currMenu and itemsName as the previous call set them.
	 */
	public boolean intiMenu(int menuType) 
	{	
		this.menuType = menuType;		
		isSubMenu = MENU_TYPEDESC[menuType][MENU_TYPEDESC_DATAOFFSET_ISCHILD] != 0;
		createdAdHoc = MENU_TYPEDESC[menuType][MENU_TYPEDESC_DATAOFFSET_ADHOC] != 0;
		hasAnyItems = MENU_TYPEDESC[menuType][MENU_TYPEDESC_DATAOFFSET_HASITEM] != 0;	
		
		// Only the main menu erases rows; ids it set on an earlier call must not reach another menu.
		java.util.Arrays.fill(itemsToErase, MENU_ITEMID__NONE);
		switch (menuType) {
			case Menu.MENU_TYPE_MAIN_MENU:
				itemsToErase[0] = MENU_ITEMID__NONE;
				// Full builds also erase the buy-it row, and the GMG row is erased in both, so a
				// full build turns the seven-row table into five rows.
				if (!FMIDletEU.TRIAL) 
				{
					itemsToErase[1] = MENU_ITEMID__BUYIT;
				}
				itemsToErase[2] = MENU_ITEMID__GMG;
				setNewMenu(menuMain, itemsToErase, unselectable);
				itemsName = new String[regularStrings.length];			
				for (int n = 0; n < currMenu.length / MENU_ITEM_SIZE; n++) {
					itemsName[currMenu[n * MENU_ITEM_SIZE]] = main
							.getText(regularStrings[currMenu[n * MENU_ITEM_SIZE]]);
				}
				break;
			case Menu.MENU_TYPE_CHOOSE_COUNTRY:
			{
				// append all country
				itemsName = new String[CountryIndex.getSupportedCountryList().length + 1];
				itemsName[0] = main.getText(regularStrings[MENU_STRING_SELECTCOUNTRY]);
				menuContryNames[2] = 1; // header item, not selectable
				menuContryNames[3] = MENU_ITEMID__NONE;
				for (int n = 1; n < CountryIndex.getSupportedCountryList().length + 1; n++) 
				{
					// A country's label is the part of its list entry before the first '|'.
					itemsName[n] = CountryIndex.getSupportedCountryList()[n-1].substring(0,
									CountryIndex.getSupportedCountryList()[n-1].indexOf('|'));
					   menuContryNames[n * MENU_ITEM_SIZE + 0] = (short) n;
					   menuContryNames[n * MENU_ITEM_SIZE + 1] = (short) n;
					   // 224 = FIRESELECT|LSOFTKEYSELECT|RSOFTKEYBACK: fire or the left soft key
					   // selects, the right soft key goes back.
					   menuContryNames[n * MENU_ITEM_SIZE + 2] = 224;
					   menuContryNames[n * MENU_ITEM_SIZE + 3] = MENU_ITEMID__NONE; 
				};
				setNewMenu(menuContryNames, itemsToErase, unselectable);
				if (FMain.showSearchField)
				{
					// Each call subtracts again from menuHeightArea and menuXArea, so these
					// offsets rely on setGraphicsArea having set the area afresh since the last
					// call.
					menuHeightArea -= FMain.searchFieldImg.getHeight() - 4;
				}
				
				menuXArea -= 4;
				break;
			}// MENU_TYPE_CHOOSE_COUNTRY end
			case Menu.MENU_TYPE_SELECT_COUNTRY_INFO:
			{
				itemsName = new String[countryMenuStr.length + 1];
				itemsName[0] = main.getText(regularStrings[MENU_STRING_SELECTCATEGORY]);
				menuContryInfo[2] = 1; // header item, not selectable
				menuContryInfo[3] = MENU_ITEMID__NONE;
				for (int n = 1; n < countryMenuStr.length + 1; n++) 
				{
					itemsName[n] = main.getText(countryMenuStr[n-1]);
					menuContryInfo[n * MENU_ITEM_SIZE + 0] = (short) n;
					menuContryInfo[n * MENU_ITEM_SIZE + 1] = (short) n;
					menuContryInfo[n * MENU_ITEM_SIZE + 2] = 224;
					menuContryInfo[n * MENU_ITEM_SIZE + 3] = MENU_ITEMID__NONE; 
				}
				setNewMenu(menuContryInfo, itemsToErase, unselectable);
			}
				break;
			case Menu.MENU_TYPE_CHECKBY_GPS:
				break;
			case Menu.MENU_TYPE_EXIT:
				setNewMenu(menuExitRequest, itemsToErase, unselectable);
				// The rows in currMenu get string slots 0 to 2 so they point at itemsName
				// positions; the static table is untouched because setNewMenu copied it.
				itemsName = new String[menuExitRequest.length/MENU_ITEM_SIZE];
				for (int n = 0; n< itemsName.length; n++)
				{
					itemsName[n] = main.getText(regularStrings[menuExitRequest[n * MENU_ITEM_SIZE]]);
					currMenu[n * MENU_ITEM_SIZE] = (short) n;
				}
			      break;
		}
		return true;
	}

	/**
	 * Assumes each erase id other than NONE matches exactly one row, since the new length
	 * subtracts one row per such id.
	 */
	private void setNewMenu(short[] allMenu, int[] itemsToErase, int unselectableItem) {
		int s = 0;
		for (int n = 0; n < itemsToErase.length; n++) {
			s += (itemsToErase[n] /* is Valid */!= MENU_ITEMID__NONE ? MENU_ITEM_SIZE : 0);
		}

		// instantiating new array
		currMenu = new short[allMenu.length - s];
		activeItems = new boolean[currMenu.length ];

		int j = 0;// length of new array
		// select a new array from all menu
		for (int i = 0; i < allMenu.length / MENU_ITEM_SIZE; i++)// rows
		{
			boolean existItem = true;
			for (int e = 0; e < itemsToErase.length; e++)// colum
			{
				// A row is dropped when its id equals any erase slot; NONE slots match no row id
				// in these tables.
				if (allMenu[i * MENU_ITEM_SIZE + 1] == itemsToErase[e])
					existItem = false;
			}
			if (existItem) 
			{
				System.arraycopy(allMenu, i * MENU_ITEM_SIZE, currMenu, j
						* MENU_ITEM_SIZE, MENU_ITEM_SIZE);
				//set active item
				activeItems[j] = (currMenu[j * MENU_ITEM_SIZE + 2] & ITEMTYPE_MASK) == 0; 
				activeItems[j] =  currMenu[j * MENU_ITEM_SIZE + 1] != unselectableItem && activeItems[j];
				// The last ONSTART row wins; without one, currItem keeps its value from the
				// previous menu.
				if ((currMenu[j * MENU_ITEM_SIZE + 2] & ONSTART_MASK) != 0) {
					currItem = j;
				}
				j ++;
			}
		}// private array select

		// Clamps an index carried over from another menu, e.g. row 50 of the country list becomes
		// 0 on a five-row main menu.
		if (currItem >= currMenu.length/MENU_ITEM_SIZE)
		{
			currItem = 0;
		} 
		//skip a non-selectable item
		if((currMenu[currItem * MENU_ITEM_SIZE + 2] & ITEMTYPE_MASK) != 0 )
		{
			currItem ++;
		}
		// string width of every item
		saveStringWidth = new int[currMenu.length/MENU_ITEM_SIZE];
	}

	public static boolean isSubMenuActived() 
	{
		return isSubMenu;
	}

	public int getMenuType() 
	{
		return menuType;
	}
	
	public boolean isDestroyNotication() {
		return isSelfDestroyTriggered;
	}

	public void setCurrItem(int item) {
		this.currItem = item;
	}

	/**
	 * Returns true when this action set the back trigger. A trigger left by an earlier call is
	 * handled first: main.menuBack runs and nothing else happens. E.g. fire on the exit request's
	 * No row (flags 58) hits FIREBACK, returns true, and the next call goes back.
	 */
	public boolean control(int action) 
	{
		if (isSelfDestroyTriggered)
		{
			main.menuBack();
			return false;
		}
		boolean isSelect = false;
		boolean isBack = false;
		
		if (!isSelfDestroyTriggered) {
			// actionOnMenu gets the id of the row selected before any UP or DOWN move below.
			idSelectedItem = currMenu[currItem * MENU_ITEM_SIZE + 1];
			int flags = hasAnyItems ? currMenu[currItem * MENU_ITEM_SIZE + 2]
					: MENU_TYPEDESC[menuType][MENU_TYPEDESC_DATAOFFSET_FLAGS];
			if (action == Menu.MENU_FIRE) {
				isSelect = (Menu.FIRESELECT_MASK & flags) != 0;
				isBack = (Menu.FIREBACK_MASK & flags) != 0;
			}
			if (action == Menu.MENU_SELECT) {
				isSelect = (Menu.LSOFTKEYSELECT_MASK & flags) != 0;
				isBack = (Menu.LSOFTKEYBACK_MASK & flags) != 0;
			}

			if (action == Menu.MENU_BACK) {
				isBack = (Menu.RSOFTKEYBACK_MASK & flags) != 0;
			}

			main.actionOnMenu(menuType, idSelectedItem, action,
					isSelect);

			if (hasAnyItems) {
				switch (action) {
					case MENU_UP:
						selectPrevItem();
						break;
					case MENU_DOWN:
						selectNextItem();
						break;
				}
			}

			isSelfDestroyTriggered = isBack;

		}
		return isSelfDestroyTriggered;
	}

	/**
	 * Moves to the next active row below; if there is none, the selection stays.
	 */
	public void selectNextItem()// next item avaible
	{
		for (short i = (short) (currItem + 1); i < currMenu.length; i ++) //rows
		{
			if (activeItems[i]) 
			{
				currItem = i;
				break;
			}
		}
	}
	
	/**
	 * Upward counterpart; a header at row 0 is inactive, so it is never reached.
	 */
	public void selectPrevItem() // previous item avaible
	{
		for (short i = (short) (currItem - 1); i >= 0; i --)
		{
			if (activeItems[i]) 
			{
				currItem = i;
				break;
			}
		}
	}

	/**
	 * intiMenu and paint read these values, and intiMenu may shift them for the country list.
	 */
	public void setGraphicsArea(int workingFrameXLeft, int workingFrameYTop, int workingFrameWidth,
			int workingFrameHeight, int fontType, int fontType2) {
		
		menuXArea = workingFrameXLeft;
		menuYArea = workingFrameYTop;
		menuWidthArea = workingFrameWidth;
		menuHeightArea = workingFrameHeight;
		this.fontType = fontType;
		this.fontType2 = fontType2;
	}

	/*
	 * this menu has these properties: - item not selectable (removed) - too
	 * long items are cut with "..." and the selected one pans
	 */
	public void paint(Graphics g) 
	{
		boolean isArrowsAvailble = true;
		
		if (!hasAnyItems) 
			return;
		
		// startup
		main.setCurrentFont(fontType);
		// setCurrentFont returns the font height; spacing is an eighth of it, so 16 px gives 2 px
		// spacing and an 18 px lineHeight.
		fontHeight = main.setCurrentFont(fontType); 
		lineSpacing = fontHeight / 8;
		lineHeight = fontHeight + lineSpacing;

		// find the longest item
		int i, w;
		maxStrWidth = 0;
		for (i = 0; i < currMenu.length / MENU_ITEM_SIZE; i ++) 
		{
			if ((currMenu[i * MENU_ITEM_SIZE + 2] & ITEMTYPE_MASK) == 0) 
			{
				w = FMain.bf.getStringWidth(itemsName[currMenu[i * MENU_ITEM_SIZE]]);
				maxStrWidth = w > maxStrWidth ? w : maxStrWidth;
			}
		}
		// Starts from the area plus one line, less the two arrow images.
		int menuHeight = menuHeightArea + lineHeight;
		int menuX = menuXArea +  menuWidthArea/2;
		int menuY = menuYArea;

		if (isArrowsAvailble) 
		{
			menuHeight -= FMain.menuArrowUpImg.getHeight() + FMain.menuArrowDownImg.getHeight();
		}
	
		// E.g. area 200, lineHeight 18 and 8 px arrows give 200 + 18 - 16 = 202, so 202/18 - 1 =
		// 10 rows.
		visibleItems = (menuHeight / lineHeight) - 1;
		if (visibleItems > currMenu.length  / MENU_ITEM_SIZE) 
		{
			visibleItems = currMenu.length  / MENU_ITEM_SIZE;
		}
		
		// The main menu shows every row; on 320- and 480-pixel-high screens the country lists use
		// fixed counts and the block moves up.
		if (menuType == MENU_TYPE_MAIN_MENU)
		{
		    visibleItems =  currMenu.length  / MENU_ITEM_SIZE;
		}
		
		if (FMain.midlet.canva.scrHeight == 320 && (menuType == MENU_TYPE_CHOOSE_COUNTRY || menuType==MENU_TYPE_SELECT_COUNTRY_INFO)) {
			visibleItems = 4;
			menuY -= lineHeight/2 ;
		}
		
		
		if (FMain.midlet.canva.scrHeight == 480) {
		  if (menuType==MENU_TYPE_CHOOSE_COUNTRY || menuType==MENU_TYPE_SELECT_COUNTRY_INFO) {
				  visibleItems = 8;  menuY -= lineHeight/2 ;} else
		  if (menuType==MENU_TYPE_MAIN_MENU)  menuY -= fontHeight>>1;
		}
		
		
		// Centres the window below the up arrow: with the numbers above, (202 - 180)/2 = 11 px
		// plus menuY and the arrow height.
		firstStringY = (menuHeight - visibleItems * lineHeight) / 2 + menuY
				+ FMain.menuArrowUpImg.getHeight();
		// Keeps currItem near the middle, clamped to the list ends: 12 rows, 10 visible and
		// currItem 9 give 4, which is then clamped to 2.
		firstVisibleItem = currItem - visibleItems / 2;

		if (firstVisibleItem < 0)
			firstVisibleItem = 0;
		if (firstVisibleItem > currMenu.length/MENU_ITEM_SIZE - visibleItems)
			firstVisibleItem = currMenu.length/MENU_ITEM_SIZE- visibleItems;

		int offStr = 0, startingItem = 0;
		
		int nameX = (menuX - (saveStringWidth[currItem] / 2));
		int markerY = firstStringY + (currItem - firstVisibleItem) * lineHeight; 	
		// The marker is drawn at the selected row's slot before the labels, so the labels draw
		// over it.
		g.drawImage(FMain.markerBuff, menuXArea, markerY,Graphics.LEFT | Graphics.TOP);
		
		 
		// An inactive row 0 is a header: its label is centred above the window, and the loop then
		// starts one slot lower.
		if (!activeItems[0]) 
		{	//at the top write the header item
			
			string = itemsName[currMenu[(offStr)]]; 
			int strWidth = FMain.bf.getStringWidth( string);
			
			//store the size for further use
			saveStringWidth[0] = (short) strWidth;
			
				FMain.bf.drawStringClip(g, string, menuX, firstStringY - FMain.menuArrowUpImg.getHeight() - 2, 
						Graphics.HCENTER | Graphics.TOP);
				
			startingItem = 1;
		}
		
		isPannString = false;
		// i is a window slot in the loop test and a row index in the body: adding firstVisibleItem
		// converts it, and the update converts back and adds one. With firstVisibleItem 2,
		// startingItem 1 and 10 visible, rows 3 to 11 are drawn.
		for (i = startingItem; i < visibleItems; i = i - firstVisibleItem + 1) 
		{
			i += firstVisibleItem ;
			string = itemsName[currMenu[(i * MENU_ITEM_SIZE) + offStr]];
			
			int strWidth = FMain.bf.getStringWidth( string);
			saveStringWidth[i] = (short) strWidth;
			
			main.setCurrentFont(fontType);
			
			// Labels that are too wide go through progressLine: other rows show the cut text at
			// lineX, and the selected one is drawn from lineXPann in the second font.
			if (strWidth > menuWidthArea) 
			{
				string = progressLine(g, string, menuXArea, menuWidthArea,
						currItem == i );
				
				if (currItem == i)
				{
					main.setCurrentFont(fontType2);
					FMain.bf.drawStringClip(g,  string,  lineXPann , 
					firstStringY + (i - firstVisibleItem) * lineHeight
					, Graphics.LEFT | Graphics.TOP);
				} else 
				FMain.bf.drawStringClip(g, string, lineX, 
						firstStringY + (i - firstVisibleItem) * lineHeight,
						Graphics.LEFT | Graphics.TOP);
			}
			else
			{
				if (currItem == i)
				{
					main.setCurrentFont(fontType2);
				}
				// Labels that fit are centred on the area, the selected one in fontType2.
				FMain.bf.drawStringClip(g, string, menuX, 
						firstStringY + (i - firstVisibleItem) * lineHeight,
						Graphics.HCENTER | Graphics.TOP);
			}
			main.setCurrentFont(fontType);
		}

		if (isArrowsAvailble) {
			// The up arrow sits inside the first row when rows are hidden above; the down arrow
			// goes 2 px below the last visible row when rows are hidden below.
			if (firstVisibleItem > 0) {
				g.drawImage(FMain.menuArrowUpImg, menuX, firstStringY+ (lineHeight >> 1),
						Graphics.HCENTER | Graphics.TOP);
			}
			if (firstVisibleItem + visibleItems < currMenu.length/MENU_ITEM_SIZE) {
				g.drawImage(FMain.menuArrowDownImg, menuX, firstStringY + (visibleItems)
						* lineHeight + 2 , Graphics.HCENTER | Graphics.TOP);
			}
		}
	
		return;
	}

	/**
	 * Cleared at the start of each paint loop and set while the selected label pans.
	 */
	private boolean isPannString;//true if is the current visualized
	private static int lineX;
	private static String string;

	/**
	 * Returns the text to draw for a label wider than width. The cut point is entry 1 of
	 * FMain.wrapLines' result; the three characters before it are replaced by "...", and lineX
	 * centres that cut text.
	 */
	private String progressLine(Graphics g, String string, int x, int width,
			boolean isSelected) 
	{
		// find where the string has to be cut
		FMain.msgLineWrap = FMain.wrapLines(string, width, false);
		lineString = string.substring(0, FMain.msgLineWrap[1] - 3).concat("...");
		lineX = (width - FMain.bf.getStringWidth(lineString)) / 2 + x;

		if (isSelected) // pan the selected string
		{ 
			// Panning only begins on a later frame with the same selected label; the first frame
			// of a new selection resets direction and position and shows the cut text.
			if (( string.equals(lineOldString)) || isPannString) 
			{
				isPannString = true;
				pannLineTime += main.timeElapsed;
				
				// PANNSLINE_DURATION is 1, so a step runs once more than one unit of
				// main.timeElapsed has built up.
				if (pannLineTime > PANNSLINE_DURATION) 
				{
					pannLineTime = 0;
					int sWidth = FMain.bf.getStringWidth( string);
					
					if (pannDirection == 0)// left
					{
						// Moves 2 px per step until the label's right end meets the area's right
						// edge, then turns: x 10, width 100 and a 160 px label stop at 10 + 100 -
						// 160 = -50, and the rightward pass returns to 10.
						lineXPann -= PANNSLINE_STEP;
						
						if (lineXPann <= x + width - sWidth) 
						{
							lineXPann = x + width - sWidth;
							pannDirection = 1;
						}	
						
					} 
					else 
					{
						
						lineXPann += PANNSLINE_STEP;
						
						if (lineXPann >= x ) 
						{
							lineXPann = x ;
							pannDirection = 0;
						}
					}
				}
				return string;
			}
			 
			pannLineTime = 0;
			pannDirection = 0;
			lineXPann = lineX;
			lineOldString =  string;
		}// select if
	 
		return  lineString;
	}
	private static final int PANNSLINE_STEP = 2;
	private static final int PANNSLINE_DURATION = 1;
	 
	/**
	 * Pan state is static, so it is shared by every Menu.
	 */
	private static int pannLineTime;
	private static int maxStrWidth;
	private static int lineHeight;
	
	private static String lineOldString;
	private static String lineString;

	private static byte pannDirection; 
	
	
	public void pointerPressed(int x, int y) { 
	}

	/**
	 * Only taps count, meaning releases within 20 px vertically of FMain.pointerY. The accepted
	 * band runs from one line above the first row to one line below the last visible row.
	 */
	public void pointerReleased(int x, int y) {
		
		if (Math.abs(FMain.pointerY - y) <= 20) {
			if (y >= firstStringY - lineHeight && y <= firstStringY + (visibleItems)*lineHeight  + lineHeight)
			{
					if (getMenuType() == MENU_TYPE_MAIN_MENU || getMenuType() == MENU_TYPE_EXIT) {
							// On the main and exit menus, taps below the listed rows are ignored.
							if (firstVisibleItem + (y - firstStringY) / lineHeight >= visibleItems) {
								return;//blocca un item disattivo
							}	
						}
				// Row under the tap; division truncates toward zero, so taps up to a line above
				// firstStringY also give slot 0. E.g. firstStringY 100, lineHeight 18,
				// firstVisibleItem 2 and y 150 give 2 + 50/18 = 4.
				selectedOption = firstVisibleItem + (y - firstStringY) / lineHeight;
		 

				// With a header, a tap on slot 0 is ignored unless it falls in the up-arrow zone
				// while rows are hidden above.
				if  (!( y < firstStringY + (lineHeight >>1) + FMain.menuArrowUpImg.getHeight() && firstVisibleItem > 0 )
						&& !activeItems[0]
						&& (y - firstStringY) / lineHeight == 0 ) { return;}
				// The up-arrow zone scrolls up one row; the slot just below the window scrolls
				// down when more rows follow.
				if (y < firstStringY + (lineHeight >>1) + FMain.menuArrowUpImg.getHeight() 
					&& firstVisibleItem > 0)
				{
					control(MENU_UP);
				} 
				else
					if (selectedOption ==  (firstVisibleItem + visibleItems) && (firstVisibleItem + visibleItems) < currMenu.length / MENU_ITEM_SIZE)
				{
					control(MENU_DOWN);
				}	  
				else
					if (y >= firstStringY && y <= firstStringY + (visibleItems*lineHeight)) 
				{
					// Tapping the selected row only raises selectWasPressed; tapping another row
					// selects it directly, without checking activeItems.
					if (selectedOption == currItem) 
					{
						selectWasPressed = true;
					}
					else if (selectedOption !=  currItem) currItem = selectedOption;
				}
			
			} 
	 		else // press out the zone
			if (y >= firstStringY && y <= firstStringY + (visibleItems*lineHeight)) // press out the zone
			{
				if (selectedOption == currItem)
				{
				control(MENU_FIRE);
				}
			}
		 
		}
	}
	/**
	 * Acts on moves of over 20 px when the list has more rows than the window. Whichever branch
	 * runs, y above FMain.pointerY issues MENU_DOWN and y below issues MENU_UP,
	 * MENU_SCROLL_SENSIVITY times per event.
	 */
	protected void pointerDragged(int x, int y  ) 
	{
		if (Math.abs(FMain.pointerY - y) > 20 && activeItems.length/ MENU_ITEM_SIZE > visibleItems) 
		{
			boolean moveNorth = (FMain.pointerY - y > 0 );
			
			for (int i = 0; i < MENU_SCROLL_SENSIVITY; i ++) 
			{
				int upperBound = visibleItems/2;
				int lowerBound = currMenu.length/MENU_ITEM_SIZE  - visibleItems/2;
	
				boolean upperLimit = currItem >= upperBound;
				boolean lowerLimit = currItem < lowerBound - 1;
				
				if (moveNorth && upperLimit && lowerLimit)//North
				{
					control(MENU_DOWN);
				} else
					if ((!moveNorth) && currItem > upperBound && currItem < lowerBound)
				{
					control(MENU_UP);
				} else  //do ur best reach the limits 
				{
					if  (moveNorth) //North
					{
						control(MENU_DOWN);
					} else 
					{
						control(MENU_UP);
					}
				}
			}
		}
	}

}// the END
