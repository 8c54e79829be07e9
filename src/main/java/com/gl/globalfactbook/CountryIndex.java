/*
 * Holds fixed country tables and converts between the custom two-letter codes this app uses and
 * ISO 3166-1 alpha-2 codes. Each list entry packs a display name and a custom code into one
 * "Name|code" string; the coordinates are a separate flat array of four doubles per record; and a
 * flat pairs array links each custom code to its ISO code. init() must run before
 * countryCodeIsoToCustom, because it builds the reverse ISO-to-custom map from the pairs array.
 * FMIDletEU.TRIAL picks between the full list and a smaller European list, and
 * countryIdxFullToTrial turns a position in the full list into the matching position in the active
 * list.
 */
package com.gl.globalfactbook;

import java.util.HashMap;

/**
 * All members are static, so the tables and the lookup map built by init() are shared by every
 * caller in the process.
 */
public class CountryIndex {
	/**
	 * Mapping between ISO3166-1 alpha2 codes and custom country codes for this
	 * server and app
	 */
	private static HashMap<String, String> countryCodeMap = null;
	
	/**
	 * Offsets inside one four-value record of country_coords: country centre latitude and
	 * longitude, then capital latitude and longitude.
	 */
	public static final int COUNTRY_LATITUDE = 0;
	public static final int COUNTRY_LONGITUDE = 1;
	public static final int CAPITAL_LATITUDE = 2;
	public static final int CAPITAL_LONGITUDE = 3;
	/**
	 * Stride between records, so a record's first value sits at recordIndex *
	 * COUNTRY_COORDS_RECORD_SIZE and a field sits at that base plus one of the offsets above; e.g.
	 * record 2 (the Albania row) has its capital longitude at 2 * 4 + 3 = 11, which is 19.49.
	 */
	public static final int COUNTRY_COORDS_RECORD_SIZE = 4;
	/**
	 * Flat array with no separators between records, so adding or removing a row without exactly
	 * four values shifts every later record and breaks the stride arithmetic; the trailing
	 * comments only label rows and are not read.
	 */
	public static double[] country_coords = new double[]{
		33,65,34.31,69.11, // Afghanistan
		34,32,34.4,32.51,
		41,20,41.19,19.49, // Albania
		28,3,36.45,3.03, // Algeria
		-14,-170,-14.16,-170.42,
		42,1,42.3,1.31,
		-12,18,-8.5,13.14,
		18,-63,18.13,-63.03,
		-90,0,999,999, // Antartica
		17,-61,17.07,-61.51,
		90,0,999,999,
		-34,-64,-34.36,-58.4,
		40,45,40.1,44.3,
		12,-69,12.31,-70.02,
		-12,123,999,999, // Ashmore
		0,-25,999,999, // Atlantic
		-27,133,-35.17,149.13,
		47,13,48.12,16.22,
		40,47,40.23,49.52,
		24,-76,25.05,-77.21,
		26,50,26.14,50.34,
		24,90,23.43,90.24,
		13,-59,13.06,-59.37,
		53,28,53.54,27.34,
		50,4,50.5,4.2,
		17,-88,17.15,-88.46,
		9,2,6.29,2.37,
		32,-64,32.17,-64.47,
		27,90,27.29,89.36,
		-17,-65,-16.3,-68.09,
		44,18,43.52,18.25,
		-22,24,-24.45,25.55,
		-54,3,999,999, //BouvetIsland
		-10,-55,-15.47,-47.55, //Brazil
		-6,71,999,999, //BritishIndianOceanTerritory
		18,-64,18.27,-64.37, //BritishVirginIslands
		4,114,4.53,114.56, //Brunei
		43,25,42.41,23.19, //Bulgaria
		13,-2,12.22,-1.31, //BurkinoFaso
		22,98,16.48,96.09, //Myanmar
		-3,30,-3.22,29.21, //Burundi
		13,105,11.33,104.55, //Cambodia
		6,12,3.52,11.31, //Cameroon
		60,-95,45.25,-75.42, //Canada
		16,-24,14.55,-23.31, //CapeVerde
		19,-80,19.18,-81.23, //CaymanIslands
		7,21,4.22,18.35, //CentralAfricanRep
		15,19,12.06,15.02, //Chad
		-30,-71,-33.27,-70.4, //Chile
		35,105,39.55,116.23, //China
		-10,105,-10.25,105.43, //ChristmasIsland
		10,-109,999,999, //ClippertonIsland
		-12,96,-12.1,96.5, //CocosIslands
		4,-72,4.36,-74.05, //Colombia
		-12,44,-11.42,43.14, //Comoros
		0,25,-4.19,15.18, //CongoDemocraticRepublic
		-1,15,-4.15,15.17,
		-21,-159, -21.12,-159.46,
		-18,152,999,999,
		10,-84,9.56,-84.05,
		8,-5,6.49,-5.17,
		45,15,45.48,16,
		21,-80,23.07,-82.21,
		35,33,35.1,33.22,
		49,15,50.05,14.28,
		56,10,55.4,12.35, //Denmark
		34,33,34.4,32.51, //Dhekelia
		11,43,11.35,43.09, //Djibouti
		19,-70,18.28,-69.54, //DominicanRepublic
		15,-61,15.18,-61.24, //Dominica
		-2,-77,-0.13,-78.3, //Ecuador
		27,30,30.03,31.15, //Egypt
		13,-88,13.42,-89.12, //ElSalvador
		2,10,3.45,8.47, //EquatorialGuinea
		15,39,15.2,38.56, //Eritrea
		59,26,59.26,24.43, //Estonia
		8,38,9.02,38.42, //Ethiopia
		999,999,50.5,4.2, //EuropeanUnion
		-51,-59,-51.42,-57.51, //FalklandIslands
		62,-7,62.01,-6.46, //FaroeIslands
		-18,175,-18.08,178.25, //Fiji
		64,26,60.1,24.56, //Finland
		999,999,48.52,2.2, //France NOTE: only the capital (Paris) coordinates are set.
		-15,-140,-17.32,-149.34, //FrenchPolynesia
		999,999,999,999, //FrenchSouthernAndAntarcticLands
		-1,11,0.23,9.27, //Gabon
		
		13,-16,13.27,-16.34,
		31,34,999,999,
		42,43,41.43,44.47,
		51,9,52.31,13.24,
		8,-2,5.33,-0.13,
		36,-5,36.08,-5.21,
		39,22,37.59,23.44,
		72,-40,64.11,-51.45,
		12,-61,12.03,-61.45,
		13,144,13.28,144.44,
		15,-90,14.37,-90.31,
		49,-2,49.27,-2.32,
		12,-15,11.51,-15.35,
		11,-10,9.33,-13.42,
		5,-59,6.48,-58.1,
		19,-72,18.32,-72.2,
		-53,72,999,999,
		41,12,41.54,12.27,
		15,-86,14.06,-87.13,
		22,114,999,999,
		47,20,47.3,19.05,
		65,-18,64.09,-21.57,
		-20,80,999,999,
		20,77,28.36,77.12,
		-5,120,-6.1,106.49, 
		32,53,35.4,51.25,
		33,44,33.2,44.23,
		53,-8,53.19,-6.14,
		54,-4,54.09,-4.29,
		31,34,31.46,35.14,
		42,12,41.54,12.29,
		18,-77,18,-76.48, 
		71,-8,999,999,

		36,138,35.41,139.45, //Japan
		49,-2,49.11,-2.06, //Jersey
		31,36,31.57,35.56, //Jordan
		48,68,51.1,71.25, //Kazakhstan
		1,38,-1.17,36.49, //Kenya
		1,173,1.19,172.58, //Kiribati
		40,127,39.01,125.45, //NorthKorea
		37,127,37.33,126.59, //SouthKorea
		42,21,42.4,21.1, //Kosovo
		29,45,29.22,47.58, //Kuwait
		41,75,42.52,74.36, //Kyrgyzstan
		18,105,17.58,102.36, //Laos
		57,25,56.57,24.06, //Latvia
		33,35,33.52,35.3, //Lebanon
		-29,28,-29.19,27.29, //Lesotho
		6,-9,6.18,-10.48, //Liberia
		25,17,32.53,13.1, //Libya
		47,9,47.08,9.31, //Liechtenstein
		56,24,54.41,25.19, //Lithuania
		49,6,49.36,6.07, //Luxembourg
		22,113,999,999, //Macau
		41,22,42,21.26, //Macedonia
		-20,47,-18.55,47.31, //Madagascar
		-13,34,-13.59,33.47, //Malawi
		2,112,3.1,101.42, //Malaysia
		3,73,4.1,73.3, //Maldives
		17,-4,12.39,-8, //Mali
		35,14,35.53,14.3, //Malta
		9,168,7.06,171.23, //MarshallIslands
		20,-12,18.07,-16.02, //Mauritania
		-20,57,-20.09,57.29, //Mauritius
		-12,45,-12.46,45.13, //Mayotte
		23,-102,19.26,-99.08, //Mexico
		6,158,6.55,158.09, //Micronesia
		47,29,47,28.51, //Moldova
		43,7,43.44,7.25, //Monaco
		46,105,47.55,106.55, //Mongolia
		42,19,42.26,19.16, //Montenegro
		16,-62,16.42,-62.13, //Montserrat
		32,-5,34.01,-6.49, //Morocco
		-18,35,-25.57,32.35, //Mozambique
		-22,17,-22.34,17.05, //Namibia
		-0,166,999,999, //Nauru
		18,-75,999,999, //NavassaIsland
		28,84,27.43,85.19, //Nepal
		12,-68,12.06,-68.56, //NetherlandsAntilles
		52,5,52.23,4.54, //Netherlands
		-21,165,-22.16,166.27, //NewCaledonia
		-41,174,-41.28,174.51, //NewZealand
		13,-85,12.09,-86.17, //Nicaragua
		10,8,9.12,7.11, //Nigeria
		16,8,13.31,2.07, //Niger
		-19,-169,-19.01,-169.55, //Niue
		-29,167,-29.03,167.58, //NorfolkIsland
		15,145,15.12,145.45, //NorthernMarianaIslands
		62,10,59.55,10.45, //Norway
		21,57,23.37,58.35, //Oman
		0,-160,999,999, //PacificOcean
		30,70,33.42,73.10, //Pakistan
		7,134,7.29,134.38, //Palau
		9,-80,8.58,-79.32, //Panama
		-6,147,-9.3,147.1, //PapuaNewGuinea
		16,112,999,999, //ParacelIslands
		-23,-58,-25.16,-57.4, //Paraguay
		-10,-76,-12.03,-77.03, //Peru
		13,122,14.35,121, //Philippines
		-25,-130,-25.04,-130.05, //PitcairnIslands
		52,20,52.15,21, //Poland
		39,-8,38.43,-9.08, //Portugal
		18,-66,18.28,-66.07, //PuertoRico
		25,51,25.17,51.32, //Qatar
		46,25,44.26,26.06, //Romania
		60,100,55.45,37.35, //Russia
		-2,30,-1.57,30.04, //Rwanda
		17,-62,17.53,-62.51, //SaintBarthelemy
		999,999,-15.56,-5.44, //SaintHelena
		
		17,-62,17.18,-62.43, //SaintKittsandNevis
		13,-60,14.01,-61, // SaintLucia
		18,-63,18.04,-63.05, //SaintMartin
		46,-56,46.46,-56.11, // SaintPierrAndMiquelon
		13,-61,13.09,-61.14, //SaintVincentAndGrenadines
		-13,-172,-13.5,-171.44, //Samoa
		43,12,43.56,12.25, //SanMarino
		1,7,0.12,6.39, //SaoTomeAndPrincipe
		25,45,24.38,46.43, //SaudiArabia
		14,-14,14.4,-17.26, //Senegal
		44,21,44.5,20.3, //Serbia
		-4,55,-4.38,55.27, //Seychelles
		8,-11,8.3,-13.15, //SierraLeone
		1,103,1.17,103.51, //Singapore
		48,19,48.09,17.07, //Slovakia
		46,14,46.03,14.31, //Slovenia
		-8,159,-9.26,159.57, //SolomonIslands
		10,49,2.04,45.22, //Somalia
		-29,24,-25.42,28.13, //SouthAfrica
		-54,-37,999,999, //South Georgia & the South Sandwich Islands
		-60,90,999,999, //SouthernOcean
		40,-4,40.24,-3.41, //Spain
		8,111,999,999, //Spratly Islands
		7,81,6.56,79.51, //SriLanka
		15,30,15.36,32.32, //Sudan
		4,-56,5.5,-55.1, //Suriname
		78,20,78.13,15.33, //Svalbard
		-26,31,-26.18,31.06, //Swaziland
		62,15,59.2,18.03, //Sweden
		47,8,46.57,7.26, //Switzerland
		35,38,33.3,36.18, //Syria
		23,121,25.03,121.3, //Taiwan
		39,71,38.35,68.48, //Tajikistan
		-6,35,-6.48,39.17, //Tanzania
		15,100,13.45,100.31, //Thailand
		-8,125,-8.35,125.36, //TimorLeste
		8,1,6.08,1.13, //Togo
		-9,-172,999,999, //Tokelau
		-20,-175,-21.08,-175.12, //Tonga
		11,-61,10.39,-61.31, //TrinidadandTobago
		34,9,36.48,10.11, //Tunisia
		39,35,39.56,32.52, //Turkey
		40,60,37.57,58.23, //Turkmenistan
		21,-71,21.28,-71.08, //TurksandCaicosIslands
		-8,178,-8.3,179.12, //Tuvalu
		1,32,0.19,32.25,  //Uganda
		49,32,50.26,30.31, //Ukraine
		24,54,24.28,54.22, //United Arab Emirates
		54,-2,51.3,-0.1, //United Kingdom
		999,999,999,999, //United States Pacific Island Wildlife Refuges
		38,-97,38.53,-77.02, //United States
		-33,-56,-34.53,-56.11, //Uruguay
		41,64,41.2,69.18, //Uzbekistan
		-16,167,-17.44,168.19, //Vanuatu
		8,-66,10.3,-66.56, //Venezuela
		16,106,21.02,105.51, //Vietnam
		18,-64,18.21,-64.56, //Virgin Islands
		19,166,999,999, //WakeIsland
		-13,-176,-13.57,-171.56, //WallisandFutuna
		32,35,999,999, //WestBank
		24,-13,999,999,
		999,999,999,999,
		15,48,15.21,44.12, //Yemen
		-15,30,-15.25,28.17, //Zambia
		-20,30,-17.5,31.03, //Zimbabwe
	};
	
