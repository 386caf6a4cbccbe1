/*
 * Models a server-defined image filter as an ordered list of transformations, read as a color
 * matrix or as an image URL with an optional blend mode. A Filter is built from one JSON item of
 * the filters response, and that constructor also builds each nested transformation. Passing null
 * JSON instead makes the identity filter used to restore the original image. Parse failures in the
 * Filter constructor become CustomException.
 */
package com.priberio.filtering.domain;

import android.graphics.ColorMatrix;
import android.util.Log;

import com.priberio.filtering.core.network.CustomException;
import com.priberio.filtering.imageProcess.BlendMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Filter{
	private List<Trasnformation>transformations = new ArrayList<Trasnformation>();
	private int position;
	private int id;
	private int imageTransformTypeId;
	private int status;
	private String name;
	private FilterType filterType;

	private static String tag = Filter.class.getName();
	
	public static final String TRANSITION_TYPE_COLOR_MATRIX = "colormatrix";
	public static final String TRANSITION_TYPE_OVERLAY = "overlay";
	public static final String TRANSITION_TYPE_FRAME = "frame";

	/**
	 * With JSON, id, name, image_transform_type_id and position are required, and status stays 0
	 * when absent. Each Functions entry adds a transformation in array order. Any exception raised
	 * while reading is rethrown as CustomException, with message Error and the detail text as the
	 * error code name.
	 */
	public Filter(JSONObject JObj, FilterType filterType) throws CustomException {
		if(JObj == null) {
			this.filterType = filterType;
			transformations.add(new Trasnformation());
		} else {
			try {
				this.filterType = filterType;
				this.id = JObj.getInt("id");
				this.name = JObj.getString("name");
				this.imageTransformTypeId = JObj.getInt("image_transform_type_id");
				this.position = JObj.getInt("position");
				if (JObj.has("status")) {
					this.status = JObj.getInt("status");
				}
				if (JObj.has("Functions")) {
					JSONArray JArr = JObj.getJSONArray("Functions");
					for (int i = 0; i < JArr.length(); i++) {
						JSONObject tJSONObj = JArr.getJSONObject(i);
						Trasnformation tTransformation = new Trasnformation(
								tJSONObj);
						transformations.add(tTransformation);
					}
				}
			} catch (Exception e) {
				String msg = "Failed to create:" + this.getClass().getName() + " | " + e.getMessage();
				Log.e(tag, msg);
				throw new CustomException("Error", msg);
			}
		}
	}
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	public int getPosition() {
		return position;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller alter this filter.
	 */
	public List<Trasnformation> getTransformations() {
		return transformations;
	}
	
	public int getImageTransformTypeId() {
		return imageTransformTypeId;
	}
	
	public int getStatus() {
		return status;
	}
	
	public FilterType getFilterType() {
		return filterType;
	}
	
	@Override
	public String toString() {
		return "Filter [id=" + id + ", name=" + name + ", filterType=" + filterType + "]";
	}

	public static class Trasnformation {
		private int type;
		private int imageTransformFunctionId;
		private int imageTransformId;
		private int id;
		private int position;
		private ColorMatrix colorMatrix;
		private String filterType;
		private BlendMode blendMode;
		private String name;
		private String imageURL;
		
		/**
		 * Each top-level id field is read only when present and not null, and stays 0 otherwise. A
		 * JSONException, for instance a Function without filtertype, is logged and swallowed. That
		 * leaves an object filled only up to the failing key.
		 */
		public Trasnformation(JSONObject JObj) throws CustomException {
			try {
				if (!JObj.isNull("image_transform_function_id")) {
					this.imageTransformFunctionId = JObj
							.getInt("image_transform_function_id");
				}
				if (!JObj.isNull("image_transform_id")) {
					this.imageTransformId = JObj.getInt("image_transform_id");
				}
				if (!JObj.isNull("position")) {
					this.position = JObj.getInt("position");
				}
				if (JObj.has("Function")) {
					JSONObject JObject = JObj.getJSONObject("Function");

					this.id = JObject.getInt("id");
					this.filterType = JObject.getString("filtertype");
					this.name = JObject.getString("name");
					if (!JObject.isNull("subtype")) {
						int nBlendModeIndex = JObject.getInt("subtype");
						blendMode = BlendMode.getInstanceOf(nBlendModeIndex);
					}

					// Non-matrix transformations keep this fresh identity matrix and take formula
					// as their image URL. For colormatrix, the formula is comma-separated numbers
					// divided by 255, so 255 becomes 1.0 and 128 about 0.502. A ColorMatrix holds
					// a 4x5 matrix of 20 values.
					colorMatrix = new ColorMatrix();
					if (filterType.equals(TRANSITION_TYPE_COLOR_MATRIX)) {
						String[] matrixValues = JObject.getString("formula")
								.split(",");
						float[] tFloatArr = new float[matrixValues.length];
						for (int i = 0; i < matrixValues.length; i++) {
							float value = Float.valueOf(matrixValues[i]);
							// negative (and non-numeric) values are clamped to 0, the rest scaled from 0..255
							tFloatArr[i] = (value >= 0.0) ? new Float((value / 255.0)) : 0;
						}
						colorMatrix.set(tFloatArr);
					} else {
						imageURL = JObject.getString("formula");
					}
				}

			} catch (JSONException e) {
				String msg = "Failed to create:" + this.getClass().getName() + " | " + e.getMessage();
				Log.e(tag, msg);
			}
		}

		/**
		 * Identity color-matrix transformation used for the null-JSON Filter.
		 */
		public Trasnformation() {
			colorMatrix = new ColorMatrix();
			colorMatrix.reset();
			this.filterType = TRANSITION_TYPE_COLOR_MATRIX;
		}
		
		/**
		 * Sets only name and type, so getColorMatrix returns null for this form.
		 */
		public Trasnformation(String name, int type) {
			this.name = name;
			this.type = type;
		}

		public int getId() {
			return id;
		}

		public ColorMatrix getColorMatrix() {
			return colorMatrix;
		}

		public String getTransformationType() {
			return this.filterType;
		}

		public String getImageURL() {
			return this.imageURL;
		}

		public BlendMode getBlendMode() {
			return this.blendMode;
		}

		public int getPosition() {
			return this.position;
		}

		public int getImageTransformFunctionId() {
			return this.imageTransformFunctionId;
		}

		public int getImageTransformId() {
			return this.imageTransformId;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}
		
		@Override
		public String toString() {
			return "Trasnformation [type=" + type + ", position=" + position
					+ ", id=" + id + ", filterType=" + filterType + "]";
		}
	}
}
