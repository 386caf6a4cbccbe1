/*
 * Persists the fan page list in one app-private file with Java serialization, wrapping the list in
 * a FanPageStore instance. save replaces or deletes the file and load reads it back. getSelected
 * scans a fresh load, so a selected flag set in memory counts only after save.
 */
package com.priberio.socialnetwork.core.fanpages;

import android.content.Context;

import com.priberio.global.GlobalContext;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

final public class FanPageStore implements Serializable {

    final static String FAN_PAGES_PERSISTED_FILE_NAME = "facebook_fanpages_data";

    private final ArrayList<FanPage> pages;

    private FanPageStore(ArrayList<FanPage> _pages) {
        pages = _pages;
    }

    /**
     * Returns the first selected page, or null when there is no file, it can't be read, or no page
     * is selected.
     */
    public static FanPage getSelected() {
        ArrayList<FanPage> pages = load();
        if (pages != null && !pages.isEmpty()) {
            for(FanPage page : pages) {
               if (page.selected) return page;
            }
        }
        return null;
    }

    public static ArrayList<FanPage> load() {
        ArrayList<FanPage> list = null;
        // Any failure, including a missing file or a class whose serialized form no longer
        // matches, is swallowed and load returns null.
        try {
            ObjectInputStream input = new ObjectInputStream(GlobalContext.getInstance().openFileInput(FAN_PAGES_PERSISTED_FILE_NAME));
            try {
                FanPageStore dataToPersist = (FanPageStore) input.readObject();
                list = dataToPersist.pages;
            } finally {
                input.close();
            }

        } catch (Exception e) {
        }
        return list;
    }

    public static void save(ArrayList<FanPage> list) {
        // A null or empty list deletes the file rather than writing an empty one, so load then
        // returns null.
        if (list == null || list.size() == 0) {
            GlobalContext.getInstance().deleteFile(FAN_PAGES_PERSISTED_FILE_NAME);
        } else {
            try {
                // Serializing into memory first means the file, which openFileOutput truncates, is
                // opened only after serialization has succeeded.
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                ObjectOutput out = new ObjectOutputStream(bos);
                FanPageStore dataToPersist = new FanPageStore(list);
                out.writeObject(dataToPersist);
                out.close();
                byte[] bytes = bos.toByteArray();
                FileOutputStream fos = GlobalContext.getInstance().openFileOutput(FAN_PAGES_PERSISTED_FILE_NAME, Context.MODE_PRIVATE);
                try {
                    fos.write(bytes);
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