	/**
	 * Each entry is the display name and the custom code joined by '|'; the code after the bar is
	 * the same custom code used as the first element of each pair in countryCodeMapping, e.g.
	 * "Germany|gm" pairs with "gm","de".
	 */
	public static String[] countryIndexFull = new String[]{//custom country codes
		"Afghanistan|af",
		"Akrotiri|ax",
		"Albania|al",
		"Algeria|ag",
		"American Samoa|aq",
		"Andorra|an",
		"Angola|ao",
		"Anguilla|av",
		"Antarctica|ay",
		"Antigua and Barbuda|ac",
		"Arctic Ocean|xq",
		"Argentina|ar",
		"Armenia|am",
		"Aruba|aa",
		"Ashmore and Cartier Islands|at",
		"Atlantic Ocean|zh",
		"Australia|as",
		"Austria|au",
		"Azerbaijan|aj",
		"Bahamas, The|bf",
		"Bahrain|ba",
		"Bangladesh|bg",
		"Barbados|bb",
		"Belarus|bo",
		"Belgium|be",
		"Belize|bh",
		"Benin|bn",
		"Bermuda|bd",
		"Bhutan|bt",
		"Bolivia|bl",
		"Bosnia and Herzegovina|bk",
		"Botswana|bc",
		"Bouvet Island|bv",
		"Brazil|br",
		"British Indian Ocean Territory|io",
		"British Virgin Islands|vi",
		"Brunei|bx",
		"Bulgaria|bu",
		"Burkina Faso|uv",
		"Burma|bm",
		"Burundi|by",
		"Cambodia|cb",
		"Cameroon|cm",
		"Canada|ca",
		"Cape Verde|cv",
		"Cayman Islands|cj",
		"Central African Republic|ct",
		"Chad|cd",
		"Chile|ci",
		"China|ch",
		"Christmas Island|kt",
		"Clipperton Island|ip",
		"Cocos (Keeling) Islands|ck",
		"Colombia|co",
		"Comoros|cn",
		"Congo, Democratic Republic of the|cg",
		"Congo, Republic of the|cf",
		"Cook Islands|cw",
		"Coral Sea Islands|cr",
		"Costa Rica|cs",
		"Cote d'Ivoire|iv",
		"Croatia|hr",
		"Cuba|cu",
		"Cyprus|cy",
		"Czech Republic|ez",
		"Denmark|da",
		"Dhekelia|dx",
		"Djibouti|dj",
		"Dominican Republic|dr",
		"Dominica|do",
		"Ecuador|ec",
		"Egypt|eg",
		"El Salvador|es",
		"Equatorial Guinea|ek",
		"Eritrea|er",
		"Estonia|en",
		"Ethiopia|et",
		"European Union|ee",
		"Falkland Islands (Islas Malvinas)|fk",
		"Faroe Islands|fo",
		"Fiji|fj",
		"Finland|fi",
		"France|fr",
		"French Polynesia|fp",
		"French Southern and Antarctic Lands|fs",
		"Gabon|gb",
		"Gambia, The|ga",
		"Gaza Strip|gz",
		"Georgia|gg",
		"Germany|gm",
		"Ghana|gh",
		"Gibraltar|gi",
		"Greece|gr",
		"Greenland|gl",
		"Grenada|gj",
		"Guam|gq",
		"Guatemala|gt",
		"Guernsey|gk",
		"Guinea-Bissau|pu",
		"Guinea|gv",
		"Guyana|gy",
		"Haiti|ha",
		"Heard Island and McDonald Islands|hm",
		"Holy See (Vatican City)|vt",
		"Honduras|ho",
		"Hong Kong|hk",
		"Hungary|hu",
		"Iceland|ic",
		"Indian Ocean|xo",
		"India|in",
		"Indonesia|id",
		"Iran|ir",
		"Iraq|iz",
		"Ireland|ei",
		"Isle of Man|im",
		"Israel|is",
		"Italy|it",
		"Jamaica|jm",
		"Jan Mayen|jn",
		"Japan|ja",
		"Jersey|je",
		"Jordan|jo",
		"Kazakhstan|kz",
		"Kenya|ke",
		"Kiribati|kr",
		"Korea, North|kn",
		"Korea, South|ks",
		"Kosovo|kv",
		"Kuwait|ku",
		"Kyrgyzstan|kg",
		"Laos|la",
		"Latvia|lg",
		"Lebanon|le",
		"Lesotho|lt",
		"Liberia|li",
		"Libya|ly",
		"Liechtenstein|ls",
		"Lithuania|lh",
		"Luxembourg|lu",
		"Macau|mc",
		"Macedonia|mk",
		"Madagascar|ma",
		"Malawi|mi",
		"Malaysia|my",
		"Maldives|mv",
		"Mali|ml",
		"Malta|mt",
		"Marshall Islands|rm",
		"Mauritania|mr",
		"Mauritius|mp",
		"Mayotte|mf",
		"Mexico|mx",
		"Micronesia, Federated States of|fm",
		"Moldova|md",
		"Monaco|mn",
		"Mongolia|mg",
		"Montenegro|mj",
		"Montserrat|mh",
		"Morocco|mo",
		"Mozambique|mz",
		"Namibia|wa",
		"Nauru|nr",
		"Navassa Island|bq",
		"Nepal|np",
		"Netherlands Antilles|nt",
		"Netherlands|nl",
		"New Caledonia|nc",
		"New Zealand|nz",
		"Nicaragua|nu",
		"Nigeria|ni",
		"Niger|ng",
		"Niue|ne",
		"Norfolk Island|nf",
		"Northern Mariana Islands|cq",
		"Norway|no",
		"Oman|mu",
		"Pacific Ocean|zn",
		"Pakistan|pk",
		"Palau|ps",
		"Panama|pm",
		"Papua New Guinea|pp",
		"Paracel Islands|pf",
		"Paraguay|pa",
		"Peru|pe",
		"Philippines|rp",
		"Pitcairn Islands|pc",
		"Poland|pl",
		"Portugal|po",
		"Puerto Rico|rq",
		"Qatar|qa",
		"Romania|ro",
		"Russia|rs",
		"Rwanda|rw",
		"Saint Barthelemy|tb",
		"Saint Helena|sh",
		"Saint Kitts and Nevis|sc",
		"Saint Lucia|st",
		"Saint Martin|rn",
		"Saint Pierre and Miquelon|sb",
		"Saint Vincent and the Grenadines|vc",
		"Samoa|ws",
		"San Marino|sm",
		"Sao Tome and Principe|tp",
		"Saudi Arabia|sa",
		"Senegal|sg",
		"Serbia|rb",
		"Seychelles|se",
		"Sierra Leone|sl",
		"Singapore|sn",
		"Slovakia|lo",
		"Slovenia|si",
		"Solomon Islands|bp",
		"Somalia|so",
		"South Africa|sf",
		"South Georgia and the South Sandwich Islands|sx",
		"Southern Ocean|oo",
		"Spain|sp",
		"Spratly Islands|pg",
		"Sri Lanka|ce",
		"Sudan|su",
		"Suriname|ns",
		"Svalbard|sv",
		"Swaziland|wz",
		"Sweden|sw",
		"Switzerland|sz",
		"Syria|sy",
		"Taiwan|tw",
		"Tajikistan|ti",
		"Tanzania|tz",
		"Thailand|th",
		"Timor-Leste|tt",
		"Togo|to",
		"Tokelau|tl",
		"Tonga|tn",
		"Trinidad and Tobago|td",
		"Tunisia|ts",
		"Turkey|tu",
		"Turkmenistan|tx",
		"Turks and Caicos Islands|tk",
		"Tuvalu|tv",
		"Uganda|ug",
		"Ukraine|up",
		"United Arab Emirates|ae",
		"United Kingdom|uk",
		"United States Pacific Island Wildlife Refuges|um",
		"United States|us",
		"Uruguay|uy",
		"Uzbekistan|uz",
		"Vanuatu|nh",
		"Venezuela|ve",
		"Vietnam|vm",
		"Virgin Islands|vq",
		"Wake Island|wq",
		"Wallis and Futuna|wf",
		"West Bank|we",
		"Western Sahara|wi",
		"World|xx",
		"Yemen|ym",
		"Zambia|za",
		"Zimbabwe|zi" };
	
