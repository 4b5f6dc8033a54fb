/*
 * Builds and caches the SQL for one greenDAO table from its name, columns and key columns. The
 * insert, insert-or-replace, update, delete and count statements are compiled on first request and
 * then reused. The select strings are built lazily, and the key and rowid selects are formed by
 * appending a WHERE clause to the select-all text under table alias T.
 */
package com.app.core;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/** Table constants, including {@link DatabaseStatement} of CRUD Statements, for internal use. */
public class TableStatements {

    private final Database database;
    private final String tableName;
    private final String[] columns;
    private final String[] keyColumns;

    /**
     * Each statement is null until first requested. It is assigned only inside synchronized(this)
     * but checked outside it.
     */
    private DatabaseStatement insertOrReplaceStatement;
    private DatabaseStatement insertStatement;
    private DatabaseStatement updateStatement;
    private DatabaseStatement deleteStatement;
    private DatabaseStatement countStatement;

    public TableStatements(
            Database database, String tableName, String[] columns, String[] keyColumns) {
        this.database = database;
        this.tableName = tableName;
        this.columns = columns;
        this.keyColumns = keyColumns;
    }

    public DatabaseStatement getUpdateStatement() {
        if (updateStatement == null) {
            String sql = SqlStatements.updateStatement(tableName, columns, keyColumns);
            // Compilation runs outside the lock, so two threads may both compile. Whichever enters
            // the block first publishes its statement, and the other closes its own copy below so
            // that only one compiled statement stays open per kind.
            DatabaseStatement newInsert = database.compileStatement(sql);
            synchronized (this) {
                if (updateStatement == null) {
                    updateStatement = newInsert;
                }
            }
            if (updateStatement != newInsert) {
                newInsert.close();
            }
        }
        return updateStatement;
    }

    public DatabaseStatement getCountStatement() {
        // Compiled once on first use and then reused; same publish-or-close pattern.
        if (countStatement == null) {
            String sql = SqlStatements.countQuery(tableName);
            DatabaseStatement newInsert = database.compileStatement(sql);
            synchronized (this) {
                if (countStatement == null) {
                    countStatement = newInsert;
                }
            }
            if (countStatement != newInsert) {
                newInsert.close();
            }
        }
        return countStatement;
    }

    public DatabaseStatement getDeleteStatement() {
        if (deleteStatement == null) {
            String sql = SqlStatements.deleteStatement(tableName, keyColumns);
            DatabaseStatement newInsert = database.compileStatement(sql);
            synchronized (this) {
                if (deleteStatement == null) {
                    deleteStatement = newInsert;
                }
            }
            if (deleteStatement != newInsert) {
                newInsert.close();
            }
        }
        return deleteStatement;
    }

    public DatabaseStatement getInsertOrReplaceStatement() {
        if (insertOrReplaceStatement == null) {
            // Differs from getInsertStatement only in its prefix. Under SQLite, a row whose key
            // clashes with an existing one replaces that row instead of failing.
            String sql = SqlStatements.insertStatement("INSERT OR REPLACE INTO ", tableName, columns);
            DatabaseStatement newInsert = database.compileStatement(sql);
            synchronized (this) {
                if (insertOrReplaceStatement == null) {
                    insertOrReplaceStatement = newInsert;
                }
            }
            if (insertOrReplaceStatement != newInsert) {
                newInsert.close();
            }
        }
        return insertOrReplaceStatement;
    }

    public DatabaseStatement getInsertStatement() {
        if (insertStatement == null) {
            String sql = SqlStatements.insertStatement("INSERT INTO ", tableName, columns);
            DatabaseStatement newInsert = database.compileStatement(sql);
            synchronized (this) {
                if (insertStatement == null) {
                    insertStatement = newInsert;
                }
            }
            if (insertStatement != newInsert) {
                newInsert.close();
            }
        }
        return insertStatement;
    }

    /**
     * Volatile, so a string built by one thread is seen whole by others. Racing threads may each
     * build the text, but they produce the same value, so whichever write lands last is fine.
     */
    private volatile String selectAllSql;

    private volatile String selectByKeySql;

    private volatile String selectByRowidSql;

    private volatile String selectKeysSql;

    public String getSelectByKeySql() {
        if (selectByKeySql == null) {
            StringBuilder builder = new StringBuilder(getSelectAllSql());
            // WHERE is appended with no leading space, so the select-all text must end with a
            // separator. getSelectByRowidSql needs the same.
            builder.append("WHERE ");
            // The key conditions use alias T to match the alias in the select-all text.
            SqlStatements.appendQualifiedEquals(builder, "T", keyColumns);
            selectByKeySql = builder.toString();
        }
        return selectByKeySql;
    }

    public String getSelectAllSql() {
        if (selectAllSql == null) {
            selectAllSql = SqlStatements.selectStatement(tableName, "T", columns, false);
        }
        return selectAllSql;
    }

    public String getSelectByRowidSql() {
        if (selectByRowidSql == null) {
            // ROWID is SQLite's implicit row id, so this lookup does not depend on the declared
            // key columns.
            selectByRowidSql = getSelectAllSql() + "WHERE ROWID=?";
        }
        return selectByRowidSql;
    }

    public String getSelectKeysSql() {
        if (selectKeysSql == null) {
            selectKeysSql = SqlStatements.selectStatement(tableName, "T", keyColumns, false);
        }
        return selectKeysSql;
    }
}
