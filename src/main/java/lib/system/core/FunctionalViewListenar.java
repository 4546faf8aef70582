/*
 * One-method callback for the end of a fade, so a lambda can implement it.
 */
package lib.system.core;

public interface FunctionalViewListenar
{
	void onFadeEnd();
}