	/**
	 * European subset of the full list, spelled exactly like the matching full-list entries,
	 * because countryIdxFullToTrial matches the whole "Name|code" string and any difference in
	 * text or code would make the lookup fail.
	 */
	public static String[] countryIndexTrial = new String[]{//custom country codes
		"Albania|al",
		"Andorra|an",
		"Armenia|am",
		"Austria|au",
		"Azerbaijan|aj",
		"Belarus|bo",
		"Belgium|be",
		"Bosnia and Herzegovina|bk",
		"Bulgaria|bu",
		"Croatia|hr",
		"Cyprus|cy",
		"Czech Republic|ez",
		"Denmark|da",
		"Estonia|en",
		"Finland|fi",
		"France|fr",
		"Georgia|gg",
		"Germany|gm",
		"Gibraltar|gi",
		"Greece|gr",
		"Guernsey|gk",
		"Hungary|hu",
		"Iceland|ic",
		"Ireland|ei",
		"Isle of Man|im",
		"Italy|it",
		"Jersey|je",
		"Kazakhstan|kz",
		"Kosovo|kv",
		"Latvia|lg",
		"Liechtenstein|ls",
		"Lithuania|lh",
		"Luxembourg|lu",
		"Macedonia|mk",
		"Malta|mt",
		"Moldova|md",
		"Monaco|mn",
		"Montenegro|mj",
		"Netherlands|nl",
		"Norway|no",
		"Poland|pl",
		"Portugal|po",
		"Romania|ro",
		"Russia|rs",
		"San Marino|sm",
		"Serbia|rb",
		"Slovakia|lo",
		"Slovenia|si",
		"Spain|sp",
		"Svalbard|sv",
		"Sweden|sw",
		"Switzerland|sz",
		"Turkey|tu",
		"Ukraine|up",
		"United Kingdom|uk" };
	/**
	 * Chosen once, when the class is initialised, from the static TRIAL flag; it must stay
	 * declared after both lists, since static fields are initialised in textual order and the
	 * lists must already be set when the choice is made.
	 */
	public static String[] countryIndex = FMIDletEU.TRIAL ? countryIndexTrial : countryIndexFull;
	
