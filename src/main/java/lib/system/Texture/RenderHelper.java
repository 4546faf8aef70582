/*
 * Sprites add themselves to _sprites. Drawing gathers every drawable sprite of this helper and all
 * its children into one list, sorts it, and draws it in order, so zorder works across helpers.
 */
package lib.system.Texture;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import lib.system.entry.Util;

/**
 * Holds sprites and child helpers, and draws them all together by zorder.
 */
public class RenderHelper extends Util
{
	final ArrayList<E2dCharcter> _sprites = new ArrayList<E2dCharcter>();
	private final ArrayList<RenderHelper> _children = new ArrayList<RenderHelper>();

	public void addChild(RenderHelper child)
	{
		_children.add(child);
	}

	/**
	 * @return true when this helper or a child holds a sprite to draw
	 */
	public boolean update()
	{
		// Any registered sprite counts here, whether drawable or not.
		if(!_sprites.isEmpty()){
			return true;
		}
		for(RenderHelper child : _children){
			if(child.update()){
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws every visible sprite of this helper and its children, larger zorder first.
	 */
	public void rendering(GL10 gl10, int x, int y)
	{
		ArrayList<E2dCharcter> all = new ArrayList<E2dCharcter>();
		collect(all);
		// Descending zorder: larger values are drawn first and so lie behind smaller ones. The
		// sort is stable, so sprites with equal zorder keep their collection order.
		Collections.sort(all, (a, b) -> Integer.compare(b.zorder(), a.zorder()));
		for(E2dCharcter sprite : all){
			sprite.draw(gl10, x, y);
		}
	}

	void collect(List<E2dCharcter> all)
	{
		for(E2dCharcter sprite : _sprites){
			if(sprite.drawable()){
				all.add(sprite);
			}
		}
		for(RenderHelper child : _children){
			child.collect(all);
		}
	}

	@Override
	public void destroy()
	{
		// A copy is handed over because E2dCharcter.destroy removes each sprite from _sprites.
		remove(new ArrayList<E2dCharcter>(_sprites));
		remove(_children);
		_children.clear();
	}
}
