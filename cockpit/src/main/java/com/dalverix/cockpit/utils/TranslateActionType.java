package com.dalverix.cockpit.utils;

/**
 * What the translate wizard does with the selected items: send them for translation or download
 * their translations.
 */
public enum TranslateActionType {
	UPLOAD, DOWNLOAD
}
