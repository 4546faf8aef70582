// Stand-in for the GL driver, which Robolectric lacks: glGenTextures hands out new ids,
// glReadPixels leaves the buffer as it is, and every other call does nothing.
package gl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public class GLStandIn {
	public static GL10 create() {
		final int[] next = { 1 };
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, (proxy, method, args) -> {
			switch (method.getName()) {
			case "glGenTextures":
				int[] ids = (int[]) args[1];
				for (int i = 0; i < (int) args[0]; i++) {
					ids[(int) args[2] + i] = next[0]++;
				}
				return null;
			case "toString":
				return "GLStandIn";
			case "hashCode":
				return System.identityHashCode(proxy);
			case "equals":
				return proxy == args[0];
			default:
				// Int-returning calls such as glGetError give 0 and glGetString gives null, unlike
				// a real driver.
				return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
			}
		});
	}
}
