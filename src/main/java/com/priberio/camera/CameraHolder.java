package com.priberio.camera;

import android.hardware.Camera;

/**
 * The app's one open camera: opened ahead of the camera screen by prepare, reused while the same
 * camera is asked for, and released when the screen closes.
 */
public final class CameraHolder {
    private static CameraHolder holder;

    private Camera camera;
    private int cameraId = -1;

    public static synchronized CameraHolder getInstance() {
        if (holder == null) {
            holder = new CameraHolder();
        }
        return holder;
    }

    /**
     * Opens the back camera (id 0) on a worker thread, so the camera screen finds it open.
     */
    public void prepare() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    open(0);
                } catch (CameraUnavailableException e) {
                    // camera in use or missing; the camera screen opens it itself
                }
            }
        }).start();
    }

    public synchronized Camera open(int id) throws CameraUnavailableException {
        if (camera != null && cameraId == id) {
            return camera;
        }
        release();
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            throw new CameraUnavailableException(e);
        }
        cameraId = id;
        return camera;
    }

    public synchronized void release() {
        if (camera != null) {
            camera.release();
            camera = null;
            cameraId = -1;
        }
    }

    /** The camera open for this id, or null. */
    public synchronized Camera find(int id) {
        return cameraId == id ? camera : null;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /** The info of every camera, by id. */
    public Camera.CameraInfo[] getCameraInfo() {
        Camera.CameraInfo[] infos = new Camera.CameraInfo[getNumberOfCameras()];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new Camera.CameraInfo();
            Camera.getCameraInfo(i, infos[i]);
        }
        return infos;
    }
}
