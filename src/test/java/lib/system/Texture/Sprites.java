/*
 * Test helper that turns a RenderHelper into the list of sprites it would draw, so tests can
 * assert on images and positions.
 */
package lib.system.Texture;

import java.util.ArrayList;
import java.util.List;

import gl.GLStandIn;
import lib.system.Texture.core.TextureManager;

/**
 * What a helper would draw now: its drawable sprites and its children's, after an upload.
 */
public class Sprites {
	public static List<E2dCharcter> drawn(RenderHelper helper) {
		TextureManager.instance().upload(GLStandIn.create());
		List<E2dCharcter> all = new ArrayList<>();
		helper.collect(all);
		return all;
	}

	public static List<String> paths(RenderHelper helper) {
		List<String> paths = new ArrayList<>();
		// Keeps draw order and duplicates, so tests can count an image with Collections.frequency.
		for (E2dCharcter sprite : drawn(helper)) {
			paths.add(sprite.path());
		}
		return paths;
	}
}
