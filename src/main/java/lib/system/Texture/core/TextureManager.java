/*
 * Textures are shared by path. createTexture and deleteTexture count references from game code,
 * while upload, run with the GL context, turns decoded bitmaps into GL textures and deletes
 * released ones. The methods are synchronized because these two sides can run on different
 * threads. A texture has id 0 until it is uploaded; pause and resume set every id back to 0, so
 * the next upload builds each texture again.
 */
package lib.system.Texture.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import lib.system.core.MyLogWriter;
import lib.system.entry.UtilWithConext;

/**
 * Reference-counted textures, decoded from assets on first use and uploaded in the render thread.
 */
public class TextureManager
{
	private static TextureManager _instance = null;

	public static class Texture
	{
		public int id = 0;
		public int width = 0;
		public int height = 0;
		public int potW = 1;
		public int potH = 1;
		/**
		 * The number of createTexture calls minus deleteTexture calls; when it reaches 0, the
		 * entry is dropped.
		 */
		private int count = 0;
		/**
		 * The decoded pixels, kept so the texture can be uploaded again after the context is lost;
		 * null when loading failed.
		 */
		private Bitmap bitmap = null;
	}

	private final HashMap<String, Texture> _textures = new HashMap<String, Texture>();
	/**
	 * GL ids of released textures, deleted during the next upload because GL calls need the
	 * context.
	 */
	private final ArrayList<Integer> _deleted = new ArrayList<Integer>();

	public static void init()
	{
		_instance = new TextureManager();
	}

	public static TextureManager instance()
	{
		return _instance;
	}

	/**
	 * Counts a reference to path; the first one decodes the PNG from assets. A missing file is
	 * logged and counts as loaded, with nothing to draw.
	 */
	public synchronized Texture createTexture(String path)
	{
		Texture tex = _textures.get(path);
		if(tex == null){
			tex = new Texture();
			Context context = UtilWithConext.staticContext();
			try(InputStream in = context.getAssets().open(path)){
				// decodeStream returns null for data it cannot decode; the next line then throws
				// NullPointerException, which the catch below handles.
				tex.bitmap = BitmapFactory.decodeStream(in);
				tex.width = tex.bitmap.getWidth();
				tex.height = tex.bitmap.getHeight();
				// The padded size is the next power of two: width 100 gives potW 128, and width 64
				// stays 64.
				while(tex.potW < tex.width){ tex.potW *= 2; }
				while(tex.potH < tex.height){ tex.potH *= 2; }
			}catch(IOException | RuntimeException e){
				MyLogWriter.log("TextureManager", "no texture " + path + ": " + e);
				tex.bitmap = null;
			}
			// Failed entries are cached as well, so a missing file is logged only while it has no
			// entry, and it is counted like any loaded texture.
			_textures.put(path, tex);
		}
		tex.count++;
		return tex;
	}

	public synchronized void deleteTexture(String path)
	{
		Texture tex = _textures.get(path);
		// An unknown path is ignored; an entry that was never uploaded gives GL nothing to delete.
		if(tex != null && --tex.count <= 0){
			_textures.remove(path);
			if(tex.id != 0){
				_deleted.add(tex.id);
			}
		}
	}

	/**
	 * Uploads the textures that have no GL id yet, padded to powers of two, and deletes the
	 * released ones. Called in the render thread.
	 */
	public synchronized void upload(GL10 gl)
	{
		for(int id : _deleted){
			gl.glDeleteTextures(1, new int[]{ id }, 0);
		}
		_deleted.clear();
		for(Texture tex : _textures.values()){
			if(tex.bitmap == null || tex.id != 0){
				continue;
			}
			int[] pixels = new int[tex.potW * tex.potH];
			// A stride of potW places each image row in the padded buffer; the rest stays 0, which
			// is fully transparent.
			tex.bitmap.getPixels(pixels, 0, tex.potW, 0, 0, tex.width, tex.height);
			ByteBuffer rgba = ByteBuffer.allocateDirect(pixels.length * 4);
			for(int pix : pixels){
				// Android pixels are ARGB ints; these bytes reorder them to R, G, B, A for
				// GL_RGBA.
				rgba.put((byte)(pix >> 16)).put((byte)(pix >> 8)).put((byte)pix).put((byte)(pix >>> 24));
			}
			rgba.position(0);
			int[] ids = new int[1];
			gl.glGenTextures(1, ids, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, tex.potW, tex.potH, 0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, rgba);
			tex.id = ids[0];
		}
	}

	/**
	 * @return true when every referenced texture is uploaded
	 */
	public synchronized boolean chkTexSafe()
	{
		for(Texture tex : _textures.values()){
			// Failed textures have no bitmap, so they never hold this false.
			if(tex.bitmap != null && tex.id == 0){
				return false;
			}
		}
		return true;
	}

	public synchronized void view_remaining()
	{
		for(Map.Entry<String, Texture> entry : _textures.entrySet()){
			MyLogWriter.log("TextureManager", "remaining " + entry.getKey() + " x" + entry.getValue().count);
		}
	}

	/**
	 * The GL context goes while paused: every texture is uploaded again.
	 */
	public synchronized void pause()
	{
		for(Texture tex : _textures.values()){
			// Ids from the old context are dropped without glDeleteTextures; the bitmaps stay, so
			// upload rebuilds each texture.
			tex.id = 0;
		}
		// Pending deletions belong to the lost context, so they are discarded.
		_deleted.clear();
	}

	/**
	 * A new GL context comes with the resumed surface: every texture is uploaded again.
	 */
	public void resume()
	{
		pause();
	}

	public synchronized void destroy()
	{
		for(Texture tex : _textures.values()){
			if(tex.bitmap != null){
				// After this the bitmaps are recycled and the map is empty, so any texture still
				// needed must be created again.
				tex.bitmap.recycle();
			}
		}
		_textures.clear();
		_deleted.clear();
	}
}
