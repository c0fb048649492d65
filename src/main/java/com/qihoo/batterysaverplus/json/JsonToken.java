package com.qihoo.batterysaverplus.json;

/**
 * Token kinds in a JSON stream; NAME is an object's field name, kept separate from STRING values.
 */
public enum JsonToken {
   /**
    * start array
    */
   BEGIN_ARRAY,
   /**
    * end array
    */
   END_ARRAY,
   /**
    * start object
    */
   BEGIN_OBJECT,
   /**
    * end object
    */
   END_OBJECT,
   /**
    * name of field
    */
   NAME,
   /**
    * String value
    */
   STRING,
   /**
    * number value
    */
   NUMBER,
   /**
    * Boolean value
    */
   BOOLEAN,
   /**
    * NULL value
    */
   NULL,
   /**
    * Document end
    */
   END_DOCUMENT
}
