/*
 * Each frame SceneManager calls setTouch, with flag 0 when there is no touch, then scene_update
 * with the runtime, and reads changeScene for a successor. EngineTest's Rec implements
 * resetChangeScene by clearing that request.
 */
package lib.system.view;

import lib.system.Texture.RenderHelper;
import lib.system.core.FunctionalView;

/**
 * A scene that SceneManager boots, updates and replaces.
 */
public interface Iscene
{
	/** true: the change to and from this scene fades. */
	boolean fade();

	void scene_boot(FunctionalView funcView, RenderHelper helper);

	void scene_resume();

	void scene_pause();

	void destroy();

	/** touch: 0 none, 1 down, 2 move, 3 up; tx, ty in game coordinates. */
	void setTouch(int touch, int tx, int ty);

	void scene_update(FunctionalView funcView, RenderHelper helper, long runtime);

	/** The scene to change to, or null. */
	Iscene changeScene();

	void resetChangeScene();
}
