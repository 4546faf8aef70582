/*
 * A sprite registers itself with its RenderHelper on construction and leaves it in destroy. The
 * setters chain and only store values; drawing happens later, when the helper collects the
 * drawable sprites. path keeps the TextureManager reference count in step with the current image.
 * The two direct float buffers are reused on every draw.
 */
package lib.system.Texture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import lib.system.Texture.core.TextureManager;
import lib.system.entry.Util;

/**
 * One textured quad. w and h default to the texture's size; center(true) puts the centre at x,y.
 */
public class E2dCharcter extends Util
{
	private final RenderHelper _helper;
	private final boolean _visible;
	private int _x = 0;
	private int _y = 0;
	/**
	 * -1 means the texture's size is used; width() gives 0 when there is no texture either.
	 */
	private int _w = -1;
	private int _h = -1;
	private int _zorder = 0;
	private boolean _center = false;
	private float _scalex = 1.0f;
	private float _scaley = 1.0f;
	private float _alpha = 1.0f;
	private String _path = "";
	private TextureManager.Texture _tex = null;
	private final FloatBuffer _vertex = buffer();
	private final FloatBuffer _coord = buffer();

	public E2dCharcter(RenderHelper helper, boolean visible)
	{
		_helper = helper;
		_visible = visible;
		helper._sprites.add(this);
	}

	public E2dCharcter x(int x){ _x = x; return this; }
	public E2dCharcter y(int y){ _y = y; return this; }
	public E2dCharcter w(int w){ _w = w; return this; }
	public E2dCharcter h(int h){ _h = h; return this; }
	public E2dCharcter zorder(int zorder){ _zorder = zorder; return this; }
	public E2dCharcter center(boolean center){ _center = center; return this; }
	public E2dCharcter scalex(float scale){ _scalex = scale; return this; }
	public E2dCharcter scaley(float scale){ _scaley = scale; return this; }
	public E2dCharcter alpha(float alpha){ _alpha = alpha; return this; }

	public int x(){ return _x; }
	public int y(){ return _y; }
	public int zorder(){ return _zorder; }
	public String path(){ return _path; }

	/**
	 * Takes a reference to the new texture and gives back the old one; "" is no texture.
	 */
	public E2dCharcter path(String path)
	{
		// Setting the same path does nothing, so setting a path every frame takes no extra
		// reference.
		if(!_path.equals(path)){
			TextureManager manager = TextureManager.instance();
			// An empty path leaves no texture, so the sprite is not drawable.
			_tex = path.isEmpty() ? null : manager.createTexture(path);
			if(!_path.isEmpty()){
				manager.deleteTexture(_path);
			}
			_path = path;
		}
		return this;
	}

	/**
	 * An explicit size of 0 or more wins; with neither a size nor a texture, the size is 0. With
	 * w(-1) and a 50-px texture, the width is 50.
	 */
	private int width(){ return (_w >= 0 || _tex == null) ? Math.max(_w, 0) : _tex.width; }
	private int height(){ return (_h >= 0 || _tex == null) ? Math.max(_h, 0) : _tex.height; }
	/**
	 * A centred sprite at x 100 with width 50 starts at 75.
	 */
	private float left(){ return _center ? _x - width() / 2.0f : _x; }
	private float top(){ return _center ? _y - height() / 2.0f : _y; }

	/**
	 * @return true when tx,ty lies on the unscaled quad
	 */
	public boolean hit(int tx, int ty)
	{
		// The right and bottom edges are exclusive. Scale and alpha are ignored, so a shrunken
		// button still hits on its full area.
		return left() <= tx && tx < left() + width() && top() <= ty && ty < top() + height();
	}

	boolean drawable()
	{
		// A texture that is not uploaded yet has id 0, so it is skipped.
		return _visible && _alpha > 0.0f && _tex != null && _tex.id != 0;
	}

	/**
	 * Draws the quad scaled about its middle.
	 */
	void draw(GL10 gl, int ox, int oy)
	{
		float sw = width() * _scalex;
		float sh = height() * _scaley;
		// Scaled about the middle: width 100 at scale 0.9 becomes 90 and moves 5 to the right.
		float l = ox + left() + (width() - sw) / 2.0f;
		float t = oy + top() + (height() - sh) / 2.0f;
		// Textures are padded to powers of two, so u and v cover only the used part; a 100-px
		// image in a 128-px texture gives u = 0.78125.
		float u = (float)_tex.width / _tex.potW;
		float v = (float)_tex.height / _tex.potH;
		// The four corners in triangle-strip order: top-left, top-right, bottom-left,
		// bottom-right.
		_vertex.put(new float[]{ l, t, l + sw, t, l, t + sh, l + sw, t + sh }).position(0);
		_coord.put(new float[]{ 0, 0, u, 0, 0, v, u, v }).position(0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, _tex.id);
		gl.glColor4f(1.0f, 1.0f, 1.0f, _alpha);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _vertex);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _coord);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}

	private static FloatBuffer buffer()
	{
		// Room for 8 floats of 4 bytes each (four 2D corners), in the native byte order that GL
		// needs.
		return ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	@Override
	public void destroy()
	{
		// The texture reference is released before the sprite unregisters itself.
		path("");
		_helper._sprites.remove(this);
	}
}
