/*
 * Builds greenDAO table metadata for one DAO class by reflection. The constructor reads the static
 * TABLENAME, collects the public static Property fields of the DAO's nested Properties class
 * ordered by ordinal, splits column names into primary-key and other columns, and prepares a
 * TableStatements for the table. A single primary key of long, int, short or byte type, boxed or
 * primitive, marks the key as integral. That flag later decides whether setIdentityScopeType picks
 * a long-keyed or an object-keyed identity scope. clone shares all this metadata but starts with
 * no identity scope, so each copy needs its own.
 */
package com.app.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScope;
import org.greenrobot.greendao.identityscope.IdentityScopeLong;
import org.greenrobot.greendao.identityscope.IdentityScopeObject;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * 配置AbstractDao对象需要用到的数据库表信息，必需项
 *
 * <pre>
 *     1. 数据库表名
 *     2. 字段属性
 *     3. 字段名
 *     4. 构建对应字段表的SQL语句
 *     5. 判断主键类型是否为整型
 *     6. IdentityScope
 * </pre>
 */
public final class DaoConfig implements Cloneable {
    /**
     * 主键是否整型
     */
    public final boolean pkIntegral;
    /**
     * 主键属性
     */
    public final Property pkProperty;
    /**
     * 建对应表的SQL语句
     */
    public final TableStatements sqlBuilder;
    /**
     * 数据库表名
     */
    public final String tableName;
    /**
     * 字段属性
     */
    public final Property[] properties;
    /**
     * Column names in ordinal order; index i matches properties[i].
     */
    public final String[] allColumns;
    /**
     * 主键
     */
    public final String[] pkColumns;
    /**
     * 非主键
     */
    public final String[] nonPkColumns;
    public final Database database;
    /**
     * Stays null until setIdentityScopeType or setIdentityScope assigns it; clearIdentityScope
     * does nothing in the null case.
     */
    private IdentityScope<?, ?> identityScope;

    /**
     * 构造器
     */
    public DaoConfig(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        this.database = db;

        // A missing TABLENAME field, any other reflection failure, or a DaoException from
        // readProperties is rethrown as one DaoException with the cause attached.
        try {
            //获取类中的一个字段
            Field field = daoClass.getField("TABLENAME");
            //获取字段的值（数据库表名）
            tableName = (String) field.get(null);
            //数据库表的字段属性
            properties = readProperties(daoClass);
            allColumns = new String[properties.length];

            List<String> pkColumnList = new ArrayList<String>();
            List<String> nonPkColumnList = new ArrayList<String>();
            // With several key properties this ends up holding the last one seen, but it is kept
            // only when exactly one key exists.
            Property pkProperty = null;

            for (int i = 0; i < properties.length; i++) {
                Property property = properties[i];
                String name = property.columnName;
                allColumns[i] = name;
                if (property.primaryKey) {
                    pkColumnList.add(name);
                    pkProperty = property;
                } else {
                    nonPkColumnList.add(name);
                }
            }

            nonPkColumns = nonPkColumnList.toArray(new String[nonPkColumnList.size()]);
            pkColumns = pkColumnList.toArray(new String[pkColumnList.size()]);

            // Composite or absent keys leave pkProperty null. For example, two key columns give
            // pkColumns.length 2 and pkProperty null, which also forces pkIntegral to false below.
            this.pkProperty = pkColumns.length == 1 ? pkProperty : null;
            this.sqlBuilder = new TableStatements(db, tableName, allColumns, pkColumns);

            if (this.pkProperty != null) {
                Class<?> pkType = this.pkProperty.type;
                // Only whole-number types count, so a String key, for example, gives false.
                pkIntegral = pkType.equals(Long.TYPE) || pkType.equals(Long.class) || pkType.equals(Integer.TYPE) || pkType.equals(Integer.class) || pkType.equals(Short.TYPE) || pkType.equals(Short.class)
                        || pkType.equals(Byte.TYPE) || pkType.equals(Byte.class);
            } else {
                pkIntegral = false;
            }
        } catch (Exception e) {
            throw new DaoException("Could not init DAOConfig", e);
        }

    }

    /**
     * 读取Dao类中Properties内部类的public static字段属性，按序号排列
     */
    private static Property[] readProperties(Class<? extends AbstractDao<?, ?>> daoClass) throws ClassNotFoundException, IllegalArgumentException, IllegalAccessException {
        // Looks the nested class up by its binary name, e.g. com.x.NoteDao gives
        // com.x.NoteDao$Properties. If that class does not exist, ClassNotFoundException is
        // thrown.
        String name = daoClass.getName() + "$Properties";
        Class<?> daoPropertiesClass = Class.forName(name);
        Field[] fields = daoPropertiesClass.getDeclaredFields();
        ArrayList<Property> propertyList = new ArrayList<Property>();
        final int modifierMask = Modifier.STATIC | Modifier.PUBLIC;

        for (Field field : fields) {
            // Keeps a field only when it is both public and static. Non-public statics, public
            // instance fields and static public fields whose value is not a Property are all
            // skipped.
            if ((field.getModifiers() & modifierMask) == modifierMask) {
                Object value = field.get(null);
                if (value instanceof Property) {
                    propertyList.add((Property) value);
                }
            }
        }

        // The array size is the property count, so ordinals must run from 0 to n-1 with no gaps.
        // An ordinal of n or more throws ArrayIndexOutOfBoundsException. A gap leaves a null slot
        // that makes the constructor fail when it reads columnName. A repeated ordinal raises the
        // duplicate error.
        Property[] properties = new Property[propertyList.size()];
        for (Property property : propertyList) {
            int ordinal = property.ordinal;
            if (properties[ordinal] != null) {
                throw new DaoException("Duplicate property ordinals");
            }
            properties[ordinal] = property;
        }
        return properties;
    }

    public void clearIdentityScope() {
        if (identityScope != null) {
            identityScope.clear();
        }
    }

    @Override
    public DaoConfig clone() {
        return new DaoConfig(this);
    }

    public IdentityScope<?, ?> getIdentityScope() {
        return identityScope;
    }

    public void setIdentityScopeType(IdentityScopeType identityScopeType) {
        // None drops any scope. Session picks IdentityScopeLong for an integral single key and
        // IdentityScopeObject otherwise. Any other type is rejected.
        if (identityScopeType == IdentityScopeType.None) {
            identityScope = null;
        } else if (identityScopeType == IdentityScopeType.Session) {
            if (pkIntegral) {
                identityScope = new IdentityScopeLong<>();
            } else {
                identityScope = new IdentityScopeObject<>();
            }
        } else {
            throw new IllegalArgumentException("Unsupported type: " + identityScopeType);
        }
    }

    public void setIdentityScope(IdentityScope<?, ?> identityScope) {
        this.identityScope = identityScope;
    }

    /**
     * Copies every field except identityScope, which stays null. The copy shares the same arrays
     * and statement builder as the source rather than duplicating them.
     */
    public DaoConfig(DaoConfig source) {
        database = source.database;
        tableName = source.tableName;

        properties = source.properties;
        allColumns = source.allColumns;
        pkColumns = source.pkColumns;
        nonPkColumns = source.nonPkColumns;
        pkProperty = source.pkProperty;
        sqlBuilder = source.sqlBuilder;
        pkIntegral = source.pkIntegral;
    }
}