	/** Pairs of custom country code followed by its ISO 3166-1 alpha-2 code (null if none) */
	public static String[] countryCodeMapping = new String[] {
		"af","af","ax",null,"al","al","ag","dz",
		"aq","as","an","ad","ao","ao","av","ai",
		"ay","aq","ac","ag","xq",null,"ar","ar",
		"am","am","aa","aw","at",null,"zh",null,
		"as","au","au","at","aj","az","bf","bs",
		"ba","bh","bg","bd","bb","bb","bo","by",
		"be","be","bh","bz","bn","bj","bd","bm",
		"bt","bt","bl","bo","bk","ba","bc","bw",
		"bv","bv","br","br","io","io","vi","vg",
		"bx","bn","bu","bg","uv","bf","bm","mm",
		"by","bi","cb","kh","cm","cm","ca","ca",
		"cv","cv","cj","ky","ct","cf","cd","td",
		"ci","cl","ch","cn","kt","cx","ip",null,
		"ck","cc","co","co","cn","km","cg","cd",
		"cf","cg","cw","ck","cr",null,"cs","cr",
		"iv","ci","hr","hr","cu","cu","cy","cy",
		"ez","cz","da","dk","dx",null,"dj","dj",
		"dr","do","do","dm","ec","ec","eg","eg",
		"es","sv","ek","gq","er","er","en","ee",
		"et","et","ee",null,"fk","fk","fo","fo",
		"fj","fj","fi","fi","fr","fr","fp","pf",
		"fs","tf","gb","ga","ga","gm","gz",null,
		"gg","ge","gm","de","gh","gh","gi","gi",
		"gr","gr","gl","gl","gj","gd","gq","gu",
		"gt","gt","gk","gg","pu","gw","gv","gn",
		"gy","gy","ha","ht","hm","hm","vt","va",
		"ho","hn","hk","hk","hu","hu","ic","is",
		"xo",null,"in","in","id","id","ir","ir",
		"iz","iq","ei","ie","im","im","is","il",
		"it","it","jm","jm","jn",null,"ja","jp",
		"je","je","jo","jo","kz","kz","ke","ke",
		"kr","ki","kn","kp","ks","kr","kv",null,
		"ku","kw","kg","kg","la","la","lg","lv",
		"le","lb","lt","ls","li","lr","ly","ly",
		"ls","li","lh","lt","lu","lu","mc","mo",
		"mk","mk","ma","mg","mi","mw","my","my",
		"mv","mv","ml","ml","mt","mt","rm","mh",
		"mr","mr","mp","mu","mf","yt","mx","mx",
		"fm","fm","md","md","mn","mc","mg","mn",
		"mj","me","mh","ms","mo","ma","mz","mz",
		"wa","na","nr","nr","bq",null,"np","np",
		"nt","an","nl","nl","nc","nc","nz","nz",
		"nu","ni","ni","ng","ng","ne","ne","nu",
		"nf","nf","cq","mp","no","no","mu","om",
		"zn",null,"pk","pk","ps","pw","pm","pa",
		"pp","pg","pf",null,"pa","py","pe","pe",
		"rp","ph","pc","pn","pl","pl","po","pt",
		"rq","pr","qa","qa","ro","ro","rs","ru",
		"rw","rw","tb","bl","sh","sh","sc","kn",
		"st","lc","rn","mf","sb","pm","vc","vc",
		"ws","ws","sm","sm","tp","st","sa","sa",
		"sg","sn","rb","rs","se","sc","sl","sl",
		"sn","sg","lo","sk","si","si","bp","sb",
		"so","so","sf","za","sx","gs","oo",null,
		"sp","es","pg",null,"ce","lk","su","sd",
		"ns","sr","sv","sj","wz","sz","sw","se",
		"sz","ch","sy","sy","tw","tw","ti","tj",
		"tz","tz","th","th","tt","tl","to","tg",
		"tl","tk","tn","to","td","tt","ts","tn",
		"tu","tr","tx","tm","tk","tc","tv","tv",
		"ug","ug","up","ua","ae","ae","uk","gb",
		"um",null,"us","us","uy","uy","uz","uz",
		"nh","vu","ve","ve","vm","vn","vq","vi",
		"wq",null,"wf","wf","we",null,"wi","eh",
		"xx",null,"ym","ye","za","zm","zi","zw",
		};

