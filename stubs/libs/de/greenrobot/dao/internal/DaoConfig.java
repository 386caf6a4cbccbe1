// Stand-in for greenDAO's de.greenrobot.dao.internal.DaoConfig: the table name and columns of one DAO,
// read from its TABLENAME and its nested Properties class, plus the identity scope of a session.
package de.greenrobot.dao.internal;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.DaoException;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.identityscope.IdentityScope;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public final class DaoConfig implements Cloneable {

    public final SQLiteDatabase db;
    public final String tablename;
    public final Property[] properties;
    public final String[] allColumns;
    public final String[] pkColumns;
    public final String[] nonPkColumns;
    public final Property pkProperty;
    private IdentityScope<?, ?> identityScope;

    public DaoConfig(SQLiteDatabase db, Class<? extends AbstractDao<?, ?>> daoClass) {
        this.db = db;
        try {
            tablename = (String) daoClass.getField("TABLENAME").get(null);
            properties = readProperties(Class.forName(daoClass.getName() + "$Properties"));
        } catch (Exception e) {
            throw new DaoException("Could not init DAOConfig", e);
        }
        allColumns = new String[properties.length];
        List<String> pks = new ArrayList<String>();
        List<String> others = new ArrayList<String>();
        Property pk = null;
        for (int i = 0; i < properties.length; i++) {
            allColumns[i] = properties[i].columnName;
            if (properties[i].primaryKey) {
                pks.add(allColumns[i]);
                pk = properties[i];
            } else {
                others.add(allColumns[i]);
            }
        }
        pkColumns = pks.toArray(new String[pks.size()]);
        nonPkColumns = others.toArray(new String[others.size()]);
        // No prepared insert, update or delete statements are built here, unlike greenDAO's
        // config.
        pkProperty = pkColumns.length == 1 ? pk : null;
    }

    private static Property[] readProperties(Class<?> propertiesClass) throws IllegalAccessException {
        List<Property> list = new ArrayList<Property>();
        for (Field field : propertiesClass.getDeclaredFields()) {
            // Takes every static field declared as Property, whatever its access; greenDAO reads
            // only the public static fields of the Properties class.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == Property.class) {
                field.setAccessible(true);
                list.add((Property) field.get(null));
            }
        }
        Property[] result = new Property[list.size()];
        for (Property property : list) {
            if (property.ordinal < 0 || property.ordinal >= result.length || result[property.ordinal] != null) {
                throw new DaoException("Duplicate or missing property ordinal " + property.ordinal);
            }
            result[property.ordinal] = property;
        }
        return result;
    }

    @Override
    public DaoConfig clone() {
        try {
            DaoConfig copy = (DaoConfig) super.clone();
            copy.identityScope = null;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new DaoException("clone", e);
        }
    }

    public void initIdentityScope(IdentityScopeType type) {
        // Session gives one object-keyed scope for any key type; greenDAO picks a long-keyed scope
        // for numeric keys.
        identityScope = type == IdentityScopeType.None ? null : new IdentityScope<Object, Object>();
    }

    public IdentityScope<?, ?> getIdentityScope() {
        return identityScope;
    }
}
