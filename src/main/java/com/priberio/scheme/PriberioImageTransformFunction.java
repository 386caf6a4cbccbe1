/*
 * Holds one image transform function, built either from a JSON object or from a database row, and
 * answers questions about it. The JSON constructor turns the filtertype string into a stored
 * integer code, and getFunctionType turns that code back, so the two must agree on the SHADER,
 * FRAME and STICKER indices. getChangedColumns names the columns whose fields hold a set value, in
 * a fixed order. The DAO's update binding walks that same order with the same tests. Nullable
 * boxed fields let an unset field be told apart from a real value, and most getters hide null
 * behind "" or 0.
 */
package com.priberio.scheme;

import android.text.TextUtils;

import com.priberio.base.BaseEntity2;
import com.priberio.darkroom.filter.FunctionType;
import com.priberio.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Row of PRIBERIO_IMAGE_TRANSFORM_FUNCTION. Getters return "" or 0 in place of null, except
 * getIsComposedFun, which keeps null so the DAO can store NULL.
 */
public class PriberioImageTransformFunction extends BaseEntity2
{

   private String         name;

   private String         header;

   private String         body;

   private String         formula;

   private String         composerHeader;

   /**
    * Has three states: null means unset and leaves IS_COMPOSED_FUN out of getChangedColumns, while
    * false still counts as a set value; the JSON constructor always makes it non-null.
    */
   private Boolean        isComposedFun;

   /**
    * Holds one of the codes SHADER_INDEX, FRAME_INDEX or STICKER_INDEX; the JSON constructor
    * writes -1 for any other parsed type, and getChangedColumns skips values of 0 or below.
    */
   private Integer        filterType;

   private Integer        insetBottom;

   private Integer        insetLeft;

   private Integer        insetRight;

   private Integer        insetTop;

   private Double         stickerHeight;

   private Double         stickerWidth;

   private Double         stickerX;

   private Double         stickerY;
   
   
   /**
    * These are the integer codes kept in FILTER_TYPE; getFunctionType maps 1, 2 and 3 back and
    * anything else to UNKNOWN.
    */
   private static final int SHADER_INDEX = 1;
   private static final int FRAME_INDEX = 2;
   private static final int STICKER_INDEX = 3;

   /**
    * Builds an entity from JSON, where name is never read and so stays null; it throws
    * IllegalArgumentException when filtertype is missing or names no FunctionType constant.
    */
   public PriberioImageTransformFunction(JSONObject obj, boolean isComposedFun, String composerHeader) throws JSONException {
      
      this.isComposedFun = isComposedFun;
      // composerHeader is set only for composed functions; for the others it stays null, so
      // getChangedColumns skips COMPOSER_HEADER.
      if (isComposedFun) {          
    	  if (composerHeader == null) { // default header for composed functions
    	    this.composerHeader = 
    			"uniform sampler2D touchMask;\n" + 
    	        "uniform float hasTouchMask;\n" + 
    	        "uniform sampler2D CodeFilteredImage;\n " +  
    	        "uniform float hasCodeFilteredImage;\n";
    	  } else {
    		this.composerHeader = composerHeader;
    	  }
      }
      
       // optLong yields 0 when id is absent, and getChangedColumns then treats that id as unset.
       this.id = obj.optLong("id");
       this.body = obj.optString("body");
       
       // optString returns "" for a missing key, and valueOf on "" throws, so a missing filtertype
       // ends in the catch below.
       String ftype = obj.optString("filtertype");
       try {
			// Upper-casing with Locale.ROOT gives the same result under every device locale, so
			// for example "Sticker" becomes STICKER and filterType becomes 3.
			final FunctionType functionType = FunctionType.valueOf(ftype.toUpperCase(Locale.ROOT));
			filterType = (functionType == FunctionType.SHADER) ? SHADER_INDEX : (functionType == FunctionType.FRAME) ? FRAME_INDEX : (functionType == FunctionType.STICKER) ? STICKER_INDEX : -1;
			// A missing inset key gives 0 and a missing sticker key gives NaN; both fail the > 0
			// tests in getChangedColumns.
			this.insetTop = obj.optInt("top_inset");
			this.insetBottom = obj.optInt("bottom_inset");
			this.insetLeft = obj.optInt("left_inset");
			this.insetRight = obj.optInt("right_inset");
			
			this.stickerHeight = obj.optDouble("sticker_height");
			this.stickerWidth = obj.optDouble("sticker_width");
			this.stickerX = obj.optDouble("sticker_x");
			this.stickerY = obj.optDouble("sticker_y");
		} catch (Exception e) {
			// Any exception thrown in the block above is logged and then rethrown as
			// IllegalArgumentException with the same message, not only a failed valueOf.
			final String message = "Unsupported filtertype : " + ftype;
			ErrorLogger.logError("PriberioImageTransformFunction", message);
			throw new IllegalArgumentException(message);
		}
      
       // A missing head becomes "" rather than null; a JSONException from getString sits outside
       // the try above, so it reaches the caller.
       if (obj.has("head")) {
    	   this.header = obj.getString("head");    	   
       }
       else {
    	   this.header = "";
       }
       
       if (obj.has("formula")) {
    	   this.formula = obj.getString("formula");    	   
       }
       else {
    	   this.formula = "";
       }
       
   }
   
