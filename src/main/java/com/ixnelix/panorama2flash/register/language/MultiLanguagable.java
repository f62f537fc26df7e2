/*
 * Implemented by components whose text MultiLanguage.executeUpdateString refreshes by calling
 * updateString.
 */
package com.ixnelix.panorama2flash.register.language;

public interface MultiLanguagable {
  public void updateString();
}
