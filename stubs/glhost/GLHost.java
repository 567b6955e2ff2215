/*
 * Stand-in for the GL thread and the GL device behind android.opengl.GLSurfaceView.
 * Robolectric starts the view's GL thread but gives it no surface, so no renderer is ever called.
 * GLHost plays that thread's part on the caller's thread: the first frame of a surface view, and
 * the first after the view's onPause (see pause), gives its renderer onSurfaceCreated and
 * onSurfaceChanged (the view's size), every call one onDrawFrame. The GL10 draws nothing:
 * glGenTextures hands out fresh texture names, every other call answers 0, false or null.
 * Texture upload (GLUtils.texImage2D) is already a no-op under Robolectric, and bitmaps decode as
 * usual.
 */
package glhost;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.microedition.khronos.opengles.GL10;

public final class GLHost {

	private static int textureName;

	/** A GL10 that draws nothing. */
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				if (method.getName().equals("glGenTextures")) {
					int[] names = (int[]) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) {
						names[(Integer) args[2] + i] = ++textureName;
					}
					return null;
				}
				Class<?> type = method.getReturnType();
				if (type == boolean.class) {
					return false;
				}
				if (type == int.class) {
					return 0;
				}
				return null;
			});

	// surface views whose renderer has had its surface created and changed
	private static final Map<GLSurfaceView, Boolean> surfaces = new WeakHashMap<GLSurfaceView, Boolean>();

	private GLHost() {
	}

	/**
	 * The view was paused: as a device's GL thread does once the view is resumed, its next frame
	 * sets the surface up again. Robolectric's GLSurfaceView drops onPause; the tests' shadow
	 * glhost.PausingGLSurfaceView passes it on here.
	 */
	public static void pause(GLSurfaceView view) {
		surfaces.remove(view);
	}

	/**
	 * Plays one frame of every GLSurfaceView in the activity's window that has a renderer.
	 *
	 * @return how many renderers drew
	 */
	public static int frame(Activity activity) {
		List<GLSurfaceView> views = new ArrayList<GLSurfaceView>();
		find(activity.getWindow().getDecorView(), views);
		int count = 0;
		for (GLSurfaceView view : views) {
			GLSurfaceView.Renderer renderer = renderer(view);
			if (renderer == null) {
				continue;
			}
			if (!surfaces.containsKey(view)) {
				surfaces.put(view, Boolean.TRUE);
				int width = view.getWidth();
				int height = view.getHeight();
				if (width <= 0 || height <= 0) {
					DisplayMetrics metrics = view.getResources().getDisplayMetrics();
					width = metrics.widthPixels;
					height = metrics.heightPixels;
				}
				renderer.onSurfaceCreated(GL, null);
				renderer.onSurfaceChanged(GL, width, height);
			}
			renderer.onDrawFrame(GL);
			count++;
		}
		return count;
	}

	private static void find(View view, List<GLSurfaceView> views) {
		if (view instanceof GLSurfaceView) {
			views.add((GLSurfaceView) view);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				find(group.getChildAt(i), views);
			}
		}
	}

	// the renderer given to GLSurfaceView.setRenderer
	private static GLSurfaceView.Renderer renderer(GLSurfaceView view) {
		try {
			Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
			field.setAccessible(true);
			return (GLSurfaceView.Renderer) field.get(view);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
