/*
 * Base for objects with a destroy step. remove lets an owner tear down a field of any shape with
 * one call.
 */
package lib.system.entry;

import lib.system.view.Iscene;

/**
 * 破棄処理を持つ部品の基底クラス
 */
public abstract class Util
{
	public abstract void destroy();

	/**
	 * Destroys a Util or an Iscene, and each element of an array or an Iterable; null is ignored.
	 */
	protected static void remove(Object obj)
	{
		// Util is tested before Iscene, so an object that is both gets only Util.destroy. Object
		// arrays nest recursively, while primitive arrays, maps and other types are ignored.
		if(obj instanceof Util){
			((Util)obj).destroy();
		}else if(obj instanceof Iscene){
			((Iscene)obj).destroy();
		}else if(obj instanceof Object[]){
			for(Object o : (Object[])obj){
				remove(o);
			}
		}else if(obj instanceof Iterable){
			for(Object o : (Iterable<?>)obj){
				remove(o);
			}
		}
	}
}
