/*
 * Marker annotation whose regex matches one Java identifier start character followed by any number
 * of part characters.
 */
package com.app.core;

@RegexPattern("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface JavaIdentifier {
}
