package com.priberio.filtering.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.priberio.filtering.core.network.NetworkUtil;
import com.priberio.filtering.core.network.OnFetchCompleteListener;
import com.priberio.filtering.domain.Filter;
import com.priberio.filtering.domain.Filter.Trasnformation;
import com.priberio.filtering.domain.FilterType;
import com.priberio.filtering.imageProcess.BlendMode;
import com.priberio.filtering.imageProcess.FilterChainResponseObserver;
import com.priberio.filtering.imageProcess.ImageUtils;
import com.priberio.imageloader.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class FilterView extends ImageView {
	/**
	 * Next index passed after BACK_TO_ORIGINAL. The chain ends if the list has at most 5 entries,
	 * otherwise it runs index 5.
	 */
	public static final int MAGIC_NUMBER_TO_GET_EMPTY_TRANSFORMATION = 5;

	/**
	 * Image without modifications.
	 */
	private Bitmap originalImageFitToView;

	/**
	 * Source image passed to init; recycled once it has been cropped.
	 */
	private Bitmap outputImage;

	/**
	 * Mutable working copy that filters draw into. It is rebuilt from originalImageFitToView on
	 * reset.
	 */
	private Bitmap outputImageFitToView;

	/**
	 * Overlay image drawn on top of the image.
	 */
	private Bitmap overlayImageFitToView;

	/**
	 * Length of the shorter side of the original image.
	 */
	private int oneSideLength;
	private int previewWidthMinusMarging;
	private Handler handler;

	public FilterView(Context context) {
		super(context);
	}

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Initialize view parameters and process image.
	 * 
	 * @param originalImage
	 *            Image to be procesed.
	 * @param previewWidthMinusMarging
	 *            Image view width minus margins.
	 */
	public void init(Bitmap originalImage, int previewWidthMinusMarging) {
		// The Handler binds to the calling thread's Looper, so init must run on a thread that has
		// one.
		handler = new Handler();
		this.previewWidthMinusMarging = previewWidthMinusMarging;
		if (originalImage != null) {
			outputImage = originalImage;
			// Shorter side, e.g. 800x600 gives 600. Overlays and frames are scaled to this square.
			oneSideLength = originalImage.getWidth() > originalImage.getHeight() ? originalImage
					.getHeight() : originalImage.getWidth();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Copy the original image bitmap before the first transformation.
		if (originalImageFitToView == null) {
			originalImageFitToView = ImageUtils.crop(outputImage);
			outputImage.recycle();
		}

		if (outputImageFitToView == null) {
			// Copied as mutable so color-matrix passes can draw into it in place.
			outputImageFitToView = originalImageFitToView.copy(
					originalImageFitToView.getConfig(), true);
		}

		// TODO Consolidate the rotations and scaling of the image before to
		// draw it;
		if (outputImageFitToView != null) {
			// Always drawn into a previewWidthMinusMarging square, whatever the bitmap size.
			Rect destRect = new Rect(0, 0, previewWidthMinusMarging,
					previewWidthMinusMarging);
			canvas.drawBitmap(outputImageFitToView, null, destRect, null);
		}
	}

	public void applyColoMatrixFilter(ColorMatrix matrix,
			boolean isScaledImage) {
		final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		final Paint paint = new Paint();
		paint.setColorFilter(filter);

		// With isScaledImage false nothing is drawn, but the invalidate is still posted.
		if (isScaledImage) {
			Canvas canvas = new Canvas(outputImageFitToView);
			// Draws the bitmap onto itself through the color filter, which changes it in place.
			canvas.drawBitmap(outputImageFitToView, 0, 0, paint);
		}

		// invalidate runs on the thread that called init.
		handler.post(new Runnable() {
			public void run() {
				invalidate();
			}
		});
	}

	public void applyOverlayFilter(Bitmap result, BlendMode blendMode,
			boolean isScaledImage) {
		if (isScaledImage) {
			overlayImageFitToView = ImageUtils.scaleKeepAspectRatio(result,
					oneSideLength, oneSideLength);
			outputImageFitToView = ImageUtils.overlayImage(
					outputImageFitToView, overlayImageFitToView, blendMode);
			// TODO Recycle the bitmap based on memory cache hit ratio.
			invalidate();
		}
	}

	public void executeFilter(Filter currentFilter,
			FilterChainResponseObserver filterChainResponseObserver,
			boolean isScaled) {
		// Runs on the caller's thread. Later steps continue from fetch callbacks.
		new FilterChainImpl(currentFilter, filterChainResponseObserver,
				isScaled).run();
	}

	/**
	 * Apply filter transformation by type of filter.
	 * 
	 * @param trasnformation
	 *            Filter transformation used to determine filter properties.
	 * @param filterChain
	 *            Reference to the object that controls the next
	 *            transformation.
	 * @param isScaledImage
	 *            Whether the scaled preview image is processed.
	 * @param filterType
	 *            Filter type.
	 */
	private void applyFilterTransformation(Trasnformation trasnformation,
			FilterChain filterChain, boolean isScaledImage, FilterType filterType) {

		switch (filterType) {
		case BACK_TO_ORIGINAL:
			applyColoMatrixFilter(trasnformation.getColorMatrix(),
					isScaledImage);
			// Ignores the transformation's position, so the chain moves straight to the fixed
			// index.
			filterChain.filterResponse(MAGIC_NUMBER_TO_GET_EMPTY_TRANSFORMATION,
					null);
			break;
		case FRAME:
		case NEAR_BY:
		case TRANSFORMATION:
			// Any other transformation type calls no filterResponse, so the chain stops and the
			// observer is never told.
			if ("colormatrix".equals(trasnformation.getTransformationType())) {
				applyColoMatrixFilter(trasnformation.getColorMatrix(),
						isScaledImage);
				// filterResponse treats this value as the next list index to run.
				filterChain.filterResponse(trasnformation.getPosition(), null);
			} else if ("overlay".equals(trasnformation.getTransformationType())
					|| "frame".equals(trasnformation.getTransformationType())) {
				String imageUrl = trasnformation.getImageURL();
				BlendMode blendMode = trasnformation.getBlendMode();

				// A missing blend mode falls back to NORMAL.
				blendMode = blendMode == null ? BlendMode.NORMAL : blendMode;

				getImageForFilter(trasnformation, filterChain, isScaledImage,
						imageUrl, blendMode, filterType,
						trasnformation.getTransformationType());
			}
			break;
		}
	}

	private void getImageForFilter(final Trasnformation trasnformation,
			final FilterChain filterChain, final boolean isScaledImage,
			String imageUrl, final BlendMode blendMode,
			final FilterType filterType, String transformationType) {
		NetworkUtil.fetchImage(getContext(), imageUrl,
				new OnFetchCompleteListener() {

					@Override
					public void onFetchComplete(Object cookie, Bitmap result) {
						// A failed fetch also stops the chain without notifying the observer.
						if (result != null) {
							// BACK_TO_ORIGINAL never gets here. It is handled without a fetch.
							switch (filterType) {
							case FRAME:
								applyFrameFilter(result, blendMode, isScaledImage);
								filterChain.filterResponse(trasnformation.getPosition(),
										null);
								break;
							case NEAR_BY:
							case TRANSFORMATION:
								applyOverlayFilter(result, blendMode, isScaledImage);
								filterChain.filterResponse(trasnformation.getPosition(),
										null);
								break;
							}
						}
					}
				});
	}

	public void applyFrameFilter(Bitmap frameImage, BlendMode blendMode,
			boolean isScaledImage) {
		if (isScaledImage) {
			Bitmap frameScaledImage = ImageUtils.scaleKeepAspectRatio(
					frameImage, oneSideLength, oneSideLength);
			outputImageFitToView = ImageUtils.overlayImage(
					outputImageFitToView, frameScaledImage, blendMode);
			// TODO Recycle the bitmap based on memory cache hit ratio.
			invalidate();
		}
	}

	/**
	 * Recycles the current output and replaces it with a fresh mutable copy of the cropped
	 * original.
	 */
	public void resetFilterImage() {
		if (overlayImageFitToView != null) {
			overlayImageFitToView.recycle();
		}
		outputImageFitToView.recycle();
		outputImageFitToView = originalImageFitToView.copy(
				originalImageFitToView.getConfig(), true);
	}

	/**
	 * Save the image to be processed to the persistence storage.
	 * 
	 * @return Absolute path where the file is saved.
	 */
	public String saveImageToPersistantStorage() {
		File newFileImage = Utils.createPublicTempFile(getContext(), "jpg");
		String imagePath = null;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(newFileImage);

			// Saves the view-sized working copy at JPEG quality 90, not the full-size source.
			outputImageFitToView.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
			// TODO UI error to user;
			return imagePath;
		}

		imagePath = newFileImage.getAbsolutePath();
		return imagePath;
	}

	/**
	 * Callback invoked when a transformation is done, to continue with the
	 * next one.
	 */
	interface FilterChain {
		/**
		 * The return value is not used. FilterChainImpl always returns 0.
		 */
		int filterResponse(int transformationPosition, Object state);
	}

	/**
	 * Chains asynchronous image processings.
	 */
	class FilterChainImpl implements Runnable, FilterChain {
		private FilterType filterType;
		private boolean isScaledImage;
		private List<Trasnformation> transformations;
		private FilterChainResponseObserver filterChainResponseObserver;

		/**
		 * Construct the instance.
		 * 
		 * @param filter
		 *            Filter used to pass the type and transformations
		 *            properties.
		 * @param filterChainResponseObserver
		 *            Observer that signal when the chain end is completed.
		 * @param isScaledImage
		 *            Whether the scaled preview image is processed.
		 */
		public FilterChainImpl(Filter filter,
				FilterChainResponseObserver filterChainResponseObserver,
				boolean isScaledImage) {
			this.filterType = filter.getFilterType();
			this.isScaledImage = isScaledImage;
			transformations = filter.getTransformations();
			this.filterChainResponseObserver = filterChainResponseObserver;
		}

		/**
		 * Starts process images transformations.
		 */
		@Override
		public void run() {
			// Needs at least one transformation, since get(0) throws on an empty list.
			applyFilter(0);
		}

		/**
		 * Apply the filter transformation.
		 * 
		 * @param transformationPosition
		 *            Transformation position in the transformations list.
		 */
		private void applyFilter(final int transformationPosition) {
			Trasnformation transformation = transformations
					.get(transformationPosition);
			applyFilterTransformation(transformation, this, isScaledImage,
					filterType);
		}

		/**
		 * Implementation of the Loop used to process recursively each
		 * transformation
		 * 
		 * @param transformationPosition
		 *            Position of the next transformation into the chain
		 * @return always 0.
		 */
		@Override
		public int filterResponse(final int transformationPosition, Object state) {
			// Each step starts only from the previous step's callback, so transformations run one
			// at a time in order.
			if (transformations.size() > transformationPosition) {
				applyFilter(transformationPosition);
			} else {
				// The observer is always passed null.
				filterChainResponseObserver.onComplete(null);
			}

			return 0;
		}

	}

}
