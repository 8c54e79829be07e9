/*
 * Draws text from bitmap fonts, where each font is one image holding its glyphs side by side at a
 * fixed stride, plus a table of per-glyph widths. The constructor picks pixel metrics from the
 * canvas width, loads four font images and their width tables through the ResourceManager, and
 * records each font's widest glyph. setFont selects the font used by every later measuring and
 * drawing call, and getCharPos turns a one-character string into the glyph index that selects both
 * the image offset and the width. Drawing clips to one glyph at a time and advances by its width
 * plus spacing, and getTrimmedString wraps text into lines with the same widths.
 */
package com.gl.globalfactbook;

import constants.Res;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class bitmapFont
{

    /**
     * Font ids index fonts, fontWidths, fontParams, maxCharWidth and SPECIAL_CHARS_OFFSET, so they
     * must stay within 0 to FONTS_LENGTH-1.
     */
    public static final int SMALL_FONT  = 0;
    public static final int BIG_FONT = 1;
    public static final int SMALL_FONT2  = 2;
    public static final int BIG_FONT2 = 3;
    public static final int FONTS_LENGTH = 4;
    /**
     * Font used by every draw and measure call until setFont changes it; setFont makes no range
     * check, so it must be given a valid font id.
     */
    private int currFont = 0;
    /**
     * Canvas size; the constructor picks metrics from cw, and drawString resets the clip to
     * 0,0,cw,ch after each string.
     */
    private int cw = 0, ch = 0;

    //fontParams columns
    private static final int FONT_HEIGHT = 0;
    /**
     * Horizontal stride in pixels between glyph cells in the font image, separate from the drawn
     * width held in fontWidths.
     */
    private static final int FONT_RASTER = 1;
    /**
     * Extra pixels added after every glyph, both when advancing the pen and when measuring.
     */
    private static final int FONT_SPACE = 2;

    /**
     * Widest entry of each width table, filled at the end of the constructor.
     */
    private byte[] maxCharWidth = new byte[FONTS_LENGTH];
    /**
     * Per-font glyph widths read from resources, indexed by the value getCharPos returns.
     */
    private byte[][] fontWidths = new byte[FONTS_LENGTH][];
    private String[] special_chars = {"\u0104","\u0105","\u0106","\u0107","\u0118","\u0119","\u0141","\u0142","\u0143","\u0144",
										"\u00D3","\u00F3","\u015A","\u015B","\u0179","\u017A","\u017B","\u017C"};//"ĄąĆćĘęŁłŃńÓółŚśŹźŻż";
	private final int[] SPECIAL_CHARS_OFFSET = {188,163,188,163};//Defines offset of special chars (diatrics). it will be added to 'normal characters position (95 chars)'
	Image[] fonts;

	/**
	 * Rows are font ids and columns FONT_HEIGHT, FONT_RASTER and FONT_SPACE; the table is chosen
	 * once in the constructor from the canvas width.
	 */
	private byte[][] fontParams;
    public bitmapFont(int CanvasWidth, int CanvasHeight, ResourceManager RM)
    {
    	cw = CanvasWidth;
        ch = CanvasHeight;



      fonts = new Image[FONTS_LENGTH];
      // Width 480 already matches here, so the third branch applies only to 640 and 352; any other
      // width leaves fontParams unset.
      if(cw == 240 || cw == 320 || cw == 480)///tutaj wysokość ekranu?
    	  fontParams = new byte[][]
    	         {
            			//FONT_HEIGHT, FONT_RASTER, FONT_SPACE,
            			{19, 14, 1},//SMALL_FONT,
            			{32, 19, 1},//BIG_FONT,
            			{19, 14, 1},//SMALL_FONT2,
            			{32, 19, 1},//BIG_FONT2
            		};
      else if(cw == 176 )
    	  fontParams = new byte[][]
    	         {
            			//FONT_HEIGHT, FONT_RASTER, FONT_SPACE,
            			{10, 6, 1},//SMALL_FONT,
            			{11, 7, 1},//BIG_FONT,
            			{10, 6, 1},//SMALL_FONT2,
            			{11, 7, 1}//BIG_FONT2
            		};
      else if(cw ==640 || cw == 480 || cw == 352)
    	  fontParams = new byte[][]
    	         {
            			//FONT_HEIGHT, FONT_RASTER, FONT_SPACE,
            			{19, 12, 1},//SMALL_FONT,
            			{18, 14, 1},//BIG_FONT,
            			{19, 12, 1},//SMALL_FONT2,
            			{18, 14, 1},//BIG_FONT2
            		};
      fonts[SMALL_FONT] = RM.loadImage(Res.IMG_SMALL_FONT);
      fonts[BIG_FONT] = RM.loadImage(Res.IMG_BIG_FONT);
      fonts[SMALL_FONT2] = RM.loadImage(Res.IMG_SMALL_FONT2);
      fonts[BIG_FONT2] = RM.loadImage(Res.IMG_BIG_FONT2);
      // One read buffer reused for all four tables, so each table must fit in 10000 bytes.
      byte[] tempWidths = new byte[10000];

      int i,tempWidthsRecordSize = 0;
      InputStream is = null;
      DataInputStream dis;
      for(i = 0; i < FONTS_LENGTH; i++)
      {
        // width tables follow the font images in the resources
        is = RM.loadData(Res.BIN_SMALL_FONT + i);
        dis = new DataInputStream(is);
        tempWidthsRecordSize = 0;
        try
        {
          // Reads until end of stream, so a table's length is whatever the resource holds;
          // EOFException is the normal way out of this loop.
          while(true)
          {
            tempWidths[tempWidthsRecordSize++] = dis.readByte();
          }
        }
        catch (EOFException e)
        {
          // The index is incremented before the failing readByte throws, so the count is one too
          // high: with 3 bytes the counter reaches 4 on the fourth read, and 4-1 gives 3.
          tempWidthsRecordSize--;
            fontWidths[i] = new byte[tempWidthsRecordSize];
          System.arraycopy(tempWidths, 0, fontWidths[i], 0, tempWidthsRecordSize);
        }
        catch (IOException e)
        {
          // On any other read error the table for this font stays null.
          e.printStackTrace();
        }
        finally
        {
          try
          {
            is.close();
          }
          catch (IOException e1)
          {
            e1.printStackTrace();
          }
        }
      }
	// The maximum starts at 0, so an empty table gives a max width of 0.
	for (int m = 0; m < FONTS_LENGTH; m++)
    		{
    			int tempI = 0;
    			for (int n = 0; n < fontWidths[m].length; n++)
    			{
    				if (fontWidths[m][n] > tempI)
    					tempI = fontWidths[m][n];
    			}
    			maxCharWidth[m] = (byte)tempI;
    		}
    }
    public int getMaxCharWidth()
    {
    	return maxCharWidth[currFont];
    }
    public void setFont(int fontType)
    {
        this.currFont = fontType;
    }
    /**
     * The 18 accented letters are checked first and map to the font's offset plus their list
     * position: the seventh entry, position 6, in SMALL_FONT gives 188+6 = 194. Any other
     * character maps to its code minus 32, so space is 0 and 'A' (65) is 33; only the first
     * character of the string is read.
     */
    private int getCharPos(String ch)
    {
		for (int i = 0; i<special_chars.length; i++)
			{
				if (ch.equals(special_chars[i]))
					return SPECIAL_CHARS_OFFSET[currFont] + i; /*returns offset to get correct position in bitmap files - adds special chars position to offset*/
			}
		return (int)ch.charAt(0)-32; //-32 as there is no need to implement for chars from  0 to 32 to bitmaps

	}
    /**
     * Each glyph is shown by clipping to its cell and drawing the whole font image shifted left by
     * FONT_RASTER times the glyph index, so only that glyph lands inside the clip. For 'A' in
     * SMALL_FONT on a 240-wide canvas the image is drawn 14*33 = 462 pixels left of the pen
     * position.
     */
    public void drawString(Graphics g, String text, int x, int y)
    {
        int i, xPos = 0, charPos;

        for(i = 0; i < text.length(); i++)
        {
          charPos = getCharPos(text.substring(i,i + 1)); /*Obraca poprawne znaku z listy dajnosticznej!*/
          g.setClip(x + xPos, y, fontWidths[currFont][charPos], fontParams[currFont][FONT_HEIGHT]);
        g.drawImage(fonts[currFont], (x + xPos) - fontParams[currFont][FONT_RASTER]*charPos, y, Graphics.TOP|Graphics.LEFT);
          xPos += fontWidths[currFont][charPos] + fontParams[currFont][FONT_SPACE];
        }
        // Leaves the clip at the full canvas, replacing any clip the caller had set.
        g.setClip(0,0,cw,ch);
    }
    /**
     * Same as the four-argument drawString, except that TOP|HCENTER moves x left by half of
     * getStringWidth; any other anchor is drawn as top-left.
     */
    public void drawString(Graphics g, String text, int x, int y, int anchor)
    {
        int i, xPos = 0, charPos;
        if(anchor == (Graphics.TOP | Graphics.HCENTER))
        {
          x -= getStringWidth(text)/2;
        }
        for(i = 0; i < text.length(); i++)
        {
          charPos = getCharPos(text.substring(i,i + 1)); /*Obraca poprawne znaku z listy dajnosticznej!*/
          g.setClip(x + xPos, y, fontWidths[currFont][charPos], fontParams[currFont][FONT_HEIGHT]);
        g.drawImage(fonts[currFont], (x + xPos) - fontParams[currFont][FONT_RASTER]*charPos, y, Graphics.TOP|Graphics.LEFT);
          xPos += fontWidths[currFont][charPos] + fontParams[currFont][FONT_SPACE];
        }
        g.setClip(0,0,cw,ch);
    }

    /**
     * Draws like the anchored drawString but keeps every glyph inside the rectangle held in
     * FMain.gClipX, gClipY, gClipWidth and gClipHeight, and sets that rectangle as the clip at the
     * end.
     */
    public void drawStringClip(Graphics g,String text, int x, int y, int anchor)
	{
		int i, xPos = 0, charPos;
		if(anchor == (Graphics.TOP | Graphics.HCENTER))
		{
			x -= getStringWidth(text)/2;
		}
		for(i = 0; i < text.length(); i++)
		{
			charPos = getCharPos(text.substring(i,i + 1));

			int tempx = x + xPos;
			int tempy = y;
			int w  = fontWidths[currFont][charPos];
			int h = fontParams[currFont][FONT_HEIGHT];

			// Glyphs wholly outside the rectangle are skipped, but the pen still advances, so
			// later glyphs keep their positions.
			if ((fontParams[currFont][FONT_HEIGHT] + tempy > FMain.gClipY &&
					tempy < FMain.gClipY+FMain.gClipHeight &&
					fontWidths[currFont][charPos] + tempx > FMain.gClipX &&
					tempx < FMain.gClipX+FMain.gClipWidth))
			{


				// A top or left overhang shrinks the glyph clip and moves its origin to the
				// rectangle edge, while the image is still drawn at the unclipped position.
				if (tempy < FMain.gClipY)
				{
					h =  fontParams[currFont][FONT_HEIGHT] + tempy - FMain.gClipY;
					tempy = FMain.gClipY;
				}
				
				if (tempx < FMain.gClipX)
				{
					w =  fontWidths[currFont][charPos] + tempx - FMain.gClipX;
					tempx = FMain.gClipX ; 
				}
				
				
				// A bottom or right overhang cuts h or w to end at the rectangle's far edge, with
				// the bottom cut one pixel shorter.
				if (fontParams[currFont][FONT_HEIGHT] + y > FMain.gClipY + FMain.gClipHeight)
				  	h = FMain.gClipY + FMain.gClipHeight - tempy -1 ;

				if (x + xPos + fontWidths[currFont][charPos] > FMain.gClipX + FMain.gClipWidth)
					w = FMain.gClipX + FMain.gClipWidth -tempx; 
								
				g.setClip(tempx,tempy,w,h);
		
				g.drawImage(fonts[currFont], (x + xPos) - fontParams[currFont][FONT_RASTER]*charPos, y, Graphics.TOP|Graphics.LEFT);
			}
			xPos += fontWidths[currFont][charPos] + fontParams[currFont][FONT_SPACE];
		}
		g.setClip(FMain.gClipX,FMain.gClipY,FMain.gClipWidth,FMain.gClipHeight);
	
	} 
	
	
	
	
    /**
     * Each character is measured by its glyph, accented letters included. Characters whose glyph
     * index falls outside the table add no width.
     */
    public int getStringWidth(String text)
    {
      // The result includes the spacing after the last glyph: with widths 5 and 7 and spacing 1,
      // "AB" measures 5+1+7+1 = 14.
      int charPos, length = 0;
      if(text.length() > 0)
      {
        for(int i = 0; i < text.length(); i++)
        {
          charPos = getCharPos(text.substring(i, i + 1));
          if(charPos >= 0 && charPos < fontWidths[currFont].length)
            length += fontWidths[currFont][charPos] + fontParams[currFont][FONT_SPACE];
        }
      }
      return length;
    }
    /**
     * Measures ch[offset] through ch[offset+length-1] one character at a time, with the same index
     * rule as getStringWidth.
     */
    public int charsWidth(char[] ch, int offset, int length)
    {
      int charPos, result = 0;
      if(ch.length > 0)
      {
        for(int i = offset; i < offset+length; i++)
        {
          charPos = getCharPos(String.valueOf(ch[i]));
          if(charPos >= 0 && charPos < fontWidths[currFont].length)
            result += fontWidths[currFont][charPos] + fontParams[currFont][FONT_SPACE];
        }
      }
      return result;
    }
    public int getCurrentFontHeight()
    {
        return fontParams[currFont][FONT_HEIGHT];
    }

    public int getFontHeight(int fontName)
    {
        return fontParams[fontName][FONT_HEIGHT];
    }


	/**
	 * Splits on spaces and builds lines word by word, closing a line when the line plus the next
	 * word would reach maxWidth, or at the last word. With 6 pixels per character and maxWidth 40,
	 * "one two six" gives three lines, since "one two" measures 42. A single word wider than
	 * maxWidth still becomes its own line, and null is returned when no line is produced.
	 */
	public String[] getTrimmedString(String inputString, int maxWidth)
	{
		String[] ret_String = null;
		String[] temp = FMain.split(inputString, ' ');
		String t = "";

		Vector v = new Vector();

		for (int i = 0; i < temp.length; i++)
		{
			t = t + temp[i] + ' ';
			// At the last word Math.min reuses that word as the lookahead, but the i check closes
			// the line in any case.
			if (getStringWidth(t + temp[Math.min(temp.length - 1, i + 1)]) >= maxWidth  || i == temp.length-1)
			{
				v.addElement(t.trim());
				t="";
			}
		}
		if(v.size() > 0) {
			ret_String = new String[v.size()];
			v.copyInto(ret_String);
		}
		return ret_String;
	}

    /**
     * Changes only the size used when the clip is reset; the metrics chosen in the constructor
     * stay as they were.
     */
    public void setScreenSize(int w, int h)
     {
         cw=w;
         ch=h;
     }
}