	/**
	 * Builds the ISO-to-custom lookup; it must be called before countryCodeIsoToCustom, which
	 * otherwise dereferences a null map and throws NullPointerException. Calling it again discards
	 * the old map and builds a fresh one from the same pairs.
	 */
	public static void init() {
		// Initial capacity is taken from the full list length, which is about the number of pairs,
		// so the map rarely needs to grow while it is filled.
		countryCodeMap = new HashMap<String, String>(countryIndexFull.length);
		// Walks the flat array two at a time, with even slots holding custom codes and odd slots
		// ISO codes; the array therefore needs an even length, or reading i+1 on the last step
		// would throw ArrayIndexOutOfBoundsException.
		for(int i=0;i < countryCodeMapping.length;i+=2) {
			// Pairs whose ISO slot is null, such as oceans or "xx", are skipped, so they can never
			// be reached from an ISO code and no null key is stored.
			if(countryCodeMapping[i+1] != null) {
				// Stored in reverse, keyed by ISO code; e.g. the pair "gm","de" yields "de" ->
				// "gm". If an ISO code appeared in two pairs, put would replace the first value,
				// so the later pair would win.
				countryCodeMap.put(countryCodeMapping[i+1], countryCodeMapping[i]);
			}
		}
	}
	/**
	 * Returns the custom code for a lowercase ISO alpha-2 code, e.g. "gb" gives "uk" and "de"
	 * gives "gm".
	 */
	public static String countryCodeIsoToCustom(String isoCode) {
		// Keys are stored in lowercase as written, so the match is case-sensitive and "DE" returns
		// null. Codes with no mapping, and null, also return null because no null key is ever put.
		return countryCodeMap.get(isoCode);
	}
	
