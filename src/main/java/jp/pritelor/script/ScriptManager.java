/*
 * Loads three CSV asset files into static tables that the rest of the game reads directly. load
 * must run before the tables are used, because they start as null, and Global.destroy sets them
 * back to null.
 */
package jp.pritelor.script;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

//########################################
//      スクリプトデータ (assets/script/*.csv)
//########################################
public class ScriptManager
{
  public static ScriptDataitemlist   _itemlist   = null;
  public static ScriptDataitem_hole  _item_hole  = null;
  public static ScriptDataitem_stage _item_stage = null;

  public static void load(Context context)
  {
    // Each file is read in full before its table is built. If a read fails, the tables loaded
    // earlier in this call are replaced and the later ones keep their old values.
    _itemlist   = new ScriptDataitemlist(read(context, "script/itemlist.csv"));
    _item_hole  = new ScriptDataitem_hole(read(context, "script/item_hole.csv"));
    _item_stage = new ScriptDataitem_stage(read(context, "script/item_stage.csv"));
  }

  /**
   * The rows of a CSV file, split at commas; blank lines and lines starting with # are skipped.
   */
  static List<String[]> read(Context context, String path)
  {
    List<String[]> rows = new ArrayList<String[]>();
    // try-with-resources closes the asset stream even when reading fails.
    try( BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(path), StandardCharsets.UTF_8)) )
    {
      for( String line = in.readLine();line != null;line = in.readLine() )
      {
        line = line.trim();
        if( !line.isEmpty() && !line.startsWith("#") )
        {
          // Spaces around commas are dropped, and split also drops trailing empty cells.
          rows.add(line.split("\\s*,\\s*"));
        }
      }
    }
    catch( IOException e )
    {
      // An IOException, such as a missing file, becomes an unchecked exception that names the
      // path.
      throw new IllegalStateException("script " + path, e);
    }
    return rows;
  }
}
