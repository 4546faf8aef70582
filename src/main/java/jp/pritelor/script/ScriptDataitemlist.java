/*
 * Holds the shop list in file order, one entry per CSV row of script type, item id and image path;
 * get reads an entry by its index.
 */
package jp.pritelor.script;

import java.util.ArrayList;
import java.util.List;

//########################################
//      アイテム一覧 (script,itemid,path)
//########################################
public class ScriptDataitemlist
{
  public static class DATA
  {
    //0:アイテム 1:穴 2:ウナギ数
    public int    script;
    public int    itemid;
    public String path;
  }

  private final ArrayList<DATA> _list = new ArrayList<DATA>();

  ScriptDataitemlist(List<String[]> rows)
  {
    for( String[] row : rows )
    {
      DATA data = new DATA();
      data.script = Integer.parseInt(row[0]);
      data.itemid = Integer.parseInt(row[1]);
      // The path is kept as the cell text; the reader has already removed the spaces around
      // commas.
      data.path   = row[2];
      _list.add(data);
    }
  }

  public int size()
  {
    return _list.size();
  }

  public DATA get(int index)
  {
    // An index outside 0..size()-1 throws IndexOutOfBoundsException.
    return _list.get(index);
  }
}
