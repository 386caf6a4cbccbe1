/*
 * Compiles its fragment shader with a pass-through vertex shader into a GL program. It binds the
 * input image and each function's texture to numbered texture units, then draws a full-screen quad
 * into a target texture, plus one earlier draw to the current framebuffer when an input size is
 * given. apply first renumbers function slots, sizes its uniform and handle arrays from that count
 * and uploads a texture for every non-touch function that needs one; recycle deletes those
 * textures and the program. Touch-enabled functions take their textures from their slot list
 * instead, and use two slots once touchTexFinished is set. merge builds one filter from two
 * filters' functions.
 */
package com.priberio.darkroom.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.priberio.darkroom.GlUtils;
import com.priberio.darkroom.ImageFilter;
import com.priberio.darkroom.Size;
import com.priberio.darkroom.TextureHolder;
import com.priberio.darkroom.TouchImageFilter;
import com.priberio.darkroom.touchfilters.MaskTexturesSet;
import com.priberio.global.GlobalContext;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioImageTransform;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

public class GlFilter extends TouchImageFilter {

	/**
	 * Passes positions through unchanged and forwards texture coordinates; apply looks up the
	 * attributes position and inputTextureCoordinate by name.
	 */
	private static final String VERTEX_SHADER = "attribute vec4 position;\n"
			+ "attribute vec2 inputTextureCoordinate;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "void main() {\n"
			+ "  gl_Position = position;\n"
			+ "  textureCoordinate = inputTextureCoordinate;\n"
			+ "}\n";

	/**
	 * GL texture names uploaded by apply for non-touch functions, indexed by slot. Entry 0 stays
	 * unused because slot 0 holds the caller's input texture.
	 */
	private int[] textureHandles;
	/**
	 * Sampler uniform locations indexed by slot, with slot 0 being input0. Both arrays have
	 * funcsTexturesCount + 1 entries and are null after recycle.
	 */
	int[] uniformLocations;
	private int programId;
	/**
	 * Set only by merge, from the first filter; while it is null the slot getters return -1.
	 */
	private MaskTexturesSet maskTextures;
	/**
	 * Set only by merge, from the first filter; otherwise it stays 0.
	 */
	private int savedOpenSlot;

	public GlFilter(PriberioImageTransform transform, long id, List<FilterFunction> functions, int funcsTexturesCount, ArrayList<PriberioChannel> channels, String tag,
			boolean hasFinishBuildingTouchTex, boolean changeWithTouchTex){
		super(transform, id, functions, funcsTexturesCount, channels, tag, hasFinishBuildingTouchTex, changeWithTouchTex);
	}

	public GlFilter(PriberioImageTransform imageTransform) {
		super(imageTransform);
	}

	@Override
	public void apply(int inputTextureId, TextureHolder targetTextureHolder, Size targetSize, Size inputImageSize) {
	    resetTextParams();
		List<FilterFunction> functions = getFunctions();
		// Slot numbering starts at 1, or at 3 when a composition function is present.
		int index = getCompositionFunction() == null ? 1 : 3;
		boolean firstFuncInFilterProcessed = false;
		for(FilterFunction f: functions){
			// The first function keeps its current index, and each later one takes the running
			// slot number.
			if (firstFuncInFilterProcessed)
				f.setIndex(index);
			// Non-touch functions advance the running slot by one. A touch-enabled one jumps to
			// its saved open slot plus 2 before the touch texture is finished; afterwards it jumps
			// to the saved slot, or leaves the number unchanged when it has no slot list. E.g. two
			// non-touch functions without composition: the second gets slot 2 and the count ends
			// at 3.
			index = f.isTouchEnabled() ? (touchTexFinished ? (f.textureSlots != null ? f.getTextureIndex() : index) : f.getTextureIndex() + 2) : index + 1;
			firstFuncInFilterProcessed = true;
		}
		// Overwrites funcsTexturesCount with the renumbered total, which sizes both arrays below.
		funcsTexturesCount = index;
		// The target texture is created at target size only when the holder has none; later calls
		// reuse it.
		if (!targetTextureHolder.hasTexture()){
			targetTextureHolder.setTextureId(GlUtils.createTexture(targetSize.width, targetSize.height));
		}
		int vertexShader = GlUtils.createShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);

		// Shader creation reports failure as 0, and apply then throws before any program exists.
		if (vertexShader == 0) {
			throw new RuntimeException("ReadyFilter: vertex shader creation failed:" + VERTEX_SHADER);
		}

		int fragmentShader = GlUtils.createShader(GLES20.GL_FRAGMENT_SHADER, getFragmentShader());

		if (fragmentShader == 0) {
			// The vertex shader is deleted before throwing so it does not outlive the failed call.
			GLES20.glDeleteShader(vertexShader);
			throw new RuntimeException("ReadyFilter: fragment shader creation failed:" + getFragmentShader());
		}

		// create
		programId = GLES20.glCreateProgram();
		if (programId != 0) {
			// Bind the vertex shader to the program.
			GLES20.glAttachShader(programId, vertexShader);
			GlUtils.checkGlError("glAttachShader");
		}

		if (programId != 0) {
			// Bind the fragment shader to the program.
			GLES20.glAttachShader(programId, fragmentShader);
			GlUtils.checkGlError("glAttachShader");
		}

		// Attached shaders stay alive until the program is deleted.
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);

