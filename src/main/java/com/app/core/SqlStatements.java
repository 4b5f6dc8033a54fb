/*
 * Builds SQL text for greenDAO tables. Table and column names are wrapped in double quotes as
 * given, a table alias is optionally prefixed unquoted, and each value becomes a ? placeholder
 * bound later in column order. The full statements are built by chaining the small append helpers.
 * Each helper returns the builder it was given so calls can be chained. toHex and blobLiteral turn
 * a byte array into text for SQLite blob literals.
 */
package com.app.core;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;

public class SqlStatements {

    /**
     * Upper-case hex digits, indexed by a nibble value from 0 to 15.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String countQuery(String singleTable) {
        // For example, "NOTE" gives SELECT COUNT(*) FROM "NOTE", with no trailing space and no
        // alias.
        return "SELECT COUNT(*) FROM \"" + singleTable + "\"";
    }

    public static StringBuilder appendQuoted(StringBuilder builder, String name) {
        builder.append('"').append(name).append('"');
        return builder;
    }
    public static StringBuilder appendQualified(StringBuilder builder,
                                                String tableAlias, String name) {
        // The alias stays unquoted and only the column is quoted, for example T."NAME".
        builder.append(tableAlias).append(".").append('"').append(name).append('"');
        return builder;
    }

    public static StringBuilder appendQualifiedList(StringBuilder builder,
                                                    String tableAlias, String[] names) {
        // A comma goes only between items. An empty array appends nothing, and a null array throws
        // NullPointerException.
        int total = names.length;
        for (int i = 0; i < total; ++i) {
            appendQualified(builder, tableAlias, names[i]);
            if (i < total - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    public static StringBuilder appendQuotedList(StringBuilder builder, String[] names) {
        int total = names.length;
        for (int i = 0; i < total; ++i) {
            builder.append('"').append(names[i]).append('"');
            if (i < total - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    /**
     * Used for SET clauses. For example, ["A","B"] appends "A"=?,"B"=?.
     */
    public static StringBuilder appendEquals(StringBuilder builder, String[] names) {
        for (int i = 0; i < names.length; ++i) {
            appendQuoted(builder, names[i]).append("=?");
            if (i < names.length - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    public static StringBuilder appendQualifiedEquals(StringBuilder builder,
                                                      String tableAlias, String[] names) {
        for (int i = 0; i < names.length; ++i) {
            appendQualified(builder, tableAlias, names[i]).append("=?");
            if (i < names.length - 1) {
                builder.append(',');
            }
        }
        return builder;
    }

    public static StringBuilder appendPlaceholders(StringBuilder builder, int count) {
        // For example, a count of 3 gives ?,?,? and a count of 0 or less appends nothing.
        for (int i = 0; i < count; i++) {
            if (i < count - 1) {
                builder.append("?,");
            } else {
                builder.append('?');
            }
        }
        return builder;
    }

    /** Add the given column name, optionally qualified using the given table name. */
    public static StringBuilder appendProperty(StringBuilder builder, String tableAlias, Property property) {
        // A null alias leaves the bare quoted column, for example "NAME".
        if (tableAlias != null) {
            builder.append(tableAlias).append('.');
        }
        builder.append('"').append(property.columnName).append('"');
        return builder;
    }

    public static String deleteStatement(String singleTable, String[] replacedKeys) {
        String quoted = '"' + singleTable + '"';
        StringBuilder deleteStmt = new StringBuilder("DELETE FROM ");
        deleteStmt.append(quoted);
        // With null or empty keys there is no WHERE clause, so the statement removes every row of
        // the table. The key columns are qualified with the quoted table name, for example DELETE
        // FROM "NOTE" WHERE "NOTE"."_id"=?.
        if (replacedKeys != null && replacedKeys.length > 0) {
            deleteStmt.append(" WHERE ");
            appendQualifiedEquals(deleteStmt, quoted, replacedKeys);
        }

        return deleteStmt.toString();
    }

    public static String insertStatement(String prefix, String table, String[] columns) {
        // The prefix supplies the verb and ends with a space, for example "INSERT INTO ". Then
        // ["A","B"] on NOTE gives INSERT INTO "NOTE" ("A","B") VALUES (?,?).
        StringBuilder createStmt = new StringBuilder(prefix);
        createStmt.append('"')
                .append(table)
                .append('"');
        createStmt.append(" (");
        appendQuotedList(createStmt, columns).append(") VALUES (");
        appendPlaceholders(createStmt, columns.length);
        return createStmt.append(')').toString();
    }

    public static String selectStatement(String entityTable, String tableAlias, String[] allColumns, boolean distinct) {
        // A null alias throws DaoException before anything is built.
        if (tableAlias == null || tableAlias.length() < 0){
            throw new DaoException("Table alias required");
        }
        // For example, alias T with columns A and B gives SELECT T."A",T."B" FROM "NOTE" T. The
        // trailing space lets callers append WHERE or JOIN straight away.
        StringBuilder insertStmt = new StringBuilder(distinct ? "SELECT DISTINCT " : "SELECT ");
        appendQualifiedList(insertStmt, tableAlias, allColumns);
        insertStmt.append(" FROM ");
        insertStmt.append('"')
                .append(entityTable)
                .append('"')
                .append(' ')
                .append(tableAlias)
                .append(' ');
        return insertStmt.toString();
    }

    public static String updateStatement(String singleTable, String[] appliedKeys,
                                         String[] replacedKeys) {
        String quoted = '"' + singleTable + '"';
        StringBuilder updateStmt = new StringBuilder("UPDATE ");
        updateStmt.append(quoted);
        updateStmt.append(" SET ");
        // Placeholders are bound in order, first the SET values for appliedKeys and then the WHERE
        // values for replacedKeys. For example, UPDATE "NOTE" SET "A"=? WHERE "NOTE"."_id"=?.
        appendEquals(updateStmt, appliedKeys);
        updateStmt.append(" WHERE ");
        appendQualifiedEquals(updateStmt, quoted, replacedKeys);
        return updateStmt.toString();
    }

    public static String countStatement(String singleTable, String tableAlias) {
        StringBuilder sb = new StringBuilder("SELECT COUNT(*) FROM ");
        sb.append('"')
                .append(singleTable)
                .append('"')
                .append(' ');
        // The alias is optional here, and the result always ends with a space so clauses can
        // follow.
        if (tableAlias != null) {
            sb.append(tableAlias)
                    .append(' ');
        }
        return sb.toString();
    }

    /** Convenience method converting a byte array to a hex string literal. */
    public static String blobLiteral(byte[] raw) {
        // SQLite's blob literal syntax. For example, bytes 0x0A and 0xFF give X'0AFF'.
        return "X'" + toHex(raw) + "'";
    }

    /** Convenience method converting a byte array to a hex string. Notice the encoded String size is
     * twice the size of the given byte array. */
    public static String toHex(byte[] raw) {
        char[] chars = new char[raw.length*2];
        for (int i = 0 ; i < raw.length; i++) {
            // Masking with 0xFF undoes the sign extension of Java's signed byte. Byte -1 becomes
            // 255, so both nibble indexes stay within 0 to 15 and the result is "FF", high nibble
            // first.
            int b = raw[i] & 0xFF;
            chars[i*2] = HEX_DIGITS[b >>> 4];
            chars[i*2+1] = HEX_DIGITS[b & 0x0F];
        }
        return new String(chars);
    }


}