   /**
    * Reverses the mapping made in the JSON constructor, so the codes 0, -1 and any other unlisted
    * value all give UNKNOWN.
    */
   public FunctionType getFunctionType() {
	   FunctionType functionType;
	   switch(filterType) {
	   case SHADER_INDEX: functionType = FunctionType.SHADER;
	   	break;
	   case FRAME_INDEX: functionType = FunctionType.FRAME;
	   	break;
	   case STICKER_INDEX: functionType = FunctionType.STICKER;
	   	break;
	   default:
		   functionType = FunctionType.UNKNOWN;
	   }
	   return functionType;
   }
   
   /**
    * getFormula turns null into "", so the isEmpty test covers both a missing formula and an empty
    * one.
    */
   public boolean needsTexture() {
	   // texture is needed if we have a formula or if it is a composed function
	   return !TextUtils.isEmpty(getFormula()) || isComposedFun();
   }

   /**
    * This constructor and the id-only one leave every other field null, so getChangedColumns lists
    * at most _id.
    */
   public PriberioImageTransformFunction()
   {
   }

   public PriberioImageTransformFunction(Long id)
   {
      this.id = id;
   }

   /**
    * The DAO's readEntity calls this constructor; it stores every argument as given, nulls
    * included, and applies no defaults.
    */
   public PriberioImageTransformFunction(Long id, String name, String header,
         String body, String formula, String composerHeader,
         Boolean isComposedFun, Integer filterType, Integer insetBottom,
         Integer insetLeft, Integer insetRight, Integer insetTop,  Double stickerHeight, Double stickerWidth, Double stickerX, Double stickerY)
   {
      this.id = id;
      this.name = name;
      this.header = header;
      this.body = body;
      this.formula = formula;
      this.composerHeader = composerHeader;
      this.isComposedFun = isComposedFun;
      this.filterType = filterType;
      this.insetBottom = insetBottom;
      this.insetLeft = insetLeft;
      this.insetRight = insetRight;
      this.insetTop = insetTop;
      this.stickerHeight = stickerHeight;
      this.stickerWidth = stickerWidth;
      this.stickerX = stickerX;
      this.stickerY = stickerY;
   }

   /**
    * Counts the matching fields first to size the array, then fills it using the same tests in the
    * same order. The two passes and bindValuesUpdate must stay in step, or the array or the bound
    * parameters go out of line. Example: id 5, name "blur", isComposedFun false and filterType -1
    * give {"_id", "NAME", "IS_COMPOSED_FUN"}, because -1 fails filterType > 0.
    */
   @Override
   public String[] getChangedColumns(){
       int columnsCount = 0;

       if(id != null && id > 0){
           columnsCount++;
       }
       if(!TextUtils.isEmpty(name)){
           columnsCount++;
       }
       if(!TextUtils.isEmpty(header)){
           columnsCount++;
       }
       if(!TextUtils.isEmpty(body)){
           columnsCount++;
       }
       if(!TextUtils.isEmpty(formula)){
    	   columnsCount++;
       }
       if(!TextUtils.isEmpty(composerHeader)){
           columnsCount++;
       }
       if(isComposedFun != null){
           columnsCount++;
       }
       if(filterType != null && filterType > 0){
           columnsCount++;
       }
       if(insetBottom != null && insetBottom > 0){
           columnsCount++;
       }
       if(insetLeft != null && insetLeft > 0){
           columnsCount++;
       }
       if(insetRight != null && insetRight > 0){
           columnsCount++;
       }
       if(insetTop != null && insetTop > 0){
           columnsCount++;
       }
       if(stickerHeight != null && stickerHeight > 0){
           columnsCount++;
       }
       if(stickerWidth != null && stickerWidth > 0){
           columnsCount++;
       }
       if(stickerX != null && stickerX > 0){
           columnsCount++;
       }
       if(stickerY != null && stickerY > 0){
           columnsCount++;
       }

       // The second pass writes exactly columnsCount entries only because each of its tests
       // repeats one from the first pass.
       String [] colsAssociatedWithFields = new String[columnsCount];
       int i = 0;

       if(id != null && id > 0){
           colsAssociatedWithFields[i++] = "_id";
       }
       if(!TextUtils.isEmpty(name)){
           colsAssociatedWithFields[i++] = "NAME";
       }
       if(!TextUtils.isEmpty(header)){
           colsAssociatedWithFields[i++] = "HEADER";
       }
       if(!TextUtils.isEmpty(body)){
           colsAssociatedWithFields[i++] = "BODY";
       }
       if(!TextUtils.isEmpty(formula)){
    	   colsAssociatedWithFields[i++] = "FORMULA";
       }
       if(!TextUtils.isEmpty(composerHeader)){
           colsAssociatedWithFields[i++] = "COMPOSER_HEADER";
       }
       if(isComposedFun != null){
           colsAssociatedWithFields[i++] = "IS_COMPOSED_FUN";
       }
       if(filterType != null && filterType > 0){
           colsAssociatedWithFields[i++] = "FILTER_TYPE";
       }
       if(insetBottom != null && insetBottom > 0){
           colsAssociatedWithFields[i++] = "INSET_BOTTOM";
       }
       if(insetLeft != null && insetLeft > 0){
           colsAssociatedWithFields[i++] = "INSET_LEFT";
       }
       if(insetRight != null && insetRight > 0){
           colsAssociatedWithFields[i++] = "INSET_RIGHT";
       }
       if(insetTop != null && insetTop > 0){
           colsAssociatedWithFields[i++] = "INSET_TOP";
       }
       if(stickerHeight != null && stickerHeight > 0){
           colsAssociatedWithFields[i++] = "STICKER_HEIGHT";
       }
       if(stickerWidth != null && stickerWidth > 0){
           colsAssociatedWithFields[i++] = "STICKER_WIDTH";
       }
       if(stickerX != null && stickerX > 0){
           colsAssociatedWithFields[i++] = "STICKER_X";
       }
       if(stickerY != null && stickerY > 0){
           colsAssociatedWithFields[i++] = "STICKER_Y";
       }

       return colsAssociatedWithFields;
   }

