/*
 * Settings for one service request, with public mutable fields. The controller uses service as
 * both its cache key and its preferences key, and equals compares all four fields.
 */
package net.zalvovan.m.gmc2;

public class SettingConfig {

	public String service;
	public String version;
	public String locale;
	public String zone;
	
	public SettingConfig(String service, String locale, String version, String zone) {
		this.service = service;
		this.locale = locale;
		this.version = version;
		this.zone = zone;
	}
	
	@Override
	public boolean equals(Object o) {
		SettingConfig environment = (SettingConfig)o;
		
		if (!same(this.service, environment.service)) {
			return false;
		}
		if (!same(this.locale, environment.locale)) {
			return false;
		}
		if (!same(this.version, environment.version)) {
			return false;
		}
		if (!same(this.zone, environment.zone)) {
			return false;
		}
		
		return true;
	}

	/**
	 * True when both are null or both are equal strings.
	 */
	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