		if (programId != 0) {
			// Link the two shaders together into a program.
			GLES20.glLinkProgram(programId);

			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);

			// On link failure the program is deleted and programId reset to 0 before throwing, so
			// recycle does not delete it again.
			if (linkStatus[0] != GLES20.GL_TRUE) {
				String errorMsg = GLES20.glGetProgramInfoLog(programId);
				GLES20.glDeleteProgram(programId);
				programId = 0;
				throw new RuntimeException("ReadyFilter: Could not link program: " + errorMsg);
			}
		}

		uniformLocations = new int[funcsTexturesCount + 1];
		textureHandles = new int[funcsTexturesCount + 1];
		// Index 0 is the input image, sampled through uniform input0 on texture unit 0.
		uniformLocations[0] = GLES20.glGetUniformLocation(programId, "input0");

		for(FilterFunction f: getFunctions()){
			if (f.getFunction().needsTexture()) {
				// Before the touch texture is finished only slot 1 is used, as CodeFilteredImage.
				// Afterwards the function's index slot holds touchMask and the next slot
				// CodeFilteredImage.
				if (f.isTouchEnabled()) {
					int lastSlot = 1;
					int firstSlot = 1;
					if (touchTexFinished) {
						firstSlot = f.getIndex();
						lastSlot = firstSlot + 2;
					}
					if (lastSlot == 1) {
						uniformLocations[firstSlot] = GLES20.glGetUniformLocation(programId,
								"CodeFilteredImage");
					} else {
						for (int i = firstSlot; i < lastSlot; i++) {
							String texture = i == f.getIndex() ? "touchMask"
									: "CodeFilteredImage";
							uniformLocations[i] = GLES20.glGetUniformLocation(programId, texture);
						}
					}
				} else {
					// The texture is rendered at the input image size, uploaded, and the bitmap
					// recycled once its pixels are in GL. The sampler is named input plus the slot
					// number, e.g. input2.
					int slot = f.getIndex();
					uniformLocations[slot] = GLES20.glGetUniformLocation(programId,
							"input" + slot);
					Bitmap textureBitmap = f.render(GlobalContext.getInstance(), inputImageSize.width, inputImageSize.height);
					textureHandles[slot] = GlUtils.loadTexture(textureBitmap);
					textureBitmap.recycle();
				}
			}
		}

		int coordsHandle = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
		int vertHandle = GLES20.glGetAttribLocation(programId, "position");

		// The unflipped coordinates serve the first draw, and the flipped ones the draw into the
		// target texture.
		FloatBuffer openGlCoords = GlUtils.toFloatBuffer(GlUtils.TEXTURE_COORDS);
		FloatBuffer invertGlCoords = GlUtils.toFloatBuffer(GlUtils.FLIPPED_TEXTURE_COORDS);

		FloatBuffer openGlVerts = GlUtils.toFloatBuffer(GlUtils.VERTICES);

		GLES20.glUseProgram(programId);
		GlUtils.checkGlError("glUseProgram");

		GLES20.glDisable(GLES20.GL_BLEND);

		GLES20.glVertexAttribPointer(coordsHandle, 2, GLES20.GL_FLOAT, false, 0, openGlCoords);
		GLES20.glEnableVertexAttribArray(coordsHandle);
		GLES20.glVertexAttribPointer(vertHandle, 2, GLES20.GL_FLOAT, false, 0, openGlVerts);
		GLES20.glEnableVertexAttribArray(vertHandle);
		GlUtils.checkGlError("vertex attribute setup");

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextureId);
		GLES20.glUniform1i(uniformLocations[0], 0);

		for(FilterFunction f: getFunctions()){
			if (f.getFunction().needsTexture()) {
				if (f.isTouchEnabled()){
					// Touch textures are taken from the slot list by position, and each is bound
					// to the texture unit stored in its TextureSlot rather than to the slot
					// number.
					List<TextureSlot> slots = f.textureSlots;
					int hasTouchMask = GLES20.glGetUniformLocation(programId, "hasTouchMask");
					int hasCodeFilteredImage = GLES20.glGetUniformLocation(programId, "hasCodeFilteredImage");
					int lastSlot = 1;
					int firstSlot = 0;
					if (touchTexFinished){
						firstSlot = f.getIndex();
						lastSlot = firstSlot + 2;
					}
					// Not finished: only list entry 1 is bound, matching the uniformLocations[1]
					// set above.
					if (lastSlot == 1){
						StringBuilder sb = new StringBuilder();
						sb.append("slot: ").append(slots.get(lastSlot).slot).append(". handler: ").append(slots.get(lastSlot).handle);
						GLES20.glActiveTexture(slots.get(lastSlot).slot + GLES20.GL_TEXTURE0);
						GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, slots.get(lastSlot).handle);
						GLES20.glUniform1i(uniformLocations[lastSlot], slots.get(lastSlot).slot);
					} else {
						// Finished: entries index and index + 1 are bound, so the list needs at
						// least index + 2 entries.
						for (int i = firstSlot; i < lastSlot ; i++){
							StringBuilder sb = new StringBuilder();
							sb.append("slot: ").append(slots.get(i).slot).append(". handler: ").append(slots.get(i).handle);
							GLES20.glActiveTexture(slots.get(i).slot + GLES20.GL_TEXTURE0);
							GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, slots.get(i).handle);
							GLES20.glUniform1i(uniformLocations[i], slots.get(i).slot);
						}

					}
					// hasTouchMask is 1 only while touchTexFinished is set.
					GLES20.glUniform1f(hasTouchMask, touchTexFinished ? 1.0f : 0.0f);
					GLES20.glUniform1f(hasCodeFilteredImage, 1.0f);//it is always true
				}
				else{
					// Non-touch textures use their slot number as texture unit, and each apply
					// call appends another binding record to the function.
					int slot = f.getIndex();
					GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + slot);
					GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandles[slot]);
					GLES20.glUniform1i(uniformLocations[slot], slot);
					f.getBindings().add(new TextureBinding("input" + slot, textureHandles[slot], slot));

				}
			}

		}

		// The first draw goes to whatever framebuffer is currently bound, at the input image size,
		// and is skipped when there is no input size.
		if (inputImageSize != null) {
			GLES20.glViewport(0, 0, inputImageSize.width, inputImageSize.height);
			GlUtils.checkGlError("glViewport");
			GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		}

		// A temporary framebuffer with the target texture as colour attachment takes the second
		// draw, with flipped coordinates at target size. It is then unbound, which restores
		// framebuffer 0, and deleted.
		int[] fbo = new int[1];
		// generate
		GLES20.glGenFramebuffers(1, fbo, 0);
		GlUtils.checkGlError("glGenFramebuffers");

		// bind
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo[0]);
		GlUtils.checkGlError("glBindFramebuffer");

		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, targetTextureHolder.getTextureId(), 0);
		GlUtils.checkGlError("glFramebufferTexture2D");

		GLES20.glVertexAttribPointer(coordsHandle, 2, GLES20.GL_FLOAT, false, 0, invertGlCoords);
		GLES20.glEnableVertexAttribArray(coordsHandle);

		GLES20.glViewport(0, 0, targetSize.width, targetSize.height);
		GlUtils.checkGlError("glViewport");

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GlUtils.checkGlError("glDrawArrays");

		// unbind
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		GlUtils.checkGlError("glBindFramebuffer");

		GLES20.glDeleteFramebuffers(1, fbo, 0);
		GlUtils.checkGlError("glDeleteFramebuffer");
		// Clearing the flag means the next apply uses the unfinished touch layout unless
		// touchTexFinished is set again first.
		touchTexFinished = false;
	}

		/**
		 * Attaches image filters t1 and t2 into one GlFilter so that the input
		 * image will be processed using t1 and t2(in this order) during
		 * rendering.
		 *
		 * @param t1
		 *            first ImageFilter to be merged.
		 * @param t2
		 *            second ImageFilter to be merged.
		 * @return GlFilter with t1 and t2 consists of all functions from t1 and
		 *         t2, in this order.
		 */
		public static ImageFilter merge(ImageFilter t1, ImageFilter t2) {

			StringBuilder id = new StringBuilder();
			id.append(t1.getName()).append(" ").append(t2.getName());

			FilterCategory category = FilterCategory.TRANSFORMATION;

			List<FilterFunction> mergedFunctions = new ArrayList<FilterFunction>();
			// When t2 contains any frame, every frame of t1 is dropped, so t2's frame takes its
			// place.
			boolean containsFrame = false;
			for (FilterFunction f : t2.getFunctions()) {
				containsFrame = f.getFunctionType() == FunctionType.FRAME ? true : containsFrame;
			}
			boolean isFrameFiltered = false;
			int duplicatedFunctions = 0;
			for (FilterFunction f : t1.getFunctions()) {
				if (containsFrame && f.getFunctionType() == FunctionType.FRAME) {
					isFrameFiltered = true;
				} else if (!containsFunction(mergedFunctions, f)) {
					// Copies share their slot lists with the source functions.
					mergedFunctions.add(f.copy(true));
				} else {
					// A function already in the merged list by id is skipped, and skipped ones
					// that need a texture are counted so the texture total can be reduced.
					duplicatedFunctions = f.getFunction().needsTexture() ? duplicatedFunctions + 1 : duplicatedFunctions;
				}
			}
			for (FilterFunction f : t2.getFunctions()) {
				if (!containsFunction(mergedFunctions, f)) {
					mergedFunctions.add(f.copy(true));
				} else {
					duplicatedFunctions = f.getFunction().needsTexture() ? duplicatedFunctions + 1 : duplicatedFunctions;
				}
			}
			// Slots are reassigned from 1 over the merged list. Each function needing a texture
			// takes the next slot, and a touch-enabled one takes two and gets t1's saved open
			// slot. E.g. texture, touch, texture functions get indices 1, 2 and 4.
			int index = 0;
			for (FilterFunction f : mergedFunctions) {
				if (f.getFunction().needsTexture()) {
					index++;
					f.setIndex(index);
					if (f.isTouchEnabled()) {
						f.setSavedOpenSlot(t1.getSavedOpenSlotId());
						index++;
					}
				}
			}
			// Sum of both filters' texture counts, minus one when t1 frames were dropped and minus
			// the duplicates. E.g. counts 3 and 2 with a dropped frame and one duplicate give 3.
			int textures = isFrameFiltered ? t1.getFuncsTexturesCount() + t2.getFuncsTexturesCount() - 1
					: t1.getFuncsTexturesCount() + t2.getFuncsTexturesCount();
			textures -= duplicatedFunctions;
			// Channels of t1 come first, then those of t2; null lists are skipped.
			ArrayList<PriberioChannel> channels = new ArrayList<PriberioChannel>();
			if (t1.getChannels() != null) {
				channels.addAll(t1.getChannels());
			}
			if (t2.getChannels() != null) {
				channels.addAll(t2.getChannels());
			}
			// The merged filter takes t1's transform, id and touch-building state, has no tag and
			// is marked to change with the touch texture. merge always sets its category to
			// TRANSFORMATION.
			GlFilter merged = new GlFilter(t1.getPriberioImageTransform(), t1.getId(), mergedFunctions, textures, channels, null,
					t1.hasFinishBuildingTouchTex(), true);
			merged.setImageTransformType(category);
			// Mask textures, saved slot and non-recyclable textures come from t1 only.
			merged.maskTextures = t1.getMaskTexturesSet();
			merged.savedOpenSlot = t1.getSavedOpenSlotId();
			merged.setNonRecyclebleTextures(t1.getNonRecyclebleTextures());
			return merged;

		}

		/**
		 * Linear search by FilterFunction.equals, that is by function id, so functions with id 0
		 * are never found.
		 */
		private static boolean containsFunction(List<FilterFunction> functions, FilterFunction f) {
			for (FilterFunction function : functions) {
				if (function.equals(f)) {
					return true;
				}
			}
			return false;
		}

	/**
	 * Filters with id 0 never compare equal. This side also needs a non-null channel list,
	 * thumbnail URL and function list, and the function lists are compared element by element by
	 * function id.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GlFilter) || getId() == 0) {
			return false;
		}
		GlFilter filter = (GlFilter) o;
		return getId() == filter.getId() && getName().equals(filter.getName())
				&& getChannels() != null && getChannels().equals(filter.getChannels())
				&& transform.getThumbURL() != null && transform.getThumbURL().equals(filter.transform.getThumbURL())
				&& getFilterType() == filter.getFilterType() && getFunctions() != null && getFunctions().equals(filter.getFunctions());
	}

	/**
	 * Deletes the uploaded textures from slot 1 upward, except those whose textureUnits entry
	 * equals keepTextureUnit, and then the program. Nothing is deleted before the first apply or
	 * after an earlier recycle, because textureHandles is null then.
	 */
	@Override
	public void recycle(int keepTextureUnit) {
		if (textureHandles != null) {
			List<Integer> textures = new ArrayList<Integer>();
			for (int i = 1; i < textureHandles.length; i++) {
				if (textureHandles[i] > 0 && (textureUnits == null || textureUnits[i] != keepTextureUnit)) {
					StringBuilder sb = new StringBuilder("Deleting handler: ");
					sb.append(textureHandles[i]);
					textures.add(textureHandles[i]);
				}
			}
			if (textures.size() > 0) {
				int[] handlers = new int[textures.size()];
				for (int i = 0; i < textures.size(); i++) {
					handlers[i] = textures.get(i);
				}
				GLES20.glDeleteTextures(textures.size(), IntBuffer.wrap(handlers));
				GlUtils.checkGlError("glDeleteTextures");
			}
			if (programId != 0) {
				GLES20.glDeleteProgram(programId);
				GlUtils.checkGlError("glDeleteProgram");
			}
		}
		textureHandles = null;
		uniformLocations = null;
	}

	/**
	 * No-op here, because slot numbering for this class is done at the start of apply.
	 */
	@Override
	protected void initTextureIndexing() {
	}

	/**
	 * Each slot getter returns -1 until merge has supplied a mask texture set.
	 */
	@Override
	protected final int getCodeFilteredTextureSlot() {

		return maskTextures != null ? maskTextures.codeFilteredTextureSlot : -1;
	}

	@Override
	protected final int getTouchMaskTextureSlot() {

		return maskTextures != null ? maskTextures.touchMaskTextureSlot : -1;
	}


	@Override
	protected final int getFilterTextureSlot() {
		return maskTextures != null ? maskTextures.filterTextureSlot : -1;
	}

	@Override
	 public MaskTexturesSet getMaskTexturesSet(){
		return  maskTextures;
	}

	@Override
	public int getSavedOpenSlotId() {
		return savedOpenSlot;
	}

	@Override
	public int getSavedUnchangedFilterWithTouchTex(){
		return 0;
	}

}
