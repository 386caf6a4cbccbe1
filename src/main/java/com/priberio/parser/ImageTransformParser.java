/*
 * Builds image filter categories from a JSON array and flattens each category's transforms,
 * functions, channels and join rows into shared lists. It also records each category's filter ids
 * in order. Before parsing, it loads three id lists from configuration: filters hidden everywhere,
 * filters unsupported on ldpi devices, and filters excluded for this manufacturer and model. These
 * go into static fields that every category constructor receives. A touch filters category read
 * from a local asset is placed at index 3. The id order is saved on the caller's thread, while the
 * database inserts, and on the first run the thumbnail and formula downloads, happen on a
 * background thread.
 */
package com.priberio.parser;

import android.os.Build;

import com.priberio.config.ConfigurationManager;
import com.priberio.crypto.AssetDecryptor;
import com.priberio.darkroom.filters2.FilterOrder;
import com.priberio.sync.CategorySync;
import com.priberio.sync.ChannelSync;
import com.priberio.sync.ImageTransformJoinFunctionSync;
import com.priberio.sync.ImageTransformSync;
import com.priberio.sync.PlaceSync;
import com.priberio.global.GlobalContext;
import com.priberio.image.ImageCacheUtil;
import com.priberio.log.ErrorLogger;
import com.priberio.media.ImageLoader;
import com.priberio.media.ImageSize;
import com.priberio.network.JsonObjectWrapper;
import com.priberio.network.ServerConfig;
import com.priberio.network.response.TransformCategoriesResult;
import com.priberio.scheme.ImageTransformJoinImageTransformFunction;
import com.priberio.scheme.PriberioChannel;
import com.priberio.scheme.PriberioImageTransform;
import com.priberio.scheme.PriberioImageTransformCategory;
import com.priberio.scheme.PriberioImageTransformFunction;
import com.priberio.ui.SafeRunnable;
import com.priberio.util2.CommonUtils;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageTransformParser
{
   /**
    * Shared by parseImageTransforms and addImageTransformCategory and overwritten on each parse. A
    * field is null when parseIdList finds no value for its key. If an earlier call in the try
    * throws, the fields after it keep the values from a previous parse.
    */
   private static long[]                       hiddenFilterIds;
   private static long[]                       ldpiUnsupportedFilterIds;
   private static long[]                       excludedFilterIds;

   public static TransformCategoriesResult parseImageTransforms(JSONArray json) throws JSONException
   {
      final List<PriberioImageTransformCategory> allCategories = new ArrayList<PriberioImageTransformCategory>();
      final List<PriberioImageTransform> allTransforms = new ArrayList<PriberioImageTransform>();
      final List<PriberioImageTransformFunction> allFunctions = new ArrayList<PriberioImageTransformFunction>();
      final List<PriberioChannel> channels = new ArrayList<PriberioChannel>();
      final List<ImageTransformJoinImageTransformFunction> joinFunctions = new ArrayList<ImageTransformJoinImageTransformFunction>();
      // A LinkedHashMap keeps the order in which categories were added, so its iteration follows
      // the category order, touch category included.
      final LinkedHashMap<Long, List<Long>> filtersIdsByCategoriesIds = new LinkedHashMap<Long, List<Long>>();
      
      
      try
      {
         hiddenFilterIds = parseIdList("Misc.FiltersIdsToHideOnAllDevices");
         ldpiUnsupportedFilterIds = parseIdList("Misc.FiltersIdsThatdontWorkOnLdpiDevices");
         // The key is the prefix followed by the manufacturer and then the model, each passed
         // through removeWhitespace.
         excludedFilterIds = parseIdList("ExcludeFiltersById." + CommonUtils.removeWhitespace(Build.MANUFACTURER) + CommonUtils.removeWhitespace(Build.MODEL));
      }
      catch(Exception e){
         //config parsing error
      }     
      
      for (int i = 0; i < json.length(); i++)
      {
         // The touch category is added just before server element 3, so it ends up at index 3.
         // With 3 or fewer server entries, or without its asset, it is not added.
         if(i == 3)
         {
            // insert the touch filters category at position 3, when its asset can be read
            String categories = readTouchFilters();
            
            // readTouchFilters returns null when the asset cannot be read, and the category is
            // then left out.
            if (categories != null)
               addImageTransformCategory(new JsonObjectWrapper(categories), allCategories, allTransforms, allFunctions, channels, joinFunctions, filtersIdsByCategoriesIds);
         }
         
         // getJSONObject throws JSONException out of this method, which ends the parse before
         // FilterOrder.save and before any insert.
         addImageTransformCategory(new JsonObjectWrapper(json.getJSONObject(i)), allCategories, allTransforms, allFunctions, channels, joinFunctions, filtersIdsByCategoriesIds);
      }
      
      // Runs on the calling thread, so the order is saved before the background inserts start.
      FilterOrder.save(filtersIdsByCategoriesIds);

      final List<PriberioImageTransform> transforms = allTransforms;
      final List<PriberioImageTransformCategory> categories = allCategories;
      final List<PriberioImageTransformFunction> functions = allFunctions;
      final List<PriberioChannel> c = channels;
      final List<ImageTransformJoinImageTransformFunction> join = joinFunctions;

      new Thread(new SafeRunnable()
      {
         @Override
         public final void safeRun()
         {
            try
            {
               final ImageTransformSync transformSync = new ImageTransformSync();
               final CategorySync categorySync = new CategorySync();
               final PlaceSync functionSync = new PlaceSync();
               final ChannelSync channelSync = new ChannelSync();
               final ImageTransformJoinFunctionSync joinSync = new ImageTransformJoinFunctionSync();

               // All five inserts share one label and run in this order; an exception in one skips
               // the later inserts and the first-run downloads.
               transformSync.insertAll(transforms, "getting filters");
               categorySync.insertAll(categories, "getting filters");
               functionSync.insertAll(functions, "getting filters");
               channelSync.insertAll(c, "getting filters");
               joinSync.insertAll(join, "getting filters");
               
               SharedPreferences p = GlobalContext.getPreferencesFor(ImageTransformParser.class);
               // The flag defaults to true, so a missing preference counts as the first run. It is
               // cleared before the downloads start, so an interrupted download run is not
               // repeated on later parses.
               if(p.getBoolean("is_parsing_filters_for_the_first_time", true)){
                  // mark the first parse as done
                  p.edit().putBoolean("is_parsing_filters_for_the_first_time", false).apply();
                  
                  // cache thumbnails only on the first run
                  ImageLoader l = GlobalContext.getImageCacheForSize(ImageSize.MEDIUM);
                  for (PriberioImageTransform filter : transforms)
                  {
                     l.prefetch(filter.getThumbURL());
                  }
                  
                  for(PriberioImageTransformFunction f : functions)
                  {
                     if(f.hasFormula())
                     {
                        // The download URL is ServerConfig.statsUrl with the function's formula
                        // string appended.
                        ImageCacheUtil.downloadToCache(GlobalContext.getInstance(), ServerConfig.statsUrl + f.getFormula());
                     }
                  }
               }

            }
            catch (final Exception e)
            {
               ErrorLogger.logError("PriberioImageTransformCategoryParser", "error while inserting PriberioImageTransformCategory and its relations to the db: " + e.getMessage());
            }
         }
      }).start();

      // Returned before the background save completes; it carries the same category list and id
      // map that were filled above.
      return new TransformCategoriesResult(allCategories, filtersIdsByCategoriesIds);
   }

   /**
    * Reads a comma-separated id list from configuration; for example "12,40,7" yields {12, 40, 7},
    * and a key with no value yields null.
    */
   private static long[] parseIdList(String key)
   {
      String list = ConfigurationManager.getInstance().getString(key);
      long[] ids = null;
      try
      {
         if (list != null)
         {
            String[] split = list.split(",");
            ids = new long[split.length];
            for (int i = 0; i < split.length; i++)
            {
               ids[i] = Long.valueOf(split[i]);
            }
         }
      }
      catch (Exception e)
      {
         // parsing error
      }
      return ids;
   }

   /**
    * Builds one category with the three filter id lists and appends it. Each of its transforms
    * gets the category id and is added with its functions, channels and join rows to the shared
    * lists. The category's transform ids are then stored under the category id.
    */
   private static void addImageTransformCategory(JsonObjectWrapper jsonObject, List<PriberioImageTransformCategory> transformCategories, List<PriberioImageTransform> transforms, List<PriberioImageTransformFunction> functions,
         List<PriberioChannel> channels, List<ImageTransformJoinImageTransformFunction> joinFunctions, Map<Long, List<Long>> filtersIdsByCategoriesIds) throws JSONException
   {
      final PriberioImageTransformCategory category = new PriberioImageTransformCategory(jsonObject, hiddenFilterIds, ldpiUnsupportedFilterIds, excludedFilterIds);
      transformCategories.add(category);

      for (PriberioImageTransform transform : category.getPriberioImageTransformCategoryToImageTransforms())
      {
         transform.setPriberioImageTransformCategoryToImageTransformId(category.getId());
         transforms.add(transform);
         functions.addAll(transform.getFunctions());
         channels.addAll(transform.getPriberioImageTransformToChannels());
         joinFunctions.addAll(transform.getImageTransformToImageTransformFunction());
      }
      
      // This is the category appended a few lines above. Storing an id that is already present
      // replaces its list but keeps the entry's original position in the LinkedHashMap.
      PriberioImageTransformCategory c = transformCategories.get(transformCategories.size() - 1);
      List<Long> l = new ArrayList<Long>();
      for (PriberioImageTransform t : c.getPriberioImageTransformCategoryToImageTransforms())
      {
         l.add(t.getId());
      }
      filtersIdsByCategoriesIds.put(c.getId(), l);
   }

   /**
    * Returns null when the asset cannot be read, which tells the caller to skip the touch
    * category.
    */
   private static String readTouchFilters()
   {
      String touchFilters = null;
      try
      {
         touchFilters = AssetDecryptor.readPublicAsset("touch_filters");
      }
      catch (Exception e)
      {
         // asset could not be read
      }
      return touchFilters;
   }
}
