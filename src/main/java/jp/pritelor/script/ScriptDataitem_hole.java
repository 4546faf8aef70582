/*
 * Holds the hole rows of the script data, each parsed from a CSV row of id and upcnt, and finds a
 * row by id with a linear scan.
 */
package jp.pritelor.script;

import java.util.ArrayList;
import java.util.List;

//########################################
//      穴 (id,upcnt: 買えるようになるタップ数)
//########################################
public class ScriptDataitem_hole
{
  public static class DATA
  {
    public int id;
    public int upcnt;
  }

  private final ArrayList<DATA> _list = new ArrayList<DATA>();

  ScriptDataitem_hole(List<String[]> rows)
  {
    for( String[] row : rows )
    {
      DATA data = new DATA();
      // A non-numeric cell throws NumberFormatException, and a short row throws
      // ArrayIndexOutOfBoundsException.
      data.id    = Integer.parseInt(row[0]);
      data.upcnt = Integer.parseInt(row[1]);
      _list.add(data);
    }
  }

  public int size()
  {
    return _list.size();
  }

  public DATA search(int id)
  {
    for( DATA data : _list )
    {
      // The first row with that id wins; null is returned when none matches.
      if( data.id == id )return data;
    }
    return null;
  }
}
