/*
 * Draws a signed number as a row of up to ten character sprites, one image per character, centred
 * on a point. The sprites are made once, and each update changes only their images and positions.
 */
package jp.brironor.parts;

import lib.system.Texture.E2dCharcter;
import lib.system.Texture.RenderHelper;
import lib.system.entry.Util;

//########################################
//      符号付き数値表示 ("+123")
//########################################
public class SignNumber extends Util
{
  //表示できる文字数
  private static final int CHARS = 10;
  //文字幅
  private static final int CHAR_W = 24;

  private final E2dCharcter[] _chars = new E2dCharcter[CHARS];

  public SignNumber(RenderHelper helper)
  {
    for( int i = 0;i < CHARS;i++ )
    {
      _chars[i] = new E2dCharcter(helper,true);
      _chars[i].center(true).zorder(100);
    }
  }

  public void destroy()
  {
    remove(_chars);
  }

  /**
   * Shows "+value" centred at x,y; alpha 0 shows nothing.
   */
  public void update(long value,int x,int y,float alpha)
  {
    String text = (0.0f < alpha) ? "+" + value : "";
    // Left is the centre of the first character. For "+12" at x 100: 100 - 3*24/2 + 12 = 76, so
    // the characters sit at 76, 100 and 124.
    int left = x - text.length() * CHAR_W / 2 + CHAR_W / 2;
    for( int i = 0;i < CHARS;i++ )
    {
      // Slots past the text get "", which leaves them without a texture; characters beyond CHARS
      // are not shown.
      String path = "";
      if( i < text.length() )
      {
        char c = text.charAt(i);
        path = ('+' == c) ? "num_plus.png" : "num" + c + ".png";
      }
      _chars[i].path(path).x(left + i * CHAR_W).y(y).alpha(alpha);
    }
  }
}
