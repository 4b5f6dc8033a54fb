/*
 * Runs work against a greenDAO session inside a database transaction and returns it as an RxJava
 * Observable built by observeCallable in RxSchedulingBase. Both methods share the one session
 * given to the constructor.
 */
package com.app.core;

import java.util.concurrent.Callable;

import org.greenrobot.greendao.AbstractDaoSession;

import rx.Observable;
import rx.Scheduler;

/**
 * 以Observable形式在事务中执行数据库操作
 */
@ExperimentalApi
public class RxDao extends RxSchedulingBase {
    private final AbstractDaoSession database;

    public RxDao(AbstractDaoSession database) {
        this.database = database;
    }

    @ExperimentalApi
    public Observable<Void> runInTransaction(final Runnable runnable) {
        return observeCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // runInTx runs the runnable within a transaction, and the Void result is always
                // null.
                database.runInTx(runnable);
                return null;
            }
        });
    }

    @ExperimentalApi
    public AbstractDaoSession getDatabase() {
        return database;
    }

    @ExperimentalApi
    public <T> Observable<T> call(final Callable<T> callable) {
        return observeCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // callInTx returns the callable's result, which becomes the value handed back to
                // observeCallable.
                return database.callInTx(callable);
            }
        });
    }

    public RxDao(AbstractDaoSession database, Scheduler scheduler) {
        super(scheduler);
        this.database = database;
    }
}
