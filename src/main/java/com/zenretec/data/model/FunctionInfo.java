/*
 * Holds a function entry's title, description, icon and type strings, plus app parameters: a
 * package name and the integers softId and sourceFrom.
 */
package com.zenretec.data.model;

public class FunctionInfo {
        public String title;
        public String desc;
        public String icon;
        public String funcType;
        public FunctionInfo.AppParams params;

        public static class AppParams {
                public String packageName;
                public int softId;
                public int sourceFrom;
        }
}
