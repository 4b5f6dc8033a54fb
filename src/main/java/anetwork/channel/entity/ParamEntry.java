/*
 * Key/value pair implementing Param; both values are set once in the constructor, may be null, and
 * have no setters.
 */
package anetwork.channel.entity;

import anetwork.channel.Param;

public class ParamEntry implements Param {
   private String key;
   private String value;

   public ParamEntry(String key, String value) {
      this.key = key;
      this.value = value;
   }

   @Override
   public String getKey() {
      return this.key;
   }

   @Override
   public String getValue() {
      return this.value;
   }
}
