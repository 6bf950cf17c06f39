/*
 * Drives GLSurfaceView rendering for the engine and keeps the camera projection in the shared
 * Matrices. Each onDrawFrame clears color, resets the dirty flags, steps animations, runs queued
 * tasks and draws the scene's top-level nodes. If nothing marked the frame dirty, or the engine is
 * inactive, it drops to on-demand rendering, and requestRedraw or requestFullRedraw switch back to
 * continuous. Size changes go through updateViewport or resize into updateProjection.
 * drawOffscreen and restoreProjection work as a pair, since the first redirects Matrices.mvp and
 * the second puts it back.
 */
package com.b.a.render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.engine.core.Engine;
import com.engine.core.camera.Camera;
import com.engine.core.gl.program.ShaderHandles;
import com.engine.core.gl.state.GLResources;
import com.engine.core.gl.state.Matrices;
import com.b.a.d.easing.AnimationManager;
import com.engine.core.scene.node.Node;
import com.engine.core.util.Logger;

import java.nio.IntBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderer implements GLSurfaceView.Renderer {
	
	public static final int MSAA_SAMPLES = 8;
	public static int debugFlags = 0;
	
	private static final int FPS_INTERVAL_MS = 1000;
	
	/**
	 * Set in both surface callbacks; isGlThread compares the caller's thread against it.
	 */
	public static long glThreadId;
	
	public static boolean apiAtLeast9;
	
	private Engine engine;
	private Camera camera;
	private float aspectRatio;
		
	private boolean fpsEnabled = false;
	private long lastFpsTime;
	private long frameCount = 0;
	private float fps = 0f;
	
	/**
	 * Collected during a frame through markDirty; onDrawFrame reads dirty afterwards to pick the
	 * render mode.
	 */
	protected boolean dirty = false;
	protected boolean forceRedraw = false;
	
	private boolean firstSurface = true;
	
	private boolean renderPending = false;
	private boolean active = true;
	
	private float[] projectionMatrix = new float[16];
	private float[] savedProjection;
	
	private boolean depthTest = false;
	
	public GLRenderer(Engine engine) {		
		this.engine = engine;
		camera = new Camera();
		
		apiAtLeast9 = Build.VERSION.SDK_INT >= 9;
		Matrices.init();
	}
	
	private void updateViewport(int width, int height) {
		aspectRatio = (float)width / (float)height;
		
		// With near plane 1, this near-plane height spans the full pixel height at distance eye.z:
		// height 1920 and eye.z 3600 give about 0.533, and 0.533 * 3600 = 1920.
		camera.viewHeight = (float)height / camera.eye.z;
		
		updateProjection();
	}	
	
	public static boolean isGlThread() {
		return Thread.currentThread().getId() == glThreadId;
	}
	
	private void updateFps() {
		frameCount++;
		
		long tick = System.currentTimeMillis();
		long elapsed = tick - lastFpsTime;
		if(elapsed >= FPS_INTERVAL_MS) {
			// For example, 75 frames in 1250 ms give 75 / 1.25 = 60 fps.
			fps = (float)frameCount / ((float)elapsed / (float)1000);
			
			Logger.log("Renderer", "FPS: " + Math.round(fps));
			
			lastFpsTime = tick;
			frameCount = 0;
		}
	}
	
	private boolean isContinuousRender() {
		if(engine.getSurfaceView().getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
			return true;
		}
		
		return false;
	}
	
	public float getFps() {
		return fps;
	}
		
	/**
	 * Reads a width by height block starting at (x, y).
	 */
	public Bitmap captureBitmap(int x, int y, int width, int height) {
		int b[] = new int[width * height];
		int bt[] = new int[width * height];
		IntBuffer ib = IntBuffer.wrap(b);
		ib.position(0);
		GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);

		// Flip vertically and swap the red and blue channels.
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				int pix = b[i * width + j];
				// Bits 16-23 and 0-7 trade places while alpha and green stay put: 0xFF112233
				// becomes 0xFF332211.
				int pb = (pix >> 16) & 0xff;
				int pr = (pix << 16) & 0x00ff0000;
				int pix1 = (pix & 0xff00ff00) | pr | pb;
				// GL rows start at the bottom, so row i is written to row height-1-i.
				bt[(height - i - 1) * width + j] = pix1;
			}
		}
		return Bitmap.createBitmap(bt, width, height, Bitmap.Config.ARGB_8888);
	}
	
	public void setClipDistances(float far, float near) {
		camera.far = far;
		camera.near = near;
	}		
	
	public void resize(int width, int height) {
		aspectRatio = (float)width / (float)height;
		
		camera.viewHeight = (float)height / camera.eye.z;

		updateProjection();
	}
	
	public void copyTexture(int id, int x, int y, int srcx, int srcy, int width, int height) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
		GLES20.glCopyTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, srcx, srcy, width, height);
	}
	
	public void markDirty(Node renderNode) {
		// ORed so that any changed node keeps the frame dirty until onDrawFrame resets it.
		dirty = dirty || renderNode.changed;
		if((renderNode.changed) && renderNode.fullRedraw) {
			forceRedraw = true;
		}
	}
	
	/**
	 * Loads the node's model-view-projection into the current shader's MVP uniform.
	 */
	public void bind(Node node) {
		MatrixUtil.multiply(Matrices.current, 0, Matrices.mvp, 0, node.getWorldMatrix(), 0);
		GLES20.glUniformMatrix4fv(ShaderHandles.mvpMatrixHandle, 1, false, Matrices.current, 0);
	}
	
	public void setFpsEnabled(boolean enabled) {
		fpsEnabled = enabled;
		if(fpsEnabled) {
			lastFpsTime = System.currentTimeMillis();
			frameCount = 0;
		}
	}
	
	protected void updateNodes() {
		ArrayList<Node> renderObjects = engine.getScene().getChildren();
		for(Node renderObj : renderObjects) {
			renderObj.draw();
		}
	}
	
	public void drawOffscreen(float width, float height) {
		// Sets the current mvp array aside and points Matrices.mvp at this renderer's own array,
		// so the multiply below leaves the on-screen product intact.
		savedProjection = Matrices.mvp;
		Matrices.mvp = projectionMatrix;
		
		float halfCamHeight = camera.viewHeight / 2f;
		float eyeDistance = camera.eye.z;
		
		// Both the frustum and the eye are moved by the given width and height; the frustum shift
		// is divided by the eye distance to get near-plane units.
		float shiftX = (width / eyeDistance) / 2f;
		float shiftY = height / eyeDistance;
		
		float left = -halfCamHeight * aspectRatio - shiftX;
		float right = halfCamHeight * aspectRatio - shiftX;
		
		MatrixUtil.frustum(Matrices.projection, 0, left, right, -halfCamHeight - shiftY, halfCamHeight - shiftY, 
			camera.near, camera.far);
		
		MatrixUtil.setLookAt(Matrices.view, 0, width, height, camera.eye.z, width, 
			height, camera.center.z, camera.up.x, camera.up.y, camera.up.z);

		MatrixUtil.multiply(Matrices.mvp, 0, Matrices.projection, 0, Matrices.view, 0);
	}
	
	public boolean isDepthTest() {
		return depthTest;
	}

	public void markDepthOff() {
		depthTest = false;
	}
	
	public void enableDepthTest() {
		depthTest = true;
		// Clears depth before enabling the test so earlier depth values do not hide new drawing.
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}
	
	public void disableDepthTest() {
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT);
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);		
		
		// Reset before animations, tasks and drawing, so only marks made during this frame keep
		// continuous rendering on.
		dirty = false;
		forceRedraw = false;
		
		AnimationManager.updateAll();
					
		engine.getTaskQueue().dispatchPending();
		updateNodes();				
				
		if(fpsEnabled) {
			updateFps();
		}
		
		// A frame that changed nothing switches to RENDERMODE_WHEN_DIRTY, so later frames need
		// requestRender or requestRedraw.
		if(!dirty || !engine.isActive()) {
			setOnDemandRender();
		}
	}
	
	public void updateProjection() {
		float halfCamHeight = camera.viewHeight / 2f;
		float left = -halfCamHeight * aspectRatio;
		float right = halfCamHeight * aspectRatio;
		
		MatrixUtil.frustum(Matrices.projection, 0, left, right, -halfCamHeight, halfCamHeight, 
			camera.near, camera.far);
		
		MatrixUtil.setLookAt(Matrices.view, 0, camera.eye.x, camera.eye.y, camera.eye.z, camera.center.x, 
			camera.center.y, camera.center.z, camera.up.x, camera.up.y, camera.up.z);

		MatrixUtil.multiply(Matrices.mvp, 0, Matrices.projection, 0, Matrices.view, 0);
	}
	
	public void restoreProjection() {
		Matrices.mvp = savedProjection;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// Adjust the viewport based on geometry changes,
		// such as screen rotation
		GLES20.glViewport(0, 0, width, height);
	
		glThreadId = Thread.currentThread().getId();
		// Repeated callbacks with an unchanged size only set the viewport and thread id.
		if(Screen.width != width || Screen.height != height) {
			Screen.setSize(width, height);
			
			if(firstSurface) {
				// The first surface sets up the camera once, with density 2 giving eye.z 3600, and
				// the engine hears the surface is ready only after the projection exists.
				setClipDistances(14000f, 1f);
				camera.eye.z = 1800f * Screen.density;
				camera.viewHeight = (float)Screen.height / camera.eye.z;	
				firstSurface = false;
				
				updateViewport(width, height);
				
				engine.onSurfaceReady();
			} else {
				updateViewport(width, height);
				// Later size changes, such as a rotation, pass the new scaled and virtual
				// dimensions to the layout instead.
				engine.getLayout().notifyRectChanged(Screen.scaledWidth, Screen.scaledHeight, Screen.virtualWidth, Screen.virtualHeight);
			}
		}
	}
	

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Logger.log("Engine", "onSurfaceCreated");
		// A new context starts without the earlier GL objects, so shared resources are reloaded
		// before use.
		GLResources.reload();
		
		GLES20.glClearDepthf(1.0f);
		GLES20.glDepthFunc(GLES20.GL_LESS);
		GLES20.glDepthRangef(0f, 1f);
		GLES20.glDepthMask(true);
		
	    GLES20.glEnable(GLES20.GL_BLEND);
	    // Weights the source by one and the destination by one minus source alpha, the
	    // premultiplied-alpha blend.
	    GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	    GLES20.glFrontFace(GLES20.GL_CCW);
		GLES20.glCullFace(GLES20.GL_BACK);
				
		glThreadId = Thread.currentThread().getId();
	}

	public void requestRender() {
		// Sets a flag and asks the view for one frame; it does not change the render mode.
		renderPending = true;
		engine.getSurfaceView().requestRender();
	}
	
	public void setOnDemandRender() {
		engine.getSurfaceView().setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}
	
	public void setContinuousRender() {
		engine.getSurfaceView().setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}
	
	
	public void requestRedraw() {
		dirty = true;
		// Stays continuous until onDrawFrame finishes a frame with nothing dirty.
		if(!isContinuousRender()) {
			setContinuousRender();
		}
	}
	
	public void requestFullRedraw() {
		dirty = true;
		forceRedraw = true;
		if(!isContinuousRender()) {
			setContinuousRender();
		}
	}
}
