package com.app.core;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoLog;
import org.greenrobot.greendao.InternalUnitTestDaoAccess;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScope;

import java.lang.reflect.Method;

/**
 * Provides required methods for testing entities with a DAO.
 */
public abstract class DaoTestCase<D extends AbstractDao<T, K>, T, K> extends DaoTestBase {

    /**
     * daoClass is fixed at construction; the other fields are filled by setUp or the setter.
     */
    protected final Class<D> daoClass;
    protected IdentityScope<K, T> identityScope;
    protected D dao;
    protected InternalUnitTestDaoAccess<T, K> daoAccess;
    protected org.greenrobot.greendao.AbstractDaoSession daoSession;

    /**
     * Creates a test case using the given DAO class.
     *
     * @param daoClass The DAO class for which this test returns the DAO
     */
    public DaoTestCase(Class<D> daoClass) {
        // Defaults to an in-memory database.
        this(daoClass, true);
    }

    public DaoTestCase(Class<D> daoClass, boolean createInMemoryDb) {
        super(createInMemoryDb);
        this.daoClass = daoClass;
    }

    /**
     * Calls the static method createTable in the DAO class if one is available.
     */
    protected void createTable() throws Exception {
        try {
            // The static createTable(Database, boolean) is invoked with false. A DAO without it is
            // only logged; other reflection failures propagate.
            Method method = daoClass.getMethod("createTable", Database.class, boolean.class);
            method.invoke(null, super.database, false);
        } catch (NoSuchMethodException e) {
            DaoLog.d("No createTable method");
        }
    }

    /**
     * Clear identity scope if one is available.
     */
    protected void clearIdentityScope() {
        if (identityScope != null) {
            identityScope.clear();
            DaoLog.d("Identity scope cleared");
        } else {
            DaoLog.d("No identity scope to clear");
        }
    }

    /**
     * Resets the {@link #dao}'s database.
     */
    protected void resetDao() {
        setDatabase(dao.getDatabase());
    }

    /**
     * Must be called before setUp, because setUp passes the scope to the access object.
     */
    public void setIdentityScope(IdentityScope<K, T> identityScope) {
        this.identityScope = identityScope;
    }

    @Override
    protected void setUp() throws Exception {
        // The base setUp runs first so the database exists for table creation and for the DAO.
        super.setUp();
        try {
            createTable();
            daoAccess = new InternalUnitTestDaoAccess<T, K>(database, daoClass, identityScope);
            dao = (D) daoAccess.getDao();
        } catch (Exception e) {
            // Any setup failure is wrapped so the test fails with a single cause.
            throw new RuntimeException("Could not prepare DAO Test", e);
        }
    }


}
