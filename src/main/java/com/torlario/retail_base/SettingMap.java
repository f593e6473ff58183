/*
 * A raw HashMap subclass with only a no-argument constructor and no added behaviour.
 */
package com.torlario.retail_base;

import java.util.HashMap;

final class SettingMap extends HashMap {
	SettingMap() {
		super();
	}
}
