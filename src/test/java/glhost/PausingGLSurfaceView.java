package glhost;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/** Robolectric's GLSurfaceView, which also tells GLHost of the view's onPause (robolectric.properties lists it). */
@Implements(GLSurfaceView.class)
public class PausingGLSurfaceView extends ShadowGLSurfaceView {

	@RealObject
	private GLSurfaceView view;

	@Implementation
	@Override
	protected void onPause() {
		GLHost.pause(view);
	}
}
