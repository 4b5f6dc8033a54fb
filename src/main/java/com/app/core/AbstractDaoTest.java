/*
 * Prepares a greenDAO test fixture: after the base setUp supplies db, setUp reflectively builds
 * the DaoMaster subclass through its Database constructor, calls its static createAllTables(db,
 * false), then opens a session from it. Subclasses read dao and session, which stay null until
 * setUp runs, and any reflection failure is rethrown as a RuntimeException.
 */
package com.app.core;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

import java.lang.reflect.Constructor;

public abstract class AbstractDaoTest<T extends AbstractDaoMaster, S extends AbstractDaoSession> extends DaoTestBase {

    private final Class<T> daoClass;

    protected S session;
    protected T dao;

    public AbstractDaoTest(Class<T> daoClass) {
        this(daoClass, true);
    }

    public AbstractDaoTest(Class<T> daoClass, boolean createTableFlag) {
        super(createTableFlag);
        this.daoClass = daoClass;
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        try {
            Constructor<T> daoConstructor = daoClass.getConstructor(Database.class);
            dao = daoConstructor.newInstance(db);
            daoClass.getMethod("createAllTables", Database.class, boolean.class).invoke(null, db, false);
        } catch (Exception e) {
            throw new RuntimeException("Could not prepare DAO session test", e);
        }
        session = (S) dao.newSession();
    }

}
