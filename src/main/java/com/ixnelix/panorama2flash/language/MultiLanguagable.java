/*
 * Implemented by components that refresh their own texts when MultiLanguage.executeUpdateString
 * walks a container.
 */
package com.ixnelix.panorama2flash.language;

public interface MultiLanguagable {
	/**
	 * 该方法用来更新组件的语言包字符串
	 */
	public void updateString();

}