   @Override
   public Long getId()
   {
      // Returns 0 for an unset id, so callers such as the DAO's getKey never receive null from
      // this method.
      return id == null ? 0 : this.id;
   }

   public void setId(Long id)
   {
      this.id = id;
   }

   public String getName()
   {
      return name == null ? "" : name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public String getHeader()
   {
      return header == null ? "" : header;
   }

   public void setHeader(String header)
   {
      this.header = header;
   }

   public String getBody()
   {
      return body == null ? "" : body;
   }

   public void setBody(String body)
   {
      this.body = body;
   }

   public String getFormula()
   {
      return formula == null ? "" : formula;
   }

   public void setFormula(String formula)
   {
      this.formula = formula;
   }

   public String getComposerHeader()
   {
      return composerHeader == null ? "" : composerHeader;
   }

   public void setComposerHeader(String composerHeader)
   {
      this.composerHeader = composerHeader;
   }

   /**
    * Unlike the other getters, this one passes null through; isComposedFun() gives the primitive
    * view and reads null as false.
    */
   public Boolean getIsComposedFun()
   {
      return this.isComposedFun;
   }
   
   public boolean isComposedFun()
   {
      return isComposedFun == null ? false : isComposedFun;
   }

   public void setIsComposedFun(Boolean isComposedFun)
   {
      this.isComposedFun = isComposedFun;
   }

   public Integer getFilterType()
   {
      return filterType == null ? 0 : filterType;
   }

   public void setFilterType(Integer filterType)
   {
      this.filterType = filterType;
   }

   public Integer getInsetBottom()
   {
      return insetBottom == null ? 0 : insetBottom;
   }

   public void setInsetBottom(Integer insetBottom)
   {
      this.insetBottom = insetBottom;
   }

   public Integer getInsetLeft()
   {
      return insetLeft == null ? 0 : insetLeft;
   }
   
   public void setInsetLeft(Integer insetLeft)
   {
      this.insetLeft = insetLeft;
   }

   public Integer getInsetRight()
   {
      return insetRight == null ? 0 : insetRight;
   }

   public void setInsetRight(Integer insetRight)
   {
      this.insetRight = insetRight;
   }

   public Integer getInsetTop()
   {
      return insetTop == null ? 0 : insetTop;
   }

   public void setInsetTop(Integer insetTop)
   {
      this.insetTop = insetTop;
   }
   
   public Double getStickerHeight(){
       
       // The int 0 is promoted to double here, so an unset sticker value reads as 0.0.
       return stickerHeight == null ? 0 : stickerHeight;
   }
   
   public void setStickerHeight(Double stickerHeight)
   {
      this.stickerHeight = stickerHeight;
   }
   
   public Double getStickerWidth(){
       
       return stickerWidth == null ? 0 : stickerWidth;
   }
   
   public void setStickerWidth(Double stickerWidth)
   {
      this.stickerWidth = stickerWidth;
   }
   
   public Double getStickerX(){
       
       return stickerX == null ? 0 : stickerX;
   }
   
   public void setStickerX(Double stickerX)
   {
      this.stickerX = stickerX;
   }
   
   public Double getStickerY(){
       
       return stickerY == null ? 0 : stickerY;
   }
   
   public void setStickerY(Double stickerY)
   {
      this.stickerY = stickerY;
   }
   
   /**
    * 
    * @return true if this function contains a formula.
    */
   public boolean hasFormula() {
	   return !(TextUtils.isEmpty(formula));
   }
   
   /**
    * Returns true only for filterType 1, 2 or 3, the codes that getFunctionType maps to a known
    * type.
    */
   public boolean isFunctionValidForThisVersion() {
	   FunctionType type = getFunctionType();
	   return type != FunctionType.UNKNOWN;
   }

}
