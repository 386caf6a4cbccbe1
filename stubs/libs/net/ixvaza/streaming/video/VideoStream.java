// Stand-in for the RTSP streaming library's VideoStream: the camera track. It runs the camera
// preview on the given surface (Camera API), switches camera and flash, and tells its state
// listener when it starts (a(0), leaving the stopped state) and stops (b(0)). No encoding here.
package net.ixvaza.streaming.video;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

import net.ixvaza.streaming.g.c;
import net.ixvaza.streaming.g.e;
import net.ixvaza.streaming.g.f;

public abstract class VideoStream extends CaptureMode implements e {
	protected int cameraId;
	protected int cameraImageFormat;
	protected int videoEncoder;
	protected c quality = c.a.clone();
	protected c requestedQuality = c.a.clone();
	private SurfaceHolder surfaceHolder;
	private int previewOrientation;
	private Camera camera;
	private boolean flashOn;
	private f listener;

	public VideoStream(int cameraId) {
		this.cameraId = cameraId;
	}

	public void setSurfaceHolder(SurfaceHolder surfaceHolder, int previewOrientation) {
		this.surfaceHolder = surfaceHolder;
		this.previewOrientation = previewOrientation;
	}

	public c getVideoQuality() {
		return requestedQuality;
	}

	public void setVideoQuality(c videoQuality) {
		requestedQuality = videoQuality.clone();
	}

	public synchronized void startPreview() throws IOException {
		if (camera == null) {
			camera = Camera.open(cameraId);
			if (camera == null) {
				throw new IOException("Camera " + cameraId + " is not available");
			}
			camera.setDisplayOrientation(previewOrientation);
			camera.setPreviewDisplay(surfaceHolder);
			camera.startPreview();
		}
	}

	public synchronized void stopPreview() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
			flashOn = false;
		}
	}

	/**
	 * With one camera this keeps the id and only restarts the preview, where the library's
	 * VideoStream throws an IllegalStateException; it also never restarts a running stream, which
	 * the library's does.
	 */
	public synchronized void switchCamera() throws IOException {
		boolean previewing = camera != null;
		stopPreview();
		if (Camera.getNumberOfCameras() > 1) {
			cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? Camera.CameraInfo.CAMERA_FACING_FRONT
					: Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		if (previewing) {
			startPreview();
		}
	}

	/**
	 * With no open camera, or no torch mode, this does nothing; the library's flash toggle throws
	 * a RuntimeException on a camera without flash, and without a camera it keeps the state for
	 * the next preview.
	 */
	public synchronized void toggleFlash() {
		if (t()) {
			Camera.Parameters parameters = camera.getParameters();
			flashOn = !flashOn;
			parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(parameters);
		}
	}

	@Override
	public synchronized void start() throws IOException {
		super.start();
		if (listener != null) {
			listener.a(0);
		}
	}

	@Override
	public synchronized void stop() {
		boolean wasStreaming = streaming;
		super.stop();
		if (wasStreaming && listener != null) {
			listener.b(0);
		}
	}

	/** Nothing to prepare before a stream: the camera stays in preview until the stream starts. */
	@Override
	public void G() {
	}

	@Override
	public void a(f stateListener) {
		listener = stateListener;
	}

	@Override
	public void a(byte streamingMode) {
		mode = streamingMode;
	}

	@Override
	public int r() {
		return cameraId;
	}

	@Override
	public synchronized void a(Camera.AutoFocusCallback callback) {
		if (camera != null) {
			camera.autoFocus(callback);
		}
	}

	@Override
	public synchronized void v() {
		if (camera != null) {
			camera.cancelAutoFocus();
		}
	}

	@Override
	public synchronized void a(List<Camera.Area> focusAreas, List<Camera.Area> meteringAreas) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getMaxNumFocusAreas() > 0) {
				parameters.setFocusAreas(focusAreas);
			}
			if (parameters.getMaxNumMeteringAreas() > 0) {
				parameters.setMeteringAreas(meteringAreas);
			}
			camera.setParameters(parameters);
		}
	}

	@Override
	public synchronized Camera.Parameters s() {
		return camera == null ? null : camera.getParameters();
	}

	/** Whether the open camera has a flash. */
	@Override
	public synchronized boolean t() {
		if (camera == null) {
			return false;
		}
		List<String> flashModes = camera.getParameters().getSupportedFlashModes();
		return flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
	}
}
