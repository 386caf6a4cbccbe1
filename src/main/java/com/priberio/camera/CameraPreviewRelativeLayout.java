/*
 * Hosts the camera preview in one child view chosen by API level: a TextureView from Jelly Bean
 * on, a SurfaceView before that. Each constructor lets the superclass add its cover image first,
 * then adds the preview beneath it. Callers check the holder type and attach the matching listener
 * or callback, since setSurfaceTextureListener and addSurfaceCallback do nothing for the other
 * type. getPreviewBitmap and isSurfaceAvailable read from whichever view was created.
 */
package com.priberio.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

/**
 * A layout that holds the camera preview, using a TextureView where available and a SurfaceView
 * otherwise. It can cover the preview with a provided bitmap via {@link #setCovered(boolean)}.
 * 
 */
public class CameraPreviewRelativeLayout  extends RelativeLayoutThatCanCoverWithBitmap {

  /**
   * Constructor
   * 
   * @param context
   */
  public CameraPreviewRelativeLayout(Context context) {
    super(context);
    initPreviewView();
    
  }
  
  /**
   * Constructor
   * @param context
   * @param attrs
   */
  public CameraPreviewRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPreviewView();
  }

  /**
   * Constructor
   * 
   * @param context
   * @param attrs
   * @param defStyle
   */
  public CameraPreviewRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPreviewView();
  }
  
  private SurfaceView surfaceView;
  private TextureView textureView;
  private View previewView;
  
  /**
   * The holder type.
   */
  protected PreviewHolderType holderType;
  
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  private void initPreviewView(){
      boolean textureViewAvailable = Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN;
      // Exactly one of surfaceView and textureView is created; the other stays null, and
      // previewView points at the one that exists.
      if(textureViewAvailable){
          surfaceView = null;
          textureView = new TextureView(getContext());
          holderType = PreviewHolderType.TEXTURE_VIEW_HOLDER;
          previewView = textureView;
      }else{
          surfaceView = new SurfaceView(getContext());
          textureView = null;
          holderType = PreviewHolderType.SURFCAE_VIEW_HOLDER;
          previewView = surfaceView;
      }
      // Index 0 puts the preview behind the cover view the superclass already added, so setCovered
      // can hide the preview with a bitmap.
      addView(previewView, 0);
  }
  
  public final SurfaceView getSurfaceView(){
      return surfaceView;
  }
  
  public final TextureView getTextureView(){
      return textureView;
  }
  
  public final View getPreviewView(){
      return previewView;
  }
  
  public final boolean isSurfaceViewHolder(){
      return holderType==PreviewHolderType.SURFCAE_VIEW_HOLDER;
  }
  
  public final boolean isTextureViewHolder(){
      return holderType==PreviewHolderType.TEXTURE_VIEW_HOLDER;
  }
  
  public final Bitmap getPreviewBitmap(){
      // Only a TextureView can hand back its current frame here; with a SurfaceView the result
      // stays null, so callers must handle null.
      Bitmap bitmap = null;
      if(isTextureViewHolder()){
          bitmap = textureView.getBitmap();
      }else if(isSurfaceViewHolder()){
          
      }
      return bitmap;
  }
  
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public final void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener){
      if(isTextureViewHolder()){
          if(textureView != null){
              textureView.setSurfaceTextureListener(listener);
          }
      }
  }
  
  public final void addSurfaceCallback(SurfaceHolder.Callback cb){
      if(isSurfaceViewHolder()){
          if(surfaceView != null){
              surfaceView.getHolder().addCallback(cb);
          }
      }
  }
  
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  public final boolean isSurfaceAvailable(){
      // Starts as true, so a holder of neither type counts as available; a TextureView answers
      // through isAvailable, while a SurfaceView needs a non-null, valid Surface.
      boolean ret = true;
      if(isTextureViewHolder()){
          ret = textureView.isAvailable();
      }else if(isSurfaceViewHolder()){
          Surface surface = surfaceView.getHolder().getSurface();
          ret = surface!=null && surface.isValid();
      }
      return ret;
  }

  /**
   * Whether the layout covers its whole parent.
   */
  public final boolean isFullScreen(){
      // Compares this layout's size with its parent's: in a 600x800 parent, a 600x800 layout is
      // full screen but a 600x799 one is not, and with no parent the result is false.
      View parent = (View) getParent();
      return parent != null && getWidth() >= parent.getWidth() && getHeight() >= parent.getHeight();
  }
}