	/**
	 * Returns the static array itself rather than a copy, so a change made by a caller is seen by
	 * every other user of the full list and by countryIdxFullToTrial.
	 */
	public static String[] getFullCountryList() {
		return countryIndexFull;
	}

	
	/**
	 * Reads TRIAL on each call, whereas countryIndex was fixed at class load; both give the same
	 * array as long as the flag does not change.
	 */
	public static String[] getSupportedCountryList() {
		return FMIDletEU.TRIAL? countryIndexTrial : countryIndexFull;
	}
	
	/**
	 * Converts a position in countryIndexFull into the position of the same entry in the list the
	 * app currently supports, or -3 when trial mode is on and that country is not in the trial
	 * list.
	 */
	public static int countryIdxFullToTrial(int fullCountryId) {
		// Read before the mode check, so an index outside the full list throws
		// ArrayIndexOutOfBoundsException even when the result would just be the input.
		String country = countryIndexFull[fullCountryId];
		// Stays -3 only when the trial loop finds no equal entry; callers need to check for it
		// before using the result as an array index.
		int result = -3;
		if (FMIDletEU.TRIAL) {
			// Linear scan with no break, so if an entry were repeated in the trial list its last
			// position would be returned. Example: full index 2, "Albania|al", matches trial index
			// 0; full index 0, "Afghanistan|af", matches nothing and gives -3.
			for (int i=0; i<countryIndexTrial.length; i++) {
				String tmpCountry = countryIndexTrial[i];
				// Compares the whole "Name|code" string, not just the code, so the name and code
				// must both agree between the two lists.
				if (tmpCountry.equals(country)) {
					result = i;
				}
			}
		} else {
			// Without trial mode the supported list is the full list, so the index passes through
			// unchanged.
			result = fullCountryId;
		}
		return result;
	}
	
}
