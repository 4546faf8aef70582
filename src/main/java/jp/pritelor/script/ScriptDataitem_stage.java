/*
 * Holds the stage item rows, each with id, stage and eel count parsed from CSV cells, and finds a
 * row by id with a linear scan that returns null when none matches.
 */
package jp.pritelor.script;

import java.util.ArrayList;
import java.util.List;

//########################################
//      ウナギ数アイテム (id,stage,cnt: その部屋に必要なウナギ数)
//########################################
public class ScriptDataitem_stage
{
  public static class DATA
  {
    public int id;
    public int stage;
    public int cnt;
  }

  private final ArrayList<DATA> _list = new ArrayList<DATA>();

  ScriptDataitem_stage(List<String[]> rows)
  {
    for( String[] row : rows )
    {
      DATA data = new DATA();
      // Columns are read by position (0 id, 1 stage, 2 cnt), and extra cells are ignored.
      data.id    = Integer.parseInt(row[0]);
      data.stage = Integer.parseInt(row[1]);
      data.cnt   = Integer.parseInt(row[2]);
      _list.add(data);
    }
  }

  public DATA search(int id)
  {
    for( DATA data : _list )
    {
      // With duplicate ids, the first row wins.
      if( data.id == id )return data;
    }
    return null;
  }
}
