package net.zalvovan.m.platform.api;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import net.zalvovan.m.platform.R;

import org.junit.Test;

public class InitializeTest extends PlatformTestCase {

	@Test
	public void initializeFetchesTheSettingsAndStartsTheModules() throws Exception {
		initialize();
		Map<String, String> versions = MobilePlatform.getVersion();
		System.out.println(versions);
	}
}
